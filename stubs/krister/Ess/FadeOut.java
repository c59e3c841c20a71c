// Stand-in for the Ess sound library's FadeOut.
package krister.Ess;

public class FadeOut {

  /** Fades the channel's samples linearly from full to silence over its length. */
  public void filter(AudioChannel channel) {
    int n = channel.samples.length;
    for (int i = 0; i < n; i++) {
      channel.samples[i] *= (float) (n - i) / n;
    }
  }
}
