/**
 * Switches shared by the screens.
 */
public final class Flags {
  // Toggled by the '#' key sequence in CatalogScreen; lets the map's cursor unlock levels.
  static boolean unlockAll = false;
}
