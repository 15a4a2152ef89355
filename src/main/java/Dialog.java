import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The list shown over a screen: menus, yes/no questions, the language list, and (type 3) a text
 * page. An entry whose first byte is 1 gets an on/off mark from its second byte (2 on, 3 off).
 */
public final class Dialog {
  static boolean visible = false;
  static byte[][] items;
  private static int type;
  static int cursor;
  private static boolean centred;
  private static int x;
  private static int top;
  private static int rowHeight;

  /**
   * Shows the items as a block centred on y: centred on x, or starting at x when centred is false.
   * A text page has no cursor, and its items are wrapped to 220 pixels and centred on x.
   */
  static void show(byte[][] list, int listType, int selected, boolean centre, int atX, int atY) {
    TextRenderer text = ObrBT.game.text;
    int style = text.getStyle();
    int scheme = text.colorScheme;
    text.setStyle(listType == 3 ? 1 : 0, 0);
    if (listType == 3) {
      Vector lines = new Vector();
      for (int i = 0; i < list.length; i++) {
        byte[][] wrapped = text.wrapBytes(list[i], 220, 1);
        for (int j = 0; j < wrapped.length; j++) {
          lines.addElement(wrapped[j]);
        }
      }
      list = new byte[lines.size()][];
      lines.copyInto(list);
    }
    rowHeight = text.getLineHeight();
    text.setStyle(style, scheme);
    items = list;
    type = listType;
    cursor = selected;
    centred = centre || (listType == 3);
    x = atX;
    top = atY - (rowHeight * list.length >> 1);
    visible = true;
  }

  static void draw(Graphics g) {
    TextRenderer text = ObrBT.game.text;
    text.setStyle(type == 3 ? 1 : 0, 0);
    int y = top;
    for (int i = 0; i < items.length; i++) {
      int width = text.measureWidth(items[i]);
      int left = centred ? x - (width >> 1) : x;
      if ((i == cursor) && (type != 3)) {
        g.setColor(0xE0A020);
        g.fillRoundRect(left - 4, y, width + 8, rowHeight, 8, 8);
      }
      if ((items[i].length > 1) && (items[i][0] == 1)) {
        g.setColor(0xFFFFFF);
        if (items[i][1] == 2) {
          g.fillRect(left - 18, y + (rowHeight >> 1) - 4, 9, 9);
        } else {
          g.drawRect(left - 18, y + (rowHeight >> 1) - 4, 8, 8);
        }
      }
      text.drawText(g, items[i], left, y, Graphics.TOP | Graphics.LEFT);
      y += rowHeight;
    }
  }

  /* UP and DOWN move the cursor of a shown list, round at the ends; returns the index under it. */
  static int processKey(int action) {
    if (visible && (type != 3)) {
      if (action == Canvas.UP) {
        cursor = (cursor + items.length - 1) % items.length;
      } else if (action == Canvas.DOWN) {
        cursor = (cursor + 1) % items.length;
      }
    }
    return cursor;
  }

  /* The y just below the last line. */
  static int height() {
    return top + rowHeight * items.length;
  }

  static void setSoundState(boolean on) {
    for (int i = 0; i < items.length; i++) {
      if ((items[i].length > 1) && (items[i][0] == 1)) {
        items[i][1] = on ? (byte) 2 : (byte) 3;
      }
    }
  }
}
