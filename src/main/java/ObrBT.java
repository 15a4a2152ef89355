import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. The first start creates the text tables, the saved progress and the canvas; a later
 * start (a resume) only shows the canvas again.
 */
public final class ObrBT extends MIDlet {
  static ObrBT game;
  TextRenderer text;
  GameProgress progress;
  Canvas canvas;

  protected void startApp() {
    if (canvas == null) {
      game = this;
      text = new TextRenderer("/en.txt", this);
      // TextRenderer compares soft-key labels against its loaded table, so one is loaded before
      // the first frame.
      text.setLanguage(0);
      progress = new GameProgress();
      canvas = new Canvas();
    }
    Display.getDisplay(this).setCurrent(canvas);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
    canvas.running = false;
    canvas.music.stopTrack(false);
  }

  void exit() {
    destroyApp(true);
    notifyDestroyed();
  }
}
