// Stand-in for the Ess sound library's SawtoothWave.
package krister.Ess;

public class SawtoothWave extends Wave {

  public SawtoothWave(float frequency, float amplitude) {
    super(frequency, amplitude);
  }

  float shape(float phase) {
    return 2 * phase - 1;
  }
}
