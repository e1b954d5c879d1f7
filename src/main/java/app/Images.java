package app;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/** The game screen's images, loaded from the PNG resources in /images. */
public final class Images {
    public static final Image background = load("background");
    public static final Image boardFrame = load("board");
    public static final Image shade = load("shade");
    public static final Image panel = load("panel");
    public static final Image menuButton = load("menu-button");
    public static final Image yesButton = load("yes");
    public static final Image noButton = load("no");
    public static final Image ratingLow = load("rating-low");
    public static final Image ratingMid = load("rating-mid");
    public static final Image ratingHigh = load("rating-high");
    /** Resume, Restart and Exit of the in-game menu. */
    public static final Image[] menuButtons = { load("resume"), load("restart"), load("exit") };
    /** Next, Retry and Menu of the win panel. */
    public static final Image[] resultButtons = { load("next"), load("retry"), load("menu") };
    /** the sprite of each piece code, 1 to 11. */
    public static final Image[] pieceImages = new Image[12];

    static {
	for (int code = 1; code < pieceImages.length; code++)
	    pieceImages[code] = load("piece" + code);
    }

    /** Loads one image; a missing one is a broken build. */
    private static Image load(String name) {
	try {
	    return Image.createImage("/images/" + name + ".png");
	} catch (IOException e) {
	    throw new RuntimeException(name + ": " + e);
	}
    }
}
