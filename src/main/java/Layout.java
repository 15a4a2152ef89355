/**
 * Screen layout and the regions of the images that the screens draw from.
 */
public final class Layout {
  // Heights of the title bar (0) and of the soft-key bar (2).
  static final int[] margins = { 24, 0, 24 };
  static final int contentHeight = 100;
  static final int midY = 160;
  // Backdrop tiles in graphics3.png: rows of kind 0, kinds 2 and 3 side by side, kind 1.
  static final int[] tileX = { 0, 0, 0, 20 };
  static final int[] tileY = { 0, 40, 60, 60 };
  static final int[] tileWidth = { 40, 40, 20, 20 };
  static final int[] tileHeight = { 40, 20, 20, 20 };
  // Map icon frames in the map icon sheet: 0..2 locked, 3..5 unlocked; then three cursor frames.
  static final int[] iconSrcX = { 0, 12, 24, 36, 48, 60 };
  static final int[] iconSrcY = { 0, 0, 0, 0, 0, 0 };
  static final int[] iconWidth = { 12, 12, 12, 12, 12, 12 };
  static final int[] iconHeight = { 12, 12, 12, 12, 12, 12 };
  static final int[] cursorSrcX = { 72, 80, 88 };
  static final int[] cursorSrcY = { 2, 2, 2 };
  static final int[] cursorWidth = { 8, 8, 8 };
  static final int[] cursorHeight = { 8, 8, 8 };
  // Map colours above and below the map background, one pair for each tier 0..3.
  static final int[] topColors = { 0x2E6E2E, 0x5E7E2A, 0x8A6A34, 0xA8A8B8 };
  static final int[] bottomColors = { 0x2E6E2E, 0x5E7E2A, 0x8A6A34, 0xA8A8B8 };
}
