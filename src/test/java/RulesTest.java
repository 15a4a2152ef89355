/*
 * Checks the rules below the menus on their static methods and data: text table reading, line
 * wrapping, map level arithmetic and the dialog cursor. @Before starts a fresh MIDlet so
 * ObrBT.game and its text tables exist for each test.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The rules that the jobs rest on: text tables, wrapping, map levels, the dialog cursor.
 */
public class RulesTest extends Driver {
  @Before
  public void startGame() {
    start(JAD, "memory");
  }

  @Test
  public void textTableDropsTheByteOrderMarkAndLineEnds() {
    TextRenderer text = ObrBT.game.text;
    text.setLanguage(0);
    assertEquals("About", string(0));
    assertEquals("Level ", string(53));
    // An empty entry and an index out of range both give an empty string.
    assertEquals("", string(1));
    assertEquals("", string(-1));
    assertEquals("Retour", text(text.getStringBytes(1, 3)));
  }

  @Test
  public void wrapBreaksAtSpacesEscapesNewlinesAndInLongWords() {
    TextRenderer text = ObrBT.game.text;
    // The width of "aaaa" fits four letters; a written backslash-n and a real newline both break a
    // line, and a word wider than the width is cut every four letters.
    byte[][] lines = text.wrapBytes("aaa bbb\\nc\nd".getBytes(), text.measureWidth("aaaa".getBytes()), 1);
    assertEquals(4, lines.length);
    assertArrayEquals(new String[] { "aaa", "bbb", "c", "d" },
        new String[] { text(lines[0]), text(lines[1]), text(lines[2]), text(lines[3]) });
    lines = text.wrapBytes("aaaaaaaaaa".getBytes(), text.measureWidth("aaaa".getBytes()), 1);
    assertArrayEquals(new String[] { "aaaa", "aaaa", "aa" },
        new String[] { text(lines[0]), text(lines[1]), text(lines[2]) });
  }

  @Test
  public void levelsMakeWorldsOfThreeStagesAndRefreshKeepsTheLastLevelInRange() {
    // worldOf(3) = (3 + 2) / 3 = 1 and worldOf(4) = 2; stageOf(31) = 30 % 3 + 1 = 1.
    assertEquals(1, GameProgress.worldOf(3));
    assertEquals(2, GameProgress.worldOf(4));
    assertEquals(3, GameProgress.stageOf(3));
    assertEquals(1, GameProgress.stageOf(31));
    // World 2, level 3 gives unlockedLevel 6; lastLevel 9 is out of range and becomes 6, while 2
    // is kept.
    GameProgress.world = 2;
    GameProgress.level = 3;
    GameProgress.lastLevel = 9;
    GameProgress.refresh();
    assertEquals(6, GameProgress.unlockedLevel);
    assertEquals(6, GameProgress.lastLevel);
    GameProgress.lastLevel = 2;
    GameProgress.refresh();
    assertEquals(2, GameProgress.lastLevel);
  }

  @Test
  public void dialogCursorWrapsRoundAndATextPageHasNone() {
    byte[][] items = { "a".getBytes(), "b".getBytes(), "c".getBytes() };
    Dialog.show(items, 0, 0, true, 120, 160);
    // With three items, UP from 0 wraps to (0 + 3 - 1) % 3 = 2, and DOWN from 2 wraps to 0.
    assertEquals(2, Dialog.processKey(Canvas.UP));
    assertEquals(0, Dialog.processKey(Canvas.DOWN));
    // A text page (type 3) ignores the keys, so the cursor stays 0.
    Dialog.show(items, 3, 0, false, 120, 160);
    assertEquals(0, Dialog.processKey(Canvas.DOWN));
  }
}
