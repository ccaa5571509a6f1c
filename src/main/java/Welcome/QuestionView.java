/*
 * Shows one picture question on a canvas. loadQuestion takes the next level index from MenuCanvas,
 * then fetches four answer options and an image, shrinking the image to fit the width. paint then
 * draws the framed image, a circular countdown badge, the typed answer, and the title and soft-key
 * bars. Depending on the static flags, it also draws a two-row menu or a four-option answer panel.
 * Most state is public and static, and loadQuestion must run before paint or getCorrectOption
 * because both read the image and options it sets.
 */
package Welcome;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Canvas;

import unnamed.Static;

public final class QuestionView 
{
  /**
   * Stored only by the first constructor that finds it null, so later constructors keep the first
   * bank until clears() nulls it.
   */
  private static unnamed.LevelLoader questionBank;
  public static int focusedButton;
  private final Canvas canvas;
  public static Font titleFont;
  private String optionA;
  private String optionB;
  private String optionC;
  private String optionD; 
  public static int selectedOption;
  private Image image;
  /**
   * Vertical shift added to every part of the question block in paint. loadQuestion and clears()
   * set it to zero, and paint may raise it.
   */
  public static int yOffset;
  public static int topGap;
  public static int questionIndex;
  public static boolean menuOpen;
  public static boolean answerPanelOpen;
  public static boolean adjustEnabled;
  
  /**
   * Only menuOpen is reset here; answerPanelOpen and the selection indexes keep whatever static
   * values they already hold.
   */
  public QuestionView(Canvas realCanvas, unnamed.LevelLoader realBank) {
    this.canvas = realCanvas;
    menuOpen = false;
    if (questionBank == null) {
      questionBank = realBank;
    } 
    System.gc();
  }
  
  /**
   * seconds goes into MenuCanvas.secondsLeft, which paint shows in the badge. The current
   * MenuCanvas.levelIndex becomes this question's index and is then advanced, so each call moves
   * on to the next question. adjustEnabled is set so the next paint may compute a fresh yOffset.
   */
  public final void loadQuestion(int seconds) { 
    adjustEnabled = true;
    answerPanelOpen = false;
    yOffset = 0;
    MenuCanvas.secondsLeft = seconds;
    questionIndex = MenuCanvas.levelIndex;
    MenuCanvas.levelIndex++;
    // Only the first row is read, and it must hold at least four entries or the indexing throws.
    String[][] answers = unnamed.LevelLoader.getAnswers(questionIndex);
    this.optionA = answers[0][0];
    this.optionB = answers[0][1];
    this.optionC = answers[0][2];
    this.optionD = answers[0][3];
    this.image = ImageLoader.loadImage(questionIndex);
    // The image is scaled when it plus a 30 px margin is wider than the canvas, keeping its
    // aspect ratio: on a 240 px canvas, a 250x200 image becomes 210x168.
    if (this.image.getWidth() + 30 > this.canvas.getWidth()) {
      this.image = unnamed.SmsSender.scaleImage(this.image, this.canvas.getWidth() - 30, this.image.getHeight() * (this.canvas.getWidth() - 30) / this.image.getWidth());
    } 
    Runtime.getRuntime().gc();
  }
  
  /**
   * Compares pixel widths in the default font, not character counts. Because the test is strict,
   * the earlier option wins a tie: with widths 40, 55, 55 and 30, the second option is returned.
   */
  private static String longestOption(String answer1, String answer2, String answer3, String answer4) {
    Font font = Font.getDefaultFont();
    String[] str = {answer1, answer2, answer3, answer4};
    String longest = str[0];
    for (int i = 1; i < 4; i++) {
      if (font.stringWidth(str[i]) > font.stringWidth(longest)) {
        longest = str[i];
      }
    } 
    System.gc();
    return longest;
  }
  
  /**
   * Gives the width of the answer panel's text column.
   */
  public final int getLongestOptionWidth() {
    Font font = Font.getDefaultFont();
    return font.stringWidth(longestOption(this.optionA, this.optionB, this.optionC, this.optionD));
  }
  
  public final void paint(Graphics g) { 
    int counter = MenuCanvas.secondsLeft;
    titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    Font font = Font.getDefaultFont();
    g.setFont(font);
    g.setColor(16170293);
    // topGap is the room left above the badge. The image is centred vertically, and the badge,
    // whose diameter is the width of "60s" plus 16, sits 5 px above it. For example, on a 320 px
    // canvas with a 200 px image and "60s" 20 px wide: (320-200)/2 - 5 - 36 = 19.
    topGap = (this.canvas.getHeight() - this.image.getHeight()) / 2 - 5 - (font.stringWidth("60s") + 16);
    // shift the content down when the timer badge would overlap the title bar
    if (topGap < titleFont.getHeight() + 4 && adjustEnabled) {
      // The shift pushes the badge just below the title bar. For example, a 14 px title font gives
      // an 18 px bar, and a topGap of 10 gives a yOffset of 8. yOffset is never cleared here, so a
      // shift computed once stays until loadQuestion or clears() runs.
      yOffset = titleFont.getHeight() + 4 - topGap;
    }
    // Rounded frame 10 px wider than the image on each side, reaching up to half the badge height
    // so the badge sits on its top edge.
    g.fillRoundRect((this.canvas.getWidth() - this.image.getWidth()) / 2 - 10, (this.canvas.getHeight() - this.image.getHeight()) / 2 - 14 - font.stringWidth("60s") / 2 + yOffset, this.image.getWidth() + 20, this.image.getHeight() + 29 + font.stringWidth("60s") / 2, 5, 5);
    g.setColor(16777215);
    // A white disc with a coloured disc 8 px smaller on top forms the badge ring. Both are sized
    // from the width of "60s", so the badge keeps one size as the count falls.
    g.fillArc(this.canvas.getWidth() / 2 - (font.stringWidth("60s") + 16) / 2, (this.canvas.getHeight() - this.image.getHeight()) / 2 - 5 - (font.stringWidth("60s") + 16) + yOffset, font.stringWidth("60s") + 16, font.stringWidth("60s") + 16, 0, 360);
    g.setColor(11563295);
    g.fillArc(this.canvas.getWidth() / 2 - (font.stringWidth("60s") + 8) / 2, (this.canvas.getHeight() - this.image.getHeight()) / 2 - 9 - (font.stringWidth("60s") + 8) + yOffset, font.stringWidth("60s") + 8, font.stringWidth("60s") + 8, 0, 360);
    g.setColor(16777215);
    // Anchor 1|2 centres the image on the canvas centre, moved down by yOffset.
    g.drawImage(this.image, this.canvas.getWidth() / 2, this.canvas.getHeight() / 2 + yOffset, 1 | 2);
    g.drawString(counter + "s", this.canvas.getWidth() / 2 + 1, (this.canvas.getHeight() - this.image.getHeight()) / 2 - 14 - font.stringWidth("60s") / 2 + font.getHeight() / 2 - 1 + yOffset, 64 | 1);
    g.setColor(0);
    // The answer text is drawn 18 px below the image's bottom edge, left-aligned at x = 5.
    g.drawString(AnswerStore.getAnswer(), 5, this.canvas.getHeight() / 2 + this.image.getHeight() / 2 + 18 + yOffset, 16 | 4);
    g.setColor(14511872);
    // This strip is later covered by the bottom bar at 109, which is titleFont height plus 4 tall.
    g.fillRect(0, this.canvas.getHeight() - font.getHeight() - 2, this.canvas.getWidth(), font.getHeight() + 2);
    g.setColor(16777215);
    g.setFont(titleFont);
    g.setColor(11563295);
    g.fillRect(0, 0, this.canvas.getWidth(), titleFont.getHeight() + 4);
    g.fillRect(0, this.canvas.getHeight() - titleFont.getHeight() - 4, this.canvas.getWidth(), titleFont.getHeight() + 4);
    g.setColor(16777215);
    g.drawString("Đuổi hình bắt chữ", 2, 2, 16 | 4);
    // While either overlay is open, the soft keys become select and back; otherwise they show the
    // menu key and an answer key.
    if (menuOpen || answerPanelOpen) {
      g.drawString("Chọn", 2, this.canvas.getHeight() - 1, 32 | 4);
      g.drawString("Trở lại", this.canvas.getWidth() - 2, this.canvas.getHeight() - 1, 32 | 8);
    } else { 
      g.drawString("Menu", 2, this.canvas.getHeight() - 1, 32 | 4); 
      // initState 1 is the multiple-choice mode, which opens the option panel. Any other value
      // labels the key for typed entry.
      if (MainMenu.initState == 1)  g.drawString("Chọn đáp án", this.canvas.getWidth() - 2, this.canvas.getHeight() - 1, 32 | 8);
      else g.drawString("Nhập đáp án", this.canvas.getWidth() - 2, this.canvas.getHeight() - 1, 32 | 8);
    } 
    g.drawLine(0, this.canvas.getHeight() - titleFont.getHeight() - 3, this.canvas.getWidth(), this.canvas.getHeight() - titleFont.getHeight() - 3);
    String helpText = "Trợ giúp";
    String skipText = "Bỏ qua";
    g.setFont(font);
    // Two-row menu at the lower left. focusedButton 1 highlights the top row, which holds the help
    // text, and 2 highlights the bottom row with the skip text. Any other value highlights neither
    // row.
    if (menuOpen) { 
      g.setColor(0);
      g.drawRect(0, this.canvas.getHeight() - 3 * font.getHeight() - 10, font.stringWidth(helpText) + 21, 2 * font.getHeight() + 8);
      g.setColor(15785985);
      g.fillRect(1, this.canvas.getHeight() - 3 * font.getHeight() - 10 + 1, font.stringWidth(helpText) + 20, 2 * font.getHeight() + 6);
      if (focusedButton == 1) { 
        g.setColor(4321281);
        g.fillRect(1, this.canvas.getHeight() - 3 * font.getHeight() - 10 + 1, font.stringWidth(helpText) + 20, font.getHeight() + 4);
      } 
      if (focusedButton == 2) { 
        g.setColor(4321281);
        g.fillRect(1, this.canvas.getHeight() - 2 * font.getHeight() - 6, font.stringWidth(helpText) + 20, font.getHeight() + 3);
      } 
      g.setColor(0);
      g.drawString(skipText, 5, this.canvas.getHeight() - font.getHeight() - 4 - 2, 4 | 64);
      g.drawString(helpText, 5, this.canvas.getHeight() - 2 * font.getHeight() - 4 - 4, 4 | 64);
    } 
    // The panel is drawn only in multiple-choice mode and is sized by the widest option. Options
    // run from A at the top to D at the bottom, and selectedOption 1 to 4 highlights the matching
    // row.
    if (answerPanelOpen && MainMenu.initState == 1) { 
      String longest = longestOption(this.optionA, this.optionB, this.optionC, this.optionD);
      g.setColor(0);
      g.drawRect(this.canvas.getWidth() - font.stringWidth(longest) - 16, this.canvas.getHeight() - 5 * font.getHeight() - 20 - 1, font.stringWidth(longest) + 10, 4 * font.getHeight() + 20);
      g.setColor(15785985);
      g.fillRect(this.canvas.getWidth() - font.stringWidth(longest) - 15, this.canvas.getHeight() - 5 * font.getHeight() - 20, font.stringWidth(longest) + 10 - 1, 4 * font.getHeight() + 20 - 1);
      g.setColor(0);
      g.drawLine(this.canvas.getWidth() - font.stringWidth(longest) - 16, this.canvas.getHeight() - 4 * font.getHeight() - 16, this.canvas.getWidth() - 6, this.canvas.getHeight() - 4 * font.getHeight() - 16);
      g.drawLine(this.canvas.getWidth() - font.stringWidth(longest) - 16, this.canvas.getHeight() - 3 * font.getHeight() - 12 + 1, this.canvas.getWidth() - 6, this.canvas.getHeight() - 3 * font.getHeight() - 12 + 1);
      g.drawLine(this.canvas.getWidth() - font.stringWidth(longest) - 16, this.canvas.getHeight() - 2 * font.getHeight() - 8 + 2, this.canvas.getWidth() - 6, this.canvas.getHeight() - 2 * font.getHeight() - 8 + 2);
      if (selectedOption == 1) { 
        g.setColor(4321281);
        g.fillRect(this.canvas.getWidth() - font.stringWidth(longest) - 15, this.canvas.getHeight() - 5 * font.getHeight() - 20, font.stringWidth(longest) + 10 - 1, font.getHeight() + 4);
      } 
      if (selectedOption == 2) { 
        g.setColor(4321281);
        g.fillRect(this.canvas.getWidth() - font.stringWidth(longest) - 15, this.canvas.getHeight() - 4 * font.getHeight() - 16 + 1, font.stringWidth(longest) + 10 - 1, font.getHeight() + 4);
      } 
      if (selectedOption == 3) { 
        g.setColor(4321281);
        g.fillRect(this.canvas.getWidth() - font.stringWidth(longest) - 15, this.canvas.getHeight() - 3 * font.getHeight() - 12 + 2, font.stringWidth(longest) + 10 - 1, font.getHeight() + 4);
      } 
      if (selectedOption == 4) { 
        g.setColor(4321281);
        g.fillRect(this.canvas.getWidth() - font.stringWidth(longest) - 15, this.canvas.getHeight() - 2 * font.getHeight() - 8 + 3, font.stringWidth(longest) + 10 - 1, font.getHeight() + 4);
      } 
      g.setColor(0);
      // Left edge of the option text. If the widest option is wider than the canvas minus 10, the
      // edge falls back to 5.
      int xoffset = this.canvas.getWidth() - font.stringWidth(longest) - 10;
      if (xoffset < 0) {
        xoffset = 5;
      }
      g.drawString(this.optionD, xoffset, this.canvas.getHeight() - font.getHeight() - 2 - 3, 4 | 64);
      g.drawString(this.optionC, xoffset, this.canvas.getHeight() - 2 * font.getHeight() - 8 + 2 - 3, 4 | 64);
      g.drawString(this.optionB, xoffset, this.canvas.getHeight() - 3 * font.getHeight() - 12 + 1 - 3, 4 | 64);
      g.drawString(this.optionA, xoffset, this.canvas.getHeight() - 4 * font.getHeight() - 16 - 3, 4 | 64);
    } 
  }
  
  /**
   * The stored answer is compared case-insensitively with options A to C. Any other result,
   * including no match at all, returns 4.
   */
  public final int getCorrectOption() {
    String correct = unnamed.LevelLoader.getResultSign(questionIndex);
    if (correct.equalsIgnoreCase(this.optionA)) {
      return 1;
    }
    if (correct.equalsIgnoreCase(this.optionB)) {
      return 2;
    }
    if (correct.equalsIgnoreCase(this.optionC)) {
      return 3;
    }
    return 4;
  }
  
  /**
   * These getters read the static questionIndex, so they follow the most recent loadQuestion.
   */
  public static String getResultText() {
    return unnamed.LevelLoader.getResultText(questionIndex);
  }

  public static String getCorrectAnswer() {
    return unnamed.LevelLoader.getResultSign(questionIndex);
  }
  
  public static String getSecondaryText() {
    return unnamed.LevelLoader.getMean(questionIndex);
  }
  
  /**
   * Resets all static state. adjustEnabled becomes false, so paint will not shift the layout until
   * loadQuestion runs again. Both indexes become 0, unlike the static defaults of 1, so no row is
   * highlighted.
   */
  public static void clears() { 
		questionBank = null;
		titleFont = null;
		focusedButton = 0;
		selectedOption = 0;
		yOffset = 0;
		topGap = 0;
		questionIndex = 0;
		menuOpen = false;
		answerPanelOpen = false;
		adjustEnabled = false;
	}
  
  static {
    // Registers the class, then applies the initial defaults through cinitclone.
    Static.regClass(1);
    cinitclone();
  }
  
  /**
   * Restores the defaults: top rows highlighted in both the menu and the answer panel, and layout
   * shifting allowed.
   */
  public static void cinitclone() {
    focusedButton = 1;
    selectedOption = 1;
    adjustEnabled = true;
  }
  
  
}
