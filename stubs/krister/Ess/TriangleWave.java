// Stand-in for the Ess sound library's TriangleWave.
package krister.Ess;

public class TriangleWave extends Wave {

  public TriangleWave(float frequency, float amplitude) {
    super(frequency, amplitude);
  }

  float shape(float phase) {
    return 1 - 4 * Math.abs(phase - 0.5f);
  }
}
