/*
 * Runs a sliding-piece puzzle on a 6x6 grid: each level's layout is read from the static board
 * after Levels.load, one Piece sprite is built per non-zero cell, and a countdown starts at 2:00.
 * paint redraws the board on every repaint, rebuilds linkBoard from board so the tail cells of
 * long pieces can be recognised, detects a win when a code-5 piece reaches row 0, and draws the
 * menu, time-up, win or final-level panel on top. pointerPressed picks a piece and measures how
 * far it may slide along its one axis, pointerDragged moves its sprite within that range, and
 * pointerReleased snaps it to a cell, updates board and the move count, and handles taps on panel
 * buttons. board, the flags won, menuOpen, timeUp, confirmOpen and finalLevel, and the timer are
 * shared by paint and the handlers; the timer runs a TickTask from startTimer until stopTimer
 * cancels it.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.InputState;

/** Main board/game canvas: piece dragging, slide puzzles, win/menu screens. */
public final class BoardCanvas extends Canvas {
    /** the board. */
    public static int[][] board = new int[6][6];
    /**
     * One sprite per non-zero board cell, built in row-major order by startLevel; pieceCount holds
     * its length, and clearPieces nulls the entries.
     */
    private Piece[] pieces;
    private Font font;
    public int level = 1;
    private int rows = 6;
    private int cols = 6;
    private AppController owner;
    /**
     * Board cell of the head of the piece chosen by the last press; it keeps its old value when a
     * press hits no piece, and updateSelection matches sprites against it.
     */
    private int selRow;
    private int selCol;
    /**
     * Index into pieces of the sprite whose row and col equal selRow and selCol; it falls back to
     * 0 when no sprite matches.
     */
    private int selIndex = 0;
    /**
     * Free cells the dragged piece may move in each direction; pointerPressed adds to them and
     * pointerReleased sets them back to 0.
     */
    private int slideDown = 0;
    private int slideUp = 0;
    private int slideRight = 0;
    private int slideLeft = 0;
    /**
     * Pixels the winning piece has risen during the win animation; panels that need the animation
     * to be finished test it against a fraction of the width.
     */
    private int slideOffset = 0;
    /**
     * Sprite position when the press began; pointerDragged measures its allowed range from this
     * fixed point, not from the moving sprite.
     */
    private int pieceX;
    private int pieceY;
    /**
     * Distance from the sprite's corner to the touch point, so the sprite does not jump under the
     * finger while it is dragged.
     */
    private int grabOffsetX;
    private int grabOffsetY;
    private int pointerX;
    private int pointerY;
    private int targetRow;
    private int targetCol;
    /**
     * Remaining time; minutes*60+seconds is the total used by the rating and by the time-up check.
     */
    private int minutes = 2;
    private int seconds = 0;
    private int timeFlag;
    private int moves = 0;
    private int spare = 0;
    int attempts = 0;
    private boolean dragging;
    private boolean won = false;
    private boolean menuOpen = false;
    private boolean horizontalMove;
    private boolean timeUp;
    private boolean confirmOpen;
    private boolean finalLevel;
    /**
     * Top-left corner used to hit-test touches against board cells, each getWidth()/6 pixels
     * square.
     */
    private int boardOriginX;
    private int boardOriginY;
    /**
     * Same shape as board: a head cell holds 10*code and each tail cell holds 10*code+k, where k
     * is its distance from the head. Example: code 7 at (0,4) gives 70, 71 and 72 down column 4.
     */
    private int linkBoard[][];
    private int[] linkCountsA;
    private int[] linkCountsB;
    private int pieceCount;
    private int cellWidth;
    private int cellHeight;
    /**
     * Vertical gap that centres a square board of screen width on a taller screen.
     */
    private int topOffset;
    /**
     * Counts updateTimer calls; it is reset after every tenth call.
     */
    private int frameTicks;
    /**
     * Null while stopped, so startTimer can tell whether a schedule is already running.
     */
    private Timer timer;

    /** Constructs a new Board Canvas object. */
    public BoardCanvas(AppController controller) {
	owner = controller;
	font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL);
	setFullScreenMode(true);
	new Prefs(null);
	// Example: on a 240x320 screen, (320-240)/2+1 = 41, which leaves 40 pixels above and below the
	// 240-pixel board.
	topOffset = (getHeight() - getWidth()) / 2 + 1;
	boardOriginX = 2;
	boardOriginY = topOffset;
	level = 1;
	Levels.load(level);
    }

    /** Starts a new level: loads the board, initialises pieces. */
    protected final void startLevel() {
        // Resets every per-level counter and flag, then rebuilds the sprites. Levels.load must run
        // before the cells are counted, because the count and the sprite layout both come from
        // board.
        System.gc();
	startTimer();
	moves = 0;
	slideOffset = 0;
	spare = 0;
	won = false;
	confirmOpen = false;
	timeUp = false;
	menuOpen = false;
	// Level 60 is the last; reaching it switches paint to the final-level screen after the win
	// animation.
	finalLevel = level == 60;
	minutes = 2;
	seconds = 0;
	Levels.load(level);
	// The pieces array must have exactly as many slots as board has non-zero cells, so it is
	// counted in a first pass.
	int count = 0;
	for (int r = 0; r < rows; r++)
	    for (int c = 0; c < cols; c++)
		if (board[r][c] != 0)
		    count++;
	pieceCount = count;
	pieces = new Piece[pieceCount];
	int index = 0;
	for (int r = 0; r < rows; r++)
	    for (int c = 0; c < cols; c++) {
		if (board[r][c] == 0)
		    continue;
		boolean visible = false;
		// Sprite origin of a cell, offset 5 right and 7 down. Example: width 240, topOffset 41,
		// cell (1,2) gives x = 5+80 = 85 and y = 7+41+40 = 88.
		int px = 5 + c * getWidth() / 6;
		int py = 7 + (topOffset + r * getWidth() / 6);
		int code = board[r][c];
		pieces[index] = new Piece(this,px, py, r, c, code, visible);
		index++;
	    }
	// Hides the sprite at the current selRow and selCol and sets selIndex, so paint draws it
	// separately.
	updateSelection();
	linkCountsA = new int[2];
	linkCountsB = new int[2];
	for (int i = 0; i < linkCountsA.length; i++) {
		linkCountsA[i] = 0;
		linkCountsB[i] = 0;
	    }
	// A fresh, all-zero grid; it holds real links only after the next paint runs computeLinks,
	// which pointerPressed then reads.
	linkBoard = new int[rows][cols];
	// Cells are square, so one width serves for both axes when drop positions are rounded and
	// sprites are snapped.
	cellWidth = getWidth() / cols;
	cellHeight = cellWidth;
	// Clears any hold left over in the top or bottom InputState zones from the previous screen.
	InputState.setTopHeld(false);
	InputState.setBottomHeld(false);
    }

    /** Clears all pieces from memory before loading a new level. */
    private void clearPieces() {
	// Drops the references so the old sprites can be collected by the System.gc call that follows.
	for (int i = 0; i < pieceCount; i++)
	    pieces[i] = null;
	System.gc();
    }

    /** Draws the win animation and result screens. */
    private void drawResult(Graphics g) {
	// A code-5 head in row 0 wins the level. The cell is cleared at once, so this test fires on
	// one paint only and the animation then runs from slideOffset 0.
	for (int r = 0; r < rows; r++)
	    for (int c = 0; c < cols; c++)
		if (board[r][c] == 5 && r == 0) {
		    board[r][c] = 0;
		    won = true;
		    dragging = false;
		    selIndex = 0;
		    slideOffset = 0;
		}
	if (won) {
	    stopTimer();
	    // Each paint raises the piece one pixel from the row-0 position of column 2 and asks for
	    // another paint. Example: width 240 gives 160 frames.
	    if (slideOffset < 4 * getWidth() / 6) {
		g.drawImage(Images.pieceImages[5], 5 + 2 * getWidth() / 6,
			(7 + ((getHeight() - getWidth()) / 2) - slideOffset),
			20);
		slideOffset++;
		repaint();
	    }
	    // The panel appears once the piece has risen more than half the board. Example: width 240
	    // needs slideOffset above 120. The final level uses its own panel in paint instead.
	    if (slideOffset > 3 * getWidth() / 6) {
		if (!finalLevel) {
		    g.drawImage(Images.shade, getWidth() / 2, getHeight() / 2, 3);
		    int levelWidth = font.stringWidth(new StringBuffer(Strings.LEVEL)
			    .append(": ").append(level).toString());
		    int movesWidth = font.stringWidth(new StringBuffer(Strings.MOVES)
			    .append(": ").append(moves).toString());
		    g.drawImage(Images.panel, getWidth() / 2, getHeight() / 2, 3);
		    g.setColor(255, 255, 255);
		    drawRating(g);
		    g.drawString(new StringBuffer(Strings.LEVEL)
			    .append(": ").append(level).toString(),
			    getWidth() / 2 - levelWidth / 2, getHeight() / 2
			    - font.getHeight(), 20);
		    g.drawString(new StringBuffer(Strings.MOVES)
			    .append(": ").append(moves).toString(), getWidth()
			    / 2 - movesWidth / 2, getHeight() / 2 + 5, 20);
		    g.setFont(Strings.bigFont);
		    g.drawString(Strings.WIN_TITLE, getWidth() / 2
			    - Strings.bigFont.stringWidth(Strings.WIN_TITLE)
			    / 2, getHeight() / 2 - 3 * font.getHeight(), 20);
		    // The three result buttons sit side by side starting at getWidth()/6 plus half a line;
		    // pointerReleased hit-tests the same positions.
		    for (int i = 0; i < 3; i++) {
			g.drawImage(Images.resultButtons[i], getWidth() / 6
				+ font.getHeight() / 2 + i * Images.resultButtons[i].getWidth(),
				getHeight() / 2 + (Images.menuButtons[i].getHeight() / 2), 20);
		    }
	            // The return leaves drawResult only; paint then finds won set and draws nothing
	            // more for a finished level that is not the last.
	            InputState.layout(getWidth(), getHeight(), 2, getHeight() - 2);
	            InputState.setBarColor(12507974);
		    InputState.drawControls(g);
		    InputState.drawOverlay(g);
		    return;
		}
	    }
	}
    }

    /** Draws the rating image that matches the remaining time. */
    private void drawRating(Graphics g) {
	// The rating depends on the whole seconds left, with bands that depend on the level range:
	// levels 1-20 and 41-60 use 0-30 low, 31-90 mid and 91-120 high. Example: 1:45 left on level
	// 10 gives 105, so ratingHigh is drawn. A total above 120 draws nothing.
	if (level >= 1 && level <= 20) {
	    if (minutes * 60 + seconds >= 0 && minutes * 60 + seconds <= 30) {
		g.drawImage(Images.ratingLow, getWidth() / 2 - Images.ratingLow.getWidth()
			/ 2, getHeight() / 2 - 2 * Images.ratingLow.getHeight()
			- Images.ratingLow.getHeight() / 2, 20);
	    } else if (minutes * 60 + seconds >= 31
		    && minutes * 60 + seconds <= 90) {
		g.drawImage(Images.ratingMid, getWidth() / 2 - Images.ratingLow.getWidth()
			/ 2, getHeight() / 2 - 2 * Images.ratingLow.getHeight()
			- Images.ratingLow.getHeight() / 2, 20);
	    } else if (minutes * 60 + seconds >= 91
		    && minutes * 60 + seconds <= 120) {
		g.drawImage(Images.ratingHigh, getWidth() / 2 - Images.ratingLow.getWidth()
			/ 2, getHeight() / 2 - 2 * Images.ratingLow.getHeight()
			- Images.ratingLow.getHeight() / 2, 20);
	    }
	} else if (level >= 21 && level <= 40) {
	    // Levels 21-40 use 0-40, 41-80 and 81-120 instead.
	    if (minutes * 60 + seconds >= 0 && minutes * 60 + seconds <= 40) {
		g.drawImage(Images.ratingLow, getWidth() / 2 - Images.ratingLow.getWidth()
			/ 2, getHeight() / 2 - 2 * Images.ratingLow.getHeight()
			- Images.ratingLow.getHeight() / 2, 20);
	    } else if (minutes * 60 + seconds >= 41
		    && minutes * 60 + seconds <= 80) {
		g.drawImage(Images.ratingMid, getWidth() / 2 - Images.ratingLow.getWidth()
			/ 2, getHeight() / 2 - 2 * Images.ratingLow.getHeight()
			- Images.ratingLow.getHeight() / 2, 20);
	    } else if (minutes * 60 + seconds >= 81
		    && minutes * 60 + seconds <= 120) {
		g.drawImage(Images.ratingHigh, getWidth() / 2 - Images.ratingLow.getWidth()
			/ 2, getHeight() / 2 - 2 * Images.ratingLow.getHeight()
			- Images.ratingLow.getHeight() / 2, 20);
	    }
	} else if (level >= 41 && level <= 60) {
	    if (minutes * 60 + seconds >= 0 && minutes * 60 + seconds <= 30) {
		g.drawImage(Images.ratingLow, getWidth() / 2 - Images.ratingLow.getWidth()
			/ 2, getHeight() / 2 - 2 * Images.ratingLow.getHeight()
			- Images.ratingLow.getHeight() / 2, 20);
	    } else if (minutes * 60 + seconds >= 31
		    && minutes * 60 + seconds <= 90) {
		g.drawImage(Images.ratingMid, getWidth() / 2 - Images.ratingLow.getWidth()
			/ 2, getHeight() / 2 - 2 * Images.ratingLow.getHeight()
			- Images.ratingLow.getHeight() / 2, 20);
	    } else if (minutes * 60 + seconds >= 91
		    && minutes * 60 + seconds <= 120) {
		g.drawImage(Images.ratingHigh, getWidth() / 2 - Images.ratingLow.getWidth()
			/ 2, getHeight() / 2 - 2 * Images.ratingLow.getHeight()
			- Images.ratingLow.getHeight() / 2, 20);
	    }
	}
    }

    /** Updates the countdown timer state. */
    protected final void updateTimer(int i) {
	// Every tenth call removes one second; the argument is not read.
	frameTicks++;
	// When seconds reach 0 a minute is borrowed: seconds become 60 and the block below lowers them
	// to 59 in the same call. Example: 2:00 becomes 1:59.
	if (frameTicks % 10 == 0 && seconds == 0) {
	    minutes--;
	    seconds = 60;
	    // Keeps minutes from going below zero when the borrow happens at 0:00.
	    if (minutes == -1)
		minutes = 0;
	}
	if (frameTicks % 10 == 0) {
	    seconds--;
	    if (minutes == 0) {
		timeFlag = 0;
		minutes = 0;
	    }
	    frameTicks = 0;
	}
    }

    /** Returns the remaining time as a "00:MM:SS" string. */
    private String formatTime() {
	// The hour part is always "00". Example: 1 minute 5 seconds gives "00:01:05".
	String hours = new StringBuffer("0").append(0).toString();
	String minString = minutes < 10 ? new StringBuffer("0").append(minutes)
		.toString() : String.valueOf(minutes);
	String secString = seconds < 10 ? new StringBuffer("0").append(seconds)
		.toString() : String.valueOf(seconds);
	// Shows 60 seconds as "00" in case the display catches the value between the borrow and the
	// decrement.
	secString = seconds == 60 ? "00" : secString;
	return new StringBuffer(hours).append(":").append(
		minString).append(":").append(secString).toString();
    }

    /** Draws all game pieces on the board. */
    private void drawPieces(Graphics g) {
	// Anchor 20 is Graphics.TOP|Graphics.LEFT, so x and y are the sprite's top-left corner; hidden
	// sprites are skipped because paint draws the selected one separately.
	for (int i = 0; i < pieceCount; i++)
	    if (pieces[i] != null && !pieces[i].hidden)
		g.drawImage(pieces[i].image, pieces[i].x, pieces[i].y, 20);
    }

    /** Updates which piece sprite is currently selected. */
    private void updateSelection() {
	// The board scan only supplies the number of steps; each step tests pieces[count] by its own
	// stored row and col, so the match does not depend on where pieces now lie on board.
	selIndex = 0;
	int count = 0;
	for (int row = 0; row < rows; row++) {
	    for (int col = 0; col < cols; col++)
		if (board[row][col] != 0) {
		    // Guards the array when board holds more non-zero cells than there are sprites.
		    if (count >= pieceCount)
			continue;
		    // The matching sprite is hidden from drawPieces and becomes the selection; all other
		    // sprites are shown again.
		    if (pieces[count].row == selRow && pieces[count].col == selCol) {
                                pieces[count].hidden = true;
			selIndex = count;
			count++;
			continue;
		    }
		    pieces[count].hidden = false;
		    count++;
		}
	}
    }

    /** Builds the link board for collision/slide detection. */
    private void computeLinks()
    {
	// Copies board first so that single-cell codes, and heads whose tail would leave the grid,
	// keep their plain code.
	for (int row = 0; row < rows; row++) {
	    for (int col = 0; col < cols; col++)
		linkBoard[row][col] = board[row][col];
	}
	for (int row = 0; row < rows; row++) {
	    for (int col = 0; col < cols; col++) {
		if (board[row][col] == 0)
		    continue;
		// row and column extent of the piece
		int linkH = 0;
		int linkW = 0;
		// Here linkH steps the first index (rows) and linkW steps the second (columns). Codes 1,
		// 2, 4 and 5 cover two rows, 3 and 11 cover two columns, 7, 8 and 10 cover three rows, and
		// 6 and 9 cover three columns.
		if (board[row][col] == 1 || board[row][col] == 2
			|| board[row][col] == 3 || board[row][col] == 4
			|| board[row][col] == 5 || board[row][col] == 11) {
		    if (board[row][col] != 1 && board[row][col] != 2
			    && board[row][col] != 4 && board[row][col] != 5) {
			if (board[row][col] == 11 || board[row][col] == 3) {
			    linkH = 0;
			    linkW = 1;
			}
		    } else {
			linkH = 1;
			linkW = 0;
		    }
		} else if (board[row][col] == 6 || board[row][col] == 7
			|| board[row][col] == 8 || board[row][col] == 9
			|| board[row][col] == 10) {
		    if (board[row][col] != 7 && board[row][col] != 8
			    && board[row][col] != 10) {
			if (board[row][col] == 6 || board[row][col] == 9) {
			    linkH = 0;
			    linkW = 2;
			}
		    } else {
			linkH = 2;
			linkW = 0;
		    }
		}
		// Two-cell pieces write only if the tail is inside the grid. Example: code 3 at (2,1)
		// writes 30 at (2,1) and 31 at (2,2).
		if (linkH == 1 || linkW == 1) {
		    if (row + linkH >= rows || col + linkW >= cols)
			continue;
		    linkBoard[row][col] = 10 * board[row][col];
		    linkBoard[row + linkH][col + linkW] = 10 * board[row][col]
			    + 1;
		}
		// Only three-cell pieces go on to the loop below.
		if (linkH != 2 && linkW != 2)
		    continue;
		// Writes tails at distance 1 and 2 along the piece's axis, skipping any tail that would
		// fall outside the grid.
		for (int k = 1; k <= 2; k++) {
		    linkBoard[row][col] = 10 * board[row][col];
		    if (linkH == 2 && linkW != 2) {
			if (row + k < rows)
			    linkBoard[row + k][col] = 10 * board[row][col] + k;
		    } else if (linkH != 2 && linkW == 2 && col + k < cols)
			linkBoard[row][col + k] = 10 * board[row][col] + k;
		}
	    }
	}
    }
    /** Checks if a piece at the given position can be dragged horizontally. */
    private void checkHorizontal(int row, int col)
    {
	// Vertical codes clear horizontalMove and horizontal codes set it; any other code leaves the
	// previous value unchanged.
	if (board[row][col] == 1 || board[row][col] == 2
		|| board[row][col] == 4 || board[row][col] == 5
		|| board[row][col] == 7 || board[row][col] == 8
		|| board[row][col] == 10) {
	    horizontalMove = false;
	} else if (board[row][col] == 6 || board[row][col] == 9
		|| board[row][col] == 11 || board[row][col] == 3) {
	    horizontalMove = true;
	}
    }

    /** Main paint method: draws the game screen. Based on game state. */
    protected final void paint(Graphics g) {
	// Each repaint redraws the whole screen from the background up, so every overlay must be drawn
	// again on each call.
	g.setColor(0xffffff);
	g.fillRect(0, 0, getWidth(), getHeight());
	g.drawImage(Images.background, getWidth() / 2, getHeight() / 2, 3);
	// The frame is drawn one cell-height from the top; anchor 3 used elsewhere centres an image on
	// its point.
	g.drawImage(Images.boardFrame, 0, getWidth() / 6, 20);
	g.setColor(0xffffff);
	int timeWidth = font.stringWidth(formatTime());
	g.drawString(formatTime(), getWidth() / 2 - timeWidth / 2-10, 0, 20);
	g.drawString(new StringBuffer(Strings.LEVEL).append(":")
		.append(level).toString(), 0, 0, 20);
	// Anchor 24 is TOP|RIGHT, so the move count hugs the right edge.
	g.drawString(new StringBuffer(Strings.MOVES).append(":")
		.append(moves).toString(), getWidth(), 0, 24);
	g.setColor(240, 0, 0);
	// The selected sprite is drawn before the others, so it appears underneath any sprite it
	// crosses while dragged.
	if (pieces[selIndex] != null && pieces[selIndex].hidden) {
	    g.drawImage(pieces[selIndex].image, pieces[selIndex].x,pieces[selIndex].y, 20);
	}
	drawPieces(g);
	// Rebuilt on every paint so that the next press sees links for the current board.
	computeLinks();

	// Win detection and animation are skipped once time has run out.
	if(!timeUp) drawResult(g);
	// The same zero-time check for each level range marks the level as lost; ranges outside 1-60
	// never set timeUp.
	if (level >= 1 && level <= 20) {
	    if (minutes * 60 + seconds == 0) {
		timeUp = true;
	    }
	} else if (level >= 21 && level <= 40) {
	    if (minutes * 60 + seconds == 0) {
		timeUp = true;
	    }
	} else if (level >= 41 && level <= 60) {
	    if (minutes * 60 + seconds == 0) {
		timeUp = true;
	    }
	}
	// The order of the branches sets which panel wins when several flags are set: the menu first,
	// then time-up without a win, then the final-level win.
	if (won || menuOpen || timeUp || confirmOpen) {
	    if (menuOpen) {
		stopTimer();
		g.drawImage(Images.shade, getWidth() / 2, getHeight() / 2, 3);
		g.drawImage(Images.panel, getWidth() / 2, getHeight() / 2, 3);
		for (int i = 0; i < 3; i++) {
		    g.drawImage(Images.menuButtons[i], getWidth() / 6 + font.getHeight() / 2
			    + i * Images.menuButtons[i].getWidth(),
			    getHeight() / 2 - 10 - font.getHeight(), 20);
		}
		InputState.layout(getWidth(), getHeight(), 2, getHeight() - 2);
                InputState.setBarColor(12507974);
		InputState.drawControls(g);
		InputState.drawOverlay(g);
		return;
	    } else if (timeUp && !won) {
		stopTimer();
		g.setColor(255, 255, 255);
		g.drawImage(Images.shade, getWidth() / 2, getHeight() / 2, 3);
		g.drawImage(Images.panel, getWidth() / 2, getHeight() / 2, 3);
		String timeUpText = new StringBuffer(Strings.TIME_OUT).append("!").toString();
		int lineHeight = font.getHeight();
		String retryText = new StringBuffer(Strings.RETRY).append("?").toString();
		// The retry line is measured with the current font before the big title font is set.
		int retryWidth = g.getFont().stringWidth(retryText);
		g.drawString(retryText, getWidth() / 2 - retryWidth / 2,
			getHeight() / 2 - font.getHeight() + 5, 20);
		g.setFont(Strings.bigFont);
		g.drawString(timeUpText, getWidth() / 2
			- Strings.bigFont.stringWidth(Strings.TIME_OUT) / 2, getHeight() / 2
			- lineHeight * 2, 20);
		g.drawImage(Images.yesButton, getWidth() / 2 - Images.yesButton.getWidth()
			- Images.yesButton.getWidth() / 2, getHeight() / 2 + lineHeight, 20);
		g.drawImage(Images.noButton, getWidth() / 2 + Images.noButton.getWidth() / 2,
			getHeight() / 2 + lineHeight, 20);
		InputState.layout(getWidth(), getHeight(), 2, getHeight() - 2);
                InputState.setBarColor(12507974);
		InputState.drawControls(g);
		InputState.drawOverlay(g);
		return;
	    } else if (finalLevel && won && slideOffset >= 4 * getWidth() / 6) {
		stopTimer();
		g.setColor(255, 255, 255);
		int finalTitleWidth = font.stringWidth(Strings.FINAL_QUESTION);
		int finalMovesWidth = font.stringWidth(new StringBuffer("Total ").append(Strings.MOVES)
			.append(":").append(moves).toString());
		g.drawImage(Images.shade, getWidth() / 2, getHeight() / 2, 3);
		g.drawImage(Images.panel, getWidth() / 2, getHeight() / 2, 3);

		g.drawImage(Images.yesButton, getWidth() / 2 - Images.yesButton.getWidth()
			- Images.yesButton.getWidth() / 2, getHeight() / 2 + 2
			* font.getHeight(), 20);
		g.drawImage(Images.noButton, getWidth() / 2 + Images.noButton.getWidth() / 2,
			getHeight() / 2 + 2 * font.getHeight(), 20);
		drawRating(g);
		g.drawString(
			new StringBuffer(Strings.FINAL_QUESTION).append("?")
				.toString(), getWidth() / 2 - finalTitleWidth / 2 - 6, getHeight()
				/ 2 - font.getHeight(), 20);
		g.drawString(new StringBuffer(Strings.MOVES).append(": ")
			.append(moves).toString(), getWidth() / 2
			- finalMovesWidth / 2, getHeight() / 2 + 5, 20);
		g.setFont(Strings.bigFont);
		g.drawString(Strings.FINAL_TITLE, getWidth() / 2
			- Strings.bigFont.stringWidth(Strings.FINAL_TITLE) / 2, getHeight() / 2
			- 3 * font.getHeight(), 20);
		InputState.layout(getWidth(), getHeight(), 2, getHeight() - 2);
                InputState.setBarColor(12507974);
		InputState.drawControls(g);
		InputState.drawOverlay(g);
		return;
	    }
	} else {
                // During normal play only the InputState overlay and the menu button are drawn
                // over the board.
                InputState.layout(getWidth(), getHeight(), 2, getHeight() - 2);
                InputState.setBarColor(12507974);
                InputState.drawOverlay(g);
		g.drawImage(Images.menuButton, getWidth(), font.getHeight(), 24);
	}
    }

    /** Leaves the level: shows the confirm screen after many attempts, otherwise returns to the menu. */
    private void showEndScreen() {
	// At 200 or more attempts a confirm panel replaces the jump to the menu; both paths reset the
	// clock to 2:00.
	if (attempts >= 200) {
	    confirmOpen = true;
	    menuOpen = false;
	    won = false;
	    timeUp = false;
	    minutes = 2;
	    seconds = 0;
	    repaint();
	} else {
	    confirmOpen = false;
	    minutes = 2;
	    seconds = 0;
	    timeUp = false;
            owner.navigator.showMenu();
	    repaint();
	}
    }

    /** Handles button selection on the end-game screen. */
    private void handleResultButton(int buttonIndex) {
	// Button 0 goes on to the next level. The current level's entry in Prefs.levelUnlocked is
	// marked before level rises, and the array is saved again once the new level is loaded.
	if (buttonIndex == 0) {
	    startTimer();
	    frameTicks = 0;
	    Prefs.levelUnlocked[level] = true;
	    owner.navigator.store.save(true, level, Prefs.levelUnlocked);
	    slideOffset = 0;
	    minutes = 2;
	    seconds = 0;
	    moves = 0;
	    // The level stays at 60, the highest.
	    if(level < 60)
	    level++;
	    if(level ==60)
	        finalLevel = true;
	    startLevel();
	    Levels.load(level);
	    Prefs.levelUnlocked[level-1] = true;
	    owner.navigator.store.save(true, level, Prefs.levelUnlocked);
	} else if (buttonIndex == 1) {
	    // Button 1 replays the same level with a fresh clock, move count and sprites.
	    won = false;
	    menuOpen = false;
	    minutes = 2;
	    seconds = 0;
	    moves = 0;
	    slideOffset = 0;
	    startTimer();
	    clearPieces();
	    startLevel();
	    Levels.load(level);
	    Prefs.levelUnlocked[level-1] = true;
	    owner.navigator.store.save(true, level, Prefs.levelUnlocked);
	} else if (buttonIndex == 2) {
	    // Button 2 reloads the level, saves the unlock array, stops the clock and leaves through
	    // showEndScreen.
	    menuOpen = false;
	    won = false;
	    startLevel();
	    Prefs.levelUnlocked[level] = true;
	    owner.navigator.store.save(true, level, Prefs.levelUnlocked);
	    stopTimer();
	    showEndScreen();
	}
	repaint();
    }

    /** Pointer pressed event handler. */
    protected final void pointerPressed(int px, int py) {
	// During play a press in the bottom or top strip marks that InputState zone as held and
	// releases the other; the release handler decides whether it fires.
	if (!timeUp && !finalLevel && !menuOpen && !won) {
            if(py>(getHeight() - InputState.bottomZoneHeight()) && py<getHeight()){
                if(InputState.bottomEnabled()){
                    InputState.setBottomHeld(true);
                    InputState.setTopHeld(false);
                }
            }else if (py>0 && py<(InputState.topZoneHeight()) ){
                if(InputState.topEnabled()){
                    InputState.setTopHeld(true);
                    InputState.setBottomHeld(false);
                }
            }
            repaint();
        }
	// On the menu, ordinary win, time-up and final-win panels the top strip is tested before the
	// bottom one; win panels respond only once the animation is past half the width.
	if (menuOpen && !finalLevel && !timeUp && !won) {
            if(py>0 && py<(InputState.topZoneHeight()) ){
                if(InputState.topEnabled()){
                    InputState.setTopHeld(true);
                    InputState.setBottomHeld(false);
                }
            }else if(py>(getHeight() - InputState.bottomZoneHeight()) && py<getHeight()){
                if(InputState.bottomEnabled()){
                    InputState.setBottomHeld(true);
                    InputState.setTopHeld(false);
                }
            }
            repaint();
	} else if (won && !finalLevel && !timeUp && !menuOpen && slideOffset > 3 * getWidth() / 6) {
            if(py>0 && py<(InputState.topZoneHeight()) ){
                if(InputState.topEnabled()){
                    InputState.setTopHeld(true);
                    InputState.setBottomHeld(false);
                }
            }else if(py>(getHeight() - InputState.bottomZoneHeight()) && py<getHeight()){
                if(InputState.bottomEnabled()){
                    InputState.setBottomHeld(true);
                    InputState.setTopHeld(false);
                }
            }
            repaint();
	} else if (timeUp && !won && !finalLevel && !menuOpen) {
            if(py>0 && py<(InputState.topZoneHeight()) ){
                if(InputState.topEnabled()){
                    InputState.setTopHeld(true);
                    InputState.setBottomHeld(false);
                }
            }else if(py>(getHeight() - InputState.bottomZoneHeight()) && py<getHeight()){
                 if(InputState.bottomEnabled()){
                    InputState.setBottomHeld(true);
                    InputState.setTopHeld(false);
                }
            }
            repaint();
	} else if (won && finalLevel && !timeUp && !menuOpen && slideOffset > 3 * getWidth() / 6) {
            if(py>0 && py<(InputState.topZoneHeight()) ){
                if(InputState.topEnabled()){
                    InputState.setTopHeld(true);
                    InputState.setBottomHeld(false);
                }
            }else if(py>(getHeight() - InputState.bottomZoneHeight()) && py<getHeight()){
                 if(InputState.bottomEnabled()){
                    InputState.setBottomHeld(true);
                    InputState.setTopHeld(false);
                }
            }
            repaint();
	}
	// Board touches count only when no panel is open. Hit-testing uses strict inequalities, so a
	// press on a cell's border pixel selects nothing.
	if (!won && !timeUp && !confirmOpen && !menuOpen) {
	    pointerX = px;
	    pointerY = py;
	    for (int row = 0; row < rows; row++) {
		for (int col = 0; col < cols; col++)
		    if (px > boardOriginX + col * getWidth() / 6
			    && px < boardOriginX + (col * getWidth() / 6 + getWidth() / 6)
			    && py > boardOriginY + row * getWidth() / 6
			    && py < boardOriginY + (row * getWidth() / 6 + getWidth() / 6)) {
			if (board[row][col] != 0) {
			    checkHorizontal(row, col);
			    selRow = row;
			    selCol = col;
			    dragging = true;
			} else {
			    // A touch on an empty cell may be the tail of a longer piece. The loop looks up to
			    // two cells left for a horizontal piece and up to two cells up for a vertical one,
			    // taking one only when linkBoard marks this cell as its tail, testing left before up
			    // at each distance. The break leaves only this offset loop.
			    for (int offset = 1; offset <= 2; offset++) {
				if (col - offset >= 0 && board[row][col - offset] != 0
					&& linkBoard[row][col] == 10 * board[row][col - offset] + offset) {
				    checkHorizontal(row, col - offset);
				    if (horizontalMove) {
					selRow = row;
					selCol = col - offset;
					dragging = true;
					break;
				    }
				}
				if (row - offset >= 0
					&& board[row - offset][col] != 0
					&& linkBoard[row][col] == 10 * board[row - offset][col] + offset) {
				    checkHorizontal(row - offset, col);
				    if (!horizontalMove) {
					selRow = row - offset;
					selCol = col;
					dragging = true;
					break;
				    }
				}
			    }
			}
		    }
	    }
	    // column and row extent of the selected piece
	    int linkW = 0;
	    int linkH = 0;
	    int linkCol = selCol;
	    int linkRow = selRow;
	    // Sets the index of the last cell of the selected piece with the same code groups as
	    // computeLinks: 1 for two-cell pieces and 2 for three-cell ones.
	    if (board[linkRow][linkCol] != 0) {
		if (board[linkRow][linkCol] == 1
			|| board[linkRow][linkCol] == 2
			|| board[linkRow][linkCol] == 3
			|| board[linkRow][linkCol] == 4
			|| board[linkRow][linkCol] == 5
			|| board[linkRow][linkCol] == 11) {
		    if (board[linkRow][linkCol] != 1
			    && board[linkRow][linkCol] != 2
			    && board[linkRow][linkCol] != 4
			    && board[linkRow][linkCol] != 5) {
			if (board[linkRow][linkCol] == 11
				|| board[linkRow][linkCol] == 3) {
			    linkW = 1;
			}
		    } else {
			linkH = 1;
		    }
		} else if (board[linkRow][linkCol] == 6
			|| board[linkRow][linkCol] == 7
			|| board[linkRow][linkCol] == 8
			|| board[linkRow][linkCol] == 9
			|| board[linkRow][linkCol] == 10) {
		    if (board[linkRow][linkCol] != 7
			    && board[linkRow][linkCol] != 8
			    && board[linkRow][linkCol] != 10) {
			if (board[linkRow][linkCol] == 6
				|| board[linkRow][linkCol] == 9) {
			    linkW = 2;
			}
		    } else {
			linkH = 2;
		    }
		}
	    }
	    // Counts free cells beyond each end of the piece along its axis, stopping at the first
	    // cell that linkBoard marks as used.
	    if (dragging) {
		if (horizontalMove) {
		    int pieceCode = board[selRow][selCol];
		    // linkW and linkH hold the index of the piece's last cell. For code 3, the key is 31,
		    // which finds the right-hand cell, so slideRight counts the free cells beyond the tail
		    // rather than beyond the head.
		    int linkKey = pieceCode * 10 + linkW;
		    // If no cell holds the tail key, startCol stays 0 and counting starts from the left
		    // edge.
		    int startCol = 0;
		    for (int j = selCol; j < cols; j++) {
			if (linkKey == linkBoard[selRow][j]) {
			    startCol = j;
			    break;
			}
		    }
		    // Example: code 3 with its head at (2,1) and tail at (2,2), cells (2,3) and (2,4)
		    // empty and (2,5) used gives slideRight 2; an empty (2,0) gives slideLeft 1.
		    for (int step = startCol; step < cols; step++) {
			if (step + 1 < cols) {
			    if (linkBoard[selRow][step + 1] != 0)
				break;
			    System.out
				    .println(new StringBuffer(
					    "4444444444444444 (j+1):")
					    .append(step + 1).toString());
			    slideRight++;
			}
		    }
		    for (int j = selCol; j >= 0; j--) {
			if (j - 1 >= 0) {
			    if (linkBoard[selRow][j - 1] != 0)
				break;
			    slideLeft++;
			}
		    }
		} else {
		    int pieceCode = board[selRow][selCol];
		    int linkKey = pieceCode * 10 + linkH;
		    int startRow = 0;
		    // The vertical case mirrors the horizontal one, using the key code*10+linkH down
		    // column selCol.
		    for (int i = selRow; i < rows; i++) {
			if (linkKey == linkBoard[i][selCol]) {
			    startRow = i;
			    break;
			}
		    }
		    for (int step = startRow; step < rows; step++) {
			if (step + 1 < rows) {
			    if (linkBoard[step + 1][selCol] != 0)
				break;
			    slideDown++;
			}
		    }
		    for (int i = selRow; i >= 0; i--) {
			if (i - 1 >= 0) {
			    if (linkBoard[i - 1][selCol] != 0)
				break;
			    slideUp++;
			}
		    }
		}
	    }
	    // pieceX and pieceY must be read after updateSelection, which picks the sprite for the new
	    // selection.
	    updateSelection();
	    pieceX = pieces[selIndex].x;
	    pieceY = pieces[selIndex].y;
	    grabOffsetX = pointerX - pieceX;
	    grabOffsetY = pointerY - pieceY;
	    repaint();
	}
    }

    /** Pointer release handler: handles button taps, piece drop, and menu actions. */
    protected final void pointerReleased(int px, int py) {
	// Clears the range and grab offset of the previous drag before any other step.
	slideRight = slideLeft = slideUp = slideDown = 0;
	grabOffsetX = grabOffsetY = 0;
	if (!timeUp && !finalLevel && !menuOpen && !won) {
	    // During play the bottom zone fires only if the release is still inside it and InputState
	    // reports it pending.
	    if (py > getHeight() - InputState.bottomZoneHeight() && py < getHeight() && InputState.bottomPending) {
                InputState.fireBottom();
                InputState.setBottomHeld(false);
            }
             repaint();
         }
	// On a panel the top zone is checked first, then the bottom; if neither is pending both holds
	// are cleared.
	if (menuOpen && !timeUp && !finalLevel && !won) {
            if(InputState.topPending){
                InputState.fireTop();
                InputState.setTopHeld(false);
            }else if(InputState.bottomPending){
                InputState.fireBottom();
                InputState.setBottomHeld(false);
            }else{
                InputState.setTopHeld(false);
                InputState.setBottomHeld(false);
            }
            repaint();
	} else if (won && !finalLevel && !timeUp && !menuOpen && slideOffset > 3 * getWidth() / 6) {
            if(InputState.topPending){
                InputState.fireTop();
                InputState.setTopHeld(false);
            }else if(InputState.bottomPending){
                InputState.fireBottom();
                InputState.setBottomHeld(false);
            }else{
                InputState.setTopHeld(false);
                InputState.setBottomHeld(false);
            }
            repaint();
	} else if (timeUp && !menuOpen && !won && !finalLevel) {
             if(InputState.topPending){
                InputState.fireTop();
                InputState.setTopHeld(false);
            }else if(InputState.bottomPending){
                InputState.fireBottom();
                InputState.setBottomHeld(false);
            }else{
                InputState.setTopHeld(false);
                InputState.setBottomHeld(false);
            }
            repaint();
	} else if (finalLevel && won && !menuOpen && !timeUp && slideOffset > 3 * getWidth() / 6) {
            if(InputState.topPending){
                InputState.fireTop();
                InputState.setTopHeld(false);
            }else if(InputState.bottomPending){
                InputState.fireBottom();
                InputState.setBottomHeld(false);
            }else{
                InputState.setTopHeld(false);
                InputState.setBottomHeld(false);
            }
            repaint();
	}
	// Drops the dragged piece on the cell nearest its sprite and updates board.
	if (dragging) {
	    // Divides the sprite's corner by the cell size, then moves one cell further if it is more
	    // than half a cell past. Example: cellHeight 40, topOffset 41, y 145 gives 104/40 = 2, and
	    // 104 > 100 gives row 3.
	    targetRow = (pieces[selIndex].y - topOffset) / cellHeight;
	    targetCol = pieces[selIndex].x / cellWidth;
	    if (targetRow <= rows - 1 && targetRow >= 0 && targetCol >= 0
		    && targetCol <= cols - 1) {
		if (pieces[selIndex].x > targetCol * cellWidth + cellWidth / 2)
		    targetCol++;
		if (pieces[selIndex].y - topOffset > targetRow * cellHeight + cellHeight / 2)
		    targetRow++;
	    }
	    // A move counts only if the index on the piece's axis changes.
	    if (horizontalMove) {
		if (selCol != targetCol)
		    moves++;
	    } else if (selRow != targetRow) {
		moves++;
	    }
	    // The target is tested again, since rounding up can push it to 6. The old head cell is
	    // cleared only when the target differs, so a drop back in place keeps the piece.
	    if (targetRow <= rows - 1 && targetRow >= 0 && targetCol <= cols - 1
		    && targetCol >= 0) {
		board[targetRow][targetCol] = board[selRow][selCol];
		if (horizontalMove) {
		    if (selCol != targetCol)
			board[selRow][selCol] = 0;
		    selCol = targetCol;
		} else {
		    if (selRow != targetRow)
			board[selRow][selCol] = 0;
		    selRow = targetRow;
		}
	    }
	    // The sprite always snaps to the grid position of selRow and selCol, which is the start
	    // cell if the drop was out of range.
	    pieces[selIndex].row = selRow;
	    pieces[selIndex].col = selCol;
	    pieces[selIndex].x = selCol * cellWidth + 5;
	    pieces[selIndex].y = selRow * cellHeight + 7 + topOffset;
	    dragging = false;
	}
	if (!won && !confirmOpen && !timeUp) {
	    // The top-right menu button opens the menu; the menu buttons are then tested on this same
	    // release.
	    if (px > getWidth() - Images.menuButton.getWidth() && px < getWidth()
		    && py > font.getHeight() && py < font.getHeight() + Images.menuButton.getHeight())
		menuOpen = true;
	    if (menuOpen) {
		for (int btn = 0; btn < 3; btn++) {
		    if (px > getWidth() / 6 + font.getHeight() / 2 + btn*Images.menuButtons[btn].getWidth()
			    && px < getWidth() / 6 + font.getHeight() / 2
				    + (btn + 1) * Images.menuButtons[btn].getWidth()
			    && py > getHeight() / 2 - 10 - font.getHeight()
			    && py < getHeight() / 2 - 10 - font.getHeight()
				    + Images.menuButtons[btn].getHeight()) {
			switch (btn) {
			// Resume: restart the clock and close the menu.
			case 0:
			    startTimer();
			    menuOpen = false;
			    won = false;
			    break;
			// Restart: reset clock, moves and animation, then rebuild the level.
			case 1:
			    minutes = 2;
			    seconds = 0;
			    moves = 0;
			    slideOffset = 0;
			    startTimer();
			    menuOpen = false;
			    won = false;
			    startLevel();
			    Levels.load(level);
			    break;
			// Quit: stop the clock and leave through showEndScreen.
			case 2:
			    menuOpen = false;
			    won = false;
			    stopTimer();
			    showEndScreen();
			    moves = 0;
			    seconds = 0;
			    minutes = 2;
			    break;
			default:
			    break;
			}
			repaint();
		    }
		}
	    }
	}
	// Yes closes the confirm panel and returns to the board; No goes to the menu screen.
	if (confirmOpen && !won && !timeUp) {
	    if (px > getWidth() / 2 - Images.yesButton.getWidth() - Images.yesButton.getWidth() / 2
		    && px < getWidth() / 2 - Images.yesButton.getWidth() / 2
		    && py > getHeight() / 2 + font.getHeight()
		    && py < getHeight() / 2 + font.getHeight()
			    + Images.yesButton.getHeight()) {
		confirmOpen = false;
		won = false;
		repaint();
	    } else if (px > getWidth() / 2 + Images.noButton.getWidth() / 2
		    && px < getWidth() / 2 + Images.noButton.getWidth() / 2
			    + Images.noButton.getWidth()
		    && py > getHeight() / 2 + font.getHeight()
		    && py < getHeight() / 2 + font.getHeight()
			    + Images.noButton.getHeight()) {
               owner.navigator.showMenu();
		confirmOpen = false;
		timeUp = false;
		won = false;
		menuOpen = false;
		repaint();
	    }
	} else if (won && !confirmOpen && !timeUp && !finalLevel && slideOffset > 3 * getWidth() / 6) {
	    if (px > getWidth() / 6 + font.getHeight() / 2 + 0 * Images.resultButtons[0].getWidth()
		    && px < getWidth() / 6 + font.getHeight() / 2 + Images.resultButtons[0].getWidth()
		    && py > getHeight() / 2 + Images.menuButtons[0].getHeight() / 2
		    && py < getHeight() / 2 + Images.menuButtons[0].getHeight() / 2
			    + Images.resultButtons[0].getHeight())
		handleResultButton(0);
	    else if (px > getWidth() / 6 + font.getHeight() / 2 + 1 * Images.resultButtons[1].getWidth()
		    && px < getWidth() / 6 + font.getHeight() / 2 + 2
			    * Images.resultButtons[1].getWidth()
		    && py > getHeight() / 2 + Images.menuButtons[1].getHeight() / 2
		    && py < getHeight() / 2 + Images.menuButtons[1].getHeight() / 2
			    + Images.resultButtons[1].getHeight())
		handleResultButton(1);
	    else if (px > getWidth() / 6 + font.getHeight() / 2 + 2 * Images.resultButtons[2].getWidth()
		    && px < getWidth() / 6 + font.getHeight() / 2 + 3
			    * Images.resultButtons[2].getWidth()
		    && py > getHeight() / 2 + Images.menuButtons[2].getHeight() / 2
		    && py < getHeight() / 2 + Images.menuButtons[2].getHeight() / 2
			    + Images.resultButtons[2].getHeight())
		handleResultButton(2);
	} else if (timeUp && !won && !confirmOpen) {
	    // Yes rebuilds the level with a new 2:00 clock; No leaves through showEndScreen.
	    if (px > getWidth() / 2 - Images.yesButton.getWidth() - Images.yesButton.getWidth() / 2
		    && px < getWidth() / 2 - Images.yesButton.getWidth()
			    - Images.yesButton.getWidth() / 2 + Images.yesButton.getWidth()
		    && py > getHeight() / 2 + font.getHeight()
		    && py < getHeight() / 2 + font.getHeight()
			    + Images.yesButton.getHeight()) {
		minutes = 2;
		seconds = 0;
		timeUp = false;
		menuOpen = false;
		startTimer();
		clearPieces();
		startLevel();
		Levels.load(level);
	    } else if (px > getWidth() / 2 + Images.noButton.getWidth() / 2
		    && px < getWidth() / 2 + Images.noButton.getWidth() / 2
			    + Images.noButton.getWidth()
		    && py > getHeight() / 2 + font.getHeight()
		    && py < getHeight() / 2 + font.getHeight()
			    + Images.noButton.getHeight()) {
		showEndScreen();
		timeUp = false;
	    }
	} else if (finalLevel && won) {
	    // Yes starts again from level 1 and resets attempts; No leaves through showEndScreen.
	    if (px > getWidth() / 2 - Images.yesButton.getWidth() - Images.yesButton.getWidth() / 2
		    && px < getWidth() / 2 - Images.yesButton.getWidth()
			    - Images.yesButton.getWidth() / 2 + Images.yesButton.getWidth()
		    && py > getHeight() / 2 + 2 * font.getHeight()
		    && py < getHeight() / 2 + 2 * font.getHeight()
			    + Images.yesButton.getHeight()) {
		level = 1;
		clearPieces();
		startLevel();
		Levels.load(level);
		attempts = 0;
		finalLevel = false;
	    } else if (px > getWidth() / 2 + Images.noButton.getWidth() / 2
		    && px < getWidth() / 2 + Images.noButton.getWidth() / 2
			    + Images.noButton.getWidth()
		    && py > getHeight() / 2 + 2 * font.getHeight()
		    && py < getHeight() / 2 + 2 * font.getHeight()
			    + Images.noButton.getHeight()) {
		showEndScreen();
		finalLevel = false;
	    }
	}
    }

    /** Called when the pointer is moved and dragged on the screen. */
    public final void pointerDragged(int curPointerX, int curPointerY) {
	// The sprite follows the pointer only while the pointer stays strictly inside the range from
	// the press position; outside it the sprite stays at its last accepted spot.
	if (dragging) {
	    if (horizontalMove) {
		int maxLeft = slideLeft * cellWidth;
		int maxRight = slideRight * cellWidth;
		// Example: cellWidth 40, slideLeft 1, slideRight 2, pieceX 45, grab 10 allow pointer x
		// strictly between 15 and 135, so sprite x stays between 5 and 125.
		if (curPointerX > (pieceX - maxLeft + grabOffsetX)
			&& curPointerX < (pieceX + maxRight + grabOffsetX))
		    pieces[selIndex].x = curPointerX - grabOffsetX;
	    } else {
		int maxUp = slideUp * cellHeight;
		int maxDown = slideDown * cellHeight;
		// Downward moves get 2 extra pixels of range.
		if (curPointerY > (pieceY - maxUp + grabOffsetY)
			&& curPointerY < (pieceY + maxDown + 2 + grabOffsetY))
		    pieces[selIndex].y = curPointerY - grabOffsetY;
	    }
	}
	// Repaints on every drag event, even when no sprite moved.
	repaint();
    }

    /** Handles soft keys: -7 stops the timer, -6 starts it. */
    public final void keyPressed(int key) {
	// Key -7 stops the clock and key -6 starts it; other keys are ignored.
	switch (key) {
	case -7:
	    stopTimer();
	    return;
	case -6:
	    startTimer();
	    break;
	default:
	    break;
	}
    }

    /** Starts the game tick timer. */
    private void startTimer() {
	// A second call while a timer exists adds no second schedule. The first tick comes after 200
	// ms, then one every 100 ms.
	if (timer == null) {
	    timer = new Timer();
	    timer.schedule(new TickTask(this), 200L, 100L);
	}
    }

    /** Stops the game timer. */
    public final void stopTimer() {
	// A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
	// startTimer makes a new one.
	if (timer != null) {
	    timer.cancel();
	    timer = null;
	}
    }

  /** Restarts the timer when the canvas is shown. */
   protected final void showNotify() {
      // The clock restarts whenever the canvas becomes visible again.
      startTimer();
      super.showNotify();
   }

   private int adTicks=0;
   public final void countAds(){
       adTicks++;
       // The two tests together request ads on calls 300, 600, 900 and so on.
       if(adTicks>20 && adTicks%300==0){
       System.out.println("---In Game Requesting for updated Ads----");
           InputState.requestAds();
       }
   }
}
