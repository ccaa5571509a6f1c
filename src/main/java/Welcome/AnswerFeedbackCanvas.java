/*
 * Shows a correct-answer screen with two text blocks: the question, and a sentence carrying the
 * score. show wraps both texts into lines that fit the width, and paint stacks them as text blocks
 * on a cream panel above an orange OK bar. Pointer drags and the up and down keys move every line
 * by scrollY. show must run before the first paint, because paint reads lines, lineTops and font,
 * which show fills. The static initializer passes 12 to Static.regClass and then runs cinitclone,
 * which is empty here.
 */
package Welcome;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Static;

public final class AnswerFeedbackCanvas extends javax.microedition.lcdui.Canvas {

	/**
	 * Static, so every instance uses the Start passed to the most recent constructor; clears sets
	 * it to null.
	 */
	private static Start midlet;
	private int scrollY = 0;
	private Font font;
	private String[][] lines = null;
	/**
	 * For each block, paint records its top offset here and its pixel height in lineHeights;
	 * lineTop reads both to bound pointer scrolling.
	 */
	private int[] lineTops = null;
	private int[] lineHeights = null;
	private int pointerY;
	private int loopIndex;
	private int keyCode;
	private boolean layoutPending = true;
	/**
	 * Sum of each block's height plus 4 px; the down keys compare it with the visible area to
	 * decide whether the text overflows.
	 */
	private int totalHeight;
	
	
	public AnswerFeedbackCanvas(Start midlet) {
    	super();
		setFullScreenMode(true);
    	this.midlet = midlet;
    }

    public final void show(String question, int score) {
    	// While layoutPending is set, paint adds the block heights into totalHeight, which
    	// restarts from 0 here. The first paint and the up and down keys clear the flag.
    	layoutPending = true;
		scrollY = 0;
		totalHeight = 0;
    	// One block per entry, and each entry becomes its own array of wrapped lines.
    	String[] text = {question, "Bạn đã trả lời đúng. Điểm số hiện tại của bạn là " + score};
		lines = new String[text.length][];
        lineTops = new int[lines.length];
        lineHeights = new int[lines.length];
    	
        for (loopIndex = 0; loopIndex < lines.length; loopIndex++) {
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        	// 16 px of width are held back for the x offsets 11 and 7 that paint draws lines at.
        	lines[loopIndex] = wrapText(text[loopIndex], font,  getWidth() - 16);
		}
    }
    
	/**
	 * Splits text at single spaces and fills lines greedily. Each word is appended to temp; once
	 * temp measures wider than width, the previous content (tmp) becomes a line and temp restarts
	 * with that word, so if "one two" is too wide the result is {"one", "two"}. A "<br />" token
	 * ends the current line and adds an empty line after it. Empty words from repeated spaces are
	 * skipped, a word wider than width stays whole on its own line, and empty text gives an empty
	 * array.
	 */
	private static String[] wrapText(String text, Font font, int width) {
    	String br = "<br />";
        String tmp = "";
        int end = 0;
        int end2 = text.indexOf(' ');
        Vector strs = new Vector();
        StringBuffer temp = new StringBuffer();
        while (end != -1) {
        	// Past the first word, start skips the space found at index end.
        	int start = end == 0 ? end : end + 1;
        	String word;
        	if (end2 != -1)
        		word = text.substring(start, end2);
        	else 
        		word = text.substring(start);
        	// end and end2 advance before the empty-word check, so the continue below still moves
        	// the loop forward.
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
        
        // The last partial line lives only in tmp, so it is added after the loop.
        if (tmp.length() > 0)
        	strs.addElement(tmp);
        
        String[] a = new String[strs.size()];
        strs.copyInto(a);
        
        return a;
	}

	protected final void paint(Graphics g) {
		g.setColor(0x0);		
		g.fillRect(0, 0, getWidth(), getHeight());	
		
		int y = 0;
		Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		g.setFont(boldFont);
		g.setColor(0xF8DFBD);
		g.fillRect(5, 10, getWidth() - 10, getHeight() - (boldFont.getHeight() + 24));
		
		// Content starts below a band one bold-font height plus 4 px tall; the reverse translate
		// after the loop restores screen coordinates for the bar.
		g.translate(0, boldFont.getHeight() + 4);
		for (int i = 0; i < lines.length; i++) {
			g.translate(0, 0);
			int h;
			int count = lines[i].length;
			// Lines sit 1 px apart: 3 lines in a 16 px font give 3*16 + 2 = 50 px, and the block
			// then takes 54 px with its 4 px gap.
			int lineheight = count * font.getHeight() + (count - 1);
			lineHeights[i] = lineheight;
			lineTops[i] = y;
			h = lineheight + 4;			
			if (layoutPending)
				totalHeight += h;
			
			g.translate(0, y);			
			Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(textFont);
			g.setColor(0x000000);
			for (int j = 0; j < count; j++) {
				int x = 7;
				if (j == 0)
					x = 11;
				
				// Line j is drawn at 2 + j*(fontHeight + 1) inside its block, shifted by scrollY;
				// the first line is indented to x 11, the rest to 7.
				g.drawString(lines[i][j], x, 2 + j * (1 + textFont.getHeight()) + scrollY, Graphics.TOP | Graphics.LEFT);
			}
			
			g.translate(0,-y);
			
			y += h;
		}
		layoutPending = false;
			
		Font barFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		g.setFont(barFont);
		g.translate(0, - boldFont.getHeight() - 4);
		g.setColor(0xEA9414);
		g.fillRect(0, getHeight() - barFont.getHeight() - 4, getWidth(), barFont.getHeight() + 4);
		g.setColor(0xFFFFFF);
		g.drawLine(0, getHeight() - barFont.getHeight() - 4, getWidth(), getHeight() - barFont.getHeight() - 4);
		g.drawString("OK", getWidth() - 1, getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
		g.translate(0, 0);	
		
		Runtime.getRuntime().gc();
	}
	
	protected final void pointerPressed(int x, int y) {
		pointerY = y;
		// Any tap inside the screen calls midlet.disManager.goBack(). pointerY is kept for the drag in
		// pointerReleased.
		if (x <= getWidth() && x >= 0 && y <= getHeight() && y >= 0) {
			midlet.disManager.goBack();
      	}
	}
	
	protected final void pointerReleased(int x, int y) {
		// Moves the text by the drag distance since pointerPressed and keeps scrollY at or below
		// 0. If it passes the content bottom it snaps: on a 300 px screen with lineTop returning
		// 400, any value under -100 becomes 300 - 400 - 32 = -132, and content shorter than the
		// screen snaps to 0.
		scrollY = scrollY + y - pointerY;
		if (scrollY >  0)
			scrollY = 0;
		if (scrollY < ( 0 - lineTop(lines.length - 1) + getHeight())) {
			if (getHeight() < lineTop(lines.length - 1))   
				scrollY = 0 - lineTop(lines.length - 1) - 32 + getHeight();
			else
				scrollY = 0;
		}
		repaint();
	}
	
	/**
	 * For any block but the last, returns the top of the following block; for the last, returns
	 * its bottom plus 8.
	 */
	private int lineTop(int index) {
		if (index < lines.length - 1)
			return lineTops[index + 1];
		else 
			return lineTops[lines.length - 1] + lineHeights[lines.length - 1] + 8;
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
				// Up moves the text back by 10 px, never past 0.
				layoutPending = false;
				if (scrollY < 0)
	            	scrollY = Math.min(scrollY + 10, 0);
	            repaint();
	            break;
			case 208:
			case 222:
				// Down scrolls only when totalHeight exceeds the screen less three font heights
				// and 12 px, and it steps by 10 while text still overflows. With height 320, a 20
				// px font and totalHeight 300 the limit is 248, so scrollY goes 0, -10, … -60 and
				// stops.
				if (totalHeight > this.getHeight() - 3 * font.getHeight() - 12) {
					layoutPending = false;
		            if (scrollY + totalHeight - (this.getHeight() - 3 * font.getHeight() - 12) > 0)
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
	Static.regClass(12);
	cinitclone();
}

public static void cinitclone()
{
	
}
}
