package app;

import javax.microedition.midlet.MIDlet;

/** The MIDlet the host starts: it opens the level list and stops the time when paused or ended. */
public final class AppController extends MIDlet {
    /** the level list and the game screen. */
    public Navigator navigator;

    /** Shows the level list on the first start; a resume keeps the screen that was shown. */
    protected void startApp() {
	if (navigator == null) {
	    navigator = new Navigator(this);
	    navigator.showMenu();
	}
    }

    /** Stops the time while the MIDlet is paused. */
    protected void pauseApp() {
	navigator.canvas.stopTimer();
    }

    /** Stops the time when the MIDlet ends. */
    protected void destroyApp(boolean unconditional) {
	navigator.canvas.stopTimer();
    }
}
