/*
 * Drives the level map from a fresh main menu: toMap starts a new game and sets the world reached
 * before the map opens, and play starts the level under the cursor and returns
 * GameProgress.lastLevel. The tests check how far the cursor moves, unlocking, the hint panel and
 * the map's recolouring by tier.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The level map: cursor, unlocking, hint panel, tiers, and the level it starts.
 */
public class MapTest extends Driver {
  /* New game with the given world reached, then the map. */
  private void toMap(int world) {
    fire();
    // Set between the two FIREs so the map computes its newest level from this world.
    GameProgress.world = world;
    fire();
    until(() -> screen() instanceof LevelMapScreen);
  }

  /* Starts the level under the cursor and returns its number. */
  private int play() {
    fire();
    frame();
    until(() -> screen() instanceof LevelScreen);
    return GameProgress.lastLevel;
  }

  @Test
  public void clearedLevelUnlocksTheNextAndTheCursorStopsAtBothEnds() {
    toMainMenu(JAD);
    clearFirstLevel();
    assertEquals(2, GameProgress.level);
    assertEquals(2, GameProgress.purchaseStage);
    fire();
    until(() -> screen() instanceof LevelMapScreen);
    assertEquals(2, GameProgress.unlockedLevel);
    // From level 2 two LEFTs stop at 1; replaying an older level leaves level at 2, and three
    // RIGHTs stop at 2, the newest.
    left();
    left();
    assertEquals(1, play());
    key(-7);
    until(() -> screen() instanceof LevelMapScreen);
    assertEquals(2, GameProgress.level);
    right();
    right();
    right();
    assertEquals(2, play());
  }

  @Test
  public void unlockAllLetsTheCursorOpenTheNextLevels() {
    toMainMenu(JAD);
    for (int i = 0; i < 7; i++) {
      key('#');
    }
    toMap(1);
    // With unlockAll on, the cursor moves past the newest level: two RIGHTs reach 3 and
    // unlockedLevel becomes 3.
    right();
    right();
    assertEquals(3, play());
    assertEquals(3, GameProgress.unlockedLevel);
  }

  @Test
  public void hintPanelOpensAtLevelFourAndFireClosesIt() {
    toMainMenu(JAD);
    // World 2 makes the newest level (2 - 1) * 3 + 1 = 4; painting it shows the hint and sets
    // hintState to 0, and FIRE closes the panel without leaving the map.
    toMap(2);
    frame();
    assertEquals(0, GameProgress.hintState);
    fire();
    frame();
    assertEquals(4, Canvas.nextScreen);
    assertEquals(4, play());
  }

  @Test
  public void mapColoursFollowTheWorldOfTheNewestLevel() {
    toMainMenu(JAD);
    // Worlds 1, 4 and 9 give newest levels 1, 10 and 25; tier 1 uses variant 0, tier 4 variant 2
    // and loads the town overlay, checked on each image's top-left pixel.
    int[] worlds = { 1, 4, 9 };
    int[] tiers = { 0, 1, 4 };
    int[] back = { GameProgress.mapBackBase[0], GameProgress.mapBackVariants[0][0], GameProgress.mapBackVariants[2][0] };
    int[] town = { GameProgress.townBase[0], GameProgress.townVariants[0][0], GameProgress.townVariants[2][0] };
    int[] pixel = new int[1];
    for (int i = 0; i < worlds.length; i++) {
      toMap(worlds[i]);
      assertEquals(tiers[i], ((LevelMapScreen) screen()).getTier());
      ImageCache.mapBack.image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
      assertEquals(back[i], pixel[0] & 0xFFFFFF);
      ImageCache.town.image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
      assertEquals(town[i], pixel[0] & 0xFFFFFF);
      assertEquals(tiers[i] == 4, ImageCache.townOverlay != null);
      key(-7);
      until(() -> (screen() instanceof CatalogScreen) && (state() == 10));
    }
  }
}
