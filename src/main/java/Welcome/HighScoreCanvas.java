/*
 * Shows up to five saved scores on a framed full-screen panel under a header image, with an exit
 * label at the bottom. Every paint builds a new ScoreStore and reloads it, so the list shows what
 * is stored at that moment. Tapping the exit label, or a key mapped to -201, 205 or 225, drops
 * this canvas's image and font and clears static state in LevelCanvas and MenuCanvas. The key path
 * also clears SpeedLevelCanvas and Level3Canvas. Both then switch to a new MainMenu.
 */
package Welcome;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Canvas;

import unnamed.ScoreStore;

public final class HighScoreCanvas extends Canvas {

    private Image highScoreImage;
    private Font font;
    private Start game;
    private int keyAction;

    private void releaseResources() {
        highScoreImage = null;
        font = null;
        Runtime.getRuntime().gc();
    }

    public HighScoreCanvas(Start midlet) {
        setFullScreenMode(true);
        System.out.println("HighScore ");
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // If the image fails to load, the error is only logged and highScoreImage stays null.
        try {
            highScoreImage = Image.createImage("/imgs/highscore.png");
        } catch (IOException e) {
            System.out.println("HighScore : init image");
        }

        this.game = midlet;
    }

    protected final void paint(Graphics g) {
        setFullScreenMode(true);
        g.setColor(0xfac012);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x684972);
        // The outer panel starts at 1/7 width and 1/8 height and spans 5/7 by 5/8; the inner fill
        // is inset 5 pixels, leaving a 5-pixel border. On a 240x320 screen the outer box sits at
        // (34,40) and measures 171 by 200.
        g.fillRoundRect(getWidth() / 7, getHeight() / 8, 5 * getWidth() / 7, 5 * getHeight() / 8, 5, 5);
        g.setColor(0xf8e660);
        g.fillRoundRect(getWidth() / 7 + 5, getHeight() / 8 + 5, 5 * getWidth() / 7 - 10, 5 * getHeight() / 8 - 10, 5, 5);

        // Anchored by its bottom edge at the panel top, so the header image sits just above the
        // panel.
        g.drawImage(highScoreImage, getWidth() / 2, getHeight() / 8, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(0xdd6f00);
        g.fillRect(0, getHeight() - font.getHeight() - 2, getWidth(), font.getHeight() + 2);
        g.setColor(0xffffff);

        g.drawString("Thoát", 2, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
        g.drawLine(0, getHeight() - font.getHeight() - 3, getWidth(), getHeight() - font.getHeight() - 3);

        ScoreStore scoreStore = new ScoreStore();
        scoreStore.loadScores();

        String[] names = scoreStore.getNames();
        int[] scores = scoreStore.getScores();

        // Reads entries 0 to 4 of the names and scores arrays; a null name skips that row and
        // leaves a gap.
        for (int i = 0; i < 5; i++) {

            if (names[i] != null) {
                // Row 0 is drawn red and the others blue, marking the first entry as the top
                // score.
                if (i == 0) {
                    g.setColor(255, 0, 0);// To màu đi cho người đạt điểm cao nhất
                } else {
                    g.setColor(0, 0, 255);
                }
                // Row y is panel top + 9 + i*(font height + 4); with a 16-pixel font on a 320-high
                // screen, row 2 starts at 40+9+40 = 89, and its underline is drawn at the next
                // row's top.
                g.drawString(names[i], getWidth() / 7 + 7, getHeight() / 8 + 9 + i * (font.getHeight() + 4), Graphics.TOP | Graphics.LEFT);
                g.drawString(String.valueOf(scores[i]), 6 * getWidth() / 7 - 5, getHeight() / 8 + 9 + i * (font.getHeight() + 4), Graphics.TOP | Graphics.RIGHT);
                g.setColor(0, 255, 0);
                g.drawLine(getWidth() / 7 + 5, getHeight() / 8 + 9 + (i + 1) * (font.getHeight() + 4), 6 * getWidth() / 7 - 5, getHeight() / 8 + 9 + (i + 1) * (font.getHeight() + 4));

            }
        }

        g.drawString("Thoát", 2, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
        Runtime.getRuntime().gc();

    }

    protected final void pointerPressed(int x, int y) {

        // The hit area is the bottom-left strip, as wide as the measured label and one font height
        // tall.
        if (x >= 0
                && x <= font.stringWidth("Thoat")
                && y >= getHeight() - font.getHeight()
                && y <= getHeight()) {

            releaseResources();
            LevelCanvas.questionData = null;
            MainMenu.logoImage = null;
            MainMenu.unlockImage = null;
            clearGameState();
            Runtime.getRuntime().gc();
            game.switchState(this, new MainMenu(game));
        }
    }

    /**
     * Nulls the static images, buffers, random source, thread reference and screens held by
     * LevelCanvas and MenuCanvas so they can be collected.
     */
    private static void clearGameState() {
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

    }

    protected final void keyPressed(int keyCode) {
        keyAction = KeyCodeMapper.getInstance().mapKeyCode(keyCode);
        // All three mapped codes share one exit path; any other key is ignored.
        switch (keyAction) {
            case -201:
            case 205:
            case 225:

                releaseResources();
                LevelCanvas.questionData = null;
                MainMenu.logoImage = null;
                MainMenu.unlockImage = null;
                clearGameState();
                LevelCanvas.clearImages();
                LevelCanvas.clearAllReferences();
                SpeedLevelCanvas.clearImages();
                SpeedLevelCanvas.clearCaches();
                Level3Canvas.clearLevelStatics();
                Level3Canvas.releaseStatics();
                Runtime.getRuntime().gc();
                game.switchState(this, new MainMenu(game));
                break;
            default:
                break;
        }
    }
}
