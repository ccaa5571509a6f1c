/*
 * Runs one level of a picture-guessing game, where a picture is hidden under a 3x3 grid of cover
 * tiles. The player picks a tile, answers its question before a shared countdown ends, and the
 * tile is uncovered either way; only a right answer scores. Once one tile is answered right, the
 * player may guess the whole picture for 20 points, and a wrong guess costs a life. The
 * constructor loads images, answers and helper screens into static fields and starts run on its
 * own thread, which counts down while pickState is 1 and fails the tile on timeout. Key and
 * pointer handlers move the cursor, open tiles and menus, and push other screens through
 * owner.disManager, while paint judges answers flagged through the shared MainMenu fields and
 * draws into an off-screen buffer. The level ends on a win, on nine failed tiles, or when lives
 * reach zero.
 */
package Welcome;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;

import unnamed.ImageCache;
import unnamed.ImageInfoStore;
import unnamed.ImageRecordLoader;
import unnamed.SmsSender;
import unnamed.Static;

/**
 * Progress lives in instance fields, but the images, answers and helper screens are static.
 * Building a new LevelScreen replaces them for every instance, and releaseImages or clears wipes
 * them for all instances at once.
 */
public final class LevelScreen extends Canvas implements Runnable {

    /**
     * The hidden picture, scaled down in the constructor when it is taller than half the screen.
     * Its width and height drive every tile position, outline and hit test. A null value makes
     * paint show a DownloadErrorScreen instead of the grid.
     */
    private static Image picture;

    /**
     * Cover drawn over each tile whose solved flag is still false. It is scaled to a third of the
     * picture plus one pixel in each direction.
     */
    private static Image normalTile;

    /**
     * Drawn over normalTile on the selected tile while that tile is still covered, so the cursor
     * shows on closed tiles.
     */
    private static Image hoverTile;

    /**
     * Drawn on every tile whose failedAt flag is set. A failed tile also counts as solved, so its
     * normalTile is skipped and only this image covers it.
     */
    private static Image failTile;

    /**
     * releaseImages sets this to null, which is why paint returns before the final copy in its
     * game-over branch.
     */
    private static Image buffer;

    /**
     * One copy is drawn per remaining life in a row under the picture. Only lives of 3, 2 or 1
     * draw any icons.
     */
    private static Image allowIcon;

    /**
     * Cursor column, 1 to 3 from the left. The arrow keys never move it outside that range, and
     * pointer taps set it directly.
     */
    private int selectedColumn = 1;

    /**
     * Cursor row, 1 to 3 from the top, kept in range the same way as selectedColumn.
     */
    private int selectedRow = 1;

    /**
     * 0 while the grid is shown and 1 while a tile's question panel is open. It is volatile
     * because run reads it on the timer thread to decide whether to count down, while the key,
     * pointer and paint code change it.
     */
    private volatile int pickState = 0;

    /**
     * Fixed at 40 in the constructor and handed to each new QuizCanvas. The countdown that run
     * decrements is ChoiceCanvas.secondsLeft, not this field.
     */
    private int timeLimit;

    /**
     * Question panel for the open tile, rebuilt each time a tile is opened. paint draws it in
     * place of the grid while pickState is 1, and its smallFont height bounds scrolling in
     * keyPressed.
     */
    private static QuizCanvas hintPanel;

    /**
     * Supplies the Display and the disManager screen stack that every screen change in this class
     * goes through.
     */
    private Start owner;

    /**
     * Highlighted row of the overlay menu, 1 to 4 from the top: whole-picture guess, hint image,
     * save score, exit. The up and down keys wrap it, and every toggle of the menu in onMenuKey
     * resets it to 1.
     */
    private int menuIndex = 1;

    /**
     * True while the overlay menu is open. It blocks cursor movement and tile picks, and every
     * tile close sets it back to false.
     */
    private boolean helpOpen = false;

    /**
     * Set when the hint alert is shown. A right answer to that tile then earns 5 instead of 10.
     */
    private boolean hintUsed;

    /**
     * The nine solvedAtXY flags use X for the column and Y for the row. Each becomes true when its
     * tile is closed, whether it was answered right or failed, and from then on paint stops
     * drawing its cover. All nine true lets the OK action move on to the next level.
     */
    private boolean solvedAt11 = false;

    private boolean solvedAt21 = false;

    private boolean solvedAt31 = false;

    private boolean solvedAt12 = false;

    private boolean solvedAt22 = false;

    private boolean solvedAt32 = false;

    private boolean solvedAt13 = false;

    private boolean solvedAt23 = false;

    private boolean solvedAt33;

    /**
     * The failedAtXY flags mark tiles closed by a wrong answer or a timeout, and paint draws
     * failTile on them. A tile that is solved but not failed is what unlocks the whole-picture
     * guess.
     */
    private boolean failedAt11 = false;

    private boolean failedAt21 = false;

    private boolean failedAt31 = false;

    private boolean failedAt12 = false;

    private boolean failedAt22 = false;

    private boolean failedAt32 = false;

    private boolean failedAt13 = false;

    private boolean failedAt23 = false;

    private boolean failedAt33;

    /**
     * The enabledAtXY flags decide whether a tile can be opened. Every path that clears one also
     * sets the matching solved flag, so each tile can be opened only once.
     */
    private boolean enabledAt11 = true;

    private boolean enabledAt21 = true;

    private boolean enabledAt31 = true;

    private boolean enabledAt12 = true;

    private boolean enabledAt22 = true;

    private boolean enabledAt32 = true;

    private boolean enabledAt13 = true;

    private boolean enabledAt23 = true;

    private boolean enabledAt33 = true;

    /**
     * The two accepted whole-picture answers, taken from the record's name and owner fields. paint
     * compares a guess against both, ignoring case.
     */
    private static String expectedA;

    private static String expectedB;

    /**
     * Read from the same getDate field that the hint alert shows; also passed to HintImageCanvas.
     */
    private static String hintText;

    /**
     * Set once the whole picture is guessed. From then on paint skips the grid and keeps showing
     * the win frame left in the buffer, and the OK and menu actions leave the level.
     */
    private boolean gameWon = false;

    /**
     * Controls the timer thread's loop. Every path that leaves the level sets it to false, and it
     * is volatile so run sees the change made on the UI thread.
     */
    private volatile boolean running = true;

    /**
     * Counts failed tiles only; right answers never raise it. When it reaches nine, paint ends the
     * game.
     */
    private int failedCount;

    /**
     * Holds only the value returned by KeyCodeMapper, never the raw device code.
     */
    private int lastKey;

    /**
     * Created only when the picture is missing, either in the constructor or in paint.
     */
    private static DownloadErrorScreen errorScreen;

    private static ImageInfoStore gameText;

    /**
     * Built with hintText once the picture has loaded. Menu row 2 pushes it from both the keys and
     * the pointer.
     */
    private static HintImageCanvas hintScreen;

    /**
     * Shared AnswerBox whose createTextBox result is pushed for tile answers and the whole-picture
     * guess. Some key paths build a fresh AnswerBox instead of using this one.
     */
    private static AnswerBox textScreen;

    /**
     * Made current by checkAnswer after a right tile answer, showing the panel's hint text and the
     * new score.
     */
    private static AnswerFeedbackCanvas resultScreen;

    static {
        Static.regClass(10);
        cinitclone();
    }

    /**
     * Drops every static image and screen and asks for a collection. paint treats a null picture
     * as not loaded and shows a DownloadErrorScreen, so a new LevelScreen must be built before the grid
     * can be drawn again.
     */
    private static void releaseImages() {
        picture = null;
        normalTile = null;
        hoverTile = null;
        failTile = null;
        buffer = null;
        allowIcon = null;
        hintPanel = null;
        expectedA = null;
        expectedB = null;
        hintText = null;
        errorScreen = null;
        gameText = null;
        hintScreen = null;
        textScreen = null;
        resultScreen = null;
        // The collection is only requested. Nulling the references lets the images be freed once
        // nothing else holds them.
        Runtime.getRuntime().gc();
    }

    /**
     * Sets the shared countdown to 40 seconds, builds the off-screen buffer, and loads the picture
     * and its answers from the record at index 9 of MainMenu.finishPictureIds. It then prepares the cover
     * tiles and starts the timer thread last, after every field it reads is set.
     */
    public LevelScreen(Start startApp, int param) {
        this.setFullScreenMode(true);
        // The shared countdown that run decrements once per second while a tile is open.
        ChoiceCanvas.secondsLeft = 40;
        System.out.println("LevelACtivated running");
        this.timeLimit = 40;
        owner = startApp;
        try {
            // If the icon fails to load, the error is only logged and allowIcon keeps whatever
            // value it held before.
            allowIcon = Image.createImage("/imgs/allow.png");
        } catch (IOException e) {
            System.out.println("LevelActivated : create image");
        }
        QuizCanvas.questionIndex = 0;
        // All drawing goes into this screen-sized buffer, which is copied to the display at the
        // end of paint. This is what lets the win frame persist across repaints.
        LevelScreen.buffer = Image.createImage(getWidth(), getHeight());
        // These two screens are replaced on every construction, because the fields are static.
        LevelScreen.textScreen = new AnswerBox(startApp);
        LevelScreen.resultScreen = new AnswerFeedbackCanvas(startApp);
        try {
            // The picture and its text come from the same entry, index 9. loadRecord fills
            // ImageInfoStore, and its name, date and owner fields are then read as the first
            // answer, the hint and the second answer.
            LevelScreen.picture = ImageRecordLoader.loadImage(MainMenu.finishPictureIds[9]);
            ImageInfoStore.loadRecord(MainMenu.finishPictureIds[9]);
            expectedA = ImageInfoStore.getName();
            hintText = ImageInfoStore.getDate();
            expectedB = ImageInfoStore.getOwner();
        } catch (NullPointerException e) {
            System.out.println("2");
            startApp.getDis().setCurrent(errorScreen);
        }
        if (LevelScreen.picture != null) {
            LevelScreen.hintScreen = new HintImageCanvas(startApp, hintText);
            // Only pictures taller than half the screen are scaled, with half the screen height
            // passed as both target sizes. Smaller pictures keep their own size.
            if (LevelScreen.picture.getHeight() > getHeight() / 2) {
                picture = SmsSender.scaleImage(LevelScreen.picture, getHeight() / 2, getHeight() / 2);
            }
            // The extra pixel lets three tiles cover the whole picture when its size is not a
            // multiple of 3. For a width of 160, 160/3 = 53 would leave a 1 px gap, while 54 gives
            // 162 and covers it.
            int tileWidth = LevelScreen.picture.getWidth() / 3 + 1;
            int tileHeight = LevelScreen.picture.getHeight() / 3 + 1;
            try {
                LevelScreen.normalTile = SmsSender.scaleImage(Image.createImage("/imgs/q_nomal.png"), tileWidth, tileHeight);
                LevelScreen.hoverTile = SmsSender.scaleImage(Image.createImage("/imgs/q_hover.png"), tileWidth, tileHeight);
                LevelScreen.failTile = SmsSender.scaleImage(Image.createImage("/imgs/q_fail.png"), tileWidth, tileHeight);
            } catch (Exception e) {
                System.out.println("DrwImage : createScaledImage");
            }
        } else {
            LevelScreen.errorScreen = new DownloadErrorScreen(startApp);
            startApp.getDis().setCurrent(errorScreen);
            // The thread below is still started, but with running false its first pass returns at
            // once.
            running = false;
        }
        Thread t = new Thread(this);
        t.start();
    }

    // Counts down the answer time while a tile is picked; a timeout fails the tile.
    public final void run() {
        // start is the moment the current tile was opened, and seconds is the next whole second to
        // wait for; both restart whenever pickState returns to 0. timeUp and resetClock are 0/1
        // flags, and tickState is 1 when a decrement has happened since the last timeout and 2
        // right after a timeout.
        long start = 0L;
        int seconds = 1;
        int tickState = 1;
        int timeUp = 0;
        int resetClock = 1;
        do {
            if (!running) {
                return;
            }
            // With no tile open, the loop keeps spinning without sleeping, so the clock restarts
            // from one second on the next pick.
            if (pickState == 0) {
                resetClock = 1;
                seconds = 1;
                continue;
            }
            if (resetClock != 0) {
                start = System.currentTimeMillis();
                resetClock = 0;
            }
            // Each pass compares against start + seconds * 1000 ms, and one tick is taken per
            // whole second. Starting from 40, ticks at 1 s, 2 s and onward bring the count to 0 at
            // 40 s. The check at 41 s finds 0 and sets timeUp instead of decrementing.
            if (System.currentTimeMillis() - start >= seconds * 1000) {
                System.out.println("in");
                if (ChoiceCanvas.secondsLeft > 0) {
                    ChoiceCanvas.secondsLeft--;
                    tickState = 1;
                    repaint();
                } else {
                    timeUp = 1;
                }
                seconds++;
            }
            // Fires once per timeout, because tickState becomes 2 below and only a later decrement
            // sets it back to 1. The non-short-circuit & evaluates all three tests and gives the
            // same result as && for booleans.
            if (timeUp != 0 & tickState == 1 & ChoiceCanvas.secondsLeft == 0) {
                Alert alert = new Alert("", "H\u1ebft th\u1eddi gian", null, AlertType.INFO);
                alert.setTimeout(1000);
                owner.getDis().setCurrent(alert, this);
                // Clears any text typed for this tile, so nothing from it is judged later.
                AnswerStore.setAnswer("");
                // The timed-out tile is closed exactly as checkAnswer closes a wrong answer: its
                // cover is gone, it cannot be opened again, failTile is drawn on it, and it counts
                // toward the nine failures that end the game. Since both selection values stay
                // within 1 to 3, exactly one of these nine blocks matches.
                if (selectedColumn == 1 && selectedRow == 1) {
                    solvedAt11 = true;
                    enabledAt11 = false;
                    failedAt11 = true;
                    ++failedCount;
                }
                if (selectedColumn == 2 && selectedRow == 1) {
                    solvedAt21 = true;
                    enabledAt21 = false;
                    failedAt21 = true;
                    ++failedCount;
                }
                if (selectedColumn == 3 && selectedRow == 1) {
                    solvedAt31 = true;
                    enabledAt31 = false;
                    failedAt31 = true;
                    ++failedCount;
                }
                if (selectedColumn == 1 && selectedRow == 2) {
                    solvedAt12 = true;
                    enabledAt12 = false;
                    failedAt12 = true;
                    ++failedCount;
                }
                if ((selectedColumn == 2) & (selectedRow == 2)) {
                    solvedAt22 = true;
                    enabledAt22 = false;
                    failedAt22 = true;
                    ++failedCount;
                }
                if (selectedColumn == 3 && selectedRow == 2) {
                    solvedAt32 = true;
                    enabledAt32 = false;
                    failedAt32 = true;
                    ++failedCount;
                }
                if (selectedColumn == 1 && selectedRow == 3) {
                    solvedAt13 = true;
                    enabledAt13 = false;
                    failedAt13 = true;
                    ++failedCount;
                }
                if (selectedColumn == 2 && selectedRow == 3) {
                    solvedAt23 = true;
                    enabledAt23 = false;
                    failedAt23 = true;
                    ++failedCount;
                }
                if (selectedColumn == 3 && selectedRow == 3) {
                    solvedAt33 = true;
                    enabledAt33 = false;
                    failedAt33 = true;
                    ++failedCount;
                }
                // Returning pickState to 0 shows the grid again and makes the next pass of the
                // loop reset the clock. hintUsed is cleared so a hint taken for this tile does not
                // lower a later tile's reward.
                helpOpen = false;
                hintUsed = false;
                pickState = 0;
                repaint();
                tickState = 2;
                timeUp = 0;
            }
        } while (true);
    }

    /**
     * Pending judgments run before any drawing. MainMenu.finished hands the tile answer straight
     * to checkAnswer and returns without copying the buffer, and MainMenu.active judges a
     * whole-picture guess. After that comes the game-over check, the grid, the open tile's panel
     * or the error screen, and the buffer is copied to g last.
     */
    protected final void paint(Graphics g) {
        if (MainMenu.finished) {
            checkAnswer();
            return;
        }
        // active is set by the whole-picture menu item just before the text box is pushed, so this
        // branch judges the guess on the next paint after the player returns.
        if (MainMenu.active) {
            String answer = AnswerStore.getAnswer();
            System.out.println(answer + "  " + expectedA + "  " + expectedB);
            // Either expected answer wins, ignoring case. A win adds 20 points, clears the stored
            // guess, shows an alert with no timeout, and paints the win frame into the buffer
            // once.
            if (answer.equalsIgnoreCase(expectedA) || answer.equalsIgnoreCase(expectedB)) {
                gameWon = true;
                MainMenu.points += 20;
                AnswerStore.setAnswer("");
                Alert alert = new Alert("Chúc mừng", "Bạn đã vượt qua màn Về đích. Chọn Lên đời để chơi tiếp", null, AlertType.INFO);
                alert.setTimeout(Alert.FOREVER);
                owner.getDis().setCurrent(alert);
                Graphics gfx = buffer.getGraphics();
                Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                gfx.setFont(font);
                gfx.setColor(0);
                // The win frame has a black background and an inset panel, with a bottom strip one
                // font line plus 2 px tall for the softkey labels. The right label pairs with
                // onOkKey and the left label with onMenuKey, both of which act on gameWon.
                gfx.fillRect(0, 0, getWidth(), getHeight());
                gfx.setColor(15396362);
                gfx.fillRect(5, 5, getWidth() - 10, getHeight() - font.getHeight() - 12);
                gfx.setColor(14511872);
                gfx.fillRect(0, getHeight() - font.getHeight() - 2, getWidth(), font.getHeight() + 2);
                gfx.setColor(0xFFFFFF);
                gfx.drawLine(0, getHeight() - font.getHeight() - 2, getWidth(), getHeight() - font.getHeight() - 2);
                gfx.drawString("Lên đời", getWidth() - 1, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
                gfx.drawString("Thoát", 1, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
                gfx.setColor(0);
                gfx.drawString("Congratulation !", getWidth() / 2, 10, Graphics.TOP | Graphics.HCENTER);
                // The picture starts 15 px plus one font line from the top. The score line is
                // placed 5 px below the picture's bottom edge.
                gfx.drawImage(LevelScreen.picture, getWidth() / 2, 15 + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
                gfx.setColor(0xFF0000);
                gfx.drawString("Điểm số của bạn " + MainMenu.points, getWidth() / 2, 20 + font.getHeight() + LevelScreen.picture.getHeight(), Graphics.TOP | Graphics.HCENTER);
            } else {
                // A wrong guess costs one life. The game ends only when lives reach exactly 0: the
                // timer is stopped and a ScoreSaveCanvas follows the alert.
                Alert alert = new Alert("", "Chưa chính xác", null, AlertType.INFO);
                alert.setTimeout(1000);
                owner.getDis().setCurrent(alert);
                MainMenu.lives--;
                AnswerStore.setAnswer("");
                if (MainMenu.lives == 0) {
                    Alert alert1 = new Alert("Game Over", "Bạn đã thua !", null, AlertType.INFO);
                    alert1.setTimeout(Alert.FOREVER);
                    running = false;
                    owner.getDis().setCurrent(alert1, new ScoreSaveCanvas(owner, true, MainMenu.points));
                }
            }
            // Cleared after both outcomes, so each guess is judged only once.
            MainMenu.active = false;
        }
        if (!gameWon) {
            // All nine tiles have been failed.
            if (failedCount == 9) {
                // releaseImages nulls the buffer, so this branch returns before the final copy to
                // g.
                releaseImages();
                Alert alert = new Alert("Game Over", "Bạn đã thua !", null, AlertType.INFO);
                alert.setTimeout(Alert.FOREVER);
                running = false;
                owner.getDis().setCurrent(alert, new ScoreSaveCanvas(owner, true, MainMenu.points));
                return;
            } else if (LevelScreen.picture != null) {
                // When visible is set, the open tile's answer is judged by checkAnswer instead of
                // drawing. This paint then copies the previous buffer contents.
                if (MainMenu.visible) {
                    checkAnswer();
                } else {
                    Graphics gfx = buffer.getGraphics();
                    gfx.setColor(0xF0DFB6);
                    gfx.fillRect(0, 0, getWidth(), getHeight());
                    // With no tile open the grid screen is drawn below; otherwise the open tile's
                    // hintPanel draws itself over the cleared background.
                    if (pickState == 0) {
                        gfx.setColor(0xF8EFDB);
                        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                        gfx.setFont(font);
                        // Two header boxes sit above the picture, split at the screen centre, each
                        // half the picture's width less 3 px. The left box holds the level label
                        // and the right box the score, with their top 25 px plus one font line
                        // above the picture's top.
                        gfx.fillRoundRect((getWidth() - picture.getWidth()) / 2, (getHeight() - picture.getHeight()) / 2 - 25 - font.getHeight(), picture.getWidth() / 2 - 3, font.getHeight() + 10, 5, 5);
                        gfx.fillRoundRect(getWidth() / 2 + 3, (getHeight() - picture.getHeight()) / 2 - 25 - font.getHeight(), picture.getWidth() / 2 - 3, font.getHeight() + 10, 5, 5);
                        gfx.setColor(0);
                        gfx.drawString("BÀI 4", getWidth() / 2 - picture.getWidth() / 4, (getHeight() - picture.getHeight()) / 2 - 22, Graphics.BASELINE | Graphics.HCENTER);
                        gfx.drawString(String.valueOf(MainMenu.points), getWidth() / 2 + picture.getWidth() / 4, (getHeight() - picture.getHeight()) / 2 - 22, Graphics.BASELINE | Graphics.HCENTER);
                        gfx.setColor(0xF6BD35);
                        // The frame extends 10 px beyond the picture on every side. The life icons
                        // below start 1 px under its bottom edge.
                        gfx.fillRoundRect((getWidth() - picture.getWidth()) / 2 - 10, (getHeight() - picture.getHeight()) / 2 - 10, picture.getWidth() + 20, picture.getHeight() + 20, 5, 5);
                        gfx.setColor(0xB0711F);
                        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                        gfx.setFont(font);
                        gfx.fillRect(0, getHeight() - font.getHeight() - 4, getWidth(), font.getHeight() + 4);
                        gfx.setColor(0xFFFFFF);
                        gfx.drawLine(0, getHeight() - font.getHeight() - 4, getWidth(), getHeight() - font.getHeight() - 4);
                        gfx.drawString("Menu", 1, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
                        // The right softkey label changes once all nine tiles are closed and the
                        // menu is shut. This is the same test onOkKey uses to move on to the next
                        // level.
                        if (solvedAt11 && solvedAt21 && solvedAt31 && solvedAt12 && solvedAt22 && solvedAt32 && solvedAt13 && solvedAt23 && solvedAt33 && !helpOpen) {
                            gfx.drawString("Bỏ qua", getWidth() - 1, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
                        } else {
                            gfx.drawString("Chọn", getWidth() - 1, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
                        }
                        // Life icons are centred: three lives draw at the centre and one icon
                        // width plus 2 px to each side, two lives drop the right-hand icon, and
                        // one life keeps only the left-hand icon.
                        if (MainMenu.lives == 3) {
                            gfx.drawImage(LevelScreen.allowIcon, getWidth() / 2, (getHeight() + picture.getHeight()) / 2 + 11, Graphics.TOP | Graphics.HCENTER);
                            gfx.drawImage(LevelScreen.allowIcon, getWidth() / 2 - LevelScreen.allowIcon.getWidth() - 2, (getHeight() + picture.getHeight()) / 2 + 11, Graphics.TOP | Graphics.HCENTER);
                            gfx.drawImage(LevelScreen.allowIcon, getWidth() / 2 + LevelScreen.allowIcon.getWidth() + 2, (getHeight() + picture.getHeight()) / 2 + 11, Graphics.TOP | Graphics.HCENTER);
                        } else if (MainMenu.lives == 2) {
                            gfx.drawImage(LevelScreen.allowIcon, getWidth() / 2, (getHeight() + picture.getHeight()) / 2 + 11, Graphics.TOP | Graphics.HCENTER);
                            gfx.drawImage(LevelScreen.allowIcon, getWidth() / 2 - LevelScreen.allowIcon.getWidth() - 2, (getHeight() + picture.getHeight()) / 2 + 11, Graphics.TOP | Graphics.HCENTER);
                        } else if (MainMenu.lives == 1) {
                            gfx.drawImage(LevelScreen.allowIcon, getWidth() / 2 - LevelScreen.allowIcon.getWidth() - 2, (getHeight() + picture.getHeight()) / 2 + 11, Graphics.TOP | Graphics.HCENTER);
                        }
                        // The picture is centred, so its top-left corner is ((W - pw) / 2, (H -
                        // ph) / 2), the origin every tile uses.
                        gfx.drawImage(LevelScreen.picture, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                        // Tile columns start at the picture's left edge, at W/2 - pw/6 - 1 and at
                        // W/2 + pw/6; rows start at its top, at H/2 - ph/6 and at H/2 + ph/6. For
                        // a 240x320 screen and a 150x150 picture that gives x of 45, 94 and 145
                        // and y of 85, 135 and 185. With 51 px tiles, neighbouring tiles overlap
                        // slightly.
                        if (!solvedAt11) {
                            gfx.drawImage(LevelScreen.normalTile, (getWidth() - picture.getWidth()) / 2, (getHeight() - picture.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                        }
                        // Each tile is drawn in this order: normalTile, then failTile if it
                        // failed, then hoverTile if it is selected and still covered, then the red
                        // outline. The outline is drawn on the selected tile even after it is
                        // closed.
                        if (failedAt11) {
                            gfx.drawImage(LevelScreen.failTile, (getWidth() - picture.getWidth()) / 2, (getHeight() - picture.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                        }
                        gfx.setColor(0xDDB19C);
                        if (selectedColumn == 1 && selectedRow == 1) {
                            if (!solvedAt11) {
                                gfx.drawImage(LevelScreen.hoverTile, (getWidth() - picture.getWidth()) / 2, (getHeight() - picture.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                            }
                            gfx.setColor(0xED3838);
                            // The outline is inset by 1 px and measures a third of the picture
                            // less 2 px each way, so a 150x150 picture gives a 48x48 outline.
                            gfx.drawRect((getWidth() - picture.getWidth()) / 2 + 1, (getHeight() - picture.getHeight()) / 2 + 1, picture.getWidth() / 3 - 2, picture.getHeight() / 3 - 2);
                            gfx.setColor(0xD17B53);
                        }
                        if (!solvedAt21) {
                            gfx.drawImage(LevelScreen.normalTile, getWidth() / 2 - picture.getWidth() / 6 - 1, (getHeight() - picture.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                        }
                        if (failedAt21) {
                            gfx.drawImage(LevelScreen.failTile, getWidth() / 2 - picture.getWidth() / 6 - 1, (getHeight() - picture.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                        }
                        gfx.setColor(0xDDB19C);
                        if (selectedColumn == 2 && selectedRow == 1) {
                            if (!solvedAt21) {
                                gfx.drawImage(LevelScreen.hoverTile, getWidth() / 2 - picture.getWidth() / 6 - 1, (getHeight() - picture.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                            }
                            gfx.setColor(0xED3838);
                            gfx.drawRect(getWidth() / 2 - picture.getWidth() / 6, (getHeight() - picture.getHeight()) / 2 + 1, picture.getWidth() / 3 - 2, picture.getHeight() / 3 - 2);
                            gfx.setColor(0xD17B53);
                        }
                        if (!solvedAt31) {
                            gfx.drawImage(LevelScreen.normalTile, getWidth() / 2 + picture.getWidth() / 6, (getHeight() - picture.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                        }
                        if (failedAt31) {
                            gfx.drawImage(LevelScreen.failTile, getWidth() / 2 + picture.getWidth() / 6, (getHeight() - picture.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                        }
                        gfx.setColor(0xDDB19C);
                        if (selectedColumn == 3 && selectedRow == 1) {
                            if (!solvedAt31) {
                                gfx.drawImage(LevelScreen.hoverTile, getWidth() / 2 + picture.getWidth() / 6, (getHeight() - picture.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                            }
                            gfx.setColor(0xED3838);
                            gfx.drawRect(getWidth() / 2 + picture.getWidth() / 6 + 1, (getHeight() - picture.getHeight()) / 2 + 1, picture.getWidth() / 3 - 2, picture.getHeight() / 3 - 2);
                            gfx.setColor(0xD17B53);
                        }
                        if (!solvedAt12) {
                            gfx.drawImage(LevelScreen.normalTile, (getWidth() - picture.getWidth()) / 2, getHeight() / 2 - picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        if (failedAt12) {
                            gfx.drawImage(LevelScreen.failTile, (getWidth() - picture.getWidth()) / 2, getHeight() / 2 - picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        gfx.setColor(0xDDB19C);
                        if (selectedColumn == 1 && selectedRow == 2) {
                            if (!solvedAt12) {
                                gfx.drawImage(LevelScreen.hoverTile, (getWidth() - picture.getWidth()) / 2, getHeight() / 2 - picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                            }
                            gfx.setColor(0xED3838);
                            gfx.drawRect((getWidth() - picture.getWidth()) / 2 + 1, getHeight() / 2 - picture.getHeight() / 6 + 1, picture.getWidth() / 3 - 2, picture.getHeight() / 3 - 2);
                            gfx.setColor(0xD17B53);
                        }
                        if (!solvedAt22) {
                            gfx.drawImage(LevelScreen.normalTile, getWidth() / 2 - picture.getWidth() / 6 - 1, getHeight() / 2 - picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        if (failedAt22) {
                            gfx.drawImage(LevelScreen.failTile, getWidth() / 2 - picture.getWidth() / 6 - 1, getHeight() / 2 - picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        gfx.setColor(0xDDB19C);
                        if (selectedColumn == 2 && selectedRow == 2) {
                            if (!solvedAt22) {
                                gfx.drawImage(LevelScreen.hoverTile, getWidth() / 2 - picture.getWidth() / 6 - 1, getHeight() / 2 - picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                            }
                            gfx.setColor(0xED3838);
                            gfx.drawRect(getWidth() / 2 - picture.getWidth() / 6, getHeight() / 2 - picture.getHeight() / 6 + 1, picture.getWidth() / 3 - 2, picture.getHeight() / 3 - 2);
                            gfx.setColor(0xD17B53);
                        }
                        if (!solvedAt32) {
                            gfx.drawImage(LevelScreen.normalTile, getWidth() / 2 + picture.getWidth() / 6, getHeight() / 2 - picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        if (failedAt32) {
                            gfx.drawImage(LevelScreen.failTile, getWidth() / 2 + picture.getWidth() / 6, getHeight() / 2 - picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        gfx.setColor(0xDDB19C);
                        if (selectedColumn == 3 && selectedRow == 2) {
                            if (!solvedAt32) {
                                gfx.drawImage(LevelScreen.hoverTile, getWidth() / 2 + picture.getWidth() / 6, getHeight() / 2 - picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                            }
                            gfx.setColor(0xED3838);
                            gfx.drawRect(getWidth() / 2 + picture.getWidth() / 6 + 1, getHeight() / 2 - picture.getHeight() / 6 + 1, picture.getWidth() / 3 - 2, picture.getHeight() / 3 - 2);
                            gfx.setColor(0xD17B53);
                        }
                        if (!solvedAt13) {
                            gfx.drawImage(LevelScreen.normalTile, (getWidth() - picture.getWidth()) / 2, getHeight() / 2 + picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        if (failedAt13) {
                            gfx.drawImage(LevelScreen.failTile, (getWidth() - picture.getWidth()) / 2, getHeight() / 2 + picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        gfx.setColor(0xDDB19C);
                        if (selectedColumn == 1 && selectedRow == 3) {
                            if (!solvedAt13) {
                                gfx.drawImage(LevelScreen.hoverTile, (getWidth() - picture.getWidth()) / 2, getHeight() / 2 + picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                            }
                            gfx.setColor(0xED3838);
                            gfx.drawRect((getWidth() - picture.getWidth()) / 2 + 1, getHeight() / 2 + picture.getHeight() / 6 + 1, picture.getWidth() / 3 - 2, picture.getHeight() / 3 - 2);
                            gfx.setColor(0xD17B53);
                        }
                        if (!solvedAt23) {
                            gfx.drawImage(LevelScreen.normalTile, getWidth() / 2 - picture.getWidth() / 6 - 1, getHeight() / 2 + picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        if (failedAt23) {
                            gfx.drawImage(LevelScreen.failTile, getWidth() / 2 - picture.getWidth() / 6 - 1, getHeight() / 2 + picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        gfx.setColor(0xDDB19C);
                        if (selectedColumn == 2 && selectedRow == 3) {
                            if (!solvedAt23) {
                                gfx.drawImage(LevelScreen.hoverTile, getWidth() / 2 - picture.getWidth() / 6 - 1, getHeight() / 2 + picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                            }
                            gfx.setColor(0xED3838);
                            gfx.drawRect(getWidth() / 2 - picture.getWidth() / 6, getHeight() / 2 + picture.getHeight() / 6 + 1, picture.getWidth() / 3 - 2, picture.getHeight() / 3 - 2);
                            gfx.setColor(0xD17B53);
                        }
                        if (!solvedAt33) {
                            gfx.drawImage(LevelScreen.normalTile, getWidth() / 2 + picture.getWidth() / 6, getHeight() / 2 + picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        if (failedAt33) {
                            gfx.drawImage(LevelScreen.failTile, getWidth() / 2 + picture.getWidth() / 6, getHeight() / 2 + picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        gfx.setColor(0xDDB19C);
                        if (selectedColumn == 3 && selectedRow == 3) {
                            if (!solvedAt33) {
                                gfx.drawImage(LevelScreen.hoverTile, getWidth() / 2 + picture.getWidth() / 6, getHeight() / 2 + picture.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                            }
                            gfx.setColor(0xED3838);
                            gfx.drawRect(getWidth() / 2 + picture.getWidth() / 6 + 1, getHeight() / 2 + picture.getHeight() / 6 + 1, picture.getWidth() / 3 - 2, picture.getHeight() / 3 - 2);
                            gfx.setColor(0xD17B53);
                        }
                        String hintOption = "Gợi ý";
                        String solveOption = "Giải hình lớn";
                        String exitOption = "Thoát";
                        String saveOption = "Lưu điểm";
                        // The overlay menu is a box above the bottom strip, four default-font
                        // lines tall plus padding. Its width follows the widest label,
                        // solveOption.
                        if (helpOpen) {
                            gfx.setColor(0);
                            Font smallFont = Font.getDefaultFont();
                            gfx.drawRect(0, getHeight() - smallFont.getHeight() * 5 - 12, smallFont.stringWidth(solveOption) + 10, smallFont.getHeight() * 4 + 10);
                            gfx.setColor(0xF0E001);
                            gfx.fillRect(1, getHeight() - smallFont.getHeight() * 5 - 12 + 1, smallFont.stringWidth(solveOption) + 9, smallFont.getHeight() * 4 + 8);
                            // The highlight bar for menuIndex n starts at H - (6 - n) * fh - (14 -
                            // 2n) + 1 and is fh + 3 tall. With fh 16 and H 320 the bars start at
                            // 229, 247, 265 and 283.
                            if (menuIndex == 1) {
                                gfx.setColor(0x41F001);
                                gfx.fillRect(1, getHeight() - smallFont.getHeight() * 5 - 12 + 1, smallFont.stringWidth(solveOption) + 9, smallFont.getHeight() + 3);
                            }
                            if (menuIndex == 2) {
                                gfx.setColor(0x41F001);
                                gfx.fillRect(1, getHeight() - smallFont.getHeight() * 4 - 10 + 1, smallFont.stringWidth(solveOption) + 9, smallFont.getHeight() + 3);
                            }
                            if (menuIndex == 3) {
                                gfx.setColor(0x41F001);
                                gfx.fillRect(1, getHeight() - smallFont.getHeight() * 3 - 8 + 1, smallFont.stringWidth(solveOption) + 9, smallFont.getHeight() + 3);
                            }
                            if (menuIndex == 4) {
                                gfx.setColor(0x41F001);
                                gfx.fillRect(1, getHeight() - smallFont.getHeight() * 2 - 6 + 1, smallFont.stringWidth(solveOption) + 9, smallFont.getHeight() + 3);
                            }
                            gfx.setFont(smallFont);
                            gfx.setColor(0);
                            // Labels are drawn from the bottom up on their baselines. With fh 16
                            // and H 320 the baselines are 299, 281, 263 and 245, so the top row is
                            // solveOption and the bottom row exitOption, matching menuIndex 1 to
                            // 4.
                            gfx.drawString(exitOption, 2, getHeight() - smallFont.getHeight() - 3 - 2, Graphics.LEFT | Graphics.BASELINE);
                            gfx.drawString(saveOption, 2, getHeight() - 2 * smallFont.getHeight() - 3 - 4, Graphics.LEFT | Graphics.BASELINE);
                            gfx.drawString(hintOption, 2, getHeight() - 3 * smallFont.getHeight() - 3 - 6, Graphics.LEFT | Graphics.BASELINE);
                            gfx.drawString(solveOption, 2, getHeight() - 4 * smallFont.getHeight() - 3 - 8, Graphics.LEFT | Graphics.BASELINE);
                        }
                    } else {
                        hintPanel.draw(gfx);
                    }
                }
            } else {
                // A null picture, whether from a failed load or after releaseImages or clears,
                // swaps in a fresh DownloadErrorScreen on every paint that gets here.
                LevelScreen.errorScreen = new DownloadErrorScreen(owner);
                owner.getDis().setCurrent(errorScreen);
            }
        }
        // Paths that return early skip this copy, while the checkAnswer path through visible
        // copies a buffer that was not redrawn this time.
        g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Judges AnswerStore against the picked tile's two accepted answers, case-insensitively. A right
     * answer closes the tile and adds 10, or 5 after a hint. A wrong answer closes it as failed
     * and counts it. Either way the panel closes and the input is cleared.
     */
    private void checkAnswer() {
        // paint calls this through either MainMenu.finished or MainMenu.visible. visible is
        // cleared first so the next paint draws the grid again.
        String answer = AnswerStore.getAnswer();
        MainMenu.visible = false;
        // The tile is found by matching selectedColumn and selectedRow against each of the nine
        // positions. Exactly one block matches, because both values stay within 1 to 3.
        if (answer.equalsIgnoreCase(QuizCanvas.getTitle()) || answer.equalsIgnoreCase(QuizCanvas.getCurrentAnswer())) {
            if (selectedColumn == 1 && selectedRow == 1) {
                solvedAt11 = true;
                enabledAt11 = false;
                // hintUsed is reset here and when the tile fails, so a hint only halves the
                // reward of its own tile.
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            if (selectedColumn == 2 && selectedRow == 1) {
                solvedAt21 = true;
                enabledAt21 = false;
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            if (selectedColumn == 3 && selectedRow == 1) {
                solvedAt31 = true;
                enabledAt31 = false;
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            if (selectedColumn == 1 && selectedRow == 2) {
                solvedAt12 = true;
                enabledAt12 = false;
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            if ((selectedColumn == 2) & (selectedRow == 2)) {
                solvedAt22 = true;
                enabledAt22 = false;
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            if (selectedColumn == 3 && selectedRow == 2) {
                solvedAt32 = true;
                enabledAt32 = false;
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            if (selectedColumn == 1 && selectedRow == 3) {
                solvedAt13 = true;
                enabledAt13 = false;
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            if (selectedColumn == 2 && selectedRow == 3) {
                solvedAt23 = true;
                enabledAt23 = false;
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            if (selectedColumn == 3 && selectedRow == 3) {
                solvedAt33 = true;
                enabledAt33 = false;
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            // Setting pickState to 0 stops the countdown in run and makes paint show the grid
            // again. finished is cleared so paint does not judge the same answer a second time.
            helpOpen = false;
            pickState = 0;
            MainMenu.finished = false;
            // This screen is pushed onto disManager before resultScreen becomes current, and the
            // repaint then draws the updated grid behind it.
            owner.disManager.pushScreen(this);
            resultScreen.show(QuizCanvas.getHintText(), MainMenu.points);
            owner.getDis().setCurrent(resultScreen);
            repaint();
        } else {
            // finished suppresses the alert once and is cleared in the same step.
            if (!MainMenu.finished) {
                Alert alert = new Alert("", "Chưa chính xác", null, AlertType.INFO);
                alert.setTimeout(1000);
                owner.getDis().setCurrent(alert, this);
            } else {
                MainMenu.finished = false;
            }
            // A wrong answer marks the tile closed, unavailable and failed, and counts it. When
            // failedCount reaches nine, the next paint ends the game.
            if (selectedColumn == 1 && selectedRow == 1) {
                solvedAt11 = true;
                enabledAt11 = false;
                failedAt11 = true;
                ++failedCount;
            }
            if (selectedColumn == 2 && selectedRow == 1) {
                solvedAt21 = true;
                enabledAt21 = false;
                failedAt21 = true;
                ++failedCount;
            }
            if (selectedColumn == 3 && selectedRow == 1) {
                solvedAt31 = true;
                enabledAt31 = false;
                failedAt31 = true;
                ++failedCount;
            }
            if (selectedColumn == 1 && selectedRow == 2) {
                solvedAt12 = true;
                enabledAt12 = false;
                failedAt12 = true;
                ++failedCount;
            }
            if ((selectedColumn == 2) & (selectedRow == 2)) {
                solvedAt22 = true;
                enabledAt22 = false;
                failedAt22 = true;
                ++failedCount;
            }
            if (selectedColumn == 3 && selectedRow == 2) {
                solvedAt32 = true;
                enabledAt32 = false;
                failedAt32 = true;
                ++failedCount;
            }
            if (selectedColumn == 1 && selectedRow == 3) {
                solvedAt13 = true;
                enabledAt13 = false;
                failedAt13 = true;
                ++failedCount;
            }
            if (selectedColumn == 2 && selectedRow == 3) {
                solvedAt23 = true;
                enabledAt23 = false;
                failedAt23 = true;
                ++failedCount;
            }
            if (selectedColumn == 3 && selectedRow == 3) {
                solvedAt33 = true;
                enabledAt33 = false;
                failedAt33 = true;
                ++failedCount;
            }
            helpOpen = false;
            hintUsed = false;
            pickState = 0;
            repaint();
        }
        // The stored answer is cleared after both outcomes, so the same text is never judged
        // twice.
        AnswerStore.setAnswer("");
    }

    /**
     * Left softkey. After a win it tears down this level's static state and that of other screens,
     * then returns to MainMenu. While a tile is open it toggles the panel's own menu, first acting
     * on the selection if that menu was open; otherwise it toggles the overlay menu.
     */
    private void onMenuKey() {
        // Frees the static images and screens of MainMenu, LevelCanvas and MenuCanvas as well as
        // this class, requests a collection, and stops the timer thread before switching.
        if (gameWon) {
            releaseImages();
            MainMenu.logoImage = null;
            MainMenu.unlockImage = null;
            LevelCanvas.questionImage = null;
            LevelCanvas.normalButtonImage = null;
            LevelCanvas.hoverButtonImage = null;
            LevelCanvas.failButtonImage = null;
            LevelCanvas.backBuffer = null;
            LevelCanvas.allowImage = null;
            LevelCanvas.answerA = null;
            LevelCanvas.answerB = null;
            LevelCanvas.random = null;
            LevelCanvas.questionData = null;
            LevelCanvas.gameThread = null;
            LevelCanvas.font = null;
            LevelCanvas.hudPanel = null;
            LevelCanvas.questionScreen = null;
            MenuCanvas.guideScreen = null;
            MenuCanvas.resultScreen = null;
            MenuCanvas.gameState = null;
            Runtime.getRuntime().gc();
            running = false;
            owner.switchState(this, new MainMenu(owner));
            System.out.println("Quay ve di");
        }
        if (pickState == 1) {
            // With the panel menu open, this key runs its selection and then closes the menu
            // through the toggle below. Selection 1 shows the record's hint text in an alert with
            // no timeout and halves this tile's reward; selection 2 pushes this screen and then a
            // HelpScreen.
            if (QuizCanvas.menuOpen) {
                if (QuizCanvas.menuSelection == 1) {
                    hintUsed = true;
                    Alert alert = new Alert("Gợi ý", ImageInfoStore.getDate(), null, AlertType.INFO);
                    alert.setTimeout(Alert.FOREVER);
                    owner.getDis().setCurrent(alert, this);
                } else if (QuizCanvas.menuSelection == 2) {
                    owner.disManager.pushScreen(this);
                    owner.disManager.pushScreen(new HelpScreen(owner));
                }
            }
            // Opening the panel menu closes the panel's answer area, and the selection always
            // restarts at 1.
            QuizCanvas.menuOpen = !QuizCanvas.menuOpen;
            if (QuizCanvas.menuOpen == true) {
                QuizCanvas.answerOpen = false;
            }
            QuizCanvas.menuSelection = 1;
            repaint();
        } else {
            // Outside a tile, the key toggles the overlay menu and moves the highlight back to its
            // top row.
            helpOpen = !helpOpen;
            menuIndex = 1;
            repaint();
        }
    }

    /**
     * Right softkey and the main action. It depends on state: after a win it moves to the next
     * level, while a tile is open it handles the answer box or the panel menu, on the grid it
     * opens the selected tile, and with the overlay menu open it runs the highlighted row.
     */
    private void onOkKey() {
        // After a win, OK unlocks the next level: it drops the large images, clears the ImageCache
        // store, stops the timer, clears the screen history and shows ActivationCanvas for the new
        // level number.
        if (gameWon) {
            LevelScreen.picture = null;
            LevelScreen.hoverTile = null;
            LevelScreen.normalTile = null;
            LevelScreen.failTile = null;
            ImageCache.getInstance();
            ImageCache.deleteStore();
            Runtime.getRuntime().gc();
            MainMenu.unlockedLevel++;
            running = false;
            owner.disManager.clearHistory();
            owner.getDis().setCurrent(new ActivationCanvas(owner, MainMenu.unlockedLevel));
            System.out.println("P day 1");
            return;
        }
        // With a tile open, OK either closes the panel menu or pushes this screen and then an
        // empty answer box. The typed answer is judged later in paint through the shared MainMenu
        // flags.
        if (pickState == 1) {
            if (!QuizCanvas.menuOpen) {
                owner.disManager.pushScreen(this);
                owner.disManager.pushScreen(textScreen.createTextBox(""));
            } else {
                QuizCanvas.menuOpen = false;
            }
        } else if (!helpOpen) {
            // A tile opens only if the cursor's tile is still enabled. Each open builds a fresh
            // QuizCanvas with the 40-second limit, and setting pickState to 1 starts the countdown
            // in run.
            if (selectedColumn == 1 && selectedRow == 1 && enabledAt11 || selectedColumn == 2 && selectedRow == 1 && enabledAt21 || selectedColumn == 3 && selectedRow == 1 && enabledAt31 || selectedColumn == 1 && selectedRow == 2 && enabledAt12 || selectedColumn == 2 && selectedRow == 2 && enabledAt22 || selectedColumn == 3 && selectedRow == 2 && enabledAt32 || selectedColumn == 1 && selectedRow == 3 && enabledAt13 || selectedColumn == 2 && selectedRow == 3 && enabledAt23 || selectedColumn == 3 && selectedRow == 3 && enabledAt33) {
                pickState = 1;
                LevelScreen.hintPanel = new QuizCanvas(owner, this, timeLimit);
                repaint();
            }
            // No tile is enabled once all nine are closed, so this branch and the one above never
            // both fire on one press. The next level's ActivationCanvas is pushed onto disManager,
            // whereas the win path clears the history first.
            if (solvedAt11 && solvedAt21 && solvedAt31 && solvedAt12 && solvedAt22 && solvedAt32 && solvedAt13 && solvedAt23 && solvedAt33 && !helpOpen) {
                LevelScreen.picture = null;
                ImageCache.getInstance();
                ImageCache.deleteStore();
                System.gc();
                MainMenu.unlockedLevel++;
                running = false;
                owner.disManager.pushScreen(new ActivationCanvas(owner, MainMenu.unlockedLevel));
                System.out.println("P day 2");
            }
        } else if (menuIndex == 2) {
            helpOpen = false;
            menuIndex = 1;
            pickState = 0;
            owner.disManager.pushScreen(this);
            owner.disManager.pushScreen(hintScreen);
        } else if (menuIndex == 1) {
            // The whole-picture guess needs at least one tile answered right, meaning solved and
            // not failed. Otherwise the press does nothing and the menu stays open.
            if (solvedAt11 & !failedAt11 || solvedAt21 & !failedAt21 || solvedAt31 & !failedAt31 || solvedAt12 & !failedAt12 || solvedAt22 & !failedAt22 || solvedAt32 & !failedAt32 || solvedAt13 & !failedAt13 || solvedAt23 & !failedAt23 || solvedAt33 & !failedAt33) {
                helpOpen = false;
                menuIndex = 1;
                pickState = 0;
                // The guess is judged in paint once the text screen returns.
                MainMenu.active = true;
                owner.disManager.pushScreen(this);
                owner.disManager.pushScreen(textScreen.createTextBox("Giải hình lớn"));
            }
        } else if (menuIndex == 3) {
            // Row 3 pushes a ScoreSaveCanvas with the false flag and the current score, without
            // pushing this screen first.
            owner.disManager.pushScreen(new ScoreSaveCanvas(owner, false, MainMenu.points));
        } else if (menuIndex == 4) {
            // Resets the score and switches to a new MainMenu screen with menuMode 2.
            MainMenu.points = 0;
            // Static images and screens are nulled and the timer stopped before leaving. While
            // running stays true, the old thread keeps looping.
            LevelScreen.picture = null;
            LevelScreen.normalTile = null;
            LevelScreen.hoverTile = null;
            LevelScreen.failTile = null;
            hintScreen = null;
            textScreen = null;
            System.gc();
            releaseImages();
            MainMenu.menuMode = 2;
            running = false;
            owner.switchState(this, new MainMenu(owner));
        }
    }

    /**
     * Codes come from KeyCodeMapper. Each case pairs two codes that trigger the same action.
     */
    protected final void keyPressed(int key) {
        // The cases below each pair two mapped values that lead to the same action.
        lastKey = KeyCodeMapper.getInstance().mapKeyCode(key);
        switch (lastKey) {
            case -202:
            case 203: {
                onOkKey();
                break;
            }
            case -201:
            case 201: {
                onMenuKey();
                break;
            }
            // Moves the cursor one column right, only while neither the menu nor a tile panel is
            // open and the cursor is not already in column 3.
            case 206:
            case 224: {
                repaint();
                if (selectedColumn >= 3 || helpOpen || pickState != 0) break;
                ++selectedColumn;
                repaint();
                break;
            }
            // Moves the cursor one column left under the same conditions, stopping at column 1.
            case 204:
            case 223: {
                repaint();
                if (selectedColumn <= 1 || helpOpen || pickState != 0) break;
                --selectedColumn;
                repaint();
                break;
            }
            case 208:
            case 222: {
                // With no tile open, this key advances menuIndex, wrapping 4 to 1, and also moves
                // the cursor down a row unless the menu is open or the cursor is on row 3. Opening
                // the menu always resets menuIndex, so stepping it while the menu is closed has no
                // lasting effect.
                if (pickState == 0) {
                    ++menuIndex;
                    if (menuIndex == 5) {
                        menuIndex = 1;
                    }
                    repaint();
                    if (selectedRow >= 3 || helpOpen) return;
                    ++selectedRow;
                    repaint();
                    return;
                }
                // With the panel open, the key cycles menuSelection between 1 and 2.
                if (QuizCanvas.menuOpen) {
                    ++QuizCanvas.menuSelection;
                    if (QuizCanvas.menuSelection == 3) {
                        QuizCanvas.menuSelection = 1;
                    }
                    repaint();
                    return;
                }
                // A shiftY of 0 means the hint text does not scroll. A step that lands on 0
                // is bumped to 1 so scrolling stays enabled.
                if (QuizCanvas.shiftY == 0) return;
                QuizCanvas.scrollEnabled = false;
                // Each press scrolls by 5 px. From 11 it goes to 6 and then 1; from 5 the result 0
                // is bumped to 1, and the next press goes from 1 to -4.
                QuizCanvas.shiftY -= 5;
                if (QuizCanvas.shiftY == 0) {
                    QuizCanvas.shiftY = 1;
                }
                repaint();
                break;
            }
            // Moves menuIndex back, wrapping 1 to 4, and moves the cursor up a row under the same
            // conditions as the down key, stopping at row 1.
            case 202:
            case 221: {
                if (pickState == 0) {
                    --menuIndex;
                    if (menuIndex == 0) {
                        menuIndex = 4;
                    }
                    repaint();
                    if (selectedRow <= 1 || helpOpen) return;
                    --selectedRow;
                    repaint();
                    return;
                }
                if (QuizCanvas.menuOpen) {
                    --QuizCanvas.menuSelection;
                    if (QuizCanvas.menuSelection == 0) {
                        QuizCanvas.menuSelection = 2;
                    }
                    repaint();
                    return;
                }
                if (QuizCanvas.shiftY == 0) return;
                // Scrolling stops once the offset reaches the smallFont height plus 4 minus
                // offsetY.
                if (QuizCanvas.shiftY >= hintPanel.smallFont.getHeight() + 4 - QuizCanvas.offsetY) return;
                QuizCanvas.scrollEnabled = false;
                // Presses go up by 5 px until the limit above is reached. With a smallFont height
                // of 16 and an offsetY of 10 the limit is 10, so starting from 1 the offset goes
                // to 6, then 11, and then stops.
                QuizCanvas.shiftY += 5;
                if (QuizCanvas.shiftY == 0) {
                    QuizCanvas.shiftY = 1;
                }
                repaint();
                break;
            }
            // A second action key that mirrors onOkKey with some differences. The panel menu is
            // closed before its selection is run, an answer box opens only when no answer is
            // pending, a fresh AnswerBox is built each time, and on a win no history is kept.
            case 205:
            case 225: {
                if (gameWon) {
                    LevelScreen.picture = null;
                    LevelScreen.normalTile = null;
                    LevelScreen.hoverTile = null;
                    LevelScreen.failTile = null;
                    System.gc();
                    ImageCache.getInstance();
                    ImageCache.deleteStore();
                    System.gc();
                    ++MainMenu.unlockedLevel;
                    running = false;
                    owner.disManager.clearHistory();
                    owner.getDis().setCurrent(new ActivationCanvas(owner, MainMenu.unlockedLevel));
                    return;
                }
                if (pickState == 1) {
                    if (QuizCanvas.menuOpen) {
                        QuizCanvas.menuOpen = false;
                        if (QuizCanvas.menuSelection == 1) {
                            hintUsed = true;
                            Alert alert = new Alert("Gợi ý", ImageInfoStore.getDate(), null, AlertType.INFO);
                            alert.setTimeout(Alert.FOREVER);
                            owner.getDis().setCurrent(alert, this);
                            return;
                        }
                        if (QuizCanvas.menuSelection == 2) {
                            owner.disManager.pushScreen(this);
                            owner.disManager.pushScreen(new HelpScreen(owner));
                            return;
                        }
                    } else if (AnswerStore.getAnswer().equals("")) {
                        owner.disManager.pushScreen(this);
                        AnswerBox entryScreen = new AnswerBox(owner);
                        owner.disManager.pushScreen(entryScreen.createTextBox(""));
                    }
                    return;
                }
                if (!helpOpen) {
                    if (selectedColumn == 1 && selectedRow == 1 && enabledAt11 || selectedColumn == 2 && selectedRow == 1 && enabledAt21 || selectedColumn == 3 && selectedRow == 1 && enabledAt31 || selectedColumn == 1 && selectedRow == 2 && enabledAt12 || selectedColumn == 2 && selectedRow == 2 && enabledAt22 || selectedColumn == 3 && selectedRow == 2 && enabledAt32 || selectedColumn == 1 && selectedRow == 3 && enabledAt13 || selectedColumn == 2 && selectedRow == 3 && enabledAt23 || selectedColumn == 3 && selectedRow == 3 && enabledAt33) {
                        pickState = 1;
                        LevelScreen.hintPanel = new QuizCanvas(owner, this, timeLimit);
                        repaint();
                    }
                    return;
                }
                if (menuIndex == 2) {
                    helpOpen = false;
                    menuIndex = 1;
                    pickState = 0;
                    owner.disManager.pushScreen(this);
                    owner.disManager.pushScreen(hintScreen);
                } else if (menuIndex == 1) {
                    // Returns unless some tile is solved and not failed. This is the same test
                    // onOkKey uses, written as its negation.
                    if (!(solvedAt11 & !failedAt11) && !(solvedAt21 & !failedAt21) && !(solvedAt31 & !failedAt31) && !(solvedAt12 & !failedAt12) && !(solvedAt22 & !failedAt22) && !(solvedAt32 & !failedAt32) && !(solvedAt13 & !failedAt13) && !(solvedAt23 & !failedAt23) && !(solvedAt33 & !failedAt33)) return;
                    helpOpen = false;
                    menuIndex = 1;
                    pickState = 0;
                    MainMenu.active = true;
                    owner.disManager.pushScreen(this);
                    AnswerBox entryScreen = new AnswerBox(owner);
                    owner.disManager.pushScreen(entryScreen.createTextBox("Giải hình lớn"));
                } else if (menuIndex == 3) {
                    owner.disManager.pushScreen(new ScoreSaveCanvas(owner, false, MainMenu.points));
                } else if (menuIndex == 4) {
                    MainMenu.points = 0;
                    releaseImages();
                    MainMenu.menuMode = 2;
                    running = false;
                    owner.switchState(this, new MainMenu(owner));
                }
                return;
            }
        }
    }

    /**
     * Hit tests reuse the geometry paint draws with. Columns and rows split the centred picture at
     * its centre plus or minus a sixth of its size.
     */
    protected final void pointerPressed(int x, int y) {
        // The bold medium font sizes the bottom softkey strip and the panel-menu rows. The
        // overlay-menu branch switches to the default font to match the menu paint draws.
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        if (pickState == 0) {
            if (!helpOpen) {
                // Column 1 spans x from the picture's left edge to W/2 - pw/6 inclusive. With W
                // 240 and pw 150 that is 45 to 95, column 2 is 96 to 144 and column 3 is 146 to
                // 194. Rows split y the same way: 85 to 134, 135 to 184 and 185 to 234 for H 320.
                if (x >= (getWidth() - picture.getWidth()) / 2 && x <= getWidth() / 2 - picture.getWidth() / 6) {
                    if (y < getHeight() / 2 - picture.getHeight() / 6 && y >= (getHeight() - picture.getHeight()) / 2) {
                        // A tap always moves the cursor to the tapped tile, but opens it only
                        // while that tile is enabled.
                        selectedRow = 1;
                        selectedColumn = 1;
                        if (enabledAt11) {
                            pickState = 1;
                            LevelScreen.hintPanel = new QuizCanvas(owner, this, timeLimit);
                            repaint();
                        }
                    } else if (y >= getHeight() / 2 - picture.getHeight() / 6 && y < getHeight() / 2 + picture.getHeight() / 6) {
                        selectedColumn = 1;
                        selectedRow = 2;
                        if (enabledAt12) {
                            pickState = 1;
                            LevelScreen.hintPanel = new QuizCanvas(owner, this, timeLimit);
                            repaint();
                        }
                    } else if (y >= getHeight() / 2 + picture.getHeight() / 6 && y < (getHeight() + picture.getHeight()) / 2) {
                        selectedColumn = 1;
                        selectedRow = 3;
                        if (enabledAt13) {
                            pickState = 1;
                            LevelScreen.hintPanel = new QuizCanvas(owner, this, timeLimit);
                            repaint();
                        }
                    }
                } else if (x < getWidth() / 2 + picture.getWidth() / 6 && x >= getWidth() / 2 - picture.getWidth() / 6) {
                    if (y < getHeight() / 2 - picture.getHeight() / 6 && y >= (getHeight() - picture.getHeight()) / 2) {
                        selectedColumn = 2;
                        selectedRow = 1;
                        if (enabledAt21) {
                            pickState = 1;
                            LevelScreen.hintPanel = new QuizCanvas(owner, this, timeLimit);
                            repaint();
                        }
                    } else if (y >= getHeight() / 2 - picture.getHeight() / 6 && y < getHeight() / 2 + picture.getHeight() / 6) {
                        selectedColumn = 2;
                        selectedRow = 2;
                        if (enabledAt22) {
                            pickState = 1;
                            LevelScreen.hintPanel = new QuizCanvas(owner, this, timeLimit);
                            repaint();
                        }
                    } else if (y >= getHeight() / 2 + picture.getHeight() / 6 && y < (getHeight() + picture.getHeight()) / 2) {
                        selectedColumn = 2;
                        selectedRow = 3;
                        if (enabledAt23) {
                            pickState = 1;
                            LevelScreen.hintPanel = new QuizCanvas(owner, this, timeLimit);
                            repaint();
                        }
                    }
                } else if (x > getWidth() / 2 + picture.getWidth() / 6 && x < (getWidth() + picture.getWidth()) / 2) {
                    if (y < getHeight() / 2 - picture.getHeight() / 6 && y >= (getHeight() - picture.getHeight()) / 2) {
                        selectedColumn = 3;
                        selectedRow = 1;
                        if (enabledAt31) {
                            pickState = 1;
                            LevelScreen.hintPanel = new QuizCanvas(owner, this, timeLimit);
                            repaint();
                        }
                    } else if (y >= getHeight() / 2 - picture.getHeight() / 6 && y < getHeight() / 2 + picture.getHeight() / 6) {
                        selectedColumn = 3;
                        selectedRow = 2;
                        if (enabledAt32) {
                            pickState = 1;
                            LevelScreen.hintPanel = new QuizCanvas(owner, this, timeLimit);
                            repaint();
                        }
                    } else if (y >= getHeight() / 2 + picture.getHeight() / 6 && y < (getHeight() + picture.getHeight()) / 2) {
                        selectedColumn = 3;
                        selectedRow = 3;
                        if (enabledAt33) {
                            pickState = 1;
                            LevelScreen.hintPanel = new QuizCanvas(owner, this, timeLimit);
                            repaint();
                        }
                    }
                }
            } else {
                font = Font.getDefaultFont();
                // The tap area reaches 10 px further right than the drawn box, which is the
                // solveOption width plus 10.
                if (x >= 0 && x <= font.stringWidth("Giải hình lớn") + 20) {
                    // Menu rows use the same bounds as the highlight bars drawn in paint.
                    if (y >= getHeight() - font.getHeight() * 5 - 12 + 1 && y < getHeight() - font.getHeight() * 4 - 10 + 1) {
                        // Tapping the top row needs the same condition as the keys: at least one
                        // tile solved and not failed.
                        if (solvedAt11 & !failedAt11 || solvedAt21 & !failedAt21 || solvedAt31 & !failedAt31 || solvedAt12 & !failedAt12 || solvedAt22 & !failedAt22 || solvedAt32 & !failedAt32 || solvedAt13 & !failedAt13 || solvedAt23 & !failedAt23 || solvedAt33 & !failedAt33) {
                            helpOpen = false;
                            menuIndex = 1;
                            pickState = 0;
                            MainMenu.active = true;
                            owner.disManager.pushScreen(this);
                            owner.disManager.pushScreen(textScreen.createTextBox("Giải hình lớn"));
                        }
                    } else if (y >= getHeight() - font.getHeight() * 4 - 10 + 1 && y < getHeight() - font.getHeight() * 3 - 8 + 1) {
                        helpOpen = false;
                        menuIndex = 1;
                        pickState = 0;
                        owner.disManager.pushScreen(this);
                        owner.disManager.pushScreen(hintScreen);
                    } else if (y >= getHeight() - font.getHeight() * 3 - 8 + 1 && y < getHeight() - font.getHeight() * 2 - 6 + 1) {
                        helpOpen = false;
                        owner.disManager.pushScreen(this);
                        owner.disManager.pushScreen(new ScoreSaveCanvas(owner, false, MainMenu.points));
                    } else if (y >= getHeight() - font.getHeight() * 2 - 6 + 1 && y < getHeight() - font.getHeight() - 4 + 1) {
                        // The bottom row resets the score and leaves the level exactly as
                        // menuIndex 4 does from the keys.
                        MainMenu.points = 0;
                        hintScreen = null;
                        textScreen = null;
                        System.gc();
                        releaseImages();
                        MainMenu.menuMode = 2;
                        running = false;
                        owner.switchState(this, new MainMenu(owner));
                    }
                }
            }
        } else if (x >= 0 && x <= font.stringWidth("Hướng dẫn") + 10 && QuizCanvas.menuOpen) {
            if (y >= getHeight() - font.getHeight() * 3 - 10 && y < getHeight() - font.getHeight() * 2 - 8) {
                hintUsed = true;
                QuizCanvas.menuOpen = false;
                Alert alert = new Alert("Gợi ý", ImageInfoStore.getDate(), null, AlertType.INFO);
                alert.setTimeout(Alert.FOREVER);
                owner.getDis().setCurrent(alert, this);
            } else if (y >= getHeight() - font.getHeight() * 2 - 8 && y < getHeight() - font.getHeight()) {
                QuizCanvas.menuOpen = false;
                owner.disManager.pushScreen(this);
                owner.disManager.pushScreen(new HelpScreen(owner));
            }
        }
        // Checked after every branch above. A tap within the bottom font line plus 10 px acts as a
        // softkey, the right side running onOkKey and the left side onMenuKey, the same handlers
        // the keys use.
        if (y <= getHeight() && y >= getHeight() - font.getHeight() - 10) {
            if (x <= getWidth() && x >= getWidth() - font.stringWidth("Chọn đáp án") - 10) {
                onOkKey();
            }
            if (x >= 0 && x <= font.stringWidth("Menu") + 10) {
                onMenuKey();
            }
        }
    }

    /**
     * Empty; the static initializer calls it once, when the class loads.
     */
    public static void cinitclone() {
    }

    /**
     * Nulls the same static fields as releaseImages without requesting a collection. Being public
     * and static, it can be called without an instance.
     */
    public static void clears() {
        picture = null;
        normalTile = null;
        hoverTile = null;
        failTile = null;
        buffer = null;
        allowIcon = null;
        hintPanel = null;
        expectedA = null;
        expectedB = null;
        hintText = null;
        errorScreen = null;
        gameText = null;
        hintScreen = null;
        textScreen = null;
        resultScreen = null;
    }
}
