/*
 * Shows one fixed notice paragraph on a full-screen canvas and lets the player either exit or
 * start activating the level passed in. The constructor word-wraps the text once through wrapText.
 * paint draws the colored bars, two soft-key labels and the wrapped lines. Touch and key input
 * lead to the same two outcomes. Exit frees the text and switches to MainMenu with menuMode 2.
 * Activation sets MainMenu's static flags, pushes a DownloadCanvas and starts its download with a
 * URL built from level and the stored client ID.
 */
package Welcome;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;
import unnamed.ClientIdStore;
import unnamed.DownloadCanvas;

public final class ActivationCanvas extends Canvas{
	
	/**
	 * Gives access to the display, the screen stack (disManager) and switchState.
	 */
	private Start owner;
	/**
	 * Medium proportional font used to wrap the text, lay it out in paint and size the touch
	 * zones; null after releaseResources.
	 */
	private Font font;
	
	/** The content to display. */
	private String[][] lines = null;

	/** position of each paragraph, relative to the start of the text */
	private int[] lineTops = null;

	/** height of each paragraph */
	private int[] lineHeights = null;

	/** the overall height of the document */
	private int contentHeight;

	/** whether the content height is still being measured */
	private boolean reflowNeeded = true;
	/**
	 * Set once activation begins; paint then labels the right soft key "Tải lại" instead of "OK".
	 */
	private boolean unlocking = false;
	/**
	 * Counter for the constructor's wrapping loop; it has no meaning after construction.
	 */
	private int lineIndex;
	/**
	 * Last key code after KeyCodeMapper translation; only -201 and -202 are acted on.
	 */
	private int action;

	/**
	 * Kept so the exit paths can drop the reference to the most recent DownloadCanvas.
	 */
	private DownloadCanvas DC;

	/**
	 * Runs at the start of the constructor, before the text is built, and on exit just before the
	 * switch to MainMenu.
	 */
	private void releaseResources()
	{
		font = null;
		lines = null;
		lineTops = null;
		lineHeights = null;
		Runtime.getRuntime().gc();
	}
	
	/**
	 * Level to activate; copied to MainMenu.unlockedLevel, sent as the l parameter and handed to
	 * DownloadCanvas.
	 */
	private int level;
		
	/**
	 * Starts dc's download worker once the queued switch to dc has run, so that the alert of a
	 * refused SMS is shown over DownloadCanvas and not covered by it.
	 */
	private void startDownloadWhenShown(final DownloadCanvas dc, final String url)
	{
		owner.getDis().callSerially(new Runnable() {
			public void run()
			{
				dc.startDownload(url);
			}
		});
	}
	
	public ActivationCanvas(Start owner, int level)
	{
		setFullScreenMode( true );
		this.owner = owner;
		releaseResources();
		this.level = level;
		
		// Each entry is one paragraph; paint gives every entry its own block.
		String[] strings =
		{
				"\u0110\u1ec3 ch\u01a1i \u0111\u01b0\u1ee3c m\u1ee9c n\u00e0y b\u1ea1n c\u1ea7n ph\u1ea3i ki\u0301ch hoa\u0323t.N\u1ebfu \u0111\u00e2y l\u00e0 l\u1ea7n \u0111\u1ea7u b\u1ea1n ki\u0301ch hoa\u0323t level n\u00e0y \u1ee9ng d\u1ee5ng s\u1ebd t\u1ef1 \u0111\u1ed9ng nh\u1eafn tin k\u00edch ho\u1ea1t t\u1edbi h\u1ec7 th\u1ed1ng. Phi\u0301 giao di\u0323ch 5000\u0111"
		};
		lines = new String[strings.length][];

		lineTops = new int[lines.length];

		lineHeights = new int[lines.length];

		for (lineIndex = 0; lineIndex < lines.length; lineIndex++){
				font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
				int width = this.getWidth() - 2;
				lines[lineIndex] = wrapText(strings[lineIndex], font, width);
		}

	}

	/**
	 * Wraps a string into an array of lines that fit into
	 * targetWidth pixels in the given font.
	 */
	private static String[] wrapText(String txt,
			Font font, int targetWidth)
	{

		// The marker contains a space, so it reaches the buffer as the two words "<br" and "/>",
		// and is only found once both have been appended.
		String lineBreak = "<br />";
		String line = "";
		int start = 0;
		// end marks the space after the current word; start marks the space before it, or is 0 for
		// the first word.
		int end = txt.indexOf(' ');
		String word = null;

		Vector lines = new Vector();
		StringBuffer wordBuffer = new StringBuffer();//line + word

		while(start != -1)
		{

			// Skips the separating space on every word but the first.
			start =  (start==0)?start:start+1 ;

			word = (end != -1)?
					txt.substring(start,end):
						txt.substring(start);

			// When end is -1 the last word has just been taken, so start becomes -1 and the loop
			// stops after this pass.
			start =  end;
			end = txt.indexOf(' ',start+1);

			// Consecutive spaces give empty words, which are skipped without adding a separator.
			if (word.length() == 0) {
				continue;
			} else if (wordBuffer.length() > 0) {
				wordBuffer.append(' ');
			}


			wordBuffer.append(word);

			// Text before the marker becomes its own line followed by an empty line, and the text
			// after the marker starts the next buffer.
			if (wordBuffer.toString().indexOf(lineBreak) >= 0)
			{
				//Found Line Break
				String concatWord = wordBuffer.toString();

				wordBuffer.setLength(0);

				String lastLine = concatWord.substring(0,concatWord.indexOf(lineBreak));

				wordBuffer.append(concatWord.substring(concatWord.indexOf(lineBreak)+8));

				if (lastLine.length() > 0) {
					lines.addElement(lastLine);
					lines.addElement("");
				}

				line = wordBuffer.toString();

			}

			// line still holds the buffer from before this word, so it is emitted and the word
			// starts a fresh line. Example: with room for five characters, "aa bb cc" gives "aa
			// bb" and then "cc". A single word wider than targetWidth is kept whole on a line of
			// its own.
			if (font.stringWidth(wordBuffer.toString()) > targetWidth) {
				if (line.length() > 0) {
					lines.addElement(line);
				}

				wordBuffer.setLength(0);
				wordBuffer.append(word);
			}

			line = wordBuffer.toString();
		}

		// Emits the last partial line; an empty string yields an empty array.
		if (line.length() > 0) {
			lines.addElement(line);
		}

		String[] arr = new String[lines.size()];

		lines.copyInto(arr);

		return arr;
	}

	protected final void paint( Graphics g )
	{
		//background
		g.setColor(0xf8dfbd);
		g.fillRect(0,0, this.getWidth() , this.getHeight());

		int totalY = 0;
		Font barFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		g.setFont(barFont);

		//bar and text
		g.setColor(0xb0711f);
		// Both bars are the bar font's height plus 4 pixels tall; the bottom one holds the
		// soft-key labels.
		g.fillRect(0,0,this.getWidth(), barFont.getHeight()+4);//top bar
		g.fillRect(0,this.getHeight()-barFont.getHeight()-4,this.getWidth(), barFont.getHeight()+4);//bottom bar

		g.setColor(0xffffff);
		g.drawString("Hướng dẫn", 2, 2,	Graphics.LEFT | Graphics.TOP);//title
		g.drawLine(0,-4+this.getHeight()-barFont.getHeight(), this.getWidth(), -4+this.getHeight()-barFont.getHeight());
		// The left label always exits; the right one reads "OK" before activation and "Tải lại"
		// after it.
		if(unlocking)
		{
			g.drawString("Tải lại", this.getWidth()-1, this.getHeight()-2, Graphics.RIGHT | Graphics.BOTTOM);
			g.drawString("Thoát",1, this.getHeight()-2, Graphics.LEFT | Graphics.BOTTOM);			
		}
		else
		{
			g.drawString("OK", this.getWidth()-1, this.getHeight()-2,Graphics.RIGHT | Graphics.BOTTOM);
			g.drawString("Thoát",1, this.getHeight()-2, Graphics.LEFT | Graphics.BOTTOM);
		}		
		
		
		

		g.translate(0,0);
		// Moves the origin below the top bar; the bar was sized with barFont, but this step uses
		// font.
		g.translate(0,font.getHeight()+4);

		for (int i = 0; i < lines.length; i++)
		{


			int height = 0;

			g.translate(0,0);

			int linesInParagraph =
				lines[i].length;

			// Lines are one pixel apart, so n lines take n*fontHeight + n - 1 pixels; with a
			// 16-pixel font, 3 lines give 50.
			height = linesInParagraph
						* font.getHeight()
						+ (linesInParagraph - 1);


			lineTops[i] = totalY;
			lineHeights[i] = height;

			height += 4;

			if (reflowNeeded) {

				contentHeight += height;
			}

			g.translate(0,totalY);
			Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(font);
			g.setColor(0x000000);

			for (int lineIdx = 0;
					lineIdx < linesInParagraph; ++lineIdx)
			{

				String text = lines[i][lineIdx];

				int textX;

				// The first line of each paragraph is indented to x = 10, the rest to x = 5.
				if (lineIdx == 0) {
						textX = 10;
				} else {
						textX = 5;
				}

				// Line y is 4 + index*(fontHeight + 1) inside the block, matching the height
				// formula above.
				g.drawString(text, textX , 4 + lineIdx * (1 + font.getHeight()),
						Graphics.TOP | Graphics.LEFT);
			}

			//restore the origin
			g.translate(0,-totalY);

			// Blocks advance by the paragraph height plus 8 (4 added above and 4 here), so 50
			// becomes 58.
			totalY += height + 4;
		}
		Runtime.getRuntime().gc();
	}
	
	protected final void pointerPressed( int x, int y )
	{
		// The touch zones lie in a bottom band that is font height plus 10 pixels tall. A tap in
		// the right strip but above that band does nothing, since the exit test sits in the else
		// branch.
		if( (x<=this.getWidth()) && (x>=this.getWidth()-font.stringWidth("OK")-10) )
		{
			if( (y <= this.getHeight()) && (y>=this.getHeight()-font.getHeight()-10) )
			{
				owner.disManager.pushScreen(this);
				unlocking = true;
				MainMenu.unlockedLevel=level;
				MainMenu.loaded = false;
				MainMenu.paused = false;
				MainMenu.musicEnabled = false;
				owner.disManager.pushScreen(this);
				// The URL carries level, a fixed count of 30, the stored client ID and fixed s and
				// f values.
				String url = "http://download.studio.example/GameDHBC?l="+level+"&n="+30+"&c="+ClientIdStore.loadClientId()+"&s="+123+"&f=2";
				DC = new DownloadCanvas(owner, level);
				owner.disManager.pushScreen(DC);
				startDownloadWhenShown(DC, url);
				return;
			}
		}
		else
		if( (x>=0) && (x<=font.stringWidth("Thoát10")) && (y <= this.getHeight()) && (y>=this.getHeight()-font.getHeight()-10) )
		{
			releaseResources();
			DC =null;
			Runtime.getRuntime().gc();
			
			// Set before the new MainMenu is created.
			MainMenu.menuMode = 2;
			
			owner.switchState(this, new MainMenu(owner));
		}
	}
	
	 /**
	 * Handle ley events.
	 */
	 protected final void keyPressed(int ley)
	 {
		action = KeyCodeMapper.getInstance().mapKeyCode(ley);

		switch (action){
		// exit
		case -201:
		{
			releaseResources();
			DC =null;
			Runtime.getRuntime().gc();
			
			MainMenu.menuMode = 2;
			owner.switchState(this, new MainMenu(owner));
		}
		break;
		// activate
		case -202:
			{				
				MainMenu.unlockedLevel=level;
				MainMenu.selectedLevel = 0;
				unlocking = true;
				MainMenu.loaded = false;
				MainMenu.paused = false;
				MainMenu.musicEnabled = false;
				owner.disManager.pushScreen(this);
				String url = "http://download.studio.example/GameDHBC?l="+level+"&n="+30+"&g="+100002+"&c="+ClientIdStore.loadClientId()+"&s="+123+"&f=2";
				DC = new DownloadCanvas(owner, level);
				owner.disManager.pushScreen(DC);
				startDownloadWhenShown(DC, url);
			}
		break;
		
		}

		Runtime.getRuntime().gc();
	}	

}
