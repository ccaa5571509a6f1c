/*
 * Draws one picture question on a host Canvas: the picture, a countdown disc, a message line,
 * header and footer bars, and two popups. The constructor picks the picture id from one of three
 * MainMenu lists according to the mode flags, advances the static questionIndex, and calls
 * loadRecord for that id before it takes the first four tags as answer choices. Draw reads the
 * static menu and answer state, which other screens set, and reads the timer from
 * ChoiceCanvas.secondsLeft. cinitclone sets the starting values when the class loads; clears
 * zeroes them.
 */
package Welcome;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Canvas;

import unnamed.Static;

public final class QuizCanvas
{
    private Image image;
    /**
     * Host whose width and height drive every layout calculation.
     */
    private Canvas canvas;
    private String answerA;
    private String answerB;
    private String answerC;
    private String answerD;
    /**
     * Highlighted menu row: 1 is the upper row, 2 the lower row.
     */
    public static int menuSelection;
    /**
     * Highlighted answer, 1 to 4 for answerA to answerD from top to bottom.
     */
    public static int selectedAnswer;
    /**
     * Downward shift of the picture and timer, computed in draw when the space above is too small;
     * only clears resets it.
     */
    public static int shiftY;
    /**
     * Free space above the timer disc, as last computed by draw.
     */
    public static int offsetY;
    public static boolean menuOpen;
    public static boolean answerOpen;
    /**
     * Allows draw to recompute shiftY.
     */
    public static boolean scrollEnabled;
    protected Font smallFont;
    /**
     * Position in the current picture id list; each construction advances it.
     */
    public static int questionIndex;

    public QuizCanvas(Start cl, Canvas canvas, int secondsLeft)
    {
        this.canvas = canvas;
        answerOpen = false;
        menuOpen = false;
        scrollEnabled = true;
        // The flags are tested in this order. If none is set, image stays null and draw uses a
        // blank 162x142 image.
        if (MainMenu.musicEnabled) {
            image = unnamed.ImageRecordLoader.loadImage(MainMenu.warmUpPictureIds[questionIndex]);
            unnamed.ImageInfoStore.loadRecord(MainMenu.warmUpPictureIds[questionIndex]);
            questionIndex++;
        } else if (MainMenu.paused) {
            image = unnamed.ImageRecordLoader.loadImage(MainMenu.speedPictureIds[questionIndex]);
            unnamed.ImageInfoStore.loadRecord(MainMenu.speedPictureIds[questionIndex]);
            questionIndex++;
        } else if (MainMenu.loaded) {
            image = unnamed.ImageRecordLoader.loadImage(MainMenu.finishPictureIds[questionIndex]);
            unnamed.ImageInfoStore.loadRecord(MainMenu.finishPictureIds[questionIndex]);
            questionIndex++;
        }

        System.out.println(canvas.getWidth());
        if (image != null) {
            // Pictures that don't fit with 15-pixel margins are scaled to the canvas width minus
            // 30, and the height is scaled by the canvas width; e.g. canvas 240 and image 250x200
            // give 210x175.
            if (image.getWidth() + 2*15 > canvas.getWidth()) {
                image = unnamed.SmsSender.scaleImage(image, (canvas.getWidth()-30), (canvas.getWidth() - 30) * image.getHeight() / canvas.getWidth());
            }
        }

        // The tag array needs at least four entries, or the lookups below throw.
        String tags[] = unnamed.ImageInfoStore.getTags();
        answerA = tags[0];
        answerB = tags[1];
        answerC = tags[2];
        answerD = tags[3];

        // Hands the remaining time to ChoiceCanvas, where draw reads it.
        ChoiceCanvas.secondsLeft = secondsLeft;
    }
    
    /**
     * Returns the widest string by default-font width. Ties keep the earlier string, so a wins
     * over any equal later string.
     */
    private static String longestof(String a, String b, String c, String d) {
        Font f = Font.getDefaultFont();
        String strs[] = new String[4];
        strs[0] = a;
        strs[1] = b;
        strs[2] = c;
        strs[3] = d;
        String s = strs[0];
        for (int i=1; i<strs.length; i++) {
            if (f.stringWidth(strs[i]) > f.stringWidth(s)) s = strs[i];
        }
        System.gc();
        return s;
    }

    /**
     * Width of the widest answer, the same value that sizes the answer popup.
     */
    public final int getLongestWidth()
    {
        Font f = Font.getDefaultFont();
        return f.stringWidth(QuizCanvas.longestof(answerA,
            answerB, answerC, answerD));
    }

    public final void draw(Graphics b)
    {
        if (image == null) {
            // Blank placeholder for when no picture was loaded, scaled by the same rule as in the
            // constructor.
            image = Image.createImage(162, 142);
            if (image.getWidth() + 2*15 > canvas.getWidth()) {
                image = unnamed.SmsSender.scaleImage(image, (canvas.getWidth()-30), (canvas.getWidth() - 30) * image.getHeight() / canvas.getWidth());
            }
        }
        int time = ChoiceCanvas.secondsLeft;
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Font font = Font.getDefaultFont();
        b.setFont(font);
        b.setColor(0xF6BD35);
        // Space above the timer disc is half the free height minus 5, minus the disc diameter
        // ("60s" width plus 16). When that falls below the header height plus 4, shiftY takes the
        // gap. Height 220, picture 142, "60s" width 24 and header font 16 give offsetY 39-5-40 =
        // -6 and shiftY 26.
        offsetY = (canvas.getHeight() - image.getHeight())/2 - 5 - (font.stringWidth("60s")+2*8);
        if (offsetY < smallFont.getHeight()+4) {
            if (scrollEnabled) shiftY = smallFont.getHeight()+4-offsetY;
        }
        // Rounded panel behind the picture and the disc, 10 pixels wider on each side.
        b.fillRoundRect((canvas.getWidth()-image.getWidth())/2-10, (canvas.getHeight() - image.getHeight())/2 - 14 - font.stringWidth("60s")/2 + shiftY, image.getWidth() + 2*10, image.getHeight() + 9 + 20 + font.stringWidth("60s")/2, 5, 5);
        b.setColor(0xffffff);
        // A white disc with a smaller brown disc 4 pixels inside it forms the timer ring; every
        // element adds shiftY.
        b.fillArc(canvas.getWidth()/2 - (font.stringWidth("60s")+8*2)/2, (canvas.getHeight() - image.getHeight())/2 - 5 - (font.stringWidth("60s")+8*2) + shiftY, font.stringWidth("60s")+8*2, font.stringWidth("60s")+8*2, 0, 360);
        b.setColor(0xB0711F);
        b.fillArc(canvas.getWidth()/2 - (font.stringWidth("60s")+8)/2, (canvas.getHeight() - image.getHeight())/2 - 5 - (font.stringWidth("60s")+8*2) + 4 + shiftY, font.stringWidth("60s")+8, font.stringWidth("60s")+8, 0, 360);
        b.setColor(0xffffff);
        b.drawImage(image, canvas.getWidth()/2, canvas.getHeight()/2 + shiftY, Graphics.HCENTER | Graphics.VCENTER);

        // Remaining seconds, centred horizontally in the ring.
        b.drawString(time+"s", canvas.getWidth()/2+1, (canvas.getHeight() - image.getHeight())/2 - 14 - font.stringWidth("60s")/2 + font.getHeight()/2-1 + shiftY, Graphics.HCENTER | Graphics.BASELINE);

        // message to the player
        b.setColor(0x000000);
        b.drawString(AnswerStore.getAnswer(), 5, canvas.getHeight()/2 + image.getHeight()/2 + 18 + shiftY, Graphics.LEFT | Graphics.TOP);
        b.setColor(0xDD6F00);
        b.fillRect(0, canvas.getHeight() - font.getHeight()-2, canvas.getWidth(), font.getHeight() + 2);

        b.setColor(0xffffff);

        b.setFont(smallFont);

        b.setColor(0xB0711F);
        // Header and footer bars use the bold font height plus 4 and are drawn after the orange
        // strip.
        b.fillRect(0, 0, canvas.getWidth(), smallFont.getHeight()+4);
        b.fillRect(0, canvas.getHeight() - smallFont.getHeight()-4, canvas.getWidth(), smallFont.getHeight()+4);
        b.setColor(0xFFFFFF);
        b.drawString("Đuổi hình bắt chữ", 2, 2, 20);
        // With a popup open, the footer shows the labels of the popup keys. Otherwise the left
        // label opens the menu, and the right label text depends on musicEnabled.
        if (menuOpen || answerOpen) {
            b.drawString("Chọn", 2, canvas.getHeight()-1, 36);
            b.drawString("Trở lại", canvas.getWidth()-2, canvas.getHeight()-1, 40);
        } else {
            b.drawString("Menu", 2, canvas.getHeight()-1, 36);
            if (MainMenu.musicEnabled) b.drawString("Chọn đáp án", canvas.getWidth()-2, canvas.getHeight()-1, 40);
            else b.drawString("Nhập đáp án", canvas.getWidth()-2, canvas.getHeight()-1, 40);
        }
        b.drawLine(0, canvas.getHeight()-font.getHeight()-3, canvas.getWidth(), canvas.getHeight()-font.getHeight()-3);
        String s1 = "Bỏ qua", s2 = "Trợ giúp";
        b.setFont(font);
        // Menu popup sits just above the footer, two rows high and as wide as s2 plus 20 pixels;
        // the selected row is filled green.
        if (menuOpen) {
            b.setColor(0x000000);
            b.drawRect(0, canvas.getHeight()-3*font.getHeight()-10, font.stringWidth(s2)+20+1, 2*font.getHeight()+8);
            b.setColor(0xF0E001);
            b.fillRect(1, canvas.getHeight()-3*font.getHeight()-10+1, font.stringWidth(s2)+20, 2*font.getHeight()+6);

            if (menuSelection == 1) {
                b.setColor(0x41F001);
                b.fillRect(1, canvas.getHeight()-3*font.getHeight()-10+1, font.stringWidth(s2)+20, font.getHeight()+4);
            }
            if (menuSelection == 2) {
                b.setColor(0x41F001);
                b.fillRect(1, canvas.getHeight()-2*font.getHeight()-6, font.stringWidth(s2)+20, font.getHeight()+3);
            }
            b.setColor(0x000000);
            b.drawString(s1, 5, canvas.getHeight()-font.getHeight()-4 - 2,
                Graphics.LEFT | Graphics.BASELINE);

            b.drawString(s2, 5, canvas.getHeight()-2*font.getHeight()-4 - 4,
                Graphics.LEFT | Graphics.BASELINE);
        }
        // The answer list shows only in the musicEnabled mode. Its box is right-aligned and as
        // wide as the widest answer plus 10, with four rows separated by lines.
        if (answerOpen && MainMenu.musicEnabled) {
            String longest = QuizCanvas.longestof(answerA, answerB, answerC, answerD);
            b.setColor(0x000000);
            b.drawRect(canvas.getWidth()-font.stringWidth(longest)-16, canvas.getHeight()-5*font.getHeight()-20-1, font.stringWidth(longest)+10, 4*font.getHeight()+20);
            b.setColor(0xF0E001);
            b.fillRect(canvas.getWidth()-font.stringWidth(longest)-15, canvas.getHeight()-5*font.getHeight()-20, font.stringWidth(longest)+10-1, 4*font.getHeight()+20-1);

            b.setColor(0x000000);
            b.drawLine(canvas.getWidth()-font.stringWidth(longest)-16, canvas.getHeight()-4*font.getHeight()-16, canvas.getWidth()-6, canvas.getHeight()-4*font.getHeight()-16);
            b.drawLine(canvas.getWidth()-font.stringWidth(longest)-16, canvas.getHeight()-3*font.getHeight()-12+1, canvas.getWidth()-6, canvas.getHeight()-3*font.getHeight()-12+1);
            b.drawLine(canvas.getWidth()-font.stringWidth(longest)-16, canvas.getHeight()-2*font.getHeight()-8+2, canvas.getWidth()-6, canvas.getHeight()-2*font.getHeight()-8+2);

            if (selectedAnswer == 1) {
                b.setColor(0x41F001);
                b.fillRect(canvas.getWidth()-font.stringWidth(longest)-15, canvas.getHeight()-5*font.getHeight()-20, font.stringWidth(longest)+10-1, font.getHeight()+4);
            }
            if (selectedAnswer == 2) {
                b.setColor(0x41F001);
                b.fillRect(canvas.getWidth()-font.stringWidth(longest)-15, canvas.getHeight()-4*font.getHeight()-16+1, font.stringWidth(longest)+10-1, font.getHeight()+4);
            }
            if (selectedAnswer == 3) {
                b.setColor(0x41F001);
                b.fillRect(canvas.getWidth()-font.stringWidth(longest)-15, canvas.getHeight()-3*font.getHeight()-12+2, font.stringWidth(longest)+10-1, font.getHeight()+4);
            }
            if (selectedAnswer == 4) {
                b.setColor(0x41F001);
                b.fillRect(canvas.getWidth()-font.stringWidth(longest)-15, canvas.getHeight()-2*font.getHeight()-8+3, font.stringWidth(longest)+10-1, font.getHeight()+4);
            }
            b.setColor(0x000000);
            // x is clamped to 5, so a very wide answer still starts inside the screen.
            int x = canvas.getWidth()-font.stringWidth(longest)-10;
            if (x < 5) x = 5;
            // Answers are drawn from the bottom row up, D to A.
            b.drawString(answerD, x, canvas.getHeight()-font.getHeight() - 2-3,
                    Graphics.LEFT | Graphics.BASELINE);
            b.drawString(answerC, x, canvas.getHeight()-2*font.getHeight()-8+2-3,
                    Graphics.LEFT | Graphics.BASELINE);
            b.drawString(answerB, x, canvas.getHeight()-3*font.getHeight()-12+1-3,
                    Graphics.LEFT | Graphics.BASELINE);
            b.drawString(answerA, x, canvas.getHeight()-4*font.getHeight()-16-3,
                    Graphics.LEFT | Graphics.BASELINE);
        }

 }


    /**
     * Matches the stored name against the choices. Any name that matches none of A, B or C,
     * including one that matches no choice at all, gives 4.
     */
    public final int getAnswerIndex() {
        String answer = unnamed.ImageInfoStore.getName();
        if (answer.equals(answerA)) return 1;
        else if (answer.equals(answerB)) return 2;
        else if (answer.equals(answerC)) return 3;
        else return 4;
    }

    public static String getTitle()
    {
        return unnamed.ImageInfoStore.getOwner();
    }

    public static String getCurrentAnswer()
    {
        return unnamed.ImageInfoStore.getName();
    }

    public static String getHintText()
    {
        return unnamed.ImageInfoStore.getSource();
    }

    /**
     * Starting state set at class load: the first menu row and the first answer are selected, and
     * the list index is at the start.
     */
    public static void cinitclone()
    {
            menuSelection = 1;
            selectedAnswer = 1;
            scrollEnabled = true;
            questionIndex = 0;
    }

    /**
     * Resets all shared state to zero or false. With scrollEnabled false, draw leaves shiftY at 0
     * until a constructor sets scrollEnabled to true again.
     */
    public static void clears()
    {
            menuSelection = 0;
            selectedAnswer = 0;
            shiftY = 0;
            offsetY = 0;
            menuOpen = false;
            answerOpen = false;
            scrollEnabled = false;
            questionIndex = 0;
    }

    static {
        Static.regClass(0);
        // Sets the starting state once when the class loads.
        cinitclone();
    }
}
