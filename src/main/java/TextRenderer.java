import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Handles loading and rendering of application text from resources.
 */
public final class TextRenderer {
 private String languageCodes = "";
 private int fontStyle;
 public int colorScheme;
 private String[] strings;
 private Font font;
 private int foreColor;
 private int backColor;
 private int outlineEnabled;
 private int spaceWidth = 0;
 private int loadedLanguage = -1;

 TextRenderer(String resourceName, MIDlet midlet) {
     // Its length, 5, sets the language count for languageCount and getLanguageNames; loadStrings maps
     // each index to a file.
     languageCodes = "EFIGS";  // One letter per supported language
     font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);  // Default font
     foreColor = 0;  // Default text color: black
     backColor = 0xFFFFFF;  // Default background: white
     outlineEnabled = 1;  // Outline enabled by default
     // Measured with this small font; wrapBytes measures it again with the font that is active.
     spaceWidth = font.charWidth(' ');
 }

 /**
  * Applies a font style and color scheme. Scheme 0 draws white text with a
  * black outline, scheme 1 the reverse.
  */
 public final void setStyle(int style, int scheme) {
     // A scheme other than 0 or 1 keeps the previous colours. A style other than 0..2 keeps the
     // previous font and outline.
     this.colorScheme = scheme;
     this.fontStyle = style;
     switch (this.colorScheme) {
     case 0:
         this.foreColor = 0xFFFFFF;
         this.backColor = 0;
         break;
     case 1:
         this.foreColor = 0;
         this.backColor = 0xFFFFFF;
         break;
     }

     switch (style) {
     case 0:
         this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
         this.outlineEnabled = 1;
         return;
     case 1:
         this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
         this.outlineEnabled = 1;
         return;
     case 2:
         this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);  // No outline
         this.outlineEnabled = 0;
         break;
     }
 }

 /**
  * Returns the current font style.
  */
 public final int getStyle() {
     return this.fontStyle;
 }

 private String readTextResource(String resourceFile) {
     StringBuffer textData = null;

     // Read file content as UTF-8 text; returns null if the resource is
     // missing.
     try {
         InputStream inputStream = this.getClass().getResourceAsStream(
                 resourceFile);
         if (inputStream == null) {
             return null;
         }

         InputStreamReader streamReader = new InputStreamReader(inputStream,
                 "UTF8");

         textData = new StringBuffer();
         int ch;
         while ((ch = streamReader.read()) > -1) {
             textData.append((char) ch);
         }
         streamReader.close();
     } catch (Exception e) {
     }

     return textData.toString();
 }

 /**
  * Loads and switches to the specified language.
  * Skips the reload if unchanged.
  */
 public final void setLanguage(int lang) {
     if (this.loadedLanguage == lang) {
         return;
     }
     this.loadedLanguage = lang;
     this.strings = loadStrings(lang);
 }

 private String[] loadStrings(int language) {
     String baseUrl = "/";
     String resourceFile = null;

     // Every value other than 1..4, including 0 and negatives, loads "/en.txt".
     switch (language) {
     case 1:
         resourceFile = baseUrl + "fr";
         break;
     case 2:
         resourceFile = baseUrl + "it";
         break;
     case 3:
         resourceFile = baseUrl + "de";
         break;
     case 4:
         resourceFile = baseUrl + "es";
         break;
     default:
         resourceFile = baseUrl + "en";
     }
     String text;
     if ((text = readTextResource(resourceFile + ".txt")) == null) {
         return null;
     }

     System.gc();

     // The table holds 128 strings; a file with more line breaks throws
     // ArrayIndexOutOfBoundsException.
     int stringCount = 128;
     String[] strings = new String[stringCount];
     int position = 0;
     int start = 0;
     for (int i = 0; i < text.length(); i++) {
         if (text.charAt(i) == '\n') {
             // Keeps the text from the character after the previous '\n' up to one before this
             // one. The character before each '\n' is dropped, as is character 0 of the file, and
             // text after the last '\n' is not stored. "Xab\r\ncd\r\n" gives "ab" and "cd".
             strings[position++] = text.substring(start + 1, i - 1);
             start = i;
         }

     }

     return strings;
 }

 /**
  * Converts a byte array to a string.
  */
 public static String toStr(byte[] byteArray) {
     return new String(byteArray);
 }

 /**
  * Loads and returns the bytes of a specific string in a given language.
  */
 public final byte[] getStringBytes(int language, int stringIndex) {
     // Reads and parses the whole file again on every call, whatever language is loaded.
     String[] strings = loadStrings(language);
     byte[] byteArray = strings[stringIndex].getBytes();
     System.gc();
     return byteArray;
 }

 /**
  * Measures the width of a byte array as if it were text.
  */
 public final int measureWidth(byte[] byteArray) {
     String string = new String(byteArray);
     return font.stringWidth(string);
 }

 /**
  * Gets the width of a single character code.
  */
 public final int charWidth(int charCode) {
     return this.font.charWidth((char) charCode);
 }

 /**
  * Gets the height of a text line based on the active font.
  */
 public final int getLineHeight() {
     return this.font.getHeight();
 }

 /**
  * Returns the current font height; the argument is ignored.
  */
 public final int lineHeightOf(int line) {
     return this.font.getHeight();
 }

 /**
  * Returns the current font height; the argument is ignored.
  */
 public final int lineHeightFor(int style) {
     return this.font.getHeight();
 }

 /**
  * Wraps a string from resources, converting to bytes.
  */
 public final byte[][] wrapString(int stringIndex, int maxWidth, int flags) {
     return wrapBytes(this.strings[stringIndex].getBytes(), maxWidth, flags);
 }

 /**
  * Gets a string from the table; index -1 returns an empty string.
  */
 public final byte[] getString(int stringIndex) {
     if (stringIndex == -1) {
         return "".getBytes();
     }
     return this.strings[stringIndex].getBytes();
 }

 /**
  * Wraps byte array for display width, handling escaped newlines, manual
  * newlines, and word wrapping.
  */
 public final byte[][] wrapBytes(byte[] byteArray, int maxWidth, int flags) {
     // Splits at an escaped backslash-n pair, at real newlines and on width overflow, up to 1000
     // lines. The last line is always added, so even empty input yields one entry.
     String string = new String(byteArray);
     int i = 0;
     int lastSpace = 0;
     int lineStart = 0;
     int wrapPoint = -1;
     int currentWidth = 0;
     int lineCount = 0;
     int maxLines = 1000;
     String[] lines = new String[maxLines];
     this.spaceWidth = charWidth(' ');
     for (; i < string.length(); i++) {
         char charCode = string.charAt(i);
         if (charCode == '\\' && i + 1 < string.length() && string.charAt(i + 1) == 'n') {
             // Escaped "\n" sequence in the text.
             lines[lineCount++] = string.substring(lineStart, i);
             i++;
             lineStart = i + 1;
             lastSpace = 0;
             currentWidth = 0;
         } else if (charCode == '\n') {
             lines[lineCount++] = string.substring(lineStart, i);
             lineStart = i + 1;
             lastSpace = 0;
             currentWidth = 0;
         } else {
             if (charCode == ' ') {
                 wrapPoint = -1;
                 lastSpace = i;
                 currentWidth += this.spaceWidth;
             } else {
                 currentWidth += charWidth(charCode);
             }
             // Wide characters mark a possible break point.
             if (charCode > 0x7ff) {
                 wrapPoint = i;
             }
             if (currentWidth > maxWidth) {
                 // A break at a space drops the space, and the next line starts after it. A break
                 // at a wide character ends the line before the character preceding it, which then
                 // starts the next line, so nothing is dropped. With neither on the line, the line
                 // ends before this character, which starts the next line.
                 if (wrapPoint > 0)
                     lastSpace = wrapPoint - 1;
                 if (lastSpace <= lineStart) {
                     lastSpace = i;
                     wrapPoint = i + 1;
                 }
                 lines[lineCount++] = string.substring(lineStart, lastSpace);
                 i = lastSpace - ((wrapPoint > 0) ? 1 : 0);
                 lineStart = lastSpace + ((wrapPoint > 0) ? 0 : 1);
                 lastSpace = 0;
                 currentWidth = 0;
                 wrapPoint = -1;
             }
         }
     }
     lines[lineCount++] = string.substring(lineStart, i);

     byte[][] output = new byte[lineCount][];
     for (i = 0; i < lineCount; i++) {
         output[i] = lines[i].getBytes();
     }
     return output;
 }

 /**
  * Replaces the first occurrence of a search string with the replacement in
  * the input byte array.
  */
 public final byte[] replaceFirst(byte[] input, byte[] searchBytes,
         byte[] replacementBytes) {
     String inputStr = new String(input);
     String searchStr = new String(searchBytes);
     String replacementStr = new String(replacementBytes);

     String resultStr = new String();
     String beforeStr = null;
     // searchBytes must occur in input; otherwise indexOf returns -1 and substring throws. All
     // conversions use the platform default encoding.
     int index = inputStr.indexOf(searchStr);
     beforeStr = inputStr.substring(0, index);
     resultStr = beforeStr + replacementStr;
     inputStr = inputStr.substring(index + searchStr.length());
     resultStr = resultStr + inputStr;
     byte[] resultBytes = resultStr.getBytes();
     return resultBytes;
 }

 /**
  * Concatenates two byte arrays.
  */
 public final byte[] concat(byte[] firstArray, byte[] secondArray) {
     int index = 0;
     byte[] resultArray = new byte[firstArray.length + secondArray.length];

     for (int i = 0; i < firstArray.length; i++) {
         resultArray[index++] = firstArray[i];
     }

     for (int i = 0; i < secondArray.length; i++) {
         resultArray[index++] = secondArray[i];
     }

     return resultArray;
 }

 /**
  * Appends a newline byte to the byte array; the second argument is ignored.
  */
 public final byte[] appendNewline(byte[] byteArray, byte newLineChar) {
     byte[] newlineArray = new byte[] { 10 };
     return concat(byteArray, newlineArray);

 }

 /**
  * Prepends a space byte to the byte array.
  */
 public final byte[] prependSpace(byte charCode, byte[] byteArray) {
     byte[] spaceArray = new byte[] { 32 };
     return concat(spaceArray, byteArray);
 }

 /**
  * Indices of strings drawn bold and horizontally centered when they appear
  * in the bottom bar.
  */
 private static final int[] boldKeys = { 85, 69, 75, 71 };

 /**
  * Draws multiple lines of text vertically with spacing, centering if
  * requested.
  */
 public final int drawLines(Graphics graphics, byte[][] lines, int x, int y,
         int flags, int spacing) {
     // Moves y up by half the block height, then draws each line top-anchored. Three 12-pixel
     // lines with spacing 0 move y up by 12.
     if ((flags & Graphics.VCENTER) == Graphics.VCENTER) {
         flags = flags & (~Graphics.VCENTER);
         int totalHeight = (lines.length - 1) * (spacing + this.font.getHeight());
         y -= totalHeight >> 1;
     }

     for (int i = 0; i < lines.length; i++) {
         // A null entry draws nothing but still takes a row. The return value is the y below the
         // last row.
         if (lines[i] != null) {
             drawText(graphics, lines[i], x, y, flags);

         }
         y += spacing + this.font.getHeight();

     }
     return y;
 }

 /**
  * Draws outlined text with optional alignment; softkey labels in the bottom
  * bar are bolded and centered.
  */
 public final void drawText(Graphics graphics, byte[] byteArray, int x, int y,
         int flags) {
     // Empty text, or text starting with a newline byte, draws nothing.
     if ((byteArray == null) || (byteArray.length < 1)
             || (byteArray[0] == 10)) {
         return;
     }

     int savedHeight = graphics.getClipHeight();
     int savedWidth = graphics.getClipWidth();
     int savedX = graphics.getClipX();
     int savedY = graphics.getClipY();

     if ((flags & Graphics.RIGHT) == Graphics.RIGHT) {
         x -= measureWidth(byteArray);
     } else if ((flags & Graphics.HCENTER) == Graphics.HCENTER) {
         x -= measureWidth(byteArray) >> 1;
     }

     if ((flags & Graphics.VCENTER) == Graphics.VCENTER) {
         y -= this.font.getHeight() >> 1;
     } else if ((flags & Graphics.BOTTOM) == Graphics.BOTTOM) {
         y -= this.font.getHeight();
     }

     boolean bold = false;
     String word;
     String line = null;
     // Only in the bottom bar: text matching one of the boldKeys strings ignores x and is centred
     // over the full 240-pixel width in a bold small font.
     if (y >= 320 - Layout.margins[2]) {
         word = new String(byteArray);
         for (int i = 0; i < boldKeys.length; i++) {
             if (word.equals(this.strings[boldKeys[i]])) {
                 x = (240 - measureWidth(byteArray)) >> 1;
                 bold = true;
                 break;
             }
         }
     }
     // Skip leading control bytes 1..3.
     for (int i = 0; i < byteArray.length; i++) {
         // If every byte is in 1..3, "*** err ***" is drawn instead.
         if ((byteArray[i] < 1) || (byteArray[i] > 3)) {
             line = new String(byteArray, i, byteArray.length - i);
             break;
         }
     }
     if (line == null) {
         line = "*** err ***";
     }

     // Widens the clip so the caller's clip cannot cut the text; it is restored after drawing.
     graphics.setClip(0, 0, 500, 500);
     if (bold) {
         graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
     } else {
         graphics.setFont(this.font);
     }

     // Eight copies at one-pixel offsets in backColor form the outline, so outlined text reaches
     // one pixel past its measured box on each side.
     switch (this.outlineEnabled) {
     case 1:
         graphics.setColor(this.backColor);
         graphics.drawString(line, x - 1, y - 1, Graphics.TOP | Graphics.LEFT);
         graphics.drawString(line, x, y - 1, Graphics.TOP | Graphics.LEFT);
         graphics.drawString(line, x + 1, y - 1, Graphics.TOP | Graphics.LEFT);

         graphics.drawString(line, x - 1, y, Graphics.TOP | Graphics.LEFT);
         graphics.drawString(line, x + 1, y, Graphics.TOP | Graphics.LEFT);

         graphics.drawString(line, x - 1, y + 1, Graphics.TOP | Graphics.LEFT);
         graphics.drawString(line, x, y + 1, Graphics.TOP | Graphics.LEFT);
         graphics.drawString(line, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
         break;
     default:
         break;
     }

     graphics.setColor(this.foreColor);
     // MIDP treats anchor 0 as TOP | LEFT, matching the outline copies.
     graphics.drawString(line, x, y, 0);

     graphics.setClip(savedX, savedY, savedWidth, savedHeight);
     //Top = 16
     //Left = 4
     //Right = 8
     //Baseline = 64
     //Bottom = 32
     //Vcenter = 2
     //Hcenter = 1

 }

 /**
  * Converts a string to bytes for processing.
  */
 public static byte[] toBytes(String str) {
     return str.getBytes();
 }

 /**
  * Returns string 32 in every supported language.
  */
 public final byte[][] getLanguageNames() {
     // Loads and parses every language file on each call.
     byte[][] names = new byte[this.languageCodes.length()][];

     for (int i = 0; i < this.languageCodes.length(); i++) {
         names[i] = getStringBytes(i, 32);

     }
     return names;
 }

 /**
  * Returns the total number of supported languages.
  */
 public final int languageCount() {
     return this.languageCodes.length();
 }

}
