/*
 * Loads every listed MIDI resource into memory once, then plays them by index. Each playTrack call
 * first stops and frees any current player, then builds a new Player from the cached bytes, sets
 * its volume and loop count, and starts it. The fields player, volumeControl and playing hold the
 * state of the one active track, and releasePlayer resets all three.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
  /**
   * Tracks are chosen by their index in this array, and trackData holds each file's bytes at the
   * same index.
   */
  private static final String[] trackFiles = { "/Music2_Scrubble_2.mid", "/lose.mid", "/level_complete.mid", "/BombExplode.mid",
      "/Match.mid", "/crate.mid", "/drop.mid", "dangerbar.mid" };
  private VolumeControl volumeControl;
  public boolean enabled = true;
  /**
   * Filled once by the constructor. An entry stays null when its resource could not be read, and
   * playTrack then returns without doing anything.
   */
  private byte[][] trackData;
  private Player player;
  private int volume = 100;
  private boolean playing = false;

  public MusicPlayer() {
    trackData = new byte[trackFiles.length][];

    for (int i = 0; i < trackFiles.length; i++) {
      if (i < trackData.length) {
        trackData[i] = readResource(trackFiles[i]);
      }
    }
  }

  public final void enable() {
    enabled = true;
  }

  public final void disable() {
    enabled = false;
  }

  /**
   * IllegalStateException is ignored here, so the fields are always reset after a failed
   * deallocate or close.
   */
  private void releasePlayer() {
    volumeControl = null;
    playing = false;

    if (player != null) {
      try {

        player.deallocate();
        player.close();
      } catch (IllegalStateException exception) {
      }
      player = null;
      System.gc();
      try {
        Thread.sleep(50);
      } catch (Exception ignored) {
      }
    }
  }

  public final void playTrack(int index, boolean loop) {
    System.out.println("play" + index);
    // A disabled player, a negative index or an unread track returns here and leaves any current
    // playback untouched.
    if (!enabled || index < 0 || trackData[index] == null)
      return;
    System.out.println("retrun");
    // stopTrack ends with releasePlayer, so the previous player is freed before a new one is
    // created.
    stopTrack(false);
    System.out.println("stop");

    if (enabled && trackData[index] != null) {
      releasePlayer();
      try {
        ByteArrayInputStream stream = new ByteArrayInputStream(
            trackData[index]);
        System.out.println("stream");

        player = Manager.createPlayer(stream, "audio/midi");
        System.out.println("create");

        player.realize();
        System.out.println("realized");
        // realize followed by prefetch moves the player to PREFETCHED, which is the state the
        // start check below needs.
        player.prefetch();
        if (player != null) {
          if (volumeControl == null) {
            // Each new player has its own control, so the stored volume is applied again on every
            // play.
            volumeControl = (VolumeControl) player.getControl("VolumeControl");
          }
          if (volumeControl != null) {
            volumeControl.setLevel(volume);
          }

        }
        System.out.println("prefetched");

      } catch (IOException ioException) {
        releasePlayer();
      } catch (MediaException mediaException) {
        releasePlayer();
      } catch (IllegalStateException illegalStateException) {
        releasePlayer();
      }
    }
    System.out.println("prepared");

    try {

      if ((player.getState() != Player.STARTED)
          && (player.getState() != Player.UNREALIZED)) {
        // A loop count of -1 repeats the track without end, and 1 plays it once.
        if (loop)
          player.setLoopCount(-1);
        else {
          player.setLoopCount(1);
        }
      }
      if ((player.getState() == Player.PREFETCHED)
          && (player.getState() != Player.UNREALIZED)) {
        player.start();
        playing = true;
      }
    } catch (Exception e) {
      releasePlayer();
      return;
    }
  }

  public final void stopTrack(boolean flag) {
    if (playing) {

      try {
        if (player != null) {

          if (player.getState() == Player.STARTED) {

            if (player.getState() != Player.UNREALIZED) {
              // stop is called repeatedly until the player reports PREFETCHED.
              while (player.getState() != Player.PREFETCHED) {
                player.stop();
              }
            }
            playing = false;

          }
        }

      } catch (Exception e) {
        releasePlayer();

      }
    }
    // This runs whether or not a track was playing, so every call ends with no player held.
    releasePlayer();
  }

  /**
   * Reads the stream one byte at a time. Any exception leaves data null, and the constructor
   * stores that null for the track.
   */
  private byte[] readResource(String path) {
    ByteArrayOutputStream bos = null;
    InputStream is = null;

    byte[] data = null;

    try {

      is = getClass().getResourceAsStream(path);

      bos = new ByteArrayOutputStream();

      for (int val = is.read(); val >= 0; val = is.read()) {
        bos.write(val);
      }
      data = bos.toByteArray();

    } catch (Exception ignored) {
    } finally {
      try {
        if (is != null)
          is.close();
        if (bos != null)
          bos.close();
        System.gc();
      } catch (IOException ignored) {
      }

    }

    return data;
  }
}
