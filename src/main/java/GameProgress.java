import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved choices and progress, all in the one record of a RecordStore, read when the MIDlet
 * starts; and the level map's data.
 */
public final class GameProgress {
  private static final String STORE_NAME = "ObrBT";
  // Progress; these are a fresh game's values until a saved record replaces them.
  static int purchaseStage = 1;
  static int coins = 0;
  static int menuState = 0;
  static int unlockLevel = 0;
  static int world = 1;
  static int level = 1;
  static int hintState = 1;
  static int gameMode = 0;
  // Newest playable level, from world and level, and the level last chosen on the map.
  static int unlockedLevel;
  static int lastLevel;
  // Level points on the map, three stages a world.
  static final int[] levelX = { 14, 44, 74, 104, 134, 164, 194, 194, 164, 134, 104, 74, 44, 14,
      14, 44, 74, 104, 134, 164, 194, 194, 164, 134, 104, 74, 44, 14, 14, 44, 74 };
  static final int[] levelY = { 96, 96, 96, 96, 96, 96, 96, 136, 136, 136, 136, 136, 136, 136,
      176, 176, 176, 176, 176, 176, 176, 216, 216, 216, 216, 216, 216, 216, 256, 256, 256 };
  // Colours of map-back.png and town.png, and the colours that replace them in tiers 1..3.
  static final int[] mapBackBase = { 0x3C8C3C };
  static final int[][] mapBackVariants = { { 0x8CA03C }, { 0xB4945A }, { 0xDCDCE6 } };
  static final int[] townBase = { 0xA05A2C };
  static final int[][] townVariants = { { 0x8C6E46 }, { 0x6E6E78 }, { 0x46465A } };

  private byte language = -1;
  private byte sound = -1;

  GameProgress() {
    try {
      RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
      if (store.getNumRecords() > 0) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        language = in.readByte();
        sound = in.readByte();
        purchaseStage = in.readInt();
        coins = in.readInt();
        menuState = in.readInt();
        unlockLevel = in.readInt();
        world = in.readInt();
        level = in.readInt();
        hintState = in.readInt();
      }
      store.closeRecordStore();
    } catch (Exception e) {
      System.out.println("Catch read " + e.toString());
    }
  }

  private void save() {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeByte(language);
      out.writeByte(sound);
      out.writeInt(purchaseStage);
      out.writeInt(coins);
      out.writeInt(menuState);
      out.writeInt(unlockLevel);
      out.writeInt(world);
      out.writeInt(level);
      out.writeInt(hintState);
      byte[] data = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
      if (store.getNumRecords() == 0) {
        store.addRecord(data, 0, data.length);
      } else {
        store.setRecord(1, data, 0, data.length);
      }
      store.closeRecordStore();
    } catch (Exception e) {
      System.out.println("Catch save " + e.toString());
    }
  }

  /* The chosen language, -1 if none was chosen yet. */
  final byte getLanguage() {
    return language;
  }

  final void saveLanguage(byte language) {
    this.language = language;
    save();
  }

  /* The sound choice, 1 on or 0 off; -1 if none was made yet. */
  final byte getSoundFlag() {
    return sound;
  }

  final void setSoundFlag(byte on) {
    sound = on;
    save();
  }

  /* Saves the progress as it now stands. */
  final void saveProgress() {
    save();
  }

  static int worldOf(int mapLevel) {
    return (mapLevel + 2) / 3;
  }

  static int stageOf(int mapLevel) {
    return (mapLevel - 1) % 3 + 1;
  }

  /* Newest level from world and level; the last chosen one is kept within 1..unlockedLevel. */
  static void refresh() {
    unlockedLevel = (world - 1) * 3 + level;
    if ((lastLevel < 1) || (lastLevel > unlockedLevel)) {
      lastLevel = unlockedLevel;
    }
  }
}
