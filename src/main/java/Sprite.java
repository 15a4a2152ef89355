import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One PNG image drawn in parts.
 */
public final class Sprite {
  public Image image;

  Sprite(String path) throws IOException {
    image = Image.createImage(path);
  }

  /* Copies the w x h region at (srcX, srcY) of the image to (x, y). */
  public final void drawRegion(Graphics g, int srcX, int srcY, int x, int y, int w, int h) {
    g.drawRegion(image, srcX, srcY, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
  }
}
