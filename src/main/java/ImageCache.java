import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The images the screens share, loaded in sets and dropped by the screens when they leave.
 */
public final class ImageCache {
  static Image splash;
  static Sprite graphics3;
  static Sprite tiles;
  static Sprite panel;
  static Sprite mapIcons;
  static Sprite mapBack;
  static Sprite town;
  static Sprite townOverlay;

  /* Set 0: splash, title panel and map icons; 2: map background and town; 4: town overlay. */
  static void load(int set) {
    try {
      switch (set) {
      case 0:
        splash = Image.createImage("/splash.png");
        panel = new Sprite("/panel.png");
        mapIcons = new Sprite("/map-icons.png");
        break;
      case 2:
        mapBack = new Sprite("/map-back.png");
        town = new Sprite("/town.png");
        break;
      case 4:
        townOverlay = new Sprite("/town-overlay.png");
        break;
      }
    } catch (IOException e) {
      System.out.println("Catch load " + e.toString());
    }
  }

  /**
   * Loads the image at path with each colour base[i] replaced by variant[i], into slot 2 (mapBack)
   * or 3 (town).
   */
  static void loadRecolored(int slot, int[] variant, int[] base, String path) {
    try {
      Sprite sprite = new Sprite(path);
      int width = sprite.image.getWidth();
      int height = sprite.image.getHeight();
      int[] argb = new int[width * height];
      sprite.image.getRGB(argb, 0, width, 0, 0, width, height);
      for (int p = 0; p < argb.length; p++) {
        for (int i = 0; i < base.length; i++) {
          if ((argb[p] & 0xFFFFFF) == base[i]) {
            argb[p] = (argb[p] & 0xFF000000) | variant[i];
            break;
          }
        }
      }
      sprite.image = Image.createRGBImage(argb, width, height, true);
      if (slot == 2) {
        mapBack = sprite;
      } else {
        town = sprite;
      }
    } catch (IOException e) {
      System.out.println("Catch recolor " + e.toString());
    }
  }
}
