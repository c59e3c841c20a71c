// Stand-in for the Ess sound library: what its TriangleWave and SawtoothWave share, a wave of one
// frequency (Hz) and amplitude written over a whole channel.
package krister.Ess;

abstract class Wave {
  float frequency, amplitude;

  Wave(float frequency, float amplitude) {
    this.frequency = frequency;
    this.amplitude = amplitude;
  }

  /** Writes the wave over the whole channel, replacing what was there. */
  public void generate(AudioChannel channel) {
    for (int i = 0; i < channel.samples.length; i++) {
      channel.samples[i] = amplitude * shape(i * frequency / channel.sampleRate % 1);
    }
  }

  /** The wave, in [-1, 1], at a point of its cycle from 0 to 1. */
  abstract float shape(float phase);
}
