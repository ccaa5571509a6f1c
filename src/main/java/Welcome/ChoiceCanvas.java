/*
 * Draws a three-row menu under a logo and turns a row choice into the next screen, by touch or by
 * keys mapped through KeyCodeMapper. paint draws only when ImageInfoStore reports exactly 30
 * records; otherwise it hands over to DownloadErrorScreen. paint also sets menuTop and iconWidth,
 * which pointerPressed and keyPressed read, so their hit tests and repaint areas assume a paint
 * has already run. Each row either starts its game screen or opens GuideCanvas, chosen by and
 * recorded in static MainMenu flags. Leaving for MainMenu first drops this screen's resources and
 * the static state of other screens.
 */
package Welcome;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Canvas;

import unnamed.ImageInfoStore;
import unnamed.Static;

public final class ChoiceCanvas extends Canvas {
   private Image logoImage;
   private Image lockImage;
   /**
    * Vertical gap in pixels between rows. With scrollOffset at 0 the row tops are 88, 123 and 158,
    * since each step adds buttonHeight 30 plus this gap of 5.
    */
   private int buttonGap = 5;
   /**
    * Left and right inset of the rows; on a 240-pixel-wide screen the rows start at x 10 and run
    * 220 pixels.
    */
   private int margin = 10;
   private int buttonWidth;
   private int buttonHeight = 30;
   /**
    * Highlighted row. keyPressed clamps it to 1..3, and it starts on the first row.
    */
   private int selectedIndex = 1;
   private Start midlet;
   /**
    * scrollBase, scrollOffset and contentHeight move together in 5-pixel steps. Only scrollOffset
    * is added to drawn and tapped y positions; scrollBase shows whether the menu is scrolled
    * (negative), and contentHeight shows where its bottom currently lies.
    */
   private int scrollBase;
   private int contentHeight;
   /**
    * secondsLeft is 10 after class initialization and 0 after clears().
    */
   public static int secondsLeft;
   private Font font;
   private int textOffset;
   /**
    * Set to 84 in paint and 0 before the first paint; rows begin 4 pixels below it.
    */
   private int menuTop;
   private int iconWidth;
   private int keyAction;
   /**
    * Added to every row's y in paint and pointerPressed; always 0 or a negative multiple of 5.
    */
   private int scrollOffset;
   private ImageInfoStore infoStore;

   static {
      Static.regClass(5);
      cinitclone();
   }

   /**
    * Drops this screen's images, font and info store. Every caller switches state right after, since
    * the font is null from then on.
    */
   private void releaseResources() {
      this.logoImage = null;
      this.lockImage = null;
      this.font = null;
      this.infoStore = null;
      Runtime.getRuntime().gc();
   }

   public ChoiceCanvas(Start midlet) {
      this.setFullScreenMode(true);
      System.out.println("DrawChoice Activated");
      // Rows span the width minus a margin on each side, e.g. 240 - 2 * 10 = 220.
      this.buttonWidth = this.getWidth() - 2 * this.margin;
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      // Vertical inset that centres one line of text in a 30-pixel row; with a 16-pixel font it is
      // (30 - 16) / 2 = 7.
      this.textOffset = (this.buttonHeight - this.font.getHeight()) / 2;
      this.scrollBase = 0;

      // If loading fails, only a message is printed and both images stay null.
      try {
         this.logoImage = Image.createImage("/imgs/logo.png");
         this.lockImage = Image.createImage("/imgs/unlock.png");
      } catch (Exception e) {
         System.out.println("Draw choice activated : create image");
      }

      // Bottom of the third row when unscrolled: 88 + 3 * 30 + 2 * 5 = 188. keyPressed scrolls
      // down only while this exceeds the visible area above the bar.
      this.contentHeight = 88 + 3 * this.buttonHeight + 2 * this.buttonGap;
      // Opening this screen resets the shared lesson number to 0.
      MainMenu.lesson = 0;
      this.midlet = midlet;
   }

   /**
    * Draws the logo, then the row frames, fills, labels and lock icons, then the bottom back bar.
    * Anchor 17 places text by its horizontal centre and top edge; anchor 3 centres icons both
    * ways.
    */
   public final void paint(Graphics g) {
      if (ImageInfoStore.countRecords() == 30) {
         g.setColor(15785910);
         g.fillRect(0, 0, this.getWidth(), this.getHeight());
         g.drawImage(this.logoImage, this.getWidth() / 2, 0, 17);
         this.menuTop = 84;
         this.iconWidth = this.lockImage.getWidth();
         g.setColor(16777215);
         // White frames are one pixel larger than each fill on every side and are drawn first, so
         // the fills cover their inside.
         g.drawRoundRect(this.margin - 1, this.menuTop + 4 - 1 + this.scrollOffset, this.buttonWidth + 1, this.buttonHeight + 1, 5, 5);
         g.drawRoundRect(this.margin - 1, this.menuTop + 4 + this.buttonHeight + this.buttonGap - 1 + this.scrollOffset, this.buttonWidth + 1, this.buttonHeight + 1, 5, 5);
         g.drawRoundRect(this.margin - 1, this.menuTop + 4 + 2 * (this.buttonHeight + this.buttonGap) - 1 + this.scrollOffset, this.buttonWidth + 1, this.buttonHeight + 1, 5, 5);
         // Each fill starts in the idle colour and switches colour when its row is selected; the
         // text colours below follow the same pattern.
         g.setColor(11563295);
         if (this.selectedIndex == 1) {
            g.setColor(15308361);
         }

         // The literal 88 equals menuTop + 4 as used for the other rows, since menuTop is 84.
         g.fillRoundRect(this.margin, 88 + this.scrollOffset, this.buttonWidth, this.buttonHeight, 5, 5);
         g.setColor(11563295);
         if (this.selectedIndex == 2) {
            g.setColor(15308361);
         }

         g.fillRoundRect(this.margin, this.menuTop + 4 + this.buttonHeight + this.buttonGap + this.scrollOffset, this.buttonWidth, this.buttonHeight, 5, 5);
         g.setColor(11563295);
         if (this.selectedIndex == 3) {
            g.setColor(15308361);
         }

         g.fillRoundRect(this.margin, this.menuTop + 4 + 2 * (this.buttonHeight + this.buttonGap) + this.scrollOffset, this.buttonWidth, this.buttonHeight, 5, 5);
         g.setFont(this.font);
         g.setColor(2894121);
         if (this.selectedIndex == 1) {
            g.setColor(16777215);
         }

         g.drawString("Khởi động", this.margin + this.buttonWidth / 2, this.menuTop + 4 + this.textOffset + this.scrollOffset, 17);
         // The icon is centred with anchor 3 at margin + 5 + half its width, so its left edge sits
         // 5 pixels inside the row and its centre is at the row's middle height.
         g.drawImage(this.lockImage, this.margin + 5 + this.iconWidth / 2, this.menuTop + 4 + this.buttonHeight / 2 + this.scrollOffset, 3);
         g.setColor(2894121);
         if (this.selectedIndex == 2) {
            g.setColor(16777215);
         }

         g.drawString("Tăng tốc", this.margin + this.buttonWidth / 2, this.menuTop + 4 + this.buttonHeight + this.textOffset + this.buttonGap + this.scrollOffset, 17);
         g.drawImage(this.lockImage, this.margin + 5 + this.iconWidth / 2, this.menuTop + 4 + 3 * this.buttonHeight / 2 + this.buttonGap + this.scrollOffset, 3);
         g.setColor(2894121);
         if (this.selectedIndex == 3) {
            g.setColor(16777215);
         }

         g.drawString("Về đích", this.margin + this.buttonWidth / 2, this.menuTop + 4 + 2 * this.buttonHeight + this.textOffset + 2 * this.buttonGap + this.scrollOffset, 17);
         g.drawImage(this.lockImage, this.margin + 5 + this.iconWidth / 2, this.menuTop + 4 + 5 * this.buttonHeight / 2 + 2 * this.buttonGap + this.scrollOffset, 3);
         g.setColor(11563295);
         this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
         g.setFont(this.font);
         // Bottom bar: a strip fontHeight + 4 pixels tall with a line on its top edge; the label
         // uses anchor 36 (left, bottom) at x 1.
         g.fillRect(0, this.getHeight() - this.font.getHeight() - 4, this.getWidth(), this.font.getHeight() + 4);
         g.setColor(16777215);
         g.drawLine(0, this.getHeight() - this.font.getHeight() - 4, this.getWidth(), this.getHeight() - this.font.getHeight() - 4);
         g.drawString("Trở lại", 1, this.getHeight() - 2, 36);
      } else {
         // No rows are drawn unless exactly 30 records exist; the screen switch is made from
         // inside paint.
         this.midlet.switchState(this, new DownloadErrorScreen(this.midlet));
      }

      Runtime.getRuntime().gc();
   }

   /**
    * Tests x against the row span, then y against each row box including the frame's one-pixel
    * border, adding scrollOffset so taps follow the scrolled rows.
    */
   protected final void pointerPressed(int x, int y) {
      if (x >= this.margin - 1 && x <= this.margin + this.buttonWidth) {
         // With menuTop 84 and no scroll, the row tops are 88, 123 and 158; each accepts y from
         // top - 1 through top + 30.
         int firstTop = this.menuTop + 4 + this.scrollOffset;
         int secondTop = this.menuTop + 4 + this.scrollOffset + this.buttonHeight + this.buttonGap;
         int thirdTop = this.menuTop + 4 + 2 * (this.buttonHeight + this.buttonGap) + this.scrollOffset;
         if (y >= firstTop - 1 && y <= firstTop + this.buttonHeight) {
            // Each row starts its game screen directly when its MainMenu flag is set. Otherwise it
            // opens GuideCanvas with a different flag set: warmUpChosen for row 1, speedChosen for
            // row 2, finishChosen for row 3.
            if (MainMenu.musicEnabled) {
               MainMenu.speedChosen = false;
               MainMenu.paused = false;
               MainMenu.finishChosen = false;
               MainMenu.loaded = false;
               this.midlet.switchState(this, new GameCanvas(this.midlet, 60));
            } else {
               MainMenu.warmUpChosen = true;
               MainMenu.speedChosen = false;
               MainMenu.finishChosen = false;
               this.midlet.switchState(this, new GuideCanvas(this.midlet));
            }
         } else if (y >= secondTop - 1 && y <= secondTop + this.buttonHeight) {
            if (MainMenu.paused) {
               MainMenu.warmUpChosen = false;
               MainMenu.musicEnabled = false;
               MainMenu.finishChosen = false;
               MainMenu.loaded = false;
               this.midlet.switchState(this, new ChallengeCanvas(this.midlet, 50));
            } else {
               MainMenu.speedChosen = true;
               MainMenu.finishChosen = false;
               MainMenu.warmUpChosen = false;
               this.midlet.switchState(this, new GuideCanvas(this.midlet));
            }
         } else if (y >= thirdTop - 1 && y <= thirdTop + this.buttonHeight) {
            if (MainMenu.loaded) {
               MainMenu.warmUpChosen = false;
               MainMenu.musicEnabled = false;
               MainMenu.speedChosen = false;
               MainMenu.paused = false;
               this.midlet.switchState(this, new LevelScreen(this.midlet, 40));
               System.out.println("Ve dich start");
            } else {
               MainMenu.finishChosen = true;
               MainMenu.warmUpChosen = false;
               MainMenu.speedChosen = false;
               this.midlet.switchState(this, new GuideCanvas(this.midlet));
            }
         }
      }

      // Back hit area at the bottom left: the lowest fontHeight + 10 pixels, as wide as the
      // measured string plus 10. It is tested after the row tests, whatever they did.
      if (x >= 0 && x <= this.font.stringWidth("Dung choi") + 10 && y <= this.getHeight() && y >= this.getHeight() - this.font.getHeight() - 10) {
         this.releaseResources();
         resetStaticState();
         MainMenu.menuMode = 2;
         this.midlet.switchState(this, new MainMenu(this.midlet));
         System.out.println("Quay ve man hinh chon level");
      }
   }

   /**
    * Action codes come from KeyCodeMapper: 202 and 221 are key 2 and UP, 205 and 225 key 5 and
    * FIRE, -201 the left soft key, and 208 and 222 key 8 and DOWN.
    */
   protected final void keyPressed(int keyCode) {
      this.keyAction = KeyCodeMapper.getInstance().mapKeyCode(keyCode);
      switch(this.keyAction) {
      case 202:
      case 221:
         --this.selectedIndex;
         if (this.selectedIndex == 0) {
            this.selectedIndex = 1;
         }

         // Scrolls back by 5 only while scrolled; after 14 down steps it takes 14 up presses to
         // reach 0 again.
         if (this.scrollBase < 0) {
            this.contentHeight += 5;
            this.scrollBase += 5;
            this.scrollOffset += 5;
         }

         // Repaints only the band from just above the first row down to the top of the bottom bar,
         // so the logo and bar are not redrawn.
         this.repaint(this.margin - 1, this.menuTop + 4 - 1, this.buttonWidth + 2, this.getHeight() - this.menuTop - 3 - this.font.getHeight() - 4);
         break;
      case 205:
      case 225:
         // Scroll state goes back to the values the constructor sets before a row is opened.
         this.scrollOffset = 0;
         this.scrollBase = 0;
         this.contentHeight = 88 + 3 * this.buttonHeight + 2 * this.buttonGap;
         if (this.selectedIndex == 1) {
            if (MainMenu.musicEnabled) {
               MainMenu.speedChosen = false;
               MainMenu.paused = false;
               MainMenu.finishChosen = false;
               MainMenu.loaded = false;
               this.releaseResources();
               this.midlet.switchState(this, new GameCanvas(this.midlet, 60));
            } else {
               MainMenu.warmUpChosen = true;
               MainMenu.speedChosen = false;
               MainMenu.finishChosen = false;
               this.releaseResources();
               this.midlet.switchState(this, new GuideCanvas(this.midlet));
            }
         } else if (this.selectedIndex == 2) {
            if (MainMenu.paused) {
               MainMenu.warmUpChosen = false;
               MainMenu.musicEnabled = false;
               MainMenu.finishChosen = false;
               MainMenu.loaded = false;
               this.releaseResources();
               this.midlet.switchState(this, new ChallengeCanvas(this.midlet, 50));
            } else {
               MainMenu.speedChosen = true;
               MainMenu.finishChosen = false;
               MainMenu.warmUpChosen = false;
               this.releaseResources();
               this.midlet.switchState(this, new GuideCanvas(this.midlet));
            }
         } else if (this.selectedIndex == 3) {
            if (MainMenu.loaded) {
               MainMenu.warmUpChosen = false;
               MainMenu.musicEnabled = false;
               MainMenu.speedChosen = false;
               MainMenu.paused = false;
               this.releaseResources();
               this.midlet.switchState(this, new LevelScreen(this.midlet, 40));
            } else {
               MainMenu.finishChosen = true;
               MainMenu.warmUpChosen = false;
               MainMenu.speedChosen = false;
               this.releaseResources();
               this.midlet.switchState(this, new GuideCanvas(this.midlet));
            }
         }
         break;
      case -201:
         this.releaseResources();
         resetStaticState();
         MainMenu.menuMode = 2;
         this.midlet.switchState(this, new MainMenu(this.midlet));
         System.out.println("Quay ve man hinh chon level");
         break;
      case 208:
      case 222:
         ++this.selectedIndex;
         if (this.selectedIndex == 4) {
            this.selectedIndex = 3;
         }

         // Scrolls 5 pixels per down press while the menu bottom lies below the area above the
         // bar. With a height of 160 and a 15-pixel font, the limit is 160 - 30 - 12 = 118, so
         // from 188 it takes 14 presses to stop, leaving scrollOffset at -70. This happens even
         // when row 3 is already selected.
         if (this.contentHeight > this.getHeight() - 2 * this.font.getHeight() - 12) {
            this.contentHeight -= 5;
            this.scrollBase -= 5;
            this.scrollOffset -= 5;
         }

         this.repaint(this.margin - 1, this.menuTop + 4 - 1, this.buttonWidth + 2, this.getHeight() - this.menuTop - 3 - this.font.getHeight() - 4);
      }

      Runtime.getRuntime().gc();
   }

   /**
    * Nulls the static images, screens and data held by MainMenu, LevelCanvas and MenuCanvas, then
    * asks for a collection. Those fields read null until other code sets them again.
    */
   private static void resetStaticState() {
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
   public static void cinitclone() {
      secondsLeft = 10;
   }


   public static void clears() {
      secondsLeft = 0;
   }
}
