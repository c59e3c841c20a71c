// Stand-in for the Ess sound library's AudioChannel: mono samples in [-1, 1] at 44100 Hz, played
// once on the default output through the JDK's sound API.
package krister.Ess;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

public class AudioChannel {
  static boolean warned; // "no sound output" is said once

  float sampleRate = 44100;
  float[] samples = new float[0];
  Clip clip;

  public int frames(float ms) {
    return (int) (ms * sampleRate / 1000);
  }

  public void initChannel(int frames) {
    samples = new float[frames];
  }

  /** Plays the samples from their start; the clip plays on its own thread and closes when it stops. */
  public void play() {
    byte[] bytes = new byte[2 * samples.length];
    for (int i = 0; i < samples.length; i++) {
      short sample = (short) (samples[i] * Short.MAX_VALUE);
      bytes[2 * i] = (byte) sample;
      bytes[2 * i + 1] = (byte) (sample >> 8);
    }
    try {
      clip = AudioSystem.getClip();
      clip.addLineListener(event -> {
        if (event.getType() == LineEvent.Type.STOP) event.getLine().close();
      });
      clip.open(new AudioFormat(sampleRate, 16, 1, true, false), bytes, 0, bytes.length);
      clip.start();
    } catch (Exception | LinkageError e) {
      if (!warned) System.err.println("Ess: no sound output, the game goes on silent: " + e);
      warned = true;
    }
  }

  public void stop() {
    if (clip != null) clip.stop();
  }
}
