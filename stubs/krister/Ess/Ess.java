// Stand-in for the Ess sound library, which no registry serves: its entry point, with the members
// that the game calls.
package krister.Ess;

import processing.core.PApplet;

public class Ess {

  /**
   * Playback needs nothing from the sketch: each AudioChannel opens its own line on the default
   * output when it plays and closes it when it stops.
   */
  public static void start(PApplet parent) {
  }
}
