/*
 * Shows a full-screen notice that the previous data load failed, with a retry action and an exit
 * action. The constructor wraps the two messages into blocks of lines. Paint draws them into an
 * off-screen buffer, records each block's top and height in lineTops and lineHeights, and on its
 * first pass sums contentHeight. Key and pointer handlers use those values to move scrollY, which
 * stays at or below zero. Retry pushes a download screen or an image-loading screen; exit releases
 * every field and switches to a new MainMenu.
 */
package Welcome;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Canvas;

public final class DownloadErrorScreen extends Canvas
{
    /**
     * Owning MIDlet; gives access to the screen stack and to switchState.
     */
    private Start midlet;
    private Image buffer;
    /**
     * Paint reassigns this to bold medium, so after the first paint the scroll limits and tap
     * areas are measured with the bold font.
     */
    private Font font;
    /**
     * Game action that KeyCodeMapper returned for the last key press.
     */
    private int keyAction;
    // scrollable error message
    private String[][] lines = null;
    private Image[] images = null;
    /**
     * Top y of each block relative to the content origin below the title bar; filled by paint.
     */
    private int[] lineTops = null;
    /**
     * Text height of each block before its 2-pixel padding; filled by paint.
     */
    private int[] lineHeights = null;
    /**
     * Vertical offset added to every text line; zero shows the top, and more negative values move
     * the text up.
     */
    private int scrollY = 0;
    /**
     * Y of the last pointer press, used as the origin of the drag measured in pointerReleased.
     */
    private int pressY;
    /**
     * True until the end of the first paint; while it is true, paint adds block heights to
     * contentHeight.
     */
    private boolean measuring = true;
    /**
     * Loop counter of the constructor, held as a field.
     */
    private int lineIndex;
    private unnamed.ImageInfoStore questionData;
    private unnamed.DownloadCanvas downloadTask;
    /**
     * Sum of padded block heights, measured once and compared with the screen height to decide
     * whether scrolling is allowed.
     */
    private int contentHeight;
    
    /**
     * Drops the text, buffer and task references and requests garbage collection before the screen
     * is left.
     */
    private void releaseData() {
        font = null;
        lines = null;
        images = null;
        lineTops = null;
        lineHeights = null;
        buffer = null;
        downloadTask = null;
        questionData = null;
        Runtime.getRuntime().gc();
    }
    
    /**
     * Wraps two fixed messages to the screen width minus 15 pixels (the first line starts at x 10,
     * the others at 5) and allocates a full-screen off-screen buffer for painting.
     */
    public DownloadErrorScreen(Start midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        unnamed.ImageInfoStore.countRecords();
        String answers[] = new String[2];
        answers[0] = "Dường như đã có lỗi trong lần load dữ liệu trước của bạn. Có thể do server hoặc lỗi kết nối.";
        answers[1] = "Bạn cần phải tải lại mới có thể chơi được. Lần này bạn sẽ không cần phải nhắn tin kích hoạt nữa.";  
        
        // Every paint draws into this screen-sized image first.
        buffer = Image.createImage(getWidth(), getHeight());
        lines = new String[answers.length][];
        lineTops = new int[lines.length];
        lineHeights = new int[lines.length];
        for (lineIndex = 0; lineIndex<lines.length; lineIndex++) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            // Wrap widths come from the medium plain font, while paint draws the text with the
            // default font.
            lines[lineIndex] = wrapText(answers[lineIndex], font, getWidth()-15);
        }
        System.out.println("end");
    }

    protected final void keyPressed(int key)
    {
        // Each action below is matched under two codes, so either mapping of a key triggers it.
        keyAction = KeyCodeMapper.getInstance().mapKeyCode(key);
        switch (keyAction)
        {
            case -202:
            case 203:
                // reload: download again, or load already stored images
                if (!MainMenu.loaded && !MainMenu.musicEnabled && !MainMenu.paused) {
                    int n = unnamed.LevelStore.loadLevel();
                    downloadTask = new unnamed.DownloadCanvas(midlet, n);
                    // The query carries the level number, the stored client id and fixed
                    // parameters.
                    String url = "http://download.quizgame.example/GameDHBC?l="+n+"&n="+30+"&g="+100002+"&c="+unnamed.ClientIdStore.loadClientId()+"&s="+123+"&f="+2;
                    downloadTask.startDownload(url);
                    System.out.println("n = "+n+" - url = "+url);
                    midlet.disManager.pushScreen(downloadTask);
                } else {
                    unnamed.LoadImageCanvas loadImageCanvas = new unnamed.LoadImageCanvas(midlet);
                    loadImageCanvas.startLoading();
                    midlet.disManager.pushScreen(loadImageCanvas);
                }
                return;
            case -201:
            case 201:
                // Fields are released first, and then the menu is rebuilt in mode 2.
                releaseData();
                MainMenu.menuMode = 2;
                midlet.switchState(this, new MainMenu(midlet));
                return;
            case 202:
            case 221:
                {
                    // Up scrolls only when the content is taller than the screen less two font
                    // lines and 8 pixels. It moves 10 pixels and stops at 0, e.g. -15 becomes -5,
                    // then 0.
                    if (contentHeight > (getHeight() - 2*font.getHeight() - 8)) {
                        // Clearing this freezes contentHeight; the first paint already clears it
                        // once it has added each block's height.
                        measuring = false;
                        if (scrollY < 0) scrollY = Math.min(scrollY + 10, 0);
                        repaint();
                        return;
                    }
                }
                break;
            case 208:
            case 222:
                {
                    // Down moves 10 pixels at a time while the text bottom (scrollY plus
                    // contentHeight) still lies below the screen less four lines and 12 pixels.
                    // With height 320, bold font 20 and contentHeight 400 the limit is 228, so
                    // scrollY stops at -180.
                    if (contentHeight > (getHeight() - 3*font.getHeight() - 12)) {
                        measuring = false;
                        if ((scrollY+contentHeight-(getHeight() - 4*font.getHeight() - 12)) > 0) scrollY -= 10;
                        repaint();
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Bottom of block n is the top of the next block. For the last block it is top plus height
     * plus 8, e.g. top 40 and height 33 give 81. lineTops and lineHeights are filled by paint, so
     * they are zero before the first paint.
     */
    private int getLineBottom(int n) {        
        int y = 0;
        Image myImage = null;
        if (n < lines.length-1) y = lineTops[n+1];
        else if (myImage == null) y =
            lineTops[lines.length-1] + lineHeights[lines.length-1] + 4+4;
        else if (myImage.getHeight() > lineHeights[lines.length-1])
            y =
                lineTops[lines.length-1] + myImage.getHeight() + 4+4;
        else y =
                lineTops[lines.length-1] + lineHeights[lines.length-1] + 4+4;
        return y;
    }

    protected final void pointerPressed(int x, int y)
    {
        // Saved before the hit tests, so a drag that starts on a label still scrolls on release.
        pressY = y;
        // Retry area: the bottom-right corner, as wide as the string "Tai lai" plus 10 pixels and
        // one font height plus 10 pixels tall.
        if (x <= getWidth() && x >= (getWidth() - font.stringWidth("Tai lai") - 10)) {
            if (y <= getHeight() && y >= (getHeight() - font.getHeight() - 10)) {
                if (!MainMenu.loaded && !MainMenu.musicEnabled && !MainMenu.paused) {
                    int n = unnamed.LevelStore.loadLevel();
                    downloadTask = new unnamed.DownloadCanvas(midlet, n);
                    String url = "http://download.quizgame.example/GameDHBC?l="+n+"&n="+30+"&g="+100002+"&c="+unnamed.ClientIdStore.loadClientId()+"&s="+123+"&f="+2;
                    downloadTask.startDownload(url);
                    midlet.disManager.pushScreen(downloadTask);
                } else {
                    unnamed.LoadImageCanvas loadImageCanvas = new unnamed.LoadImageCanvas(midlet);
                    loadImageCanvas.startLoading();
                    midlet.disManager.pushScreen(loadImageCanvas);
                }
            }
        } else if (x>=0 && x<=font.stringWidth("Thoát") + 10 &&
            y>=(getHeight() - font.getHeight()) &&
                y<=(getHeight())) {
            releaseData();
            MainMenu.menuMode = 2;
            midlet.switchState(this, new MainMenu(midlet));
        }
    }
    
    protected final void pointerReleased(int x, int y) {
        // The release of the "Thoát" tap arrives after releaseData; nothing is left to scroll.
        if (lines == null) return;
        // Dragging down by d pixels adds d, which moves the text toward its top; the result is
        // capped at 0.
        scrollY += (y-pressY);
        if (scrollY > 0) scrollY = 0;
        // Past the lower limit, scrollY becomes -(last bottom)-32+height, or 0 when everything
        // fits. With height 320 and last bottom 400 the limit is -80, and scrollY becomes -112.
        if (scrollY < 0-getLineBottom(lines.length-1)+getHeight()) {
            if (getHeight() < getLineBottom(lines.length-1))
                scrollY = 0-getLineBottom(lines.length-1)-32+getHeight();
            else scrollY = 0;
        }
        repaint();
    }

    // Splits text into lines no wider than w; "<br />" forces a line break.
    private static String[] wrapText(String str, Font f, int w) {
        String lineBreak = "<br />";
        int b, e, bidx;
        String lastLine = "";
        Vector wrapped = new Vector();
        StringBuffer wordBuffer = new StringBuffer();

        // b is the index of the space before the current word (0 for the first word), and e is the
        // index of the next space; bidx skips that space.
        b = 0;
        e = str.indexOf(' ');

        while (b != -1) {
            String word;
            bidx = (b == 0) ? b : b+1;
            if (e != -1) word = str.substring(bidx, e);
            else word = str.substring(bidx);
            b = e;
            e = str.indexOf(' ', b+1);

            // Repeated spaces produce empty words, which are skipped.
            if (word.length() == 0) continue;

            if (wordBuffer.length() > 0) wordBuffer.append(' ');
            wordBuffer.append(word);

            // Text before the break marker becomes its own line, followed by an empty line; text
            // after the marker starts the next line.
            if (wordBuffer.toString().indexOf(lineBreak) >= 0) {
                String tmp = wordBuffer.toString();
                wordBuffer.setLength(0);
                String head = tmp.substring(0, tmp.indexOf(lineBreak));
                wordBuffer.append(tmp.substring(tmp.indexOf(lineBreak)+lineBreak.length()));
                if (head.length() > 0){
                    wrapped.addElement(head);
                    wrapped.addElement("");
                }
                lastLine = wordBuffer.toString();
            }

            // When the new word overflows, the previous line is emitted and the word begins a new
            // line, so a single word wider than w still gets a line of its own. E.g. if "ab cd"
            // fits but "ab cd ef" does not, "ab cd" is emitted and "ef" starts over.
            if (f.stringWidth(wordBuffer.toString()) > w) {
                if (lastLine.length() > 0 ) wrapped.addElement(lastLine);
                wordBuffer.setLength(0);
                wordBuffer.append(word);
            }
            lastLine = wordBuffer.toString();
        }
        // Flushes the final partial line.
        if (lastLine.length() > 0) {
            wrapped.addElement(lastLine);
        }

        String[] result = new String[wrapped.size()];
        wrapped.copyInto(result);
        return result;
    }
    
    public final void paint(Graphics g) {
        System.out.println("hello");
        // Everything is drawn into buffer and copied to the screen with one drawImage at the end.
        Graphics tmpGraphics = buffer.getGraphics();
        int myColor1 = 0xF8DFBD;
        tmpGraphics.setColor(myColor1);
        tmpGraphics.fillRect(0, 0, getWidth(), getHeight());
        int w = getWidth();
        int h = getHeight();
        int y = 0;
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        tmpGraphics.setFont(font);
        // Shifts the content origin below the title bar, which is one bold line plus 4 pixels
        // high.
        tmpGraphics.translate(0, font.getHeight()+4);
        tmpGraphics.translate(0, 0);
        for (int k = 0; k < lines.length; k++) {
            int myColor2;
            String[] newLines = lines[k];
            int sh = font.getHeight();
            // Three lines of height 16 give 3*16+2 = 50 pixels. With 2 pixels of padding, 52 goes
            // into contentHeight and the next block starts 54 pixels lower.
            int lineHeight = newLines.length*sh + newLines.length-1; //-1 for next line append
            lineTops[k] = y;
            lineHeights[k] = lineHeight;
            Image myImage = null;
            if (myImage != null) {
                if (myImage.getHeight() > lineHeight) lineHeight =
                        myImage.getHeight();
            }
            lineHeight += 2;
            // Only the first paint adds to contentHeight, so repeated paints don't make it grow.
            if (measuring) contentHeight += lineHeight;
            tmpGraphics.translate(0, y);

            tmpGraphics.setFont(Font.getDefaultFont());
            myColor2 = 0x000000;
            tmpGraphics.setColor(myColor2);
            for (int i = 0; i < newLines.length; i++) {
                int x;
                if (i == 0) x = 10;
                else x = 5;
                // Lines are spaced by the bold font height plus 1. The first line is indented 10
                // pixels and the rest 5, and scrollY moves every line.
                tmpGraphics.drawString(newLines[i], x, 2+i*(font.getHeight()+1)+scrollY, 20);
            }
            tmpGraphics.translate(0, -y);
            y += lineHeight + 2;
        }
        // Ends measurement after the first full pass.
        measuring = false;
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        tmpGraphics.setFont(font);
        int indy = -font.getHeight()-4;
        // Undoes the earlier shift so the bars are drawn in screen coordinates.
        tmpGraphics.translate(0, indy);
        tmpGraphics.setColor(0xB0711F);
        // Both bars are painted after the text, so scrolled text never shows over the header or
        // the footer.
        tmpGraphics.fillRect(0, 0, getWidth(), font.getHeight()+4);
        tmpGraphics.fillRect(0, getHeight()-font.getHeight()-4, getWidth(), font.getHeight()+4);
        tmpGraphics.setColor(0xFFFFFF);
        tmpGraphics.drawString("Lỗi Download", 2, 2, 20);
        tmpGraphics.drawLine(0, getHeight()-font.getHeight()-4, getWidth(), getHeight()-font.getHeight()-4);
        // Anchor 36 is BOTTOM|LEFT and anchor 40 is BOTTOM|RIGHT, which places the exit and retry
        // labels in the bottom corners.
        tmpGraphics.drawString("Thoát", 1, h-2, 36);
        tmpGraphics.drawString("Tải lại", w-1, h-2, 40);
        tmpGraphics.translate(0, 0);
        g.drawImage(buffer, 0, 0, 20);
    }
}
