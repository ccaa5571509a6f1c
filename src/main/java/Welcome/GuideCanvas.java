/*
 * Shows a full-screen message asking whether to download level images, with OK on the right and an
 * exit label on the left of a bottom bar. The constructor word-wraps the message once, and paint
 * draws the lines below a title bar. A tap in either bottom corner, or a key mapped to -202 or
 * -201, either starts a download or returns to MainMenu with menuMode 2. Starting a download
 * pushes this canvas on game.disManager, resets the MainMenu part flags for whichever part was
 * chosen, and then pushes a new LoadImageCanvas that has already begun loading.
 */
package Welcome;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;

import unnamed.LoadImageCanvas;

public final class GuideCanvas extends Canvas {

    private Start game;
    private Font font;
    /**
     * One array of wrapped lines per message block; the constructor fills it and paint reads it on
     * every repaint.
     */
    private String wraptext[][] = null;
    private int totalHeight;
    private int index;
    /**
     * Filled by paint with each block's top offset and text height, one slot per block.
     */
    private int yAxisPositionOfLines[] = null;
    private int blockHeights[] = null;
    /**
     * While true, paint adds each block's padded height to totalHeight on every repaint.
     */
    private boolean scrolling = true;
    private int keyAction;
    /**
     * Set once a download starts; paint then shows the download label on the right instead of OK.
     */
    private boolean downloading;
    private LoadImageCanvas downloadForm;

    /**
     * Drops the font, wrapped text and layout arrays so they can be collected. paint and
     * pointerPressed read font and wraptext, so this is called only on paths that then move to
     * another screen.
     */
    private void releaseResources() {

        font = null;
        wraptext = null;
        yAxisPositionOfLines = null;
        blockHeights = null;
        downloadForm = null;
        Runtime.getRuntime().gc();
    }

    public GuideCanvas(Start ms) {
        setFullScreenMode(true);
        this.game = ms;
        System.out.println("DownloaAlert2 running.....");
        String text[] = {"Bạn đã kích hoạt Level thành công. Tuy nhiên để chơi được bạn cần phải tải ảnh về."
            + "Bạn có muốn tải về không ?"};

        // Each array gets one slot per message string; here there is one.
        this.wraptext = new String[text.length][];
        this.yAxisPositionOfLines = new int[wraptext.length];
        this.blockHeights = new int[wraptext.length];

        for (index = 0; index < wraptext.length; index++) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            // Lines start at x 10 (first) or 5, so 15 pixels are kept for the indent and a right margin.
            wraptext[index] = wrapText(text[index], font, getWidth() - 15);
        }
    }

    /**
     * Splits text at spaces and greedily packs words into lines no wider than w pixels, measured
     * with font.stringWidth. A word that would push the line past w ends the current line and
     * starts the next one alone, so a single word wider than w still becomes its own over-wide
     * line. A token containing <br /> forces a break.
     */
    private static String[] wrapText(String text, Font font, int w) {
        String line = "";
        String word = "";
        String msg = "<br />";
        int start = 0;
        int end = text.indexOf(' ');
        Vector lines = new Vector();
        StringBuffer lineBuf = new StringBuffer();
        line = "";
        while (start != -1) {
            // start is the previous space index, or 0 before the first word, so from skips the
            // space except at the beginning. Example: for "ab cd", end is 2 and word is "ab"; next
            // start is 2, from is 3, end is -1 so word is "cd"; start then becomes -1 and the loop
            // stops.
            int from = (start == 0) ? start : start + 1;
            word = (end != -1) ? text.substring(from, end)
                    : text.substring(from);
            // start and end advance before the empty-word check, so continue on consecutive spaces
            // still moves forward.
            start = end;
            end = text.indexOf(' ', start + 1);
            if (word.length() == 0) {
                continue;
            }
            if (lineBuf.length() > 0) {
                lineBuf.append(' ');
            }
            lineBuf.append(word);
            // The text before the marker is emitted followed by a blank line, and the remainder
            // seeds the new line; if nothing precedes the marker, no lines are added.
            if (lineBuf.toString().indexOf(msg) >= 0) {
                String inter = lineBuf.toString();
                lineBuf.setLength(0);
                String mline = inter.substring(0, inter.indexOf(msg));
                lineBuf.append(inter.substring(inter.indexOf(msg) + msg.length()));
                if (mline.length() > 0) {
                    lines.addElement(mline);
                    lines.addElement("");
                }
                line = lineBuf.toString();
            }

            // On overflow, line still holds the buffer as it was before this word, so that content
            // is emitted and the buffer restarts with just the current word.
            if (font.stringWidth(lineBuf.toString()) > w) {
                if (line.length() > 0) {
                    lines.addElement(line);
                }
                lineBuf.setLength(0);
                lineBuf.append(word);
            }
            line = lineBuf.toString();
        }
        // The last partial line is added here, since the loop emits lines only on overflow or a
        // marker.
        if (line.length() > 0) {
            lines.addElement(line);
        }
        String[] strLines = new String[lines.size()];
        lines.copyInto(strLines);
        return strLines;
    }

    /**
     * Draws the background, the top and bottom bars, the title and soft-key labels, then each
     * wrapped block below the top bar.
     */
    protected final void paint(Graphics g) {

        g.setColor(0xf8dfbd);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        int c_y = 0;
        Font ft = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(ft);
        g.setColor(0xb0711f);
        g.fillRect(0, 0, getWidth(), ft.getHeight() + 4);
        g.fillRect(0, getHeight() - ft.getHeight() - 4, getWidth(), ft.getHeight() + 4);

        g.setColor(0xffffff);
        g.drawString("Hướng dẫn", 2, 2, Graphics.TOP | Graphics.LEFT);

        g.drawLine(0, getHeight() - ft.getHeight() - 4, getWidth(), getHeight() - ft.getHeight() - 4);

        if (downloading) {
            g.drawString("Tải về", getWidth() - 1, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawString("Thoát", 1, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            g.drawString("OK", getWidth() - 1, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawString("Thoát", 1, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
        }

        g.translate(0, 0);
        // Moves the origin below the top bar. translate is cumulative, so each block's own shift
        // is undone after drawing to keep c_y relative to this point.
        g.translate(0, font.getHeight() + 4);

        for (int x = 0; x < wraptext.length; x++) {

            g.translate(0, 0);
            int currentLength = wraptext[x].length;
            // Block height is line count times font height plus one pixel between lines. For 3
            // lines at a 16-pixel font: 3*16+2 = 50. With 4 pixels of padding here and 4 more
            // below, c_y advances by 58.
            int lh = (currentLength * font.getHeight()) + (currentLength - 1);
            yAxisPositionOfLines[x] = c_y;
            blockHeights[x] = lh;
            lh += 4;

            if (scrolling) {
                totalHeight += lh;
            }
            g.translate(0, c_y);

            Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

            g.setFont(f);
            g.setColor(0);

            for (int i = 0; i < currentLength; i++) {
                int startX = 5;

                if (i == 0) {
                    startX = 10;
                }
                // First lines start at x 10 and later lines at x 5. Each line sits 4 pixels below
                // the block top, plus one font height and one pixel for each earlier line.
                g.drawString(wraptext[x][i], startX, 0 + 4 + i * (1 + f.getHeight()), Graphics.TOP | Graphics.LEFT);
            }
            // Undoing the shift returns to the top-bar origin, so the next block's c_y is measured
            // from the same place.
            g.translate(0, -c_y);
            c_y += lh + 4;
        }
        Runtime.getRuntime().gc();

    }

    /**
     * Hit areas are the bottom-right and bottom-left corners, each the label's width plus 10
     * pixels wide and a font height plus 10 tall, measured with the plain font.
     */
    protected final void pointerPressed(int x, int y) {
        if (x <= getWidth() && x >= getWidth() - font.stringWidth("OK") - 10) {
            // The y test is nested inside the right-column test, so a tap in that column above the
            // bottom band does nothing and never reaches the exit branch.
            if (y <= getHeight() && y >= getHeight() - font.getHeight() - 10) {//và em nhấn ok đi .
                System.out.println("Tai anh theo tung phan thi");

                // This canvas is pushed on game.disManager before the loading screen goes on top
                // of it; downloading switches the right label if it is repainted.
                game.disManager.pushScreen(this);
                downloading = true;

                // finishChosen, speedChosen and warmUpChosen are checked in that order, and only the first
                // true one applies. Each resets questionIndex to 1. If none is set, the flags stay
                // as they were but the download still starts.
                if (MainMenu.finishChosen) {
                    releaseResources();
                    MainMenu.lesson = 0;
                    MainMenu.loaded = true;
                    MainMenu.warmUpChosen = false;
                    MainMenu.musicEnabled = false;
                    MainMenu.speedChosen = false;
                    MainMenu.paused = false;
                    QuizCanvas.questionIndex = 1;
                    System.out.println("Tai anh phan thi ve dich");

                } else if (MainMenu.speedChosen) {
                    releaseResources();
                    MainMenu.paused = true;
                    MainMenu.lesson = 0;
                    MainMenu.warmUpChosen = false;
                    MainMenu.musicEnabled = false;
                    MainMenu.finishChosen = false;
                    MainMenu.loaded = false;
                    QuizCanvas.questionIndex = 1;
                    System.out.println("Tai anh phan thi tang toc");
                } else if (MainMenu.warmUpChosen) {
                    releaseResources();
                    MainMenu.musicEnabled = true;
                    MainMenu.speedChosen = false;
                    MainMenu.paused = false;
                    MainMenu.finishChosen = false;
                    MainMenu.loaded = false;
                    QuizCanvas.questionIndex = 1;
                    System.out.println("Tai anh phan thi khoi dong");
                }
                // startLoading runs before the loader is pushed onto game.disManager.
                downloadForm = new LoadImageCanvas(game);
                downloadForm.startLoading();

                game.disManager.pushScreen(downloadForm);
                return;
            }
        } else if (x >= 0 && x <= font.stringWidth("Thoát") + 10 && y <= getHeight() && y >= getHeight() - font.getHeight() - 10) {

            releaseResources();
            downloadForm = null;
            Runtime.getRuntime().gc();
            // menuMode is set before the new MainMenu is created and switched to.
            MainMenu.menuMode = 2;
            game.switchState(this, new MainMenu(game));
            System.out.println("Loi o day nay");

        }
    }

    /**
     * Mirrors pointerPressed: the code mapped to -201 exits to MainMenu with menuMode 2, and -202
     * starts the download. Every other key only triggers a gc.
     */
    protected final void keyPressed(int i) {
        keyAction = KeyCodeMapper.getInstance().mapKeyCode(i);
        if (keyAction == -201) {
            releaseResources();
            MainMenu.menuMode = 2;
            game.switchState(this, new MainMenu(game));
        } else if (keyAction == -202) {
            System.out.println("Tai anh theo tung phan thi");

            game.disManager.pushScreen(this);
            downloading = true;

            // These flag resets must stay in step with the touch branch above, which sets the same
            // values for each part.
            if (MainMenu.finishChosen) {
                releaseResources();
                MainMenu.lesson = 0;
                MainMenu.loaded = true;
                MainMenu.warmUpChosen = false;
                MainMenu.musicEnabled = false;
                MainMenu.speedChosen = false;
                MainMenu.paused = false;
                QuizCanvas.questionIndex = 1;
                System.out.println("Tai anh phan thi ve dich");

            } else if (MainMenu.speedChosen) {
                releaseResources();
                MainMenu.paused = true;
                MainMenu.lesson = 0;
                MainMenu.warmUpChosen = false;
                MainMenu.musicEnabled = false;
                MainMenu.finishChosen = false;
                MainMenu.loaded = false;
                QuizCanvas.questionIndex = 1;
                System.out.println("Tai anh phan thi tang toc");

            } else if (MainMenu.warmUpChosen) {
                releaseResources();
                MainMenu.musicEnabled = true;
                MainMenu.speedChosen = false;
                MainMenu.paused = false;
                MainMenu.finishChosen = false;
                MainMenu.loaded = false;
                QuizCanvas.questionIndex = 1;
                System.out.println("Tai anh phan thi khoi dong");

            }
            downloadForm = new LoadImageCanvas(game);
            downloadForm.startLoading();

            game.disManager.pushScreen(downloadForm);

        }
        Runtime.getRuntime().gc();
    }
}
