/*
 * Shows a scrollable information page of nine fixed paragraphs, word-wrapped once in the
 * constructor. paint draws them under a vertical offset scrollY, with colored bars and a "Thoát"
 * label painted on top. The first paint measures contentHeight and then stops measuring. Pointer
 * drags and the scroll keys move scrollY within bounds derived from contentHeight and the current
 * font height. font is shared: paint reassigns it per paragraph and leaves it as the bold heading
 * font, which the input handlers then use for their bounds and touch zone.
 */
package Welcome;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Canvas;

public final class HelpCanvas extends Canvas{
	/**
	 * Vertical offset added to every text line; kept at or below 0, where 0 shows the top.
	 */
	private int scrollY = 0;
	private Font font;

	/** The content to display. */
	private String[][] lines = null;
	private Image[] images = null;

	/** position of each paragraph, relative to the start of the text */
	private int[] lineTops = null;

	/** height of each paragraph */
	private int[] lineHeights = null;

	/** the overall height of the document */
	private int contentHeight;

	/** whether the content height is still being measured */
	private boolean reflowNeeded = true;
	/**
	 * y of the last press; pointerReleased scrolls by the distance moved since then.
	 */
	private int pointerY;

	private int lineIndex;

	private int action;
	/**
	 * Called only just before switching to MainMenu. The switch is queued, so the release of the
	 * same tap still reaches pointerReleased, which then returns without reading font.
	 */
	private void releaseResources()
	{
		font = null;
		lines = null;
		images = null;
		Runtime.getRuntime().gc();
	}

	private Start owner;

	public HelpCanvas(Start owner)
	{
		setFullScreenMode(true);
	
		this.owner = owner;

		// Order matters: paint styles entries 0, 2 and 7 as headings, so inserting or moving a
		// string changes which ones are highlighted.
		String[] strings =
		{
"Đuổi Hình Bắt Chữ v1.0",
			"Đây là game được mô phỏng dựa trên trò chơi Đuổi hình bắt chữ trên truyền hình. Điểm khác biệt  là trong mỗi màn chơi người chơi phải trả lời ba hình lớn ,mỗi hình có số miếng ghép khác nhau. Người chơi được quyền chọn miếng ghép nhỏ để trả lời mở ra gợi ý cho hình lớn.",
"Thao tác",
" Chọn một miếng ghép để trả lời một hình nhỏ. Mỗi hình nhỏ chỉ được phép được trả lời một lần. Mở các miếng ghép để khám phá hình lớn.Bạn có 3 cơ hội để giải hình lớn. Giải đúng hình lớn sẽ sang màn tiếp theo. ",
"Sử dụng phím Menu phải và trái (hoac phim 1,3) trên điện thoại để chọn tính năng xuất hiện tương ứng trên màn hình.",
"Sử dụng các phím điều hướng (hoặc phím 2,4,6,8) để di chuyển .",
"Sử dụng phím Ok (hoặc phím 5) để xác nhận.",
"Nha\u0300 pha\u0301t tri\u00ea\u0309n studio.example",
"Chúc các bạn vui vẻ !"};
		lines = new String[strings.length][];
		lineTops = new int[lines.length];
		lineHeights = new int[lines.length];

		for (lineIndex = 0; lineIndex < lines.length; lineIndex++){
				font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
				// The wrap width is the canvas width minus 11, leaving room for the 10-pixel
				// first-line indent that paint applies.
				int width = this.getWidth() - 11;
				lines[lineIndex] = wrapText(strings[lineIndex], font, width);
		}
	
	}

	protected final void pointerPressed(int x, int y)
	{

		pointerY = y;
		// Only the bottom-right band closes the page. It is as wide as "Thoát" plus 10 and as tall
		// as the font height plus 10. Every other press just starts a drag.
		if ( (x <= this.getWidth()) && (x >= this.getWidth()-font.stringWidth("Thoát")-10) && ( y <= this.getHeight() ) && ( y >= this.getHeight()-font.getHeight()-10))
		{
		
			releaseResources();
			owner.switchState(this, new MainMenu(owner));
		}
}

	protected final void pointerReleased(int x, int y)
	{
		if (font == null) return;
		// Any drag freezes contentHeight, which paint only adds to while reflowNeeded is set.
		reflowNeeded = false;

		scrollY += y - pointerY;
		// The lower bound keeps the end of the text above the bottom bar: with height 320, font
		// height 16 and contentHeight 500, scrollY stops at 320-30-48-500 = -258.
		if(scrollY < this.getHeight() - 30 - (3 * font.getHeight()) - contentHeight) { scrollY = this.getHeight() - 30 - (3 * font.getHeight()) - contentHeight; }
		if(scrollY > 0) { scrollY = 0; }

		this.repaint();
	}

	/**
	 * Wraps a string into an array of lines that fit into
	 * targetWidth pixels in the given font.
	 */
	private static String[] wrapText(String txt,
			Font font, int targetWidth)
	{

		// Spaces split the marker into two words, so it is detected only after both halves have
		// been appended.
		String lineBreak = "<br />";
		String line = "";
		int start = 0;
		int end = txt.indexOf(' ');
		String word = null;

		Vector lines = new Vector();
		StringBuffer wordBuffer = new StringBuffer();//line + word

		while(start != -1)
		{

			start =  (start==0)?start:start+1 ;

			word = (end != -1)?
					txt.substring(start,end):
						txt.substring(start);

			start =  end;
			end = txt.indexOf(' ',start+1);

			// Empty words from repeated spaces are dropped without a separator.
			if (word.length() == 0) {
				continue;
			} else if (wordBuffer.length() > 0) {
				wordBuffer.append(' ');
			}


			wordBuffer.append(word);

			if (wordBuffer.toString().indexOf(lineBreak) >= 0)
			{
				//Found Line Break
				String concatWord = wordBuffer.toString();

				wordBuffer.setLength(0);

				String lastLine = concatWord.substring(0,concatWord.indexOf(lineBreak));

				wordBuffer.append(concatWord.substring(concatWord.indexOf(lineBreak)+lineBreak.length()));

				if (lastLine.length() > 0) {
					lines.addElement(lastLine);
					lines.addElement("");
				}

				line = wordBuffer.toString();
		
			}

			// Overflow emits the line as it was before this word, and the word starts the next
			// line; an over-wide single word stays whole.
			if (font.stringWidth(wordBuffer.toString()) > targetWidth) {
				if (line.length() > 0) {
					lines.addElement(line);
				}

				wordBuffer.setLength(0);
				wordBuffer.append(word);
			}

			line = wordBuffer.toString();
		}

		if (line.length() > 0) {
			lines.addElement(line);
		}

		String[] arr = new String[lines.size()];

		lines.copyInto(arr);

		return arr;
	}

	public final void paint(Graphics g)
	{
		//background
		g.setColor(0xfcf93a);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		int totalY = 0;
		// The reset before the bars subtracts the height of the same bold font, so both fonts must
		// match for the origin to return to 0.
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		g.translate(0,font.getHeight()+4);

		for (int i = 0; i < lines.length; i++)
		{

			// Entries 0, 2 and 7 are headings in bold red; the rest are body text in the plain
			// system font, whose height sets that paragraph's spacing.
			if (i == 0 || i == 2 || i==7)
			{
				g.setColor(0xfa2a2a);
				font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
				g.setFont(font);
			}
			else
			{
				g.setColor(0x3f8215);
				font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
				g.setFont(font);
			}

			int height = 0;

			g.translate(0,0);

			int linesInParagraph =
				lines[i].length;

			Image image = null;

			// n lines one pixel apart take n*fontHeight + n - 1 pixels; 3 lines of a 16-pixel font
			// give 50.
			height = linesInParagraph
						* font.getHeight()
						+ (linesInParagraph - 1);


			lineTops[i] = totalY;
			lineHeights[i] = height;

			if (image != null
					&& image.getHeight() > height) {

				height = image.getHeight();
			}

			height += 4;

			// Only the first paint adds to contentHeight; each paragraph counts its height plus 4.
			if (reflowNeeded) {

				contentHeight += height;
			}

			g.translate(0,totalY);

			for (int lineIdx = 0;
					lineIdx < linesInParagraph; ++lineIdx) {

				String text = lines[i][lineIdx];

				int textX;

				if (lineIdx == 0) {
						textX = 10;
				} else {
						textX = 5;
				}

				// scrollY shifts the drawn lines but not the paragraph origin, so lineTops stays
				// in unscrolled coordinates.
				g.drawString(text, textX , 4 + lineIdx
						* (1 + font.getHeight())
						+ scrollY, Graphics.TOP
								| Graphics.LEFT);
			}

			//restore the origin
			g.translate(0,-totalY);

			// The next paragraph starts 8 pixels below this one's lines.
			totalY += height + 4;
		}
		// Measured once: later paints must not add the paragraphs again.
		reflowNeeded = false;
	font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	g.setFont(font);


	g.translate(0,-font.getHeight()-4);//top

	g.setColor(0xea9414);
	// The bars are drawn after the text so they cover lines scrolled beneath them.
	g.fillRect(0,0,this.getWidth(), font.getHeight()+4);//top bar
	g.fillRect(0,this.getHeight()-font.getHeight()-4,this.getWidth(), font.getHeight()+4);//bottom bar

	g.setColor(0xffffff);
	g.drawString("Thông tin", 2, 2,	Graphics.LEFT | Graphics.TOP);//title
	g.drawLine(0,-4+this.getHeight()-font.getHeight(), this.getWidth(), -4+this.getHeight()-font.getHeight());
	g.drawString("Thoát", this.getWidth()-1, this.getHeight()-2,
			Graphics.RIGHT | Graphics.BOTTOM);

		g.translate(0,0);

		Runtime.getRuntime().gc();
	}

	protected final void keyPressed(int keyCode)
	{
		action = KeyCodeMapper.getInstance().mapKeyCode(keyCode);

		switch (action){

		// close
		case -202:
		case 205:
		case 225:

			releaseResources();
			owner.switchState(this, new MainMenu(owner));

			break;
		// scroll up
		case 202:
		case 221:

			// Up scrolling is offered only when the text is taller than the screen minus both
			// bars; each press moves 10 pixels, capped at 0.
			if (contentHeight > this.getHeight()
					- (2*font.getHeight()) - 8) {

				// A key scroll also ends measurement, as a drag does.
				this.reflowNeeded = false;

				if (scrollY < 0) {
					scrollY = Math.min(scrollY + 10, 0);
				}
				this.repaint();
			}
			break;

		// scroll down
		case 208:
		case 222:

			// Down scrolling moves 10 pixels while contentHeight + scrollY exceeds height -
			// 4*fontHeight - 12. With height 320, font height 16 and contentHeight 500, the limit
			// is 244, so scrolling stops at -260 after 26 presses.
			if (contentHeight
					> this.getHeight()
					- (3*font.getHeight()) - 12) {

				this.reflowNeeded = false;
				if (((contentHeight + scrollY)
						- (this.getHeight()
								- ( 4*font.getHeight())-12) > 0)) {
					scrollY -= 10;
				}
				this.repaint();

			}
			break;

		default:
			break;
		}
		
		Runtime.getRuntime().gc();
	}
}
