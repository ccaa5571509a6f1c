package Welcome;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;

import unnamed.Static;

/**
 * Help Screen
 */
public final class HelpScreen extends Canvas {

    /**
     * Shared by every instance, because the static clears() is the only place that resets it.
     */
    private static Start start;
    private int scrollY = 0;
    private Font font;
    private String[][] lines = null;
    private int[] lineTops = null;
    private int[] lineHeights = null;
    private int pressY;
    private int lineIndex, keyAction;
    /**
     * While this is true, paint adds each block's height to totalHeight; the first paint and the
     * scroll keys set it to false, and after that later paints stop adding.
     */
    private boolean measuring = true;
    private int totalHeight;

    static {
        // Registers index 15 with Static, so that Static.cinitclones(15) and Static.clears(15)
        // reach this class's static hooks.
        Static.regClass(15);
        cinitclone();
    }

    /**
     * Creates a new instance of HelpScreen
     */
    public HelpScreen(Start midlet) {
        setFullScreenMode(true);
        start = midlet;

        String[] lineStrings = new String[]{
            "Nếu bạn bỏ qua câu hỏi này xem như bạn đã trả lời sai. Bạn sẽ không có cơ hội trả lời lại miếng ghép này nữa.",
            "Bạn có chắc chắn muốn Bỏ qua? Bấm OK để xác nhận. Trở về để hủy bỏ."
        };

        lines = new String[lineStrings.length][];
        lineTops = new int[lines.length];
        lineHeights = new int[lines.length];

        for (lineIndex = 0; lineIndex < lines.length; lineIndex++) {
            // font is set only inside this loop, yet paint, pointerPressed and keyPressed all read
            // this.font; the array must stay non-empty.
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            // Wrap width leaves 20 pixels of margin, since lines are drawn starting at x 10 or 15
            // and the panel ends 5 pixels before the right edge.
            lines[ lineIndex] = wrapText(lineStrings[ lineIndex], font, getWidth() - 20);
        }
    }

    /**
     *Hàm dùng để chia 1 xâu dài thành nhiều xâu, mỗi xâu chứa các từ trong ngoặc
     *tổng chiều rộng ko được vượt quá đoạn width. Nếu qua `<br />`, thì xuống
     *dòng
     * @param content khối xâu sẽ được cắt
     * @param fn Font của đoạn văn bản
     * @param width chiều rộng tối đa cho phép trong 1 dòng văn bản
     * @return mảng xâu to chữa các phần đã cắt
     */
    private static String[] wrapText(String content, Font fn, int width) {
        // Splits on single spaces and greedily fills each line up to width. Runs of spaces yield
        // empty words, which are skipped. An empty content gives an empty array.
        String line = "";
        String BR = "<br />";

        int previousIndex = 0;
        int currentIndex = content.indexOf(' ');

        Vector hold = new Vector();
        StringBuffer buffer = new StringBuffer();
        String currentString = line;
        while (previousIndex != -1) {
            String word;
            if (previousIndex == 0) {
                if (currentIndex != -1) {
                    word = content.substring(0, currentIndex);
                } else {
                    word = content.substring(0);
                }
            } else {
                if (currentIndex != -1) {
                    word = content.substring(previousIndex + 1, currentIndex);
                } else {
                    word = content.substring(previousIndex + 1);
                }
            }
            previousIndex = currentIndex;
            currentIndex = content.indexOf(' ', currentIndex + 1);

            if (word.length() == 0) {
                continue;
            }
            if (buffer.length() > 0) {
                buffer.append(' ');
            }

            buffer.append(word);
            // Once "<br />" is in the buffer, the text before it is emitted, followed by "" as a
            // blank line. Whatever came after the tag starts the new buffer. Nothing is emitted
            // when the tag has no text before it.
            if (buffer.toString().indexOf(BR) >= 0) {
                String tmp = buffer.toString();
                buffer.setLength(0);

                String first = tmp.substring(0, tmp.indexOf(BR));
                buffer.append(tmp.substring(tmp.indexOf(BR) + BR.length()));
                if (first.length() > 0) {
                    hold.addElement(first);
                    hold.addElement("");
                }
                currentString = buffer.toString();
            }
            // On overflow, the last text that fitted is emitted and the current word starts the
            // next line. A single word wider than width still sits alone on its own line.
            if (fn.stringWidth(buffer.toString()) > width) {
                if (currentString.length() > 0) {
                    hold.addElement(currentString);
                }
                buffer.setLength(0);
                buffer.append(word);
            }
            currentString = buffer.toString();

        }
        // Flushes the last partial line.
        if (currentString.length() > 0) {
            hold.addElement(currentString);
        }

        String[] arr = new String[hold.size()];
        hold.copyInto(arr);

        return arr;

    }

    protected final void paint(Graphics g) {
        // Clear screen
        g.setColor(0x000000);
        // black background
        g.fillRect(0, 0, getWidth(), getHeight());


        int currentTop = 0;
        int i, lineIndex, blockHeight;

        //translate below the title
        Font titleFont = Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setColor(0xf8dfbd);
        // Light panel behind the text. It leaves the title band at the top and room for the
        // soft-key bar.
        g.fillRect(5, 10, getWidth() - 10, getHeight() - (titleFont.getHeight() + 4 + 16 + 4));
        // Text blocks start below a title band that is the title font height plus 4.
        g.translate(0, titleFont.getHeight() + 4);
        for (i = 0; i < lines.length; i++) {
            g.translate(0, 0);
            //số dòng trong 1 lineStrings
            int lineCount = lines[i].length;
            //tổng số pixel dãn dòng
            int skipped = lineCount - 1;
            //tổng chiều cao 1 lineStrings
            blockHeight = lineCount * font.getHeight() + skipped;
            // Block tops and heights are kept for getLineBottom, which bounds scrolling.
            lineTops[i] = currentTop;
            lineHeights[i] = blockHeight;
            //khoảng cách giữa 2 đoạn
            blockHeight += 4;

            if (measuring) {
                totalHeight += blockHeight;
            }
            // Each block is drawn relative to its own top; the matching translate after the loop
            // restores the origin.
            g.translate(0, currentTop);
            Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            g.setFont(f);
            g.setColor(0x000000);
            int extra = 10;
            for (lineIndex = 0; lineIndex < lineCount; lineIndex++) {
                extra = 10;
                // The first line of each block is indented 15 instead of 10.
                if (lineIndex == 0) {
                    extra = 15;
                }

                // The y step of font height plus 1 matches the spacing counted in blockHeight.
                // scrollY shifts all text together.
                g.drawString(lines[i][lineIndex], extra,
                        2 + lineIndex * (1 + f.getHeight()) + scrollY, Graphics.LEFT | Graphics.TOP);
            }
            g.translate(0, -currentTop);
            currentTop += blockHeight;
        }
        measuring = false;

        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(font);

        // Moves the origin back up by the title font's height plus 4 before the soft-key bar is
        // drawn at the bottom.
        g.translate(0, -titleFont.getHeight() - 4);
        //Sub menu background
        g.setColor(0xea9414);
        g.fillRect(0, getHeight() - font.getHeight() - 4,
                getWidth(), font.getHeight() + 4);

        //Draw border
        g.setColor(0xffffff);
        g.drawLine(0, getHeight() - font.getHeight() - 4, getWidth(),
                getHeight() - font.getHeight() - 4);

        g.drawString("OK", getWidth() - 1, getHeight() - 2,
                Graphics.BOTTOM | Graphics.RIGHT);


        g.drawString("Trở về", 1, getHeight() - 2,
                Graphics.BOTTOM | Graphics.LEFT);

        //Point of the translation
        g.translate(0, 0);
        System.gc();
    }//End of paint method

    protected final void pointerPressed(int x, int y) {
        // Remembered so pointerReleased can scroll by the drag distance.
        pressY = y;
        // Only taps inside the bottom band, the font height plus 10, count as soft-key presses.
        if (y > getHeight() || y < (getHeight() - this.font.getHeight() - 10)) {
            return;
        }
        // The right area, the width of "Thoát" plus 10, confirms. The left area, the width of "Tro
        // lai" plus 10, goes back. Other taps in the band are ignored.
        if (x > getWidth() || x < (getWidth() - this.font.stringWidth("Thoát") - 10)) {
            if (x > 0 && x < this.font.stringWidth("Tro lai") + 10) {
                start.disManager.goBack();
                return;
            }
            return;
        }
        //Select menu
        MainMenu.finished = true;
        start.disManager.goBack();
    }

    protected final void pointerReleased(int x, int y) {
        scrollY += (y - pressY);
        // scrollY is never positive, so the first block cannot move below its start.
        if (scrollY > 0) {
            scrollY = 0;
        }
        if (scrollY < 0 - getLineBottom(lines.length - 1) + getHeight()) {
            if (getHeight() < getLineBottom(lines.length - 1)) {
                // Pins the content bottom 32 pixels above the screen bottom. With a bottom of 400
                // and a height of 320, scrollY becomes -112.
                scrollY = -getLineBottom(lines.length - 1) - 32 + getHeight();
            } else {
                scrollY = 0;
            }
        }
        repaint();
    }

    /**
     * For any block but the last, returns the next block's top. For the last, returns the content
     * bottom plus 8.
     */
    private int getLineBottom(int i) {
        if (i < lines.length - 1) {
            return lineTops[i + 1];
        } else {
            return lineTops[lines.length - 1] + lineHeights[lines.length - 1] + 8;
        }
    }

    //Hàm quản lý các sự kiện phím khi ấn phím nào đó vào thì hàm se xử lý.
    protected final void keyPressed(int keyCode) {
        // Key codes are mapped to actions. Actions not listed below are ignored.
        keyAction = KeyCodeMapper.getInstance().mapKeyCode(keyCode);
        switch (keyAction) {
            case -201:
                start.disManager.goBack();
                break;
            case 202:
            case 221:
                // Scrolls up 10 pixels per press, only while scrollY is negative and the content
                // is taller than the screen minus two font heights and 8.
                if (totalHeight > getHeight() - 2 * font.getHeight() - 8) {
                    measuring = false;
                    if (scrollY < 0) {
                        scrollY = Math.min(scrollY + 10, 0);
                    }
                    repaint();
                }
                break;
            case -202:
            case 205:
            case 225:
                MainMenu.finished = true;
                start.disManager.goBack();
                break;
            case 208:
            case 222:

                // Scrolls down 10 pixels per press while the measured content still extends past a
                // visible height of the screen minus three font heights and 12.
                if (totalHeight > getHeight() - 3 * font.getHeight() - 12) {
                    measuring = false;
                    if (scrollY + totalHeight - (getHeight() - 3 * font.getHeight() - 12) > 0) {
                        scrollY -= 10;
                    }
                    repaint();
                }
                break;
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        start = null;
    }
}
