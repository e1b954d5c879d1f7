package app;

/** The board layouts, six rows of six cells, each cell a piece code in hexadecimal (0 is free). */
public final class Levels {
    private static final String[] LAYOUTS = {
	"000000 000000 030000 000000 005000 000000",
    };

    /** Fills BoardCanvas.board with the layout of a level from 1 to 60. */
    public static void load(int level) {
	String layout = LAYOUTS[level - 1];
	for (int r = 0; r < 6; r++)
	    for (int c = 0; c < 6; c++)
		BoardCanvas.board[r][c] = Character.digit(layout.charAt(r * 7 + c), 16);
    }
}
