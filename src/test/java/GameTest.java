/*
 * Drives the game through Driver's key helpers from a fresh start and checks the menu state the
 * test reads from CatalogScreen, the entries of Dialog and the choices kept in GameProgress. Each
 * test starts its own MIDlet with start or toMainMenu, presses keys, then asserts on the state,
 * which is read under the canvas lock so it is seen only once set up. The @After stop ends the
 * MIDlet, so tests that start a second one call stop first themselves. menu turns the shown list
 * into strings for comparison.
 */
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Config;
import org.microemu.app.ui.Message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * One test for each job of the game, driven through its keys.
 */
public class GameTest extends Driver {
  /**
   * Reads Dialog's static items, so it returns whichever list Dialog.show was given last, text
   * page lines included.
   */
  private String[] menu() {
    String[] entries = new String[Dialog.items.length];
    for (int i = 0; i < entries.length; i++) {
      entries[i] = text(Dialog.items[i]);
    }
    return entries;
  }

  @Test
  public void startSequenceAsksLanguageAndSoundThenSplashLeadsToMainMenu() {
    start(JAD, "memory");
    // State 11 is the language list; FIRE on the first entry picks English (0), then FIRE on Yes
    // turns sound on, saved as 1, and the splash (9) follows.
    until(() -> state() == 11);
    assertArrayEquals(new String[] { "English", "Français", "Italiano", "Deutsch", "Español" }, menu());
    fire();
    assertEquals(12, state());
    assertArrayEquals(new String[] { "Yes", "No" }, menu());
    fire();
    assertEquals(9, state());
    assertTrue(canvas.music.enabled);
    assertEquals(0, ObrBT.game.progress.getLanguage());
    assertEquals(1, ObrBT.game.progress.getSoundFlag());
    // no key: the splash leaves by itself after two seconds
    until(() -> state() == 10);
  }

  @Test
  public void languageFollowsTheListAndTheLocale() {
    start(JAD, "memory");
    until(() -> state() == 11);
    // Down, down, up leaves the cursor on index 1, so French is chosen and the sound question
    // already shows in French.
    down();
    down();
    up();
    fire();
    assertEquals(1, ObrBT.game.progress.getLanguage());
    assertArrayEquals(new String[] { "Oui", "Non" }, menu());
    stop();
    // The second start has memory storage and no saved language, so the test expects it taken from
    // the locale: German is 3 and the language list is skipped straight to the sound question.
    System.setProperty("microedition.locale", "de-DE");
    try {
      start(JAD, "memory");
      until(() -> state() == 12);
      assertEquals(3, ObrBT.game.progress.getLanguage());
      assertEquals("Ja", string(127));
    } finally {
      System.clearProperty("microedition.locale");
    }
  }

  @Test
  public void mainMenuListsEntriesAndRepeatsHeldKeys() {
    toMainMenu(JAD);
    assertArrayEquals(new String[] { "New game", "Options", "Help", "More games", "Exit" }, menu());
    // Held keys go through handleKey: the two DOWNs move the cursor to index 2, while the held
    // FIRE chooses nothing and the state stays 10.
    canvas.keyRepeated(canvas.getKeyCode(Canvas.DOWN));
    canvas.keyRepeated(canvas.getKeyCode(Canvas.DOWN));
    canvas.keyRepeated(canvas.getKeyCode(Canvas.FIRE));
    assertEquals(2, Dialog.cursor);
    assertEquals(10, state());
  }

  @Test
  public void newGameAsksOnlyWhenAGameIsInProgress() {
    toMainMenu(JAD);
    // Clearing 1-1 sets purchaseStage to 2, which marks a game in progress and puts Continue
    // first.
    clearFirstLevel();
    assertEquals(2, GameProgress.purchaseStage);
    assertEquals("Continue", menu()[0]);
    // New game is now the second entry and asks question 31; its second answer keeps progress, its
    // first resets purchaseStage and level to a fresh game's 1 and leads to state 7.
    down();
    fire();
    assertEquals(31, state());
    down();
    fire();
    assertEquals(10, state());
    assertEquals(2, GameProgress.level);
    fire();
    fire();
    assertEquals(7, state());
    assertEquals(1, GameProgress.purchaseStage);
    assertEquals(1, GameProgress.level);
  }

  @Test
  public void continueShowsTheMessageOnceThenOpensTheMap() {
    toMainMenu(JAD);
    clearFirstLevel();
    // With unlockLevel 1, Continue shows message 24 once; closing it sets unlockLevel to 3, so the
    // next FIRE opens the map.
    GameProgress.unlockLevel = 1;
    fire();
    assertEquals(24, state());
    fire();
    assertEquals(10, state());
    assertEquals(3, GameProgress.unlockLevel);
    fire();
    until(() -> screen() instanceof LevelMapScreen);
  }

  @Test
  public void optionsToggleSoundChangeLanguageAndShowTheVersion() throws Exception {
    toMainMenu(JAD);
    // Sound was chosen off in toMainMenu, so the sound entry's mark byte starts at 3; FIRE flips
    // it to 2, turns music on and saves 1.
    down();
    fire();
    assertEquals(2, state());
    assertEquals(3, Dialog.items[0][1]);
    fire();
    assertTrue(canvas.music.enabled);
    assertEquals(2, Dialog.items[0][1]);
    assertEquals(1, ObrBT.game.progress.getSoundFlag());
    assertEquals(2, state());
    // State 16 is the language list; two DOWNs pick Italiano (2), and the options list comes back
    // already in Italian.
    down();
    fire();
    assertEquals(16, state());
    down();
    down();
    fire();
    assertEquals(2, state());
    assertEquals(2, ObrBT.game.progress.getLanguage());
    assertEquals("Italiano", menu()[1]);
    down();
    down();
    fire();
    assertEquals(17, state());
    // overlayLines is private, so it is read by reflection; its second line holds the translated
    // version text.
    Field overlay = CatalogScreen.class.getDeclaredField("overlayLines");
    overlay.setAccessible(true);
    assertEquals("Versione 1.0.0", text(((byte[][]) overlay.get(canvas.screen))[1]));
    // The right soft key (-7) backs out one level at a time: version page, options, main menu.
    key(-7);
    assertEquals(2, state());
    key(-7);
    assertEquals(10, state());
  }

  @Test
  public void helpShowsItsThreeParts() {
    toMainMenu(JAD);
    down();
    down();
    fire();
    assertEquals(3, state());
    // Help is a text page wrapped into lines, so joining them with spaces rebuilds the text in
    // which each part's heading string must appear.
    String page = String.join(" ", menu());
    assertTrue(page.contains(string(88)) && page.contains(string(125)) && page.contains(string(61)));
    key(-7);
    assertEquals(10, state());
  }

  @Test
  public void moreGamesOpensTheCatalogOnlyWhenTheJadNamesIt() throws Exception {
    final List<String> messages = new Vector<String>();
    // The emulator reports the request to open the catalog as a message, which the listener
    // collects.
    Message.addListener((level, title, text, e) -> messages.add(text));
    toMainMenu(JAD);
    down();
    down();
    down();
    fire();
    assertEquals(10, state());
    until(() -> messages.toString().contains("http://localhost/games"));
    stop();
    // A JAD without the catalog entry leaves More games out of the main menu.
    File jad = File.createTempFile("nocatalog", ".jad");
    FileWriter writer = new FileWriter(jad);
    writer.write("MIDlet-1: ObrBT, , ObrBT\nMIDlet-Name: ObrBT\nMIDlet-Vendor: ObrBT\nMIDlet-Version: 1.0.0\n");
    writer.close();
    toMainMenu(jad.getPath());
    assertArrayEquals(new String[] { "New game", "Options", "Help", "Exit" }, menu());
  }

  @Test
  public void exitEndsTheMidlet() {
    toMainMenu(JAD);
    // UP from the first entry wraps to the last, Exit.
    up();
    fire();
    assertNull(MIDletBridge.getMIDletContext(ObrBT.game));
  }

  @Test
  public void sevenHashesToggleUnlockAll() {
    toMainMenu(JAD);
    for (int i = 0; i < 7; i++) {
      key('#');
    }
    assertTrue(Flags.unlockAll);
    // Another key between runs of '#' restarts the count, so the second run of seven toggles back.
    key('0');
    for (int i = 0; i < 7; i++) {
      key('#');
    }
    assertFalse(Flags.unlockAll);
  }

  @Test
  public void choicesAreKeptOverARestart() throws Exception {
    // File storage outlives a start, so the saved record is deleted first; French and sound off
    // are then chosen, and the restart opens on the splash without asking.
    File[] suites = Config.getConfigPath().listFiles();
    for (int i = 0; (suites != null) && (i < suites.length); i++) {
      new File(suites[i], "ObrBT.rs").delete();
    }
    start(JAD, "file");
    until(() -> state() == 11);
    down();
    fire();
    down();
    fire();
    stop();
    start(JAD, "file");
    until(() -> state() == 9);
    assertEquals("Oui", string(127));
    assertFalse(canvas.music.enabled);
  }
}
