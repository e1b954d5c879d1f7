/** Stand-in for the ad SDK's overlay, which is not rebuilt: one plain bar where the bottom ad would be and no top bar; a tap on the bar and an ad refresh only print a line. */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** The ad overlay's state: which bar is held, where the bar is and its colour. */
public final class InputState {
    /** the height of the bottom bar. */
    private static final int BAR_HEIGHT = 30;
    public static boolean topPending;
    public static boolean bottomPending;
    private static int barColor;
    private static int barWidth;
    private static int barTop;
    private static int screenHeight;

    /** Places the bottom bar across the screen, ending at bottom; the stand-in has no top bar. */
    public static void layout(int width, int height, int top, int bottom) {
	barWidth = width;
	screenHeight = height;
	barTop = bottom - BAR_HEIGHT;
    }

    public static void setBarColor(int color) {
	barColor = color;
    }

    /** Draws the bottom bar. */
    public static void drawOverlay(Graphics g) {
	g.setColor(barColor);
	g.fillRect(0, barTop, barWidth, BAR_HEIGHT);
    }

    /** The stand-in has no ad controls to draw. */
    public static void drawControls(Graphics g) {
    }

    /** Height of the zone at the bottom of the screen that a press on the bar falls in. */
    public static int bottomZoneHeight() {
	return screenHeight - barTop;
    }

    public static int topZoneHeight() {
	return 0;
    }

    public static boolean bottomEnabled() {
	return true;
    }

    public static boolean topEnabled() {
	return false;
    }

    public static void setTopHeld(boolean held) {
	topPending = held;
    }

    public static void setBottomHeld(boolean held) {
	bottomPending = held;
    }

    /** A tap on the bottom bar: a real SDK would open the ad. */
    public static void fireBottom() {
	System.out.println("ad stand-in: bottom bar tapped");
    }

    /** A tap on the top bar, which the stand-in does not have. */
    public static void fireTop() {
	System.out.println("ad stand-in: top bar tapped");
    }

    /** A real SDK would fetch new ads here. */
    public static void requestAds() {
	System.out.println("ad stand-in: ads requested");
    }
}
