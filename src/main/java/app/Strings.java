package app;

import javax.microedition.lcdui.Font;

/** The texts the game screen draws, and the font of its titles. */
public final class Strings {
    public static final String LEVEL = "Level";
    public static final String MOVES = "Moves";
    public static final String WIN_TITLE = "Well done!";
    public static final String TIME_OUT = "Time out";
    public static final String RETRY = "Retry";
    public static final String FINAL_QUESTION = "Play again";
    public static final String FINAL_TITLE = "All levels done!";
    public static final Font bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
}
