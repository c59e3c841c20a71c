/*
 * A tilt-controlled arcade game: a green player circle is steered by motion sensor readings from
 * Unimotion among twenty wandering circles, half red and half black. Touching red grows the
 * player, plays a triangle tone and scores +1; touching black shrinks it, plays a sawtooth tone
 * and scores -1. The constructor fills the settings, setup spawns everything and shows the opening
 * screen, and keyPressed starts the clock or restarts through setup. Each draw frame moves the
 * player, then the creatures, then checks the time limit, but does nothing while a menu screen is
 * showing.
 */
import krister.Ess.AudioChannel;
import krister.Ess.Ess;
import krister.Ess.FadeOut;
import krister.Ess.SawtoothWave;
import krister.Ess.TriangleWave;

import processing.core.PApplet;
import processing.core.PFont;

import sms.Unimotion;

public class MoveYourMac1 extends PApplet {

  class SoundObject {

    /**
     * True refills the red channel with the triangle wave and false refills the black one with the
     * sawtooth; the fade-out is applied after generating. Only the red channel is stopped before
     * play, so a red hit restarts its tone from the beginning.
     */
    public void collisionSound(boolean collisionType) {
      if(collisionType){
        tri.generate(audioRed);
        fadeOut.filter(audioRed);
        audioRed.stop();
        audioRed.play();
      }else{
        saw.generate(audioBlack);
        fadeOut.filter(audioBlack);
        audioBlack.play();
      }
    }

    /**
     * Assigns the sketch-level audio fields rather than its own, and relies on Ess.start having
     * run first, which setup does.
     */
    SoundObject() {
      audioRed = new AudioChannel();
      audioRed.initChannel(audioRed.frames(500));

      audioBlack = new AudioChannel();
      audioBlack.initChannel(audioBlack.frames(100));

      tri = new TriangleWave(1000f,.3f);
      saw = new SawtoothWave(30f,1);
      fadeOut = new FadeOut();
    }

  }



  /**
   * A circle with a position, a clamped diameter and its own velocity object; collisions trade
   * these velocity objects between creatures.
   */
  class Creature {
    float xpos, ypos;
    float diameter;
    int colour;

    MovementVector movementVector = new MovementVector();

    /**
     * Clamps to [min_diameter, max_diameter]: with the defaults 41.5 becomes 40 and 7 becomes 10.
     */
    public void setDiameter(float newdiameter) {
      diameter = newdiameter;
      if(diameter < min_diameter) {
        diameter = min_diameter;
      } else if(diameter > max_diameter) {
        diameter = max_diameter;
      }
    }
    public void setDiameter(int newdiameter) {
      setDiameter((float)newdiameter);
    }


    /**
     * Rebuilds the step from angle and speed, which gives back the vector itself: for (-3, 4),
     * direction 2.214 and speed 5 give cos*5 = -3 and sin*5 = 4. Leaving any edge wraps to the
     * opposite one.
     */
    public void move() {
      xpos += cos(movementVector.getDirection()) * movementVector.getSpeed();
      ypos += sin(movementVector.getDirection()) * movementVector.getSpeed();
      
      float margin = 0;
      if(xpos < margin) {
        xpos = width - margin;
      } else if(xpos > width-margin) { // Subtract margin to let circles centre disappear a little
        xpos = margin;
      }
      if(ypos < margin) {
        ypos = height-margin;
      } else if(ypos > height-margin) { // Also subtract here
        ypos = margin;
      }

    }

    public void render() {
      fill(colour);
      stroke(colour);
      strokeWeight(1);
      ellipse(xpos, ypos, diameter, diameter);
    }

    /**
     * Gap between edges is the centre distance minus both radii; touching counts. Centres 25 apart
     * with diameters 20 and 30 give 25 - 10 - 15 = 0, a collision.
     */
    public boolean collidesWith(Creature c) {
      
      float distance = dist(xpos, ypos, c.xpos, c.ypos)
                     - diameter/2 - c.diameter/2;
      boolean collision = false;
      if(distance <= 0) collision = true;
      
      return collision;
    }

    /**
     * Swaps the objects themselves, so each creature now travels with the other's velocity.
     */
    public void doCreatureCollision(Creature c) {
      MovementVector temp = c.movementVector;
      c.movementVector = movementVector;
      movementVector = temp;
    }
    
    /**
     * Draws concentric rings at 1.6, 1.3 and 1 times the diameter, then requests a redraw.
     */
    public void blink() {
      stroke(100);
      fill(0);
      ellipse(xpos, ypos, 1.6f*diameter, 1.6f*diameter);
      stroke(255);
      ellipse(xpos, ypos, 1.3f*diameter, 1.3f*diameter);
      fill(255);
      ellipse(xpos, ypos, diameter, diameter);
      redraw();
    }
    
    public void renderDebugInfo() {
      stroke(65);
      strokeWeight(2);
      line(xpos, ypos, xpos+50*movementVector.x, ypos+50*movementVector.y);
    }
    
    /**
     * Keeps the centre at least one diameter from each edge: width 1440 and diameter 20 give x in
     * [20, 1420).
     */
    public void relocate() {
      xpos = random(width - 2*diameter) + diameter;
      ypos = random(height - 2*diameter) + diameter;
    }

    
    /**
     * The diameter is clamped first so placement uses the clamped size; the velocity comes from
     * the field's random initializer.
     */
    Creature(int tempColour, float startingDiameter) {
      setDiameter(startingDiameter);
      xpos = random(width - 2*diameter) + diameter;
      ypos = random(height - 2*diameter) + diameter;
      colour = tempColour;
    }

  }

  class MovementVector {
    float x; // A vector to be added to each iteration of xpos
    float y; // Same for ypos

    public MovementVector duplicate() {
      MovementVector copy = new MovementVector();
      copy.x = x;
      copy.y = y;
      return copy;
    }
    
    public void add(MovementVector c) {
      x += c.x;
      y += c.y;
    }
    
    public void substract(MovementVector c) {
      x -= c.x;
      y -= c.y;
    }
    
    public void scaleWith(float scaleFactor) {
      x *= scaleFactor;
      y *= scaleFactor;
    }    
    
    public float getSpeed() {
      return sqrt(sq(x)+sq(y));
    }
    
    /**
     * Returns the same angle as atan2(y, x), shifted by 2*PI in some quadrants. When x is 0, y/x
     * is infinite, so a positive y gives PI/2 and a negative y gives -PI/2.
     */
    public float getDirection() {
      float radians = 0;
      if(x<0 && y<0) {
        radians = PI - atan(-y/x);
      } else if(x<0 && y>=0) {
        radians = PI + atan(-y/-x);
      } else if(x>0 && y>0) {
        radians = 2*PI - atan(-y/x);
      } else{
        radians = atan(y/x);
      }
      
      return radians;
    }
    
    MovementVector(float tempx, float tempy) {
      x = tempx;
      y = tempy;
    }
    /**
     * Each component is uniform in [-2, 2).
     */
    MovementVector() {
      float max_coordinate = 2;
      x = random(2*max_coordinate)-max_coordinate;
      y = random(2*max_coordinate)-max_coordinate;
    }
   
  }


  /**
   * Whole seconds elapsed; drawHUD overwrites it while splitting off minutes.
   */
  int seconds;
  int score;
  int millisAtGameStart;
  int timeLimit;
  Creature playerCreature, creatures[];
  PFont fontSmall, fontMedium, fontLarge;
  int redcolor;
  int blackcolor;
  int darkBlue;
  boolean debug;
  int playercolor;
  
  float growRate, shrinkRate;
  float max_diameter, min_diameter;
  
  int xres, yres;
  /**
   * AWT screen size, copied into xres and yres to size the sketch.
   */
  java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize(); // Processing 1.x's screen
  
  boolean openingScreen, scoreScreen;
  
  
  // AUDIO VARS ///////////////////////
  
  SoundObject sound;
  
  TriangleWave tri;
  SawtoothWave saw;
  FadeOut fadeOut;
  AudioChannel audioRed;
  AudioChannel audioBlack;
  
  /////////////////////////////////////

  public void setup() {
    // Runs again on every restart, so everything here also resets a new round.
    size(xres, yres, "processing.opengl.PGraphicsOpenGL");
    background(255);
    smooth();
    
    noCursor();
    Ess.start(this);
    sound = new SoundObject();

    fontSmall = loadFont("BankGothic-Medium-25.vlw");
    fontMedium = loadFont("AmericanTypewriter-Condensed-28.vlw");
    fontLarge = loadFont("BankGothic-Medium-80.vlw");
    score = 0;
    
    openingScreen = true;
    scoreScreen = false;

    float intermediate_diameter;
    seconds = 0;

    // With 20 slots, i runs 0..9 and diameters are 30*(i/10)+10, giving 10, 13, ..., 37; each size
    // gets a black circle at i and a red one at i+10.
    for(int i=0; i<creatures.length/2; i++) {

      intermediate_diameter = (max_diameter - min_diameter) * (parseFloat(i) / parseFloat(creatures.length/2)) + min_diameter;

      spawnCreature(i, blackcolor, intermediate_diameter);
      spawnCreature(i+creatures.length/2, redcolor, intermediate_diameter);
      

    }
    // Last, so its overlap test sees every creature.
    spawnPlayer(); // Place player's blob last

    drawOpeningScreen();
  }
  
  /**
   * Created at half the maximum diameter, then set to 20, and relocated until it overlaps no
   * creature.
   */
  public void spawnPlayer() {
    boolean looking = true;

    playerCreature = new Creature(playercolor, max_diameter/2);
    playerCreature.setDiameter(20);
    while(looking) {
      playerCreature.relocate();
      int j = 0;
      // Stop at the first creature the player overlaps, skipping empty slots
      while(j<creatures.length && !playerCreature.collidesWith(creatures[j])) {
        j++;
        while(j<creatures.length && (creatures[j]==null)){
          j++;
        }
      }
      if(j==creatures.length)
        looking=false;
    }
  }
  
  public void spawnCreature(int i, int colour, float intermediate_diameter) {
    boolean looking = true;
    
    creatures[i] = new Creature(colour, intermediate_diameter);
    // Slot 0 keeps its constructor position unchecked. On a restart, slots not yet respawned still
    // hold the previous round's creatures, and they count as obstacles too.
    while(looking && i!=0) {
      creatures[i].relocate();
      int j = 0;
      // Stop at the first other creature this one overlaps, skipping empty slots and itself
      while(j<creatures.length && !creatures[i].collidesWith(creatures[j])) {
        j++;
        while((j<creatures.length && (creatures[j]==null)) || j==i){
          j++;
        }
      }
      if(j==creatures.length)
        looking=false;
    }
  }

  public void draw() {
    if(openingScreen || scoreScreen)
      return;

    background(255);

    doPlayer();
    
    doCreatures();
    
    // Integer division: 121400 ms gives 121, which exceeds 120 and ends the round.
    seconds=(millis()-millisAtGameStart)/1000;
    if(seconds > timeLimit) {
      scoreScreen = true;
      drawScoreScreen();
    } else {
      drawHUD();
    }
    
    
  }
  
  
  public void doPlayer() {
    // Readings are scaled by 1/8, and x is negated. The result replaces the velocity rather than
    // being added to it.
    float x = -Unimotion.getSMSX()/8f;
    float y = Unimotion.getSMSY()/8f;
    
    MovementVector acceleration = new MovementVector(x, y);

    // avoid bug where velocity is zero.
    if(x != 0 || y != 0){
      playerCreature.movementVector = acceleration;
    }
    playerCreature.move();
    playerCreature.render();
    if (debug) playerCreature.renderDebugInfo();


    // Each touched creature is relocated so the same contact does not score again next frame.
    for(int i=0; i<creatures.length; i++) {
      if(playerCreature.collidesWith(creatures[i])) {
        playerCreature.doCreatureCollision(creatures[i]);
        if(creatures[i].colour == redcolor){
            playerCreature.setDiameter(playerCreature.diameter+growRate);
            sound.collisionSound(true);
            creatures[i].relocate();
            score++;
        } else {
            playerCreature.setDiameter(playerCreature.diameter-shrinkRate);
            sound.collisionSound(false);
            creatures[i].relocate();
            score--;
        }
      }
    }
  

  }
  
  /**
   * j < i tests each pair once; creature i has already moved, as have the earlier ones it is
   * tested against.
   */
  public void doCreatures(){

    for (int i=0; i<creatures.length; i++) {
      creatures[i].move();
      creatures[i].render();
      if (debug) creatures[i].renderDebugInfo();
      for (int j=0; j<i; j++) {
        if (creatures[i].collidesWith(creatures[j])) {
          creatures[i].doCreatureCollision(creatures[j]);
        }

      }
    } 



  }

  
  /**
   * Draws right-aligned in fontSmall, as set by keyPressed. For example, 75 seconds becomes
   * minutes 1 and seconds 15, shown as "01:15".
   */
  public void drawHUD() {
    fill(darkBlue);
      text("Score: " + score, xres-20, yres-30);

      int minutes = 0;
      while(seconds >= 60) {
        seconds -= 60;
        minutes += 1;
      }
      String minuteString = minutes+"";
      String secondString = seconds+"";
      if(minutes<10) minuteString = "0"+minutes;
      if(seconds<10) secondString = "0"+seconds;

      text(minuteString+":"+secondString, xres-20, yres-60);
  }
  
  /**
   * Lines sit 60 px apart starting at yres/2 - 120; index 1 is skipped to leave a gap under the
   * title.
   */
  public void drawOpeningScreen() {
    background(255);
    fill(darkBlue);
    
    textFont(fontLarge);
    textAlign(CENTER);
    int lineCount = -1;
    
    String toPrint;
    
    int yOffset = -120;
    int offsetBetweenLines = 60;
    lineCount++;
    text("Move Your Mac",
      xres/2,
      yres/2 + yOffset + offsetBetweenLines*lineCount);
    
    
    textFont(fontMedium);
    
    lineCount++;
    lineCount++;
    text("You are green. Get the red. Avoid the black.",
      xres/2,
      yres/2 + yOffset + offsetBetweenLines*lineCount);
    lineCount++;
    text("Red is +1. Black is -1. You have two minutes to score as many points as possible.",
      xres/2,
      yres/2 + yOffset + offsetBetweenLines*lineCount);
    lineCount++;
    text("This game is controlled through the motion sensor in your powerbook/macbook/macbook pro.",
      xres/2,
      yres/2 + yOffset + offsetBetweenLines*lineCount);
      
    lineCount++;
    toPrint = "Press any key to start.";
    text(toPrint,
      xres/2,
      yres-100);

  }
    
  /**
   * Paints a white panel over the last frame; because draw returns early while scoreScreen is
   * true, the panel stays.
   */
  public void drawScoreScreen() {
    fill(color(255));
    noStroke();
    rectMode(CENTER);
    rect(xres/2, yres/2+80, 400, 3*yres/5);
    
    fill(darkBlue);
    textFont(fontSmall);
    textAlign(CENTER);
    
    int lineCount = -1;
    
    String toPrint;
    
    lineCount++;
    text("Your Score:",
      xres/2,
      yres/2 + 100*lineCount - 100);
    
    textFont(fontLarge);
    
    lineCount++;
    text(score,
      xres/2,
      yres/2 + 100*lineCount - 100);
    
    lineCount++;
    textFont(fontMedium);
    toPrint = "Press any key to try again.";
    text(toPrint,
      xres/2,
      yres-100);
  }
  
  /**
   * Sets the font and alignment that drawHUD relies on, and records the start time. A restart goes
   * through setup, which shows the opening screen again.
   */
  public void keyPressed() {
    if(openingScreen) {
      openingScreen = false;
      textFont(fontSmall);
      textAlign(RIGHT);
      millisAtGameStart = millis();
    } else if(scoreScreen) {
      setup();
    }
  }

  
  
  // Callibrate colors here
  private final void initFields() {
    // length/2 decides the red and black halves in setup.
    creatures = new Creature[20];
    timeLimit = 120; // In seconds
    redcolor = color(255, 0, 0);
    blackcolor = color(0, 0, 0);
    playercolor = color(40, 200, 40);
    darkBlue = color(20, 60, 100);
    debug = false;
    growRate = 1.5f;
    shrinkRate = 3;
    max_diameter = 40;
    min_diameter = 10;
    xres = screen.width; // gets screen pixel width.
    yres = screen.height;
  }

  /**
   * Fields must be set before setup, which reads xres, yres and the creature array.
   */
  public MoveYourMac1() {
    initFields();
  }

  public static void main(String[] args) {

    // Launches the sketch in present (full-screen) mode.
    PApplet.main(new String[] {
      "--present",
      "MoveYourMac1"
    });
  }

}
