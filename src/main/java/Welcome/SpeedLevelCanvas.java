/*
 * Runs a timed tile round: a randomly picked board picture sits under a 2x3 grid of covers, and
 * each cover opens a question that must be answered before the countdown in MenuCanvas.secondsLeft
 * runs out. Key and pointer handlers move the selection, open questions through hintPanel and push
 * text-entry, hint, help and score screens. paint judges the text AnswerStore holds, either
 * against the open question (through checkAnswer) or against the two big-picture answers. A thread
 * started last by the constructor ticks the countdown while phase is 1 and loses the selected tile
 * on timeout, sharing the tile and phase fields with the UI callbacks.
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

// Màn tăng tốc, có thời gian đếm ngược
public final class SpeedLevelCanvas extends Canvas implements Runnable
{
    /**
     * Picture behind the grid. Its width and height fix the tile size and every grid coordinate
     * used in paint and pointerPressed.
     */
    private static Image boardImage;
    /**
     * Cover drawn over each tile whose solved flag is false. It is scaled to half the board width
     * by a third of the board height, so six of them tile the board.
     */
    private static Image normalTile;
    /**
     * Cover drawn over the selected tile while it is unsolved, on top of normalTile.
     */
    private static Image hoverTile;
    /**
     * Mark drawn over a lost tile. It is drawn after normalTile, so it shows above any cover.
     */
    private static Image failTile;
    private static Image backBuffer;
    /**
     * Icon drawn once per remaining life below the board. If loading fails in the constructor it
     * stays null.
     */
    private static Image lifeImage;
    
    /**
     * Selected tile: column 1..2 and row 1..3. The arrow keys keep both inside these ranges, and
     * every tile test in the class checks the pair together.
     */
    private int selectedCol = 1;
    private int selectedRow = 1;
    private Start midlet;
    
    /**
     * Highlighted popup entry, numbered 1..4 from the top: 'Giải hình lớn', 'Gợi ý', 'Lưu điểm',
     * 'Thoát'. The up and down keys cycle it with wraparound in phase 0 even while the popup is
     * closed, and toggleMenu resets it to 1.
     */
    private int menuIndex = 1;
    private boolean menuOpen = false;
    /**
     * Set when the suggestion alert is shown during a question. checkAnswer reads it to choose
     * between 5 and 10 points.
     */
    private boolean hintUsed;
    
    // 2x3 grid states
    private boolean solved11 = false;
    /**
     * Flags are named column then row, so solved21 is column 2, row 1. A tile becomes solved when
     * its question ends either way, won or lost. From then on its cover is not drawn, and it
     * counts toward the all-solved test that turns 'Chọn' into 'Bỏ qua'.
     */
    private boolean solved21 = false;
    private boolean solved12 = false;
    private boolean solved22 = false;
    private boolean solved13 = false;
    private boolean solved23 = false;
    
    /**
     * Set only when a tile is lost, by a wrong answer in checkAnswer or by the timeout in run.
     * paint lays failTile over the tile. The big-picture guess needs at least one tile that is
     * solved but not failed.
     */
    private boolean failed11 = false;
    private boolean failed21 = false;
    private boolean failed12 = false;
    private boolean failed22 = false;
    private boolean failed13 = false;
    private boolean failed23 = false;
    
    /**
     * Cleared as soon as a tile's question ends. Only a tile whose flag is still set can open a
     * question from the grid, by key or by tap.
     */
    private boolean open11 = true;
    private boolean open21 = true;
    private boolean open12 = true;
    private boolean open22 = true;
    private boolean open13 = true;
    private boolean open23 = true;
    
    /**
     * Either string, compared ignoring case, solves the big image. Both are read at entry
     * levelIndex + 6.
     */
    private static String correctAnswerA;
    private static String correctAnswerB;
    
    /**
     * Used once, in the constructor, to pick levelIndex.
     */
    private static Random random;
    /**
     * Set by a correct big-picture answer. From then on paint stops drawing the grid and keeps the
     * congratulation screen in backBuffer, and the confirm, menu and fire keys leave the level.
     */
    private boolean levelWon = false;
    /**
     * Loop condition of run. It is set false before each switchState call and on game over, so the
     * countdown thread ends. It is volatile because the UI thread writes it while the thread reads
     * it.
     */
    private volatile boolean running = true;
    /**
     * Kept static so confirmAction and the fire key can hand it to Level3Canvas after a win or
     * after every tile is solved.
     */
    private static LevelLoader resources;
    /**
     * Counts lost tiles only. Reaching 6 means every tile in the grid was lost, and paint then
     * ends the game.
     */
    private int flipCount;
    
    /**
     * Last code returned by KeyCodeMapper, stored on each key press.
     */
    private int keyCode;
    
    /**
     * Reassigned in paint and pointerPressed. It is medium bold for the soft-key bar and the
     * default font for the popup. The pointer hit tests use whichever font was assigned last in
     * that call.
     */
    private static Font menuFont;
    private volatile int phase; // 0: grid, 1: question panel
    /**
     * Draws the question view while phase is 1. Each tile that opens calls its loadQuestion(50)
     * first.
     */
    private static QuestionView hintPanel;
    /**
     * Screen pushed by the 'Gợi ý' popup entry, built once in the constructor.
     */
    private static HintImageCanvas menuScreen;
    
    static 
    {
        // Runs once when the class loads: registers with Static under 6, then calls the empty
        // cinitclone.
        Static.regClass(6);
        cinitclone();
    }

    /**
     * Drops every static image, both answers, the Random, both panels and the font, then asks the
     * VM to collect. It leaves resources set, so the fire key can still pass resources to
     * Level3Canvas right after calling it.
     */
    static void clearImages()
    {
        boardImage = null;
        normalTile = null;
        hoverTile = null;
        failTile = null;
        backBuffer = null;
        lifeImage = null;
        correctAnswerA = null;
        correctAnswerB = null;
        random = null;
        hintPanel = null;
        menuScreen = null;
        menuFont = null;
        // The gc call comes after all fields are nulled, so the dropped images can be reclaimed in
        // this pass.
        Runtime.getRuntime().gc();
    }
    
    /**
     * Builds the level in a fixed order: pick the level index, create the panels, load the board
     * and answers, fit the board to the screen, cut the covers to a sixth of its area, and start
     * the countdown thread last, once every field it reads has been set.
     */
    public SpeedLevelCanvas(Start midlet, LevelLoader resources)
    {
        super();
        // Set before getWidth and getHeight are read below, so the back buffer and the board fit
        // use the full-screen size.
        setFullScreenMode(true);

        SpeedLevelCanvas.resources = resources;
        // The countdown starts at 10 seconds. run lowers this shared static once per second while
        // a question is open.
        MenuCanvas.secondsLeft = 10;
        this.midlet = midlet;
        // The same value the 'Lưu điểm' entry writes before pushing ScoreSaveCanvas.
        MainMenu.initState = 2;
        System.out.println("Level 2 running : tang toc");
        phase = 0;


        try
        {
            // A failed load is only logged. lifeImage then stays null and construction goes on.
            lifeImage = Image.createImage("/imgs/allow.png");
        }
        catch (IOException e)
        {
            System.out.println("Level 2 : create image");
        }
        
        // This is the full-screen off-screen buffer that paint draws into before copying it in one
        // call.
        backBuffer = Image.createImage(getWidth(), getHeight());
        // nextInt() >>> 6 is never negative, so the remainder is 0..7 and rnd is 12..19. A raw
        // value of 1000 gives 1000 >>> 6 = 15, then 15 % 8 = 7, so rnd = 19.
        int rnd = ((random = new Random()).nextInt() >>> 6) % 8 + 12;
        
        if (rnd < 0)
        {
            rnd = -rnd;
        }
        // Stored before the + 6 below, so MenuCanvas.levelIndex holds 12..19 while the loads use
        // 18..25.
        MenuCanvas.levelIndex = rnd;
        // The board image, both answers and the suggestion are all read at levelIndex + 6.
        rnd += 6;

        // Built from this canvas and resources. paint delegates the whole frame to it in phase 1.
        hintPanel = new QuestionView(this, resources);
        menuScreen = new HintImageCanvas(midlet, LevelLoader.getSuggest(rnd));
        
        boardImage = ImageLoader.loadImage(rnd);
        correctAnswerA = LevelLoader.getResultSign(rnd);
        correctAnswerB = LevelLoader.getResultText(rnd);
        
        // Only a board taller than half the screen is rescaled, with half the screen height passed
        // as both target sizes. On a 320-pixel-high screen, a board 200 pixels high exceeds 160
        // and goes to scaleImage with 160, 160. A board 150 pixels high is kept as loaded.
        if (boardImage.getHeight() > getHeight() / 2)
        {
            boardImage = SmsSender.scaleImage(boardImage, getHeight() / 2, getHeight() / 2);
        }
        
        // Integer division. A board 161 wide and 160 high gives covers 80 by 53, so the six covers
        // can fall a pixel or two short of the board's right and bottom edges.
        int tileWidth = boardImage.getWidth() / 2;
        int tileHeight = boardImage.getHeight() / 3;

        try
        {
            // All three covers share one size, so paint can place any of them at the same tile
            // corner. A failure here is only logged, and any cover not yet created stays null.
            normalTile = SmsSender.scaleImage(Image.createImage("/imgs/q_nomal.png"), tileWidth, tileHeight);
            hoverTile = SmsSender.scaleImage(Image.createImage("/imgs/q_hover.png"), tileWidth, tileHeight);
            failTile = SmsSender.scaleImage(Image.createImage("/imgs/q_fail.png"), tileWidth, tileHeight);
        }
        catch (Exception e)
        {
            System.out.println("DrwImage : createScaledImage");
        }
        
        // Collects whatever the loading and scaling left behind before the thread starts.
        Runtime.getRuntime().gc();
        (new Thread(this)).start();
    }
    
    
    /**
     * Judges pending answers, handles the all-lost case and redraws backBuffer, then copies it to
     * the screen. The checks run in order: a finished tile answer, a big-picture answer, all six
     * tiles lost, a tile answer flagged by MainMenu.visible, and finally the normal draw. Every
     * path but the first ends with the copy, so a path that does not redraw shows the previous
     * frame again.
     */
    protected final void paint(Graphics graphics)
    {
            Font answerFont;
            Graphics g;
            int w;
            int h;
            String answer;

        // MainMenu.finished routes straight to checkAnswer and returns without copying backBuffer.
        // The repaint inside checkAnswer brings the next frame.
        if (MainMenu.finished) 
        {
            checkAnswer();
            return;
        }
    
        // A big-image answer is judged only while MainMenu.active is set. The 'Giải hình lớn' menu
        // entry sets it before opening the text box.
        if (!AnswerStore.getAnswer().equals("") && MainMenu.active) 
        {
            w = getWidth();
            h = getHeight();
            answer = AnswerStore.getAnswer();
            
            if (answer.equalsIgnoreCase(correctAnswerA) || answer.equalsIgnoreCase(correctAnswerB)) 
            {
                // running false ends the countdown thread, and levelWon stops later paints from
                // drawing the grid over this screen.
                levelWon = true;
                running = false;
                // A solved big picture adds a flat 20 points on top of the tile points already
                // earned.
                MainMenu.points += 20;
                AnswerStore.setAnswer("");
                
                Alert alert;
                (alert = new Alert("Chúc mừng !", "Bạn đã vượt qua màn Tăng tốc", null, AlertType.INFO))
                            .setTimeout(1000);
                        // Shown with no next screen, so when the 1-second alert ends the display
                        // goes back to the screen that was current before it.
                        midlet.getDis().setCurrent(alert);
                
                // The right label matches the zone that calls confirmAction, which leads to
                // Level3Canvas after a win. The left label matches toggleMenu, which leads to
                // MenuCanvas.
                g = backBuffer.getGraphics();
                answerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                g.setFont(answerFont);
                
                    // Black background, a yellow body inset 5 pixels from the edges, and an orange
                    // soft-key bar one font height plus 2 high along the bottom, topped by a white
                    // line.
                    g.setColor(0);
                    g.fillRect(0, 0, w, h);
                    g.setColor(0xEAEE0A);
                    g.fillRect(5, 5, w - 10, h - answerFont.getHeight() - 12);
                    g.setColor(0xDD6F00);
                    g.fillRect(0, h - answerFont.getHeight() - 2, w, answerFont.getHeight() + 2);
                    g.setColor(0xFFFFFF);
                    g.drawLine(0, h - answerFont.getHeight() - 2, w, h - answerFont.getHeight() - 2);
                    g.drawString("Tiếp tục", w - 1, h - 1, Graphics.BOTTOM | Graphics.RIGHT);
                    g.drawString("Thoát", 1, h - 1, Graphics.BOTTOM | Graphics.LEFT);
                    g.setColor(0);
                    // w and h become text anchors: the horizontal centre and a top margin of 10
                    // for the title.
                    w /= 2;
                    h = 10;
                    g.drawString("Congratulation !", w, h, Graphics.HCENTER | Graphics.TOP);
                    // The board sits 5 pixels below the title line. The score sits 5 pixels below
                    // the board, at 20 + font height + board height.
                    h = 15 + answerFont.getHeight();
                    g.drawImage(boardImage, w, h, Graphics.HCENTER | Graphics.TOP);
                    g.setColor(255, 0, 0);
                    g.drawString("Điểm số của bạn " + String.valueOf(MainMenu.points), w, 20 + answerFont.getHeight() + boardImage.getHeight(), Graphics.HCENTER | Graphics.TOP);
                
                
            } else {
                Alert wrongAnswer;
                wrongAnswer = new Alert("", "Chưa chính xác", null, AlertType.INFO);
                wrongAnswer.setTimeout(1000);
                // setCurrent(alert, this) brings this canvas back when the 1-second alert ends.
                midlet.getDis().setCurrent(wrongAnswer, this);
                
                // MainMenu.lives is the life count that paint draws. Each wrong big-image answer
                // costs one life, and reaching 0 ends the game.
                MainMenu.lives--;
                AnswerStore.setAnswer("");
    
                // Losing the last life stops the countdown and chains the game-over alert to
                // ScoreSaveCanvas with the current score. This paint still runs to the end below.
                if (MainMenu.lives == 0) 
                {
                    running = false;
                    wrongAnswer = new Alert("Game Over", "Bạn đã thua !", null, AlertType.INFO);
                    // Alert.FOREVER makes the alert wait for the player before
                    // ScoreSaveCanvas is shown.
                    wrongAnswer.setTimeout(Alert.FOREVER);
                    midlet.getDis().setCurrent(wrongAnswer,
                            new ScoreSaveCanvas(midlet, true, MainMenu.points));
                }
            }
    
            // Cleared after both outcomes, so a new big-picture guess has to come through the
            // popup entry again.
            MainMenu.active = false;
        }
    
        if (!levelWon) 
        {
            // When the sixth tile is lost, the board and covers are dropped. A game-over alert
            // that waits for the player then leads to ScoreSaveCanvas with the score. The copy at
            // the end shows the last frame drawn.
            if (flipCount == 6) 
            {
                running = false;
                boardImage = null;
                hoverTile = null;
                normalTile = null;
                failTile = null;
                Runtime.getRuntime().gc();
                
                Alert wrongAnswer;
                (wrongAnswer = new Alert("Game Over", "Bạn đã thua !", null, AlertType.INFO))
                                .setTimeout(Alert.FOREVER);
                            midlet.getDis().setCurrent(wrongAnswer, new ScoreSaveCanvas(midlet, true, MainMenu.points));
                
            } else if (MainMenu.visible) 
            {
                // A tile answer flagged by MainMenu.visible is judged here. The copy at the end
                // then shows the previous frame until the repaint from checkAnswer arrives.
                checkAnswer();
            } else {
    
                // Draw back buffer
    
                g = backBuffer.getGraphics();
                // The background is filled on every redraw, so nothing from an earlier frame
                // survives in backBuffer.
                g.setColor(0xF0DFB6);
                g.fillRect(0, 0, getWidth(), getHeight());
                
                // Phase 1 hands the frame to hintPanel after the background fill. The header,
                // grid, lives and soft-key bar are drawn only in phase 0.
                if (phase == 0) 
                {
                    // Grid view
                    g.setColor(0xF8EFDB);
                    // Two label boxes sit above the board, each half its width less 3 pixels and a
                    // large-font height plus 10 high. 'BÀI 3' is centred over the left one and the
                    // score over the right. Their top is 25 pixels plus one font height above the
                    // board.
                    answerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                    g.setFont(answerFont);
                    g.fillRoundRect((getWidth() - boardImage.getWidth()) / 2,
                            (getHeight() - boardImage.getHeight()) / 2 - 25 - answerFont.getHeight(), boardImage.getWidth() / 2 - 3,
                            answerFont.getHeight() + 10, 5, 5);
                    g.fillRoundRect(getWidth() / 2 + 3, (getHeight() - boardImage.getHeight()) / 2 - 25 - answerFont.getHeight(),
                            boardImage.getWidth() / 2 - 3, answerFont.getHeight() + 10, 5, 5);
                    
                    g.setColor(0);
                    g.drawString("BÀI 3", getWidth() / 2 - boardImage.getWidth() / 4,
                            (getHeight() - boardImage.getHeight()) / 2 - 22, Graphics.HCENTER | Graphics.BASELINE);
                    g.drawString(String.valueOf(MainMenu.points), getWidth() / 2 + boardImage.getWidth() / 4,
                            (getHeight() - boardImage.getHeight()) / 2 - 22, Graphics.HCENTER | Graphics.BASELINE);
                    g.setColor(0xF6BD35);
                    // Gold frame extending 10 pixels past the board on every side. It is drawn
                    // before the board, so it shows only as a border.
                    g.fillRoundRect((getWidth() - boardImage.getWidth()) / 2 - 10, (getHeight() - boardImage.getHeight()) / 2 - 10,
                            boardImage.getWidth() + 20, boardImage.getHeight() + 20, 5, 5);
                    g.setColor(0xB0711F);
    
                    menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                    g.setFont(menuFont);
                    // Bottom bar one medium-font height plus 4 high. Its left label calls
                    // toggleMenu and its right label calls confirmAction, matching the tap zones
                    // in pointerPressed.
                    g.fillRect(0, getHeight() - menuFont.getHeight() - 4, getWidth(), menuFont.getHeight() + 4);
                    g.setColor(0xFFFFFF);
                    g.drawLine(0, getHeight() - menuFont.getHeight() - 4, getWidth(), getHeight() - menuFont.getHeight() - 4);
                    g.drawString("Menu", 1, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
    
                    // 'Bỏ qua' replaces 'Chọn' once every tile is solved, won or lost, because
                    // confirmAction then leaves for Level3Canvas instead of opening a question.
                    if (solved11 && solved21 && solved12 && solved22 && solved13 && solved23 && !menuOpen) 
                    {
                        g.drawString("Bỏ qua", getWidth() - 1, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
                    } else 
                    {
                        g.drawString("Chọn", getWidth() - 1, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
                    }
    
                    // One icon per life, 11 pixels below the board: left, centre and right for 3;
                    // left and centre for 2; left alone for 1. Any other count draws no icon.
                    if (MainMenu.lives == 3) 
                    {
                        g.drawImage(lifeImage, getWidth() / 2, (getHeight() + boardImage.getHeight()) / 2 + 11, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(lifeImage, getWidth() / 2 - lifeImage.getWidth() - 2,
                                (getHeight() + boardImage.getHeight()) / 2 + 11, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(lifeImage, getWidth() / 2 + lifeImage.getWidth() + 2,
                                (getHeight() + boardImage.getHeight()) / 2 + 11, Graphics.TOP | Graphics.HCENTER);
                    } else if (MainMenu.lives == 2) 
                    {
                        g.drawImage(lifeImage, getWidth() / 2, (getHeight() + boardImage.getHeight()) / 2 + 11, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(lifeImage, getWidth() / 2 - lifeImage.getWidth() - 2,
                                (getHeight() + boardImage.getHeight()) / 2 + 11, Graphics.TOP | Graphics.HCENTER);
                    } else if (MainMenu.lives == 1) 
                    {
                        g.drawImage(lifeImage, getWidth() / 2 - lifeImage.getWidth() - 2,
                                (getHeight() + boardImage.getHeight()) / 2 + 11, Graphics.TOP | Graphics.HCENTER);
                    }
    
                    // The board is drawn centred first, so each cover below lands on it. Tile
                    // corners are at x = (W - bw) / 2 or W / 2, and at y = (H - bh) / 2, H / 2 -
                    // bh / 6 or H / 2 + bh / 6. With H = 320 and bh = 160, the rows start at 80,
                    // 134 and 186.
                    g.drawImage(boardImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    
                    // --- Grid tiles ---
                    if (!solved11) 
                    {
                        // Every tile follows the same order: the cover while unsolved, the fail
                        // mark when lost, then, for the selected tile only, the hover cover while
                        // unsolved and a red outline inset by one pixel.
                        g.drawImage(normalTile, (getWidth() - boardImage.getWidth()) / 2,
                                (getHeight() - boardImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    }
                    if (failed11) 
                    {
                        g.drawImage(failTile, (getWidth() - boardImage.getWidth()) / 2,
                                (getHeight() - boardImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    }
                    g.setColor(0xDDB19C);
                    if (selectedCol == 1 && selectedRow == 1) 
                    {
                        if (!solved11) 
                        {
                            g.drawImage(hoverTile, (getWidth() - boardImage.getWidth()) / 2,
                                    (getHeight() - boardImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                        }
                        g.setColor(0xED3838);
                        g.drawRect((getWidth() - boardImage.getWidth()) / 2 + 1, (getHeight() - boardImage.getHeight()) / 2 + 1,
                                boardImage.getWidth() / 2 - 2, boardImage.getHeight() / 3 - 2);
                        g.setColor(0xD17B53);
                    }
                    
                    if (!solved21) 
                    {
                        // Column 2 starts at the screen centre, which is the board's vertical
                        // midline.
                        g.drawImage(normalTile, getWidth() / 2, (getHeight() - boardImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    }
                    if (failed21) 
                    {
                        g.drawImage(failTile, getWidth() / 2, (getHeight() - boardImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    }
                    g.setColor(0xDDB19C);
                    if (selectedCol == 2 && selectedRow == 1) 
                    {
                        if (!solved21) 
                        {
                            g.drawImage(hoverTile, getWidth() / 2, (getHeight() - boardImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                        }
                        g.setColor(0xED3838);
                        g.drawRect(getWidth() / 2 + 1, (getHeight() - boardImage.getHeight()) / 2 + 1,
                                boardImage.getWidth() / 2 - 2, boardImage.getHeight() / 3 - 2);
                        g.setColor(0xD17B53);
                    }
    
                    if (!solved12) 
                    {
                        // Row 2 starts a sixth of the board height above the screen centre, so the
                        // middle row straddles the centre line.
                        g.drawImage(normalTile, (getWidth() - boardImage.getWidth()) / 2,
                                getHeight() / 2 - boardImage.getHeight() / 6, Graphics.TOP | Graphics.LEFT);
                    }
                    if (failed12) 
                    {
                        g.drawImage(failTile, (getWidth() - boardImage.getWidth()) / 2,
                                getHeight() / 2 - boardImage.getHeight() / 6, Graphics.TOP | Graphics.LEFT);
                    }
                    g.setColor(0xDDB19C);
                    if (selectedCol == 1 && selectedRow == 2) 
                    {
                        if (!solved12) 
                        {
                            g.drawImage(hoverTile, (getWidth() - boardImage.getWidth()) / 2,
                                    getHeight() / 2 - boardImage.getHeight() / 6, Graphics.TOP | Graphics.LEFT);
                        }
                        g.setColor(0xED3838);
                        g.drawRect((getWidth() - boardImage.getWidth()) / 2 + 1,
                                getHeight() / 2 - boardImage.getHeight() / 6 + 1, boardImage.getWidth() / 2 - 2,
                                boardImage.getHeight() / 3 - 2);
                        g.setColor(0xD17B53);
                    }
    
                    if (!solved22) 
                    {
                        g.drawImage(normalTile, getWidth() / 2, getHeight() / 2 - boardImage.getHeight() / 6, Graphics.TOP | Graphics.LEFT);
                    }
                    if (failed22) 
                    {
                        g.drawImage(failTile, getWidth() / 2, getHeight() / 2 - boardImage.getHeight() / 6, Graphics.TOP | Graphics.LEFT);
                    }
                    g.setColor(0xDDB19C);
                    if (selectedCol == 2 && selectedRow == 2) 
                    {
                        if (!solved22) 
                        {
                            g.drawImage(hoverTile, getWidth() / 2, getHeight() / 2 - boardImage.getHeight() / 6, Graphics.TOP | Graphics.LEFT);
                        }
                        g.setColor(0xED3838);
                        g.drawRect(getWidth() / 2 + 1, getHeight() / 2 - boardImage.getHeight() / 6 + 1,
                                boardImage.getWidth() / 2 - 2, boardImage.getHeight() / 3 - 2);
                        g.setColor(0xD17B53);
                    }
    
                    if (!solved13) 
                    {
                        // Row 3 starts a sixth of the board height below the screen centre and
                        // runs to the board's bottom edge.
                        g.drawImage(normalTile, (getWidth() - boardImage.getWidth()) / 2,
                                getHeight() / 2 + boardImage.getHeight() / 6, Graphics.TOP | Graphics.LEFT);
                    }
                    if (failed13) 
                    {
                        g.drawImage(failTile, (getWidth() - boardImage.getWidth()) / 2,
                                getHeight() / 2 + boardImage.getHeight() / 6, Graphics.TOP | Graphics.LEFT);
                    }
                    g.setColor(0xDDB19C);
                    if (selectedCol == 1 && selectedRow == 3) 
                    {
                        if (!solved13) 
                        {
                            g.drawImage(hoverTile, (getWidth() - boardImage.getWidth()) / 2,
                                    getHeight() / 2 + boardImage.getHeight() / 6, Graphics.TOP | Graphics.LEFT);
                        }
                        g.setColor(0xED3838);
                        g.drawRect((getWidth() - boardImage.getWidth()) / 2 + 1, getHeight() / 2 + boardImage.getHeight() / 6 + 1,
                                boardImage.getWidth() / 2 - 2, boardImage.getHeight() / 3 - 2);
                        g.setColor(0xD17B53);
                    }
    
                    if (!solved23) 
                    {
                        g.drawImage(normalTile, getWidth() / 2, getHeight() / 2 + boardImage.getHeight() / 6, Graphics.TOP | Graphics.LEFT);
                    }
                    if (failed23) 
                    {
                        g.drawImage(failTile, getWidth() / 2, getHeight() / 2 + boardImage.getHeight() / 6, Graphics.TOP | Graphics.LEFT);
                    }
                    g.setColor(0xDDB19C);
                    if (selectedCol == 2 && selectedRow == 3) 
                    {
                        if (!solved23) 
                        {
                            g.drawImage(hoverTile, getWidth() / 2, getHeight() / 2 + boardImage.getHeight() / 6, Graphics.TOP | Graphics.LEFT);
                        }
                        g.setColor(0xED3838);
                        g.drawRect(getWidth() / 2 + 1, getHeight() / 2 + boardImage.getHeight() / 6 + 1, boardImage.getWidth() / 2 - 2,
                                boardImage.getHeight() / 3 - 2);
                        g.setColor(0xD17B53);
                    }
    
                    // Menu popup options
                    String bigImageLabel = "Giải hình lớn";
                    String hintLabel = "Gợi ý";
                    String saveLabel = "Lưu điểm";
                    String exitLabel = "Thoát";
                    // The popup sits above the soft-key bar, with rows fontHeight + 2 apart and
                    // the widest label, 'Giải hình lớn', setting its width. Entry i's highlight
                    // starts at H - (6 - i) * fh - (14 - 2i) + 1. With fh = 16 and H = 320, entry
                    // 1 starts at 229, entry 2 at 247 and entry 4 at 283.
                    if (menuOpen) 
                    {
                        menuFont = Font.getDefaultFont();
                        g.setColor(0);
                        g.drawRect(0, getHeight() - 5 * menuFont.getHeight() - 12,
                                menuFont.stringWidth(bigImageLabel) + 10, 4 * menuFont.getHeight() + 10);
                        g.setColor(0xF0E001);
                        g.fillRect(1, getHeight() - 5 * menuFont.getHeight() - 12 + 1,
                                menuFont.stringWidth(bigImageLabel) + 8, 4 * menuFont.getHeight() + 8);
                        if (menuIndex == 1) 
                        {
                            g.setColor(0x41F001);
                            g.fillRect(1, getHeight() - 5 * menuFont.getHeight() - 12 + 1,
                                    menuFont.stringWidth(bigImageLabel) + 8, menuFont.getHeight() + 2);
                        }
                        if (menuIndex == 2) 
                        {
                            g.setColor(0x41F001);
                            g.fillRect(1, getHeight() - 4 * menuFont.getHeight() - 10 + 1,
                                    menuFont.stringWidth(bigImageLabel) + 8, menuFont.getHeight() + 2);
                        }
                        if (menuIndex == 3) 
                        {
                            g.setColor(0x41F001);
                            g.fillRect(1, getHeight() - 3 * menuFont.getHeight() - 8 + 1,
                                    menuFont.stringWidth(bigImageLabel) + 8, menuFont.getHeight() + 2);
                        }
                        if (menuIndex == 4) 
                        {
                            g.setColor(0x41F001);
                            g.fillRect(1, getHeight() - 2 * menuFont.getHeight() - 6 + 1,
                                    menuFont.stringWidth(bigImageLabel) + 8, menuFont.getHeight() + 2);
                        }
    
                        g.setFont(menuFont);
                        g.setColor(0);
                        // Labels are placed by baseline from the bottom up, exit lowest, so each
                        // label falls inside the highlight band of its menuIndex.
                        g.drawString(exitLabel, 2, getHeight() - menuFont.getHeight() - 3 - 2,
                                Graphics.BASELINE | Graphics.LEFT);
                        g.drawString(saveLabel, 2, getHeight() - 2 * menuFont.getHeight() - 3 - 4,
                                Graphics.BASELINE | Graphics.LEFT);
                        g.drawString(hintLabel, 2, getHeight() - 3 * menuFont.getHeight() - 3 - 6,
                                Graphics.BASELINE | Graphics.LEFT);
                        g.drawString(bigImageLabel, 2, getHeight() - 4 * menuFont.getHeight() - 3 - 8,
                                Graphics.BASELINE | Graphics.LEFT);
                    }
                } else 
                {
                    // question panel
                    hintPanel.paint(g);
                }
            }
        }
        
        // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so the buffer is placed from the
        // screen's top-left corner.
        graphics.drawImage(backBuffer, 0, 0, 20);
    }
    
    // runnable for thread
    public final void run()
    {
        // The countdown runs only while a question is open (phase != 0). The start time is taken
        // on the first pass after opening, and each whole second after it lowers secondsLeft by one.
        // Starting from 10, secondsLeft reaches 0 after 10 seconds, and the timeout fires on the
        // next mark, about 11 seconds after opening.
        long start = 0;
        int seconds = 1;
        int tickState = 1;
        int timeUp = 0;
        int resetClock = 1;
        // Each pass reads phase and running again. Both are volatile, so changes made on the UI
        // thread show up on the next pass.
        while (running)
        {
            if (phase != 0)
            {
                // resetClock is set again whenever phase returns to 0, so each new question is
                // timed from its own opening.
                if (resetClock != 0)
                {
                    start = System.currentTimeMillis();
                    resetClock = 0;
                }
                
                // seconds is the next whole-second mark counted from start, so each mark is
                // handled once even if a pass comes late.
                if (System.currentTimeMillis() - start >= seconds * 1000)
                {
                    
                    if (MenuCanvas.secondsLeft > 0)
                    {
                        // tickState goes back to 1 on each decrement, which allows the timeout
                        // once secondsLeft reaches 0. The repaint lets the question panel show the
                        // new count.
                        MenuCanvas.secondsLeft--;
                        tickState = 1;
                        repaint();
                    }
                    else
                    {
                        // A mark that passes with secondsLeft already at 0 arms the timeout.
                        timeUp = 1;
                    }
                    seconds++;
                }
                // tickState becomes 2 below, which stops the timeout from firing again until
                // secondsLeft is lowered once more.
                if (timeUp == 1 && tickState == 1 && MenuCanvas.secondsLeft == 0)
                {
                    // A timeout loses the selected tile exactly as a wrong answer in checkAnswer
                    // does: the tile is marked solved, closed and failed, and counted in
                    // flipCount.
                    tickState = 2;
                    timeUp = 0;
                    if (selectedCol == 1 && selectedRow == 1)
                    {
                        solved11 = true;
                        open11 = false;
                        failed11 = true;
                        flipCount++;
                    }
                    if (selectedCol == 2 && selectedRow == 1)
                    {
                        solved21 = true;
                        open21 = false;
                        failed21 = true;
                        flipCount++;
                    }
                    if (selectedCol == 1 && selectedRow == 2)
                    {
                        solved12 = true;
                        open12 = false;
                        failed12 = true;
                        flipCount++;
                    }
                    if (selectedCol == 2 && selectedRow == 2)
                    {
                        solved22 = true;
                        open22 = false;
                        failed22 = true;
                        flipCount++;
                    }
                    if ((selectedCol == 1) & (selectedRow == 3))
                    {
                        solved13 = true;
                        open13 = false;
                        failed13 = true;
                        flipCount++;
                    }
                    if (selectedCol == 2 && selectedRow == 3)
                    {
                        solved23 = true;
                        open23 = false;
                        failed23 = true; 
                        flipCount++;
                    }
                    
                    // Returning to the grid sends the next pass into the phase 0 branch, which
                    // resets seconds and resetClock for the next question.
                    menuOpen = false;
                    hintUsed = false;
                    phase = 0;
                    
                    Alert alert;
                    (alert = new Alert("", "Hết thời gian", null, AlertType.INFO))
                            .setTimeout(1000);
                    // The 1-second alert returns to this canvas when it ends.
                    midlet.getDis().setCurrent(alert, this);
                    
                    // Any half-typed answer is dropped, so paint does not judge it after the
                    // timeout.
                    AnswerStore.setAnswer("");
                    repaint();

                }
                
            } else
            {
                // On the grid the clock is held at its start values, so time spent outside
                // questions is not counted.
                seconds = 1;
                resetClock = 1;
            }

        }
                                
        // Runs once the loop ends, after running has been set false on leaving the level or on
        // game over.
        Runtime.getRuntime().gc();
    }
    
    // Kiểm tra đáp án
    private void checkAnswer()
    {
        // Cleared first so that paint does not judge the same answer again.
        MainMenu.visible = false;
        // Either of the question's two accepted strings counts as right, compared ignoring case.
        // Any other text loses the tile.
        String answer = AnswerStore.getAnswer();
        if (!answer.equalsIgnoreCase(QuestionView.getResultText())
                && !answer.equalsIgnoreCase(QuestionView.getCorrectAnswer())) 
        {
            // When MainMenu.finished is set, which is the path from the top of paint, no 'Chưa
            // chính xác' alert is shown and the flag is cleared instead.
            if (!MainMenu.finished)
            {
                Alert alert;
                (alert = new Alert("", "Chưa chính xác", null, AlertType.INFO))
                        .setTimeout(1000);
                midlet.getDis().setCurrent(alert, this);
            }
            else
            {
                MainMenu.finished = false;
            }
            
            // Only the tile at selectedCol and selectedRow changes. In phase 1 neither the keys
            // nor the taps move the selection, so it still points at the tile whose question was
            // open.
            if (selectedCol == 1 && selectedRow == 1)
            {
                solved11 = true;
                open11 = false;
                failed11 = true;
                flipCount++;
            }
            if (selectedCol == 2 && selectedRow == 1)
            {
                solved21 = true;
                open21 = false;
                failed21 = true;
                flipCount++;
            }
            if (selectedCol == 1 && selectedRow == 2)
            {
                solved12 = true;
                open12 = false;
                failed12 = true;
                flipCount++;
            }
            if (selectedCol == 2 && selectedRow == 2)
            {
                solved22 = true;
                open22 = false;
                failed22 =true;
                flipCount++;
            }
            if ((selectedCol == 1) & (selectedRow == 3))
            {
                solved13 = true;
                open13 = false;
                failed13 = true;
                flipCount++;
            }
            if (selectedCol == 2 && selectedRow == 3)
            {
                solved23 = true;
                open23 = false;
                failed23 = true;
                flipCount++;
            }
            // Closes the popup and the question and returns to the grid. The run thread then
            // resets its clock on its next pass.
            menuOpen = false;
            hintUsed = false;
            phase = 0;
            repaint();

        }
        else
        {
            // A correct tile scores 10 points, or 5 if the hint was shown. hintUsed is reset here
            // and when the tile is lost, so a hint only halves its own tile.
            if (selectedCol == 1 && selectedRow == 1)
            {
                solved11 = true;
                open11 = false;
                if (hintUsed)
                {
                    MainMenu.points += 5;
                    hintUsed = false;
                }
                else MainMenu.points += 10;
                
            }
            if (selectedCol == 2 && selectedRow == 1)
            {
                solved21 = true;
                open21 = false;
                if (hintUsed)
                {
                    MainMenu.points += 5;
                    hintUsed = false;
                }
                else MainMenu.points += 10;
            }
            if (selectedCol == 1 && selectedRow == 2)
            {
                solved12 = true;
                open12 = false;
                if (hintUsed)
                {
                    MainMenu.points += 5;
                    hintUsed = false;
                }
                else MainMenu.points += 10;
            }
            if (selectedCol == 2 && selectedRow == 2)
            {
                solved22 = true;
                open22 = false;
                if (hintUsed)
                {
                    MainMenu.points += 5;
                    hintUsed = false;
                }
                else MainMenu.points += 10;
            }
            if ((selectedCol == 1) & (selectedRow == 3))
            {
                solved13 = true;
                open13 = false;
                if (hintUsed)
                {
                    MainMenu.points += 5;
                    hintUsed = false;
                }
                else MainMenu.points += 10;
            }
            if (selectedCol == 2 && selectedRow == 3)
            {
                solved23 = true;
                open23 = false;
                if (hintUsed)
                {
                    MainMenu.points += 5;
                    hintUsed = false;
                }
                else MainMenu.points += 10;
            }
            // Unlike the wrong branch, failed stays false and flipCount does not change. A won
            // tile is what unlocks the big-picture guess.
            menuOpen = false;
            phase = 0;
            MainMenu.finished = false;
            // This canvas is pushed before the result screen is made current, the same order used
            // at every pushScreen site in this class.
            midlet.disManager.pushScreen(this);
            // resultScreen gets the question's secondary text and the updated score before it is
            // shown.
            MenuCanvas.resultScreen.show(QuestionView.getSecondaryText(), MainMenu.points);
            midlet.getDis().setCurrent(MenuCanvas.resultScreen);
            repaint();
        }
        
        // Cleared on both branches, so the same text is not judged twice.
        AnswerStore.setAnswer("");
    }
    
    // Clear all cache
    static void clearCaches()
    {
        // Releases the statics of LevelCanvas and three of MenuCanvas, including guideScreen,
        // which every answer text box here is built from. Each caller in this class calls it right
        // before switchState, after the last use of guideScreen.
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
        LevelCanvas.font = null;
        LevelCanvas.hudPanel = null;
        LevelCanvas.questionScreen = null;
        LevelCanvas.gameThread = null;
        
        MenuCanvas.guideScreen = null;
        MenuCanvas.resultScreen = null;
        MenuCanvas.gameState = null;
        Runtime.getRuntime().gc();
    }
    
    // Toggle menu
    private void toggleMenu()
    {
        // After a win, this key leaves for MenuCanvas, matching the 'Thoát' label on the
        // congratulation screen, and resets the score and lives as the exit entry does.
        if (levelWon)
        {
            // running false ends the countdown thread before MenuCanvas takes over.
            running = false;
            MainMenu.points = 0;
            MainMenu.lives = 3;
            clearImages();
            clearCaches();
            midlet.switchState(this, new MenuCanvas(midlet));
            System.out.println("Level  2 back");

        }

        // In a question, this key drives QuestionView's own menu. If that menu is open, the
        // focused button acts first: button 1 shows the suggestion and sets hintUsed, and button 2
        // pushes HelpScreen. Then the menu is toggled.
        if (phase == 1)
        {
            if (QuestionView.menuOpen)
            {
                if (QuestionView.focusedButton == 1)
                {
                    hintUsed = true;
                    Alert alert;
                    (alert = new Alert("Gợi ý", LevelLoader.getSuggest(QuestionView.questionIndex), null, AlertType.INFO))
                                .setTimeout(Alert.FOREVER);
                            midlet.getDis().setCurrent(alert, this);

                } else if (QuestionView.focusedButton == 2)
                {
                    midlet.disManager.pushScreen(this);
                    midlet.disManager.pushScreen(new HelpScreen(midlet));
                }
            }
            QuestionView.menuOpen = !QuestionView.menuOpen;
            if (QuestionView.menuOpen)
            {
                // Opening the question menu closes its answer panel, and focus always restarts on
                // button 1.
                QuestionView.answerPanelOpen = false;
            }
            QuestionView.focusedButton = 1;
            repaint();
        }
        else
        {
            // On the grid this key opens or closes the popup, always starting on the first entry.
            menuOpen = !menuOpen;
            menuIndex = 1;
            repaint();
        }

    }
    
    // Confirm the current selection
    private void confirmAction()
    {
        // After a win this is the 'Tiếp tục' action. resources is passed to the next level
        // unchanged.
        if (levelWon)
        {
            running = false;
            midlet.switchState(this, new Level3Canvas(midlet, resources));
            return;
        }
        // In a question with its menu closed, this pushes a guideScreen text box for the answer.
        // With the menu open, it only closes the menu.
        if (phase == 1)
        {
            if (!QuestionView.menuOpen)
            {
                midlet.disManager.pushScreen(this);
                midlet.disManager.pushScreen(MenuCanvas.guideScreen.createTextBox(""));
            }
            else
            {
                QuestionView.menuOpen = false;
            }
        }
        else if (!menuOpen)
        {
            // A tile opens only while its open flag is set, so won and lost tiles stay shut.
            // loadQuestion(50) fills hintPanel before phase 1 is painted.
            if (selectedCol == 1 && selectedRow == 1 && open11 || selectedCol == 2 && selectedRow == 1 && open21
                    || selectedCol == 1 && selectedRow == 2 && open12 || selectedCol == 2 && selectedRow == 2 && open22
                    || selectedCol == 1 && selectedRow == 3 && open13 || selectedCol == 2 && selectedRow == 3
                    && open23)
            {
                phase = 1;
                hintPanel.loadQuestion(50);
                repaint();
            }
            // Tested after the open check. With every tile done, won or lost, confirm leaves for
            // Level3Canvas.
            if (solved11 && solved21 && solved12 && solved22 && solved13 && solved23 && !menuOpen)
            {
                running = false;
                midlet.switchState(this, new Level3Canvas(midlet, resources));
            }
        }
        else
        {
            if (menuIndex == 2)
            {
                // The popup closes and its index resets before menuScreen is pushed, so returning
                // shows the plain grid.
                menuOpen = false;
                menuIndex = 1;
                phase = 0;
                midlet.disManager.pushScreen(this);
                midlet.disManager.pushScreen(menuScreen);
            } else if (menuIndex == 1)
            {
                // The big-picture box opens only if some tile is solved but not failed, meaning at
                // least one tile was won. Otherwise the press does nothing and the popup stays
                // open.
                if (solved11 & !failed11 || solved21 & !failed21 || solved12 & !failed12 || solved22 & !failed22 || solved13 & !failed13 || solved23 & !failed23)
                {
                    menuOpen = false;
                    menuIndex = 1;
                    // This lets paint judge the next answer against correctAnswerA and
                    // correctAnswerB.
                    MainMenu.active = true;
                    phase = 0;
                    midlet.disManager.pushScreen(this);
                    midlet.disManager.pushScreen(MenuCanvas.guideScreen.createTextBox("Giải hình lớn"));
                }
            } else if (menuIndex == 3)
            {
                menuOpen = false;
                // The same value the constructor writes, set again before ScoreSaveCanvas is
                // pushed.
                MainMenu.initState = 2;
                midlet.disManager.pushScreen(this);
                midlet.disManager.pushScreen(new ScoreSaveCanvas(midlet, false, MainMenu.points));
            } else if (menuIndex == 4)
            {
                running = false;
                // Exit resets the score and restores 3 lives before returning to MenuCanvas.
                MainMenu.points = 0;
                MainMenu.lives = 3;
                MenuCanvas.guideScreen = null;
                Runtime.getRuntime().gc();
                clearCaches();
                clearImages();
                midlet.switchState(this, new MenuCanvas(midlet));
            }
        }
    }
    
    /**
     * Maps a tap to the same actions as the keys. Grid tiles, popup rows or question-menu rows are
     * tested first, then the soft-key bar, which calls confirmAction on the right and toggleMenu
     * on the left. Hit zones reuse the formulas from paint, so a layout change there has to be
     * copied here.
     */
    protected final void pointerPressed(int x, int y)
    {
        // Medium bold matches the soft-key bar font in paint. The popup branch swaps in the
        // default font, and the bar test at the end uses whichever font was set last.
        menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        if (phase == 0)
        {
            if (!menuOpen)
            {
                // Column 1 spans x from the board's left edge to the screen centre inclusive, and
                // column 2 spans x from the centre to the right edge. A tap exactly on x = W / 2
                // passes both tests, and the column 2 test runs last, so column 2 ends up
                // selected.
                if (x >= (getWidth() - boardImage.getWidth()) / 2 && x <= getWidth() / 2)
                {
                    // The row bands match the tile tops drawn in paint: [top, H/2 - bh/6), [H/2 -
                    // bh/6, H/2 + bh/6) and [H/2 + bh/6, bottom).
                    if (y < getHeight() / 2 - boardImage.getHeight() / 6 && y >= (getHeight() - boardImage.getHeight()) / 2)
                    {
                        selectedRow = 1;
                        selectedCol = 1;
                        // A tap always selects the tile, but it opens a question only while the
                        // tile is still open.
                        if (open11)    
                        {
                            phase = 1;
                            hintPanel.loadQuestion(50);
                            repaint();
                        }
                    } else if (y >= getHeight() / 2 - boardImage.getHeight() / 6 && y < getHeight() / 2 + boardImage.getHeight() / 6)
                    {
                        selectedCol = 1;
                        selectedRow = 2;
                        if (open12)
                        {
                            phase = 1;
                            hintPanel.loadQuestion(50);
                            repaint();
                        }
                    } else if (y >= getHeight() / 2 + boardImage.getHeight() / 6 && y < (getHeight() + boardImage.getHeight()) / 2)
                    {
                        selectedCol = 1;
                        selectedRow = 3;
                        if (open13)
                        {
                            phase = 1;
                            hintPanel.loadQuestion(50);
                            repaint();
                        }
                    }
                }

                if (x <= (getWidth() + boardImage.getWidth()) / 2 && x >= getWidth() / 2)
                {
                    if (y < getHeight() / 2 - boardImage.getHeight() / 6 && y >= (getHeight() - boardImage.getHeight()) / 2)
                    {
                        selectedCol = 2;
                        selectedRow = 1;
                        if (open21)
                        {
                            phase = 1;
                            hintPanel.loadQuestion(50);
                            repaint();
                        }
                    } else if (y >= getHeight() / 2 - boardImage.getHeight() / 6 && y < getHeight() / 2 + boardImage.getHeight() / 6)
                    {
                        selectedCol = 2;
                        selectedRow = 2;
                        if (open22)
                        {
                            phase = 1;
                            hintPanel.loadQuestion(50);
                            repaint();
                        }
                    } else if (y >= getHeight() / 2 + boardImage.getHeight() / 6 && y < (getHeight() + boardImage.getHeight()) / 2)
                    {
                        selectedCol = 2;
                        selectedRow = 3;
                        if (open23)
                        {
                            phase = 1;
                            hintPanel.loadQuestion(50);
                            repaint();
                        }
                    }
                }
                
            } else
            {
                menuFont = Font.getDefaultFont();
                // The popup hit bands use the same row formula as the drawing in paint. The tap
                // zone is 10 pixels wider than the drawn box.
                if (x >= 0 && x <= menuFont.stringWidth("Giải hình lớn") + 20)
                {
                    if (y >= getHeight() - 5 * menuFont.getHeight() - 12 + 1 && y < getHeight() - 4 * menuFont.getHeight() - 10 + 1)
                    {
                        // Same won-tile test as in confirmAction before the big-picture box is
                        // pushed.
                        if (solved11 & !failed11 || solved21 & !failed21 || solved12 & !failed12 || solved22 & !failed22 || solved13 & !failed13 || solved23 & !failed23)
                        {
                            menuOpen = false;
                            menuIndex = 1;
                            phase = 0;
                            MainMenu.active = true;
                            midlet.disManager.pushScreen(this);
                            midlet.disManager.pushScreen(MenuCanvas.guideScreen.createTextBox("Giải hình lớn"));
                        }
                    } else if (y >= getHeight() - 4 * menuFont.getHeight() - 10 + 1 && y < getHeight() - 3 * menuFont.getHeight() - 8 + 1)
                    {
                        menuOpen = false;
                        menuIndex = 1;
                        phase = 0;
                        midlet.disManager.pushScreen(this);
                        midlet.disManager.pushScreen(menuScreen);
                    } else if (y >= getHeight() - 3 * menuFont.getHeight() - 8 + 1 && y < getHeight() - 2 * menuFont.getHeight() - 6 + 1)
                    {
                        menuOpen = false;
                        midlet.disManager.pushScreen(this);
                        midlet.disManager.pushScreen(new ScoreSaveCanvas(midlet, false, MainMenu.points));
                    } else if (y >= getHeight() - 2 * menuFont.getHeight() - 6 + 1 && y < getHeight() - menuFont.getHeight() - 4 + 1)
                    {
                        // The tap exit resets score and lives and drops the board, covers and
                        // menuScreen before returning to MenuCanvas.
                        running = false;
                        MainMenu.points = 0;
                        MainMenu.lives = 3;
                        boardImage = null;
                        hoverTile = null;
                        normalTile = null;
                        failTile = null;
                        menuScreen = null;
                        Runtime.getRuntime().gc();
                        midlet.switchState(this, new MenuCanvas(midlet));
                    }
                }
            }
            
        } else
        {
            // In a question, taps act only while QuestionView's menu is open and land within 10
            // pixels past the width of 'Hướng dẫn'.
            if (x >= 0 && x <= menuFont.stringWidth("Hướng dẫn") + 10 && QuestionView.menuOpen)
            {
                // The upper band, [H - 3fh - 10, H - 2fh - 8), shows the suggestion and sets
                // hintUsed. The lower band, up to H - fh, pushes HelpScreen.
                if (y >= getHeight() - 3 * menuFont.getHeight() - 10 && y < getHeight() - 2 * menuFont.getHeight() - 8)
                {
                    hintUsed = true;
                    
                    QuestionView.menuOpen = false;
                    Alert alert;
                    (alert = new Alert("Gợi ý", LevelLoader.getSuggest(QuestionView.questionIndex), null, AlertType.INFO))
                                .setTimeout(Alert.FOREVER);
                    midlet.getDis().setCurrent(alert, this);
                } else if (y >= getHeight() - 2 * menuFont.getHeight() - 8 && y < getHeight() - menuFont.getHeight())
                {
                    QuestionView.menuOpen = false;
                    midlet.disManager.pushScreen(this);
                    midlet.disManager.pushScreen(new HelpScreen(midlet));
                }
            }
        }
        
        // The soft-key zone is the bottom fh + 10 pixels. Its right part is as wide as 'Chọn đáp
        // án' plus 10, and its left part as wide as 'Menu' plus 10. It is tested after the zones
        // above, so one tap can trigger a grid or popup action and then a bar action.
        if (y <= getHeight() && y >= getHeight() - menuFont.getHeight() - 10)
        {
            if (x <= getWidth() && x >= getWidth() - menuFont.stringWidth("Chọn đáp án") - 10)
            {
                confirmAction();
            }
            if (x >= 0 && x <= menuFont.stringWidth("Menu") + 10)
            {
                toggleMenu();
            }

        }
        
    
    }

    
    /**
     * Maps the raw code through KeyCodeMapper and dispatches on two codes per action: confirm,
     * menu, up, left, fire, right and down. In phase 0, up and down move the grid row and the
     * popup entry. In phase 1 they move the question-menu focus or scroll the question. Left and
     * right act only on the grid with the popup closed, and every key ends with a gc call.
     */
    protected final void keyPressed(int origKeyCode)
    {
        AnswerBox entryScreen;
        // Both the raw platform code and the mapped code are handled through this single mapping.
        int mapped = KeyCodeMapper.getInstance().mapKeyCode(origKeyCode);
        this.keyCode = mapped;
        
        switch (mapped)
        {
            case -202:
            case 203:
                confirmAction();
                break;
            case -201:
            case 201:
                toggleMenu();
                break;
                
            case 202:
            case 221:
                if (phase == 0)
                {
                    // The popup index wraps 1 to 4 on every press in phase 0. The row moves up
                    // only while the popup is closed, and stops at row 1.
                    menuIndex--;
                    if (menuIndex == 0) 
                    {
                        menuIndex = 4;
                    }
                    repaint();
                    
                    // When the row cannot move, the break skips the repaint below; the repaint
                    // above has already been requested.
                    if (selectedRow > 1 && !menuOpen)
                    {
                        selectedRow--;
                    }
                    else
                    {
                        break;
                    }
                } else
                {
                    if (QuestionView.menuOpen)
                    {
                        // Question-menu focus wraps between buttons 1 and 2.
                        QuestionView.focusedButton--;
                        if (QuestionView.focusedButton == 0) 
                        {
                            QuestionView.focusedButton = 2;
                        }
                        repaint();
                        break;
                    }
                    else
                    {
                        // Scrolling up adds 5 to yOffset while it is non-zero and below titleFont
                        // height + 4 - topGap. Both scroll directions stop at exactly 0, so a step
                        // landing on 0 is stored as 1 instead: -5 + 5 gives 0, which becomes 1.
                        if (QuestionView.yOffset != 0 && QuestionView.yOffset < QuestionView.titleFont.getHeight() + 4 - QuestionView.topGap)
                        {
                            QuestionView.adjustEnabled = false;
                            QuestionView.yOffset += 5;

                            if (QuestionView.yOffset == 0)
                            {
                                QuestionView.yOffset = 1;
                            }

                        }
                        else
                        {
                            break;
                        }
                    }
                }
                repaint();
                break;
                
            case 204:
            case 223:
                repaint();
                // Left moves only from column 2 to column 1, and only on the grid with the popup
                // closed.
                if (selectedCol == 2 && !menuOpen && phase == 0)
                {
                    selectedCol = 1;
                    repaint();
                }
                break;
                
            case 205:
            case 225:
                // After a win this key leaves for Level3Canvas, freeing the statics first.
                // resources survives clearImages, so it is still set here.
                if (levelWon)
                {
                    running = false;
                    clearImages();
                    hintPanel =  null;
                    menuScreen = null;
                    Runtime.getRuntime().gc();
                    midlet.switchState(this, new Level3Canvas(midlet, resources));
                    break;
                }
                if (phase == 1)
                {
                    if (QuestionView.menuOpen)
                    {
                        // The question menu closes before its focused button acts, whereas
                        // toggleMenu acts first and toggles afterwards.
                        QuestionView.menuOpen = false;
                        if (QuestionView.focusedButton == 1)
                        {
                            hintUsed = true;
                            Alert alert;
                            (alert = new Alert("Gợi ý", LevelLoader.getSuggest(QuestionView.questionIndex), null, AlertType.INFO))
                                        .setTimeout(Alert.FOREVER);
                                    midlet.getDis().setCurrent(alert, this);
                            
                        }
                        else if (QuestionView.focusedButton == 2)
                        {
                            midlet.disManager.pushScreen(this);
                            midlet.disManager.pushScreen(new HelpScreen(midlet));
                        }
                    }
                    else
                    {
                        midlet.disManager.pushScreen(this);
                        // With the question menu closed, this key opens a AnswerBox for the
                        // answer.
                        entryScreen = new AnswerBox(midlet);
                        midlet.disManager.pushScreen(entryScreen.createTextBox(""));
                    }
                    
                } else if (menuOpen)
                {
                    // Popup entries behave as they do in confirmAction, except that entry 3 leaves
                    // initState unchanged.
                    if (menuIndex == 2)
                    {
                        menuOpen = false;
                        menuIndex = 1;
                        phase = 0;
                        midlet.disManager.pushScreen(this);
                        midlet.disManager.pushScreen(menuScreen);
                    } else if (menuIndex == 1)
                    {
                        if (solved11 & !failed11 || solved21 & !failed21 || solved12 & !failed12 || solved22 & !failed22 || solved13 & !failed13 || solved23 & !failed23)
                        {
                            menuOpen = false;
                            menuIndex = 1;
                            MainMenu.active = true;
                            phase = 0;
                            midlet.disManager.pushScreen(this);
                            midlet.disManager.pushScreen(MenuCanvas.guideScreen.createTextBox("Giải hình lớn"));
                        }
                    } else if (menuIndex == 3)
                    {
                        menuOpen = false;
                        midlet.disManager.pushScreen(this);
                        midlet.disManager.pushScreen(new ScoreSaveCanvas(midlet, false, MainMenu.points));
                    } else if (menuIndex == 4)
                    {
                        MainMenu.points = 0;
                        MainMenu.lives = 3;
                        running = false;
                        MenuCanvas.guideScreen = null;
                        clearCaches();
                        Runtime.getRuntime().gc();
                        clearImages();
                        midlet.switchState(this, new MenuCanvas(midlet));
                    }
                }
                else
                {
                    // Same open-tile test as confirmAction. Fire never leaves for Level3Canvas
                    // when all tiles are solved.
                    if (selectedCol == 1 && selectedRow == 1 && open11 || selectedCol == 2 && selectedRow == 1 && open21
                            || selectedCol == 1 && selectedRow == 2 && open12 || selectedCol == 2 && selectedRow == 2 && open22
                            || selectedCol == 1 && selectedRow == 3 && open13 || selectedCol == 2 && selectedRow == 3
                            && open23)
                    {
                        phase = 1;
                        hintPanel.loadQuestion(50);
                        repaint();
                    }
                }
                break;
                
            case 206:
            case 224:
                repaint();
                // Right moves only from column 1 to column 2, under the same conditions as left.
                if (selectedCol == 1 && !menuOpen && phase == 0)
                {
                    selectedCol = 2;
                    repaint();
                }
                break;
                
            case 208:
            case 222:
                if (phase == 0)
                {
                    // Down mirrors up: the index wraps from 4 to 1, and the row stops at 3.
                    menuIndex++;
                    if (menuIndex == 5)
                    {
                        menuIndex = 1;
                    }
                    repaint();
                    
                    if (selectedRow < 3 && !menuOpen)
                    {
                        selectedRow++;
                    }
                    else
                    {
                        break;
                    }
                } else
                {
                    if (QuestionView.menuOpen)
                    {
                        QuestionView.focusedButton++;
                        if (QuestionView.focusedButton == 3) 
                        {
                            QuestionView.focusedButton = 1;
                        }
                        repaint();
                        break;
                    }
                    else
                    {
                        // Scrolling down subtracts 5 while yOffset is non-zero, with no lower
                        // bound checked here. A step landing on 0 becomes 1, as in the up case.
                        if (QuestionView.yOffset != 0)
                        {
                            QuestionView.adjustEnabled = false;
                            QuestionView.yOffset -= 5;

                            if (QuestionView.yOffset == 0)
                            {
                                QuestionView.yOffset = 1;
                            }
                        }
                        else
                        {
                            break;
                        }
                    }
                }
                repaint();
                break;
        }
        
        // GC
        Runtime.getRuntime().gc();
        

    }

    /**
     * Has an empty body. The static initializer calls it after Static.regClass(6).
     */
    public static void cinitclone()
    {
    }


    /**
     * Nulls the same statics as clearImages and also resources, but makes no gc call.
     */
    public static void clears()
    {
        boardImage = null;
        normalTile = null;
        hoverTile = null;
        failTile = null;
        backBuffer = null;
        lifeImage = null;
        correctAnswerA = null;
        correctAnswerB = null;
        random = null;
        resources = null;
        menuFont = null;
        hintPanel = null;
        menuScreen = null;
    }
}
