/*
 * Runs one picture round of a quiz game: a picture covered by a 2×2 grid of tiles, each hiding a
 * multiple-choice question drawn by a QuizCanvas. The constructor picks a picture id from
 * MainMenu.warmUpPictureIds, loads the picture and its answer texts, scales the tile images, and
 * starts a thread whose run loop times the open question through ChoiceCanvas.secondsLeft. Key and
 * pointer handlers move the selection, open questions (state 1), submit answers through
 * checkAnswer and drive a popup menu; paint composes everything in the static backBuffer and
 * copies it to the screen. A correct tile answer uncovers a quarter of the picture and adds
 * points, a failed or timed-out tile gets a fail overlay, and a typed guess of the whole picture
 * through AnswerStore adds 20 points and ends the round. Most images and screens sit in static
 * fields shared with the next GameCanvas, so several paths clear them before building the next
 * one.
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

public final class GameCanvas extends Canvas implements Runnable {
  /**
   * Column (1 left, 2 right) and, on the next line, row (1 top, 2 bottom) of the highlighted tile;
   * the cell flags use the same order, so cell21 is column 2, row 1. Every assignment in this
   * class sets them to 1 or 2.
   */
  private int selectedColumn = 1;
  private int selectedRow = 1;
  /**
   * 0 shows the board and its menu; 1 means a question is open and picker draws the screen.
   * Volatile because the timer thread reads it and can reset it to 0.
   */
  private volatile int state = 0;
  /**
   * Passed to every QuizCanvas this canvas creates; the constructor fixes it at 60.
   */
  private int timeLimit;
  /**
   * QuizCanvas for the open question, replaced each time a tile is opened. Static, so it outlives
   * this instance until one of the clearing methods nulls it.
   */
  private static QuizCanvas picker;
  private static Start app;
  /**
   * Highlighted board-menu item, 1 to 4: big picture, hint image, save score, exit, in the order
   * paint draws them from the top.
   */
  private int menuIndex = 1;
  private boolean menuOpen = false;
  /**
   * When set, a correct answer to the open question scores 5 instead of 10. Judging the question,
   * right, wrong or timed out, clears it.
   */
  private boolean hintUsed;
  /**
   * Set once a tile's question has been judged, right or wrong, after which its cover is no longer
   * drawn. Every path that sets it also clears the matching Open flag.
   */
  private boolean cell11Solved = false;
  private boolean cell21Solved = false;
  private boolean cell12Solved = false;
  private boolean cell22Solved = false;
  /**
   * Set only when the tile's answer is judged wrong or its time runs out; paint then draws the
   * fail image over it. A tile that is Solved but not Wrong counts as answered correctly, and the
   * big-picture menu item needs at least one such tile.
   */
  private boolean cell11Wrong = false;
  private boolean cell21Wrong = false;
  private boolean cell12Wrong = false;
  private boolean cell22Wrong = false;
  /**
   * True while the tile's question can still be opened.
   */
  private boolean cell11Open = true;
  private boolean cell21Open = true;
  private boolean cell12Open = true;
  private boolean cell22Open = true;
  /**
   * The constructor of the newest GameCanvas sets these shared images; backBuffer is the offscreen
   * frame paint draws into.
   */
  private static Image boardImage;
  private static Image normalCellImage;
  private static Image hoverCellImage;
  private static Image failCellImage;
  private static Image backBuffer;
  private static Image allowImage;
  /**
   * Two accepted answers for the whole picture and a help text, all read from ImageInfoStore in
   * the constructor.
   */
  private static String answer;
  private static String altAnswer;
  private static String helpText;
  /**
   * Set once the whole picture is guessed; from then on paint leaves the win screen in backBuffer
   * and the select keys lead to the next round.
   */
  private boolean finished = false;
  /**
   * Loop condition of run; cleared on a win, a game over, a level change or exit so the timer
   * thread ends.
   */
  private volatile boolean running = true;
  /**
   * Goes up by one per failed tile, so it never exceeds 4. At 4, paint shows game over.
   */
  private int wrongCount;
  /**
   * Last action code returned by KeyCodeMapper.
   */
  private int lastKeyAction;
  private static DownloadErrorScreen menuScreen;
  private static Font font;
  private static ImageInfoStore hintText;
  /**
   * Shown after a correct tile answer, with the hint text and the score.
   */
  private static AnswerFeedbackCanvas resultScreen;

  /**
   * Builds the round for the picture chosen by MainMenu.lesson and advances lesson for the next
   * round. Any failure to get the picture switches the display to DownloadErrorScreen, yet the
   * timer thread is still started at the end.
   */
  public GameCanvas(Start appRef, int timeoutSeconds) {
    this.setFullScreenMode(true);
    System.out.println("Khoi dong : bai 1");
    // Resets the shared countdown and the per-question limit to 60 seconds.
    ChoiceCanvas.secondsLeft = 60;
    this.timeLimit = 60;
    app = appRef;

    try {
      allowImage = Image.createImage("/imgs/allow.png");
    } catch (IOException ex) {
      System.out.println("Khoi dong : create image");
    }

    // Sized to the canvas so paint can compose a whole frame offscreen and copy it with one
    // drawImage.
    backBuffer = Image.createImage(this.getWidth(), this.getHeight());
    resultScreen = new AnswerFeedbackCanvas(appRef);

    try {
      // The slot in warmUpPictureIds is MainMenu.lesson * 5. For example, lesson 1 reads slot 5 and sets
      // QuizCanvas.questionIndex to 6. A slot holding 0 becomes 1, so the loaders always get an id
      // of at least 1.
      int store = MainMenu.lesson * 5;
      if (MainMenu.warmUpPictureIds[store] == 0) {
        MainMenu.warmUpPictureIds[store] = 1;
      }

      boardImage = ImageRecordLoader.loadImage(MainMenu.warmUpPictureIds[store]);
      QuizCanvas.questionIndex = store + 1;
      ImageInfoStore.loadRecord(MainMenu.warmUpPictureIds[store]);
      // Lesson is advanced here, not when the round ends, so during play it already holds the next
      // round's number: 0 becomes 1, 1 becomes 2, which onSelect and keyPressed treat as the last
      // round, and 2 becomes 3 and wraps to 1.
      ++MainMenu.lesson;
      if (MainMenu.lesson > 2) {
        MainMenu.lesson = 1;
      }

      answer = ImageInfoStore.getName();
      altAnswer = ImageInfoStore.getOwner();
      helpText = ImageInfoStore.getDate();
    } catch (NullPointerException ex) {
      menuScreen = new DownloadErrorScreen(appRef);
      appRef.getDis().setCurrent(menuScreen);
    }

    if (boardImage != null) {
      // A picture taller than half the canvas is scaled to a square of half its height; with
      // height 320 a 300×200 picture becomes 160×160. Smaller pictures keep their size.
      if (boardImage.getHeight() > this.getHeight() / 2) {
        boardImage = SmsSender.scaleImage(boardImage, this.getHeight() / 2, this.getHeight() / 2);
      }

      // each of the four cover tiles spans a quarter of the board image
      int cellWidth = boardImage.getWidth() / 2;
      int cellHeight = boardImage.getHeight() / 2;

      // If one tile image fails to load, only a message is printed, and it and the images after it
      // keep their earlier values.
      try {
        normalCellImage = SmsSender.scaleImage(Image.createImage("/imgs/q_nomal.png"), cellWidth, cellHeight);
        hoverCellImage = SmsSender.scaleImage(Image.createImage("/imgs/q_hover.png"), cellWidth, cellHeight);
        failCellImage = SmsSender.scaleImage(Image.createImage("/imgs/q_fail.png"), cellWidth, cellHeight);
      } catch (Exception ex) {
        System.out.println("DrwImage : createScaledImage");
      }
    } else {
      menuScreen = new DownloadErrorScreen(appRef);
      appRef.getDis().setCurrent(menuScreen);
    }

    // The timer thread starts on every path, the error ones included, and runs until running is
    // cleared.
    new Thread(this).start();
  }

  // counts the question time down once per second while a question is open
  public final void run() {
    // startTime marks when the question opened and second is the next whole-second mark to wait
    // for; timeCounter is 1 after a tick and 2 once a timeout has been handled, so each timeout is
    // handled once.
    long startTime = 0L;
    int second = 1;
    int timeCounter = 1;
    boolean timeUp = false;
    boolean first = true;

    while(this.running) {
      // Back on the board, the marks reset so the next question starts its own count.
      if (this.state == 0) {
        first = true;
        second = 1;
      } else {
        if (first) {
          startTime = System.currentTimeMillis();
          first = false;
        }

        long timeSpent = System.currentTimeMillis() - startTime;
        // At each whole second after startTime, one second comes off ChoiceCanvas.secondsLeft. If
        // it is already 0, that mark sets timeUp instead, so with 60 seconds left at the start the
        // counter shows 0 after about 60 s and the timeout below runs at about 61 s.
        if (timeSpent >= 1000 * second) {
          if (ChoiceCanvas.secondsLeft > 0) {
            --ChoiceCanvas.secondsLeft;
            timeCounter = 1;
            this.repaint();
          } else {
            timeUp = true;
          }

          ++second;
        }

        // A timeout judges the selected tile the way the wrong-answer branch of checkAnswer does:
        // the alert returns to this canvas, the tile is flagged failed, wrongCount rises and the
        // board is shown again.
        if (timeUp && timeCounter == 1 && ChoiceCanvas.secondsLeft == 0) {
          Alert info;
          (info = new Alert("", "Hết thời gian", null, AlertType.INFO)).setTimeout(1000);
          app.getDis().setCurrent(info, this);
          timeUp = false;
          timeCounter = 2;
          if (this.selectedColumn == 1 && this.selectedRow == 1) {
            this.cell11Solved = true;
            this.cell11Open = false;
            this.cell11Wrong = true;
            ++this.wrongCount;
          }

          if (this.selectedColumn == 2 && this.selectedRow == 1) {
            this.cell21Solved = true;
            this.cell21Open = false;
            this.cell21Wrong = true;
            ++this.wrongCount;
          }

          if (this.selectedColumn == 1 && this.selectedRow == 2) {
            this.cell12Solved = true;
            this.cell12Open = false;
            this.cell12Wrong = true;
            ++this.wrongCount;
          }

          if (this.selectedColumn == 2 && this.selectedRow == 2) {
            this.cell22Solved = true;
            this.cell22Open = false;
            this.cell22Wrong = true;
            ++this.wrongCount;
          }

          this.menuOpen = false;
          this.hintUsed = false;
          // With state back at 0, the next loop pass also resets first and second.
          this.state = 0;
          QuizCanvas.selectedAnswer = 1;
          this.repaint();
        }
      }
    }

  }

  /**
   * Composes the frame in backBuffer and copies it to the screen at the end. Before drawing it
   * handles two pending events set elsewhere: MainMenu.finished, which judges the open question
   * with choice 0, and MainMenu.active, which judges the typed whole-picture answer.
   */
  protected final void paint(Graphics g) {
    if (MainMenu.finished) {
      // If this judgement fails, checkAnswer clears MainMenu.finished so the next paint draws
      // normally. This call returns before copying backBuffer.
      QuizCanvas.selectedAnswer = 0;
      this.checkAnswer();
      return;
    } else {
      // AnswerStore holds the text typed into the big-picture text box, and MainMenu.active is set
      // when that box is opened.
      String typedAnswer = AnswerStore.getAnswer();
      if (MainMenu.active) {
        // The comparison ignores case and accepts either answer or altAnswer.
        if (!typedAnswer.equalsIgnoreCase(answer) && !typedAnswer.equalsIgnoreCase(altAnswer)) {
          Alert alert;
          (alert = new Alert("", "Chưa chính xác", null, AlertType.INFO)).setTimeout(1000);
          app.getDis().setCurrent(alert);
          // MainMenu.lives is the number of lives and is drawn as icons below the board. The game
          // ends when it reaches 0.
          --MainMenu.lives;
          // The stored text is cleared after each judgement, right or wrong.
          AnswerStore.setAnswer("");
          if (MainMenu.lives == 0) {
            this.running = false;
            (alert = new Alert("Game Over", "Bạn đã thua !", null, AlertType.INFO)).setTimeout(Alert.FOREVER);
            app.getDis().setCurrent(alert, new ScoreSaveCanvas(app, true, MainMenu.points));
          }
        } else {
          // A correct picture guess adds 20 points, stops the timer thread and draws the win screen
          // into backBuffer instead of the board.
          MainMenu.points += 20;
          AnswerStore.setAnswer("");
          this.finished = true;
          this.running = false;
          GameCanvas canvas = this;
          Graphics bufferGraphics = backBuffer.getGraphics();
          Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
          bufferGraphics.setFont(smallFont);
          bufferGraphics.setColor(0);
          bufferGraphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
          bufferGraphics.setColor(15396362);
          bufferGraphics.fillRect(5, 5, canvas.getWidth() - 10, canvas.getHeight() - smallFont.getHeight() - 12);
          bufferGraphics.setColor(14511872);
          bufferGraphics.fillRect(0, canvas.getHeight() - smallFont.getHeight() - 2, canvas.getWidth(), smallFont.getHeight() + 2);
          bufferGraphics.setColor(16777215);
          bufferGraphics.drawLine(0, canvas.getHeight() - smallFont.getHeight() - 2, canvas.getWidth(), canvas.getHeight() - smallFont.getHeight() - 2);
          bufferGraphics.drawString("Tiếp tục", canvas.getWidth() - 1, canvas.getHeight() - 1, 40);
          bufferGraphics.drawString("Thoát", 1, canvas.getHeight() - 1, 36);
          bufferGraphics.setColor(0);
          bufferGraphics.drawString("Congratulation !", canvas.getWidth() / 2, 10, 17);
          bufferGraphics.drawImage(boardImage, canvas.getWidth() / 2, 15 + smallFont.getHeight(), 17);
          bufferGraphics.setColor(255, 0, 0);
          bufferGraphics.drawString("Điểm số của bạn " + String.valueOf(MainMenu.points), canvas.getWidth() / 2, 20 + smallFont.getHeight() + boardImage.getHeight(), 17);
          Alert alert;
          // The round number in the message is MainMenu.lesson as already advanced by the
          // constructor; 2 marks the last round and gets its own message.
          if (MainMenu.lesson != 2) {
            (alert = new Alert("Chúc mừng !", "Bạn đã vượt qua BÀI " + MainMenu.lesson + ".Nhấn " + "Tiếp tục để sang bài tiếp theo", null, AlertType.INFO)).setTimeout(Alert.FOREVER);
            app.getDis().setCurrent(alert);
          } else {
            (alert = new Alert("Chúc mừng !", "Bạn đã vượt qua màn Khởi động. Nhấn tiếp tục để sang màn Tăng tốc", null, AlertType.INFO)).setTimeout(Alert.FOREVER);
            app.getDis().setCurrent(alert);
          }
        }

        // Cleared so later repaints don't judge the same text again and take another life.
        MainMenu.active = false;
      }

      // After a win this block is skipped, so backBuffer keeps the win screen.
      if (!this.finished) {
        Alert alert;
        // All four tiles failed: game over whatever lives are left; the images are dropped and the
        // alert leads on to ScoreSaveCanvas.
        if (this.wrongCount == 4) {
          this.running = false;
          boardImage = null;
          hoverCellImage = null;
          normalCellImage = null;
          failCellImage = null;
          System.gc();
          (alert = new Alert("Game Over", "Bạn đã thua !", null, AlertType.INFO)).setTimeout(Alert.FOREVER);
          app.getDis().setCurrent(alert, new ScoreSaveCanvas(app, true, MainMenu.points));
        } else if (boardImage != null) {
          GameCanvas board = this;
          Graphics buffer;
          (buffer = backBuffer.getGraphics()).setColor(15785910);
          buffer.fillRect(0, 0, board.getWidth(), board.getHeight());
          if (board.state == 0) {
            buffer.setColor(16314331);
            Font headerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
            buffer.setFont(headerFont);
            // Two rounded header boxes above the picture, each a little under half its width: the
            // left shows the round number, the right the score.
            buffer.fillRoundRect((board.getWidth() - boardImage.getWidth()) / 2, (board.getHeight() - boardImage.getHeight()) / 2 - 25 - headerFont.getHeight(), boardImage.getWidth() / 2 - 3, headerFont.getHeight() + 10, 5, 5);
            buffer.fillRoundRect(board.getWidth() / 2 + 3, (board.getHeight() - boardImage.getHeight()) / 2 - 25 - headerFont.getHeight(), boardImage.getWidth() / 2 - 3, headerFont.getHeight() + 10, 5, 5);
            buffer.setColor(0);
            buffer.drawString("BÀI " + MainMenu.lesson, board.getWidth() / 2 - boardImage.getWidth() / 4, (board.getHeight() - boardImage.getHeight()) / 2 - 22, 65);
            buffer.drawString(String.valueOf(MainMenu.points), board.getWidth() / 2 + boardImage.getWidth() / 4, (board.getHeight() - boardImage.getHeight()) / 2 - 22, 65);
            buffer.setColor(16170293);
            // Frame around the picture, 10 px wider on every side.
            buffer.fillRoundRect((board.getWidth() - boardImage.getWidth()) / 2 - 10, (board.getHeight() - boardImage.getHeight()) / 2 - 10, boardImage.getWidth() + 20, boardImage.getHeight() + 20, 5, 5);
            buffer.setColor(11563295);
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            buffer.setFont(font);
            // Soft key bar: the left label opens the menu, the right one reads "Chọn", or "Bỏ qua"
            // once all four tiles are done and the menu is closed.
            buffer.fillRect(0, board.getHeight() - font.getHeight() - 4, board.getWidth(), font.getHeight() + 4);
            buffer.setColor(16777215);
            buffer.drawLine(0, board.getHeight() - font.getHeight() - 4, board.getWidth(), board.getHeight() - font.getHeight() - 4);
            buffer.drawString("Menu", 1, board.getHeight() - 2, 36);
            if (board.cell11Solved && board.cell21Solved && board.cell12Solved && board.cell22Solved && !board.menuOpen) {
              buffer.drawString("Bỏ qua", board.getWidth() - 1, board.getHeight() - 2, 40);
            } else {
              buffer.drawString("Chọn", board.getWidth() - 1, board.getHeight() - 2, 40);
            }

            // one icon per remaining life
            if (MainMenu.lives == 3) {
              buffer.drawImage(allowImage, board.getWidth() / 2, (board.getHeight() + boardImage.getHeight()) / 2 + 11, 17);
              buffer.drawImage(allowImage, board.getWidth() / 2 - allowImage.getWidth() - 2, (board.getHeight() + boardImage.getHeight()) / 2 + 11, 17);
              buffer.drawImage(allowImage, board.getWidth() / 2 + allowImage.getWidth() + 2, (board.getHeight() + boardImage.getHeight()) / 2 + 11, 17);
            } else if (MainMenu.lives == 2) {
              buffer.drawImage(allowImage, board.getWidth() / 2, (board.getHeight() + boardImage.getHeight()) / 2 + 11, 17);
              buffer.drawImage(allowImage, board.getWidth() / 2 - allowImage.getWidth() - 2, (board.getHeight() + boardImage.getHeight()) / 2 + 11, 17);
            } else if (MainMenu.lives == 1) {
              buffer.drawImage(allowImage, board.getWidth() / 2 - allowImage.getWidth() - 2, (board.getHeight() + boardImage.getHeight()) / 2 + 11, 17);
            }

            // Anchor 3 is HCENTER|VCENTER, so the picture is centered and the tiles below line up
            // with its quarters. On a 240×320 canvas with a 160×160 picture it spans x 40..200, y
            // 80..240, and the tiles go at (40,80), (120,80), (40,160) and (120,160).
            buffer.drawImage(boardImage, board.getWidth() / 2, board.getHeight() / 2, 3);
            // Per tile: the cover while not Solved, the fail overlay when Wrong, the hover image
            // when selected and not Solved, then a selection outline inset by one pixel. The other
            // three tiles repeat this at their own origin.
            if (!board.cell11Solved) {
              buffer.drawImage(normalCellImage, (board.getWidth() - boardImage.getWidth()) / 2, (board.getHeight() - boardImage.getHeight()) / 2, 20);
            }

            if (board.cell11Wrong) {
              buffer.drawImage(failCellImage, (board.getWidth() - boardImage.getWidth()) / 2, (board.getHeight() - boardImage.getHeight()) / 2, 20);
            }

            buffer.setColor(14528924);
            if (board.selectedColumn == 1 && board.selectedRow == 1) {
              if (!board.cell11Solved) {
                buffer.drawImage(hoverCellImage, (board.getWidth() - boardImage.getWidth()) / 2, (board.getHeight() - boardImage.getHeight()) / 2, 20);
              }

              buffer.setColor(15546424);
              buffer.drawRect((board.getWidth() - boardImage.getWidth()) / 2 + 1, (board.getHeight() - boardImage.getHeight()) / 2 + 1, boardImage.getWidth() / 2 - 2, boardImage.getHeight() / 2 - 2);
              buffer.setColor(13728595);
            }

            if (!board.cell21Solved) {
              buffer.drawImage(normalCellImage, board.getWidth() / 2, (board.getHeight() - boardImage.getHeight()) / 2, 20);
            }

            if (board.cell21Wrong) {
              buffer.drawImage(failCellImage, board.getWidth() / 2, (board.getHeight() - boardImage.getHeight()) / 2, 20);
            }

            buffer.setColor(14528924);
            if (board.selectedColumn == 2 && board.selectedRow == 1) {
              if (!board.cell21Solved) {
                buffer.drawImage(hoverCellImage, board.getWidth() / 2, (board.getHeight() - boardImage.getHeight()) / 2, 20);
              }

              buffer.setColor(15546424);
              buffer.drawRect(board.getWidth() / 2 + 1, (board.getHeight() - boardImage.getHeight()) / 2 + 1, boardImage.getWidth() / 2 - 2, boardImage.getHeight() / 2 - 2);
              buffer.setColor(13728595);
            }

            if (!board.cell12Solved) {
              buffer.drawImage(normalCellImage, (board.getWidth() - boardImage.getWidth()) / 2, board.getHeight() / 2, 20);
            }

            if (board.cell12Wrong) {
              buffer.drawImage(failCellImage, (board.getWidth() - boardImage.getWidth()) / 2, board.getHeight() / 2, 20);
            }

            buffer.setColor(14528924);
            if (board.selectedColumn == 1 && board.selectedRow == 2) {
              if (!board.cell12Solved) {
                buffer.drawImage(hoverCellImage, (board.getWidth() - boardImage.getWidth()) / 2, board.getHeight() / 2, 20);
              }

              buffer.setColor(15546424);
              buffer.drawRect((board.getWidth() - boardImage.getWidth()) / 2 + 1, board.getHeight() / 2 + 1, boardImage.getWidth() / 2 - 2, boardImage.getHeight() / 2 - 2);
              buffer.setColor(13728595);
            }

            if (!board.cell22Solved) {
              buffer.drawImage(normalCellImage, board.getWidth() / 2, board.getHeight() / 2, 20);
            }

            if (board.cell22Wrong) {
              buffer.drawImage(failCellImage, board.getWidth() / 2, board.getHeight() / 2, 20);
            }

            buffer.setColor(14528924);
            if (board.selectedColumn == 2 && board.selectedRow == 2) {
              if (!board.cell22Solved) {
                buffer.drawImage(hoverCellImage, board.getWidth() / 2, board.getHeight() / 2, 20);
              }

              buffer.setColor(15546424);
              buffer.drawRect(board.getWidth() / 2 + 1, board.getHeight() / 2 + 1, boardImage.getWidth() / 2 - 2, boardImage.getHeight() / 2 - 2);
              buffer.setColor(13728595);
            }

            String bigImageLabel = "Giải hình lớn";
            String hintLabel = "Gợi ý";
            String saveLabel = "Lưu điểm";
            String exitLabel = "Thoát";
            // The menu box sits at the bottom left, sized by the widest label; the highlight
            // follows menuIndex, and labels are drawn bottom-up so item 1 is on top.
            if (board.menuOpen) {
              font = Font.getDefaultFont();
              buffer.setColor(0);
              buffer.drawRect(0, board.getHeight() - 5 * font.getHeight() - 12, font.stringWidth(bigImageLabel) + 10, 4 * font.getHeight() + 10);
              buffer.setColor(15785985);
              buffer.fillRect(1, board.getHeight() - 5 * font.getHeight() - 12 + 1, font.stringWidth(bigImageLabel) + 9, 4 * font.getHeight() + 8);
              if (board.menuIndex == 1) {
                buffer.setColor(4321281);
                buffer.fillRect(1, board.getHeight() - 5 * font.getHeight() - 12 + 1, font.stringWidth(bigImageLabel) + 9, font.getHeight() + 3);
              }

              if (board.menuIndex == 2) {
                buffer.setColor(4321281);
                buffer.fillRect(1, board.getHeight() - 4 * font.getHeight() - 10 + 1, font.stringWidth(bigImageLabel) + 9, font.getHeight() + 3);
              }

              if (board.menuIndex == 3) {
                buffer.setColor(4321281);
                buffer.fillRect(1, board.getHeight() - 3 * font.getHeight() - 8 + 1, font.stringWidth(bigImageLabel) + 9, font.getHeight() + 3);
              }

              if (board.menuIndex == 4) {
                buffer.setColor(4321281);
                buffer.fillRect(1, board.getHeight() - 2 * font.getHeight() - 6 + 1, font.stringWidth(bigImageLabel) + 9, font.getHeight() + 3);
              }

              buffer.setFont(font);
              buffer.setColor(0);
              buffer.drawString(exitLabel, 2, board.getHeight() - font.getHeight() - 3 - 2, 68);
              buffer.drawString(saveLabel, 2, board.getHeight() - 2 * font.getHeight() - 3 - 4, 68);
              buffer.drawString(hintLabel, 2, board.getHeight() - 3 * font.getHeight() - 3 - 6, 68);
              buffer.drawString(bigImageLabel, 2, board.getHeight() - 4 * font.getHeight() - 3 - 8, 68);
            }
          } else {
            // In state 1 the QuizCanvas draws the question over the background instead of the
            // board.
            picker.draw(buffer);
          }
        } else {
          // With no picture loaded, the display goes to DownloadErrorScreen.
          menuScreen = new DownloadErrorScreen(app);
          app.getDis().setCurrent(menuScreen);
        }
      }
    }

    // Anchor 20 is TOP|LEFT, so the whole frame is copied at the origin.
    g.drawImage(backBuffer, 0, 0, 20);
  }

  /**
   * Judges the open question for the selected tile by comparing QuizCanvas.selectedAnswer with the
   * picker's answer index. Both branches close the menus, set state to 0 and reset the choice to
   * 1. Only one of the four tile blocks can match, since selectedColumn and selectedRow each hold
   * 1 or 2.
   */
  private void checkAnswer() {
    // A right choice only counts while time is left. With secondsLeft at 0, any choice is wrong.
    if (QuizCanvas.selectedAnswer == picker.getAnswerIndex() && ChoiceCanvas.secondsLeft > 0) {
      if (this.selectedColumn == 1 && this.selectedRow == 1) {
        this.cell11Solved = true;
        this.cell11Open = false;
        // A hinted answer scores 5 and clears hintUsed; an unhinted one scores 10.
        if (this.hintUsed) {
          MainMenu.points += 5;
          this.hintUsed = false;
        } else {
          MainMenu.points += 10;
        }
      }

      if (this.selectedColumn == 2 && this.selectedRow == 1) {
        this.cell21Solved = true;
        this.cell21Open = false;
        if (this.hintUsed) {
          MainMenu.points += 5;
          this.hintUsed = false;
        } else {
          MainMenu.points += 10;
        }
      }

      if (this.selectedColumn == 1 && this.selectedRow == 2) {
        this.cell12Solved = true;
        this.cell12Open = false;
        if (this.hintUsed) {
          MainMenu.points += 5;
          this.hintUsed = false;
        } else {
          MainMenu.points += 10;
        }
      }

      if (this.selectedColumn == 2 && this.selectedRow == 2) {
        this.cell22Solved = true;
        this.cell22Open = false;
        if (this.hintUsed) {
          MainMenu.points += 5;
          this.hintUsed = false;
        } else {
          MainMenu.points += 10;
        }
      }

      this.menuOpen = false;
      this.state = 0;
      QuizCanvas.selectedAnswer = 1;
      // This canvas is pushed onto disManager before resultScreen is made current with the hint
      // text and the new score.
      app.disManager.pushScreen(this);
      resultScreen.show(QuizCanvas.getHintText(), MainMenu.points);
      app.getDis().setCurrent(resultScreen);
      this.repaint();
    } else {
      Alert warning;
      // A judgement started by MainMenu.finished shows no alert and clears the flag, so paint
      // stops re-running this check.
      if (!MainMenu.finished) {
        (warning = new Alert("", "Chưa chính xác", null, AlertType.INFO)).setTimeout(1000);
        app.getDis().setCurrent(warning, this);
      } else {
        MainMenu.finished = false;
      }

      // The failed tile is closed, flagged Wrong and counted; four failed tiles end the game in
      // paint.
      if (this.selectedColumn == 1 && this.selectedRow == 1) {
        this.cell11Solved = true;
        this.cell11Open = false;
        this.cell11Wrong = true;
        ++this.wrongCount;
      }

      if (this.selectedColumn == 2 && this.selectedRow == 1) {
        this.cell21Solved = true;
        this.cell21Open = false;
        this.cell21Wrong = true;
        ++this.wrongCount;
      }

      if (this.selectedColumn == 1 && this.selectedRow == 2) {
        this.cell12Solved = true;
        this.cell12Open = false;
        this.cell12Wrong = true;
        ++this.wrongCount;
      }

      if (this.selectedColumn == 2 && this.selectedRow == 2) {
        this.cell22Solved = true;
        this.cell22Open = false;
        this.cell22Wrong = true;
        ++this.wrongCount;
      }

      this.menuOpen = false;
      this.hintUsed = false;
      this.state = 0;
      QuizCanvas.selectedAnswer = 1;
      this.repaint();
    }

  }

  /**
   * Handles the left soft key. After a win it resets the score, clears the statics and goes to
   * ChoiceCanvas. In question mode it works the QuizCanvas menu or submits the highlighted answer;
   * on the board it opens or closes the board menu.
   */
  private void toggleMenu() {
    if (this.finished) {
      MainMenu.points = 0;
      releaseResources();
      clearLevelAssets();
      app.switchState(this, new ChoiceCanvas(app));
      System.out.println("Quay ve di");
    }

    if (this.state == 1) {
      // Item 1 shows the hint text and marks hintUsed. Item 2 opens HelpScreen, which returns to
      // this round.
      if (QuizCanvas.menuOpen) {
        if (QuizCanvas.menuSelection == 1) {
          this.hintUsed = true;
          Alert hintAlert;
          (hintAlert = new Alert("Gợi ý", ImageInfoStore.getDate(), null, AlertType.INFO)).setTimeout(Alert.FOREVER);
          app.getDis().setCurrent(hintAlert, this);
        } else if (QuizCanvas.menuSelection == 2) {
          app.disManager.pushScreen(this);
          app.disManager.pushScreen(new HelpScreen(app));
        }
      }

      // The QuizCanvas menu flips on every press; with the answer list open, the press also
      // submits the highlighted choice through checkAnswer.
      QuizCanvas.menuOpen = !QuizCanvas.menuOpen;
      if (QuizCanvas.answerOpen) {
        this.checkAnswer();
      } else {
        if (QuizCanvas.menuOpen) {
          QuizCanvas.answerOpen = false;
        }

        // Each toggle restarts the menu highlight at its first item.
        QuizCanvas.menuSelection = 1;
        this.repaint();
      }
    } else {
      this.menuOpen = !this.menuOpen;
      // Opening or closing resets the highlight to item 1, so changes the arrow keys make to
      // menuIndex while the menu is closed never show.
      this.menuIndex = 1;
      this.repaint();
    }

  }

  /**
   * Handles the right soft key.
   */
  private void onSelect() {
    // After level 2, the image store is deleted and play returns to ChoiceCanvas. Otherwise a fresh
    // GameCanvas loads the next picture.
    if (this.finished) {
      if (MainMenu.lesson == 2) {
        ImageCache.getInstance();
        ImageCache.deleteStore();
        Runtime.getRuntime().gc();
        MainMenu.touched = true;
        app.switchState(this, new ChoiceCanvas(app));
        System.out.println("Khoi dong bai 2");
      } else {
        // Statics are nulled before the new GameCanvas is built, because its constructor writes
        // the same static fields; clearing them afterwards would drop the new round's data.
        picker = null;
        answer = null;
        altAnswer = null;
        helpText = null;
        menuScreen = null;
        hintText = null;
        resultScreen = null;
        Runtime.getRuntime().gc();
        app.switchState(this, new GameCanvas(app, 60));
        System.out.println("Khoi dong, bai 3");
      }
    } else {
      // In question mode the key opens or closes the answer list, or closes the QuizCanvas menu if
      // that is open; the choice highlight restarts at 1.
      if (this.state == 1) {
        if (!QuizCanvas.menuOpen) {
          QuizCanvas.answerOpen = !QuizCanvas.answerOpen;
        } else {
          QuizCanvas.menuOpen = !QuizCanvas.menuOpen;
        }

        if (QuizCanvas.answerOpen) {
          QuizCanvas.menuOpen = false;
        }

        QuizCanvas.selectedAnswer = 1;
        this.repaint();
      } else if (!this.menuOpen) {
        // True when the selected tile is no longer open, because its question was already judged.
        // The & operators evaluate every operand but give the same result as &&.
        if (!(this.selectedColumn == 1 & this.selectedRow == 1 & this.cell11Open)
            && !(this.selectedColumn == 2 & this.selectedRow == 1 & this.cell21Open)
            && !(this.selectedColumn == 1 & this.selectedRow == 2 & this.cell12Open)
            && !(this.selectedColumn == 2 & this.selectedRow == 2 & this.cell22Open)) {
          // The level only advances once all four tiles are done. After level 2 the game flags are
          // also reset before ChoiceCanvas.
          if (this.cell11Solved && this.cell21Solved && this.cell12Solved && this.cell22Solved && !this.menuOpen) {
            // Ends the timer thread before leaving this round.
            this.running = false;
            if (MainMenu.lesson == 2) {
              ImageCache.getInstance();
              ImageCache.deleteStore();
              clearLevelAssets();
              boardImage = null;
              normalCellImage = null;
              hoverCellImage = null;
              failCellImage = null;
              ImageCache.getInstance();
              ImageCache.deleteStore();
              Runtime.getRuntime().gc();
              MainMenu.touched = true;
              MainMenu.warmUpChosen = false;
              MainMenu.musicEnabled = false;
              MainMenu.paused = false;
              MainMenu.loaded = false;
              app.switchState(this, new ChoiceCanvas(app));
              System.out.println("Chay o day 1 fsd");
            } else {
              clearLevelAssets();
              boardImage = null;
              normalCellImage = null;
              hoverCellImage = null;
              failCellImage = null;
              Runtime.getRuntime().gc();
              app.switchState(this, new GameCanvas(app, 60));
              System.out.println("Chay o day 1");
            }
          }
        } else {
          // The selected tile is still open: enter question mode with a fresh QuizCanvas that gets
          // timeLimit.
          this.state = 1;
          picker = new QuizCanvas(app, this, this.timeLimit);
          this.repaint();
        }
      } else if (this.menuIndex == 2) {
        this.menuOpen = false;
        this.menuIndex = 1;
        this.state = 0;
        app.disManager.pushScreen(this);
        app.disManager.pushScreen(new HintImageCanvas(app, helpText));
      } else if (this.menuIndex == 1) {
        // Item 1 works only if at least one tile is Solved without Wrong, meaning answered
        // correctly; otherwise the press does nothing. MainMenu.active makes a later paint judge
        // the typed answer.
        if (this.cell11Solved & !this.cell11Wrong || this.cell21Solved & !this.cell21Wrong || this.cell12Solved & !this.cell12Wrong || this.cell22Solved & !this.cell22Wrong) {
          this.menuOpen = false;
          this.menuIndex = 1;
          this.state = 0;
          MainMenu.active = true;
          app.disManager.pushScreen(this);
          AnswerBox answerBox = new AnswerBox(app);
          app.disManager.pushScreen(answerBox.createTextBox("Giải hình lớn"));
        }
      } else if (this.menuIndex == 3) {
        // Item 3 opens ScoreSaveCanvas with the current score while the menu stays open.
        app.disManager.pushScreen(new ScoreSaveCanvas(app, false, MainMenu.points));
      } else if (this.menuIndex == 4) {
        // Item 4 exits to ChoiceCanvas with score 0 and lesson 0, so the next GameCanvas reads
        // slot 0.
        this.running = false;
        MainMenu.points = 0;
        MainMenu.lesson = 0;
        clearLevelAssets();
        app.switchState(this, new ChoiceCanvas(app));
      }
    }

  }

  /**
   * Nulls every static of this class except app and requests a collection. Callers run it before
   * switching away or building the next GameCanvas, whose constructor refills these fields.
   */
  private static void releaseResources() {
    boardImage = null;
    normalCellImage = null;
    hoverCellImage = null;
    failCellImage = null;
    backBuffer = null;
    allowImage = null;
    font = null;
    picker = null;
    answer = null;
    altAnswer = null;
    helpText = null;
    menuScreen = null;
    hintText = null;
    resultScreen = null;
    Runtime.getRuntime().gc();
  }

  /**
   * Clears the statics that LevelCanvas and MenuCanvas hold, then asks for a collection.
   */
  private static void clearLevelAssets() {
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
   * Maps the raw key code through KeyCodeMapper; each action has two codes that are handled alike.
   * The arrows depend on state: on the board they move the tile selection and menuIndex, in
   * question mode the QuizCanvas menu, the answer choice or the text scroll.
   */
  protected final void keyPressed(int keyCode) {
    this.lastKeyAction = KeyCodeMapper.getInstance().mapKeyCode(keyCode);
    switch(this.lastKeyAction) {
    // Same action as tapping the right end of the soft key bar.
    case -202:
    case 203:
      this.onSelect();
      break;
    // Same action as tapping the left end of the soft key bar.
    case -201:
    case 201:
      this.toggleMenu();
      break;
    // Up on the board steps menuIndex back, 1 wrapping to 4, even while the menu is closed; the
    // selection moves to row 1 only when the menu is closed.
    case 202:
    case 221:
      if (this.state == 0) {
        --this.menuIndex;
        if (this.menuIndex == 0) {
          this.menuIndex = 4;
        }

        this.repaint();
        if (this.selectedRow == 2 && !this.menuOpen) {
          this.selectedRow = 1;
          this.repaint();
        }
      } else if (QuizCanvas.menuOpen) {
        --QuizCanvas.menuSelection;
        if (QuizCanvas.menuSelection == 0) {
          QuizCanvas.menuSelection = 2;
        }

        this.repaint();
      } else if (QuizCanvas.answerOpen) {
        --QuizCanvas.selectedAnswer;
        if (QuizCanvas.selectedAnswer == 0) {
          QuizCanvas.selectedAnswer = 4;
        }

        this.repaint();
      } else {
        // Otherwise the text scrolls by 5 pixels. A shiftY of 0 stops scrolling both ways, so a
        // step that lands on 0 is moved to 1: -5 becomes 0 and then 1. Up refuses to move once
        // shiftY is at or above smallFont height + 4 − offsetY.
        if (QuizCanvas.shiftY == 0 || QuizCanvas.shiftY >= picker.smallFont.getHeight() + 4 - QuizCanvas.offsetY) {
          return;
        }

        QuizCanvas.scrollEnabled = false;
        ++QuizCanvas.shiftY;
        ++QuizCanvas.shiftY;
        ++QuizCanvas.shiftY;
        ++QuizCanvas.shiftY;
        ++QuizCanvas.shiftY;
        if (QuizCanvas.shiftY == 0) {
          QuizCanvas.shiftY = 1;
        }

        this.repaint();
      }
      break;
    // Left moves column 2 to column 1, only on the board with the menu closed.
    case 204:
    case 223:
      if (this.selectedColumn == 2 && !this.menuOpen && this.state == 0) {
        this.selectedColumn = 1;
        this.repaint();
      }
      break;
    case 205:
    case 225:
      // Fire after a win leaves the round as onSelect does, except that outside the last round a
      // new GameCanvas is pushed on disManager rather than switched to. The statics are cleared
      // first because the new canvas refills them.
      if (this.finished) {
        if (MainMenu.lesson == 2) {
          ImageCache.getInstance();
          ImageCache.deleteStore();
          releaseResources();
          clearLevelAssets();
          answer = null;
          altAnswer = null;
          helpText = null;
          menuScreen = null;
          hintText = null;
          resultScreen = null;
          Runtime.getRuntime().gc();
          MainMenu.touched = true;
          MainMenu.warmUpChosen = false;
          MainMenu.musicEnabled = false;
          MainMenu.paused = false;
          MainMenu.loaded = false;
          app.switchState(this, new ChoiceCanvas(app));
        } else {
          releaseResources();
          clearLevelAssets();
          app.disManager.pushScreen(new GameCanvas(app, 60));
        }
        return;
      }

      // On the board, fire opens the selected tile's question only if it is still open; unlike
      // onSelect it never advances to the next round.
      if (this.state == 0) {
        if (!this.menuOpen) {
          if (this.selectedColumn == 1 & this.selectedRow == 1 & this.cell11Open
              || this.selectedColumn == 2 & this.selectedRow == 1 & this.cell21Open
              || this.selectedColumn == 1 & this.selectedRow == 2 & this.cell12Open
              || this.selectedColumn == 2 & this.selectedRow == 2 & this.cell22Open) {
            this.state = 1;
            picker = new QuizCanvas(app, this, this.timeLimit);
            this.repaint();
            break;
          }
        } else {
          // Menu items behave as in onSelect, except that exit also drops the tile images before
          // clearing the level assets.
          if (this.menuIndex == 2) {
            this.menuOpen = false;
            this.menuIndex = 1;
            this.state = 0;
            app.disManager.pushScreen(this);
            app.disManager.pushScreen(new HintImageCanvas(app, helpText));
            return;
          }

          if (this.menuIndex == 1) {
            if (this.cell11Solved & !this.cell11Wrong || this.cell21Solved & !this.cell21Wrong || this.cell12Solved & !this.cell12Wrong || this.cell22Solved & !this.cell22Wrong) {
              this.menuOpen = false;
              this.menuIndex = 1;
              this.state = 0;
              MainMenu.active = true;
              app.disManager.pushScreen(this);
              AnswerBox answerBox = new AnswerBox(app);
              app.disManager.pushScreen(answerBox.createTextBox("Giải hình lớn"));
              return;
            }
          } else {
            if (this.menuIndex == 3) {
              app.disManager.pushScreen(new ScoreSaveCanvas(app, false, MainMenu.points));
              return;
            }

            if (this.menuIndex == 4) {
              this.running = false;
              MainMenu.points = 0;
              MainMenu.lesson = 0;
              boardImage = null;
              normalCellImage = null;
              hoverCellImage = null;
              failCellImage = null;
              Runtime.getRuntime().gc();
              clearLevelAssets();
              app.switchState(this, new ChoiceCanvas(app));
              return;
            }
          }
        }
      } else {
        // In question mode, fire submits the highlighted choice when the answer list is open, then
        // runs the highlighted QuizCanvas menu item if that menu is open: 1 shows the
        // ImageInfoStore date text as a hint and sets hintUsed, 2 opens HelpScreen.
        if (QuizCanvas.answerOpen) {
          this.checkAnswer();
        }

        if (QuizCanvas.menuOpen) {
          if (QuizCanvas.menuSelection == 1) {
            QuizCanvas.menuOpen = false;
            this.hintUsed = true;
            Alert actionAlert;
            (actionAlert = new Alert("Gợi ý", ImageInfoStore.getDate(), null, AlertType.INFO)).setTimeout(Alert.FOREVER);
            app.getDis().setCurrent(actionAlert, this);
            return;
          }

          if (QuizCanvas.menuSelection == 2) {
            QuizCanvas.menuOpen = false;
            app.disManager.pushScreen(this);
            app.disManager.pushScreen(new HelpScreen(app));
          }
        }
      }
      break;
    // Right moves column 1 to column 2 under the same conditions.
    case 206:
    case 224:
      if (this.selectedColumn == 1 && !this.menuOpen && this.state == 0) {
        this.selectedColumn = 2;
        this.repaint();
      }
      break;
    // Down mirrors up: menuIndex steps forward, 4 wrapping to 1, and the selection moves to row 2
    // when the menu is closed.
    case 208:
    case 222:
      if (this.state == 0) {
        ++this.menuIndex;
        if (this.menuIndex == 5) {
          this.menuIndex = 1;
        }

        this.repaint();
        if (this.selectedRow == 1 && !this.menuOpen) {
          this.selectedRow = 2;
          this.repaint();
        }
      } else if (QuizCanvas.menuOpen) {
        ++QuizCanvas.menuSelection;
        if (QuizCanvas.menuSelection == 3) {
          QuizCanvas.menuSelection = 1;
        }

        this.repaint();
      } else if (QuizCanvas.answerOpen) {
        ++QuizCanvas.selectedAnswer;
        if (QuizCanvas.selectedAnswer == 5) {
          QuizCanvas.selectedAnswer = 1;
        }

        this.repaint();
      } else {
        // Scrolling down takes 5 off per press with no lower bound here; landing on 0 is handled
        // as for up.
        if (QuizCanvas.shiftY == 0) {
          return;
        }

        QuizCanvas.scrollEnabled = false;
        --QuizCanvas.shiftY;
        --QuizCanvas.shiftY;
        --QuizCanvas.shiftY;
        --QuizCanvas.shiftY;
        --QuizCanvas.shiftY;
        if (QuizCanvas.shiftY == 0) {
          QuizCanvas.shiftY = 1;
        }

        this.repaint();
      }
    }

  }

  /**
   * Hit-tests a tap against what paint drew: the board quadrants, the board menu rows, the
   * QuizCanvas menu strip at the left, the answer strip at the right, and last the soft key bar.
   * font is reset to the bold medium face on each call and some branches switch it to the default
   * face, so each band is measured with the font its branch sets.
   */
  protected final void pointerPressed(int x, int y) {
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    if (this.state == 0) {
      if (!this.menuOpen) {
        // The left column spans from the picture's left edge to the canvas center, both inclusive,
        // and the row is picked by the upper or lower half of the picture. A tap selects the tile
        // and opens its question only if it is still open.
        if (x >= (this.getWidth() - boardImage.getWidth()) / 2 && x <= this.getWidth() / 2) {
          if (y <= this.getHeight() / 2 && y >= (this.getHeight() - boardImage.getHeight()) / 2) {
            this.selectedRow = 1;
            this.selectedColumn = 1;
            if (this.cell11Open) {
              this.state = 1;
              picker = new QuizCanvas(app, this, this.timeLimit);
              this.repaint();
            }
          } else if (y >= this.getHeight() / 2 && y <= (this.getHeight() + boardImage.getHeight()) / 2) {
            this.selectedColumn = 1;
            this.selectedRow = 2;
            if (this.cell12Open) {
              this.state = 1;
              picker = new QuizCanvas(app, this, this.timeLimit);
              this.repaint();
            }
          }
        }

        // The right column spans from the center to the picture's right edge, so a tap exactly on
        // the center line is tested by both blocks.
        if (x <= (this.getWidth() + boardImage.getWidth()) / 2 && x >= this.getWidth() / 2) {
          if (y <= this.getHeight() / 2 && y >= (this.getHeight() - boardImage.getHeight()) / 2) {
            this.selectedColumn = 2;
            this.selectedRow = 1;
            if (this.cell21Open) {
              this.state = 1;
              picker = new QuizCanvas(app, this, this.timeLimit);
              this.repaint();
            }
          } else if (y >= this.getHeight() / 2 && y <= (this.getHeight() + boardImage.getHeight()) / 2) {
            this.selectedColumn = 2;
            this.selectedRow = 2;
            if (this.cell22Open) {
              this.state = 1;
              picker = new QuizCanvas(app, this, this.timeLimit);
              this.repaint();
            }
          }
        }
      } else {
        font = Font.getDefaultFont();
        // With the board menu open, taps count only inside a strip as wide as the widest label
        // plus 20 in the default font.
        if (x >= 0 && x <= font.stringWidth("Giải hình lớn") + 20) {
          // The item bands match the rows drawn in paint. For example, fh 16 and H 320 give item 1
          // at 229..246, 2 at 247..264, 3 at 265..282 and 4 at 283..301.
          if (y >= this.getHeight() - 5 * font.getHeight() - 12 + 1 && y < this.getHeight() - 4 * font.getHeight() - 10 + 1) {
            if (this.cell11Solved & !this.cell11Wrong || this.cell21Solved & !this.cell21Wrong || this.cell12Solved & !this.cell12Wrong || this.cell22Solved & !this.cell22Wrong) {
              this.menuOpen = false;
              this.menuIndex = 1;
              MainMenu.active = true;
              this.state = 0;
              app.disManager.pushScreen(this);
              AnswerBox answerBox = new AnswerBox(app);
              app.disManager.pushScreen(answerBox.createTextBox("Giải hình lớn"));
            }
          } else if (y >= this.getHeight() - 4 * font.getHeight() - 10 + 1 && y < this.getHeight() - 3 * font.getHeight() - 8 + 1) {
            this.menuOpen = false;
            this.menuIndex = 1;
            this.state = 0;
            app.disManager.pushScreen(this);
            app.disManager.pushScreen(new HintImageCanvas(app, helpText));
          } else if (y >= this.getHeight() - 3 * font.getHeight() - 8 + 1 && y < this.getHeight() - 2 * font.getHeight() - 6 + 1) {
            this.menuOpen = false;
            app.disManager.pushScreen(this);
            app.disManager.pushScreen(new ScoreSaveCanvas(app, false, MainMenu.points));
          } else if (y >= this.getHeight() - 2 * font.getHeight() - 6 + 1 && y < this.getHeight() - font.getHeight() - 2) {
            this.running = false;
            MainMenu.points = 0;
            MainMenu.lesson = 0;
            clearLevelAssets();
            app.switchState(this, new ChoiceCanvas(app));
            System.out.println("Quay ve menu chon ");
          }
        }
      }
    } else if (x >= 0 && x <= font.stringWidth("Hướng dẫn") + 10) {
      if (QuizCanvas.menuOpen) {
        QuizCanvas.menuOpen = false;
        if (y >= this.getHeight() - 3 * font.getHeight() - 10 && y < this.getHeight() - 2 * font.getHeight() - 8) {
          this.hintUsed = true;
          Alert hintAlert;
          (hintAlert = new Alert("Gợi ý", ImageInfoStore.getDate(), null, AlertType.INFO)).setTimeout(Alert.FOREVER);
          app.getDis().setCurrent(hintAlert, this);
        } else if (y >= this.getHeight() - 2 * font.getHeight() - 8 && y < this.getHeight() - font.getHeight()) {
          app.disManager.pushScreen(this);
          app.disManager.pushScreen(new HelpScreen(app));
        }
      }
    } else if (x <= this.getWidth() && x >= this.getWidth() - picker.getLongestWidth() - 15) {
      font = Font.getDefaultFont();
      if (QuizCanvas.answerOpen) {
        if (y >= this.getHeight() - 5 * font.getHeight() - 20 - 1 && y < this.getHeight() - 4 * font.getHeight() - 16) {
          QuizCanvas.selectedAnswer = 1;
          this.checkAnswer();
        } else if (y >= this.getHeight() - 4 * font.getHeight() - 16 && y < this.getHeight() - 3 * font.getHeight() - 12 + 1) {
          QuizCanvas.selectedAnswer = 2;
          this.checkAnswer();
        } else if (y >= this.getHeight() - 3 * font.getHeight() - 12 + 1 && y < this.getHeight() - 2 * font.getHeight() - 8 + 2) {
          QuizCanvas.selectedAnswer = 3;
          this.checkAnswer();
        } else if (y >= this.getHeight() - 2 * font.getHeight() - 8 + 2 && y < this.getHeight() - font.getHeight() - 1) {
          QuizCanvas.selectedAnswer = 4;
          this.checkAnswer();
        }
      }
    }

    // soft key bar at the bottom of the screen
    if (y <= this.getHeight() && y >= this.getHeight() - font.getHeight() - 10) {
      if (x <= this.getWidth() && x >= this.getWidth() - font.stringWidth("Chọn đáp án") - 10) {
        this.onSelect();
      }

      if (x >= 0 && x <= font.stringWidth("Menu") + 20) {
        this.toggleMenu();
      }
    }

  }

  /**
   * Has no body; the static initializer calls it after Static.regClass.
   */
  public static void cinitclone() {
  }

  /**
   * Nulls the same statics as releaseResources and app as well, without requesting a collection.
   */
  public static void clears() {
    boardImage = null;
    normalCellImage = null;
    hoverCellImage = null;
    failCellImage = null;
    backBuffer = null;
    allowImage = null;
    picker = null;
    app = null;
    answer = null;
    altAnswer = null;
    helpText = null;
    menuScreen = null;
    font = null;
    hintText = null;
    resultScreen = null;
  }

  static {
    // Runs once, when the class is first loaded.
    Static.regClass(14);
    cinitclone();
  }
}
