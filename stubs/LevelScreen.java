import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the game's level play (screen 0), which these files do not hold: it shows the
 * chosen level as world-stage. FIRE counts it as cleared: the newest level, unless it is the last
 * of the map, moves progress on one stage, marks a game in progress and saves. FIRE and the right
 * soft key go back to the map.
 */
public final class LevelScreen extends GameScreen {
  protected final void update(long time) {
  }

  protected final void paint(Graphics g) {
    TextRenderer text = ObrBT.game.text;
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    CatalogScreen.drawFrame(g, null, text.getString(71), text.getString(3));
    text.setStyle(0, 0);
    text.drawText(g, TextRenderer.toBytes(GameProgress.worldOf(GameProgress.lastLevel) + "-"
        + GameProgress.stageOf(GameProgress.lastLevel)), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
  }

  protected final void keyPressed(int key) {
    if (Canvas.gameAction == Canvas.FIRE) {
      if ((GameProgress.lastLevel == GameProgress.unlockedLevel)
          && (GameProgress.unlockedLevel < GameProgress.levelX.length)) {
        if (++GameProgress.level > 3) {
          GameProgress.level = 1;
          GameProgress.world++;
        }
        GameProgress.purchaseStage = 2;
        ObrBT.game.progress.saveProgress();
      }
      Canvas.nextScreen = 4;
    } else if (key == -7) {
      Canvas.nextScreen = 4;
    }
  }

  protected final void initState(int state) {
  }

  protected final void releaseMemory() {
  }
}
