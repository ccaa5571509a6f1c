/*
 * Draws and drives a start screen with two views under a centred logo: a five-row main menu whose
 * rows lead to the level list, HighScoreCanvas, HelpCanvas, SmsForm and exit, and a level list
 * that ends in a level-up row. The static menuMode picks the view. paint records the highlighted
 * row in lastChoice or selectedLevel, and the select key acts on those values, so a key press
 * depends on the last paint. Taps hit-test the same row geometry that paint draws. Drags and arrow
 * keys shift a shared scrollY, bounded by scrollLimitTop or scrollLimitBottom. Each choice that
 * leaves the screen hands a new canvas to owner.switchState.
 */
package Welcome;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import javax.microedition.lcdui.Canvas;

import unnamed.LevelStore;
import unnamed.Static;

/**
 * Row k (0-based) starts at logo height + 4 + k * (itemHeight + gap) + scrollY, so with the
 * default sizes rows sit 35 px apart; paint, pointerReleased and the scroll limits all rely on
 * this pitch.
 */
public final class MainMenu extends Canvas {
    private int gap = 5;//khoang cach giua cac o
    private int marginX = 10;//km giua item voi 2 mep man hinh
    /**
     * Set in the constructor to the screen width minus both margins: on a 240 px screen, 240 - 20
     * = 220.
     */
    private int itemWidth;//do rong o
    private int itemHeight = 30;//do cao o

    /**
     * 1-based. In the menu it runs 1..5; in the list, 1..levelCount is a level and levelCount + 1
     * is the level-up row. The up key floors it at 1 and the down key caps it at the last row.
     */
    private int selectedIndex = 1;//vi tri o dc chon

    /**
     * 1 shows the menu and any other value shows the list. Being static, it outlives this canvas,
     * so a new MainMenu opens in whichever view was last set.
     */
    public static int menuMode;//che do menu

    private Start owner;//doi tuong cha
    /**
     * lastChoice is written only by paint in menu mode. scrollTotal is the total scroll so far, 0
     * or negative, and moves in step with scrollY. scrollLimitTop is the scrolled bottom edge of
     * the fifth menu row (logo + 4 + 5 * 30 + 4 * 5 = logo + 174), and scrollLimitBottom plays the
     * same part in the list.
     */
    private int lastChoice,//lua chon truoc do
            scrollTotal, scrollLimitTop, scrollLimitBottom;
    /**
     * Written by paint in list mode for the highlighted row (1..levelCount + 1) and reset to 0
     * after each switch, so 0 means no pending level.
     */
    public static int selectedLevel;
    private Font font;
    /**
     * Vertical inset that centres text in a row: a 16 px font gives (30 - 16) / 2 = 7.
     */
    private int textOffset;
    /**
     * scrollY is added to every row's y; it is 0 or negative and changes only together with
     * scrollTotal.
     */
    private int scrollY, keyAction;
    public static int initState;

    public static int points;

    public static int mode;

    public static int lives;

    /**
     * Read from record 1 of the LevelActived store. Only the level equal to this value opens
     * ChoiceCanvas; the other levels from 2 up open ActivationCanvas.
     */
    public static int unlockedLevel;

    public static boolean paused;

    public static boolean speedChosen;

    public static boolean musicEnabled;

    public static boolean warmUpChosen;

    public static boolean loaded;

    public static boolean finishChosen;

    public static boolean touched;

    public static boolean visible;

    public static boolean active;

    public static boolean finished;

    /**
     * Refreshed from LevelStore on every list paint, and used by the list hit tests and key
     * limits.
     */
    private int levelCount;

    public static int lesson;

    public static int warmUpPictureIds[];

    public static int speedPictureIds[];

    public static int finishPictureIds[];

    public static Image logoImage, unlockImage;

    /**
     * False until the first list paint after entering the list; every path that leaves the list
     * resets it.
     */
    private boolean scrollInit;

    /**
     * Y of the last pointer press; pointerReleased compares against it to tell a tap from a drag.
     */
    private int pressY;

    /**
     * Lets loadLevelRecord read the stored level only once until cinitclone sets it again.
     */
    private static boolean firstRun;

    static {
        // Registration runs first, then cinitclone sets the defaults, including firstRun = true so
        // that the first MainMenu reads the stored level.
        Static.regClass(2);
        cinitclone();
    }

    /**
     * Drops the font before a state switch. paint fetches it again in list mode.
     */
    private void releaseResources() {
        font = null;

        Runtime.getRuntime().gc();
    }

    /**
     * Sets game defaults (mode 0, three lives, id arrays of 10, 7 and 10 slots), sizes rows from
     * the screen width and loads the logo and lock images, which paint and every hit test use. The
     * record read comes last.
     */
    public MainMenu(Start owner) {
        setFullScreenMode(true);
        System.out.println("DrawChoice");

        mode = 0;
        lives = 3;
        warmUpPictureIds = new int[10];
        speedPictureIds = new int[7];
        finishPictureIds = new int[10];

        itemWidth = getWidth() - 2 * marginX;
        try {
            logoImage = Image.createImage("/imgs/logo.png");

            unlockImage = Image.createImage("/imgs/unlock.png");

        } catch (java.io.IOException e) {
            System.out.println("Draw choice :  loi create image");
        }
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        textOffset = (itemHeight - font.getHeight()) / 2;
        scrollTotal = 0;
        // The same value every return-to-menu path restores; with a 60 px logo it is 60 + 174 =
        // 234.
        scrollLimitTop = logoImage.getHeight() + 4 + 5 * itemHeight + 4 * gap;
        this.owner = owner;

        loadLevelRecord();
    }

    /**
     * Reads the unlocked level from the LevelActived store, or creates that store when it cannot
     * be opened. In the create path unlockedLevel keeps its current value, 0 for a fresh class.
     */
    private static void loadLevelRecord() {
        RecordStore lev = null;
        try {
            // The false flag means a missing store is not created but throws a
            // RecordStoreException, which sends control to the outer catch that builds it.
            lev = javax.microedition.rms.RecordStore.openRecordStore("LevelActived", false);
            // A store that opens but is seen after firstRun was cleared is only closed, with no
            // read.
            if (lev != null && firstRun) {
                firstRun = false;
                try {
                    // Record 1 holds the level as one int written by DataOutputStream, which
                    // readInt decodes as four big-endian bytes.
                    byte[] data = lev.getRecord(1);
                    DataInputStream dinp = new DataInputStream(new ByteArrayInputStream(data));
                    try {
                        unlockedLevel = dinp.readInt();

                    } catch (java.io.IOException e) {
                        System.out.println("Draw choice : create record");
                    }

                } catch (InvalidRecordIDException e) {
                    System.out.println("Draw choice : create record 1");
                } catch (RecordStoreNotOpenException e) {
                    System.out.println("Draw choice : create record 2");
                } catch (RecordStoreException e) {
                    System.out.println("Draw choice : create record 3");
                }
            }
        } catch (RecordStoreException e) {
            try {
                // The second open creates the store that the first open could not find.
                lev = javax.microedition.rms.RecordStore.openRecordStore("LevelActived", true);
            } catch (RecordStoreException ex) {
                System.out.println("Draw choice : create record");
            }
            // Writes two records, each a four-byte int 0; in a new store RMS gives them ids 1 and
            // 2, so record 1 exists for the next read.
            for (int i = 0; i < 2; i++) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();// Record output
                DataOutputStream dout = new DataOutputStream(baos);

                try {
                    dout.writeInt(0);
                    dout.flush();
                } catch (IOException ex) {
                    System.out.println("Draw choice : create record");
                }
                byte[] data1 = baos.toByteArray();
                try {
                    lev.addRecord(data1, 0, data1.length);
                } catch (RecordStoreNotOpenException ex) {
                    System.out.println("Draw choice : create record");
                } catch (InvalidRecordIDException ex) {
                    System.out.println("Draw choice : create record");
                } catch (RecordStoreException ex) {
                    System.out.println("Draw choice : create record");
                }
                try {
                    dout.close();
                    baos.close();
                } catch (IOException ex) {
                    System.out.println("Draw choice : create record");
                }
            }
        }
        try {
            // Closes whichever store was opened, on both the read path and the create path.
            lev.closeRecordStore();
        } catch (RecordStoreNotOpenException ex) {
            System.out.println("Draw choice : create record");
        } catch (RecordStoreException ex) {
            System.out.println("Draw choice : create record");
        }
    }

    /**
     * Paints the background and logo, then either the five menu rows or the level list with its
     * bottom bar. As a side effect it records the highlighted row in lastChoice (menu) or
     * selectedLevel (list), which keyPressed relies on.
     */
    public final void paint(Graphics g) {
        g.setColor(0xF0DFB6);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.drawImage(logoImage, getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
        g.setFont(font);
        // Each menu row gets a white outline 1 px outside its fill, a lighter fill and white text
        // when selected, and a dark fill and dark text otherwise.
        if (menuMode == 1) {//menu
            g.setColor(0xFFFFFF);
            g.drawRoundRect(marginX - 1, logoImage.getHeight() + 4 - 1 + scrollY, itemWidth + 1, itemHeight + 1, 5, 5);
            g.drawRoundRect(marginX - 1, logoImage.getHeight() + 4 + itemHeight + gap - 1 + scrollY, itemWidth + 1, itemHeight + 1, 5, 5);

            g.setColor(0xB0711F);
            if (selectedIndex == 1) {
                g.setColor(0xE99649);
            }
            g.fillRoundRect(marginX, logoImage.getHeight() + 4 + scrollY, itemWidth, itemHeight, 5, 5);
            g.setColor(0xB0711F);
            if (selectedIndex == 2) {
                g.setColor(0xE99649);
            }
            g.fillRoundRect(marginX, logoImage.getHeight() + 4 + itemHeight + gap + scrollY, itemWidth, itemHeight, 5, 5);
            g.setColor(0x2C2929);
            // The select key acts on this value, so it always names the row highlighted in the
            // last paint.
            if (selectedIndex == 1) {
                lastChoice = 1;
                g.setColor(0xFFFFFF);
            }
            g.drawString("Bắt đầu chơi", marginX + itemWidth / 2, logoImage.getHeight() + 4 + textOffset + scrollY, Graphics.HCENTER | Graphics.TOP);

            g.setColor(0x2C2929);
            if (selectedIndex == 2) {
                lastChoice = 2;
                g.setColor(0xFFFFFF);
            }
            g.drawString("Điểm cao", marginX + itemWidth / 2, logoImage.getHeight() + 4 + itemHeight + textOffset + gap + scrollY, Graphics.HCENTER | Graphics.TOP);


            g.setColor(0xB0711F);
            if (selectedIndex == 3) {
                g.setColor(0xE99649);
            }
            g.fillRoundRect(marginX, logoImage.getHeight() + 4 + 2 * (itemHeight + gap) + scrollY, itemWidth, itemHeight, 5, 5);

            g.setColor(0xFFFFFF);
            g.drawRoundRect(marginX - 1, logoImage.getHeight() + 4 + 2 * (itemHeight + gap) - 1 + scrollY, itemWidth + 1, itemHeight + 1, 5, 5);
            g.setColor(0x2C2929);
            if (selectedIndex == 3) {
                lastChoice = 3;
                g.setColor(0xFFFFFF);
            }
            g.drawString("Thông tin", marginX + itemWidth / 2, logoImage.getHeight() + 4 + 2 * itemHeight + textOffset + 2 * gap + scrollY, Graphics.HCENTER | Graphics.TOP);

            g.setColor(0xB0711F);
            if (selectedIndex == 4) {
                g.setColor(0xE99649);
            }
            g.fillRoundRect(marginX, logoImage.getHeight() + 4 + 3 * (itemHeight + gap) + scrollY, itemWidth, itemHeight, 5, 5);
            g.setColor(0xFFFFFF);
            g.drawRoundRect(marginX - 1, logoImage.getHeight() + 4 + 3 * (itemHeight + gap) - 1 + scrollY, itemWidth + 1, itemHeight + 1, 5, 5);
            g.setColor(0x2C2929);
            if (selectedIndex == 4) {
                lastChoice = 4;
                g.setColor(0xFFFFFF);
            }
            g.drawString("Gửi tặng", marginX + itemWidth / 2, logoImage.getHeight() + 4 + 3 * itemHeight + textOffset + 3 * gap + scrollY, Graphics.HCENTER | Graphics.TOP);

            g.setColor(0xFFFFFF);
            g.drawRoundRect(marginX - 1, logoImage.getHeight() + 4 + 4 * (itemHeight + gap) - 1 + scrollY, itemWidth + 1, itemHeight + 1, 5, 5);
            g.setColor(0xB0711F);
            if (selectedIndex == 5) {
                g.setColor(0xE99649);
            }
            g.fillRoundRect(marginX, logoImage.getHeight() + 4 + 4 * (itemHeight + gap) + scrollY, itemWidth, itemHeight, 5, 5);

            g.setColor(0x2C2929);
            if (selectedIndex == 5) {
                lastChoice = 5;
                g.setColor(0xFFFFFF);
            }
            g.drawString("Thoát", marginX + itemWidth / 2, logoImage.getHeight() + 4 + 4 * itemHeight + textOffset + 4 * gap + scrollY, Graphics.HCENTER | Graphics.TOP);
            // Returning here means the menu view never draws the bottom bar.
            return;
        } else {
            // A count of 0 is raised to 1, so the list always shows Level 1 followed by the
            // level-up row.
            levelCount = LevelStore.loadLevel();
            if (levelCount == 0) {
                levelCount = 1;
            }
            if (!scrollInit) {
                scrollInit = true;
                // Computed once per entry into the list. Every path that leaves the list clears
                // scrollInit, so the limit is rebuilt next time. It is the bottom edge of the
                // level-up row. With 3 levels and a 60 px logo: 60 + 4 + 4 * 35 - 5 = 199.
                scrollLimitBottom = logoImage.getHeight() + 4 + (levelCount + 1) * (itemHeight + gap) - gap;
            }
            // Row i is level i at index i - 1; the highlighted one also becomes selectedLevel, and
            // each row draws the lock icon near its left edge.
            for (int i = 1; i <= levelCount; i++) {
                g.setColor(0xB0711F);
                if (selectedIndex == i) {
                    g.setColor(0xE99649);
                }
                g.fillRoundRect(marginX, logoImage.getHeight() + 4 + (i - 1) * (itemHeight + gap) + scrollY, itemWidth, itemHeight, 5, 5);
                g.setColor(0xFFFFFF);
                g.drawRoundRect(marginX - 1, logoImage.getHeight() + 4 + (i - 1) * (itemHeight + gap) - 1 + scrollY, itemWidth + 1, itemHeight + 1, 5, 5);
                g.setColor(0x2C2929);
                if (selectedIndex == i) {
                    selectedLevel = i;
                    g.setColor(0xFFFFFF);
                }
                g.drawString("Level " + String.valueOf(i), marginX + itemWidth / 2, logoImage.getHeight() + 4 + (i - 1) * (itemHeight + gap) + textOffset + scrollY, Graphics.HCENTER | Graphics.TOP);
                //ve o khoa level
                g.drawImage(unlockImage, marginX + 5 + unlockImage.getWidth() / 2, logoImage.getHeight() + 4 + (i - 1) * (itemHeight + gap) + itemHeight / 2 + scrollY, Graphics.HCENTER | Graphics.VCENTER);
            }
            // The level-up row sits at index levelCount, directly after the last level, and when
            // highlighted selectedLevel becomes levelCount + 1.
            g.setColor(0xB0711F);
            if (selectedIndex == levelCount + 1) {
                g.setColor(0xE99649);
            }
            g.fillRoundRect(marginX, logoImage.getHeight() + 4 + levelCount * (itemHeight + gap) + scrollY, itemWidth, itemHeight, 5, 5);
            g.setColor(0xFFFFFF);
            g.drawRoundRect(marginX - 1, logoImage.getHeight() + 4 + levelCount * (itemHeight + gap) - 1 + scrollY, itemWidth + 1, itemHeight + 1, 5, 5);
            g.setColor(0x2C2929);
            if (selectedIndex == levelCount + 1) {
                selectedLevel = levelCount + 1;
                g.setColor(0xFFFFFF);
            }
            g.drawString("Lên đời", marginX + itemWidth / 2, logoImage.getHeight() + 4 + levelCount * (itemHeight + gap) + textOffset + scrollY, Graphics.HCENTER | Graphics.TOP);

            g.drawImage(unlockImage, marginX + 5 + unlockImage.getWidth() / 2, logoImage.getHeight() + 4 + levelCount * (itemHeight + gap) + itemHeight / 2 + scrollY, Graphics.HCENTER | Graphics.VCENTER);
        }
        //thanh duoi man hinh
        g.setColor(0xB0711F);
        // Fetched again here because releaseResources clears the field and the bar's height
        // depends on the font.
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(font);
        // The bar is font height + 4 tall and fixed to the screen bottom, so a 16 px font gives a
        // 20 px band that does not scroll.
        g.fillRect(0, getHeight() - font.getHeight() - 4, getWidth(), font.getHeight() + 4);
        g.setColor(0xFFFFFF);
        g.drawLine(0, getHeight() - font.getHeight() - 4, getWidth(), getHeight() - font.getHeight() - 4);
        g.drawString("Dừng chơi", 1, getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
    }

    protected final void pointerPressed(int x, int y) {
        pressY = y;
    }

    protected final void pointerReleased(int x, int y) {
        // A move of under 5 px either way is a tap: dif 3 is a tap, while dif 12 is a drag that
        // scrolls the content by 20 px.
        int dif = y - pressY;
        if (dif < 5 && dif > -5) {
            // The hit area is the bottom bar. It is tested in both modes, although menu mode does
            // not draw the bar. In the list the tap ends here; in menu mode it also goes through
            // the hit tests below.
            if (x >= 0 && x <= font.stringWidth("Dung choi") + 10 && y <= getHeight() && y >= getHeight() - font.getHeight() - 10) {
                // Read before menuMode changes, so it records which view the tap came from.
                boolean fromList = menuMode != 1;
                menuMode = 1;
                selectedLevel = 0;
                scrollY = 0;
                scrollInit = false;
                selectedIndex = 1;
                scrollTotal = 0;
                scrollLimitTop = logoImage.getHeight() + 4 + 5 * itemHeight + 4 * gap;
                repaint();
                if (fromList) {
                    return;
                }
            }
            // The row bands are separated by the 5 px gaps, so at most one test below matches a
            // given y.
            if (menuMode == 1) {//case mode la menu
                if (x >= marginX - 1 && x <= marginX + itemWidth) {
                    // Row n (1-based) spans logo height + 4 + (n - 1) * 35 + scrollY, widened 1 px
                    // upward to include the outline. The first row only switches to the level
                    // list, and makes it the menu choice as the select key does.
                    if (y >= (logoImage.getHeight() + 4 + scrollY - 1) && y <= logoImage.getHeight() + 4 + scrollY + itemHeight) {
                        lastChoice = 1;
                        menuMode = 2;
                        repaint();
                    }
                    if (y >= (logoImage.getHeight() + 4 + scrollY + itemHeight + gap - 1) && y <= logoImage.getHeight() + 4 + scrollY + itemHeight + gap + itemHeight) {
                        // Clears the font before handing the screen to the high-score canvas.
                        releaseResources();
                        Runtime.getRuntime().gc();
                        owner.switchState(this, new HighScoreCanvas(owner));
                    }
                    if (y >= (logoImage.getHeight() + 4 + 2 * (itemHeight + gap) + scrollY - 1) && y <= logoImage.getHeight() + 4 + 2 * (itemHeight + gap) + scrollY + itemHeight) {
                        releaseResources();
                        Runtime.getRuntime().gc();
                        owner.switchState(this, new HelpCanvas(owner));
                    }
                    if (y >= (logoImage.getHeight() + 4 + 3 * (itemHeight + gap) + scrollY - 1) && y <= logoImage.getHeight() + 4 + 3 * (itemHeight + gap) + scrollY + itemHeight) {
                        String[] note = new String[1];
                        note[0] = "Đây là tính năng giúp bạn chia sẻ game này cho những người bạn khác.Bấm Gửi để nhập vào số điện thoại muốn tặng.";
                        releaseResources();
                        Runtime.getRuntime().gc();
                        owner.switchState(this, new SmsForm("Gui tang game", owner));
                    }
                    if (y >= (logoImage.getHeight() + 4 + 4 * (itemHeight + gap) + scrollY - 1) && y <= logoImage.getHeight() + 4 + 4 * (itemHeight + gap) + scrollY + itemHeight) {
                        // Ends the application through the owner instead of switching canvas.
                        owner.exitApp();
                    }
                }
            } else {//chon level
                if (x >= marginX - 1 && x <= marginX + itemWidth) {
                    // The Level 1 row opens MenuCanvas directly, with no check against
                    // unlockedLevel.
                    if (y >= (logoImage.getHeight() + 4 + scrollY - 1) && y <= logoImage.getHeight() + 4 + scrollY + itemHeight) {
                        selectedLevel = 0;
                        scrollY = 0;
                        scrollTotal = 0;
                        scrollLimitTop = logoImage.getHeight() + 4 + 5 * itemHeight + 4 * gap;
                        scrollInit = false;
                        releaseResources();
                        owner.switchState(this, new MenuCanvas(owner));
                        return;
                    }
                    // The band starts at the bottom of row 1 and ends at the top of the level-up
                    // row; dividing the offset by the 35 px pitch gives the level.
                    if (levelCount > 1) {
                        //chon man choi
                        if (y >= (logoImage.getHeight() + 4 + scrollY + itemHeight) && y <= logoImage.getHeight() + 4 + scrollY + levelCount * (itemHeight + gap)) {
                            // Example: a tap 40 px below the first row's top gives 40 / 35 + 1 =
                            // 2, and one 80 px below gives 3.
                            selectedLevel = (y - (logoImage.getHeight() + 4 + scrollY)) / (itemHeight + gap) + 1;

                            // The scroll state is reset before the switch so that a later return
                            // starts at the top of the list.
                            if (unlockedLevel != selectedLevel) {//chua unlock :
                                scrollY = 0;
                                scrollTotal = 0;
                                scrollInit = false;
                                scrollLimitTop = logoImage.getHeight() + 4 + 5 * itemHeight + 4 * gap;
                                releaseResources();
                                owner.switchState(this, new ActivationCanvas(owner, selectedLevel));
                                // Cleared after the switch call, which still received the level
                                // number.
                                selectedLevel = 0;
                                return;
                            }
                            unlockedLevel = selectedLevel;

                            selectedLevel = 0;
                            scrollY = 0;
                            scrollTotal = 0;
                            scrollInit = false;
                            scrollLimitTop = logoImage.getHeight() + 4 + 5 * itemHeight + 4 * gap;
                            releaseResources();
                            Runtime.getRuntime().gc();
                            owner.switchState(this, new ChoiceCanvas(owner));
                            return;
                        }
                    }

                    //chon levelup
                    if (y >= (logoImage.getHeight() + 4 + scrollY + levelCount * (itemHeight + gap) - 1) && y <= logoImage.getHeight() + 4 + scrollY + levelCount * (itemHeight + gap) + itemHeight) {
                        // The expression reduces to levelCount + 1; with 3 levels it passes 4 to
                        // ActivationCanvas.
                        selectedLevel = (logoImage.getHeight() + 4 + scrollY + levelCount * (itemHeight + gap) - (logoImage.getHeight() + 4 + scrollY)) / (itemHeight + gap) + 1;
                        menuMode = 2;
                        scrollY = 0;
                        scrollTotal = 0;
                        scrollLimitTop = logoImage.getHeight() + 4 + 5 * itemHeight + 4 * gap;
                        scrollInit = false;
                        releaseResources();
                        owner.switchState(this, new ActivationCanvas(owner, selectedLevel));
                        selectedLevel = 0;
                        return;
                    }
                }
            }
        } else {//neu dang keo thi xet keo
            // A downward drag brings back content above the top, and does so only when scrollTotal
            // shows earlier upward scrolling.
            if (dif > 0) {//keo dan xuong
                if (scrollTotal < 0) {
                    if (menuMode == 1) {
                        scrollLimitTop += 20;
                    } else {
                        scrollLimitBottom += 20;
                    }
                    scrollTotal += 20;
                    // Overshoot example: scrollTotal -10 plus 20 gives 10. The limit gains 20 and
                    // then loses 10, so it moves by the same 10 px the content did, and both
                    // scroll values return to 0.
                    if (scrollTotal > 0) {
                        // The limit takes back the overshoot, so it moves as far as the content.
                        if (menuMode == 1) {
                            scrollLimitTop -= scrollTotal;
                        } else {
                            scrollLimitBottom -= scrollTotal;
                        }
                        scrollTotal = 0;
                        scrollY = 0;
                    } else {
                        scrollY += 20;
                    }
                }
            } else {//keo len (dif < 0)
                // The menu scrolls up in 20 px steps while its last row ends below height - 5.
                // With a 234 px limit on a 220 px screen, one step gives 214 and then scrolling
                // stops, so a step can overshoot by up to 19 px.
                if (scrollLimitTop > getHeight() - 5 && menuMode == 1) {
                    scrollLimitTop -= 20;
                    scrollTotal -= 20;
                    scrollY -= 20;
                }
                // The list uses a higher threshold, height - font height - 8, so its last row can
                // clear the bottom bar.
                if (scrollLimitBottom > getHeight() - font.getHeight() - 8 && menuMode == 2) {
                    scrollLimitBottom -= 20;
                    scrollTotal -= 20;
                    scrollY -= 20;
                }
            }
            // Only the area under the logo is repainted; in the list the bar height is left out,
            // so the bar stays as drawn.
            if (menuMode == 1) {
                repaint(marginX - 1, logoImage.getHeight() + 4 - 1, itemWidth + 2, getHeight() - logoImage.getHeight() - 3);
            } else {
                repaint(marginX - 1, logoImage.getHeight() + 4 - 1, itemWidth + 2, getHeight() - logoImage.getHeight() - 3 - font.getHeight() - 4);
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        // KeyCodeMapper turns the device key code into the action codes handled below; any other
        // action is ignored.
        keyAction = KeyCodeMapper.getInstance().mapKeyCode(keyCode);
        switch (keyAction) {
            // Same reset as a tap on the bottom bar: back to the menu at the first row with no
            // scroll.
            case -201:
                menuMode = 1;
                selectedLevel = 0;
                scrollY = 0;
                scrollInit = false;
                selectedIndex = 1;
                scrollTotal = 0;
                scrollLimitTop = logoImage.getHeight() + 4 + 5 * itemHeight + 4 * gap;
                repaint();
                return;
            case 202:
            case 221:

                // Moves the highlight up one row, stopping at row 1.
                --selectedIndex;
                if (selectedIndex == 0) {
                    selectedIndex = 1;
                }
                // While any scroll is in effect, each press also brings the content back down 10
                // px, whichever row is selected.
                if (scrollTotal < 0) {
                    if (menuMode == 1) {
                        scrollLimitTop += 10;
                    } else {
                        scrollLimitBottom += 10;
                    }
                    scrollTotal += 10;
                    scrollY += 10;
                }
                if (menuMode == 1) {
                    repaint(marginX - 1, logoImage.getHeight() + 4 - 1, itemWidth + 2, getHeight() - logoImage.getHeight() - 3);
                } else {
                    repaint(marginX - 1, logoImage.getHeight() + 4 - 1, itemWidth + 2, getHeight() - logoImage.getHeight() - 3 - font.getHeight() - 4);
                }
                return;

            case 208:
            case 222:
                // Moves the highlight down, capped at 5 in the menu or levelCount + 1 in the list.
                ++selectedIndex;
                if (menuMode == 1) {
                    if (selectedIndex == 6) {
                        selectedIndex = 5;
                    }
                } else {
                    if (selectedIndex == levelCount + 2) {
                        selectedIndex = levelCount + 1;
                    }
                }
                // Each press scrolls 10 px while the last row is still below the threshold, using
                // the same limits as dragging.
                if (scrollLimitTop > getHeight() - 5 && menuMode == 1) {
                    scrollLimitTop -= 10;
                    scrollTotal -= 10;
                    scrollY -= 10;
                }
                if (scrollLimitBottom > getHeight() - font.getHeight() - 8 && menuMode == 2) {
                    scrollLimitBottom -= 10;
                    scrollTotal -= 10;
                    scrollY -= 10;
                }
                if (menuMode == 1) {
                    repaint(marginX - 1, logoImage.getHeight() + 4 - 1, itemWidth + 2, getHeight() - logoImage.getHeight() - 3);
                } else {
                    repaint(marginX - 1, logoImage.getHeight() + 4 - 1, itemWidth + 2, getHeight() - logoImage.getHeight() - 3 - font.getHeight() - 4);
                }
                return;

            case 205:
            case 225:
                // Resets to the menu's defaults before acting; the chains below then restore the
                // list view or switch canvas.
                scrollY = 0;
                menuMode = 1;
                scrollInit = false;
                selectedIndex = 1;
                scrollTotal = 0;
                scrollLimitTop = logoImage.getHeight() + 4 + 5 * itemHeight + 4 * gap;
                // This chain runs before the selectedLevel chain below. In the list, lastChoice
                // is 1 (the item that opened it) or 0 (a new MainMenu), so this chain only keeps
                // the list mode and the selectedLevel chain does the switch.
                if (lastChoice == 1) {
                    menuMode = 2;
                    repaint();
                } else {
                    if (lastChoice == 2) {
                        releaseResources();
                        owner.switchState(this, new HighScoreCanvas(owner));
                    } else {
                        if (lastChoice == 3) {
                            releaseResources();
                            owner.switchState(this, new HelpCanvas(owner));
                        } else if (lastChoice == 4) {
                            String[] note = new String[1];
                            note[0] = "Đây là tính năng giúp bạn chia sẻ game này cho những người bạn khác.Bấm Gửi để nhập vào số điện thoại muốn tặng.";
                            releaseResources();
                            owner.switchState(this, new SmsForm("Gui tang game", owner));
                        } else if (lastChoice == 5) {
                            owner.exitApp();
                        }
                    }
                }

                // Level 1 opens MenuCanvas, levels 2..levelCount check unlockedLevel, and
                // levelCount + 1 (level-up) opens ActivationCanvas; with selectedLevel 0 no branch
                // matches.
                if (selectedLevel == 1) {
                    selectedLevel = 0;
                    releaseResources();
                    owner.switchState(this, new MenuCanvas(owner));
                } else if (selectedLevel > 1 && selectedLevel < levelCount + 1) {
                    if (unlockedLevel != selectedLevel) {//chua unlock :
                        releaseResources();
                        owner.switchState(this, new ActivationCanvas(owner, selectedLevel));
                        selectedLevel = 0;
                        return;
                    } else {
                        selectedLevel = 0;
                        releaseResources();
                        owner.switchState(this, new ChoiceCanvas(owner));
                    }
                } else if (selectedLevel == levelCount + 1) {
                    menuMode = 2;
                    releaseResources();
                    owner.switchState(this, new ActivationCanvas(owner, selectedLevel));
                    selectedLevel = 0;
                }
                return;

        }
    }

    /**
     * Sets the defaults the static block needs: menu view, initState 1, and firstRun true so that
     * the stored level is read once.
     */
    public static void cinitclone() {
        menuMode = 1;
        initState = 1;
        firstRun = true;
    }

    /**
     * Resets every static to zero, false or null, and drops the images, which the constructor
     * loads again.
     */
    public static void clears() {
        logoImage = unlockImage = null;

        menuMode = 0;

        selectedLevel = 0;

        initState = 0;

        points = 0;

        mode = 0;

        lives = 0;

        unlockedLevel = 0;

        paused = false;

        speedChosen = false;

        musicEnabled = false;

        warmUpChosen = false;

        loaded = false;

        finishChosen = false;

        touched = false;

        visible = false;

        active = false;

        finished = false;

        lesson = 0;

        warmUpPictureIds = null;

        speedPictureIds = null;

        finishPictureIds = null;

        // With firstRun false, later loadLevelRecord calls skip the read until cinitclone runs
        // again.
        firstRun = false;
    }
}
