// Stand-in for Processing's OpenGL renderer, which needs JOGL and its native libraries. The sketch
// asks for this class by name in size(); this one draws through Processing's own Java2D renderer.
package processing.opengl;

import processing.core.PGraphicsJava2D;

public class PGraphicsOpenGL extends PGraphicsJava2D {
}
