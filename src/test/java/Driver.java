import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts ObrBT in MicroEmulator's headless mode, as a fresh install would, and presses its keys.
 */
public abstract class Driver {
  static final String JAD = "ObrBT.jad";
  Canvas canvas;

  /* A new JVM would hold a fresh game's statics; the MIDlets started here share one. */
  void start(String jad, String rms) {
    GameProgress.purchaseStage = 1;
    GameProgress.unlockLevel = 0;
    GameProgress.world = 1;
    GameProgress.level = 1;
    GameProgress.hintState = 1;
    GameProgress.lastLevel = 0;
    Flags.unlockAll = false;
    Canvas.nextScreen = 1;
    final ObrBT before = ObrBT.game;
    Headless.main(new String[] { "--rms", rms, "--device", "org/microemu/device/large/device.xml",
        "--appclassloader", "system", "ObrBT", "--propertiesjad", jad });
    until(() -> (ObrBT.game != before) && (ObrBT.game.canvas != null) && (ObrBT.game.canvas.screen != null));
    canvas = ObrBT.game.canvas;
  }

  /* From a fresh start: English, sound off, splash skipped. */
  void toMainMenu(String jad) {
    start(jad, "memory");
    until(() -> state() == 11);
    fire();
    down();
    fire();
    until(() -> state() == 9);
    fire();
    until(() -> state() == 10);
  }

  /* From the main menu of a fresh game: level 1-1 played and cleared, back on the main menu. */
  void clearFirstLevel() {
    fire();
    fire();
    until(() -> screen() instanceof LevelMapScreen);
    fire();
    frame();
    until(() -> screen() instanceof LevelScreen);
    fire();
    until(() -> screen() instanceof LevelMapScreen);
    key(-7);
    until(() -> screen() instanceof CatalogScreen);
    assertEquals(10, state());
  }

  @After
  public void stop() {
    if ((ObrBT.game != null) && ObrBT.game.canvas.running) {
      ObrBT.game.exit();
    }
  }

  void key(int code) {
    canvas.keyPressed(code);
  }

  void fire() {
    key(canvas.getKeyCode(Canvas.FIRE));
  }

  void up() {
    key(canvas.getKeyCode(Canvas.UP));
  }

  void down() {
    key(canvas.getKeyCode(Canvas.DOWN));
  }

  void left() {
    key(canvas.getKeyCode(Canvas.LEFT));
  }

  void right() {
    key(canvas.getKeyCode(Canvas.RIGHT));
  }

  /* Paints one frame of the shown screen. */
  void frame() {
    canvas.paint(Image.createImage(240, 320).getGraphics());
  }

  /* Read under the canvas's lock, so that a screen or state is seen only once it is set up. */
  GameScreen screen() {
    synchronized (canvas) {
      return canvas.screen;
    }
  }

  int state() {
    return ((CatalogScreen) screen()).getState();
  }

  static String text(byte[] bytes) {
    return new String(bytes);
  }

  static String string(int index) {
    return text(ObrBT.game.text.getString(index));
  }

  static void until(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 8000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
      }
    }
  }
}
