/*
 * These tests start a real MoveYourMac1 sketch in a window, stop its draw loop and step it one
 * frame at a time, so that game state can be set and checked between frames. run() and frame() are
 * the shared helpers that every windowed test goes through. Tests call keyPressed directly to move
 * from the opening screen to play and the score screen, and shift millisAtGameStart back to fake
 * elapsed time. The last three tests build Creature and MovementVector objects without a window to
 * check geometry alone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import processing.core.PApplet;

/** Runs the game in windows of their own; it needs a display (Xvfb). */
public class MoveYourMac1Test {

  /**
   * Each test opens a window and waits in polling loops, so the timeout fails a test whose frame
   * never arrives instead of hanging the run.
   */
  @Rule
  public Timeout timeout = Timeout.seconds(60);

  /** Starts the sketch as PApplet.main does and holds it, after setup(), between frames. */
  static MoveYourMac1 run() throws InterruptedException {
    MoveYourMac1 sketch = new MoveYourMac1();
    // runSketch drives setup and drawing on the sketch's own thread, so this thread can only poll
    // frameCount to learn that setup is done.
    PApplet.runSketch(new String[] {"MoveYourMac1"}, sketch);
    while (sketch.frameCount < 1) Thread.sleep(10);
    // After the first frame nothing draws unless frame() asks, and the sleep gives a draw already
    // under way time to end before a test touches state.
    sketch.noLoop();
    Thread.sleep(200);
    return sketch;
  }

  static void frame(MoveYourMac1 sketch) throws InterruptedException {
    int count = sketch.frameCount;
    // redraw requests one draw, and waiting for frameCount to change ensures that draw has
    // finished before the caller asserts.
    sketch.redraw();
    while (sketch.frameCount == count) Thread.sleep(5);
  }

  @Test
  public void startPlacesTheCreaturesAndThePlayerApartOnTheOpeningScreen() throws Exception {
    MoveYourMac1 sketch = run();
    assertTrue(sketch.openingScreen);
    assertEquals(sketch.screen.width, sketch.width);
    assertEquals(sketch.screen.height, sketch.height);
    for (int i = 0; i < 10; i++) {
      assertEquals(sketch.blackcolor, sketch.creatures[i].colour);
      assertEquals(sketch.redcolor, sketch.creatures[i + 10].colour);
      // Diameters grow by 3 per index within each colour, so index 9 of either colour is 10 + 27 =
      // 37.
      assertEquals(10 + 3 * i, sketch.creatures[i].diameter, 1e-4);
      assertEquals(10 + 3 * i, sketch.creatures[i + 10].diameter, 1e-4);
    }
    assertEquals(20, sketch.playerCreature.diameter, 0);
    for (MoveYourMac1.Creature c : sketch.creatures) {
      assertFalse(sketch.playerCreature.collidesWith(c));
      for (MoveYourMac1.Creature other : sketch.creatures) {
        assertTrue(c == other || !c.collidesWith(other));
      }
    }
  }

  @Test
  public void aKeyStartsTheTimerAndEachFrameMovesTheCreatures() throws Exception {
    MoveYourMac1 sketch = run();
    int before = sketch.millis();
    sketch.keyPressed();
    assertFalse(sketch.openingScreen);
    // The start time must fall between the two millis() readings taken around the key press.
    assertTrue(sketch.millisAtGameStart >= before && sketch.millisAtGameStart <= sketch.millis());
    MoveYourMac1.Creature c = sketch.creatures[0];
    float x = c.xpos, y = c.ypos;
    frame(sketch);
    assertTrue(x != c.xpos || y != c.ypos);
  }

  @Test
  public void theRoundEndsAfter120SecondsAndAKeyStartsAgain() throws Exception {
    MoveYourMac1 sketch = run();
    sketch.keyPressed();
    sketch.score = 5;
    // The round began 120 s ago and must still be running, while 121 s below must end it.
    sketch.millisAtGameStart -= 120_000;
    frame(sketch);
    assertFalse(sketch.scoreScreen);
    sketch.millisAtGameStart -= 1_000;
    frame(sketch);
    assertTrue(sketch.scoreScreen);

    // Keeping the old creature shows that the restart builds new creatures rather than moving the
    // old ones.
    MoveYourMac1.Creature first = sketch.creatures[0];
    sketch.keyPressed();
    assertTrue(sketch.openingScreen);
    assertFalse(sketch.scoreScreen);
    assertEquals(0, sketch.score);
    assertNotSame(first, sketch.creatures[0]);
    int before = sketch.millis();
    sketch.keyPressed();
    assertFalse(sketch.openingScreen);
    assertTrue(sketch.millisAtGameStart >= before);
  }

  /** Runs a frame of a round with creature i on the player, the others far away; returns it. */
  static MoveYourMac1.Creature hit(MoveYourMac1 sketch, int i, float playerDiameter)
      throws InterruptedException {
    sketch.keyPressed();
    for (MoveYourMac1.Creature c : sketch.creatures) {
      c.xpos = sketch.width - 100;
      c.ypos = sketch.height - 100;
    }
    MoveYourMac1.Creature target = sketch.creatures[i];
    // The target and the player share (100, 100), which is sure to overlap, and every other
    // creature waits in the far corner.
    target.xpos = sketch.playerCreature.xpos = 100;
    target.ypos = sketch.playerCreature.ypos = 100;
    sketch.playerCreature.diameter = playerDiameter;
    frame(sketch);
    // Left in place, it would have moved with the player's vector to the player's own position.
    assertTrue(PApplet.dist(target.xpos, target.ypos,
        sketch.playerCreature.xpos, sketch.playerCreature.ypos) > 1);
    return target;
  }

  @Test
  public void aRedHitScoresAndGrowsThePlayerUpTo40() throws Exception {
    MoveYourMac1 sketch = run();
    // The red hit starts from a diameter of 39, and the test expects 40, the upper limit in the
    // test's name.
    hit(sketch, 10, 39);
    assertEquals(1, sketch.score);
    assertEquals(40, sketch.playerCreature.diameter, 0);
  }

  @Test
  public void aBlackHitCostsAPointAndShrinksThePlayerDownTo10() throws Exception {
    MoveYourMac1 sketch = run();
    // The black hit starts from a diameter of 12, and the test expects 10, the lower limit in the
    // test's name.
    hit(sketch, 0, 12);
    assertEquals(-1, sketch.score);
    assertEquals(10, sketch.playerCreature.diameter, 0);
  }

  @Test
  public void overlappingCreaturesSwapTheirVectorsOnce() throws Exception {
    MoveYourMac1 sketch = run();
    sketch.keyPressed();
    MoveYourMac1.Creature[] c = sketch.creatures;
    for (int i = 0; i < c.length; i++) {
      c[i].xpos = 100 + 60 * i;
      c[i].ypos = 100;
    }
    // The row is 60 px apart, so only creatures 0 and 1 overlap, at 5 px, and the player at (500,
    // 500) is clear of them all.
    c[1].xpos = c[0].xpos + 5;
    sketch.playerCreature.xpos = sketch.playerCreature.ypos = 500;
    MoveYourMac1.MovementVector v0 = c[0].movementVector, v1 = c[1].movementVector;
    frame(sketch);
    assertSame(v1, c[0].movementVector);
    assertSame(v0, c[1].movementVector);
  }

  @Test
  public void thePlayerRunsTowardThePointer() throws Exception {
    MoveYourMac1 sketch = run();
    sketch.keyPressed();
    Robot robot = new Robot();
    // The pointer is 40 px right of and 24 px above the screen centre, and one frame is expected
    // to move the player by an eighth of that: +5 in x and -3 in y.
    robot.mouseMove(sketch.screen.width / 2 + 40, sketch.screen.height / 2 - 24);
    robot.waitForIdle();
    float x = sketch.playerCreature.xpos, y = sketch.playerCreature.ypos;
    frame(sketch);
    assertEquals(x + 5, sketch.playerCreature.xpos, 1e-3);
    assertEquals(y - 3, sketch.playerCreature.ypos, 1e-3);
  }

  @Test
  public void vectorsPointTheWayTheyGoInEveryQuadrantAndStraightLeft() {
    MoveYourMac1 sketch = new MoveYourMac1();
    // Each vector has length 5, so the cosine and sine of its direction must equal its components
    // divided by 5, and (-5, 0) checks an angle of π.
    for (float[] v : new float[][] {{3, 4}, {-3, 4}, {-3, -4}, {3, -4}, {-5, 0}}) {
      float direction = sketch.new MovementVector(v[0], v[1]).getDirection();
      assertEquals(v[0] / 5, Math.cos(direction), 1e-6);
      assertEquals(v[1] / 5, Math.sin(direction), 1e-6);
    }
  }

  @Test
  public void creaturesJustTouchingCollide() {
    MoveYourMac1 sketch = new MoveYourMac1();
    MoveYourMac1.Creature a = sketch.new Creature(0, 20), b = sketch.new Creature(0, 30);
    a.xpos = a.ypos = b.ypos = 0;
    // The radii are 10 and 15, so centres exactly 25 apart count as a collision, and 25.01 apart
    // do not.
    b.xpos = 25;
    assertTrue(a.collidesWith(b));
    b.xpos = 25.01f;
    assertFalse(a.collidesWith(b));
  }

  @Test
  public void creaturesWrapToTheOppositeEdge() {
    MoveYourMac1 sketch = new MoveYourMac1();
    sketch.width = 200;
    sketch.height = 100;
    MoveYourMac1.Creature c = sketch.new Creature(0, 20);
    // The step (2, -2) carries the creature to (201, -1), past the right and top edges, and it
    // must land on x 0 and y 100, the height.
    c.xpos = 199;
    c.ypos = 1;
    c.movementVector = sketch.new MovementVector(2, -2);
    c.move();
    assertEquals(0, c.xpos, 0);
    assertEquals(100, c.ypos, 0);
  }
}
