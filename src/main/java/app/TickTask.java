package app;

import java.util.TimerTask;

/** The game's tick, every 100 ms: takes time off the clock, counts toward an ad refresh and repaints. */
public final class TickTask extends TimerTask {
    private BoardCanvas canvas;

    /** Constructs a new Tick Task object. */
    public TickTask(BoardCanvas canvas) {
	this.canvas = canvas;
    }

    /** Runs one tick. */
    public void run() {
	canvas.updateTimer(100);
	canvas.countAds();
	canvas.repaint();
    }
}
