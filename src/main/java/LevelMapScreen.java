import javax.microedition.lcdui.Graphics;

/**
 * Level select map. The tiled background and town go into Canvas.buffer only when needsRedraw
 * is set or the info panel is open. Every paint copies that buffer, then draws the icons, cursor
 * and title on top.
 */
public final class LevelMapScreen extends GameScreen {
  private Canvas canvas = null;
  private int tier = 0; // Level tier (0-4) for map display.
  private int topColor;
  private int bottomColor;
  private boolean blinkOn = false; // Toggle state for blinking current level
                                   // sprite.
  private boolean needsRedraw; // True if map needs full redraw.
  private int blinkTimer; // Timer for blinking animation.
  private int mapOffsetX; // Horizontal offset for center alignment.
  private int mapOffsetY; // Vertical offset.
  private int selectedLevel; // Currently selected level for play.
  private boolean showInfoPanel = false; // Show info panel over the map.
  private boolean showEndMessage = false; // Show message screen when leaving the map.
  /**
   * Indexed by level - 1, so it needs at least GameProgress.levelX.length entries. Each value 0..2
   * plus spriteType (0 or 3) picks one of six icon frames; the cursor uses the value alone.
   */
  private int[] spriteIndexByLevel = { 0, 0, 1, 0, 0, 0, 2, 0, 0, 1, 0, 0, 1,
      0, 0, 1, 0, 0, 0, 2, 0, 0, 1, 0, 0, 1, 0, 0, 0, 2, 2 };

  LevelMapScreen(Canvas canvas, int mode) {
    this.canvas = canvas;
    this.tier = 0;
    this.selectedLevel = GameProgress.unlockedLevel;
    this.needsRedraw = true;
    GameProgress.refresh();
  }

  /* Process key input: navigate and handle menu/level selection. */
  protected final void keyPressed(int key) {
    int pressedKey = Canvas.gameAction;
    // There is no return here, so the fire and direction checks below still run for this key.
    // Setting lastLevel to unlockedLevel makes the next initState start on the newest level.
    if (key == -7) { // Soft key 2 (options/back).
      Canvas.nextScreen = 1;
      ObrBT.game.canvas.music.playTrack(0, true);
      GameProgress.lastLevel = GameProgress.unlockedLevel;
    }
    // Game actions: 2 = left, 5 = right, 8 = fire.
    if (key == -6 || pressedKey == 8) {
      // While the panel is open, a confirm only closes it and asks for a background rebuild; the
      // end message needs a second press.
      if (showInfoPanel) {
        showInfoPanel = false;
        needsRedraw = true;
        return;
      }
      showEndMessage = true;
    }
    if (pressedKey == 2 && !showInfoPanel) {
      if (selectedLevel > 1) {
        selectedLevel--;
      }
    }
    if (pressedKey == 5 && !showInfoPanel) {
      // With unlockAll, stepping right from the newest level also unlocks the next one, never past
      // levelX.length. Otherwise the cursor stops at unlockedLevel.
      if (Flags.unlockAll) {
        if (selectedLevel < GameProgress.levelX.length) {
          if (GameProgress.unlockedLevel == selectedLevel) {
            GameProgress.unlockedLevel++;
          }
          selectedLevel++;
        }
      } else {
        if (selectedLevel < GameProgress.unlockedLevel) {
          selectedLevel++;
        }
      }
    }
  }

  /* Paint the level map screen: backgrounds, level sprites, info panel. */
  protected final void paint(Graphics g) {
    int level;
    int spriteType;
    TextRenderer textRenderer = ObrBT.game.text;
    if (needsRedraw) {
      drawBackground(75);
      needsRedraw = false;
    } else if (showInfoPanel) {
      drawBackground(71);
    }
    g.drawImage(Canvas.buffer, 0, 0, 20);
    int i = GameProgress.levelX.length;

    // Find current level and paint it last
    int level2 = 0;
    Sprite set = ImageCache.mapIcons;
    // Walks from the highest level down, so lower-numbered icons overlap higher ones.
    // selectedLevel must lie in 1..levelX.length for the cursor lookup below.
    for (level = i; level > 0; level--) {
      if (level <= GameProgress.unlockedLevel) {
        // 3 selects the unlocked frames; in game mode 3 locked levels use them too.
        spriteType = 3;
      } else {
        spriteType = GameProgress.gameMode == 3 ? 3 : 0;
      }
      if (level == selectedLevel) {
        level2 = level;
      }
      // The newest unlocked level blinks while the mode is 0.
      if (level != GameProgress.unlockedLevel || blinkOn || GameProgress.gameMode != 0) {
        // Centred on the level point, shifted by mapOffsetX - 6; mapOffsetY is always 0 and is not
        // added.
        set.drawRegion(g, Layout.iconSrcX[spriteIndexByLevel[level - 1] + spriteType],
            Layout.iconSrcY[spriteIndexByLevel[level - 1] + spriteType],
            ((GameProgress.levelX[level - 1] + mapOffsetX) - 6)
                - (Layout.iconWidth[spriteIndexByLevel[level - 1] +
                    spriteType] >> 1),
            GameProgress.levelY[level - 1]
                - (Layout.iconHeight[spriteIndexByLevel[level - 1] +
                    spriteType] >> 1),
            Layout.iconWidth[spriteIndexByLevel[level - 1] + spriteType],
            Layout.iconHeight[spriteIndexByLevel[level - 1] + spriteType]);
      }
    }
    set.drawRegion(g, Layout.cursorSrcX[spriteIndexByLevel[level2 - 1]],
        Layout.cursorSrcY[spriteIndexByLevel[level2 - 1]],
        (GameProgress.levelX[level2 - 1] + mapOffsetX) - 6
            - (Layout.cursorWidth[spriteIndexByLevel[level2 - 1]] >> 1),
        GameProgress.levelY[level2 - 1]
            - (Layout.cursorHeight[spriteIndexByLevel[level2 - 1]] >> 1),
        Layout.cursorWidth[spriteIndexByLevel[level2 - 1]],
        Layout.cursorHeight[spriteIndexByLevel[level2 - 1]]);

    // Title with the selected level's world-stage number
    textRenderer.setStyle(1, 0);
    // The text is string 53 followed by "world-stage" and a newline, for example "4-2\n" for world
    // 4, stage 2. It wraps at the width of string 53 alone.
    byte[] byteArray = textRenderer.getString(53);
    byte[] byteArray1 = TextRenderer.toBytes(new StringBuffer()
        .append(GameProgress.worldOf(selectedLevel))
        .append("-").append(GameProgress.stageOf(selectedLevel)).toString());

    byteArray1 = textRenderer.appendNewline(byteArray1, (byte) '\n');
    byteArray = textRenderer.concat(byteArray, byteArray1);

    textRenderer
        .drawLines(
            g,
            textRenderer.wrapBytes(byteArray,
                textRenderer.measureWidth(textRenderer.getString(53)), 1),
            (240 - (textRenderer.measureWidth(textRenderer.getString(53)) >> 1))
                - 2,
            0 + textRenderer.getLineHeight() + 2, Graphics.HCENTER
                | Graphics.VCENTER, 0);

    if (showInfoPanel) {
      textRenderer.setStyle(1, 0);
      // Wraps at 202 to fit inside the 204-pixel inner box.
      byte[][] wrappedLines = textRenderer
          .wrapBytes(textRenderer.getString(58), 202, 1);
      // lineHeightOf ignores its argument, so the box height is font height times (lines + 2),
      // plus 16. With 12-pixel lines and 3 wrapped lines: 36 + 16 + 36 - 12 = 76.
      int textBlockH = textRenderer.getLineHeight()
          * wrappedLines.length + 16;
      textBlockH += textRenderer.lineHeightOf(0) * 3;
      int infoBoxH = textBlockH - textRenderer.lineHeightOf(1);
      // The outer box spans x 17..222 and the inner one sits 1 pixel inside it, leaving a 1-pixel
      // border; both are centred on x 120.
      g.setColor(7554061);
      g.fillRoundRect(17, 2, 206, infoBoxH, 10, 10);
      g.setColor(8781709);
      g.fillRoundRect(18, 3, 204, infoBoxH - 2, 10, 10);
      textRenderer.setStyle(1, 0);
      int centerX = 120;
      textRenderer.drawText(g,
          textRenderer.getString(57), centerX,
          3, Graphics.HCENTER | Graphics.TOP);
      int yFirstLine = 3 + (textRenderer.lineHeightOf(1) + 16);
      // Row of icons below the title.
      int xq = centerX - (Layout.iconWidth[3] >> 1) - 8 - 16;
      // Frames 3 and 4 are the unlocked forms of sprite values 0 and 1, and frame 0 is the locked
      // form of value 0. Cursor frame 1 marks the middle icon.
      set.drawRegion(g, Layout.iconSrcX[3],
          Layout.iconSrcY[3], xq
              - (Layout.iconWidth[3] >> 1),
          yFirstLine
              - (Layout.iconHeight[3] >> 1),
          Layout.iconWidth[3],
          Layout.iconHeight[3]);
      xq = xq + ((Layout.iconWidth[3] >> 1) + 8 + 16);
      set.drawRegion(g, Layout.iconSrcX[4],
          Layout.iconSrcY[4], xq
              - (Layout.iconWidth[4] >> 1),
          yFirstLine
              - (Layout.iconHeight[4] >> 1),
          Layout.iconWidth[4],
          Layout.iconHeight[4]);
      set.drawRegion(g, Layout.cursorSrcX[1],
          Layout.cursorSrcY[1], xq
              - (Layout.cursorWidth[1] >> 1),
          yFirstLine
              - (Layout.cursorHeight[1] >> 1),
          Layout.cursorWidth[1],
          Layout.cursorHeight[1]);
      xq = xq + (24 + (Layout.iconWidth[3] >> 1));
      set.drawRegion(g, Layout.iconSrcX[0],
          Layout.iconSrcY[0], xq
              - (Layout.iconWidth[0] >> 1),
          yFirstLine
              - (Layout.iconHeight[0] >> 1),
          Layout.iconWidth[0],
          Layout.iconHeight[0]);
      yFirstLine += textRenderer.lineHeightOf(1);
      textRenderer.setStyle(2, 1);
      textRenderer
          .drawLines(g, wrappedLines,
              centerX, yFirstLine, Graphics.HCENTER
                  | Graphics.TOP, 0);
      // Cleared while the panel is drawn, so initState will not open it again.
      GameProgress.hintState = 0;
    }
    // Drawn last so it covers the whole 240x320 screen. The text y is 160 minus half a line with a
    // TOP anchor, which centres it vertically.
    if (showEndMessage) {
      byte[] startText = textRenderer
          .getString(55);
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      textRenderer.setStyle(0, 0);
      textRenderer.drawText(g,
          startText, 240 >> 1,
          (0 + ((320 - 0)
              >> 1))
              - (textRenderer
                  .getLineHeight() >> 1),
          Graphics.HCENTER
              | Graphics.TOP);
      GameProgress.lastLevel = (byte) selectedLevel;
      Canvas.nextScreen = 0;
    }
  }

  /* Draw tiled background and map panels. */
  private void drawBackground(int titleIndex) {
    int targetY2;
    int townHeight;
    Sprite paintContext = ImageCache.mapBack;
    Sprite sprite = ImageCache.town;
    Graphics g = Canvas.buffer.getGraphics();
    TextRenderer textRenderer = ObrBT.game.text;
    CatalogScreen.drawFrame(g, null,
        textRenderer.getString(titleIndex),
        textRenderer.getString(65));
    // Centres the town horizontally, and mapOffsetX reuses it so the level points follow the town.
    // A 200-pixel town gives 20.
    int destX = (240 - sprite.image.getWidth()) / 2;
    mapOffsetX = destX;
    mapOffsetY = 0;

    int startY = 0;
    int col = 0;
    // The lower limit is 320 - margins[2] + 1; taller images are cut there.
    if ((startY + paintContext.image.getHeight()) > ((320 - Layout.margins[2]) + 1)) {
      targetY2 = (320 - Layout.margins[2]) + 1;
    } else {
      targetY2 = paintContext.image.getHeight();
    }
    // Tile the background in 85-pixel columns.
    while (col < 240 / paintContext.image.getWidth()) {
      paintContext.drawRegion(g, 0, 0, col * 85, startY, 85, targetY2);
      col++;
    }
    paintContext.drawRegion(g, 0, 0, col * 85, startY, 240 - 85 * col, targetY2);
    startY = 67;
    if ((startY + sprite.image.getHeight()) > ((320 - Layout.margins[2]) + 1)) {
      townHeight = ((320 - Layout.margins[2]) + 1) - startY;
    } else {
      townHeight = sprite.image.getHeight();
    }
    sprite.drawRegion(g, 0, 0, destX, startY, sprite.image.getWidth(), townHeight);
    // When the background is shorter than the limit, the gap below it is filled with bottomColor.
    if ((0 + paintContext.image.getHeight()) < ((320 - Layout.margins[2]) + 1)) {
      Graphics g2 = g;
      g2.setColor(topColor);
      g.fillRect(0, 0, 240, 0);

      g2.setColor(bottomColor);
      g2.fillRect(0, targetY2, 240, (320 - Layout.margins[2]) + 1 - targetY2);
    }

    if (tier == 4) {
      Sprite spriteIndices2 = ImageCache.townOverlay;
      spriteIndices2.drawRegion(g, 0, 0, destX + 68, 0 + 23, 98, spriteIndices2.image.getHeight());
    }
  }

  /* Prepares the level map when switching to this screen. */
  protected final void initState(int id) {
    this.blinkOn = true;
    canvas.music.stopTrack(false);
    // Both branches leave selectedLevel equal to lastLevel.
    if (GameProgress.lastLevel == GameProgress.unlockedLevel) {
      this.selectedLevel = GameProgress.unlockedLevel;
    } else {
      this.selectedLevel = GameProgress.lastLevel;
    }
    if (GameProgress.unlockedLevel == 4 && GameProgress.hintState == 1) {
      this.showInfoPanel = true;
    }
    // World to tier: below 4 gives 0, 4-5 gives 1, 6-7 gives 2, 8 gives 3, and 9 or above gives 4.
    if ((GameProgress.worldOf(GameProgress.unlockedLevel) < 4)) {
      tier = 0;
    }
    if ((GameProgress.worldOf(GameProgress.unlockedLevel) >= 4) && (GameProgress.worldOf(GameProgress.unlockedLevel) < 6)) {
      tier = 1;
    }
    if ((GameProgress.worldOf(GameProgress.unlockedLevel) >= 6) && (GameProgress.worldOf(GameProgress.unlockedLevel) < 8)) {
      tier = 2;
    }
    if ((GameProgress.worldOf(GameProgress.unlockedLevel) >= 8) && (GameProgress.worldOf(GameProgress.unlockedLevel) < 9)) {
      tier = 3;
    }
    if ((GameProgress.worldOf(GameProgress.unlockedLevel) >= 9)) {
      tier = 4;
    }

    // Tier 4 reuses the tier 3 colours, so the colour tables need only four entries.
    if (tier != 4) {
      topColor = Layout.topColors[tier];
      bottomColor = Layout.bottomColors[tier];
    } else {
      topColor = Layout.topColors[3];
      bottomColor = Layout.bottomColors[3];
    }

    switch (tier) {
      case 0:
        ImageCache.load(2);
        break;
      case 1:
      case 2:
      case 3:
        // Tiers 1-3 use recolour variant tier - 1. Tier 4 repeats variant 2 and also loads image
        // 4.
        ImageCache.loadRecolored(2, GameProgress.mapBackVariants[tier - 1], GameProgress.mapBackBase, "/map-back.png");
        ImageCache.loadRecolored(3, GameProgress.townVariants[tier - 1], GameProgress.townBase, "/town.png");
        break;
      case 4:
        ImageCache.loadRecolored(2, GameProgress.mapBackVariants[2], GameProgress.mapBackBase, "/map-back.png");
        ImageCache.loadRecolored(3, GameProgress.townVariants[2], GameProgress.townBase, "/town.png");
        ImageCache.load(4);
        break;
    }

    if (this.paused) {
      setPaused(false);
    }
    // Opening straight into the hint skips the full redraw, so the first paint builds the
    // background with title 71.
    if (GameProgress.unlockedLevel == 4 && GameProgress.hintState == 1) {
      this.showInfoPanel = true;
      this.needsRedraw = false;
      return;
    }
    this.needsRedraw = true;
  }

  /* Unloads map images. */
  protected final void releaseMemory() {
    // Drops the map images; initState must load them again before the next paint. The flags are reset
    // so the next visit starts with a fresh background and no end message.
    ImageCache.townOverlay = null;
    ImageCache.town = null;
    ImageCache.mapBack = null;
    this.showEndMessage = false;
    this.needsRedraw = true;
    System.gc();
  }

  /* Handles blinking animation for current level indicator. */
  protected final void update(long deltaTime) {
    // Advances by 25 per call whatever deltaTime is. The toggle comes on the 9th call (225 > 200),
    // so each blink phase lasts 9 updates.
    this.blinkTimer += 25;
    if (this.blinkTimer > 200) {
      this.blinkOn = !this.blinkOn;
      this.blinkTimer = 0;
    }
  }

  protected final void onPause(int pauseSubState) {
  }

  protected final int getTier() {
    return this.tier;
  }
}
