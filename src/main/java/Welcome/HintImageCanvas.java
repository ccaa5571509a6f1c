/*
 * Shows a fixed hint text as a scrollable page. The constructor wraps the given name into lines,
 * and paint draws them on a cream background between a top bar with a title and a bottom bar with
 * OK. Drags and the up and down keys move the text by scrollY. The bars are painted after the
 * text, so scrolled lines pass under them. The back keys and a tap in the bottom-right corner call
 * midlet.disManager.goBack(), and the static initializer passes 13 to Static.regClass.
 */
package Welcome;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Static;

public final class HintImageCanvas extends javax.microedition.lcdui.Canvas {

	/**
	 * Static, so it holds the Start given to the latest instance; clears nulls it.
	 */
	private static Start midlet;
	private int scrollY = 0;
	private Font font;
	private String[][] lines = null;
	private int[] lineTops = null;
	private int[] lineHeights = null;
	private boolean layoutPending = true;
	private int pointerY;
	/**
	 * Summed only by the first paint, while layoutPending is set; later paints and the scroll
	 * handlers read it as the text height.
	 */
	private int contentHeight;
	private int loopIndex;
	private int keyCode;

	public HintImageCanvas(Start midlet, String name) {
	super();
	setFullScreenMode(true);
	this.midlet = midlet;	

	// A single block; the constructor is the only place lines is set, so the text is fixed for
	// each instance.
	String[] text = {name};
	lines = new String[text.length][];
	lineTops = new int[lines.length];
	lineHeights = new int[lines.length];

	for (loopIndex = 0; loopIndex < lines.length; loopIndex++) {
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		// Lines start at x 10 (first) or 5, so 15 px are kept for the indent and a right margin.
		lines[loopIndex] = wrapText(text[loopIndex], font,  getWidth() - 15);
	}
}

	/**
	 * Wraps at spaces by the same rules as AnswerFeedbackCanvas.wrapText. Words fill a line until
	 * it measures wider than width, "<br />" forces a break followed by an empty line, and a word
	 * wider than width keeps its own line.
	 */
	private static String[] wrapText(String text, Font font, int width) {
		String br = "<br />";
		String tmp = "";
		int end = 0;
		int end2 = text.indexOf(' ');
		Vector strs = new Vector();
		StringBuffer temp = new StringBuffer();
		while (end != -1) {
			int start = end == 0 ? end : end + 1;
			String word;
			if (end2 != -1)
				word = text.substring(start, end2);
			else 
				word = text.substring(start);
			end = end2;
			end2 = text.indexOf(' ', end + 1);
			if (word.length() == 0)
				continue;
			if (temp.length() > 0)
				temp.append(' ');
			temp.append(word);
			
			if (temp.toString().indexOf(br) >= 0) {
				String concatWord = temp.toString();
				temp.setLength(0);
				String lastLine = concatWord.substring(0, concatWord.indexOf(br));
				temp.append(concatWord.substring(concatWord.indexOf(br) + br.length()));
				if (lastLine.length() > 0) {
					strs.addElement(lastLine);
					strs.addElement("");
				}
				tmp = temp.toString();
			} 
			
			// Dòng hiện tại quá rộng: lưu dòng trước, bắt đầu dòng mới bằng từ này
			if (font.stringWidth(temp.toString()) > width) {        		
				if (tmp.length() > 0)
					strs.addElement(tmp);
				temp.setLength(0);
				temp.append(word);
			}
			
			  tmp = temp.toString();
		}
		
		if (tmp.length() > 0)
			strs.addElement(tmp);
		
		String[] a = new String[strs.size()];
		strs.copyInto(a);
		
		return a;
	}

	protected final void paint(Graphics g) {
		g.setColor(0xF8DFBD);		
		g.fillRect(0, 0, getWidth(), getHeight());	
		
		int y = 0;
		
		// Text begins one font height plus 4 px down, under the title bar; the reverse translate
		// after the loop returns to screen coordinates for the bars.
		g.translate(0, font.getHeight() + 4);
		for (int i = 0; i < lines.length; i++) {
			g.translate(0, 0);
			int h;
			int count = lines[i].length;
			int lineheight = count * font.getHeight() + (count - 1);
			lineHeights[i] = lineheight;
			lineTops[i] = y;
			// contentHeight gets lineheight + 4 for each block, while y advances by lineheight + 8
			// between blocks.
			h = lineheight + 4;
			if (layoutPending)
				contentHeight += h;
			
			g.translate(0, y);			
			Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(textFont);
			g.setColor(0x000000);
			for (int j = 0; j < count; j++) {
				int x;
				if (j == 0)
					x = 10;
				else
					x = 5;
				
				// Line j is drawn at 4 + j*(fontHeight + 1) plus scrollY; the first line is
				// indented to x 10, the rest to 5.
				g.drawString(lines[i][j], x, 4 + j * (1 + textFont.getHeight()) + scrollY, Graphics.TOP | Graphics.LEFT);
			}
			
			g.translate(0,-y);
			
			y += h + 4;
		}
		layoutPending = false;
		
		Font barFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		g.setFont(barFont);
		g.translate(0, - this.font.getHeight() - 4);
		g.setColor(0xB0711F);

		// Top and bottom bars are each the bar font's height plus 4 px.
		g.fillRect(0, 0, getWidth(), barFont.getHeight() + 4);
		g.fillRect(0, getHeight() - barFont.getHeight() - 4, getWidth(), barFont.getHeight() + 4);
		g.setColor(0xFFFFFF);
		g.drawString("Gợi ý hình lớn", 2, 2, Graphics.TOP | Graphics.LEFT);
		
		g.drawLine(0, getHeight() - barFont.getHeight() - 4, getWidth(), getHeight() - barFont.getHeight() - 4);
		g.drawString("OK", getWidth() - 1, getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
		g.translate(0, 0);	
	}
	
	protected final void pointerPressed(int x, int y) {
		pointerY = y;
		// Only taps inside a bottom-right box close the screen; the box is as wide as "Thoát" plus
		// 10 px and one font height plus 10 px tall.
		if (x <= getWidth() && x >= getWidth() - font.stringWidth("Thoát") - 10 && y <= getHeight() && y >= getHeight() - font.getHeight() - 10) {
			midlet.disManager.goBack();
      	}
	}
		
	protected final void pointerReleased(int x, int y) {
		layoutPending = false;
		// The drag moves the text, clamped to the range from getHeight() - 30 - 2*fontHeight -
		// contentHeight up to 0. The upper clamp runs last, so short text stays at 0: with height
		// 320, a 20 px font and contentHeight 200 the lower bound is 50, which becomes 0; with
		// contentHeight 400 it is -150.
		scrollY = scrollY + y - pointerY;
		if (scrollY < (getHeight() - 30 - 2*font.getHeight() - contentHeight))
			scrollY =  getHeight() - 30 - 2*font.getHeight() - contentHeight;
		if (scrollY >  0)
			scrollY = 0;

		repaint();
	}
	
	protected final void keyPressed(int key) {
		keyCode = KeyCodeMapper.getInstance().mapKeyCode(key);
		switch (keyCode) {
	        case -202:
	        case 205:
	        case 225:
				midlet.disManager.goBack();
				break;
			case 202:
			case 221:
				// Both scroll keys act only when the text is taller than the screen less two font
				// heights and 8 px. Up adds 10 up to 0; down subtracts 10 while the text still
				// overflows that area.
				if (contentHeight > getHeight() - 2 * font.getHeight() - 8) {
					layoutPending = false;
					if (scrollY < 0)
						scrollY = Math.min(scrollY + 10, 0);
					repaint();
	        	}
	            break;
			case 208:
			case 222:
				if (contentHeight > getHeight() - 2 * font.getHeight() - 8) {
					layoutPending = false;
					if (scrollY + contentHeight - (getHeight() - 2 * font.getHeight() - 8) > 0)
						scrollY -= 10;
					repaint();
	        	}
	        	break;
		}           
    }
	
  public static void clears() { 
	midlet = null;
}
static
{
	Static.regClass(13);
	cinitclone();
}

public static void cinitclone()
{
	
}
}
