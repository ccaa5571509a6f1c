/*
 * Shows the player's score and the name typed so far, and saves the pair through ScoreStore. A tap
 * on the bottom-right label, the right soft key or key 3 runs a two-step action. The first press
 * opens an AnswerBox text box and sets nameMode; the next either saves, when AnswerStore holds a
 * non-empty name, and moves to HighScoreCanvas, or shows an alert and clears nameMode. The
 * bottom-left label, the left soft key or key 1 drop the typed name and go back either one screen
 * or to MainMenu, depending on MainMenu.lives and roundOver.
 */
package Welcome;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;

import unnamed.ScoreStore;

public final class ScoreSaveCanvas extends Canvas {
   private Font font;
   /**
    * True after the text box has been opened; while it is set the right label reads OK instead of
    * the prompt.
    */
   private boolean nameMode;
   private int keyAction;
   private Start app;
   /**
    * When true, going back returns to MainMenu instead of the previous screen.
    */
   private boolean roundOver;
   private int score;

   private void clearFont() {
      this.font = null;
      Runtime.getRuntime().gc();
   }

   public ScoreSaveCanvas(Start start, boolean roundOver, int score) {
      this.app = start;
      this.score = score;
      this.setFullScreenMode(true);
      System.out.println("ScoreSave running");
      this.roundOver = roundOver;
      // Back pops the display stack only while MainMenu.lives is non-zero and roundOver is
      // false. Setting lives to 3 here leaves roundOver as the deciding flag unless lives
      // changes later.
      MainMenu.lives = 3;
   }

   /**
    * Text lines stack by font height: with a 16-pixel font the score is at y 22, the prompt at 40
    * and the input box at 58, 20 pixels tall. Anchors 20, 36 and 40 mean top-left, left-bottom and
    * right-bottom.
    */
   protected final void paint(Graphics g) {
      g.setColor(16578874);
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      g.setFont(this.font);
      g.setColor(15373332);
      g.fillRect(0, 0, this.getWidth(), this.font.getHeight() + 4);
      g.fillRect(0, this.getHeight() - this.font.getHeight() - 4, this.getWidth(), this.font.getHeight() + 4);
      g.setColor(16777215);
      g.drawString("Lưu điểm", 2, 2, 20);
      g.drawLine(0, this.getHeight() - this.font.getHeight() - 4, this.getWidth(), this.getHeight() - this.font.getHeight() - 4);
      if (!this.nameMode) {
         g.drawString("Nhập tên", this.getWidth() - 1, this.getHeight() - 2, 40);
      } else {
         g.drawString("OK", this.getWidth() - 1, this.getHeight() - 2, 40);
      }

      g.drawString("Trở lại", 2, this.getHeight() - 2, 36);
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      g.setFont(this.font);
      g.setColor(0);
      g.drawString("Điểm của bạn là " + String.valueOf(this.score), 2, this.font.getHeight() + 6, 20);
      g.drawString("Nhập tên của bạn", 2, 2 * this.font.getHeight() + 8, 20);
      g.setColor(16777215);
      g.fillRect(2, 3 * this.font.getHeight() + 10, this.getWidth() - 4, this.font.getHeight() + 4);
      g.setColor(255, 0, 0);
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      g.setFont(this.font);
      g.drawRect(2, 3 * this.font.getHeight() + 10, this.getWidth() - 4, this.font.getHeight() + 4);
      // The box shows whatever AnswerStore currently holds, which the text box fills in.
      g.drawString(AnswerStore.getAnswer(), 5, 3 * this.font.getHeight() + 12, 20);
      Runtime.getRuntime().gc();
   }

   /**
    * The font is fetched first because clearFont may have left it null. Only taps in the bottom
    * fontHeight + 10 pixels count, and the right zone is measured from the prompt's width even
    * while OK is shown.
    */
   protected final void pointerPressed(int x, int y) {
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      if (y <= this.getHeight() && y >= this.getHeight() - this.font.getHeight() - 10) {
         if (x <= this.getWidth() && x >= this.getWidth() - this.font.stringWidth("Nhập tên") - 10) {
            if (!this.nameMode) {
               this.nameMode = true;
               AnswerBox answerBox = new AnswerBox(this.app);
               this.app.disManager.pushScreen(answerBox.createTextBox(""));
            } else if (!AnswerStore.getAnswer().equals("")) {
               new ScoreStore().saveScore(AnswerStore.getAnswer(), this.score);
               // The stored answer is cleared after saving so the next entry starts empty, and so is
               // the flag the name box raised, so the next round does not judge the name.
               AnswerStore.setAnswer("");
               MainMenu.visible = false;
               MainMenu.points = 0;
               this.clearFont();
               LevelCanvas.questionData = null;
               Runtime.getRuntime().gc();
               this.app.getDis().setCurrent(new HighScoreCanvas(this.app));
            } else {
               this.nameMode = false;
               Alert alert;
               (alert = new Alert("", "Bạn phải nhập tên để lưu điểm", null, AlertType.INFO)).setTimeout(Alert.FOREVER);
               // With FOREVER, the alert stays up until dismissed, and then the display returns to
               // this canvas; since nameMode is already false, the next press reopens the text
               // box.
               this.app.getDis().setCurrent(alert, this);
            }
         } else if (x >= 0 && x <= this.font.stringWidth("Trở lại") + 10) {
            // A name typed but not saved is dropped, so the round does not judge it as an answer.
            AnswerStore.setAnswer("");
            MainMenu.visible = false;
            if (MainMenu.lives != 0 && !this.roundOver) {
               this.app.disManager.goBack();
            } else {
               MainMenu.points = 0;
               this.clearFont();
               this.app.switchState(this, new MainMenu(this.app));
            }
         }
      }

   }

   protected final void keyPressed(int keyCode) {
      this.keyAction = KeyCodeMapper.getInstance().mapKeyCode(keyCode);
      // -202 and 203 are the right soft key and key 3, and -201 and 201 the left soft key and key
      // 1, as mapped by KeyCodeMapper.
      switch(this.keyAction) {
      case -202:
      case 203:
         if (!this.nameMode) {
            this.nameMode = true;
            AnswerBox answerBox = new AnswerBox(this.app);
            this.app.disManager.pushScreen(answerBox.createTextBox(""));
         } else if (!AnswerStore.getAnswer().equals("")) {
            new ScoreStore().saveScore(AnswerStore.getAnswer(), this.score);
            AnswerStore.setAnswer("");
            MainMenu.visible = false;
            MainMenu.points = 0;
            this.clearFont();
            this.app.getDis().setCurrent(new HighScoreCanvas(this.app));
         } else {
            this.nameMode = false;
            Alert alert;
            (alert = new Alert("", "Bạn phải nhập tên để lưu điểm", null, AlertType.INFO)).setTimeout(Alert.FOREVER);
            this.app.getDis().setCurrent(alert, this);
         }
         break;
      case -201:
      case 201:
         AnswerStore.setAnswer("");
         MainMenu.visible = false;
         if (MainMenu.lives != 0 && !this.roundOver) {
            this.app.disManager.goBack();
         } else {
            MainMenu.points = 0;
            this.clearFont();
            LevelCanvas.questionData = null;
            Runtime.getRuntime().gc();
            this.app.switchState(this, new MainMenu(this.app));
         }
      }

   }
}
