// Stand-in for the sms library, which reads the motion sensor of Apple laptops. Here the mouse
// pointer stands for the tilt: its offset in pixels from the centre of the screen, signed so that
// the game steers its blob toward the side of the screen where the pointer is.
package sms;

import java.awt.MouseInfo;
import java.awt.Toolkit;

public class Unimotion {

  public static int getSMSX() {
    return Toolkit.getDefaultToolkit().getScreenSize().width / 2
        - MouseInfo.getPointerInfo().getLocation().x;
  }

  public static int getSMSY() {
    return MouseInfo.getPointerInfo().getLocation().y
        - Toolkit.getDefaultToolkit().getScreenSize().height / 2;
  }
}
