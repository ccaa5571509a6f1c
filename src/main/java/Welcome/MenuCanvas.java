/*
 * Draws a three-item level menu into an offscreen image, with a logo on top and a back bar at the
 * bottom, and then copies the image to the screen. An item is chosen by tapping it, or by the up
 * and down keys plus select, and each choice opens a level canvas that shares the LevelLoader in
 * the static gameState. The back bar or key -201 clears gameState, guideScreen and resultScreen
 * and returns to MainMenu with menuMode 2. paint, pointerPressed and the repaint region all derive
 * item positions from margin, menuTop, itemHeight, itemSpacing and scrollY, so a change to one
 * must be matched in the others.
 */
package Welcome;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.LevelLoader;
import unnamed.Static;

public final class MenuCanvas extends javax.microedition.lcdui.Canvas{
    /**
     * Sized to the canvas at construction; paint draws everything here first through
     * bufferGraphics.
     */
    private Image offscreenImage;
    private Image logoImage;
  	private Image unlockImage;
	private int itemSpacing = 5;
	private int margin = 10;
	private int contentWidth;
	private int itemHeight = 30;
	/**
	 * Ranges from 1 to 3 and marks the highlighted item; the key handlers clamp it to this range.
	 */
	private int selectedIndex = 1;
	private Start midlet;
	private Graphics bufferGraphics;
	private int scrollOffset;
	/**
	 * Starts at 188 (88 + 3*30 + 2*5, the bottom of the third item). Each down step lowers it and
	 * scrollOffset by 5, each up step raises them, and select resets both.
	 */
	private int contentHeight;
	private Font font;
	private int textOffset;
	private int menuTop;
	private int unlockIconWidth;
	
	private int action;

	/**
	 * Vertical shift applied to every item in paint and in the tap tests; only the keys change it.
	 */
	private int scrollY;
	public static int secondsLeft;
	
  public static int levelIndex = 0;
  /**
   * Shared with the level canvases this menu opens; the constructor builds a new one each time.
   */
  public static LevelLoader gameState = null;
  /**
   * Created only when null, so menu instances reuse the same screens until the back action or
   * clears sets them to null.
   */
  public static AnswerBox guideScreen = null;
  public static AnswerFeedbackCanvas resultScreen = null;
	
	public MenuCanvas(Start midlet) {
      super();
	  setFullScreenMode(true);
    	System.out.println( "Draw trial Level" );
		try {
			logoImage = Image.createImage("/imgs/logo.png");
			unlockImage = Image.createImage("/imgs/unlock.png");
		} catch (IOException e) {
			System.out.println( "Draw trial Level : create image logo" );
		}
        MainMenu.lesson = 0;
        offscreenImage = Image.createImage(MenuCanvas.this.getWidth(), MenuCanvas.this.getHeight());
        contentWidth = this.getWidth() - (2 * margin);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

		final int fontHeight = font.getHeight();
		// Centers text vertically in a 30 px item: an 18 px font gives an offset of 6.
		textOffset = (30 - fontHeight) / 2;
        scrollOffset = 0;
        contentHeight = 88 + (30 * 3) + (5 * 2);

        bufferGraphics = offscreenImage.getGraphics();
        // --- KHỞI TẠO LOGIC ---
        if(guideScreen == null)
		{
			guideScreen = new AnswerBox(midlet);
		}
		if(resultScreen == null)
		{
			resultScreen = new AnswerFeedbackCanvas(midlet);
		}
        gameState = new LevelLoader();
        gameState.loadLevel();

        // The midlet field is set only here, after the shared screens were built from the
        // constructor argument.
        this.midlet = midlet;
    }

    protected final void paint(Graphics g)
    {
        bufferGraphics.setColor(0xF0DFB6); // Vàng nhạt nền
        bufferGraphics.fillRect(0, 0, MenuCanvas.this.getWidth(), MenuCanvas.this.getHeight());

        bufferGraphics.drawImage(logoImage, MenuCanvas.this.getWidth() / 2, 0, Graphics.TOP
						| Graphics.HCENTER);

        // Items start at menuTop + 4 = 88, the y that the first filled box uses directly. Item i's
        // top is 88 + i*35 + scrollY, which gives 88, 123 and 158 before any scroll.
        menuTop = (84);

        // Kích thước biểu tượng mở khóa
        unlockIconWidth = unlockImage.getWidth();

        // Vẽ các hình hộp chữ nhật (Móng)
        bufferGraphics.setColor(0xFFFFFF); // Viền hộp màu trắng

        // Hộp viền lệch 1px ra ngoài mỗi cạnh so với hộp màu
        bufferGraphics.drawRoundRect(margin - 1, menuTop + 4 - 1 + scrollY, contentWidth + 1, itemHeight + 1, 5, 5);
        bufferGraphics.drawRoundRect(margin - 1, menuTop + 4 + itemHeight + itemSpacing - 1 + scrollY, contentWidth + 1, itemHeight + 1, 5, 5);
        bufferGraphics.drawRoundRect(margin - 1, menuTop + 4 + 2 * (itemHeight + itemSpacing) - 1 + scrollY, contentWidth + 1, itemHeight + 1, 5, 5);

        // Đè 3 cái hình chữ nhật màu đè viền lên thứ tự
        bufferGraphics.setColor(0xB0711F);
        if (selectedIndex == 1) { bufferGraphics.setColor(0xE99649); } // Đổi màu mục đang chọn
        bufferGraphics.fillRoundRect(margin, 88 + scrollY, contentWidth, itemHeight, 5, 5);

        bufferGraphics.setColor(0xB0711F);
        if (selectedIndex == 2)	{ bufferGraphics.setColor(0xE99649); }
        bufferGraphics.fillRoundRect(margin, menuTop + 4 + itemHeight + itemSpacing + scrollY, contentWidth, itemHeight, 5, 5);

        bufferGraphics.setColor(0xB0711F);
        if (selectedIndex == 3)	{ bufferGraphics.setColor(0xE99649); }
        bufferGraphics.fillRoundRect(margin, menuTop + 4 + 2 * (itemHeight + itemSpacing) + scrollY, contentWidth, itemHeight, 5, 5);

        // Chữ và biểu tượng đè lên
        bufferGraphics.setFont(font);

        bufferGraphics.setColor(0x2C2929);
        if (selectedIndex == 1) bufferGraphics.setColor(0xFFFFFF);
        bufferGraphics.drawString("Khởi động", margin + contentWidth / 2, menuTop + 4 + textOffset + scrollY, Graphics.HCENTER | Graphics.TOP);
        // Each icon's left edge sits at margin + 5 = 15, and the icon is centered on its item's
        // middle row (103, 138 and 173 before scrolling).
        bufferGraphics.drawImage(unlockImage, margin + 5 + unlockIconWidth / 2, menuTop + 4 + itemHeight / 2 + scrollY, Graphics.VCENTER | Graphics.HCENTER);

        bufferGraphics.setColor(0x2C2929);
        if (selectedIndex == 2) bufferGraphics.setColor(0xFFFFFF);
        bufferGraphics.drawString("Tăng tốc", margin + contentWidth / 2,
                menuTop + 4 + itemHeight + textOffset + itemSpacing + scrollY, Graphics.HCENTER | Graphics.TOP);
        bufferGraphics.drawImage(unlockImage, margin + 5 + unlockIconWidth / 2,
                menuTop + 4 + 3 * itemHeight / 2 + itemSpacing + scrollY, Graphics.VCENTER | Graphics.HCENTER);

        bufferGraphics.setColor(0x2C2929);
        if (selectedIndex == 3) bufferGraphics.setColor(0xFFFFFF);
        bufferGraphics.drawString("Về đích", margin + contentWidth / 2,
                menuTop + 4 + 2 * itemHeight + textOffset + 2 * itemSpacing + scrollY,
                Graphics.HCENTER | Graphics.TOP);

        bufferGraphics.drawImage(unlockImage, margin + 5 + unlockIconWidth / 2,
                menuTop + 4 + 5 * itemHeight / 2 + 2 * itemSpacing + scrollY,
                Graphics.VCENTER | Graphics.HCENTER);

// Khung chú thích thoát game dưới đáy
        bufferGraphics.setColor(0xB0711F);
// Sử dụng chiều cao của font bạn đã thiết lập ở dòng trên
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // The font field now holds this bar font, and pointerPressed and the key handlers measure
        // with it.
        bufferGraphics.setFont(font);
        // The bar covers the bottom font height plus 4 px; the repaint region in keyPressed stops
        // at its top edge.
        bufferGraphics.fillRect(0, MenuCanvas.this.getHeight() - font.getHeight() - 4, MenuCanvas.this.getWidth(), font.getHeight() + 4);
        bufferGraphics.setColor(0xFFFFFF);
        bufferGraphics.drawLine(0, MenuCanvas.this.getHeight() - font.getHeight() - 4, MenuCanvas.this.getWidth(), MenuCanvas.this.getHeight() - font.getHeight() - 4);
        bufferGraphics.drawString("Trở lại", 1, MenuCanvas.this.getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);

        // Vẽ Buffer Menu ra màn hình
        g.drawImage(offscreenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    }
	
    protected final void pointerPressed(int x, int y) {
    
		// A tap with x between 9 and margin + contentWidth is matched against each item's box. The
		// box runs from 1 px above the item top to top + itemHeight and is shifted by scrollY as
		// in paint. The back-bar test also sits inside this x check, so it needs x of at least 9,
		// and its width comes from "Dung choi" measured in the bar font.
		if(x >= (margin - 1)&& x <= (margin + contentWidth))
		{
			if(y >= ((menuTop + 4 + scrollY) - 1) && y <= ( (menuTop + 4 + scrollY) + itemHeight))
			{
				Runtime.getRuntime().gc();
				midlet.switchState(this, new LevelCanvas(midlet, gameState));
				System.out.println("Bai 1");
			}
			else if(y >= ((menuTop + 4 + scrollY + itemHeight + itemSpacing) - 1) && y <= ((menuTop + 4 + scrollY + itemHeight + itemSpacing) + itemHeight))
			{
				System.out.println("Bai 2");
				Runtime.getRuntime().gc();
				midlet.switchState(this, new SpeedLevelCanvas(midlet, gameState));
			}
			else if(y >= ((menuTop + 4 + 2* (itemHeight + itemSpacing) + scrollY) - 1) && y <=( (menuTop + 4 + 2* (itemHeight + itemSpacing) + scrollY) + itemHeight ))
			{
				System.out.println("Bai 3");
				Runtime.getRuntime().gc();
				midlet.switchState(this, new Level3Canvas(midlet, gameState));
			}
			if (x >= 0 && x <= (font.stringWidth("Dung choi") + 10)
							&& y <= MenuCanvas.this.getHeight() && y >= (MenuCanvas.this.getHeight() - font.getHeight() - 10) ) {
						Runtime.getRuntime().gc();
						// Dropping the three statics lets the next MenuCanvas build fresh screens,
						// since its constructor creates them only when null.
						gameState = null;
						guideScreen = null;
						resultScreen = null;
						Runtime.getRuntime().gc();
						MainMenu.menuMode = 2;
						midlet.switchState(this, new MainMenu(midlet));		
						System.out.println("Quay lai DrawChoice");
			}
		}
    }    

    protected final void keyPressed(int key) {
		action = KeyCodeMapper.getInstance().mapKeyCode(key);
        switch (action) {
			case -201: // quay lại
				Runtime.getRuntime().gc();
				gameState = null;
				guideScreen = null;
				resultScreen = null;
				Runtime.getRuntime().gc();
				MainMenu.menuMode = 2;
				midlet.switchState(this, new MainMenu(midlet));		
				System.out.println("Quay lai DrawChoice");	        
				break;
            case 202: // lên
			case 221:
                // Moves the highlight up, stopping at 1; while scrollOffset is below 0 the items
                // also shift back down 5 px.
                selectedIndex--;
				if (selectedIndex == 0)
				{
					selectedIndex = 1;
				}
				if (scrollOffset < 0)
					{
						contentHeight += 5;
						scrollOffset += 5;
						scrollY += 5;
					}
				// Repaints from x margin - 1 and y menuTop + 3, two px wider than the items, down
				// to the top of the bottom bar.
				repaint(margin - 1, menuTop + 4 - 1,  contentWidth + 2, getHeight() - menuTop - 3 - font.getHeight() - 4 );
                break;
            case 208: // xuống
			case 222:
				selectedIndex++;
				if (selectedIndex == 4)
				{
					selectedIndex = 3;
				}
				// The list scrolls 5 px per press while contentHeight is above the screen less two
				// font heights and 12 px. With height 220 and an 18 px font the limit is 172, so
				// contentHeight goes 188, 183, 178, 173, 168 and scrolling stops after four
				// presses at scrollY -20.
				if (contentHeight > getHeight() - 2 * font.getHeight() - 12) {
					contentHeight -= 5;
					scrollOffset -= 5;
					scrollY -= 5;
				}
				repaint(margin - 1, menuTop + 4 - 1,  contentWidth + 2, getHeight() - menuTop - 3 - font.getHeight() - 4 );
				break;
            case 205: // chọn
			case 225:
			// Select first restores the starting scroll values and then opens the level for
			// selectedIndex.
			scrollY = 0;
			scrollOffset = 0;
			contentHeight = (88 + (30 * 3) + (5 * 2)); 
			if (selectedIndex == 1)
				{
					Runtime.getRuntime().gc();
					midlet.switchState(this, new LevelCanvas(midlet, gameState));
				}
				else if (selectedIndex == 2)
				{
					Runtime.getRuntime().gc();
					midlet.switchState(this, new SpeedLevelCanvas(midlet, gameState));
				}
				else if(selectedIndex == 3)
				{ 
					Runtime.getRuntime().gc();
					midlet.switchState(this, new Level3Canvas(midlet, gameState));
				}
        }
    }
	
  /**
   * Resets all statics. secondsLeft goes to 0 here, whereas cinitclone sets it to 10.
   */
  public static void clears() { 
	secondsLeft = 0;
	levelIndex = 0;
	gameState = null;
  guideScreen = null;
  resultScreen = null;
  }
  static
  {
	// Static.regClass(11) runs once when the class loads, followed by cinitclone.
	Static.regClass(11);
	cinitclone();
  }

  public static void cinitclone()
  {
	secondsLeft = 10;
  }
}
