/*
 * Runs one picture stage of a quiz game on a 2 by 3 grid of covered cells laid over a picture. The
 * player opens a cell, answers its question through QuizCanvas and AnswerBox within a per-question
 * countdown, and may guess the whole picture from a pop-up menu. Key and pointer handlers move the
 * selection and switch phase between the grid (0) and an open question (1). A thread started by
 * the constructor ticks ChoiceCanvas.secondsLeft and turns a time-out into a wrong answer. Answers
 * return through AnswerStore and MainMenu flags, which paint reads on the next repaint; leaving
 * from the menu or after a win nulls the static images and screens before switching state.
 */
package Welcome;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;

import unnamed.ImageCache;
import unnamed.ImageInfoStore;
import unnamed.ImageRecordLoader;
import unnamed.SmsSender;
import unnamed.Static;

/**
 * The instance is also the Runnable of its own timer thread, so run, off the event thread,
 * resolves cells and calls repaint while the key and pointer handlers change the same fields.
 */
public final class ChallengeCanvas extends Canvas
  implements Runnable
{
  /**
   * Selected column, set only to 1 or 2 by the left/right handlers and by pointer hits.
   */
  private int selCol = 1;
  /**
   * Selected row, held within 1 to 3 by the up/down handlers, which stop at the edges instead of
   * wrapping.
   */
  private int selRow = 1;
  /**
   * 0 while the grid is shown, 1 while a question is open; volatile because the timer thread polls
   * it to start and stop its countdown.
   */
  private volatile int phase = 0;
  /**
   * Highlighted pop-up menu item, 1 to 4 from top to bottom, wrapping in both directions; opening
   * the menu resets it to 1.
   */
  private int menuIndex = 1;
  /**
   * True while the pop-up menu over the grid shows; it blocks cell movement and changes what OK
   * and select do.
   */
  private boolean menuOpen = false;

  // set when the hint was shown for the current cell; halves the reward
  private boolean hintPending = false;

  /**
   * Passed to every QuizCanvas created for a cell; set to 50 alongside the shared countdown.
   */
  private int timeLimit;

  /**
   * Set once a cell is resolved either way, whether right, wrong or timed out; all six set lets OK
   * leave the stage. The digits give column then row.
   */
  private boolean solved11;
  private boolean solved21;
  private boolean solved12;
  private boolean solved22;
  private boolean solved13;
  private boolean solved23;

  /**
   * Set together with solved when a cell is lost. A cell that is solved but not failed was
   * answered right, which unlocks the whole-picture guess and leaves that part of the picture
   * uncovered.
   */
  private boolean failed11;
  private boolean failed21;
  private boolean failed12;
  private boolean failed22;
  private boolean failed13;
  private boolean failed23;

  /**
   * True while the cell can still be opened as a question; cleared whenever the cell is resolved,
   * so a resolved cell never reopens.
   */
  private boolean open11;
  private boolean open21;
  private boolean open12;
  private boolean open22;
  private boolean open13;
  private boolean open23;

  /**
   * Whole-picture answers read from ImageInfoStore in the constructor; a guess equal to either
   * one, ignoring case, wins the stage.
   */
  private static String answerOne;
  private static String answerTwo;
  /**
   * Third field read from the same record (getDate), handed to HintImageCanvas from the pop-up
   * menu.
   */
  private static String hintText;

  /**
   * Set when the whole picture is guessed; from then on paint skips the grid, and the menu, OK and
   * select keys leave the stage.
   */
  private boolean finished;
  /**
   * Loop condition of run; clearing it is how the exit paths stop the timer thread.
   */
  private volatile boolean running;

  /**
   * The stage picture. Its size sets the cell size and every grid coordinate in paint and
   * pointerPressed, and a null value at paint time sends the display to menuScreen.
   */
  private static Image background;
  private static Image buttonNormal;
  private static Image buttonHover;
  private static Image buttonFail;
  /**
   * Off-screen image of the canvas size; paint draws into it and copies it to the screen at the
   * end.
   */
  private static Image backBuffer;
  /**
   * Life icon, drawn once for each remaining MainMenu.lives.
   */
  private static Image allowIcon;

  /**
   * Cells lost so far, raised by time-outs and wrong answers; when it reaches 6, paint ends the
   * game.
   */
  private int wrongCount;
  /**
   * Last key code after KeyCodeMapper translation; keyPressed switches on it.
   */
  private int keyAction;

  private Start app;

  /**
   * Screen shown when the picture did not load or is gone at paint time.
   */
  private static DownloadErrorScreen menuScreen;

  private static ImageInfoStore dataStore;

  /**
   * Shown after each correct cell with the question's hint text and the current points.
   */
  private static AnswerFeedbackCanvas scoreScreen;
  /**
   * The open question. A new one is made each time a cell opens, and paint hands the frame to it
   * while phase is 1; the up key also reads its smallFont to bound scrolling.
   */
  private static QuizCanvas battle;

  /**
   * Runs once when the class loads: calls Static.regClass with 4, then cinitclone, whose body is
   * empty.
   */
  static
  {
    Static.regClass(4);
    cinitclone();
  }

  /**
   * Sets up one stage: frees other screens' data, loads the picture and its answers, scales the
   * images to the screen, and starts the timer thread. The thread starts even when loading failed;
   * with running already false its loop exits at once.
   */
  public ChallengeCanvas(Start appRef, int timeoutSeconds)
  {
    this.solved11 = false;
    this.solved21 = false;
    this.solved12 = false;
    this.solved22 = false;
    this.solved13 = false;
    this.solved23 = false;

    this.failed11 = false;
    this.failed21 = false;
    this.failed12 = false;
    this.failed22 = false;
    this.failed13 = false;
    this.failed23 = false;

    this.open11 = true;
    this.open21 = true;
    this.open12 = true;
    this.open22 = true;
    this.open13 = true;
    this.open23 = true;

    this.finished = false;
    this.running = true;

    setFullScreenMode(true);
    // The countdown is a ChoiceCanvas static that run decrements once per second while a question
    // is open.
    ChoiceCanvas.secondsLeft = 50;

    // Other screens' images are dropped before this stage allocates its own, lowering the memory
    // held at once.
    releaseGameData();

    this.timeLimit = 50;
    this.app = appRef;

    System.out.println("Tang toc");
    try
    {
      // A failed load only prints, and allowIcon keeps its previous value.
      allowIcon = Image.createImage("/imgs/allow.png");
    }
    catch (IOException e)
    {
      System.out.println("Tang toc : init image");
    }

    QuizCanvas.questionIndex = 0;

    scoreScreen = new AnswerFeedbackCanvas(appRef);
    // Sized to the canvas at construction; paint draws into it but never recreates it.
    backBuffer = Image.createImage(getWidth(), getHeight());

    menuScreen = new DownloadErrorScreen(appRef);
    try
    {
      // Index 6 of MainMenu.speedPictureIds picks this stage's picture, and the same id loads the
      // record whose fields become the two accepted answers and the hint. A NullPointerException
      // switches the display to a fresh DownloadErrorScreen but construction goes on.
      background = ImageRecordLoader.loadImage(MainMenu.speedPictureIds[6]);

      ImageInfoStore.loadRecord(MainMenu.speedPictureIds[6]);
      answerOne = ImageInfoStore.getName();
      answerTwo = ImageInfoStore.getOwner();
      hintText = ImageInfoStore.getDate();
    }
    catch (NullPointerException e)
    {
      appRef.getDis().setCurrent(new DownloadErrorScreen(appRef));
    }

    if (background != null)
    {
      // The picture is capped at half the screen height so the grid and labels fit; on a
      // 320-pixel-high screen a taller picture is requested at 160 by 160.
      if (background.getHeight() > getHeight() / 2)
      {
        background = SmsSender.scaleImage(background, getHeight() / 2, getHeight() / 2);
      }

      try
      {
        // Each button covers one cell: half the picture's width by a third of its height, so a 160
        // by 160 picture gives 80 by 53 buttons. A failure only prints and keeps the previous
        // images.
        buttonNormal = SmsSender.scaleImage(Image.createImage("/imgs/q_nomal.png"), background.getWidth() / 2, background.getHeight() / 3);
        buttonHover = SmsSender.scaleImage(Image.createImage("/imgs/q_hover.png"), background.getWidth() / 2, background.getHeight() / 3);
        buttonFail = SmsSender.scaleImage(Image.createImage("/imgs/q_fail.png"), background.getWidth() / 2, background.getHeight() / 3);
      }
      catch (Exception e)
      {
        System.out.println("DrwImage : createScaledImage");
      }
    }
    else
    {
      // Without a picture the grid cannot be laid out, so the timer is disabled and menuScreen is
      // shown instead.
      this.running = false;
      appRef.getDis().setCurrent(menuScreen);
    }

    new Thread(this).start();
  }

  // counts down the time for the open question once per second
  public final void run()
  {
    // seconds is the next whole-second mark to charge, tickState and timeUp gate the time-out, and
    // resetClock restarts the clock on the first pass of each question.
    int seconds = 1;
    int tickState = 1;
    int timeUp = 0;

    Alert localAlert = null;
    long start = 0L;
    int resetClock = 1;
    while (this.running)
    {
      // While the grid shows, the clock is re-armed, so each opened question counts from its own
      // start.
      if (this.phase == 0)
      {
        seconds = 1;
        resetClock = 1;
        continue;
      }

      if (resetClock != 0)
      {
        start = System.currentTimeMillis();
        resetClock = 0;
      }
      long now = System.currentTimeMillis();

      // Ticks once per whole second measured from the question's start. seconds counts the
      // seconds already charged: after 3.2 s, seconds has reached 4 and the countdown has dropped
      // by 3, with no drift from loop timing.
      if (now - start >= 1000 * seconds)
      {
        // Starting from 50, the 50th tick brings the countdown to 0 and the 51st finds it already
        // 0 and raises timeUp, so the time-out lands about 51 seconds after the question opened.
        if (ChoiceCanvas.secondsLeft > 0)
        {
          ChoiceCanvas.secondsLeft -= 1;
          tickState = 1;
          repaint();
        }
        else
        {
          timeUp = 1;
        }
        seconds += 1;
      }
      // tickState is 1 only after a decrement and is set to 2 here. The time-out is therefore
      // handled once each time the countdown reaches zero, not on every loop pass.
      if ((timeUp != 0) && (tickState == 1) && (ChoiceCanvas.secondsLeft == 0))
      {
        (localAlert = new Alert("", "Hết thời gian", null, AlertType.INFO)).setTimeout(1000);

        // Passing this as the next displayable shows the one-second alert and then returns to this
        // canvas; the stored answer is emptied so nothing typed for this question carries over.
        this.app.getDis().setCurrent(localAlert, this);
        AnswerStore.setAnswer("");

        tickState = 2;
        timeUp = 0;

        // A timed-out cell counts as a wrong answer. It is resolved, closed and failed, and
        // wrongCount rises; six losses end the game in paint.
        if ((this.selCol == 1) && (this.selRow == 1))
        {
          this.solved11 = true;
          this.open11 = false;
          this.failed11 = true;
          this.wrongCount += 1;
        }
        if ((this.selCol == 2) && (this.selRow == 1))
        {
          this.solved21 = true;
          this.open21 = false;
          this.failed21 = true;
          this.wrongCount += 1;
        }
        if ((this.selCol == 1) && (this.selRow == 2))
        {
          this.solved12 = true;
          this.open12 = false;
          this.failed12 = true;
          this.wrongCount += 1;
        }
        if ((this.selCol == 2) && (this.selRow == 2))
        {
          this.solved22 = true;
          this.open22 = false;
          this.failed22 = true;
          this.wrongCount += 1;
        }
        if ((this.selCol == 1) & (this.selRow == 3))
        {
          this.solved13 = true;
          this.open13 = false;
          this.failed13 = true;
          this.wrongCount += 1;
        }
        if ((this.selCol == 2) && (this.selRow == 3))
        {
          this.solved23 = true;
          this.open23 = false;
          this.failed23 = true;
          this.wrongCount += 1;
        }
        // Back in phase 0, the loop re-arms on its next pass and stops counting, and the repaint
        // shows the cell's fail image.
        this.menuOpen = false;
        this.hintPending = false;
        this.phase = 0;
        repaint();
      }
    }
  }

  /**
   * Runs on each repaint: first acts on answers that other screens flagged through MainMenu, then
   * draws the grid, the open question, or nothing new when the game is over, into the back buffer,
   * and copies that to the screen.
   */
  protected final void paint(Graphics paramGraphics)
  {
    // MainMenu.finished flags a cell answer waiting to be judged; checkAnswer scores it and
    // requests its own repaint, so this frame draws nothing.
    if (MainMenu.finished)
    {
      checkAnswer();
      return;
    }
    // paramGraphics is reused for drawing into the back buffer
    Graphics screenGraphics = paramGraphics;
    Alert localAlert1;
    // MainMenu.active marks a pending whole-picture guess from the pop-up menu; it is cleared
    // after one check, so each guess is judged once.
    if (MainMenu.active)
    {
      String str;
      
      // Either stored answer is accepted, ignoring case. A wrong guess costs one MainMenu.lives,
      // and at 0 the score goes to ScoreSaveCanvas.
      if ((!((str = AnswerStore.getAnswer()).equalsIgnoreCase(answerOne))) && (!str.equalsIgnoreCase(answerTwo))) {
          (localAlert1 = new Alert("", "Chưa chính xác", null, AlertType.INFO)).setTimeout(1000);
          this.app.getDis().setCurrent(localAlert1);
          MainMenu.lives--;
          AnswerStore.setAnswer("");
          if (MainMenu.lives == 0) {
              this.running = false;
              (localAlert1 = new Alert("Game Over", "Bạn đã thua !", null, AlertType.INFO)).setTimeout(Alert.FOREVER);
              // With Alert.FOREVER the alert stays until dismissed, and then the
              // score screen follows.
              this.app.getDis().setCurrent(localAlert1, new ScoreSaveCanvas(this.app, true, MainMenu.points));
          }
      } else {
          // A win sets finished, adds 20 points and draws a congratulation frame with the picture
          // and score into the back buffer. Because finished is now set, the grid code below is
          // skipped and this frame is what reaches the screen.
          this.finished = true;
          MainMenu.points += 20;
          AnswerStore.setAnswer("");
          ChallengeCanvas challenge = this;
          (localAlert1 = new Alert("Chúc mừng", "Bạn đã vượt qua màn Tăng tốc .Chọn Tiếp tục để sang màn Về đích", null, AlertType.INFO)).setTimeout(Alert.FOREVER);
          challenge.app.getDis().setCurrent(localAlert1);
          paramGraphics = backBuffer.getGraphics();
          Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
          paramGraphics.setFont(font);
          paramGraphics.setColor(0);
          paramGraphics.fillRect(0, 0, challenge.getWidth(), challenge.getHeight());
          paramGraphics.setColor(15396362);
          paramGraphics.fillRect(5, 5, challenge.getWidth() - 10, challenge.getHeight() - font.getHeight() - 12);
          paramGraphics.setColor(14511872);
          paramGraphics.fillRect(0, challenge.getHeight() - font.getHeight() - 2, challenge.getWidth(), font.getHeight() + 2);
          paramGraphics.setColor(16777215);
          paramGraphics.drawLine(0, challenge.getHeight() - font.getHeight() - 2, challenge.getWidth(), challenge.getHeight() - font.getHeight() - 2);
          paramGraphics.drawString("Tiếp tục", challenge.getWidth() - 1, challenge.getHeight() - 1, 40);
          paramGraphics.drawString("Thoát", 1, challenge.getHeight() - 1, 36);
          paramGraphics.setColor(0);
          paramGraphics.drawString("Congratulation !", challenge.getWidth() / 2, 10, 17);
          paramGraphics.drawImage(background, challenge.getWidth() / 2, 15 + font.getHeight(), 17);
          paramGraphics.setColor(255, 0, 0);
          paramGraphics.drawString("Điểm số của bạn " + String.valueOf(MainMenu.points), challenge.getWidth() / 2, 20 + font.getHeight() + background.getHeight(), 17);
      }
      MainMenu.active = false;
    }
    if (!this.finished) {
        // Six lost cells drop the stage images and end the game, with ScoreSaveCanvas following
        // the alert at the current points. Nothing new is drawn, so the previous back buffer frame
        // is copied.
        if (this.wrongCount == 6) {
            background = null;
            buttonHover = null;
            buttonNormal = null;
            buttonFail = null;
            System.gc();
            (localAlert1 = new Alert("Game Over", "Bạn đã thua !", null, AlertType.INFO)).setTimeout(Alert.FOREVER);
            this.running = false;
            this.app.getDis().setCurrent(localAlert1, new ScoreSaveCanvas(this.app, true, MainMenu.points));
        }
        else if (background != null) {
            // MainMenu.visible is a second signal that a cell answer is waiting; it goes to
            // checkAnswer like finished does, but this frame still copies the old back buffer.
            if (MainMenu.visible) checkAnswer();
            else {
                ChallengeCanvas challenge = this;
                (paramGraphics = backBuffer.getGraphics()).setColor(15785910);
                paramGraphics.fillRect(0, 0, challenge.getWidth(), challenge.getHeight());
                // Phase 0 draws the grid; phase 1 hands the whole buffer to the open question.
                if (challenge.phase == 0) {
                    paramGraphics.setColor(16314331);
                    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                    paramGraphics.setFont(font);
                    // Two label boxes above the picture hold the stage label and the score, each
                    // half the picture width minus 3 pixels, leaving a 6-pixel gap at the screen
                    // centre.
                    paramGraphics.fillRoundRect((challenge.getWidth() - background.getWidth()) / 2, (challenge.getHeight() - background.getHeight()) / 2 - 25 - font.getHeight(), background.getWidth() / 2 - 3, font.getHeight() + 10, 5, 5);
                    paramGraphics.fillRoundRect(challenge.getWidth() / 2 + 3, (challenge.getHeight() - background.getHeight()) / 2 - 25 - font.getHeight(), background.getWidth() / 2 - 3, font.getHeight() + 10, 5, 5);
                    paramGraphics.setColor(0);
                    paramGraphics.drawString("BÀI 3", challenge.getWidth() / 2 - background.getWidth() / 4, (challenge.getHeight() - background.getHeight()) / 2 - 22, 65);
                    paramGraphics.drawString(String.valueOf(MainMenu.points), challenge.getWidth() / 2 + background.getWidth() / 4, (challenge.getHeight() - background.getHeight()) / 2 - 22, 65);
                    paramGraphics.setColor(16170293);
                    // Frame extending 10 pixels past the picture on every side, drawn behind it.
                    paramGraphics.fillRoundRect((challenge.getWidth() - background.getWidth()) / 2 - 10, (challenge.getHeight() - background.getHeight()) / 2 - 10, background.getWidth() + 20, background.getHeight() + 20, 5, 5);
                    paramGraphics.setColor(11563295);
                    Font font1 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                    paramGraphics.setFont(font1);
                    paramGraphics.fillRect(0, challenge.getHeight() - font1.getHeight() - 4, challenge.getWidth(), font1.getHeight() + 4);
                    paramGraphics.setColor(16777215);
                    paramGraphics.drawLine(0, challenge.getHeight() - font1.getHeight() - 4, challenge.getWidth(), challenge.getHeight() - font1.getHeight() - 4);
                    paramGraphics.drawString("Menu", 1, challenge.getHeight() - 2, 36);
                    // The right soft key label changes once all six cells are resolved and the
                    // menu is closed, the same condition under which OK leaves the stage.
                    if ((challenge.solved11) && (challenge.solved21) && (challenge.solved12) && (challenge.solved22) && (challenge.solved13) && (challenge.solved23) && (!challenge.menuOpen)) paramGraphics.drawString("Bỏ qua", challenge.getWidth() - 1, challenge.getHeight() - 2, 40);
                    else paramGraphics.drawString("Chọn", challenge.getWidth() - 1, challenge.getHeight() - 2, 40);
                 // MainMenu.lives is drawn as one to three icons under the picture. Any other
                 // value draws none.
                 if (MainMenu.lives == 3) {
                   paramGraphics.drawImage(allowIcon, challenge.getWidth() / 2, (challenge.getHeight() + background.getHeight()) / 2 + 11, 17);
                   paramGraphics.drawImage(allowIcon, challenge.getWidth() / 2 - allowIcon.getWidth() - 2, (challenge.getHeight() + background.getHeight()) / 2 + 11, 17);
                   paramGraphics.drawImage(allowIcon, challenge.getWidth() / 2 + allowIcon.getWidth() + 2, (challenge.getHeight() + background.getHeight()) / 2 + 11, 17);
                 }
                 else if (MainMenu.lives == 2) {
                   paramGraphics.drawImage(allowIcon, challenge.getWidth() / 2, (challenge.getHeight() + background.getHeight()) / 2 + 11, 17);
                   paramGraphics.drawImage(allowIcon, challenge.getWidth() / 2 - allowIcon.getWidth() - 2, (challenge.getHeight() + background.getHeight()) / 2 + 11, 17);
                 }
                 else if (MainMenu.lives == 1) {
                   // With one life the single icon sits at the left position, not at the centre.
                   paramGraphics.drawImage(allowIcon, challenge.getWidth() / 2 - allowIcon.getWidth() - 2, (challenge.getHeight() + background.getHeight()) / 2 + 11, 17);
                 }
                    // The picture is drawn centred on the screen, then each unresolved cell is
                    // covered by a button image and each lost cell by the fail image, so only
                    // correctly answered cells show the picture beneath.
                    paramGraphics.drawImage(background, challenge.getWidth() / 2, challenge.getHeight() / 2, 3);
                    // Columns start at (W-bw)/2 and W/2, rows at (H-bh)/2, H/2-bh/6 and H/2+bh/6;
                    // with H=320 and bh=160 the row tops are 80, 134 and 186.
                    if (!challenge.solved11) paramGraphics.drawImage(buttonNormal, (challenge.getWidth() - background.getWidth()) / 2, (challenge.getHeight() - background.getHeight()) / 2, 20);
                    if (challenge.failed11) paramGraphics.drawImage(buttonFail, (challenge.getWidth() - background.getWidth()) / 2, (challenge.getHeight() - background.getHeight()) / 2, 20);
                    paramGraphics.setColor(14528924);
                    // The selected cell gets the hover image while still covered, and an outline
                    // inset by 1 pixel in every case, so the cursor stays visible on resolved
                    // cells too.
                    if ((challenge.selCol == 1) && (challenge.selRow == 1)) {
                        if (!challenge.solved11) paramGraphics.drawImage(buttonHover, (challenge.getWidth() - background.getWidth()) / 2, (challenge.getHeight() - background.getHeight()) / 2, 20);
                            paramGraphics.setColor(15546424);
                            paramGraphics.drawRect((challenge.getWidth() - background.getWidth()) / 2 + 1, (challenge.getHeight() - background.getHeight()) / 2 + 1, background.getWidth() / 2 - 2, background.getHeight() / 3 - 2);
                            paramGraphics.setColor(13728595);
                        }
                    if (!challenge.solved21) paramGraphics.drawImage(buttonNormal, challenge.getWidth() / 2, (challenge.getHeight() - background.getHeight()) / 2, 20);
                    if (challenge.failed21) paramGraphics.drawImage(buttonFail, challenge.getWidth() / 2, (challenge.getHeight() - background.getHeight()) / 2, 20);
                    paramGraphics.setColor(14528924);
                    if ((challenge.selCol == 2) && (challenge.selRow == 1)) {
                        if (!challenge.solved21) paramGraphics.drawImage(buttonHover, challenge.getWidth() / 2, (challenge.getHeight() - background.getHeight()) / 2, 20);
                            paramGraphics.setColor(15546424);
                            paramGraphics.drawRect(challenge.getWidth() / 2 + 1, (challenge.getHeight() - background.getHeight()) / 2 + 1, background.getWidth() / 2 - 2, background.getHeight() / 3 - 2);
                            paramGraphics.setColor(13728595);
                    }
                    if (!challenge.solved12) paramGraphics.drawImage(buttonNormal, (challenge.getWidth() - background.getWidth()) / 2, challenge.getHeight() / 2 - background.getHeight() / 6, 20);
                    if (challenge.failed12) paramGraphics.drawImage(buttonFail, (challenge.getWidth() - background.getWidth()) / 2, challenge.getHeight() / 2 - background.getHeight() / 6, 20);
                    paramGraphics.setColor(14528924);
                    if ((challenge.selCol == 1) && (challenge.selRow == 2)) {
                        if (!challenge.solved12) paramGraphics.drawImage(buttonHover, (challenge.getWidth() - background.getWidth()) / 2, challenge.getHeight() / 2 - background.getHeight() / 6, 20);
                            paramGraphics.setColor(15546424);
                            paramGraphics.drawRect((challenge.getWidth() - background.getWidth()) / 2 + 1, challenge.getHeight() / 2 - background.getHeight() / 6 + 1, background.getWidth() / 2 - 2, background.getHeight() / 3 - 2);
                            paramGraphics.setColor(13728595);
                    }
                    if (!challenge.solved22) paramGraphics.drawImage(buttonNormal, challenge.getWidth() / 2, challenge.getHeight() / 2 - background.getHeight() / 6, 20);
                    if (challenge.failed22) paramGraphics.drawImage(buttonFail, challenge.getWidth() / 2, challenge.getHeight() / 2 - background.getHeight() / 6, 20);
                    paramGraphics.setColor(14528924);
                    if ((challenge.selCol == 2) && (challenge.selRow == 2)) {
                        if (!challenge.solved22) paramGraphics.drawImage(buttonHover, challenge.getWidth() / 2, challenge.getHeight() / 2 - background.getHeight() / 6, 20);
                            paramGraphics.setColor(15546424);
                            paramGraphics.drawRect(challenge.getWidth() / 2 + 1, challenge.getHeight() / 2 - background.getHeight() / 6 + 1, background.getWidth() / 2 - 2, background.getHeight() / 3 - 2);
                            paramGraphics.setColor(13728595);
                    }
                    if (!challenge.solved13) paramGraphics.drawImage(buttonNormal, (challenge.getWidth() - background.getWidth()) / 2, challenge.getHeight() / 2 + background.getHeight() / 6, 20);
                    if (challenge.failed13) paramGraphics.drawImage(buttonFail, (challenge.getWidth() - background.getWidth()) / 2, challenge.getHeight() / 2 + background.getHeight() / 6, 20);
                    paramGraphics.setColor(14528924);
                    if ((challenge.selCol == 1) && (challenge.selRow == 3)) {
                        if (!challenge.solved13) paramGraphics.drawImage(buttonHover, (challenge.getWidth() - background.getWidth()) / 2, challenge.getHeight() / 2 + background.getHeight() / 6, 20);
                            paramGraphics.setColor(15546424);
                            paramGraphics.drawRect((challenge.getWidth() - background.getWidth()) / 2 + 1, challenge.getHeight() / 2 + background.getHeight() / 6 + 1, background.getWidth() / 2 - 2, background.getHeight() / 3 - 2);
                            paramGraphics.setColor(13728595);
                        }
                    if (!challenge.solved23) paramGraphics.drawImage(buttonNormal, challenge.getWidth() / 2, challenge.getHeight() / 2 + background.getHeight() / 6, 20);
                    if (challenge.failed23) paramGraphics.drawImage(buttonFail, challenge.getWidth() / 2, challenge.getHeight() / 2 + background.getHeight() / 6, 20);
                    paramGraphics.setColor(14528924);
                    if ((challenge.selCol == 2) && (challenge.selRow == 3)) {
                        if (!challenge.solved23) paramGraphics.drawImage(buttonHover, challenge.getWidth() / 2, challenge.getHeight() / 2 + background.getHeight() / 6, 20);
                            paramGraphics.setColor(15546424);
                            paramGraphics.drawRect(challenge.getWidth() / 2 + 1, challenge.getHeight() / 2 + background.getHeight() / 6 + 1, background.getWidth() / 2 - 2, background.getHeight() / 3 - 2);
                            paramGraphics.setColor(13728595);
                        }
                    String bigImageLabel = "Giải hình lớn";
                    String hintLabel = "Gợi ý";
                    String saveLabel = "Lưu điểm";
                    String exitLabel = "Thoát";
                    // The pop-up sits at the bottom-left, as wide as the longest label plus 10,
                    // with four rows fh+2 apart; the highlighted row is filled before the text is
                    // drawn over it.
                    if (challenge.menuOpen) {
                        Font defaultFont = Font.getDefaultFont();
                        paramGraphics.setColor(0);
                        paramGraphics.drawRect(0, challenge.getHeight() - 5 * defaultFont.getHeight() - 12, defaultFont.stringWidth(bigImageLabel) + 10, 4 * defaultFont.getHeight() + 10);
                        paramGraphics.setColor(15785985);
                        paramGraphics.fillRect(1, challenge.getHeight() - 5 * defaultFont.getHeight() - 12 + 1, defaultFont.stringWidth(bigImageLabel) + 9, 4 * defaultFont.getHeight() + 8);

                        // Item k's highlight starts at H-(6-k)*fh-(14-2k)+1; with fh=14 and H=320
                        // that gives 239, 255, 271 and 287, the same bands pointerPressed tests.
                        if (challenge.menuIndex == 1) {
                            paramGraphics.setColor(4321281);
                            paramGraphics.fillRect(1, challenge.getHeight() - 5 * defaultFont.getHeight() - 12 + 1, defaultFont.stringWidth(bigImageLabel) + 9, defaultFont.getHeight() + 3);
                        }
                        if (challenge.menuIndex == 2) {
                            paramGraphics.setColor(4321281);
                            paramGraphics.fillRect(1, challenge.getHeight() - 4 * defaultFont.getHeight() - 10 + 1, defaultFont.stringWidth(bigImageLabel) + 9, defaultFont.getHeight() + 3);
                        }
                        if (challenge.menuIndex == 3) {
                            paramGraphics.setColor(4321281);
                            paramGraphics.fillRect(1, challenge.getHeight() - 3 * defaultFont.getHeight() - 8 + 1, defaultFont.stringWidth(bigImageLabel) + 9, defaultFont.getHeight() + 3);
                        }
                        if (challenge.menuIndex == 4) {
                            paramGraphics.setColor(4321281);
                            paramGraphics.fillRect(1, challenge.getHeight() - 2 * defaultFont.getHeight() - 6 + 1, defaultFont.stringWidth(bigImageLabel) + 9, defaultFont.getHeight() + 3);
                        }
                        paramGraphics.setFont(defaultFont);
                        paramGraphics.setColor(0);
                        // Items from top to bottom are the whole-picture guess, hint image, save
                        // score and exit, matching menuIndex 1 to 4 in onOkKey.
                        paramGraphics.drawString(exitLabel, 2, challenge.getHeight() - defaultFont.getHeight() - 3 - 2, 68);
                        paramGraphics.drawString(saveLabel, 2, challenge.getHeight() - 2 * defaultFont.getHeight() - 3 - 4, 68);
                        paramGraphics.drawString(hintLabel, 2, challenge.getHeight() - 3 * defaultFont.getHeight() - 3 - 6, 68);
                        paramGraphics.drawString(bigImageLabel, 2, challenge.getHeight() - 4 * defaultFont.getHeight() - 3 - 8, 68);
                    }
                }
                else {
                    // Each path that moves phase from 0 to 1 creates battle in the same step.
                    battle.draw(paramGraphics);
                }
            }
        }
        else {
        // A missing picture at this point sends the display to menuScreen instead of drawing the
        // grid.
        app.getDis().setCurrent(menuScreen);
      }
    }

    // The back buffer reaches the screen here on every path through this method except the
    // MainMenu.finished early return.
    screenGraphics.drawImage(backBuffer, 0, 0, 20);
  }

  /**
   * Judges the answer typed for the open cell against QuizCanvas.getTitle() or getCurrentAnswer(),
   * ignoring case, then resolves the selected cell and returns to phase 0 on both branches.
   */
  private void checkAnswer()
  {
    // Clearing visible first keeps paint from judging the same answer again on its next pass.
    MainMenu.visible = false;

    Alert localAlert;
    String str;
    if ((!(str = AnswerStore.getAnswer()).equalsIgnoreCase(QuizCanvas.getTitle())) && (!str.equalsIgnoreCase(QuizCanvas.getCurrentAnswer())))
    {
      // The wrong-answer alert appears only when the check came through visible; when it came
      // through finished, that flag is just reset.
      if (!MainMenu.finished)
      {
        (localAlert = new Alert("", "Chưa chính xác", null, AlertType.INFO)).setTimeout(1000);
        this.app.getDis().setCurrent(localAlert, this);
      }
      else
      {
        MainMenu.finished = false;
      }
      // Only the cell at (selCol, selRow) changes; at most one of the six tests matches because
      // each coordinate holds one value.
      if ((this.selCol == 1) && (this.selRow == 1))
      {
        this.solved11 = true;
        this.open11 = false;
        this.failed11 = true;
        this.wrongCount += 1;
      }
      if ((this.selCol == 2) && (this.selRow == 1))
      {
        this.solved21 = true;
        this.open21 = false;
        this.failed21 = true;
        this.wrongCount += 1;
      }
      if ((this.selCol == 1) && (this.selRow == 2))
      {
        this.solved12 = true;
        this.open12 = false;
        this.failed12 = true;
        this.wrongCount += 1;
      }
      if ((this.selCol == 2) && (this.selRow == 2))
      {
        this.solved22 = true;
        this.open22 = false;
        this.failed22 = true;
        this.wrongCount += 1;
      }
      if ((this.selCol == 1) & (this.selRow == 3))
      {
        this.solved13 = true;
        this.open13 = false;
        this.failed13 = true;
        this.wrongCount += 1;
      }
      if ((this.selCol == 2) && (this.selRow == 3))
      {
        this.solved23 = true;
        this.open23 = false;
        this.failed23 = true;
        this.wrongCount += 1;
      }
      this.menuOpen = false;
      this.hintPending = false;
      this.phase = 0;
      repaint();
    }
    else
    {
      if ((this.selCol == 1) && (this.selRow == 1))
      {
        this.solved11 = true;
        this.open11 = false;
        // A correct cell gives 10 points, or 5 if the hint was opened for it. hintPending is
        // consumed here or by a wrong answer or time-out, so it affects only this cell.
        if (this.hintPending)
        {
          MainMenu.points += 5;
          this.hintPending = false;
        }
        else
        {
          MainMenu.points += 10;
        }
      }
      if ((this.selCol == 2) && (this.selRow == 1))
      {
        this.solved21 = true;
        this.open21 = false;
        if (this.hintPending)
        {
          MainMenu.points += 5;
          this.hintPending = false;
        }
        else
        {
          MainMenu.points += 10;
        }
      }
      if ((this.selCol == 1) && (this.selRow == 2))
      {
        this.solved12 = true;
        this.open12 = false;
        if (this.hintPending)
        {
          MainMenu.points += 5;
          this.hintPending = false;
        }
        else
        {
          MainMenu.points += 10;
        }
      }
      if ((this.selCol == 2) && (this.selRow == 2))
      {
        this.solved22 = true;
        this.open22 = false;
        if (this.hintPending)
        {
          MainMenu.points += 5;
          this.hintPending = false;
        }
        else
        {
          MainMenu.points += 10;
        }
      }
      if ((this.selCol == 1) & (this.selRow == 3))
      {
        this.solved13 = true;
        this.open13 = false;
        if (this.hintPending)
        {
          MainMenu.points += 5;
          this.hintPending = false;
        }
        else
        {
          MainMenu.points += 10;
        }
      }
      if ((this.selCol == 2) && (this.selRow == 3))
      {
        this.solved23 = true;
        this.open23 = false;
        if (this.hintPending)
        {
          MainMenu.points += 5;
          this.hintPending = false;
        }
        else
        {
          MainMenu.points += 10;
        }
      }
      this.menuOpen = false;
      this.phase = 0;
      // On success this canvas is pushed and scoreScreen shows QuizCanvas's hint text with the new
      // total; 30 points before a hinted cell show as 35.
      MainMenu.finished = false;
      this.app.disManager.pushScreen(this);
      scoreScreen.show(QuizCanvas.getHintText(), MainMenu.points);

      this.app.getDis().setCurrent(scoreScreen);
      repaint();
    }
    // Emptying the answer on both branches keeps a stale guess out of the next check.
    AnswerStore.setAnswer("");
  }

  /**
   * Left soft key. After a win it leaves for ChoiceCanvas; during a question it acts on the
   * question's own menu and toggles it; on the grid it toggles the pop-up menu.
   */
  private void onMenuKey()
  {
    if (this.finished)
    {
      releaseAssets();
      releaseGameData();
      this.running = false;
      this.app.switchState(this, new ChoiceCanvas(this.app));
    }
    if (this.phase == 1)
    {
      // If the question menu is open, its highlighted item runs before the menu closes: item 1
      // shows the hint and halves the cell's reward, item 2 opens HelpScreen over this canvas.
      if (QuizCanvas.menuOpen)
      {
        if (QuizCanvas.menuSelection == 1)
        {
          this.hintPending = true;
          Alert localAlert;
          (localAlert = new Alert("Gợi ý", ImageInfoStore.getDate(), null, AlertType.INFO)).setTimeout(Alert.FOREVER);

          this.app.getDis().setCurrent(localAlert, this);
        }
        else if (QuizCanvas.menuSelection == 2)
        {
          this.app.disManager.pushScreen(this);
          this.app.disManager.pushScreen(new HelpScreen(this.app));
        }
      }
      // The assignment flips QuizCanvas.menuOpen and tests the new value; opening the menu closes
      // the answer area, so the two do not show together.
      if (QuizCanvas.menuOpen = !QuizCanvas.menuOpen)
      {
        QuizCanvas.answerOpen = false;
      }
      // Selection restarts at the first item on every toggle.
      QuizCanvas.menuSelection = 1;
      repaint();
      return;
    }
    // Opening resets the highlight to the top item, so up/down presses made while it was closed do
    // not carry over.
    this.menuOpen = (!this.menuOpen);
    this.menuIndex = 1;
    repaint();
  }

  /**
   * Right soft key, also reached by taps on the right end of the bottom bar. Its meaning is chosen
   * in this order: after a win, during a question, on the grid, or in the pop-up menu.
   */
  private void onOkKey()
  {
    // After a win the image cache and statics are dropped and MainMenu flags are set for the next
    // stage before switching to GuideCanvas.
    if (this.finished)
    {
      ImageCache.getInstance();
      ImageCache.deleteStore();
      answerOne = null;
      answerTwo = null;
      hintText = null;
      menuScreen = null;
      dataStore = null;
      scoreScreen = null;

      Runtime.getRuntime().gc();

      MainMenu.finishChosen = true;
      MainMenu.loaded = true;
      MainMenu.speedChosen = false;
      MainMenu.paused = false;
      this.running = false;
      this.app.switchState(this, new GuideCanvas(this.app));
      return;
    }
    if (this.phase == 1)
    {
      // With the question menu closed, OK pushes this canvas and an AnswerBox text box for the
      // answer; with it open, OK only closes it.
      if (!QuizCanvas.menuOpen)
      {
        this.app.disManager.pushScreen(this);

        this.app.disManager.pushScreen(new AnswerBox(this.app).createTextBox(""));
      }
      else
      {
        QuizCanvas.menuOpen = false;
      }
      return;
    }
    if (!this.menuOpen)
    {
      // Only a cell that is still open starts a question; a resolved cell ignores OK.
      if (((this.selCol == 1) && (this.selRow == 1) && (this.open11)) || ((this.selCol == 2) && (this.selRow == 1) && (this.open21)) || ((this.selCol == 1) && (this.selRow == 2) && (this.open12)) || ((this.selCol == 2) && (this.selRow == 2) && (this.open22)) || ((this.selCol == 1) && (this.selRow == 3) && (this.open13)) || ((this.selCol == 2) && (this.selRow == 3) && (this.open23)))
      {
        this.phase = 1;
        battle = new QuizCanvas(this.app, this, this.timeLimit);
        repaint();
      }
      // Once all six cells are resolved, OK leaves the stage for GuideCanvas, also turning music
      // off; this path adds no points.
      if ((this.solved11) && (this.solved21) && (this.solved12) && (this.solved22) && (this.solved13) && (this.solved23) && (!this.menuOpen))
      {
        background = null;
        ImageCache.getInstance();
        ImageCache.deleteStore();
        releaseAssets();
        menuScreen = null;
        dataStore = null;
        scoreScreen = null;

        Runtime.getRuntime().gc();

        MainMenu.finishChosen = true;
        MainMenu.warmUpChosen = false;
        MainMenu.musicEnabled = false;
        MainMenu.speedChosen = false;
        MainMenu.paused = false;
        MainMenu.loaded = true;
        this.running = false;
        this.app.switchState(this, new GuideCanvas(this.app));
      }
    }
    else
    {
      if (this.menuIndex == 2)
      {
        this.menuOpen = false;
        this.menuIndex = 1;
        this.phase = 0;
        this.app.disManager.pushScreen(this);
        this.app.disManager.pushScreen(new HintImageCanvas(this.app, hintText));
        return;
      }
      if (this.menuIndex == 1)
      {
        // The whole-picture guess is offered only after at least one cell was answered right;
        // otherwise the item does nothing. MainMenu.active makes the next paint judge the guess
        // against answerOne and answerTwo.
        if ((this.solved11 & !this.failed11) || ((this.solved21 & !this.failed21) || ((this.solved12 & !this.failed12) || ((this.solved22 & !this.failed22) || ((this.solved13 & !this.failed13) || (this.solved23 & !this.failed23))))))
        {
          this.menuOpen = false;
          this.menuIndex = 1;
          this.phase = 0;
          MainMenu.active = true;
          this.app.disManager.pushScreen(this);

          this.app.disManager.pushScreen(new AnswerBox(this.app).createTextBox("Giải hình lớn"));
        }
      }
      else
      {
        if (this.menuIndex == 3)
        {
          // Saving pushes ScoreSaveCanvas with false and the current points, leaving the menu
          // state unchanged.
          this.app.disManager.pushScreen(new ScoreSaveCanvas(this.app, false, MainMenu.points));
          return;
        }
        if (this.menuIndex == 4)
        {
          // Exit zeroes the points before releasing everything and returning to ChoiceCanvas.
          MainMenu.points = 0;
          releaseAssets();
          releaseGameData();
          menuScreen = null;
          dataStore = null;
          scoreScreen = null;

          Runtime.getRuntime().gc();
          this.running = false;
          this.app.switchState(this, new ChoiceCanvas(this.app));
        }
      }
    }
  }

  /**
   * Nulls every static image and text of this screen, including the back buffer paint draws into.
   * It leaves battle set; clears also nulls it.
   */
  private static void releaseAssets()
  {
    background = null;
    buttonNormal = null;
    buttonHover = null;
    buttonFail = null;
    // Each caller stops the timer and switches state right after this, since the canvas can no
    // longer draw.
    backBuffer = null;
    allowIcon = null;
    answerOne = null;
    answerTwo = null;
    hintText = null;
    menuScreen = null;
    dataStore = null;
    scoreScreen = null;
    Runtime.getRuntime().gc();
  }

  // frees images and data held by the other game screens
  private static void releaseGameData()
  {
    // The constructor calls this before loading its own picture and the exit paths call it again;
    // each field is a static of another screen that is simply dropped.
    MainMenu.logoImage = null;
    MainMenu.unlockImage = null;

    LevelCanvas.questionImage = null;
    LevelCanvas.normalButtonImage = null;
    LevelCanvas.hoverButtonImage = null;
    LevelCanvas.failButtonImage = null;
    LevelCanvas.backBuffer = null;
    LevelCanvas.allowImage = null;
    LevelCanvas.answerA = null;
    LevelCanvas.answerB = null;
    LevelCanvas.random = null;
    LevelCanvas.questionData = null;
    LevelCanvas.gameThread = null;
    LevelCanvas.font = null;
    LevelCanvas.hudPanel = null;
    LevelCanvas.questionScreen = null;

    MenuCanvas.guideScreen = null;
    MenuCanvas.resultScreen = null;
    MenuCanvas.gameState = null;
    Runtime.getRuntime().gc();
  }

  /**
   * Maps the raw key through KeyCodeMapper; each action (menu, OK, left, right, up, down, select)
   * is reached by two mapped codes.
   */
  protected final void keyPressed(int keyCode)
  {
    this.keyAction = KeyCodeMapper.getInstance().mapKeyCode(keyCode);

    switch (this.keyAction)
    {
    case -201:
    case 201:
      onMenuKey();
      break;
    case -202:
    case 203:
      onOkKey();
      break;
    case 204:
    case 223:
      repaint();
      // The column changes only on the grid with the menu closed; the repaint before the test
      // redraws even when nothing moves.
      if ((this.selCol == 2) && (!this.menuOpen) && (this.phase == 0))
      {
        this.selCol = 1;

        repaint();
      }
      break;
    case 206:
    case 224:
      repaint();
      if ((this.selCol == 1) && (!this.menuOpen) && (this.phase == 0))
      {
        this.selCol = 2;

        repaint();
      }
      break;
    case 202:
    case 221:
      // On the grid, up moves the menu highlight, wrapping from 1 to 4, and, when the menu is
      // closed, the cell row down to 1. The early return skips the final repaint, which the
      // earlier one already covers.
      if (this.phase == 0)
      {
        this.menuIndex -= 1;
        if (this.menuIndex == 0)
        {
          this.menuIndex = 4;
        }
        repaint();

        if ((this.selRow <= 1) || (this.menuOpen))
          return;
        this.selRow -= 1;
      }
      else
      {
        // In a question, up first moves the question menu highlight, wrapping between its two
        // items.
        if (QuizCanvas.menuOpen)
        {
          if (--QuizCanvas.menuSelection == 0)
          {
            QuizCanvas.menuSelection = 2;
          }
          repaint();
          return;
        }
        // Otherwise it scrolls the question text by 5 pixels, doing nothing when shiftY is 0 or at
        // least smallFont height + 4 - offsetY, and turns scrollEnabled off.
        if ((QuizCanvas.shiftY == 0) || (QuizCanvas.shiftY >= battle.smallFont.getHeight() + 4 - QuizCanvas.offsetY))
        {
          return;
        }
        QuizCanvas.scrollEnabled = false;
        // A step landing on exactly 0 is bumped to 1, because a shiftY of 0 makes both scroll keys
        // return early.
        if ((QuizCanvas.shiftY += 5) == 0)
        {
          QuizCanvas.shiftY = 1;
        }
      }
      repaint();
      break;
    case 208:
    case 222:
      if (this.phase == 0)
      {
        // Down mirrors up: the menu highlight wraps from 4 to 1, the row grows to at most 3, the
        // question menu wraps from 2 to 1, and scrolling subtracts 5.
        this.menuIndex += 1;
        if (this.menuIndex == 5)
        {
          this.menuIndex = 1;
        }
        repaint();

        if ((this.selRow >= 3) || (this.menuOpen))
          return;
        this.selRow += 1;
      }
      else
      {
        if (QuizCanvas.menuOpen)
        {
          if (++QuizCanvas.menuSelection == 3)
          {
            QuizCanvas.menuSelection = 1;
          }
          repaint();
          return;
        }
        if (QuizCanvas.shiftY == 0)
        {
          return;
        }
        QuizCanvas.scrollEnabled = false;
        if ((QuizCanvas.shiftY -= 5) == 0)
        {
          QuizCanvas.shiftY = 1;
        }
      }
      repaint();
      break;
    case 205:
    case 225:
      // Select repeats OK with two differences: in a question with its menu open it runs the
      // highlighted item as the menu key does, and with the menu closed it opens the answer box
      // only while no answer is stored.
      if (this.finished)
      {
        ImageCache.getInstance();
        ImageCache.deleteStore();
        releaseAssets();
        releaseGameData();
        answerOne = null;
        answerTwo = null;
        hintText = null;
        menuScreen = null;
        dataStore = null;
        scoreScreen = null;

        Runtime.getRuntime().gc();

        MainMenu.finishChosen = true;
        MainMenu.loaded = true;
        MainMenu.speedChosen = false;
        MainMenu.paused = false;
        this.running = false;
        this.app.switchState(this, new GuideCanvas(this.app));
        System.out.println("Tang toc : tai phan ve dich");
        return;
      }
      if (this.phase == 1)
      {
        if (QuizCanvas.menuOpen)
        {
          QuizCanvas.menuOpen = false;

          if (QuizCanvas.menuSelection == 1)
          {
            this.hintPending = true;
            Alert localAlert;
            (localAlert = new Alert("Gợi ý", ImageInfoStore.getDate(), null, AlertType.INFO)).setTimeout(Alert.FOREVER);

            this.app.getDis().setCurrent(localAlert, this);
          }
          else if (QuizCanvas.menuSelection == 2)
          {
            this.app.disManager.pushScreen(this);
            this.app.disManager.pushScreen(new HelpScreen(this.app));
          }
        }
        else if (AnswerStore.getAnswer().equals(""))
        {
          this.app.disManager.pushScreen(this);

          this.app.disManager.pushScreen(new AnswerBox(this.app).createTextBox(""));
        }
      }
      else
      {
        if (!this.menuOpen)
        {
          if (((this.selCol == 1) && (this.selRow == 1) && (this.open11)) || ((this.selCol == 2) && (this.selRow == 1) && (this.open21)) || ((this.selCol == 1) && (this.selRow == 2) && (this.open12)) || ((this.selCol == 2) && (this.selRow == 2) && (this.open22)) || ((this.selCol == 1) && (this.selRow == 3) && (this.open13)) || ((this.selCol == 2) && (this.selRow == 3) && (this.open23)))
          {
            this.phase = 1;
            battle = new QuizCanvas(this.app, this, this.timeLimit);
            repaint();
          }
        }
        else
        {
          if (this.menuIndex == 2)
          {
            this.menuOpen = false;
            this.menuIndex = 1;
            this.phase = 0;
            this.app.disManager.pushScreen(this);
            this.app.disManager.pushScreen(new HintImageCanvas(this.app, hintText));
            return;
          }
          if (this.menuIndex == 1)
          {
            if ((this.solved11 & !this.failed11) || ((this.solved21 & !this.failed21) || ((this.solved12 & !this.failed12) || ((this.solved22 & !this.failed22) || ((this.solved13 & !this.failed13) || (this.solved23 & !this.failed23))))))
            {
              this.menuOpen = false;
              this.menuIndex = 1;
              this.phase = 0;
              MainMenu.active = true;
              this.app.disManager.pushScreen(this);

              this.app.disManager.pushScreen(new AnswerBox(this.app).createTextBox("Giải hình lớn"));
            }
          }
          else
          {
            if (this.menuIndex == 3)
            {
              this.app.disManager.pushScreen(new ScoreSaveCanvas(this.app, false, MainMenu.points));
              return;
            }
            if (this.menuIndex == 4)
            {
              MainMenu.points = 0;
              releaseAssets();
              releaseGameData();
              menuScreen = null;
              dataStore = null;
              scoreScreen = null;

              Runtime.getRuntime().gc();
              this.running = false;
              this.app.switchState(this, new ChoiceCanvas(this.app));
            }
          }
        }
      }
      break;
    }
  }

  /**
   * Turns a tap into the keys' actions: grid taps select and open cells, pop-up taps pick items,
   * question-menu taps pick hint or help, and any tap in the bottom bar then also runs onOkKey or
   * onMenuKey by side.
   */
  protected final void pointerPressed(int x, int y)
  {
    Font localFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    if (this.phase == 0)
    {
      if (!this.menuOpen)
      {
        // Hit bands repeat paint's geometry. With W=240, H=320 and a 160 by 160 picture, a tap at
        // (100, 150) lands in column 1, since 40 ≤ 100 ≤ 120, and row 2, since 134 ≤ 150 < 186.
        // Tapping a resolved cell only moves the selection.
        if ((x >= (getWidth() - background.getWidth()) / 2) && (x <= getWidth() / 2))
        {
          if ((y < getHeight() / 2 - background.getHeight() / 6) && (y >= (getHeight() - background.getHeight()) / 2))
          {
            this.selRow = 1;
            this.selCol = 1;
            if (this.open11)
            {
              this.phase = 1;
              battle = new QuizCanvas(this.app, this, this.timeLimit);
              repaint();
            }
          }
          else if ((y >= getHeight() / 2 - background.getHeight() / 6) && (y < getHeight() / 2 + background.getHeight() / 6))
          {
            this.selCol = 1;
            this.selRow = 2;
            if (this.open12)
            {
              this.phase = 1;
              battle = new QuizCanvas(this.app, this, this.timeLimit);
              repaint();
            }
          }
          else if ((y >= getHeight() / 2 + background.getHeight() / 6) && (y < (getHeight() + background.getHeight()) / 2))
          {
            this.selCol = 1;
            this.selRow = 3;
            if (this.open13)
            {
              this.phase = 1;
              battle = new QuizCanvas(this.app, this, this.timeLimit);
              repaint();
            }
          }
        }
        if ((x <= (getWidth() + background.getWidth()) / 2) && (x >= getWidth() / 2))
        {
          if ((y < getHeight() / 2 - background.getHeight() / 6) && (y >= (getHeight() - background.getHeight()) / 2))
          {
            this.selCol = 2;
            this.selRow = 1;
            if (this.open21)
            {
              this.phase = 1;
              battle = new QuizCanvas(this.app, this, this.timeLimit);
              repaint();
            }
          }
          else if ((y >= getHeight() / 2 - background.getHeight() / 6) && (y < getHeight() / 2 + background.getHeight() / 6))
          {
            this.selCol = 2;
            this.selRow = 2;
            if (this.open22)
            {
              this.phase = 1;
              battle = new QuizCanvas(this.app, this, this.timeLimit);
              repaint();
            }
          }
          else if ((y >= getHeight() / 2 + background.getHeight() / 6) && (y < (getHeight() + background.getHeight()) / 2))
          {
            this.selCol = 2;
            this.selRow = 3;
            if (this.open23)
            {
              this.phase = 1;
              battle = new QuizCanvas(this.app, this, this.timeLimit);
              repaint();
            }
          }
        }
      }
      else
      {
        localFont = Font.getDefaultFont();
        // Pop-up taps use the default font as paint does, accepting x from 0 to the longest
        // label's width + 20 and the y bands paint highlights.
        if ((x >= 0) && (x <= localFont.stringWidth("Giải hình lớn") + 20))
        {
          if ((y >= getHeight() - 5 * localFont.getHeight() - 12 + 1) && (y < getHeight() - 4 * localFont.getHeight() - 10 + 1))
          {
            if ((this.solved11 & !this.failed11) || ((this.solved21 & !this.failed21) || ((this.solved12 & !this.failed12) || ((this.solved22 & !this.failed22) || ((this.solved13 & !this.failed13) || (this.solved23 & !this.failed23))))))
            {
              this.menuOpen = false;
              this.menuIndex = 1;
              this.phase = 0;
              MainMenu.active = true;
              this.app.disManager.pushScreen(this);

              this.app.disManager.pushScreen(new AnswerBox(this.app).createTextBox("Giải hình lớn"));
            }
          }
          else if ((y >= getHeight() - 4 * localFont.getHeight() - 10 + 1) && (y < getHeight() - 3 * localFont.getHeight() - 8 + 1))
          {
            this.menuOpen = false;
            this.menuIndex = 1;
            this.phase = 0;
            this.app.disManager.pushScreen(this);
            this.app.disManager.pushScreen(new HintImageCanvas(this.app, hintText));
          }
          else if ((y >= getHeight() - 3 * localFont.getHeight() - 8 + 1) && (y < getHeight() - 2 * localFont.getHeight() - 6 + 1))
          {
            // Save by tap closes the menu and pushes this canvas beneath ScoreSaveCanvas.
            this.menuOpen = false;
            this.app.disManager.pushScreen(this);
            this.app.disManager.pushScreen(new ScoreSaveCanvas(this.app, false, MainMenu.points));
          }
          else if ((y >= getHeight() - 2 * localFont.getHeight() - 6 + 1) && (y < getHeight() - localFont.getHeight() - 4 + 1))
          {
            // Exit by tap zeroes points, frees this stage's assets and returns to ChoiceCanvas.
            MainMenu.points = 0;
            releaseAssets();
            this.running = false;
            this.app.switchState(this, new ChoiceCanvas(this.app));
          }
        }
      }
    }
    else if ((x >= 0) && (x <= localFont.stringWidth("Hướng dẫn") + 10))
    {
      // In a question, taps within a label's width of the left edge pick the question menu's hint
      // or help row, measured with the bold medium font; the hint halves the cell's reward.
      if (QuizCanvas.menuOpen)
      {
        if ((y >= getHeight() - 3 * localFont.getHeight() - 10) && (y < getHeight() - 2 * localFont.getHeight() - 8))
        {
          this.hintPending = true;

          this.phase = 1;
          QuizCanvas.menuOpen = false;
          Alert localAlert;
          (localAlert = new Alert("Gợi ý", ImageInfoStore.getDate(), null, AlertType.INFO)).setTimeout(Alert.FOREVER);

          this.app.getDis().setCurrent(localAlert, this);
        }
        else if ((y >= getHeight() - 2 * localFont.getHeight() - 8) && (y < getHeight() - localFont.getHeight()))
        {
          QuizCanvas.menuOpen = false;
          this.phase = 1;
          this.app.disManager.pushScreen(this);
          this.app.disManager.pushScreen(new HelpScreen(this.app));
        }
      }
    }
    // This bottom-bar check runs after the branches above for every tap, on a strip fh+10 high;
    // its right end runs onOkKey and its left end onMenuKey.
    if ((y <= getHeight()) && (y >= getHeight() - localFont.getHeight() - 10))
    {
      if ((x <= getWidth()) && (x >= getWidth() - localFont.stringWidth("Chọn đáp án") - 10))
      {
        onOkKey();
      }
      if ((x >= 0) && (x <= localFont.stringWidth("Menu") + 10))
      {
        onMenuKey();
      }
    }
  }


  /**
   * Empty; the static initializer calls it.
   */
  public static void cinitclone() {}

  /**
   * Public counterpart of releaseAssets that also drops battle but makes no garbage collection
   * request.
   */
  public static void clears()
  {
    background = null;
    buttonNormal = null;
    buttonHover = null;
    buttonFail = null;
    backBuffer = null;
    allowIcon = null;
    battle = null;
    answerOne = null;
    answerTwo = null;
    hintText = null;
    menuScreen = null;
    dataStore = null;
    scoreScreen = null;
  }
}
