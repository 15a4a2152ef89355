/*
 * Runs a MIDP menu front end as an integer state machine: timed start-up states pick a language
 * and ask about sound, a splash follows, and then come the main menu, options, language list,
 * about text, exit and reset confirmations and the launch of a catalog URL. setState builds each
 * state's dialog, overlay text and soft-key labels, and keyPressed turns the dialog selection and
 * soft keys into the next setState call. update advances only the timed states 8 and 9, and paint
 * layers the prepared buffer, frame, state art, overlay and dialog. All of this shares static
 * state with Dialog, GameProgress, ImageCache and Layout, so initState must load the sprites and
 * draw the background before the first setState.
 */
import javax.microedition.lcdui.Graphics;

public final class CatalogScreen extends GameScreen
{
  /**
   * Current screen state; keyPressed, paint and update all branch on it, and setState may
   * overwrite it again inside its own switch.
   */
  private int state;
  private Canvas canvas;
  /**
   * Timestamp of the last update in the timed states, or -1 when none has been seen yet, so the
   * next update starts a fresh measurement.
   */
  private long lastTick;
  /**
   * The state saved by keyPressed before it acts, so that the sound toggle in setState (state 15)
   * can restore it.
   */
  private int previousState;
  /**
   * Wrapped text drawn over the current state by paint; setState clears it on every call, so each
   * state must rebuild its own overlay.
   */
  private byte[][] overlayLines;
  private int overlayX;
  private int overlayY;
  private int overlayAnchor;
  private int overlaySpacing;
  private int overlayStyle;
  private int overlayScheme;
  /**
   * Set to true by painting, key handling and state changes, but paint itself never reads the
   * value before overwriting it.
   */
  private boolean drawing;
  private byte[] titleText;
  private byte[] leftLabel;
  private byte[] rightLabel;
  private GameProgress progress;
  /**
   * The state the exit confirmation (state 5) returns to when the player declines.
   */
  private int returnState;
  private String catalogUrl;
  /**
   * True only when the catalog URL property is present and non-empty; it decides whether the
   * catalog entry appears in the main menu.
   */
  private boolean hasCatalog;
  /**
   * Milliseconds accumulated in the timed states; keyPressed sets it to 4000 to cut the splash
   * short.
   */
  private long pauseTimer;
  /**
   * Two bits per key are shifted in, then the key code is ORed in; -1 means no sequence is being
   * recorded.
   */
  private int cheatCode;
  private byte cheatLength;
  private static boolean pendingExit;

  /**
   * Starts in state 8, which has update resolve the language on its second tick, and reads
   * progress and the catalog URL once for the screen's lifetime.
   */
  CatalogScreen(Canvas param1, int param2)
  {
    this.canvas = null;
    this.lastTick = -1L;
    this.previousState = -1;
    this.overlayLines = null;
    this.overlayX = 0;
    this.overlayY = 0;
    this.overlayAnchor = 0;
    this.overlaySpacing = 0;
    this.overlayStyle = 0;
    this.overlayScheme = 0;
    this.drawing = false;
    this.titleText = null;
    this.leftLabel = null;
    this.rightLabel = null;
    this.cheatCode = -1;
    this.cheatLength = 0;
    this.active = true;
    this.canvas = param1;
    this.state = 8;
    this.progress = ObrBT.game.progress;
    ImageCache.load(0);
    this.catalogUrl = ObrBT.game.getAppProperty("UNITYGAMECATALOGURL");
    if ((this.catalogUrl == null) || (this.catalogUrl.equals("")))
    {
      this.hasCatalog = false;
    }
    else
    {
      this.hasCatalog = true;
    }
  }

  /**
   * Only states 8 and 9 react to time. The first call just records the timestamp. State 8 acts on
   * the next call, while state 9 waits until more than 2000 ms have passed; for example, ticks at
   * 0, 1500 and 2600 stay in state 9 until the third tick.
   */
  protected final void update(long param1)
  {
    if ((this.state == 8) || (this.state == 9))
    {
      if (this.lastTick == -1L)
      {
        this.pauseTimer = 0L;
        this.lastTick = param1;
      }
      else
      {
        this.pauseTimer += param1 - this.lastTick;
        this.lastTick = param1;
        if ((this.state != 8) && (this.pauseTimer <= 2000L))
        {
          return;
        }

        TextRenderer localTextRenderer = ObrBT.game.text;
        // Resetting lastTick lets the state entered next begin its own timing from a fresh first
        // tick.
        this.lastTick = -1L;
        int i;
        if (this.state == 8)
        {
          // The locale is only consulted when more than one language exists and none has been
          // saved; otherwise the saved language, or language 0, is applied directly.
          if ((localTextRenderer.languageCount() > 1) && (this.progress.getLanguage() == -1))
          {
            String str;
            if ((str = System.getProperty("microedition.locale")) != null)
            {
              // Maps the locale prefix to a text index: "en" gives 0, "fr" 1, "it" 2, "de" 3 and
              // "es" 4, so "de_DE" selects 3 and anything else gives -1.
              i = !str.startsWith("en") ? (str.startsWith("fr") ? 1 : str.startsWith("it") ? 2 : str.startsWith("de") ? 3 : str.startsWith("es") ? 4 : -1) : 0;
            }
            else
            {
              i = -1;
            }
            if (i < 0)
            {
              // unknown locale: let the player pick a language
              setState(11, 0);
            }
            else
            {
              ObrBT.game.text.setLanguage(i);
              this.progress.saveLanguage((byte)i);
              setState(12, 0);
            }
          }
          else
          {
            if (localTextRenderer.languageCount() == 1)
            {
              ObrBT.game.text.setLanguage(0);
              this.progress.saveLanguage((byte)0);
            }
            else if (this.progress.getLanguage() == -1)
            {
              ObrBT.game.text.setLanguage(0);
              this.progress.saveLanguage((byte)0);
            }
            else
            {
              ObrBT.game.text.setLanguage(this.progress.getLanguage());
            }
            setState(12, 0);
          }
          System.gc();
          return;
        }
        else
        {
          if (this.state == 9)
          {
            // Leaving the splash drops its image so that it can be collected; the main menu never
            // draws it.
            setState(10, 0);
            ImageCache.splash = null;
          }
        }
      }
    }
  }
  /**
   * Layers in a fixed order: the buffer made by drawBackground, the title and soft-key frame, the
   * art for the state, then overlay text and finally the dialog on top.
   */
  protected final void paint(Graphics param1) {
    this.drawing = true;
    if (this.drawing)
    {
      param1.drawImage(Canvas.buffer, 0, 0, 20);
    }

    drawFrame(param1, this.titleText, this.leftLabel, this.rightLabel);
    TextRenderer localTextRenderer;
    (localTextRenderer = ObrBT.game.text).setStyle(0, 0);

    switch (this.state) {
      case 8:
        param1.setColor(16777215);
        param1.fillRect(0, 0, 240, 320);
        break;
      case 9:
        param1.drawImage(ImageCache.splash, 0, 0, 20);
        break;
      case 10:
      case 2:
        // Both branches end the panel at 320 - margins[2]: margins[0] + (320 - margins[0] -
        // margins[2]) in the first, and 96 - margins[2] + 224 in the second. With margins 30 and
        // 40 the sum is 70, so the second branch places it at 56 with height 224.
        if (96 < Layout.margins[0] + Layout.margins[2])
        {
          ImageCache.graphics3.drawRegion(param1, 53, 38, 173, Layout.margins[0], 67, 320 - (Layout.margins[0] + Layout.margins[2]));
          ImageCache.graphics3.drawRegion(param1, 41, 62, 161, 23 + Layout.margins[0], 12, 16);
          ImageCache.graphics3.drawRegion(param1, 47, 140, 167, Layout.margins[0] + 101, 6, 19);
        }
        else
        {
          ImageCache.graphics3.drawRegion(param1, 53, 38, 173, 96 - Layout.margins[2], 67, 224);
          ImageCache.graphics3.drawRegion(param1, 41, 62, 161, 96 - Layout.margins[2] + 23, 12, 16);
          ImageCache.graphics3.drawRegion(param1, 47, 140, 167, 96 - Layout.margins[2] + 101, 6, 19);
        }
        break;
      case 24:
        localTextRenderer.setStyle(1, 0);
        byte[][] arrayOfByte = localTextRenderer.wrapBytes(localTextRenderer.getString(31), 204, 1);
        localTextRenderer.drawLines(param1, arrayOfByte, 20, Layout.margins[0] + localTextRenderer.getLineHeight(), 20, 0);
        // The shift binds after the additions, so the whole sum is halved; with contentHeight 100,
        // line height 12 and 3 wrapped lines this gives (320 - 100 + 36) >> 1 = 128.
        int j = 320 - Layout.contentHeight + localTextRenderer.getLineHeight() * arrayOfByte.length >> 1;
        localTextRenderer.setStyle(0, 0);
        localTextRenderer.drawText(param1, localTextRenderer.getString(118), 120 - (localTextRenderer.measureWidth(localTextRenderer.getString(118)) >> 1), j, 20);
        break;
    }

    if (this.overlayLines != null)
    {
      localTextRenderer.setStyle(this.overlayStyle, this.overlayScheme);
      localTextRenderer.drawLines(param1, this.overlayLines, this.overlayX, this.overlayY, this.overlayAnchor, this.overlaySpacing);
    }
    if (Dialog.visible)
    {
      Dialog.draw(param1);
    }
    this.drawing = false;
  }

  /**
   * Feeds the cheat accumulator first, then reads the dialog's selection through
   * Dialog.processKey, and then dispatches on the soft keys or the confirm action and on UP or
   * DOWN. Every transition goes through setState.
   */
  protected final void keyPressed(int param1)
  {
    // a key sequence starting with '#' toggles Flags.unlockAll
    if ((this.cheatCode == -1) && (param1 == 35))
    {
      this.cheatLength = 0;
      this.cheatCode = 0;
    }
    if (this.cheatCode != -1)
    {
      this.cheatCode <<= 2;
      this.cheatCode |= param1;
      this.cheatLength++;
      // The toggle fires only on exactly the seventh key matching the constant; any longer
      // sequence, or a value above it, resets recording.
      if ((this.cheatLength == 7) && (this.cheatCode == 180223))
      {
        Flags.unlockAll = !Flags.unlockAll;
      }
      if ((this.cheatLength > 7) || (this.cheatCode > 180223))
      {
        this.cheatLength = 0;
        this.cheatCode = -1;
      }
    }
    this.drawing = true;
    Canvas localCanvas = this.canvas;
    TextRenderer localTextRenderer = ObrBT.game.text;

    int i = Canvas.gameAction;
    int j = Dialog.processKey(Canvas.gameAction);

    // Saved before any setState call, because state 15 restores exactly this value.
    this.previousState = this.state;

    if (this.state == 9)
    {
      // Pushes the splash timer past its 2000 ms threshold, so the next update leaves the splash.
      this.pauseTimer = 4000L;
    }
    else {
      if ((param1 == -6) || (i == 8))
      {
        switch (this.state) {
          case 7:
            GameProgress.menuState = 0;
            Canvas.nextScreen = 4;
            break;
          case 2:
            if (j > 1)
            {
              storeSelection(1, j);
            }
            // The next state is 15 plus the index: 15 toggles sound, 16 opens the language list
            // and 17 the about text. With one text set there is no language entry, so index 1 is
            // the about text.
            if ((j == 1) && (localTextRenderer.languageCount() <= 1))
            {
              j++;
            }
            setState(15 + j, 0);
            break;
          case 5:
            if (j == 0)
            {
              ObrBT.game.exit();
            }
            else {
              setState(this.returnState, defaultSelection(0));
            }break;
          case 31:
            // Index 0 confirms: the saved progress is reset to its initial values and written out
            // before entering state 7.
            if (j == 0)
            {
              GameProgress.purchaseStage = 1;
              GameProgress.coins = 0;
              GameProgress.menuState = 0;
              GameProgress.unlockLevel = 0;
              GameProgress.world = 1;
              GameProgress.level = 1;
              this.progress.saveProgress();
              setState(7, 0);
            }
            else {
              setState(10, defaultSelection(0));
            }
            break;
          case 10:
            // When purchaseStage is 1, setState's menu list lacks its first entry, so incrementing
            // keeps the index equal to the target state number (1 to 5).
            storeSelection(0, j);
            if (GameProgress.purchaseStage == 1)
            {
              j++;
            }
            if (!this.hasCatalog)
            {
              if (j == 4)
              {
                setState(5, 0);
                j++;
              }

            }

            pendingExit = false;
            if (j == 5) {
              ObrBT.game.exit();
            }
            setState(j, 0);
            break;
          case 11:
            // The chosen index is both the saved language and the text set, so the labels of state
            // 12 appear in it.
            this.progress.saveLanguage((byte)j);
            localTextRenderer.setLanguage(j);
            setState(12, 0);
            break;
          case 12:
            setState(9, 0);
            // Index 0 of the sound question turns music on and starts track 0 looping; any other
            // index turns it off. The choice is persisted either way, so a later start skips the
            // question.
            if (j == 0)
            {
              localCanvas.music.enable();
              this.progress.setSoundFlag((byte)1);
              localCanvas.music.playTrack(0, true);
            }
            else {
              localCanvas.music.disable();
              this.progress.setSoundFlag((byte)0);
            }break;
          case 16:
            Dialog.visible = true;
            // Unlike the first-run list, the options language list returns to the options menu
            // with the cursor on the language entry.
            this.progress.saveLanguage((byte)j);
            localTextRenderer.setLanguage(j);
            setState(2, defaultSelection(1));
            break;
          case 24:
            setState(10, defaultSelection(0));
        }

      }
      // This soft key acts as back: submenus return to the main menu, and the start-up questions
      // and the main menu leave the application.
      if (param1 == -7)
      {
        switch (this.state)
        {
        case 2:
        case 3:
        case 31:
          setState(10, defaultSelection(0));
          break;
        case 12:
          ObrBT.game.exit();
          break;
        case 11:
          Dialog.visible = true;
          this.progress.saveLanguage((byte)j);
          localTextRenderer.setLanguage(j);
          ObrBT.game.exit();
          break;
        case 10:
            ObrBT.game.exit();
            break;
          case 5:
            setState(this.returnState, defaultSelection(0));
            break;
          case 7:
            setState(10, defaultSelection(0));
            break;
          case 17:
            setState(2, defaultSelection(2));
            // falls through
          case 16:
            setState(2, defaultSelection(1));
            break;
        }

      }

      // On UP and DOWN the titles and the hint are read in the highlighted language, so the
      // labels follow the cursor before any choice is made.
      if ((i == 1) || (i == 6))
      {
        switch (this.state)
        {
        case 16:
          Dialog.visible = true;
          this.titleText = localTextRenderer.getStringBytes(j, 52);
          this.leftLabel = localTextRenderer.getStringBytes(j, 85);
          this.rightLabel = localTextRenderer.getStringBytes(j, 3);
          this.overlayLines = new byte[][] { localTextRenderer.getStringBytes(j, 86) };
          break;
        case 11:
          Dialog.visible = true;
          this.titleText = localTextRenderer.getStringBytes(j, 52);
          this.leftLabel = localTextRenderer.getStringBytes(j, 85);
          this.rightLabel = localTextRenderer.getStringBytes(j, 34);
          this.overlayLines = new byte[][] { localTextRenderer.getStringBytes(j, 86) };
        }

      }
    }
  }

  /**
   * Records the old state, switches to the new one, and prepares that state's dialog, overlay and
   * labels. Several cases call setState again or overwrite state themselves, so the final state
   * can differ from the one requested. paramInt2 is the initial dialog selection where a case uses
   * it.
   */
  private void setState(int paramInt1, int paramInt2)
  {
    TextRenderer localTextRenderer;
    int i;
    this.overlayLines = null;
    this.drawing = true;
    localTextRenderer = ObrBT.game.text;
    i = this.state;
    this.state = paramInt1;

    switch (this.state)
    {
     case 4:
       // open the game catalog in the platform browser
       if (this.hasCatalog)
       {
         try
         {
           this.canvas.music.stopTrack(false);
           this.state = 10;
           // Under MIDP a true result means the MIDlet must exit before the platform can handle
           // the request, so the screen exits. State was already set back to 10 so that a false
           // result leaves the screen on the menu.
           if (ObrBT.game.platformRequest(this.catalogUrl))
           {
             ObrBT.game.exit();
           }
         }
         catch (java.lang.Exception localException)
         {
            System.out.println("Catch 1 " + localException.toString());
         }
       }
       break ;
    case 0:
      // Unless unlockLevel is 1, control passes to screen 4. At level 1 the notice in state 24 is
      // shown, and it sets the level to 3, so the notice appears only once.
      if (GameProgress.unlockLevel != 1)
      {
        Canvas.nextScreen = 4;
      }
      else
      {
        setState(24, 0);
      }
      break;
    case 5:
      Dialog.show(new byte[][] { localTextRenderer.getString(127), localTextRenderer.getString(70) }, 0, 0, true, 120, Layout.midY + localTextRenderer.getLineHeight());
      showOverlay(2, 120, Layout.midY - (localTextRenderer.getLineHeight() << 1), 220, 3, 0, 0, 0);
      this.titleText = localTextRenderer.getString(34);
      this.rightLabel = localTextRenderer.getString(3);
      // Reopening the confirmation from itself would make it return to itself, so in that case it
      // falls back to the main menu.
      if (i == 5)
      {
        this.returnState = 10;
      }
      else {
        this.returnState = i;
      }
      break;
    case 7:
      localTextRenderer.setStyle(1, 0);
      this.titleText = localTextRenderer.getString(99);
      showOverlay(49, 10, Layout.midY + 2, 220, 6, 0, 1, 0);
      Dialog.visible = false;
      this.leftLabel = localTextRenderer.getString(69);
      this.rightLabel = localTextRenderer.getString(3);

      break;
    case 9:
      Dialog.visible = false;
      break;
    case 10:
      int j = paramInt2;
      // Six list variants: an extra first entry appears when purchaseStage is above 1 (its text
      // depends on whether unlockLevel is 3), and the entry before the exit one appears only with
      // a catalog. keyPressed's index arithmetic depends on this order.
      if (this.hasCatalog) {
        if ((GameProgress.purchaseStage > 1) && (GameProgress.unlockLevel == 3))
        {
          Dialog.show(new byte[][] { localTextRenderer.getString(78), localTextRenderer.getString(98), localTextRenderer.getString(73), localTextRenderer.getString(41), localTextRenderer.getString(66), localTextRenderer.getString(34) }, 1, j, false, 80, Layout.midY);

        }
        else if (GameProgress.purchaseStage > 1)
        {
          Dialog.show(new byte[][] { localTextRenderer.getString(81), localTextRenderer.getString(98), localTextRenderer.getString(73), localTextRenderer.getString(41), localTextRenderer.getString(66), localTextRenderer.getString(34) }, 1, j, false, 80, Layout.midY);

        }
        else
        {
          Dialog.show(new byte[][] { localTextRenderer.getString(98), localTextRenderer.getString(73), localTextRenderer.getString(41), localTextRenderer.getString(66), localTextRenderer.getString(34) }, 1, j, false, 80, Layout.midY);

        }

      }

        else if ((GameProgress.purchaseStage > 1) && (GameProgress.unlockLevel == 3))
      {
        Dialog.show(new byte[][] { localTextRenderer.getString(78), localTextRenderer.getString(98), localTextRenderer.getString(73), localTextRenderer.getString(41), localTextRenderer.getString(34) }, 1, j, false, 80, Layout.midY);

      }
      else if (GameProgress.purchaseStage > 1)
      {
        Dialog.show(new byte[][] { localTextRenderer.getString(81), localTextRenderer.getString(98), localTextRenderer.getString(73), localTextRenderer.getString(41), localTextRenderer.getString(34) }, 1, j, false, 80, Layout.midY);

      }
      else
      {
        Dialog.show(new byte[][] { localTextRenderer.getString(98), localTextRenderer.getString(73), localTextRenderer.getString(41), localTextRenderer.getString(34) }, 1, j, false, 80, Layout.midY);

      }

      this.titleText = localTextRenderer.getString(124);
      this.leftLabel = localTextRenderer.getString(85);
      this.rightLabel = localTextRenderer.getString(34);
      break;
    case 11:
      this.drawing = true;
      // The background is redrawn into the shared buffer before the dialog opens, because paint
      // copies that buffer first.
      drawBackground(Canvas.buffer.getGraphics());

      Dialog.show(localTextRenderer.getLanguageNames(), 0, 0, true, 120, Layout.midY);
      int k = Dialog.height();

      // The hint is placed at the dialog's height and read from language 0, because no language
      // has been chosen yet.
      setOverlayParams(localTextRenderer.getStringBytes(0, 86), 120, k, 220, 17, 0, 0, 0);
      this.titleText = localTextRenderer.getStringBytes(0, 52);
      this.leftLabel = localTextRenderer.getStringBytes(0, 85);
      this.rightLabel = localTextRenderer.getStringBytes(0, 34);
      break;
    case 12:
      // A saved sound flag of 0 or more means the question was answered before, so the splash
      // follows at once and the saved choice is reapplied. Only a negative flag shows the
      // question.
      if ((j = this.progress.getSoundFlag()) >= 0)
      {
        setState(9, 0);
        if (j == 0)
        {
          this.canvas.music.disable();
          this.progress.setSoundFlag((byte)0);
        }
        else
        {
          this.canvas.music.enable();
          this.progress.setSoundFlag((byte)1);
          this.canvas.music.playTrack(0, true);
        }
      }
      else
      {
        this.drawing = true;
        drawBackground(Canvas.buffer.getGraphics());

        // The language is settled here as well, since this state can be entered without passing
        // through the locale step in update.
        if ((localTextRenderer.languageCount() <= 1) || (this.progress.getLanguage() != -1))
        {
          if (localTextRenderer.languageCount() == 1)
          {
            ObrBT.game.text.setLanguage(0);
            this.progress.saveLanguage((byte)0);
          }
          else
          {
            if (this.progress.getLanguage() == -1)
            {
              ObrBT.game.text.setLanguage(0);
              this.progress.saveLanguage((byte)0);
            }
            else
            {
              ObrBT.game.text.setLanguage(this.progress.getLanguage());
            }
          }
        }

        Dialog.show(new byte[][] { localTextRenderer.getString(127), localTextRenderer.getString(70) }, 0, 0, true, 120, Layout.midY);

        showOverlay(28, 120, Layout.midY - localTextRenderer.getLineHeight() * 3, 220, 3, 0, 0, 0);

        this.titleText = localTextRenderer.getString(97);
        this.leftLabel = localTextRenderer.getString(85);
        this.rightLabel = localTextRenderer.getString(34);

      }

      break;
    case 15:
      if (this.canvas.music.enabled)
      {
        this.canvas.music.disable();
        this.progress.setSoundFlag((byte)0);
        this.canvas.music.stopTrack(false);
      }
      else
      {
        this.canvas.music.enable();

        this.progress.setSoundFlag((byte)1);
        this.canvas.music.playTrack(0, true);
      }

      Dialog.setSoundState(this.canvas.music.enabled);

      // The toggle is not a screen of its own: the state reverts to the one saved in keyPressed,
      // normally the options menu, while Dialog redraws the sound entry.
      this.state = this.previousState;
      this.titleText = localTextRenderer.getString(73);
      this.leftLabel = localTextRenderer.getString(17);
      this.rightLabel = localTextRenderer.getString(3);
      break;
    case 17:
      // The about text has its "%" replaced by the application's version property before being
      // wrapped.
      setOverlayParams(localTextRenderer.replaceFirst(localTextRenderer.getString(25), TextRenderer.toBytes("%"), TextRenderer.toBytes(ObrBT.game.getAppProperty("MIDlet-Version"))), 120, Layout.midY, 220, 3, 0, 0, 0);

      Dialog.visible = false;
      this.titleText = localTextRenderer.getString(0);
      this.rightLabel = localTextRenderer.getString(3);
      this.leftLabel = null;
      break;
    case 16:
      // Every label here is read in the currently saved language, and the UP and DOWN handling in
      // keyPressed then switches them to the highlighted one.
      Dialog.show(localTextRenderer.getLanguageNames(), 0, this.progress.getLanguage(), true, 120, Layout.midY);

      setOverlayParams(localTextRenderer.getStringBytes(this.progress.getLanguage(), 86), 120, Dialog.height(), 220, 17, 0, 0, 0);

      this.titleText = localTextRenderer.getStringBytes(this.progress.getLanguage(), 52);
      this.leftLabel = localTextRenderer.getStringBytes(this.progress.getLanguage(), 85);
      this.rightLabel = localTextRenderer.getStringBytes(this.progress.getLanguage(), 3);
      break;

    case 24:
      Dialog.visible = false;
      this.leftLabel = localTextRenderer.getString(71);
      this.rightLabel = null;
      this.titleText = localTextRenderer.getString(123);
      GameProgress.unlockLevel = 3;
      this.progress.saveProgress();
      break;
    case 2:
      byte[][] arrayOfByte;
      // The language entry is added only when more than one language exists, matching the index
      // shift in keyPressed's options case. The sound entry is prefixed by a two-byte marker whose
      // second byte depends on whether music is on.
      if ((localTextRenderer.languageCount() > 1) && (this.state == 2))
      {
        arrayOfByte = new byte[][] { localTextRenderer.concat(new byte[] { 1, this.canvas.music.enabled ? (byte)2 : (byte)3 }, localTextRenderer.getString(97)), localTextRenderer.concat(localTextRenderer.getString(-1), localTextRenderer.getStringBytes(this.progress.getLanguage(), 32)), localTextRenderer.getString(0) };
      }
      else
      {
        arrayOfByte = new byte[][] { localTextRenderer.concat(new byte[] { 1, this.canvas.music.enabled ? (byte)2 : (byte)3 }, localTextRenderer.getString(97)), localTextRenderer.getString(0) };
      }
      this.leftLabel = localTextRenderer.getString(17);
      this.titleText = localTextRenderer.getString(73);
      this.rightLabel = localTextRenderer.getString(3);

      Dialog.show(arrayOfByte, 2, paramInt2, false, 86, Layout.midY);

      break;
    case 3:
      Dialog.visible = false;
      this.leftLabel = null;
      this.overlayLines = null;
      byte[] firstLine = localTextRenderer.appendNewline(localTextRenderer.getString(88), (byte)10);
      byte[] secondLine = localTextRenderer.appendNewline(localTextRenderer.getString(61), (byte)10);
      byte[] combinedLine = localTextRenderer.concat(localTextRenderer.appendNewline(firstLine, (byte)10), localTextRenderer.getString(125));
      // The shift applies to the whole difference, so the dialog is centred above the bottom bar;
      // with margins[2] = 40 it sits at 140.
      Dialog.show(new byte[][] { combinedLine, secondLine }, 3, 0, false, 120, 320 - Layout.margins[2] >> 1);
      this.titleText = localTextRenderer.getString(41);
      this.rightLabel = localTextRenderer.getString(3);
      break;
    case 1:
      Dialog.visible = false;
      // Any purchaseStage other than 1 means progress exists, so state 31 asks for confirmation
      // before a reset; at stage 1 the screen goes straight to state 7.
      if (GameProgress.purchaseStage != 1)
      {
        this.state = 31;


        showOverlay(74, 120, Layout.midY - (localTextRenderer.getLineHeight() << 1), 220, 3, 0, 0, 0);
        this.titleText = localTextRenderer.getString(98);
        this.rightLabel = localTextRenderer.getString(3);
        Dialog.show(new byte[][] { localTextRenderer.getString(127), localTextRenderer.getString(70) }, 0, 0, true, 120, Layout.midY + localTextRenderer.getLineHeight());
      }
      else
      {
        setState(7, 0);
      }
      break;
    }
  }

  /**
   * Once assets are loaded, only the visibility handling runs. Otherwise each sprite is loaded
   * only if still null; a load failure is printed and the screen continues. The background is then
   * drawn so that the first state's dialog appears over it.
   */
  protected final void initState(int paramInt)
  {
    if (assetsLoaded)
    {
      onVisibilityChanged(false);
      return; }
    try
    {
      if (ImageCache.tiles == null) {
        ImageCache.tiles = new Sprite("/tiles.png");
      }
      if (ImageCache.graphics3 == null) {
        ImageCache.graphics3 = new Sprite("/graphics3.png");
      }
    }
    catch (java.lang.Exception localException)
    {
      System.out.println("Catch 2 " + localException.toString());
    }

    this.drawing = true;
    drawBackground(Canvas.buffer.getGraphics());

    setState(paramInt, 0);
  }

  protected final void releaseMemory()
  {
    ImageCache.splash = null;
    System.gc();
  }

  /**
   * Draws into the given Graphics, normally the shared buffer: a fill colour, one band of tile 0,
   * an alternating band of tiles 2 and 3, a band of tile 1, and the bottom bar of height
   * margins[2].
   */
  public static void drawBackground(Graphics paramGraphics)
  {
    Sprite localSprite = ImageCache.graphics3;

    // Places the top band so the three bands sit directly above the bar; for example, margins[2] =
    // 40 and tile heights 50, 20 and 30 give 180. The value is clamped to 0 when the bands are
    // taller than the space.
    int i = 320 - Layout.margins[2] - Layout.tileHeight[0] - Layout.tileHeight[1] - Layout.tileHeight[2];
    if (i < 0) {
      i = 0;
    }

    paramGraphics.setColor(13122314);
    paramGraphics.fillRect(0, 0, 240, 320);

    Canvas.drawTiles(paramGraphics, localSprite, Layout.tileX[0], Layout.tileY[0], 0, i, 240, Layout.tileHeight[0], Layout.tileWidth[0], Layout.tileHeight[0], Layout.tileWidth[0]);

    int j = 320 - Layout.margins[2] - Layout.tileHeight[2] - Layout.tileHeight[1];
    // Each step covers one tile 2 followed by one tile 3, so the pair repeats across the 240-pixel
    // width.
    for (int k = 0; k < 240; k += Layout.tileWidth[2] + Layout.tileWidth[3])
    {
      Canvas.drawTiles(paramGraphics, localSprite, Layout.tileX[2], Layout.tileY[2], k, j, 240, Layout.tileHeight[1], Layout.tileWidth[2], Layout.tileHeight[1], Layout.tileWidth[2]);

      Canvas.drawTiles(paramGraphics, localSprite, Layout.tileX[3], Layout.tileY[3], k + Layout.tileWidth[2], j, 240, Layout.tileHeight[1], Layout.tileWidth[3], Layout.tileHeight[1], Layout.tileWidth[3]);
    }

    j += Layout.tileHeight[3];

    Canvas.drawTiles(paramGraphics, localSprite, Layout.tileX[1], Layout.tileY[1], 0, j, 240, Layout.tileHeight[1], Layout.tileWidth[1], Layout.tileHeight[1], Layout.tileWidth[1]);


    short s = (short)(320 - Layout.margins[2]);
    paramGraphics.setColor(5185794);
    paramGraphics.fillRect(-1, s, 242, Layout.margins[2]);
    paramGraphics.setColor(13717776);
    paramGraphics.drawRect(-1, s, 242, Layout.margins[2]);
  }

  /**
   * Any label passed as null is skipped. Both soft-key labels are vertically centred in the bottom
   * bar and inset by the width of the same character from either edge.
   */
  public static void drawFrame(Graphics paramGraphics, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3)
  {
    if (paramArrayOfByte1 != null) {
      Canvas.drawFrameSprite(paramGraphics, ImageCache.panel, 7, 0, 226, 0, 0, paramArrayOfByte1, 0, 1);
    }

    TextRenderer localTextRenderer = ObrBT.game.text;
    short s = (short)(320 - Layout.margins[2]);
    paramGraphics.setColor(5185794);
    paramGraphics.fillRect(0, s + 1, 240, Layout.margins[2]);
    localTextRenderer.setStyle(1, 0);
    if (paramArrayOfByte2 != null) {
      localTextRenderer.drawText(paramGraphics, paramArrayOfByte2, localTextRenderer.charWidth(54), s + (Layout.margins[2] >> 1), 6);
    }
    if (paramArrayOfByte3 != null)
      localTextRenderer.drawText(paramGraphics, paramArrayOfByte3, 240 - localTextRenderer.charWidth(54), s + (Layout.margins[2] >> 1), 10);
  }

  protected final void handleKey(int paramInt)
  {
    int i;
    // Held keys reach this screen only for UP and DOWN.
    if (((i = Canvas.gameAction) == 1) || (i == 6))
      keyPressed(paramInt);
  }

  /**
   * On false, the screen is marked for redraw, and an unfinished catalog launch (still in state 4)
   * falls back to the main menu.
   */
  public final void onVisibilityChanged(boolean paramBoolean)
  {
    super.onVisibilityChanged(paramBoolean);

    if (!paramBoolean)
    {
      this.drawing = true;
      if (this.state == 4)
      {
        setState(10, 0);
      }
    }
  }

  /**
   * Passes null so that setOverlayParams leaves the lines alone, then wraps string id paramInt1 at
   * width 220 in style paramInt7. Here paramInt5 becomes the anchor, while the spacing and scheme
   * are always 0.
   */
  private void showOverlay(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8)
  {
    setOverlayParams(null, paramInt2, paramInt3, 220, paramInt5, 0, paramInt7, 0);
    this.overlayLines = ObrBT.game.text.wrapString(paramInt1, 220, paramInt7);
  }

  /**
   * Argument order differs from the field order: paramInt4 is the anchor and paramInt5 the
   * spacing. Lines are re-wrapped only for non-null text; otherwise the lines already stored are
   * kept.
   */
  private void setOverlayParams(byte[] paramArrayOfByte, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7)
  {
    this.overlayX = paramInt1;
    this.overlayY = paramInt2;
    this.overlayAnchor = paramInt4;
    this.overlayStyle = paramInt6;
    this.overlayScheme = paramInt7;
    this.overlaySpacing = paramInt5;
    if (paramArrayOfByte != null)
      this.overlayLines = ObrBT.game.text.wrapBytes(paramArrayOfByte, paramInt3, paramInt6);
  }

  protected final int getState()
  {
    return this.state;
  }
}
