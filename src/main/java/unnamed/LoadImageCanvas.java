/*
 * Full-screen canvas shown while the pictures for a round download. The constructor deletes any
 * leftover "ImageList" store and opens "ImageName"; startLoading starts an ItemLoaderThread given
 * this canvas, and the static helpers that take a canvas expose readUrls, running, progress and
 * the next-screen switch without making them public. Which of the MainMenu flags musicEnabled,
 * paused or loaded is set, checked in that order, picks both the records readUrls reads and the
 * screen advanceState opens. paint shows the percentage and an exit bar; a tap on the bar or the
 * mapped key -201 abandons the download and returns to the menu.
 */
package unnamed;

import Welcome.ChallengeCanvas;
import Welcome.GameCanvas;
import Welcome.KeyCodeMapper;
import Welcome.LevelCanvas;
import Welcome.LevelScreen;
import Welcome.MainMenu;
import Welcome.MenuCanvas;
import Welcome.Start;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import javax.microedition.lcdui.Canvas;

public final class LoadImageCanvas extends Canvas {

    private Start midlet;

    /**
     * Cleared when the user exits and when advanceState moves on; read through isRunning.
     */
    private boolean running;
    /**
     * Percentage shown by paint, set only through setProgress.
     */
    private int progress = 0;
    private Thread loaderThread;
    private Font font;
    /**
     * Opened in the constructor and closed at the end of readUrls, so a second readUrls call finds
     * it closed and returns an array of nulls.
     */
    private RecordStore nameStore;
    ImageCache imageCache;
    private int lastKey;

    /**
     * Drops references held in ImageInfoStore and on this canvas before asking for collection;
     * both exit paths call it just before switching screens.
     */
    private void releaseResources() {
        ImageInfoStore.tags     = null;
        ImageInfoStore.source   = null;
        ImageInfoStore.name     = null;
        ImageInfoStore.owner    = null;
        ImageInfoStore.date     = null;
        loaderThread            = null;
        font                    = null;
        imageCache              = null;
        Runtime.getRuntime().gc();
    }

    /**
     * Clears images and state kept in static fields of the menu and level screens so that they can
     * be reclaimed before the menu is rebuilt.
     */
    private static void resetWelcomeState() {
        MainMenu.logoImage       = null;
        MainMenu.unlockImage     = null;
        LevelCanvas.questionImage    = null;
        LevelCanvas.normalButtonImage = null;
        LevelCanvas.hoverButtonImage  = null;
        LevelCanvas.failButtonImage   = null;
        LevelCanvas.allowImage    = null;
        LevelCanvas.answerA = null;
        LevelCanvas.answerB = null;
        LevelCanvas.random             = null;
        LevelCanvas.questionData       = null;
        LevelCanvas.gameThread         = null;
        LevelCanvas.font          = null;
        LevelCanvas.hudPanel             = null;
        LevelCanvas.questionScreen            = null;
        MenuCanvas.guideScreen       = null;
        MenuCanvas.resultScreen        = null;
        MenuCanvas.gameState         = null;
        Runtime.getRuntime().gc();
    }

    public LoadImageCanvas(Start midlet) {
        running = true;
        setFullScreenMode(true);
        System.out.println("LoadImageFromServer running");

        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        this.midlet = midlet;
        this.imageCache = ImageCache.getInstance();
        // Drop any image list left over from an earlier download.
        if (javax.microedition.rms.RecordStore.listRecordStores() != null) {
            try {
                RecordStore listName = null;
                try {
                    listName = javax.microedition.rms.RecordStore.openRecordStore("ImageList", true);
                } catch (RecordStoreNotFoundException e) {
System.out.println("LoadImageFromServer : loi delete record store");
                }
                if (listName != null) {
                    // A record store can only be deleted once it is closed, so the handle from the
                    // open above is closed first; opening with true means a missing store is
                    // created and then deleted straight away.
                    listName.closeRecordStore();
                    javax.microedition.rms.RecordStore.deleteRecordStore("ImageList");
                }
            } catch (RecordStoreException rex) {
System.out.println("LoadImageFromServer : loi gs");
            }
        }
        try {
            // With create set, a missing store comes back empty, and readUrls then fails on its
            // first getRecord.
            nameStore = javax.microedition.rms.RecordStore.openRecordStore("ImageName", true);
        } catch (RecordStoreException e) {
System.out.println("LoadImageFromServer : loi");
        }
    }

    /**
     * Each record holds one string written in writeUTF form; a random offset picks a run of
     * consecutive record IDs, and each ID is also saved into the MainMenu array of the current
     * round in the same order as urls.
     */
    private String[] readUrls() {
        String[] urls = null;
        Random random = new Random();
        int randNum = 0;
        try {
            if (MainMenu.musicEnabled) {
                urls = new String[10];
                // The shift makes a multiple of 32, so the remainder is -2 to 2 and the absolute
                // value 0 to 2; records 1-10, 2-11 or 3-12 are read. Example: -64 % 3 = -1, giving
                // 1 and records 2 to 11.
                randNum = (random.nextInt() << 5) % 3;
                        randNum =  randNum >= 0 ? randNum : -randNum;
                for (int i = 0; i < 10; i++) {
                    byte[] bytes = nameStore.getRecord(randNum + i + 1);
                    MainMenu.warmUpPictureIds[i] = randNum + i + 1;
                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
                    try {
                        urls[i] = dis.readUTF();
                    } catch (IOException ioe) {
System.out.println("LoadImageFromServer : loi getUrl");
                    }
                }
            } else if (MainMenu.paused) {
                urls = new String[7];
                // randNum ends up between 12 and 19, so seven records from 13-19 up to 20-26 are
                // read.
                randNum = (random.nextInt() >>> 5) % 8 + 12;
                        randNum =  randNum >= 0 ? randNum : -randNum;
                for (int i = 0; i < 7; i++) {
                    byte[] bytes = nameStore.getRecord(randNum + i + 1);
                    MainMenu.speedPictureIds[i] = randNum + i + 1;
                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
                    try {
                        urls[i] = dis.readUTF();
                    } catch (IOException ioe) {
System.out.println("LoadImageFromServer : loi getUrl 1");
                    }
                }
            } else if (MainMenu.loaded) {
                urls = new String[10];
                randNum = (random.nextInt() << 5) % 3;
                        randNum =  randNum >= 0 ? randNum : -randNum;
                int count = 0;
                // The start is 19, 20 or 21, so ten records from 19-28 up to 21-30 are read.
                // Example: randNum 2 gives count 19 and records 19 to 28.
                count = 21 - randNum;
                for (int i = 0; i < 10; i++) {
                    byte[] bytes = nameStore.getRecord(count + i);
                    MainMenu.finishPictureIds[i] = count + i;
                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
                        try {
                            urls[i] = dis.readUTF();
                        } catch (IOException ioe)        {
System.out.println("LoadImageFromServer : loi getUrl 3");
                        }
                }
            }
        } catch (RecordStoreNotOpenException rsnoex) {
System.out.println("LoadImageFromServer : loi getUrl 4");
        } catch (InvalidRecordIDException riex) {
System.out.println("LoadImageFromServer : loi getUrl 5");
        } catch (RecordStoreException rsex) {
System.out.println("LoadImageFromServer : loi getUrl 6");
        }
        // Runs on every path, including after a failed read.
        try {
            nameStore.closeRecordStore();
        } catch (RecordStoreNotOpenException rsnoex) {
System.out.println("LoadImageFromServer : loi getUrl 7");
        } catch (RecordStoreException rsex) {
System.out.println("LoadImageFromServer : loi getUrl 8");
        }
        return urls;
    }

    final public void startLoading() {
        // The thread is given this canvas, which is how it reaches the static helpers below.
        loaderThread = new ItemLoaderThread(this);
        loaderThread.start();
    }

    protected final void paint(Graphics g) {
        g.setColor(0xfcf93a);
        g.fillRect(0, 0, getWidth(),getHeight());
        g.setFont(font);
        g.setColor(0);
        g.drawString("Downloading...", getWidth()/2, (getHeight()/2 ), Graphics.BASELINE | Graphics.HCENTER);
        // The percentage sits one font height plus 2 pixels below the status line.
        g.drawString("" + progress + "%", getWidth()/2, (getHeight()/2 + font.getHeight() + 2), Graphics.BASELINE | Graphics.HCENTER);

//Draw Menu

	g.setColor(0xea9414);
    // The bar is font height plus 4 pixels tall, ending at the bottom edge.
    g.fillRect(0, getHeight() - font.getHeight()-4, getWidth(), font.getHeight() + 4);
    // draw this button

    g.setColor(0xFFFFFF);
    g.drawLine(0, getHeight() - font.getHeight()-4, getWidth(), getHeight() - font.getHeight()-4);
    g.drawString("Thoát",1, getHeight()-2, Graphics.LEFT | Graphics.BOTTOM);
   }

   protected final void pointerPressed(int x, int y) {


        // Taps outside the canvas width are ignored.
        if (x > getWidth() || x < 0) {
            return;
        }
    // Only taps in the lowest font-height pixels count, not the top 4 pixels of the drawn bar.
    // Example: height 320 and font height 20 draw the bar from 296 but accept taps from 300.
    if (
        (y >= getHeight() - font.getHeight())
        && (y <= getHeight())) {
                // Exit path: stops the loader through running, clears the round flags so that
                // advanceState starts nothing once the picture in flight arrives, frees shared
                // images, deletes the downloaded image list and returns to menu mode 2. The key
                // handler repeats these steps, so keep the two in step.
                MainMenu.mode--;
        running = false;
        MainMenu.musicEnabled = false;
        MainMenu.paused = false;
        MainMenu.loaded = false;
        releaseResources();
        resetWelcomeState();
        ImageCache.deleteStore();
            MainMenu.menuMode = 2;
            midlet.switchState(this, new MainMenu(midlet));
            return;
    }
    }

    protected final void keyPressed(int keyCode){
        lastKey = KeyCodeMapper.getInstance().mapKeyCode(keyCode);
        // Only the mapped code -201 is handled; every other key is ignored.
        switch (lastKey) {
                case -201:
                    MainMenu.mode--;
                    running = false;
                    MainMenu.musicEnabled = false;
                    MainMenu.paused = false;
                    MainMenu.loaded = false;
                    releaseResources();
                    resetWelcomeState();
                    ImageCache.deleteStore();
                    MainMenu.menuMode = 2;
                    
                    midlet.switchState(this, new MainMenu(midlet));
                    break;
        }
    }
    static String[] readUrlsOf(LoadImageCanvas v){
        return v.readUrls();
    }

    /**
     * Returns the value set, so a caller can use it inside an expression.
     */
    static boolean setRunning(LoadImageCanvas v, boolean b){
        v.running = b;
        return b;
    }

    static boolean isRunning(LoadImageCanvas v){
        return v.running;
    }

    /**
     * No repaint is requested here, so the new value appears on the next paint.
     */
    static int setProgress(LoadImageCanvas v, int i){
        v.progress = i;
        return i;
    }

    /**
     * Tests the flags in the same order as readUrls, so the screen opened matches the pictures
     * that were read. Each branch clears running and the flags of the other rounds before
     * switching, and each screen gets a different number. If no flag is set, nothing happens and
     * running stays true.
     */
    static void advanceState(LoadImageCanvas c){
        if (MainMenu.musicEnabled) {
            MainMenu.lesson = 0;
            MainMenu.speedChosen =false;
            MainMenu.paused =false;
            MainMenu.finishChosen = false;
            MainMenu.loaded = false;
            c.running = false;
            c.midlet.switchState(c, new GameCanvas( c.midlet, 60));
System.out.println("LoadImageFromServer : Bat dau choi phan khoi dong");
            return;
        }
        else
        if (MainMenu.paused) {
            MainMenu.warmUpChosen =false;
            MainMenu.musicEnabled =false;
            MainMenu.finishChosen = false;
            MainMenu.loaded = false;
            c.running = false;
            Runtime.getRuntime().gc();
            c.midlet.switchState(c, new ChallengeCanvas( c.midlet, 50));
System.out.println("LoadImageFromServer : Chay phan tang toc");
            return;
        }
        else
        if (MainMenu.loaded) {
            c.running = false;
            MainMenu.warmUpChosen =false;
            MainMenu.musicEnabled =false;
            MainMenu.speedChosen =false;
            MainMenu.paused =false;
            c.midlet.switchState(c, new LevelScreen( c.midlet, 40));
System.out.println("LoadImageFromServer : Chay phan ve dich");
        }
    }
}
