import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen canvas. Its own thread runs the game loop: it switches to the screen named by
 * nextScreen (1 menu, 4 level map, 0 level), updates the shown screen and repaints it.
 */
public final class Canvas extends javax.microedition.lcdui.Canvas implements Runnable {
  // Backdrop that the screens draw once and copy at the start of every frame.
  static Image buffer;
  // Game action of the last key.
  static int gameAction;
  static int nextScreen = 1;
  MusicPlayer music;
  GameScreen screen;
  boolean running = true;
  private int shownScreen = -1;

  Canvas() {
    setFullScreenMode(true);
    buffer = Image.createImage(240, 320);
    music = new MusicPlayer();
    new Thread(this).start();
  }

  public void run() {
    while (running) {
      synchronized (this) {
        if (nextScreen != shownScreen) {
          showScreen(nextScreen);
        }
        if (!screen.paused) {
          screen.update(System.currentTimeMillis());
        }
      }
      repaint();
      try {
        Thread.sleep(25);
      } catch (InterruptedException e) {
      }
    }
  }

  /* The menu starts its launch sequence (state 8) once, and opens on the main menu (10) after. */
  private void showScreen(int number) {
    int state = number;
    if (screen != null) {
      screen.releaseMemory();
    }
    if (number == 1) {
      state = shownScreen < 0 ? 8 : 10;
      screen = new CatalogScreen(this, number);
    } else if (number == 4) {
      screen = new LevelMapScreen(this, number);
    } else {
      screen = new LevelScreen();
    }
    shownScreen = number;
    screen.initState(state);
  }

  protected synchronized void paint(Graphics g) {
    if (screen != null) {
      screen.paint(g);
    }
  }

  protected synchronized void keyPressed(int key) {
    gameAction = getGameAction(key);
    if (screen != null) {
      screen.keyPressed(key);
    }
  }

  protected synchronized void keyRepeated(int key) {
    gameAction = getGameAction(key);
    if (screen != null) {
      screen.handleKey(key);
    }
  }

  protected synchronized void hideNotify() {
    if (screen != null) {
      screen.onVisibilityChanged(false);
    }
  }

  protected synchronized void showNotify() {
    if (screen != null) {
      screen.onVisibilityChanged(true);
    }
  }

  /* Fills width x height at (x, y) with the tileW x tileH tile at (srcX, srcY), stepping stepX. */
  static void drawTiles(Graphics g, Sprite sprite, int srcX, int srcY, int x, int y, int width,
      int height, int tileW, int tileH, int stepX) {
    for (int ty = y; ty < y + height; ty += tileH) {
      for (int tx = x; tx < x + width; tx += stepX) {
        sprite.drawRegion(g, srcX, srcY, tx, ty, tileW, tileH);
      }
    }
  }

  /* Title bar, margins[0] high, from the sprite at (srcX, srcY) with the text centred on it. */
  static void drawFrameSprite(Graphics g, Sprite sprite, int x, int y, int width, int srcX,
      int srcY, byte[] text, int style, int scheme) {
    sprite.drawRegion(g, srcX, srcY, x, y, width, Layout.margins[0]);
    TextRenderer textRenderer = ObrBT.game.text;
    textRenderer.setStyle(style, scheme);
    textRenderer.drawText(g, text, x + (width >> 1), y + (Layout.margins[0] >> 1),
        Graphics.HCENTER | Graphics.VCENTER);
  }
}
