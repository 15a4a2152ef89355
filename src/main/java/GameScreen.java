import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen that Canvas shows: Canvas calls update each tick unless the screen is
 * paused, paint each frame, and keyPressed / handleKey for pressed and held keys.
 */
public abstract class GameScreen {
  protected boolean active;
  protected boolean paused;
  protected boolean assetsLoaded;
  // Cursor kept for each menu, so a menu opens again on the entry last chosen.
  private int[] selections = new int[3];

  protected abstract void update(long time);

  protected abstract void paint(Graphics g);

  protected abstract void keyPressed(int key);

  protected abstract void initState(int state);

  protected abstract void releaseMemory();

  /* Held keys: ignored unless a screen overrides it. */
  protected void handleKey(int key) {
  }

  protected final void setPaused(boolean paused) {
    this.paused = paused;
  }

  /* A hidden screen is paused until it shows again. */
  public void onVisibilityChanged(boolean visible) {
    setPaused(!visible);
  }

  protected final void storeSelection(int menu, int index) {
    selections[menu] = index;
  }

  protected final int defaultSelection(int menu) {
    return selections[menu];
  }
}
