/*
 * Runs one picture-guessing level on a 3x3 board: a picture is hidden under nine cover tiles, and
 * each tile opens a timed question that uncovers the tile when answered right and marks it failed
 * when answered wrong or when time runs out. Each cell's state lives in three sets of boolean
 * fields (Done, Open, Failed), and selCol and selRow choose the cell. selectState switches between
 * the board (0) and an open question (1). The constructor loads the images, picks the level at
 * random and starts a thread whose run() counts MenuCanvas.secondsLeft down while a question is
 * open. keyPressed and pointerPressed feed the soft-key handlers, which push text boxes and other
 * screens, and paint judges the typed answers when MainMenu.active, MainMenu.visible or
 * MainMenu.finished is set. The images and shared views are static, outlive one canvas and are
 * released by clearLevelStatics, clears and releaseStatics.
 */
package Welcome;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;

import unnamed.LevelLoader;
import unnamed.SmsSender;
import unnamed.Static;

/**
 * Extends Canvas to get full-screen drawing and key and pointer events, and implements Runnable so
 * the constructor can hand this instance to a Thread that runs the countdown.
 */
public final class Level3Canvas extends Canvas implements Runnable {

    /**
     * boardImage is the picture to guess, scaled to at most half the screen height. The three tile
     * images are scaled to a third of the board plus one pixel. backBuffer is the off-screen image
     * that paint draws into and then copies to the screen. lifeIcon is drawn once per remaining
     * life. Because these fields are static they outlive one canvas until a clearing method nulls
     * them.
     */
    private static Image boardImage, tileNormal, tileHover, tileFail, backBuffer, lifeIcon;
    /**
     * Used only in the constructor, where it picks which of three levels is played.
     */
    private static Random random;
    /**
     * Draws the open question (paint hands it the back buffer while selectState is 1) and is
     * prepared with loadQuestion(40) whenever a cell opens. It is built only when null, so an
     * instance left by an earlier canvas is reused.
     */
    private static QuestionView timerView;
    /**
     * Screen pushed by the second board-menu row, both by touch and by keys. It is built only when
     * null and is nulled by the touch exit row and by the clearing methods.
     */
    private static HintImageCanvas menuScreen;

    /**
     * Selected cell, column and row each 1..3, starting at the top-left cell. The key handlers
     * keep them in range and the pointer handler sets them directly. run and checkAnswer read them
     * to decide which cell receives a result, and the arrow keys only move them while selectState
     * is 0, so the cell of an open question stays fixed.
     */
    private int selCol = 1;
    private int selRow = 1;
    /**
     * Gives access to the Display (getDis), the screen stack (disManager) and switchState, which
     * every exit path uses.
     */
    private Start app;

    /**
     * Highlighted board-menu row, 1..4, top to bottom. The up and down keys wrap it around, and
     * opening or closing the menu with the left soft key resets it to 1.
     */
    private int menuCursor = 1;
    /**
     * When set, paint draws the four-row menu over the board, and the left and right keys and the
     * down/up row movement are blocked.
     */
    private boolean menuOpen = false;
    /**
     * The two accepted answers for the whole picture, read for the chosen imageIndex. paint
     * compares the typed text to both, ignoring case.
     */
    private static String answerA, answerB;
    /**
     * A cell is Done once its question has been judged: right, wrong or timed out. A Done cell no
     * longer gets its cover tile, so the picture shows through. In each name the first digit is
     * selCol and the second selRow, so cell21 is column 2, row 1. cell33Done has no initializer
     * and starts false as a field default.
     */
    private boolean cell11Done = false, cell21Done = false, cell31Done = false, cell12Done = false, 
            cell22Done = false, cell32Done = false, cell13Done = false, 
            cell23Done = false, cell33Done;
    /**
     * Number of failed cells. Each failure path adds one for the selected cell.
     */
    private int failedCount;
    /**
     * Set when the hint is requested while a question is open. It halves that cell's reward in
     * checkAnswer and is cleared whenever a cell is judged.
     */
    private boolean hintUsed;
    /**
     * A Failed cell is drawn with tileFail over the picture. It does not count toward the
     * condition that enables the whole-picture option, which needs a cell that is Done and not
     * Failed.
     */
    private boolean cell11Failed, cell21Failed, cell31Failed, cell12Failed, cell22Failed, cell32Failed, cell13Failed, cell23Failed, cell33Failed;
    /**
     * True until the cell is judged. A question can only be opened on an Open cell. In the code
     * here Open always goes false in the same step that sets Done.
     */
    private boolean cell11Open = true, cell21Open = true, cell31Open = true, cell12Open = true, cell22Open = true, cell32Open = true, cell13Open = true,
            cell23Open = true, cell33Open = true;
    /**
     * Set when the whole picture is guessed. Later paints then skip all board drawing and only
     * copy the won screen left in backBuffer, and each soft key and the select key leave the
     * level.
     */
    private boolean gameWon = false;
    /**
     * volatile because the UI thread clears it on every exit path while the timer thread reads it
     * in its loop condition. Once false, run() finishes.
     */
    private volatile boolean running = true;

    private static LevelLoader resources;
    /**
     * The last key code after mapping by KeyCodeMapper, which the switch in keyPressed dispatches
     * on.
     */
    private int keyCode;
    /**
     * 0 while the board is shown, 1 while a question is open. It is volatile because the timer
     * thread reads it to decide whether to count and writes 0 on a timeout, while the UI thread
     * sets it when a cell opens or is judged.
     */
    private volatile int selectState;
    /**
     * Font used by pointerPressed to size its hit areas. It is reset at the start of every press
     * and switched to the default font while the board menu is open.
     */
    private static Font currentFont;
    static {
        // Runs once when the class is loaded, before any constructor: it registers with Static and
        // then calls cinitclone, whose body is empty.
        Static.regClass(7);
        cinitclone();
    }

    /**
     * Nulls every static field of this class and then requests garbage collection. Because the
     * constructor rebuilds timerView, menuScreen and boardImage only when they are null, calling
     * this before leaving makes the next Level3Canvas load fresh ones.
     */
    static void clearLevelStatics() {
        boardImage = null;
        tileNormal = null;
        tileHover = null;
        tileFail = null;
        backBuffer = null;
        lifeIcon = null;
        answerA = null;
        answerB = null;
        random = null;
        resources = null;
        currentFont = null;
        timerView = null;
        menuScreen = null;
        System.gc();
    }

    /**
     * Order matters here: full-screen mode is set before getWidth and getHeight are used for the
     * back buffer and layout, the images are loaded and scaled before any paint can run, and the
     * countdown thread starts last so it finds the fields set up.
     */
    public Level3Canvas(Start app, LevelLoader resources) {
        this.setFullScreenMode(true);
        // Resets the shared countdown that run() decrements once per second while a question is
        // open.
        MenuCanvas.secondsLeft = 40;
        this.app = app;
        Level3Canvas.resources = resources;
        System.out.println("Class level 3 running : ve dich");
        try {
            // If the icon cannot be loaded the message is printed and construction goes on.
            lifeIcon = Image.createImage("/imgs/allow.png");
        } catch (IOException e) {
            System.out.println("Level 3 : create image");
        }
        // The score-save menu row writes the same value 3 into MainMenu.initState again before
        // opening its screen.
        MainMenu.initState = 3;
        // Starts on the board, so the timer thread idles until a cell is opened.
        selectState = 0;
        // Sized to the whole canvas, because paint draws the full frame into it and then copies it
        // at 0,0.
        backBuffer = Image.createImage(this.getWidth(), this.getHeight());
        random = new Random();
        // Java's % keeps the sign of the dividend, so this yields -2..2 and the next line folds it
        // to 0..2. Example: nextInt() << 6 = -128 gives -128 % 3 = -2, so p = 2, levelIndex = 18
        // and imageIndex = 27. The full range is levelIndex 18..20 and imageIndex 27..29.
        int p = (random.nextInt() << 6) % 3;
        p = p < 0 ? (-p) : p;
        // The level number is kept in MenuCanvas for use outside this class. The image index goes
        // with it, so each of the three levels has its own picture, hint and answers.
        MenuCanvas.levelIndex = 20 - p;
        int imageIndex = 29 - p;
        // Built only when absent, so a QuestionView left by an earlier canvas is reused with its
        // old resources.
        if (timerView == null) {
            timerView = new QuestionView(this, resources);
        }
        if (menuScreen == null) {
            menuScreen = new HintImageCanvas(app, LevelLoader.getSuggest(imageIndex));
        }
        // Loaded only when null, so a picture still held in the static field is reused until one
        // of the clearing methods nulls it.
        if (boardImage == null) {
            boardImage = ImageLoader.loadImage(imageIndex);
        }

        // The answers are read again on every construction for the imageIndex just chosen, unlike
        // the image and views above.
        answerA = LevelLoader.getResultSign(imageIndex);
        answerB = LevelLoader.getResultText(imageIndex);
        // Only a picture taller than half the screen is shrunk, and it becomes a square of half
        // the screen height. Example: height 320 with a 200x200 picture gives a 160x160 board,
        // while a 120x120 picture is kept as it is.
        if(boardImage.getHeight()>this.getHeight()/2)
            boardImage=SmsSender.scaleImage(boardImage, this.getHeight()/2, this.getHeight()/2);
        // A third of the board plus one pixel, so three tiles side by side cover the whole board.
        // Example: a 160-pixel board gives 54-pixel tiles, 162 in total, whereas 53 would cover
        // only 159.
        int w=boardImage.getWidth()/3+1;
        int h=boardImage.getHeight()/3+1;

        // A failure to load or scale a tile image is only printed, and the constructor continues.
        try {
            tileNormal = SmsSender.scaleImage(Image.createImage("/imgs/q_nomal.png"), w, h);
            tileHover = SmsSender.scaleImage(Image.createImage("/imgs/q_hover.png"), w, h);
            tileFail = SmsSender.scaleImage(Image.createImage("/imgs/q_fail.png"), w, h);

        } catch (Exception e) {
            System.out.println("DrwImage : createScaledImage");
        }
        // The thread runs run() for as long as running is true. Every exit path clears running so
        // that it stops.
        Thread thread = new Thread(this);
        thread.start();
    }

    // Counts the question timer down once per second while a question is open.
    public final void run() {
        // starting marks that a question has just opened and its start time must be taken. seconds
        // is the next whole-second mark to wait for.
        boolean starting = true;
        long startTime = 0;
        int seconds = 1;
        int tickState = 1;
        boolean expired = false;
        while (this.running) {
            // While the board is shown, the clock is reset so the next question counts from its
            // own start. The loop then checks again without pausing.
            if (selectState == 0) {
                starting = true;
                seconds = 1;
                continue;
            }
            if (starting) {
                startTime = System.currentTimeMillis();
                starting = false;
            }

            // seconds counts whole seconds since startTime. Each second decrements
            // MenuCanvas.secondsLeft once. Example: from 40, secondsLeft reaches 0 after 40 s, and only
            // the tick at 41 s finds it already 0 and sets expired.
            if (System.currentTimeMillis() - startTime >= seconds * 1000) {
                if (MenuCanvas.secondsLeft > 0) {
                    MenuCanvas.secondsLeft--;
                    // tickState makes the timeout block below run once per expiry. It goes to 2
                    // when handled and back to 1 only after another real decrement.
                    tickState = 1;
                    this.repaint();
                } else {
                    // Set once the counter has already reached 0 and another whole second has gone
                    // by.
                    expired = true;
                }
                seconds++;
            }

            // A timeout has the same effect as a wrong answer in checkAnswer(). The selected cell
            // becomes done, closed and failed, and failedCount grows.
            if (expired == true && tickState == 1 && MenuCanvas.secondsLeft == 0) {
                // Moving tickState to 2 keeps this block from running again for the same expiry,
                // because tickState is only put back to 1 after a real decrement.
                tickState = 2;
                expired = false;
                // Only the branch that matches the selected cell fires, so exactly one cell is
                // marked for a selection in the 1..3 range.
                if (selCol == 1 && selRow == 1) {
                    cell11Done = true;
                    cell11Open = false;
                    cell11Failed = true;
                    // failedCount only grows for failed cells, here and in checkAnswer(). paint
                    // ends the game when it reaches 9.
                    failedCount++;
                }
                if (selCol == 2 & selRow == 1) {
                    cell21Done = true;
                    cell21Open = false;
                    cell21Failed = true;
                    failedCount++;
                }
                if (selCol == 3 & selRow == 1) {
                    cell31Done = true;
                    cell31Open = false;
                    cell31Failed = true;
                    failedCount++;
                }
                if (selCol == 1 & selRow == 2) {
                    cell12Done = true;
                    cell12Open = false;
                    cell12Failed = true;
                    failedCount++;
                }
                if (selCol == 2 & selRow == 2) {
                    cell22Done = true;
                    cell22Open = false;
                    cell22Failed = true;
                    failedCount++;
                }
                if (selCol == 3 & selRow == 2) {
                    cell32Done = true;
                    cell32Open = false;
                    cell32Failed = true;
                    failedCount++;
                }
                if (selCol == 1 & selRow == 3) {
                    cell13Done = true;
                    cell13Open = false;
                    cell13Failed = true;
                    failedCount++;
                }
                if (selCol == 2 & selRow == 3) {
                    cell23Done = true;
                    cell23Open = false;
                    cell23Failed = true;
                    failedCount++;
                }
                if (selCol == 3 & selRow == 3) {
                    cell33Done = true;
                    cell33Open = false;
                    cell33Failed = true;
                    failedCount++;
                }
                // Returns to the board: the timer goes idle, the menu closes and any hint charge
                // is dropped with the failed cell.
                menuOpen = false;
                hintUsed = false;
                selectState = 0;
                // The alert shows for 1000 ms and then returns to this canvas, because this is
                // passed as the next displayable.
                Alert alert = new Alert("", "Hết thời gian", null, AlertType.INFO);
                alert.setTimeout(1000);
                this.app.getDis().setCurrent(alert, this);
                // Clears any typed text so a later judgement does not see the answer that belonged
                // to the timed-out cell.
                AnswerStore.setAnswer("");
                repaint();
            }
        }
        // Reached once running is false, after a win, a loss or an exit.
        System.gc();
    }

    /**
     * The checks run in a fixed order. A set MainMenu.finished judges the cell answer and returns
     * without drawing. Then a set MainMenu.active judges the whole picture. If the game is not
     * won, nine failures end the game, a set MainMenu.visible judges the cell answer, and
     * otherwise the board or the question is drawn. Every path except the first ends by copying
     * backBuffer to the screen.
     */
    protected final void paint(Graphics graphics) {
        Graphics g;
        if (MainMenu.finished) {
            // checkAnswer calls repaint on both of its paths, so a later paint draws the updated
            // board.
            checkAnswer();
            System.gc();
            return;
        }
        // MainMenu.active is set by the whole-picture menu row just before the text box is pushed,
        // so the first paint after the player comes back judges what was typed.
        if (MainMenu.active) {
            String answer = AnswerStore.getAnswer();
            if (answer.equalsIgnoreCase(answerA) || answer.equalsIgnoreCase(answerB)) {
                // A correct guess stops the timer thread, adds 20 points and draws the won screen
                // into backBuffer, including the soft-key labels used on that screen. Because
                // gameWon skips all later drawing, every following paint shows this frame again.
                gameWon = true;
                running = false;
                MainMenu.points += 20;
                AnswerStore.setAnswer("");
                Alert alert = new Alert("Chúc mừng !", "Bạn đã vượt qua màn Về đích", null, AlertType.INFO);
                alert.setTimeout(1000);
                // The one-argument setCurrent returns to the screen that was current before the
                // alert once the alert times out.
                this.app.getDis().setCurrent(alert);
                g = backBuffer.getGraphics();
                Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                g.setFont(font);
                g.setColor(0x000000);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                g.setColor(0xEAEE0A);
                // Yellow panel inset by 5 pixels that ends above the orange soft-key bar, which is
                // one font height plus 2 pixels tall.
                g.fillRect(5, 5, this.getWidth() - 10, this.getHeight() - font.getHeight() - 12);
                g.setColor(0xDD6F00);
                g.fillRect(0, this.getHeight() - font.getHeight() - 2, this.getWidth(), font.getHeight() + 2);
                g.setColor(0xFFFFFF);
                g.drawLine(0, this.getHeight() - font.getHeight() - 2, this.getWidth(), this.getHeight() - font.getHeight() - 2);
                g.drawString("Lên đời", this.getWidth() - 1, this.getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
                g.drawString("Thoát", 1, this.getHeight() - 1, Graphics.LEFT | Graphics.BOTTOM);
                g.setColor(0x000000);
                g.drawString("Congratulation !", this.getWidth() / 2, 10, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(boardImage, this.getWidth() / 2, 15 + font.getHeight(), Graphics.HCENTER | Graphics.TOP);
                g.setColor(255, 0, 0);
                g.drawString("Điểm số của bạn " + MainMenu.points, this.getWidth() / 2, 20 + font.getHeight() + boardImage.getHeight(), Graphics.HCENTER | Graphics.TOP);
            } else {

                // A wrong guess costs one of MainMenu.lives but marks no cell. When lives reach 0
                // the game ends, showing a permanent alert followed by ScoreSaveCanvas, and the
                // timer thread stops.
                Alert alert = new Alert("", "Chưa chính xác", null, AlertType.INFO);
                alert.setTimeout(1000);
                this.app.getDis().setCurrent(alert, this);
                MainMenu.lives--;
                AnswerStore.setAnswer("");
                if (MainMenu.lives == 0) {
                    Alert alert1 = new Alert("Game Over", "Bạn đã thua !", null, AlertType.INFO);
                    alert1.setTimeout(Alert.FOREVER);
                    running = false;
                    this.app.getDis().setCurrent(alert1, new ScoreSaveCanvas(app, true, MainMenu.points));
                }

            }
            // Cleared so that each submitted guess is judged only once.
            MainMenu.active = false;
        }
        if (!gameWon) {
            if (failedCount == 9) {
                // On the ninth failure the level images are dropped before the game-over alert and
                // ScoreSaveCanvas take over. The copy at the end of paint still shows the last
                // frame drawn into backBuffer.
                boardImage = null;
                tileHover = null;
                tileNormal = null;
                tileFail = null;
                System.gc();
                Alert alert1 = new Alert("Game Over", "Bạn đã thua !", null, AlertType.INFO);
                alert1.setTimeout(Alert.FOREVER);
                running = false;
                this.app.getDis().setCurrent(alert1, new ScoreSaveCanvas(app, true, MainMenu.points));
            } else if (MainMenu.visible) {
                // This pass draws nothing new into backBuffer, so the previous frame is copied
                // until the repaint requested by checkAnswer.
                checkAnswer();
            } else {
                g = backBuffer.getGraphics();
                g.setColor(0xF0DFB6);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                // selectState 0 draws the board. Otherwise timerView draws the question into the
                // same back buffer.
                if (selectState == 0) {
                    g.setColor(0xF8EFDB);
                    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                    g.setFont(font);
                    // Two rounded labels above the board, each half the board width minus 3
                    // pixels. The left one starts at the board's left edge and ends 3 pixels left
                    // of the centre, and the right one starts 3 pixels right of the centre, which
                    // leaves a 6-pixel gap.
                    g.fillRoundRect((this.getWidth() - boardImage.getWidth()) / 2, (this.getHeight() - boardImage.getHeight()) / 2 - 25 - font.getHeight(), boardImage.getWidth() / 2 - 3, font.getHeight() + 10, 5, 5);
                    g.fillRoundRect(this.getWidth() / 2 + 3, (this.getHeight() - boardImage.getHeight()) / 2 - 25 - font.getHeight(), boardImage.getWidth() / 2 - 3, font.getHeight() + 10, 5, 5);
                    g.setColor(0x000000);
                    // Each label is centred a quarter of the board width from the screen centre,
                    // which is the middle of its rounded box.
                    g.drawString("BÀI 4", this.getWidth() / 2 - boardImage.getWidth() / 4, (this.getHeight() - boardImage.getHeight()) / 2 - 22, Graphics.HCENTER | Graphics.BASELINE);
                    g.drawString(String.valueOf(MainMenu.points), this.getWidth() / 2 + boardImage.getWidth() / 4, (this.getHeight() - boardImage.getHeight()) / 2 - 22, Graphics.HCENTER | Graphics.BASELINE);
                    g.setColor(0xF6BD35);
                    // Orange frame reaching 10 pixels beyond the board on each side. The picture
                    // and tiles are drawn over it.
                    g.fillRoundRect((this.getWidth() - boardImage.getWidth()) / 2 - 10, (this.getHeight() - boardImage.getHeight()) / 2 - 10, boardImage.getWidth() + 20, boardImage.getHeight() + 20, 5, 5);
                    g.setColor(0xB0711F);
                    Font font1 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                    g.setFont(font1);
                    // Bottom soft-key bar, one medium font height plus 4 pixels tall, with a white
                    // line on top.
                    g.fillRect(0, this.getHeight() - font1.getHeight() - 4, this.getWidth(), font1.getHeight() + 4);
                    g.setColor(0xFFFFFF);
                    g.drawLine(0, this.getHeight() - font1.getHeight() - 4, this.getWidth(), this.getHeight() - font1.getHeight() - 4);
                    g.drawString("Menu", 1, this.getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);

                    // The right label changes once all nine cells are Done and the menu is closed,
                    // matching onRightSoftKey, which leaves the level in that state.
                    if (cell11Done && cell21Done && cell31Done && cell12Done && cell22Done && cell32Done && cell13Done && cell23Done && cell33Done && !menuOpen) {
                        g.drawString("Bỏ qua", this.getWidth() - 1, this.getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
                    } else {
                        g.drawString("Chọn", this.getWidth() - 1, this.getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
                    }
                    // (H + boardHeight) / 2 is the board's bottom edge, and the icons sit 11
                    // pixels below it. Three lives draw centre, left and right. Two draw centre
                    // and left. One draws only the left position.
                    if (MainMenu.lives == 3) {
                        g.drawImage(lifeIcon, this.getWidth() / 2, (this.getHeight() + boardImage.getHeight()) / 2 + 11, Graphics.HCENTER | Graphics.TOP);
                        g.drawImage(lifeIcon, this.getWidth() / 2 - lifeIcon.getWidth() - 2, (this.getHeight() + boardImage.getHeight()) / 2 + 11, Graphics.HCENTER | Graphics.TOP);
                        g.drawImage(lifeIcon, this.getWidth() / 2 + lifeIcon.getWidth() + 2, (this.getHeight() + boardImage.getHeight()) / 2 + 11, Graphics.HCENTER | Graphics.TOP);
                    } else if (MainMenu.lives == 2) {
                        g.drawImage(lifeIcon, this.getWidth() / 2, (this.getHeight() + boardImage.getHeight()) / 2 + 11, Graphics.HCENTER | Graphics.TOP);
                        g.drawImage(lifeIcon, this.getWidth() / 2 - lifeIcon.getWidth() - 2, (this.getHeight() + boardImage.getHeight()) / 2 + 11, Graphics.HCENTER | Graphics.TOP);
                    } else if (MainMenu.lives == 1) {
                        g.drawImage(lifeIcon, this.getWidth() / 2 - lifeIcon.getWidth() - 2, (this.getHeight() + boardImage.getHeight()) / 2 + 11, Graphics.HCENTER | Graphics.TOP);
                    }
                    // The picture is centred, so its top-left corner is ((W - bw) / 2, (H - bh) /
                    // 2), where every cell position below starts.
                    g.drawImage(boardImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

                    // Cells sit on a grid with column left edges at (W - bw) / 2, W/2 - bw/6 - 1
                    // and W/2 + bw/6, and row top edges at (H - bh) / 2, H/2 - bh/6 and H/2 +
                    // bh/6. Example: W 240, H 320 and a 160x160 board give x 40, 93, 146 and y 80,
                    // 134, 186, each tile 54 pixels wide.
                    if (!cell11Done) {
                        g.drawImage(tileNormal, (this.getWidth() - boardImage.getWidth()) / 2, (this.getHeight() - boardImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                    }
                    // A failed cell is also Done, so its cover tile is gone and tileFail is drawn
                    // over that part of the picture.
                    if (cell11Failed) {
                        g.drawImage(tileFail, (this.getWidth() - boardImage.getWidth()) / 2, (this.getHeight() - boardImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                    }
                    g.setColor(0xDDB19C);

                    // The selected cell gets the hover tile only while it is still covered. The
                    // red outline is always drawn one pixel inside the cell and is bw/3 - 2 wide,
                    // for example 51 pixels for a 160-pixel board.
                    if (selCol == 1 && selRow == 1) {
                        if (!cell11Done) {
                            g.drawImage(tileHover, (this.getWidth() - boardImage.getWidth()) / 2, (this.getHeight() - boardImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                        }
                        g.setColor(0xED3838);
                        g.drawRect((this.getWidth() - boardImage.getWidth()) / 2 + 1, (this.getHeight() - boardImage.getHeight()) / 2 + 1, boardImage.getWidth() / 3 - 2, boardImage.getHeight() / 3 - 2);
                        g.setColor(0xD17B53);
                    }

                    // Column 2 uses W/2 - bw/6 - 1 for its tiles, while its outline starts at W/2
                    // - bw/6, one pixel further right, which keeps the outline inside the tile.
                    if (!cell21Done) {
                        g.drawImage(tileNormal, this.getWidth() / 2 - boardImage.getWidth() / 6 - 1, (this.getHeight() - boardImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                    }
                    if (cell21Failed) {
                        g.drawImage(tileFail, this.getWidth() / 2 - boardImage.getWidth() / 6 - 1, (this.getHeight() - boardImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                    }
                    g.setColor(0xDDB19C);

                    if (selCol == 2 && selRow == 1) {
                        if (!cell21Done) {
                            g.drawImage(tileHover, this.getWidth() / 2 - boardImage.getWidth() / 6 - 1, (this.getHeight() - boardImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                        }
                        g.setColor(0xED3838);
                        g.drawRect(this.getWidth() / 2 - boardImage.getWidth() / 6, (this.getHeight() - boardImage.getHeight()) / 2 + 1, boardImage.getWidth() / 3 - 2, boardImage.getHeight() / 3 - 2);
                        g.setColor(0xD17B53);
                    }

                    // Column 3 tiles start at W/2 + bw/6, and the outline again sits one pixel
                    // inside.
                    if (!cell31Done) {
                        g.drawImage(tileNormal, this.getWidth() / 2 + boardImage.getWidth() / 6,(this.getHeight() - boardImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                    }
                    if (cell31Failed) {
                        g.drawImage(tileFail, this.getWidth() / 2 + boardImage.getWidth() / 6,(this.getHeight() - boardImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                    }
                    g.setColor(0xDDB19C);

                    if (selCol == 3 && selRow == 1) {
                        if (!cell31Done) {
                            g.drawImage(tileHover, this.getWidth() / 2 + boardImage.getWidth() / 6, (this.getHeight() - boardImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                        }
                        g.setColor(0xED3838);
                        g.drawRect(this.getWidth() / 2 + boardImage.getWidth() / 6 + 1, (this.getHeight() - boardImage.getHeight()) / 2 + 1, boardImage.getWidth() / 3 - 2, boardImage.getHeight() / 3 - 2);
                        g.setColor(0xD17B53);
                    }

                    // Row 2 tiles start at H/2 - bh/6, with no one-pixel shift like column 2, and
                    // the outline starts one pixel lower.
                    if (!cell12Done) {
                        g.drawImage(tileNormal, (this.getWidth() - boardImage.getWidth()) / 2, this.getHeight() / 2 - boardImage.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                    }
                    if (cell12Failed) {
                        g.drawImage(tileFail, (this.getWidth() - boardImage.getWidth()) / 2, this.getHeight() / 2 - boardImage.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                    }
                    g.setColor(0xDDB19C);

                    if (selCol == 1 && selRow == 2) {
                        if (!cell12Done) {
                            g.drawImage(tileHover, (this.getWidth() - boardImage.getWidth()) / 2, this.getHeight() / 2 - boardImage.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        g.setColor(0xED3838);
                        g.drawRect((this.getWidth() - boardImage.getWidth()) / 2 + 1, this.getHeight() / 2 - boardImage.getHeight() / 6 + 1, boardImage.getWidth() / 3 - 2, boardImage.getHeight() / 3 - 2);
                        g.setColor(0xD17B53);
                    }

                    if (!cell22Done) {
                        g.drawImage(tileNormal,this.getWidth() / 2 - boardImage.getWidth() / 6 - 1,this.getHeight() / 2 - boardImage.getHeight() / 6,Graphics.LEFT | Graphics.TOP);
                    }
                    if (cell22Failed) {
                        g.drawImage(tileFail,this.getWidth() / 2 - boardImage.getWidth() / 6 - 1,this.getHeight() / 2 - boardImage.getHeight() / 6,Graphics.LEFT | Graphics.TOP);
                    }
                    g.setColor(0xDDB19C);

                    if (selCol == 2 && selRow == 2) {
                        if (!cell22Done) {
                            g.drawImage(tileHover, this.getWidth() / 2 - boardImage.getWidth() / 6 - 1,this.getHeight() / 2 - boardImage.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        g.setColor(0xED3838);
                        g.drawRect(this.getWidth() / 2 - boardImage.getWidth() / 6,this.getHeight() / 2 - boardImage.getHeight() / 6 + 1,boardImage.getWidth() / 3 - 2,boardImage.getHeight() / 3 - 2);
                        g.setColor(0xD17B53);
                    }

                    if (!cell32Done) {
                        g.drawImage(tileNormal,this.getWidth() / 2 + boardImage.getWidth() / 6,this.getHeight() / 2 - boardImage.getHeight() / 6,Graphics.LEFT | Graphics.TOP);
                    }
                    if (cell32Failed) {
                        g.drawImage(tileFail,this.getWidth() / 2 + boardImage.getWidth() / 6,this.getHeight() / 2 - boardImage.getHeight() / 6,Graphics.LEFT | Graphics.TOP);
                    }
                    g.setColor(0xDDB19C);

                    if (selCol == 3 && selRow == 2) {
                        if (!cell32Done) {
                            g.drawImage(tileHover,this.getWidth() / 2 + boardImage.getWidth() / 6,this.getHeight() / 2 - boardImage.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        g.setColor(0xED3838);
                        g.drawRect(this.getWidth() / 2 + boardImage.getWidth() / 6 + 1, this.getHeight() / 2 - boardImage.getHeight() / 6 + 1, boardImage.getWidth() / 3 - 2, boardImage.getHeight() / 3 - 2);
                        g.setColor(0xD17B53);
                    }

                    // Row 3 starts at H/2 + bh/6, the same boundary that pointerPressed uses as
                    // the top of row 3.
                    if (!cell13Done) {
                        g.drawImage(tileNormal, (this.getWidth() - boardImage.getWidth()) / 2, this.getHeight() / 2 + boardImage.getHeight() / 6,Graphics.LEFT | Graphics.TOP);
                    }
                    if (cell13Failed) {
                        g.drawImage(tileFail, (this.getWidth() - boardImage.getWidth()) / 2, this.getHeight() / 2 + boardImage.getHeight() / 6,Graphics.LEFT | Graphics.TOP);
                    }
                    g.setColor(0xDDB19C);

                    if (selCol == 1 && selRow == 3) {
                        if (!cell13Done) {
                            g.drawImage(tileHover,(this.getWidth() - boardImage.getWidth()) / 2,this.getHeight() / 2 + boardImage.getHeight() / 6,Graphics.LEFT | Graphics.TOP);
                        }
                        g.setColor(0xED3838);
                        g.drawRect((this.getWidth() - boardImage.getWidth()) / 2 + 1,this.getHeight() / 2 + boardImage.getHeight() / 6 + 1,boardImage.getWidth() / 3 - 2,boardImage.getHeight() / 3 - 2);
                        g.setColor(0xD17B53);
                    }

                    if (!cell23Done) {
                        g.drawImage(tileNormal,this.getWidth() / 2 - boardImage.getWidth() / 6 - 1,this.getHeight() / 2 + boardImage.getHeight() / 6,Graphics.LEFT | Graphics.TOP);
                    }
                    if (cell23Failed) {
                        g.drawImage(tileFail,this.getWidth() / 2 - boardImage.getWidth() / 6 - 1,this.getHeight() / 2 + boardImage.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                    }
                    g.setColor(0xDDB19C);

                    if (selCol == 2 && selRow == 3) {
                        if (!cell23Done) {
                            g.drawImage(tileHover,this.getWidth() / 2 - boardImage.getWidth() / 6 - 1,this.getHeight() / 2 + boardImage.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        g.setColor(0xED3838);
                        g.drawRect(this.getWidth() / 2 - boardImage.getWidth() / 6,this.getHeight() / 2 + boardImage.getHeight() / 6 + 1,boardImage.getWidth() / 3 - 2,boardImage.getHeight() / 3 - 2);
                        g.setColor(0xD17B53);
                    }

                    if (!cell33Done) {
                        g.drawImage(tileNormal,this.getWidth() / 2 + boardImage.getWidth() / 6,this.getHeight() / 2 + boardImage.getHeight() / 6,Graphics.LEFT | Graphics.TOP);
                    }
                    if (cell33Failed) {
                        g.drawImage(tileFail,this.getWidth() / 2 + boardImage.getWidth() / 6,this.getHeight() / 2 + boardImage.getHeight() / 6,Graphics.LEFT | Graphics.TOP);
                    }
                    g.setColor(0xDDB19C);

                    if (selCol == 3 && selRow == 3) {
                        if (!cell33Done) {
                            g.drawImage(tileHover,this.getWidth() / 2 + boardImage.getWidth() / 6,this.getHeight() / 2 + boardImage.getHeight() / 6, Graphics.LEFT | Graphics.TOP);
                        }
                        g.setColor(0xED3838);
                        g.drawRect(this.getWidth() / 2 + boardImage.getWidth() / 6 + 1,this.getHeight() / 2 + boardImage.getHeight() / 6 + 1,boardImage.getWidth() / 3 - 2,boardImage.getHeight() / 3 - 2);
                        g.setColor(0xD17B53);
                    }

                    // The four menu labels, top to bottom. The menu box width is option1's width
                    // plus 10.
                    String option1 = "Giải hình lớn";
                    String option2 = "Gợi ý";
                    String option3 = "Lưu điểm";
                    String option4 = "Thoát";
                    if (menuOpen) {
                        Font defaultFont = Font.getDefaultFont();
                        g.setColor(0x000000);
                        // The box top is at H - 5 * fh - 12 and its height is 4 * fh + 10, so its
                        // bottom is at H - fh - 2, where fh is the default font height.
                        g.drawRect(0,this.getHeight() - 5 * defaultFont.getHeight() - 12,defaultFont.stringWidth(option1) + 10, 4 * defaultFont.getHeight() + 10);
                        g.setColor(0xF0E001);
                        g.fillRect(1,this.getHeight() - 5 * defaultFont.getHeight() - 12 + 1,defaultFont.stringWidth(option1) + 8, 4 * defaultFont.getHeight() + 8);
                        // Highlighted row k (1..4) starts at H - (6 - k) * fh - (14 - 2k) + 1 and
                        // is fh + 2 tall. pointerPressed uses the same boundaries to pick a row by
                        // touch.
                        if (menuCursor == 1) {
                            g.setColor(0x41F001);
                            g.fillRect(1,this.getHeight() - 5 * defaultFont.getHeight() - 12 + 1,defaultFont.stringWidth(option1) + 8, defaultFont.getHeight() + 2);
                        }
                        if (menuCursor == 2) {
                            g.setColor(0x41F001);
                            g.fillRect(1,this.getHeight() - 4 * defaultFont.getHeight() - 10 + 1,defaultFont.stringWidth(option1) + 8, defaultFont.getHeight() + 2);
                        }
                        if (menuCursor == 3) {
                            g.setColor(0x41F001);
                            g.fillRect(1,this.getHeight() - 3 * defaultFont.getHeight() - 8 + 1,defaultFont.stringWidth(option1) + 8, defaultFont.getHeight() + 2);
                        }
                        if (menuCursor == 4) {
                            g.setColor(0x41F001);
                            g.fillRect(1,this.getHeight() - 2 * defaultFont.getHeight() - 6 + 1,defaultFont.stringWidth(option1) + 8, defaultFont.getHeight() + 2);
                        }
                        g.setFont(defaultFont);
                        g.setColor(0x000000);
                        // Labels are drawn bottom-up on baselines fh + 2 apart, with option4
                        // nearest the soft-key bar, so they line up with the highlight rows above.
                        g.drawString(option4, 2, this.getHeight() - defaultFont.getHeight() - 3 - 2, Graphics.LEFT | Graphics.BASELINE);
                        g.drawString(option3, 2, this.getHeight() - 2 * defaultFont.getHeight() - 3 - 4, Graphics.LEFT | Graphics.BASELINE);
                        g.drawString(option2, 2, this.getHeight() - 3 * defaultFont.getHeight() - 3 - 6, Graphics.LEFT | Graphics.BASELINE);
                        g.drawString(option1, 2, this.getHeight() - 4 * defaultFont.getHeight() - 3 - 8, Graphics.LEFT | Graphics.BASELINE);
                    }
                } else {
                    timerView.paint(g);
                }
            }
        }
        // Every path except the MainMenu.finished early return ends here, so the screen always
        // shows the latest frame in backBuffer.
        graphics.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
        System.gc();
    }

    /**
     * Judges the text from AnswerStore against the current question. It runs from paint when
     * MainMenu.visible or MainMenu.finished is set.
     */
    private void checkAnswer() {
        // A right answer must equal, ignoring case, either QuestionView.getResultText() or
        // QuestionView.getCorrectAnswer().
        String input = AnswerStore.getAnswer();
        // Cleared first because both paths call repaint. If the flag stayed set, the next paint
        // would send the same input back here and judge it again.
        MainMenu.visible = false;
        if (input.equalsIgnoreCase(QuestionView.getResultText()) || input.equalsIgnoreCase(QuestionView.getCorrectAnswer())) {
            // A right answer sets Done and clears Open but leaves Failed false, so the picture
            // shows through and the cell counts toward enabling the whole-picture option. Example:
            // three cells right without a hint add 30 points.
            if (selCol == 1 && selRow == 1) {
                cell11Done = true;
                cell11Open = false;
                // A hint halves the reward from 10 to 5. hintUsed is cleared once the cell is
                // judged, right, wrong or timed out, so a hint only costs its own cell.
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            if (selCol == 2 && selRow == 1) {
                cell21Done = true;
                cell21Open = false;
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            if (selCol == 3 && selRow == 1) {
                cell31Done = true;
                cell31Open = false;
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            if (selCol == 1 && selRow == 2) {
                cell12Done = true;
                cell12Open = false;
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            if (selCol == 2 & selRow == 2) {
                cell22Done = true;
                cell22Open = false;
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            if (selCol == 3 & selRow == 2) {
                cell32Done = true;
                cell32Open = false;
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            if (selCol == 1 & selRow == 3) {
                cell13Done = true;
                cell13Open = false;
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            if (selCol == 2 & selRow == 3) {
                cell23Done = true;
                cell23Open = false;
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            if (selCol == 3 & selRow == 3) {
                cell33Done = true;
                cell33Open = false;
                if (hintUsed) {
                    MainMenu.points += 5;
                    hintUsed = false;
                } else {
                    MainMenu.points += 10;
                }
            }
            // After a right answer the canvas goes back to the board, this canvas is pushed on the
            // screen stack, and resultScreen shows the secondary text with the new total.
            menuOpen = false;
            selectState = 0;
            MainMenu.finished = false;
            this.app.disManager.pushScreen(this);
            MenuCanvas.resultScreen.show(QuestionView.getSecondaryText(), MainMenu.points);
            this.app.getDis().setCurrent(MenuCanvas.resultScreen);
            repaint();
        } else {
            // With MainMenu.finished set, the wrong-answer alert is skipped and the flag is cleared
            // instead.
            if (!MainMenu.finished) {
                Alert alert = new Alert("", "Chưa chính xác", null, AlertType.INFO);
                alert.setTimeout(1000);
                this.app.getDis().setCurrent(alert, this);
            } else {
                MainMenu.finished = false;
            }
            // A wrong answer fails the selected cell the same way as a timeout in run(), and it
            // costs no life.
            if (selCol == 1 && selRow == 1) {
                cell11Done = true;
                cell11Open = false;
                cell11Failed = true;
                failedCount++;
            }
            if (selCol == 2 & selRow == 1) {
                cell21Done = true;
                cell21Open = false;
                cell21Failed = true;
                failedCount++;
            }
            if (selCol == 3 & selRow == 1) {
                cell31Done = true;
                cell31Open = false;
                cell31Failed = true;
                failedCount++;
            }
            if (selCol == 1 & selRow == 2) {
                cell12Done = true;
                cell12Open = false;
                cell12Failed = true;
                failedCount++;
            }
            if (selCol == 2 & selRow == 2) {
                cell22Done = true;
                cell22Open = false;
                cell22Failed = true;
                failedCount++;
            }
            if (selCol == 3 & selRow == 2) {
                cell32Done = true;
                cell32Open = false;
                cell32Failed = true;
                failedCount++;
            }
            if (selCol == 1 & selRow == 3) {
                cell13Done = true;
                cell13Open = false;
                cell13Failed = true;
                failedCount++;
            }
            if (selCol == 2 & selRow == 3) {
                cell23Done = true;
                cell23Open = false;
                cell23Failed = true;
                failedCount++;
            }
            if (selCol == 3 & selRow == 3) {
                cell33Done = true;
                cell33Open = false;
                cell33Failed = true;
                failedCount++;
            }
            // Returns to the board. Clearing hintUsed keeps the hint charge from carrying over to
            // the next cell.
            menuOpen = false;
            hintUsed = false;
            selectState = 0;
            repaint();
        }
        // Runs on both paths, so the text cannot be judged twice.
        AnswerStore.setAnswer("");

    }

    /**
     * Touch hit areas mirror the geometry in paint. On the board with the menu closed, a touch
     * picks a cell. With the menu open it picks a menu row. While a question is open it picks a
     * row of the QuestionView menu. A touch on the bottom strip is then checked for the soft keys
     * in every case.
     */
    protected final void pointerPressed(int x, int y) {
        // Medium bold font, whose height sizes the soft-key strip at the end unless the menu
        // branch replaces it.
        currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        if (selectState == 0) {
            if (!menuOpen) {

                // Columns are tested left to right. Example: W 240 and a 160-pixel board give
                // column 1 x 40..94, column 2 x 95..145 and column 3 x 147..199.
                if (x >= (this.getWidth() - boardImage.getWidth()) / 2 && x <= this.getWidth() / 2 - boardImage.getWidth() / 6) {
                    // Rows run from the board top up to H/2 - bh/6, then up to H/2 + bh/6, then up
                    // to the board bottom. For H 320 and a 160-pixel board that is y 80..133,
                    // 134..185 and 186..239.
                    if (y < this.getHeight() / 2 - boardImage.getHeight() / 6 && y >= (this.getHeight() - boardImage.getHeight()) / 2) {
                        // The selection moves even onto a judged cell. Only an Open cell starts a
                        // question.
                        selRow = 1;
                        selCol = 1;
                        if (cell11Open) {
                            selectState = 1;
                            // selectState becomes 1 before the question is loaded, which lets the
                            // timer thread start its clock and makes the next paint delegate to
                            // timerView.
                            timerView.loadQuestion(40);
                            repaint();
                        }
                    } else {
                        if (y >= this.getHeight() / 2 - boardImage.getHeight() / 6 && y < this.getHeight() / 2 + boardImage.getHeight() / 6) {
                            selCol = 1;
                            selRow = 2;
                            if (cell12Open) {
                                selectState = 1;
                                timerView.loadQuestion(40);
                                repaint();
                            }
                        } else {
                            if (y >= this.getHeight() / 2 + boardImage.getHeight() / 6 && y < (this.getHeight() + boardImage.getHeight()) / 2) {
                                selCol = 1;
                                selRow = 3;
                                if (cell13Open) {
                                    selectState = 1;
                                    timerView.loadQuestion(40);
                                    repaint();
                                }
                            }
                        }
                    }
                } else {
                    if (x < this.getWidth() / 2 + boardImage.getWidth() / 6 && x >= this.getWidth() / 2 - boardImage.getWidth() / 6) {
                        if (y < this.getHeight() / 2 - boardImage.getHeight() / 6 && y >= (this.getHeight() - boardImage.getHeight()) / 2) {
                            selCol = 2;
                            selRow = 1;
                            if (cell21Open) {
                                selectState = 1;
                                timerView.loadQuestion(40);
                                repaint();
                            }
                        } else {
                            if (y >= this.getHeight() / 2 - boardImage.getHeight() / 6 && y < this.getHeight() / 2 + boardImage.getHeight() / 6) {
                                selCol = 2;
                                selRow = 2;
                                if (cell22Open) {
                                    selectState = 1;
                                    timerView.loadQuestion(40);
                                    repaint();
                                }
                            } else {
                                if (y >= this.getHeight() / 2 + boardImage.getHeight() / 6 && y < (this.getHeight() + boardImage.getHeight()) / 2) {
                                    selCol = 2;
                                    selRow = 3;
                                    if (cell23Open) {
                                        selectState = 1;
                                        timerView.loadQuestion(40);
                                        repaint();
                                    }
                                }
                            }
                        }
                    } else {
                        if (x > this.getWidth() / 2 + boardImage.getWidth() / 6 && x < (this.getWidth() + boardImage.getWidth()) / 2) {
                            if (y < this.getHeight() / 2 - boardImage.getHeight() / 6 && y >= (this.getHeight() - boardImage.getHeight()) / 2) {
                                selCol = 3;
                                selRow = 1;
                                if (cell31Open) {
                                    selectState = 1;
                                    timerView.loadQuestion(40);
                                    repaint();
                                }
                            } else {
                                if (y >= this.getHeight() / 2 - boardImage.getHeight() / 6 && y < this.getHeight() / 2 + boardImage.getHeight() / 6) {
                                    selCol = 3;
                                    selRow = 2;
                                    if (cell32Open) {
                                        selectState = 1;
                                        timerView.loadQuestion(40);
                                        repaint();
                                    }
                                } else {
                                    if (y >= this.getHeight() / 2 + boardImage.getHeight() / 6 && y < (this.getHeight() + boardImage.getHeight()) / 2) {
                                        selCol = 3;
                                        selRow = 3;
                                        if (cell33Open) {
                                            selectState = 1;
                                            timerView.loadQuestion(40);
                                            repaint();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Menu rows use the default font, the same one paint uses to lay them out, and the
                // touch width is that of the first label plus 20.
                currentFont = Font.getDefaultFont();
                if (x >= 0 && x <= currentFont.stringWidth("Giải hình lớn") + 20) {
                    if (y >= this.getHeight() - 5 * currentFont.getHeight() - 12 + 1 && y < this.getHeight() - 4 * currentFont.getHeight() - 10 + 1) {

                        // The whole-picture row works only after at least one cell was answered
                        // right. Otherwise the touch does nothing.
                        if ((cell11Done & !cell11Failed) || (cell21Done & !cell21Failed) || (cell31Done & !cell31Failed) || (cell12Done & !cell12Failed)
                                || (cell22Done & !cell22Failed) || (cell32Done & !cell32Failed) || (cell13Done & !cell13Failed) || (cell23Done & !cell23Failed)
                                || (cell33Done & !cell33Failed)) {
                            menuOpen = false;
                            menuCursor = 1;
                            selectState = 0;
                            // MainMenu.active makes the next paint judge the text-box input as a
                            // picture answer.
                            MainMenu.active = true;
                            this.app.disManager.pushScreen(this);
                            this.app.disManager.pushScreen(MenuCanvas.guideScreen.createTextBox("Giải hình lớn"));
                        }
                    } else {
                        // Second row: closes the menu and pushes this canvas and then menuScreen
                        // on the stack.
                        if (y >= this.getHeight() - 4 * currentFont.getHeight() - 10 + 1 && y < this.getHeight() - 3 * currentFont.getHeight() - 8 + 1) {
                            menuOpen = false;
                            menuCursor = 1;
                            selectState = 0;
                            this.app.disManager.pushScreen(this);
                            this.app.disManager.pushScreen(menuScreen);
                        } else {
                            // Third row: opens ScoreSaveCanvas above this canvas. menuCursor and
                            // selectState are left unchanged.
                            if (y >= this.getHeight() - 3 * currentFont.getHeight() - 8 + 1 && y < this.getHeight() - 2 * currentFont.getHeight() - 6 + 1) {
                                menuOpen = false;
                                this.app.disManager.pushScreen(this);
                                this.app.disManager.pushScreen(new ScoreSaveCanvas(app, false, MainMenu.points));
                            } else {
                                if (y >= this.getHeight() - 2 * currentFont.getHeight() - 6 + 1 && y < this.getHeight() - currentFont.getHeight() - 4 + 1) {
                                    // This resets score and lives, then drops the level images and
                                    // menuScreen before leaving for MenuCanvas.
                                    MainMenu.points = 0;
                                    MainMenu.lives = 3;
                                    boardImage = null;
                                    tileHover = null;
                                    tileNormal = null;
                                    tileFail = null;
                                    menuScreen = null;
                                    System.gc();
                                    running = false;
                                    this.app.switchState(this, new MenuCanvas(this.app));
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // While a question is open, only the left strip is live, as wide as a label plus 10,
            // and only while the QuestionView menu is shown. Its first row uses the hint and its
            // second opens HelpScreen.
            if (x >= 0 && x <= currentFont.stringWidth("Hướng dẫn") + 10) {
                if (QuestionView.menuOpen) {
                    if (y >= this.getHeight() - 3 * currentFont.getHeight() - 10 && y < this.getHeight() - 2 * currentFont.getHeight() - 8) {
                        // The hint charge is recorded before the alert, so a right answer to this
                        // cell earns 5 instead of 10.
                        hintUsed = true;
                        System.out.println("a");
                        QuestionView.menuOpen = false;
                        Alert alert = new Alert("Gợi ý", LevelLoader.getSuggest(QuestionView.questionIndex), null, AlertType.INFO);
                        alert.setTimeout(Alert.FOREVER);
                        this.app.getDis().setCurrent(alert, this);
                    } else if (y >= this.getHeight() - 2 * currentFont.getHeight() - 8 && y < this.getHeight() - currentFont.getHeight()) {
                        QuestionView.menuOpen = false;
                        System.out.println("b");
                        this.app.disManager.pushScreen(this);
                        this.app.disManager.pushScreen(new HelpScreen(app));
                    }
                }
            }
        }
        // Soft-key strip: the bottom font height plus 10 pixels. The right area is a label's width
        // plus 10 from the right edge, and the left area is "Menu" plus 10 from the left edge.
        // Both use whatever font currentFont holds at this point.
        if (y <= this.getHeight() && y >= this.getHeight() - currentFont.getHeight() - 10) {
            if (x <= this.getWidth() && x >= this.getWidth() - currentFont.stringWidth("Chọn đáp án") - 10) {
                onRightSoftKey();
            }
            if (x >= 0 && x <= currentFont.stringWidth("Menu") + 10) {
                onLeftSoftKey();
            }
        }
    }

    /**
     * Clears the LevelCanvas fields and the shared MenuCanvas screens. The static fields of this
     * class are cleared separately by clearLevelStatics() or clears().
     */
    static void releaseStatics() {
        LevelCanvas.questionImage = null;
        LevelCanvas.normalButtonImage = null;
        LevelCanvas.hoverButtonImage = null;
        LevelCanvas.failButtonImage = null;
        LevelCanvas.allowImage = null;
        LevelCanvas.answerA = null;
        LevelCanvas.answerB = null;
        LevelCanvas.random = null;
        LevelCanvas.questionData = null;
        LevelCanvas.font = null;
        LevelCanvas.hudPanel = null;
        LevelCanvas.questionScreen = null;
        LevelCanvas.gameThread = null;
        MenuCanvas.gameState = null;
        MenuCanvas.resultScreen = null;
        MenuCanvas.guideScreen = null;
        System.gc();
    }

    /**
     * Left soft key. When the level is won it leaves for MainMenu with menuMode 2. Otherwise it
     * toggles the QuestionView menu or the board menu. The won branch does not return, so the
     * checks below still run afterwards.
     */
    private void onLeftSoftKey() {
        // On the won screen this releases the level and shared statics and switches to MainMenu.
        // The checks below then still run against this instance's state.
        if (gameWon) {
            clearLevelStatics();
            MenuCanvas.gameState = null;
            MenuCanvas.resultScreen = null;
            MenuCanvas.guideScreen = null;
            releaseStatics();
            System.gc();
            MainMenu.menuMode = 2;
            this.app.switchState(this, new MainMenu(this.app));
            System.out.println("softKeyLeftFunction : 1");
        }

        // With a question open and its menu shown, the focused button (1 hint, 2 help) acts first,
        // and then the menu is toggled. Example: a closed menu opens with focus 1, and a second
        // press shows the hint and closes it. Opening the menu hides the answer panel.
        if (selectState == 1) {
            if (QuestionView.menuOpen) {
                if (QuestionView.focusedButton == 1) {
                    this.hintUsed = true;
                    Alert alert = new Alert("Gợi ý", LevelLoader.getSuggest(QuestionView.questionIndex), null, AlertType.INFO);
                    alert.setTimeout(Alert.FOREVER);
                    this.app.getDis().setCurrent(alert, this);
                } else if (QuestionView.focusedButton == 2) {
                    this.app.disManager.pushScreen(this);
                    this.app.disManager.pushScreen(new HelpScreen(app));
                }
            }
            QuestionView.menuOpen = !QuestionView.menuOpen;
            if (QuestionView.menuOpen) {
                QuestionView.answerPanelOpen = false;
            }
            QuestionView.focusedButton = 1;
            this.repaint();
        } else {
            // On the board this key only opens or closes the four-row menu, starting at the top
            // row.
            menuOpen = !menuOpen;
            menuCursor = 1;
            repaint();
        }
    }

    /**
     * Right soft key. When won, it goes to MainMenu if MainMenu.unlockedLevel is already 2. Otherwise
     * it sets unlockedLevel to 2, unlocks the bonus and opens ActivationCanvas, and returns.
     */
    private void onRightSoftKey() {
        // On the won screen each press leaves the level. The return keeps the board logic below
        // from running.
        if (gameWon) {
            if (MainMenu.unlockedLevel == 2) {
                releaseStatics();
                this.app.switchState(this, new MainMenu(this.app));
                System.out.println("softKeyRightFunction : 1");
            } else {
                MainMenu.unlockedLevel = 2;
                MainMenu.touched = true;
                this.app.switchState(this, new ActivationCanvas(this.app, 2));
                System.out.println("Level 3 : o day 1");
            }
            return;
        }

        // With a question open, this key pushes an empty text box for the answer, or it closes the
        // QuestionView menu if that is shown.
        if (selectState == 1) {
            if (!QuestionView.menuOpen) {
                this.app.disManager.pushScreen(this);
                this.app.disManager.pushScreen(MenuCanvas.guideScreen.createTextBox(""));
            } else {
                QuestionView.menuOpen = false;
            }
        } else {

            if (!menuOpen) {
                // Opens the selected cell when it is still Open. Done cells are never Open, so
                // this cannot fire in the same press as the all-done check below.
                if (((selRow == 1 & selCol == 1) && cell11Open) || ((selCol == 2 & selRow == 1) && cell21Open) || ((selCol == 3 & selRow == 1) && cell31Open)
                        || ((selCol == 1 & selRow == 2) && cell12Open) || ((selCol == 2 & selRow == 2) && cell22Open) || ((selCol == 3 & selRow == 2) && cell32Open)
                        || ((selCol == 1 & selRow == 3) && cell13Open) || ((selCol == 2 & selRow == 3) && cell23Open) || ((selCol == 3 & selRow == 3) && cell33Open)) {
                    selectState = 1;
                    timerView.loadQuestion(40);
                    repaint();
                }
                // When every cell has been judged, the key leaves the level, matching the changed
                // label that paint draws in this state.
                if (cell11Done && cell21Done && cell31Done && cell12Done
                        && cell22Done && cell32Done && cell13Done
                        && cell23Done && cell33Done && !menuOpen) {
                    if (MainMenu.unlockedLevel == 2) {
                        releaseStatics();
                        running = false;
                        this.app.switchState(this, new MainMenu(this.app));
                        System.out.println("Level 3 : o day 2");
                    } else {
                        MainMenu.unlockedLevel = 2;
                        MainMenu.touched = true;
                        running = false;
                        this.app.switchState(this, new ActivationCanvas(this.app, 2));
                        System.out.println("Level 3 : o day 3");
                    }
                }
            } else {
                // menuCursor 1..4 matches the four menu rows drawn in paint, top to bottom.
                if (menuCursor == 2) {
                    menuOpen = false;
                    menuCursor = 1;
                    selectState = 0;
                    this.app.disManager.pushScreen(this);
                    this.app.disManager.pushScreen(menuScreen);
                } else {
                    if (menuCursor == 1) {
                        if ((cell11Done & !cell11Failed) || (cell21Done & !cell21Failed) || (cell31Done & !cell31Failed) || (cell12Done & !cell12Failed)
                                || (cell22Done & !cell22Failed) || (cell32Done & !cell32Failed) || (cell13Done & !cell13Failed) || (cell23Done & !cell23Failed)
                                || (cell33Done & !cell33Failed)) {
                            menuOpen = false;
                            menuCursor = 1;
                            selectState = 0;
                            MainMenu.active = true;
                            this.app.disManager.pushScreen(this);
                            this.app.disManager.pushScreen(MenuCanvas.guideScreen.createTextBox("Giải hình lớn"));
                        }
                    } else {
                        if (menuCursor == 3) {
                            menuOpen = false;
                            // Sets the same MainMenu.initState value as the constructor before
                            // pushing the score screen.
                            MainMenu.initState = 3;
                            this.app.disManager.pushScreen(this);
                            this.app.disManager.pushScreen(new ScoreSaveCanvas(app, false, MainMenu.points));
                        } else {
                            // This path clears all statics and goes to MainMenu with menuMode 2.
                            // The touch version of this row goes to MenuCanvas instead.
                            if (menuCursor == 4) {
                                MainMenu.points = 0;
                                MainMenu.lives = 3;
                                clearLevelStatics();
                                releaseStatics();
                                MainMenu.menuMode = 2;
                                running = false;
                                this.app.switchState(this, new MainMenu(this.app));
                            }
                        }
                    }
                }
            }
        }

    }

    protected final void keyPressed(int n) {
        // Raw key codes are mapped by KeyCodeMapper, and each case below lists two mapped values
        // that share one handler.
        this.keyCode = KeyCodeMapper.getInstance().mapKeyCode(n);

        switch (this.keyCode) {
            case -202:
            case 203: {
                onRightSoftKey();
                break;
            }
            case -201:
            case 201: {
                onLeftSoftKey();
                break;
            }
            // The select key. On the won screen it clears the statics and the display stack and
            // moves on. Otherwise it handles the question menu, the board menu or opening the
            // selected cell, in that order.
            case 205:
            case 225: {
                // The won screen clears the statics and the screen history, then sets the next
                // screen directly instead of using switchState. The unlock flags are set only when
                // MainMenu.unlockedLevel is not already 2.
                if (gameWon) {
                    if (MainMenu.unlockedLevel == 2) {
                        clearLevelStatics();
                        releaseStatics();
                        this.app.disManager.clearHistory();
                        this.app.getDis().setCurrent(new MainMenu(this.app));
                    } else {
                        clearLevelStatics();
                        releaseStatics();
                        MainMenu.unlockedLevel = 2;
                        MainMenu.touched = true;
                        this.app.disManager.clearHistory();
                        this.app.getDis().setCurrent(new ActivationCanvas(this.app, 2));
                    }
                    break;
                }
                if (this.selectState == 1) {
                    // Unlike onLeftSoftKey, this closes the QuestionView menu before acting on the
                    // focused button, so the menu is hidden when the hint alert or HelpScreen
                    // returns.
                    if (QuestionView.menuOpen) {
                        QuestionView.menuOpen = false;
                        if (QuestionView.focusedButton == 1) {
                            this.hintUsed = true;
                            Alert alert = new Alert("Gợi ý", LevelLoader.getSuggest(QuestionView.questionIndex),
                                    null, AlertType.INFO);
                            alert.setTimeout(Alert.FOREVER);
                            this.app.getDis().setCurrent(alert, this);
                            break;
                        }
                        if (QuestionView.focusedButton == 2) {
                            this.app.disManager.pushScreen(this);
                            this.app.disManager.pushScreen(new HelpScreen(app));
                            break;
                        }
                        break;
                    } else {
                        this.app.disManager.pushScreen(this);
                        this.app.disManager.pushScreen(MenuCanvas.guideScreen.createTextBox(""));
                        break;
                    }
                } else if (menuOpen) {
                    // Same menu actions as the right soft key, except that the fourth row switches
                    // to MenuCanvas rather than MainMenu.
                    if (menuCursor == 2) {
                        menuOpen = false;
                        menuCursor = 1;
                        selectState = 0;
                        this.app.disManager.pushScreen(this);
                        this.app.disManager.pushScreen(menuScreen);
                    } else if (menuCursor == 1) {
                        if ((cell11Done & !cell11Failed) || (cell21Done & !cell21Failed) || (cell31Done & !cell31Failed) || (cell12Done & !cell12Failed)
                                || (cell22Done & !cell22Failed) || (cell32Done & !cell32Failed) || (cell13Done & !cell13Failed) || (cell23Done & !cell23Failed) || (cell33Done & !cell33Failed)) {
                            menuOpen = false;
                            menuCursor = 1;
                            selectState = 0;
                            MainMenu.active = true;
                            this.app.disManager.pushScreen(this);
                            this.app.disManager.pushScreen(MenuCanvas.guideScreen.createTextBox("Giải hình lớn"));
                        }
                    } else if (menuCursor == 3) {
                        menuOpen = false;
                        this.app.disManager.pushScreen(this);
                        this.app.disManager.pushScreen(new ScoreSaveCanvas(app, false, MainMenu.points));
                        break;
                    } else if (menuCursor == 4) {
                        MainMenu.points = 0;
                        MainMenu.lives = 3;
                        clearLevelStatics();
                        releaseStatics();
                        running = false;
                        this.app.switchState(this, new MenuCanvas(this.app));
                    }
                } else if (((selRow == 1 & selCol == 1) && cell11Open) || ((selCol == 2 & selRow == 1) && cell21Open) || ((selCol == 3 & selRow == 1) && cell31Open)
                        || ((selCol == 1 & selRow == 2) && cell12Open) || ((selCol == 2 & selRow == 2) && cell22Open) || ((selCol == 3 & selRow == 2) && cell32Open)
                        || ((selCol == 1 & selRow == 3) && cell13Open) || ((selCol == 2 & selRow == 3) && cell23Open) || ((selCol == 3 & selRow == 3) && cell33Open)) {
                    this.selectState = 1;
                    timerView.loadQuestion(40);
                    repaint();
                }
                break;
            }
            case 204:
            case 223: {
                repaint();
                // The column moves only on the board with the menu closed and stops at 1, so it
                // never leaves the 1..3 range.
                if (selCol > 1 && !menuOpen && selectState == 0) {
                    selCol--;
                    repaint();
                }
                break;
            }
            case 206:
            case 224: {
                repaint();
                // Stops at column 3, with the same conditions as moving left.
                if (selCol < 3 && !menuOpen && selectState == 0) {
                    selCol++;
                    repaint();
                }
                break;
            }
            case 202:
            case 221: {
                // On the board, menuCursor wraps 1 to 4 even while the menu is closed. That value
                // does not carry over, because opening the menu resets it to 1. The row then moves
                // up only when the menu is closed and the row is above 1.
                if (this.selectState == 0) {
                    --this.menuCursor;
                    if (this.menuCursor == 0) {
                        this.menuCursor = 4;
                    }
                    this.repaint();
                    if (this.selRow <= 1 || this.menuOpen) {
                        break;
                    }
                    --this.selRow;
                } else {
                    // With a question open, the QuestionView menu focus wraps between 1 and 2.
                    // Otherwise the view scrolls by 5 pixels until yOffset reaches the title
                    // height plus 4 minus topGap.
                    if (QuestionView.menuOpen) {
                        --QuestionView.focusedButton;
                        if (QuestionView.focusedButton == 0) {
                            QuestionView.focusedButton = 2;
                        }
                        this.repaint();
                        break;
                    }
                    if (QuestionView.yOffset == 0 || QuestionView.yOffset >= QuestionView.titleFont.getHeight() + 4 - QuestionView.topGap) {
                        break;
                    }
                    QuestionView.adjustEnabled = false;
                    QuestionView.yOffset += 5;
                    // 0 means no scrolling and blocks both directions, so a step that lands
                    // exactly on 0 is moved to 1. Example: yOffset -5 plus 5 gives 0 and is stored
                    // as 1.
                    if (QuestionView.yOffset == 0) {
                        QuestionView.yOffset = 1;
                    }
                }
                this.repaint();
                break;
            }
            case 208:
            case 222: {
                if (this.selectState == 0) {
                    // Down wraps menuCursor from 4 to 1 and moves the row down only while it is
                    // below 3 and the menu is closed.
                    ++this.menuCursor;
                    if (this.menuCursor == 5) {
                        this.menuCursor = 1;
                    }
                    this.repaint();
                    if (this.selRow >= 3 || this.menuOpen) {
                        break;
                    }
                    ++this.selRow;
                } else {
                    if (QuestionView.menuOpen) {
                        ++QuestionView.focusedButton;
                        if (QuestionView.focusedButton == 3) {
                            QuestionView.focusedButton = 1;
                        }
                        this.repaint();
                        break;
                    }
                    // Scrolling down stops once yOffset is 0. A step that lands on 0 is moved to 1
                    // as in the up case.
                    if (QuestionView.yOffset == 0) {
                        break;
                    }
                    QuestionView.adjustEnabled = false;
                    QuestionView.yOffset -= 5;
                    if (QuestionView.yOffset == 0) {
                        QuestionView.yOffset = 1;
                    }
                }
                this.repaint();
                break;
            }
            default:
                break;
        }
        // Runs after every key, whichever case handled it.
        System.gc();
    }

    /**
     * Called by the static initializer once the class is registered. Its body is empty.
     */
    public static void cinitclone() {
    }

    /**
     * Nulls the same static fields as clearLevelStatics but does not request garbage collection.
     */
    public static void clears() {
        boardImage = null;
        tileNormal = null;
        tileHover = null;
        tileFail = null;
        backBuffer = null;
        lifeIcon = null;
        answerA = null;
        answerB = null;
        random = null;
        resources = null;
        currentFont = null;
        timerView = null;
        menuScreen = null;
    }
}
