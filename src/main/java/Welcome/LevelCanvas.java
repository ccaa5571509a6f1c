/*
 * Runs one lesson of a picture quiz in which a question image is hidden under a 2x2 grid of cover
 * tiles, and opening a tile shows a timed multiple-choice question drawn by a QuestionView. A
 * correct answer uncovers the tile and adds points, while a wrong answer or a timeout marks the
 * tile failed; four failed tiles, or losing the last try on the big-picture guess, ends the game.
 * The constructor picks the picture, loads and scales the images and starts the timer thread.
 * paint draws into a shared back buffer and also checks the big-picture guess stored in
 * AnswerStore, and the key and pointer handlers change the selection flags and switch screens
 * through startMidlet. State is shared between threads and screens through static fields of this
 * class, MainMenu, MenuCanvas and QuestionView.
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
 * 第一關
 */
public final class LevelCanvas extends Canvas implements Runnable {

	// グラフィック情報
	public static Image questionImage;
	/**
	 * Cover tile drawn over an unopened cell, scaled in the constructor to one quadrant of the
	 * question image.
	 */
	public static Image normalButtonImage;
	/**
	 * Tile drawn over the selected cell while that cell is still unopened.
	 */
	public static Image hoverButtonImage;
	/**
	 * Tile drawn over a cell that was answered wrongly or timed out.
	 */
	public static Image failButtonImage;

	/**
	 * Off-screen image the size of the full-screen canvas; paint draws every frame into it and
	 * copies it to the screen in one call at the end.
	 */
	public static Image backBuffer;
	/**
	 * Icon repeated once per remaining try, below the picture.
	 */
	public static Image allowImage;
	/**
	 * Selected grid cell: column 1 is the left half of the picture and column 2 the right half,
	 * while row 1 is the top half and row 2 the bottom half.
	 */
	private int selectedColumn = 1;
	private int selectedRow = 1;
	/**
	 * 0 while the grid is shown and 1 while a cell's question panel is open. It is volatile
	 * because the timer thread polls it and also writes it when time runs out.
	 */
	private volatile int panelState = 0;
	private Start startMidlet;
	/**
	 * Highlighted popup-menu row, kept in 1..4 by the up and down keys: 1 is the big picture, 2
	 * the hint screen, 3 save score and 4 exit.
	 */
	private int menuIndex = 1;
	private boolean menuOpen = false;
	/**
	 * Set when the question's hint is shown, so that the next correct answer earns 5 points
	 * instead of 10.
	 */
	private boolean hintUsed;

	/**
	 * Each answeredXY flag means cell (column X, row Y) is no longer covered by the normal tile.
	 * In the shown code it is always set together with clearing the matching enabledXY flag.
	 */
	private boolean answered11 = false;
	private boolean answered21 = false;
	private boolean answered12 = false;
	private boolean answered22 = false;
	/**
	 * Marks a cell that was answered wrongly or timed out, so that paint draws the fail tile over
	 * it.
	 */
	private boolean wrong11 = false;
	private boolean wrong21 = false;
	private boolean wrong12 = false;
	private boolean wrong22 = false;
	/**
	 * Only enabled cells can open a question. A cell is disabled once it is answered either way.
	 */
	private boolean enabled11 = true;
	private boolean enabled21 = true;
	private boolean enabled12 = true;
	private boolean enabled22 = true;
	/**
	 * Two accepted forms of the big-picture answer. paint compares the typed text with each one,
	 * ignoring case.
	 */
	public static String answerA;
	public static String answerB;
	public static Random random;

	private boolean levelDone = false;
	/**
	 * Keeps the timer loop alive. It is cleared when the canvas ends, so the thread can exit.
	 */
	private volatile boolean running = true;
	public static LevelLoader questionData;

	/**
	 * Index of the picture and its texts in LevelLoader. The constructor sets it to 4 plus the
	 * level index.
	 */
	private int choice;
	public static Thread gameThread;
	/**
	 * Each cell can be missed only once because it is disabled afterwards, so 4 means all four
	 * were missed and paint ends the game.
	 */
	private int wrongCount;
	/**
	 * Last key code after KeyCodeMapper translation.
	 */
	private int keyCode;

	public static Font font;

	/**
	 * Question panel for the open cell, painted in place of the grid while panelState is 1.
	 */
	public static QuestionView hudPanel;
	/**
	 * Hint screen built from the suggestion text of this lesson's picture.
	 */
	public static HintImageCanvas questionScreen;
	private static HelpScreen guideScreen;

	static {
		// Runs once when the class is loaded, before any instance exists.
		Static.regClass(9);
		cinitclone();
	}

	public LevelCanvas(Start startMidlet, LevelLoader question) {
		super();
		// Full-screen mode is set first so that getWidth and getHeight, used below for the back
		// buffer and for scaling, give the whole display.
		this.setFullScreenMode(true);
		System.out.println("Draw image");
		this.startMidlet = startMidlet;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM);
		guideScreen = new HelpScreen(startMidlet);

		try {
			// If loading fails, only a message is printed and allowImage keeps whatever value it
			// had before.
			allowImage = Image.createImage("/imgs/allow.png");
		} catch (IOException ioe) {
			System.out.println("Draw image : create image");
		}

		// questionData is static, so this assignment replaces the question source for every
		// LevelCanvas.
		this.questionData = question;

		// Every path back to the main menu resets lesson to 0, so the first canvas after that is
		// lesson 1 and the next one is lesson 2.
		MainMenu.lesson++;
		// 1 marks the lesson as in progress. paint raises it when the big picture is solved, and
		// the timer only marks timeouts while it is 1.
		MainMenu.initState = 1;
		// A new back buffer is made for each canvas because the screen size is known only after
		// full-screen mode is on.
		LevelCanvas.backBuffer = Image.createImage(this.getWidth(),
				this.getHeight());
		System.gc();
		random = new Random();
		// The remainder of a negative int is negative in Java, so this gives -2..2 and the sign is
		// removed below. For example, a shifted value with remainder -2 becomes choice 2.
		choice = (random.nextInt() << 6) % 3;
		if (choice < 0) {
			choice = -choice;
		}

		// The constructor has already incremented lesson, so this sees the number of the lesson
		// being built. Lesson 1 takes levelIndex 0..2 and question 4..6. Lesson 2 takes the next
		// index: a first pick of 2 makes lesson 2 use levelIndex 3 and question 7.
		if (MainMenu.lesson == 2) {
			MenuCanvas.levelIndex++;
			choice = MenuCanvas.levelIndex + 4;
		} else {
			MenuCanvas.levelIndex = choice;
			choice += 4;
		}

		// The question panel receives the shared question source and a back reference for
		// repaints.
		hudPanel = new QuestionView(this, question);

		// Clears any text left from an earlier big-picture guess, so that paint does not judge a
		// stale answer.
		AnswerStore.setAnswer("");
		questionScreen = new HintImageCanvas(startMidlet,
				LevelLoader.getSuggest(choice));
		// The picture, the two answer forms and the hint all use the same choice, so they belong
		// to one puzzle.
		questionImage = ImageLoader.loadImage(choice);
		answerA = LevelLoader.getResultText(choice);
		answerB = LevelLoader.getResultSign(choice);

		// A picture taller than half the screen is scaled to a square half the screen high. For
		// example, on a 320-pixel screen, a 200-pixel-tall picture becomes 160 by 160.
		if (questionImage.getHeight() > this.getHeight() / 2) {
			questionImage = SmsSender.scaleImage(questionImage,
					this.getHeight() / 2, this.getHeight() / 2);
		}

		// Each tile covers exactly one quadrant, so tiles are half the scaled picture's width and
		// height.
		int halfWidth = questionImage.getWidth() / 2;
		int halfHeight = questionImage.getHeight() / 2;

		try {
			LevelCanvas.normalButtonImage = SmsSender.scaleImage(
					Image.createImage("/imgs/q_nomal.png"), halfWidth,
					halfHeight);
			LevelCanvas.hoverButtonImage = SmsSender.scaleImage(
					Image.createImage("/imgs/q_hover.png"), halfWidth,
					halfHeight);
			LevelCanvas.failButtonImage = SmsSender.scaleImage(
					Image.createImage("/imgs/q_fail.png"), halfWidth,
					halfHeight);
		} catch (Exception ex) {
			System.out.println("DrwImage : createScaledImage");
		}

		System.gc();
		// The thread starts last, after every field that run and paint read has been set.
		LevelCanvas.gameThread = new Thread(this);

		gameThread.start();
	}

	/**
	 * @category Thread
	 */
	public final void run() {
		// Timer thread: counts MenuCanvas.secondsLeft down once per second while a question is
		// open, and records a miss when it reaches 0.
		long start = 0;
		// The flags are ints used as booleans. resetClock asks for a new start time, seconds is
		// the next whole second to wait for, timeUp records a count that found no time left, and
		// tickState 1 means a decrement happened since the last expiry.
		int resetClock = 1;
		int seconds = 1;
		int timeUp = 0;
		int tickState = 1;
		while (running) {
			// While the grid is shown, the loop only rearms itself, so the next question counts
			// from its own opening moment.
			if (panelState == 0) {
				seconds = 1;
				resetClock = 1;
				continue;
			}
			if (resetClock != 0) {
				start = System.currentTimeMillis();
				resetClock = 0;
			}

			long now = System.currentTimeMillis();
			// one tick per elapsed second of the countdown
			if (now - start >= seconds * 1000) {
				if (MenuCanvas.secondsLeft > 0) {
					MenuCanvas.secondsLeft = MenuCanvas.secondsLeft - 1;
					tickState = 1;
					repaint();
				} else {
					timeUp = 1;
				}
				// seconds grows, so each tick compares the total elapsed time with the next
				// whole second: start+1 s, +2 s, +3 s. A late pass catches up one tick at a time.
				seconds++;
			}
			if (timeUp == 1) {
				if (tickState == 1) {
					if (MenuCanvas.secondsLeft == 0) {
						Alert alert = new Alert("", "Hết thời gian", null,
								AlertType.INFO);
						alert.setTimeout(1000);
						startMidlet.getDis().setCurrent(alert,
								LevelCanvas.this);
						// tickState 2 keeps expiry from firing again on later passes. Only a fresh
						// decrement sets it back to 1.
						tickState = 2;
						timeUp = 0;

						// After the big picture is solved, paint moves initState past 1, so a late
						// expiry no longer marks a cell.
						if (MainMenu.initState == 1) {
							// Marks the current cell failed, like the wrong-answer branch of
							// confirmAnswer, and returns to the grid with the panel's option reset
							// to 1.
							if (this.selectedColumn == 1
									&& this.selectedRow == 1) {
								this.answered11 = true;
								this.enabled11 = false;
								this.wrong11 = true;
								wrongCount += 1;
							}
							if (this.selectedColumn == 2
									&& this.selectedRow == 1) {
								this.answered21 = true;
								this.enabled21 = false;
								this.wrong21 = true;
								wrongCount += 1;
							}
							if (this.selectedColumn == 1
									&& this.selectedRow == 2) {
								this.answered12 = true;
								this.enabled12 = false;
								this.wrong12 = true;
								wrongCount += 1;
							}
							if (this.selectedColumn == 2
									&& this.selectedRow == 2) {
								this.answered22 = true;
								this.enabled22 = false;
								this.wrong22 = true;
								wrongCount += 1;
							}
							menuOpen = false;
							hintUsed = false;
							panelState = 0;
							QuestionView.selectedOption = 1;
							repaint();
						}
					}
				}
			}
		}
		// Reached only after running is cleared by one of the handlers or by paint.
		System.gc();
	}

	protected final void paint(Graphics g) {
		Graphics g2;

		// When MainMenu.finished is set, paint submits option 0 for the open question. Unless
		// getCorrectOption returns 0, that takes the failing branch, which clears finished without
		// an alert. The method returns without copying the back buffer.
		if (MainMenu.finished) {
			QuestionView.selectedOption = 0;
			confirmAnswer();
			return;
		} else {
			String answer = AnswerStore.getAnswer();
			// MainMenu.active is set when the big-picture text box is opened, so the first paint
			// after that box closes judges the stored answer.
			if (MainMenu.active) {
				if (!answer.equalsIgnoreCase(answerA)
						&& !answer.equalsIgnoreCase(answerB)) {
					Alert alert = new Alert("", "Chưa chính xác", null,
							AlertType.INFO);
					alert.setTimeout(1000);
					startMidlet.getDis().setCurrent(alert, LevelCanvas.this);
					// lives counts the remaining tries, drawn below as 3, 2 or 1 icons. Reaching 0
					// ends the game, and exit resets it to 3.
					MainMenu.lives -= 1;
					AnswerStore.setAnswer("");
					if (MainMenu.lives == 0) {
						running = false;
						Alert alert2 = new Alert("Game Over", "Bạn đã thua !",
								null, AlertType.INFO);
						alert2.setTimeout(Alert.FOREVER);
						startMidlet.getDis().setCurrent(alert2,
								new ScoreSaveCanvas(startMidlet, true, MainMenu.points));
					}
				} else {
					// Solving the big picture earns 20 points, on top of the 10 or 5 earned for
					// each cell.
					MainMenu.points += 20;
					AnswerStore.setAnswer("");
					// Moves initState from 1 to 2, which stops the timer thread from marking cells
					// after the lesson is won.
					MainMenu.initState++;
					levelDone = true;
					// Stops the timer. levelDone then makes the OK, fire and menu keys leave this
					// canvas.
					running = false;

					// Lesson 2 is the last lesson of this stage, so its message announces the next
					// stage instead of the next lesson.
					if (MainMenu.lesson != 2) {
						Alert alert = new Alert("Chúc mừng !", "Bạn đã vượt qua Bài " + MainMenu.lesson
								+ ".Nhấn " + "Tiếp tục để sang Bài tiếp theo", null,
								AlertType.INFO);
						alert.setTimeout(Alert.FOREVER);
						startMidlet.getDis().setCurrent(alert);
						
					} else {
						Alert alert = new Alert("Chúc mừng !", "Bạn đã vượt qua màn Khởi động. Nhấn tiếp tục để sang màn Tăng tốc", null,
								AlertType.INFO);
						alert.setTimeout(Alert.FOREVER);
						startMidlet.getDis().setCurrent(alert);
					}

					// Draws the congratulation frame once. Later paints skip the grid because
					// levelDone is set, so this frame stays in the buffer.
					g2 = LevelCanvas.backBuffer.getGraphics();
					Font f = Font
						.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
								Font.SIZE_MEDIUM);
					g2.setFont(f);
					g2.setColor(0x000000);
					g2.fillRect(0, 0, this.getWidth(), this.getHeight());
					g2.setColor(0xEAEE0A);
					g2.fillRect(5, 5, this.getWidth() - 10, this.getHeight()
						- f.getHeight() - 12);
					g2.setColor(0xDD6F00);
					g2.fillRect(0, this.getHeight() - f.getHeight() - 2,
						this.getWidth(), f.getHeight() + 2);
					g2.setColor(0xFFFFFF);
					g2.drawLine(0, this.getHeight() - f.getHeight() - 2,
						this.getWidth(), this.getHeight() - f.getHeight() - 2);
					g2.drawString("Tiếp tục", this.getWidth() - 1,
						this.getHeight() - 1, Graphics.BOTTOM
								| Graphics.RIGHT);
					g2.drawString("Thoát", 1, this.getHeight() - 1,
						Graphics.BOTTOM | Graphics.LEFT);
					g2.setColor(0x000000);
					g2.drawString("Congratulation !", this.getWidth() / 2, 10,
						Graphics.HCENTER | Graphics.TOP);
					g2.drawImage(questionImage, this.getWidth() / 2,
						15 + f.getHeight(), Graphics.HCENTER | Graphics.TOP);
					g2.setColor(255, 0, 0);
					g2.drawString("Điểm số của bạn " + MainMenu.points,
						this.getWidth() / 2, 20 + f.getHeight()
								+ questionImage.getHeight(), Graphics.HCENTER
								| Graphics.TOP);
				}
				// Cleared so that the guess is judged only once per text-box submission.
				MainMenu.active = false;
			}

			if (!levelDone) {
				// All four cells failed, and none can be reopened, so the lesson is lost.
				if (wrongCount == 4) {
					running = false;
					Alert alert2 = new Alert("Game Over", "Bạn đã thua !",
							null, AlertType.INFO);
					alert2.setTimeout(Alert.FOREVER);
					// Static images and panels are released before the score screen takes over.
					LevelCanvas.clearImages();
					startMidlet.getDis().setCurrent(alert2,
							new ScoreSaveCanvas(startMidlet, true, MainMenu.points));
				} else {
					g2 = LevelCanvas.backBuffer.getGraphics();

					g2.setColor(0xF0DFB6);
					g2.fillRect(0, 0, this.getWidth(), this.getHeight());

					if (this.panelState == 0) {
						g2.setColor(0xF8EFDB);
						Font bold = Font.getFont(Font.FACE_SYSTEM,
							Font.STYLE_BOLD, Font.SIZE_LARGE);
						g2.setFont(bold);
						// Two rounded boxes above the picture, each as wide as half the picture
						// minus 3: the lesson number on the left and the points on the right.
						g2.fillRoundRect(
							(this.getWidth() - LevelCanvas.questionImage
									.getWidth()) / 2,
							(this.getHeight() - LevelCanvas.questionImage
									.getHeight()) / 2 - 25 - bold.getHeight(),
							LevelCanvas.questionImage.getWidth() / 2 - 3,
							bold.getHeight() + 10, 5, 5);
						g2.fillRoundRect(
							this.getWidth() / 2 + 3,
							(this.getHeight() - LevelCanvas.questionImage
									.getHeight()) / 2 - 25 - bold.getHeight(),
							LevelCanvas.questionImage.getWidth() / 2 - 3,
							bold.getHeight() + 10, 5, 5);
						g2.setColor(0x000000);
						g2.drawString("BÀI " + MainMenu.lesson, this.getWidth()
							/ 2 - LevelCanvas.questionImage.getWidth() / 4,
							(this.getHeight() - LevelCanvas.questionImage
									.getHeight()) / 2 - 22, Graphics.HCENTER
									| Graphics.BASELINE);
						g2.drawString(String.valueOf(MainMenu.points),
							this.getWidth() / 2 + LevelCanvas.questionImage
									.getWidth() / 4,
							(this.getHeight() - LevelCanvas.questionImage
									.getHeight()) / 2 - 22, Graphics.HCENTER
									| Graphics.BASELINE);

						g2.setColor(0xF6BD35);
						// Orange frame 10 pixels wider than the picture on each side.
						g2.fillRoundRect((this.getWidth() - questionImage
								.getWidth()) / 2 - 10, (this.getHeight() - questionImage
								.getHeight()) / 2 - 10,
							questionImage.getWidth() + 20, questionImage
								.getHeight() + 20, 5, 5);

						g2.setColor(0xB0711F);
						font = Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_BOLD, Font.SIZE_MEDIUM);
						g2.setFont(font);
						// Soft-key bar along the bottom, one font line plus 4 pixels high.
						// pointerPressed reads taps in roughly the same strip.
						g2.fillRect(0, this.getHeight() - font.getHeight() - 4,
							this.getWidth(), font.getHeight() + 4);
						g2.setColor(0xFFFFFF);
						g2.drawLine(0, this.getHeight() - font.getHeight() - 4,
							this.getWidth(), this.getHeight() - font.getHeight()
							- 4);
						g2.drawString("Menu", 1, this.getHeight() - 2,
							Graphics.BOTTOM | Graphics.LEFT);
					// Once all four cells are used, the right key reads as skip, because
					// handleOkKey then moves on without the big picture.
					if (answered11 && answered21
							&& answered12 && answered22 && !menuOpen) {
							g2.drawString("Bỏ qua", getWidth() - 1,
									getHeight() - 2, Graphics.BOTTOM
											| Graphics.RIGHT);
						} else {
							g2.drawString("Chọn", getWidth() - 1,
									getHeight() - 2, Graphics.BOTTOM
											| Graphics.RIGHT);
						}

						// One icon per remaining try: with 3 tries the icons sit at the centre,
						// left and right; with 2 at the centre and left; with 1 only at the left.
						if (MainMenu.lives == 3) {
							g2.drawImage(allowImage, getWidth() / 2,
									(getHeight() + questionImage.getHeight())
									/ 2 + 11, Graphics.HCENTER
											| Graphics.TOP);
							g2.drawImage(allowImage, getWidth() / 2
									- allowImage.getWidth() - 2,
									(getHeight() + questionImage.getHeight())
									/ 2 + 11, Graphics.HCENTER
											| Graphics.TOP);
							g2.drawImage(allowImage, getWidth() / 2
									+ allowImage.getWidth() + 2,
									(getHeight() + questionImage.getHeight())
									/ 2 + 11, Graphics.HCENTER
											| Graphics.TOP);
						} else if (MainMenu.lives == 2) {
							g2.drawImage(allowImage, getWidth() / 2,
									(getHeight() + questionImage.getHeight())
									/ 2 + 11, Graphics.HCENTER
											| Graphics.TOP);
							g2.drawImage(allowImage, getWidth() / 2
									- allowImage.getWidth() - 2,
									(getHeight() + questionImage.getHeight())
									/ 2 + 11, Graphics.HCENTER
											| Graphics.TOP);

						} else if (MainMenu.lives == 1) {
							g2.drawImage(allowImage, getWidth() / 2
									- allowImage.getWidth() - 2,
									(getHeight() + questionImage.getHeight())
									/ 2 + 11, Graphics.HCENTER
											| Graphics.TOP);

						}

						// The picture is drawn before the tiles, so a cell's part of the picture
						// shows only where no tile is drawn over it.
						g2.drawImage(questionImage, this.getWidth() / 2,
							this.getHeight() / 2, Graphics.HCENTER
									| Graphics.VCENTER);

						// Tile position: the top-left cell starts at the picture's top-left
						// corner, the right column at half the screen width, and the bottom row at
						// half the screen height.
						if (!answered11) {
							g2.drawImage(
								normalButtonImage,
								(this.getWidth() - LevelCanvas.questionImage
										.getWidth()) / 2,
								(this.getHeight() - LevelCanvas.questionImage
										.getHeight()) / 2, Graphics.TOP
										| Graphics.LEFT);
						}

						if (wrong11) {
							g2.drawImage(
								failButtonImage,
								(this.getWidth() - LevelCanvas.questionImage
										.getWidth()) / 2,
								(this.getHeight() - LevelCanvas.questionImage
										.getHeight()) / 2, Graphics.TOP
										| Graphics.LEFT);
						}

						g2.setColor(0xDDB19C);
						// The selected cell gets the hover tile if it is still covered, and always
						// gets a red outline 1 pixel inside its quadrant.
						if (this.selectedColumn == 1 && this.selectedRow == 1) {
							if (!answered11) {
								g2.drawImage(
									hoverButtonImage,
									(this.getWidth() - LevelCanvas.questionImage
											.getWidth()) / 2,
									(this.getHeight() - LevelCanvas.questionImage
											.getHeight()) / 2, Graphics.TOP
											| Graphics.LEFT);
							}
							g2.setColor(0xED3838);
							g2.drawRect(
								(this.getWidth() - LevelCanvas.questionImage
										.getWidth()) / 2 + 1,
								(this.getHeight() - LevelCanvas.questionImage
										.getHeight()) / 2 + 1,
								LevelCanvas.questionImage.getWidth() / 2 - 2,
								LevelCanvas.questionImage.getHeight() / 2 - 2);
							g2.setColor(0xD17B53);
						}

						if (!answered21) {
							g2.drawImage(normalButtonImage, this.getWidth() / 2,
								(this.getHeight() - LevelCanvas.questionImage
										.getHeight()) / 2, Graphics.TOP
										| Graphics.LEFT);
						}

						if (wrong21) {
							g2.drawImage(failButtonImage, this.getWidth() / 2,
								(this.getHeight() - LevelCanvas.questionImage
										.getHeight()) / 2, Graphics.TOP
										| Graphics.LEFT);
						}

						g2.setColor(0xDDB19C);
						if (this.selectedColumn == 2 && this.selectedRow == 1) {
							if (!answered21) {
								g2.drawImage(hoverButtonImage,
									this.getWidth() / 2,
									(this.getHeight() - LevelCanvas.questionImage
											.getHeight()) / 2, Graphics.TOP
											| Graphics.LEFT);
							}
							g2.setColor(0xED3838);
							g2.drawRect(
								this.getWidth() / 2 + 1,
								(this.getHeight() - LevelCanvas.questionImage
										.getHeight()) / 2 + 1,
								LevelCanvas.questionImage.getWidth() / 2 - 2,
								LevelCanvas.questionImage.getHeight() / 2 - 2);

							g2.setColor(0xD17B53);
						}

						if (!answered12) {
							g2.drawImage(
								normalButtonImage,
								(this.getWidth() - LevelCanvas.questionImage
										.getWidth()) / 2, this.getHeight() / 2,
								Graphics.TOP | Graphics.LEFT);
						}
						if (wrong12) {
							g2.drawImage(
								failButtonImage,
								(this.getWidth() - LevelCanvas.questionImage
										.getWidth()) / 2, this.getHeight() / 2,
								Graphics.TOP | Graphics.LEFT);
						}

						g2.setColor(0xDDB19C);
						if (this.selectedColumn == 1 && this.selectedRow == 2) {
							if (!answered12) {
								g2.drawImage(
									hoverButtonImage,
									(this.getWidth() - LevelCanvas.questionImage
											.getWidth()) / 2,
									this.getHeight() / 2, Graphics.TOP
											| Graphics.LEFT);
							}
							g2.setColor(0xED3838);
							g2.drawRect(
								(this.getWidth() - LevelCanvas.questionImage
										.getWidth()) / 2 + 1,
								this.getHeight() / 2 + 1,
								LevelCanvas.questionImage.getWidth() / 2 - 2,
								LevelCanvas.questionImage.getHeight() / 2 - 2);
							g2.setColor(0xD17B53);
						}

						if (!answered22) {
							g2.drawImage(normalButtonImage, this.getWidth() / 2,
								this.getHeight() / 2, Graphics.TOP
										| Graphics.LEFT);
						}

						if (wrong22) {
							g2.drawImage(failButtonImage, this.getWidth() / 2,
								this.getHeight() / 2, Graphics.TOP
										| Graphics.LEFT);
						}
						g2.setColor(0xDDB19C);
						if (this.selectedColumn == 2 && this.selectedRow == 2) {
							if (!answered22) {
								g2.drawImage(hoverButtonImage,
									this.getWidth() / 2,
									this.getHeight() / 2, Graphics.TOP
											| Graphics.LEFT);
							}
							g2.setColor(0xED3838);
							g2.drawRect(
								this.getWidth() / 2 + 1,
								this.getHeight() / 2 + 1,
								LevelCanvas.questionImage.getWidth() / 2 - 2,
								LevelCanvas.questionImage.getHeight() / 2 - 2);
							g2.setColor(0xD17B53);
						}

						String item1 = "Giải hình lớn";
						String item2 = "Gợi ý";
						String item3 = "Lưu điểm";
						String item4 = "Thoát";
						// The popup sits in the bottom-left corner, sized by the widest label
						// (item1) and four font lines. Each highlight row is offset by 2 pixels
						// more than the row below it, matching the bands that pointerPressed
						// tests.
						if (menuOpen) {
							font = Font.getDefaultFont();
							g2.setColor(0x000000);
							g2.drawRect(0, getHeight() - (5 * font.getHeight())
									- 12, font.stringWidth(item1) + 10, 4
									* font.getHeight() + 10);
							g2.setColor(0xF0E001);
							g2.fillRect(1, getHeight() - (5 * font.getHeight())
									- 12 + 1, font.stringWidth(item1) + 8, 4
									* font.getHeight() + 8);
							if (menuIndex == 1) {
								g2.setColor(0x41F001);
								g2.fillRect(1, getHeight() - (5 * font.getHeight())
									- 12 + 1, font.stringWidth(item1) + 8,
									font.getHeight() + 2);
							}
							if (menuIndex == 2) {
								g2.setColor(0x41F001);
								g2.fillRect(1, getHeight() - (4 * font.getHeight())
									- 10 + 1, font.stringWidth(item1) + 8,
									font.getHeight() + 2);
							}
							if (menuIndex == 3) {
								g2.setColor(0x41F001);
								g2.fillRect(1, getHeight() - (3 * font.getHeight())
									- 8 + 1, font.stringWidth(item1) + 8,
									font.getHeight() + 2);
							}
							if (menuIndex == 4) {
								g2.setColor(0x41F001);
								g2.fillRect(1, getHeight() - (2 * font.getHeight())
									- 6 + 1, font.stringWidth(item1) + 9,
									font.getHeight() + 3);
							}
							g2.setFont(font);
							g2.setColor(0x000000);
							// Labels are placed bottom-up, so the exit label lies just above the
							// soft-key bar and item1 is at the top.
							g2.drawString(item4, 2, getHeight()
								- font.getHeight() - 3 - 2,
								Graphics.BASELINE | Graphics.LEFT);
							g2.drawString(item3, 2, getHeight()
								- (2 * font.getHeight()) - 3 - 4,
								Graphics.BASELINE | Graphics.LEFT);
							g2.drawString(item2, 2, getHeight()
								- (3 * font.getHeight()) - 3 - 6,
								Graphics.BASELINE | Graphics.LEFT);
							g2.drawString(item1, 2, getHeight()
								- (4 * font.getHeight()) - 3 - 8,
								Graphics.BASELINE | Graphics.LEFT);
						}
					} else {
						// In question mode the whole screen is handed to the question panel.
						hudPanel.paint(g2);
					}
				}
			}
		}
		// Reached on every path except the MainMenu.finished branch, which returns early.
		g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * @category Events
	 */
	private void confirmAnswer() {
		// A cell counts as solved only if the chosen option matches the panel's correct option and
		// the countdown has not reached 0.
		if ((QuestionView.selectedOption == hudPanel.getCorrectOption())
				&& (MenuCanvas.secondsLeft > 0)) {
			if (this.selectedColumn == 1 && this.selectedRow == 1) {
				this.answered11 = true;
				this.enabled11 = false;
				// A hint halves the reward to 5. hintUsed is cleared here and when the cell is
				// missed or times out, so a hint only costs its own cell.
				if (hintUsed) {
					MainMenu.points += 5;
					hintUsed = false;
				} else {
					MainMenu.points += 10;
				}
			}
			if (this.selectedColumn == 2 && this.selectedRow == 1) {
				this.answered21 = true;
				this.enabled21 = false;
				if (hintUsed) {
					MainMenu.points += 5;
					hintUsed = false;
				} else {
					MainMenu.points += 10;
				}
			}
			if (this.selectedColumn == 1 && this.selectedRow == 2) {
				this.answered12 = true;
				this.enabled12 = false;
				if (hintUsed) {
					MainMenu.points += 5;
					hintUsed = false;
				} else {
					MainMenu.points += 10;
				}
			}
			if (this.selectedColumn == 2 && this.selectedRow == 2) {
				this.answered22 = true;
				this.enabled22 = false;
				if (hintUsed) {
					MainMenu.points += 5;
					hintUsed = false;
				} else {
					MainMenu.points += 10;
				}
			}
			// Closes the question and rearms the panel for the next cell, then shows the result
			// screen with the panel's secondary text and the running points.
			menuOpen = false;
			panelState = 0;
			QuestionView.selectedOption = 1;
			startMidlet.disManager.pushScreen(this);
			MenuCanvas.resultScreen.show(QuestionView.getSecondaryText(),
				MainMenu.points);
			startMidlet.getDis().setCurrent(MenuCanvas.resultScreen);
			repaint();
		} else {
			// A submission forced by MainMenu.finished fails silently and only resets that flag.
			if (!MainMenu.finished) {
				Alert alert = new Alert("", "Chưa chính xác", null,
						AlertType.INFO);
				alert.setTimeout(1000);
				startMidlet.getDis().setCurrent(alert, LevelCanvas.this);
			} else {
				MainMenu.finished = false;
			}
			// A wrong answer permanently fails the cell and raises wrongCount toward the four that
			// paint treats as game over.
			if (this.selectedColumn == 1 && this.selectedRow == 1) {
				this.answered11 = true;
				this.enabled11 = false;
				this.wrong11 = true;
				wrongCount += 1;
			}
			if (this.selectedColumn == 2 && this.selectedRow == 1) {
				this.answered21 = true;
				this.enabled21 = false;
				this.wrong21 = true;
				wrongCount += 1;
			}
			if (this.selectedColumn == 1 && this.selectedRow == 2) {
				this.answered12 = true;
				this.enabled12 = false;
				this.wrong12 = true;
				wrongCount += 1;
			}
			if (this.selectedColumn == 2 && this.selectedRow == 2) {
				this.answered22 = true;
				this.enabled22 = false;
				this.wrong22 = true;
				wrongCount += 1;
			}
			menuOpen = false;
			hintUsed = false;
			panelState = 0;
			QuestionView.selectedOption = 1;
			repaint();
		}
	}

	protected final void pointerPressed(int x, int y) {
		if (panelState == 0) {
			if (!menuOpen) {
				// A tap inside the picture picks the quadrant it falls in. Selection moves even
				// onto a disabled cell, but only an enabled cell opens its question with a 60
				// argument.
				if ((x >= (this.getWidth() - LevelCanvas.questionImage
						.getWidth()) / 2)
					&& (x <= this.getWidth() / 2)) {
					if (y <= this.getHeight() / 2
						&& y >= (this.getHeight() - LevelCanvas.questionImage
								.getHeight()) / 2) {
						selectedRow = 1;
						selectedColumn = 1;
						if (enabled11 == true) {
							panelState = 1;
							hudPanel.loadQuestion(60);
							repaint();
						}
					} else if (y >= this.getHeight() / 2
						&& y <= (this.getHeight() + LevelCanvas.questionImage
								.getHeight()) / 2) {
						selectedColumn = 1;
						selectedRow = 2;
						if (enabled12 == true) {
							panelState = 1;
							hudPanel.loadQuestion(60);
							repaint();
						}
					}
				}

				if ((x <= (this.getWidth() + LevelCanvas.questionImage
						.getWidth()) / 2)
					&& (x >= this.getWidth() / 2)) {
					if (y <= this.getHeight() / 2
						&& y >= (this.getHeight() - LevelCanvas.questionImage
								.getHeight()) / 2) {
						selectedColumn = 2;
						selectedRow = 1;
						if (enabled21 == true) {
							panelState = 1;
							hudPanel.loadQuestion(60);
							repaint();
						}
					} else if (y >= (this.getHeight()) / 2
						&& y <= (this.getHeight() + LevelCanvas.questionImage
								.getHeight()) / 2) {
						selectedColumn = 2;
						selectedRow = 2;
						if (enabled22 == true) {
							panelState = 1;
							hudPanel.loadQuestion(60);
							repaint();
						}
					}
				}
			} else {
				// Bands for the popup rows use the default font, like paint does. The tap width
				// allows item1's width plus 20 pixels.
				font = Font.getDefaultFont();
				if ((x >= 0)
						&& (x <= font.stringWidth("Giải hình lớn") + 10 * 2)) {
					if ((y >= getHeight() - 5 * font.getHeight() - 12 + 1)
							&& (y < getHeight() - 4 * font.getHeight() - 10 + 1)) {
						// The big-picture entry works only after at least one cell is solved.
						// handleOkKey and keyPressed apply the same rule.
						if ((this.answered11 & !this.wrong11)
							|| (this.answered21 & !this.wrong21)
							|| (this.answered12 & !this.wrong12)
							|| (this.answered22 & !this.wrong22)) {
							menuOpen = false;
							menuIndex = 1;
							MainMenu.active = true;
							panelState = 0;
							startMidlet.disManager.pushScreen(this);
							AnswerBox answerBox = new AnswerBox(startMidlet);
							startMidlet.disManager.pushScreen(answerBox
								.createTextBox("Giải hình lớn"));
						}
					} else if ((y >= getHeight() - 4 * font.getHeight() - 10 + 1)
							&& (y < getHeight() - 3 * font.getHeight() - 8 + 1)) {
						menuOpen = false;
						menuIndex = 1;
						panelState = 0;
						startMidlet.disManager.pushScreen(this);
						startMidlet.disManager.pushScreen(questionScreen);
					} else if ((y >= getHeight() - 3 * font.getHeight() - 8 + 1)
							&& (y < getHeight() - 2 * font.getHeight() - 6 + 1)) {
						menuOpen = false;
						startMidlet.disManager.pushScreen(this);
						startMidlet.disManager.pushScreen(new ScoreSaveCanvas(startMidlet, false, MainMenu.points));
					} else if ((y >= getHeight() - 2 * font.getHeight() - 6 + 1)
							&& (y < getHeight() - font.getHeight() - 1)) {
						// Exit resets points, tries and lesson count, so a new game starts at
						// lesson 1 with 3 tries.
						running = false;
						MainMenu.points = 0;
						MainMenu.lives = 3;
						MainMenu.lesson = 0;
						questionImage = null;
						normalButtonImage = null;
						hoverButtonImage = null;
						failButtonImage = null;
						LevelCanvas.questionScreen = null;
						startMidlet.switchState(this, new MenuCanvas(
								startMidlet));
						System.out.println("Quay ve menu chinh");
					}
				}
			}
		} else {
			// In question mode, the left strip holds the panel's two menu buttons, hint and guide,
			// stacked above the soft-key bar.
			if ((x >= 0) && (x <= font.stringWidth("Hướng dẫn") + 5 * 2)) {
				if (QuestionView.menuOpen) {
					if ((y >= (getHeight() - (3 * font.getHeight()) - 5 * 2))
							&& (y < (getHeight() - (2 * font.getHeight()) - 4 * 2))) {
						hintUsed = true;
						QuestionView.menuOpen = false;
						Alert alert = new Alert("Gợi ý", LevelLoader
								.getSuggest(QuestionView.questionIndex), null,
								AlertType.INFO);
						alert.setTimeout(Alert.FOREVER);
						startMidlet.getDis().setCurrent(alert, LevelCanvas.this);
					} else if ((y >= (getHeight() - (2 * font.getHeight()) - 4 * 2))
							&& (y < (getHeight() - font.getHeight()))) {
						QuestionView.menuOpen = false;
						startMidlet.disManager.pushScreen(this);
						startMidlet.disManager.pushScreen(guideScreen);
					}
				}
			} else {
				// The right strip, as wide as the longest option plus 15 pixels, holds the four
				// answer rows. A tap picks an option by its band and submits it at once.
				if ((x <= getWidth())
						&& (x >= (getWidth()
								- hudPanel.getLongestOptionWidth() - 5 * 3))) {
					font = Font.getDefaultFont();
					if (QuestionView.answerPanelOpen) {
						if ((y >= getHeight() - (5 * font.getHeight()) - 5 * 4
								- 1)
								&& (y < (getHeight() - 4
										* font.getHeight() - 4 * 4))) {
							QuestionView.selectedOption = 1;
							confirmAnswer();
						} else if ((y >= (getHeight() - 4 * font.getHeight() - 4 * 4))
								&& (y < (getHeight() - 3 * font.getHeight() - 3 * 4
										+ 1))) {
							QuestionView.selectedOption = 2;
							confirmAnswer();
						} else if ((y >= (getHeight() - 3 * font.getHeight() - 3 * 4 + 1))
								&& (y < (getHeight() - 2 * font.getHeight() - 2 * 4
										+ 2))){
							QuestionView.selectedOption = 3;
							confirmAnswer();
						} else if ((y >= (getHeight() - 2 * font.getHeight() - 2 * 4 + 2))
								&& (y < (getHeight() - font.getHeight() - 1))){
							QuestionView.selectedOption = 4;
							confirmAnswer();
						}
					}
				}
			}
		}
		// The soft-key check runs after the branches above, in either mode: the right corner acts
		// as the OK key and the left corner as the menu key.
		if ((y <= getHeight()) && (y >= getHeight() - font.getHeight() - 5 * 2)) {
			if ((x <= getWidth())
					&& (x >= getWidth() - font.stringWidth("Chọn đáp án") - 5 * 2)) {
				handleOkKey();
				System.out.println("Click me right");
			}
			if ((x >= 0) && (x <= font.stringWidth("Menu") + 5 * 4)) {
				handleMenuKey();
				System.out.println("Click me left");
			}
		}
	}

	/**
	 * @category Events
	 */
	private void handleMenuKey() {
		// After a solved level, the menu key resets points and tries as exit does, clears the
		// statics and returns to the main menu.
		if (levelDone) {
			MainMenu.points = 0;
			MainMenu.lives = 3;
			LevelCanvas.clearImages();
			LevelCanvas.clearAllReferences();
			System.gc();
			startMidlet.switchState(this, new MenuCanvas(startMidlet));
			System.out.println("Quay ve menu chinh");
		}
		// In question mode, the menu key first acts on a focused panel button: button 1 shows the
		// hint and flags hintUsed, while button 2 opens the guide.
		if (panelState == 1) {
			if (QuestionView.menuOpen) {
				if (QuestionView.focusedButton == 1) {
					hintUsed = true;
					Alert alert = new Alert("Gợi ý", LevelLoader
							.getSuggest(QuestionView.questionIndex), null,
							AlertType.INFO);
					alert.setTimeout(Alert.FOREVER);
					startMidlet.getDis().setCurrent(alert, this);
				} else {
					if (QuestionView.focusedButton == 2) {
						startMidlet.disManager.pushScreen(this);
						startMidlet.disManager.pushScreen(guideScreen);
					}
				}
			}
			// With the answer list open, the menu key submits the highlighted option. Otherwise it
			// toggles the panel menu, which closes the answer list and refocuses the first button.
			if (QuestionView.answerPanelOpen) {
				confirmAnswer();
			} else {
				QuestionView.menuOpen = !QuestionView.menuOpen;
				if (QuestionView.menuOpen) {
					QuestionView.answerPanelOpen = false;
				}
				QuestionView.focusedButton = 1;
				repaint();
			}
		} else {
			// On the grid, the menu key toggles the popup and always starts it at the first row.
			menuOpen = !menuOpen;
			menuIndex = 1;
			repaint();
		}
	}

	/**
	 * @category Events
	 */
	private void handleOkKey() {
		// After a won lesson, lesson 2 leads to SpeedLevelCanvas. Any other lesson builds a fresh
		// LevelCanvas, whose constructor raises the lesson count.
		if (levelDone) {
			if (MainMenu.lesson == 2) {
				startMidlet.switchState(this, new SpeedLevelCanvas(startMidlet,
						questionData));
				System.out.println("DrawImage : Level 2, bai 3");
			} else {
				// The statics are dropped before the new canvas is built so that the old images
				// can be collected first. The constructor assigns them again.
				LevelCanvas.questionScreen = null;
				LevelCanvas.questionImage = null;
				LevelCanvas.normalButtonImage = null;
				LevelCanvas.hoverButtonImage = null;
				LevelCanvas.failButtonImage = null;

				System.gc();
				startMidlet.disManager.pushScreen(new LevelCanvas(startMidlet,
						questionData));
				System.out.println("Sang bai 2");
			}
		} else {
			// In question mode, OK toggles the answer list unless the panel menu is open, in which
			// case it closes that menu. The list and the menu are never left open together.
			if (panelState == 1) {
				if (!QuestionView.menuOpen) {
					QuestionView.answerPanelOpen = !QuestionView.answerPanelOpen;
				} else {
					QuestionView.menuOpen = !QuestionView.menuOpen;
				}
				if (QuestionView.answerPanelOpen) {
					QuestionView.menuOpen = false;
				}
				QuestionView.focusedButton = 1;
				repaint();
				System.out.println("Chon dap an");
			} else {
				if (!menuOpen) {
					// On the grid, OK opens the selected cell if it is enabled. On a disabled cell
					// it moves on only when all four cells are used, giving up the big-picture
					// bonus.
					if (!(selectedColumn == 1 & selectedRow == 1 & enabled11)
							&& !(selectedColumn == 2 & selectedRow == 1 & enabled21)
							&& !(selectedColumn == 1 & selectedRow == 2 & enabled12)
							&& !(selectedColumn == 2 & selectedRow == 2 & enabled22)) {
						if (answered11 && answered21
								&& answered12 && answered22 && !menuOpen) {
							running = false;
							if (MainMenu.lesson == 2) {
								startMidlet
									.switchState(this, new SpeedLevelCanvas(
											startMidlet, questionData));
								System.out.println("Sang level 2");
							} else {
								LevelCanvas.questionScreen = null;
								LevelCanvas.questionImage = null;
								LevelCanvas.normalButtonImage = null;
								LevelCanvas.hoverButtonImage = null;
								LevelCanvas.failButtonImage = null;
								System.gc();
								startMidlet.disManager.pushScreen(new LevelCanvas(
										startMidlet, questionData));
								System.out.println("Qua bai 1, sang bai 2");
							}
						}
					} else {
						panelState = 1;
						hudPanel.loadQuestion(60);
						repaint();
						System.out.println("Chua ro");
					}
				}
			}

			// Runs the highlighted popup row. Row 1 opens the big-picture box only after at least
			// one cell is solved correctly, and row 4 resets points, tries and lesson before
			// returning to the main menu.
			if (menuOpen) {
				if (menuIndex == 2) {
					menuOpen = false;
					menuIndex = 1;
					panelState = 0;
					startMidlet.disManager.pushScreen(this);
					startMidlet.disManager.pushScreen(questionScreen);
					System.out.println("Huong dan");
				} else {
					if (menuIndex == 1) {
						if ((this.answered11 & !this.wrong11)
							|| (this.answered21 & !this.wrong21)
							|| (this.answered12 & !this.wrong12)
							|| (this.answered22 & !this.wrong22)) {
							menuOpen = false;
							menuIndex = 1;
							MainMenu.active = true;
							panelState = 0;
							startMidlet.disManager.pushScreen(this);
							AnswerBox answerBox = new AnswerBox(startMidlet);
							startMidlet.disManager.pushScreen(answerBox
								.createTextBox("Giải hình lớn"));
							System.out.println("Giai hinh lon");
						}
					} else {
						if (menuIndex == 3) {
							menuOpen = false;
							startMidlet.disManager.pushScreen(this);
							startMidlet.disManager.pushScreen(new ScoreSaveCanvas(startMidlet, false, MainMenu.points));
							System.out.println("Luu diem");
						} else {
							if (menuIndex == 4) {
								running = false;
								MainMenu.points = 0;
								MainMenu.lives = 3;
								MainMenu.lesson = 0;
								MenuCanvas.guideScreen = null;
								System.gc();
								LevelCanvas.clearImages();
								startMidlet.switchState(this, new MenuCanvas(
										startMidlet));
								System.out.println("Quay ve");
							}
						}
					}
				}
			}
		}
	}

	protected final void keyPressed(int keyCode) {
		// Raw device codes are translated first, so each case below lists both translated forms of
		// the same logical key.
		this.keyCode = KeyCodeMapper.getInstance().mapKeyCode(keyCode);		

		switch (this.keyCode) {
			case -201 :
			case 201 :
				handleMenuKey();

				break;
			case -202 :
			case 203 :
				handleOkKey();

				break;
			case 208 :
			case 222 :
				// On the grid, down moves menuIndex even when the popup is closed, which is
				// harmless because opening the popup resets it to 1. The row moves down only while
				// the popup is closed.
				if (this.panelState == 0) {
					this.menuIndex += 1;
					if (this.menuIndex == 5) {
						this.menuIndex = 1;
					}
					repaint();
					if (this.selectedRow != 1 || this.menuOpen) {
						return;
					}
					this.selectedRow = 2;
				} else {
					// In question mode, down cycles the panel buttons 1..2 or the options 1..4, or
					// else scrolls the panel by 5 pixels.
					if (QuestionView.menuOpen) {
						QuestionView.focusedButton += 1;
						if (QuestionView.focusedButton == 3) {
							QuestionView.focusedButton = 1;
						}
					} else {
						if (QuestionView.answerPanelOpen) {
							QuestionView.selectedOption += 1;
							if (QuestionView.selectedOption == 5) {
								QuestionView.selectedOption = 1;
							}
						} else {
							// A yOffset of 0 stops both scroll keys, so a step that lands exactly
							// on 0 is bumped to 1 to keep scrolling possible.
							if (QuestionView.yOffset == 0) {
								return;
							}
							QuestionView.adjustEnabled = false;
							QuestionView.yOffset -= 5;
							if (QuestionView.yOffset == 0) {
								QuestionView.yOffset = 1;
							}
						}
					}
				}
				repaint();
				break;
			case 202 :
			case 221 :
				// Up mirrors down, wrapping menuIndex from 1 to 4 and moving the row from 2 to 1.
				if (this.panelState == 0) {
					this.menuIndex -= 1;
					if (this.menuIndex == 0) {
						this.menuIndex = 4;
					}
					this.repaint();
					if (this.selectedRow != 2 || this.menuOpen) {
						return;
					}
					this.selectedRow = 1;
				} else {
					if (QuestionView.menuOpen) {
						QuestionView.focusedButton -= 1;
						if (QuestionView.focusedButton == 0) {
							QuestionView.focusedButton = 2;
						}
					} else {
						if (QuestionView.answerPanelOpen) {
							QuestionView.selectedOption -= 1;
							if (QuestionView.selectedOption == 0) {
								QuestionView.selectedOption = 4;
							}
						} else {
							// stop once the content is scrolled to its end
							if (QuestionView.yOffset == 0
									|| QuestionView.yOffset >= QuestionView.titleFont
											.getHeight() + 4 - QuestionView.topGap) {
								return;
							}
							QuestionView.adjustEnabled = false;
							QuestionView.yOffset += 5;
							if (QuestionView.yOffset == 0) {
								QuestionView.yOffset = 1;
							}
						}
					}
				}
				repaint();
				break;
			case 204 :
			case 223 :
				repaint();
				// Left and right move the column only on the grid with the popup closed. Otherwise
				// they just repaint.
				if (this.selectedColumn == 2 && !this.menuOpen
						&& this.panelState == 0) {
					this.selectedColumn = 1;
					this.repaint();
					return;
				}
				break;
			case 206 :
			case 224 :
				repaint();
				if (this.selectedColumn == 1 && !this.menuOpen
						&& this.panelState == 0) {
					this.selectedColumn = 2;
					repaint();
					return;
				}
				break;
			case 205 :
			case 225 :
				// Fire on the grid opens the selected enabled cell, or runs the highlighted popup
				// row like handleOkKey does.
				if (this.panelState == 0) {
					if (!this.menuOpen) {
						if ((this.selectedColumn == 1 & this.selectedRow == 1 & this.enabled11)
								|| (this.selectedColumn == 2
										& this.selectedRow == 1 & this.enabled21)
								|| (this.selectedColumn == 1
										& this.selectedRow == 2 & this.enabled12)
								|| (this.selectedColumn == 2
										& this.selectedRow == 2 & this.enabled22)) {
							this.panelState = 1;
							hudPanel.loadQuestion(60);
							this.repaint();
						}
					} else if (this.menuIndex == 2) {
						this.menuOpen = false;
						this.menuIndex = 1;
						this.panelState = 0;
						startMidlet.disManager.pushScreen(this);
						startMidlet.disManager
								.pushScreen(questionScreen);
					} else {
						if (this.menuIndex == 1) {
							if ((this.answered11 & !this.wrong11)
									|| (this.answered21 & !this.wrong21)
									|| (this.answered12 & !this.wrong12)
									|| (this.answered22 & !this.wrong22)) {
								this.menuOpen = false;
								this.menuIndex = 1;
								MainMenu.active = true;
								this.panelState = 0;
								startMidlet.disManager.pushScreen(this);
								// Unlike handleOkKey and pointerPressed, this row takes its text
								// box from MenuCanvas.guideScreen rather than a new AnswerBox.
								startMidlet.disManager.pushScreen(MenuCanvas.guideScreen
										.createTextBox("Giải hình lớn"));
							}

						} else {
							if (this.menuIndex == 3) {
								this.menuOpen = false;
								startMidlet.disManager.pushScreen(this);
								startMidlet.disManager
										.pushScreen(new ScoreSaveCanvas(startMidlet, false, MainMenu.points));
							} else {
								if (this.menuIndex == 4) {
									running = false;
									MainMenu.points = 0;
									MainMenu.lives = 3;
									MainMenu.lesson = 0;
									MenuCanvas.guideScreen = null;
									System.gc();
									LevelCanvas.clearImages();
									startMidlet.switchState(LevelCanvas.this,
											new MenuCanvas(startMidlet));
								}
							}
						}
					}
				} else {
					// In question mode, fire submits the highlighted option if the list is open,
					// then acts on a focused panel button if the menu is open.
					if (QuestionView.answerPanelOpen) {
						this.confirmAnswer();
					}
					if (QuestionView.menuOpen) {
						if (QuestionView.focusedButton == 1) {
							QuestionView.menuOpen = false;
							hintUsed = true;
							Alert alert = new Alert("Gợi ý", LevelLoader
									.getSuggest(QuestionView.questionIndex),
									null, AlertType.INFO);
							alert.setTimeout(Alert.FOREVER);
							startMidlet.getDis().setCurrent(alert,
									LevelCanvas.this);
						} else {
							if (QuestionView.focusedButton == 2) {
								QuestionView.menuOpen = false;
								startMidlet.disManager
										.pushScreen(LevelCanvas.this);
								startMidlet.disManager
										.pushScreen(guideScreen);
							}
						}
					}
				}
				// levelDone is set in paint when the big picture is solved. This key then advances
				// like handleOkKey: to SpeedLevelCanvas after lesson 2, otherwise to a new
				// LevelCanvas.
				if (this.levelDone) {
					if (MainMenu.lesson == 2) {
						LevelCanvas.questionScreen = null;
						LevelCanvas.questionImage = null;
						LevelCanvas.normalButtonImage = null;
						LevelCanvas.hoverButtonImage = null;
						LevelCanvas.failButtonImage = null;
						System.gc();
						LevelCanvas.clearImages();
						startMidlet.switchState(this, new SpeedLevelCanvas(
								startMidlet, questionData));
						return;
					} else {
						LevelCanvas.questionScreen = null;
						LevelCanvas.questionImage = null;
						LevelCanvas.normalButtonImage = null;
						LevelCanvas.hoverButtonImage = null;
						LevelCanvas.failButtonImage = null;
						System.gc();
						startMidlet.disManager.pushScreen(new LevelCanvas(
								startMidlet, questionData));
					}
				}
				break;

			default :
				break;
		}
	}

	/**
	 * Nulls every static of this class, including the back buffer and the question source, without
	 * requesting collection.
	 */
	public final static void clears() {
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
		guideScreen = null;
	}

	/**
	 * Called from the static initializer. It has no body.
	 */
	public static void cinitclone() {

	}

	/**
	 * Releases the per-lesson statics and requests collection. It keeps backBuffer and
	 * questionData, unlike clears and clearAllReferences.
	 */
	final static void clearImages() {
		LevelCanvas.questionImage = null;
		LevelCanvas.normalButtonImage = null;
		LevelCanvas.hoverButtonImage = null;
		LevelCanvas.failButtonImage = null;
		LevelCanvas.allowImage = null;
		LevelCanvas.answerA = null;
		LevelCanvas.answerB = null;
		LevelCanvas.random = null;
		LevelCanvas.guideScreen = null;
		LevelCanvas.gameThread = null;
		LevelCanvas.font = null;

		LevelCanvas.questionScreen = null;

		LevelCanvas.hudPanel = null;

		System.gc();
	}

	/**
	 * Widest release: it also drops the main-menu images and MenuCanvas's shared screens and
	 * state, so those must be rebuilt before use.
	 */
	final static void clearAllReferences() {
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
		
		System.gc();
	}
}
