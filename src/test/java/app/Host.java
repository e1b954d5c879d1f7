package app;

import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's headless host and plays it as a finger would, on the host's event thread. */
final class Host {
    final AppController midlet;
    final Display display;
    final BoardCanvas canvas;

    /** Starts the game with its records kept in memory or in files. */
    Host(String rms) throws Exception {
        Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "--resizableDevice", "240", "320",
                "app.AppController" });
        midlet = (AppController) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
        canvas = midlet.navigator.canvas;
        run(() -> { });
    }

    /** Runs the events on the host's event thread and waits for them. */
    void run(Runnable events) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        display.callSerially(() -> {
            try {
                events.run();
            } finally {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** The items of the level list, which must be on screen. */
    List<String> levelList() throws Exception {
        run(() -> { });
        javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) display.getCurrent();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++)
            items.add(list.getString(i));
        return items;
    }

    /** Chooses a level in the level list. */
    Screen choose(int level) throws Exception {
        int index = levelList().indexOf("Level " + level);
        javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) display.getCurrent();
        list.setSelectedIndex(index, true);
        run(() -> midlet.navigator.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, list));
        return paint();
    }

    /** Paints one frame and tells what it drew. */
    Screen paint() throws Exception {
        Screen screen = new Screen();
        run(() -> canvas.paint(screen));
        return screen;
    }

    /** Paints frames until the win animation has ended, and tells what the last one drew. */
    Screen finishAnimation() throws Exception {
        for (int i = 0; i < 200; i++)
            paint();
        return paint();
    }

    /** A press and a release at one point. */
    Screen tap(int x, int y) throws Exception {
        run(() -> {
            canvas.pointerPressed(x, y);
            canvas.pointerReleased(x, y);
        });
        return paint();
    }

    /** Taps the menu button at the top right. */
    Screen tapMenuButton() throws Exception {
        return tap(220, 26);
    }

    /** Taps Resume, Restart or Exit of the in-game menu: 0, 1 or 2. */
    Screen tapMenu(int button) throws Exception {
        return tap(71 + 48 * button, 156);
    }

    /** Taps Next, Retry or Menu of the win panel: 0, 1 or 2. */
    Screen tapResult(int button) throws Exception {
        return tap(71 + 48 * button, 200);
    }

    /** Taps Yes of the time-out or final panel. */
    Screen tapYes() throws Exception {
        return tap(70, 195);
    }

    /** Taps No of the time-out or final panel. */
    Screen tapNo() throws Exception {
        return tap(170, 195);
    }

    /** Gives the level list's Exit command. */
    void exit() throws Exception {
        run(() -> midlet.navigator.commandAction(new Command("Exit", Command.EXIT, 1), display.getCurrent()));
    }

    /** Drags the piece whose code stands at (row, col) by the given cells along its axis, from the middle of that cell. */
    Screen drag(int row, int col, int rows, int cols) throws Exception {
        int x = 2 + 40 * col + 20;
        int y = 41 + 40 * row + 20;
        // A piece may be dragged to just short of the last free cell's far edge; the drop snaps to that cell.
        int toX = x + Integer.signum(cols) * (40 * Math.abs(cols) - 1);
        int toY = y + Integer.signum(rows) * (40 * Math.abs(rows) - 1);
        run(() -> {
            canvas.pointerPressed(x, y);
            for (int step = 1; step <= 40; step++)
                canvas.pointerDragged(x + (toX - x) * step / 40, y + (toY - y) * step / 40);
            canvas.pointerReleased(toX, toY);
        });
        return paint();
    }

    /** Plays the fewest slides that free piece 5 from the board as it stands, and tells what the end of the win animation drew. */
    Screen win() throws Exception {
        for (int[] slide : solve(BoardCanvas.board))
            drag(slide[0], slide[1], slide[2], slide[3]);
        return finishAnimation();
    }

    /** Whether a piece of this code lies down a column. */
    static boolean vertical(int code) {
        return code != 3 && code != 11 && code != 6 && code != 9;
    }

    /** How many cells a piece of this code covers. */
    static int length(int code) {
        return code >= 6 && code <= 10 ? 3 : 2;
    }

    /** The fewest slides that bring piece 5 to row 0, each as {row, col, rows, cols} of a piece's code cell; null when none do. */
    static List<int[]> solve(int[][] board) {
        char[] cells = new char[36];
        for (int i = 0; i < 36; i++)
            cells[i] = (char) board[i / 6][i % 6];
        String first = new String(cells);
        Map<String, String> previous = new HashMap<>();
        Map<String, int[]> slideTo = new HashMap<>();
        ArrayDeque<String> queue = new ArrayDeque<>();
        previous.put(first, "");
        queue.add(first);
        while (!queue.isEmpty()) {
            String state = queue.poll();
            if (state.substring(0, 6).indexOf(5) >= 0) {
                LinkedList<int[]> slides = new LinkedList<>();
                for (String s = state; !s.equals(first); s = previous.get(s))
                    slides.addFirst(slideTo.get(s));
                return slides;
            }
            boolean[] taken = new boolean[36];
            for (int cell = 0; cell < 36; cell++)
                for (int k = 0; state.charAt(cell) != 0 && k < length(state.charAt(cell)); k++)
                    taken[cell + k * (vertical(state.charAt(cell)) ? 6 : 1)] = true;
            for (int cell = 0; cell < 36; cell++) {
                int code = state.charAt(cell);
                if (code == 0)
                    continue;
                int step = vertical(code) ? 6 : 1;
                for (int way = -1; way <= 1; way += 2)
                    for (int k = 1;; k++) {
                        int head = cell + way * k * step;
                        int entered = way < 0 ? head : head + (length(code) - 1) * step;
                        boolean onBoard = vertical(code) ? entered >= 0 && entered < 36 : entered / 6 == cell / 6 && entered >= 0;
                        if (!onBoard || taken[entered])
                            break;
                        char[] next = state.toCharArray();
                        next[cell] = 0;
                        next[head] = (char) code;
                        String after = new String(next);
                        if (previous.putIfAbsent(after, state) == null) {
                            slideTo.put(after, new int[] { cell / 6, cell % 6, vertical(code) ? way * k : 0, vertical(code) ? 0 : way * k });
                            queue.add(after);
                        }
                    }
            }
        }
        return null;
    }

    /** A Graphics that keeps the texts and images one paint draws. */
    static final class Screen extends Graphics {
        final List<String> texts = new ArrayList<>();
        final List<Image> images = new ArrayList<>();
        private Font font = Font.getDefaultFont();

        public void drawString(String text, int x, int y, int anchor) {
            texts.add(text);
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            images.add(image);
        }

        public void setColor(int rgb) {
        }

        public void setColor(int red, int green, int blue) {
        }

        public void fillRect(int x, int y, int width, int height) {
        }

        public Font getFont() {
            return font;
        }

        public void setFont(Font font) {
            this.font = font;
        }
    }
}
