/*
 * Each test starts a new host with in-memory records and level 1 chosen. It drives the canvas with
 * taps, drags and key codes through Host, then checks the texts and images that the next paint
 * draws. The board and the open levels are read straight from the static fields BoardCanvas.board
 * and Prefs.levelUnlocked. Time is checked by comparing painted texts across sleeps of 1.2 s,
 * which is twelve 100 ms ticks.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** Each screen of a level, worked through the canvas's own pointer and key handlers. */
public class ScreensTest {
    private Host host;

    /**
     * Every test begins on level 1's board with the clock running.
     */
    @Before
    public void startLevelOne() throws Exception {
        host = new Host("memory");
        host.choose(1);
    }

    @Test
    public void winPanelOffersNextRetryAndMenu() throws Exception {
        // The assertions expect level 1's shortest win to take two slides and earn the high
        // rating.
        Host.Screen panel = host.win();
        assertTrue(panel.texts.containsAll(Arrays.asList(Strings.WIN_TITLE, "Level: 1", "Moves: 2")));
        assertTrue(panel.images.containsAll(Arrays.asList(Images.ratingHigh, Images.panel)));
        assertTrue(panel.images.containsAll(Arrays.asList(Images.resultButtons)));

        // Retry puts the layout back, with piece 5 at row 4, column 2.
        assertTrue(host.tapResult(1).texts.containsAll(Arrays.asList("Level:1", "Moves:0")));
        assertEquals(5, BoardCanvas.board[4][2]);
        host.win();
        // Next loads level 2 with the move count at zero.
        assertTrue(host.tapResult(0).texts.containsAll(Arrays.asList("Level:2", "Moves:0")));
        host.win();
        host.tapResult(2);
        // Navigator rebuilds the list from Prefs.levelUnlocked, so two wins open levels up to 3.
        assertEquals(Arrays.asList("Level 1", "Level 2", "Level 3"), host.levelList());
    }

    @Test
    public void inGameMenuStopsTheTimeAndResumesRestartsOrExits() throws Exception {
        // Moving piece 3 one cell right lets Restart be checked by its return to column 1.
        host.drag(2, 1, 0, 1);
        assertTrue(host.tapMenuButton().images.containsAll(Arrays.asList(Images.menuButtons)));
        // With the menu open, the texts must not change over twelve ticks.
        String stopped = host.paint().texts.toString();
        Thread.sleep(1200);
        assertEquals(stopped, host.paint().texts.toString());

        // Resume brings back the menu button, and after the sleep the clock has left 00:02:00.
        assertTrue(host.tapMenu(0).images.contains(Images.menuButton));
        Thread.sleep(1200);
        assertFalse(host.paint().texts.contains("00:02:00"));

        host.tapMenuButton();
        // Restart resets the clock, the moves and the layout.
        assertTrue(host.tapMenu(1).texts.containsAll(Arrays.asList("00:02:00", "Moves:0")));
        assertEquals(3, BoardCanvas.board[2][1]);

        host.tapMenuButton();
        host.tapMenu(2);
        assertEquals(Arrays.asList("Level 1"), host.levelList());
    }

    @Test
    public void timeOutOffersTheLevelAgainOrTheList() throws Exception {
        timeOut();
        // Yes starts the same level again with the full time.
        assertTrue(host.tapYes().texts.containsAll(Arrays.asList("00:02:00", "Moves:0")));
        timeOut();
        host.tapNo();
        assertEquals(Arrays.asList("Level 1"), host.levelList());
    }

    /** Stops the timer with the soft key, then gives the two minutes of ticks at once. */
    private void timeOut() throws Exception {
        host.drag(2, 1, 0, 1);
        // Key -7 stops the timer first, so no TickTask adds ticks during the loop; 1200 ticks of
        // 100 ms make the 120000 ms shown as 00:02:00.
        host.run(() -> {
            host.canvas.keyPressed(-7);
            for (int tick = 0; tick < 1200; tick++)
                host.canvas.updateTimer(100);
        });
        Host.Screen screen = host.paint();
        assertTrue(screen.texts.containsAll(Arrays.asList("Time out!", "Retry?")));
        assertTrue(screen.images.containsAll(Arrays.asList(Images.yesButton, Images.noButton)));
    }

    @Test
    public void finalLevelAsksToPlayAgain() throws Exception {
        // Opening index 59 unlocks level 60, and showMenu on the event thread rebuilds the list so
        // it can be chosen.
        Prefs.levelUnlocked[59] = true;
        // Level 60 is won twice: the first time Yes is answered and level 1 starts, the second
        // time No is answered.
        for (int answer = 0; answer < 2; answer++) {
            host.run(() -> host.midlet.navigator.showMenu());
            host.choose(60);
            Host.Screen panel = host.win();
            assertTrue(panel.texts.containsAll(Arrays.asList(Strings.FINAL_TITLE, Strings.FINAL_QUESTION + "?")));
            assertTrue(panel.images.containsAll(Arrays.asList(Images.yesButton, Images.noButton)));
            if (answer == 0)
                assertTrue(host.tapYes().texts.containsAll(Arrays.asList("Level:1", "00:02:00", "Moves:0")));
            else
                host.tapNo();
        }
        // Answering No leaves level 60 open in the list.
        assertTrue(host.levelList().contains("Level 60"));
    }

    /**
     * Leaving level 60 by the menu must not make the next win show the final panel.
     */
    @Test
    public void aLevelAfterLeavingTheFinalOneEndsWithTheWinPanel() throws Exception {
        Prefs.levelUnlocked[59] = true;
        host.run(() -> host.midlet.navigator.showMenu());
        host.choose(60);
        host.tapMenuButton();
        host.tapMenu(2);
        host.choose(1);
        assertTrue(host.win().texts.contains(Strings.WIN_TITLE));
    }

    @Test
    public void softKeysStopAndStartTheTime() throws Exception {
        // Key -7 stops the clock and -6 starts it again.
        host.run(() -> host.canvas.keyPressed(-7));
        String stopped = host.paint().texts.toString();
        Thread.sleep(1200);
        assertEquals(stopped, host.paint().texts.toString());
        host.run(() -> host.canvas.keyPressed(-6));
        Thread.sleep(1200);
        assertFalse(stopped.equals(host.paint().texts.toString()));
    }

    @Test
    public void adBarTapsReachTheOverlayAndAdsAreRefreshedEvery300Ticks() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // The point (120, 300) falls in the bottom bar's zone of the 240 by 320 screen.
            host.tap(120, 300);
            host.run(() -> {
                host.canvas.keyPressed(-7);
                // With the timer stopped, exactly 300 calls to countAds stand for the ticks
                // between refreshes.
                for (int tick = 0; tick < 300; tick++)
                    host.canvas.countAds();
            });
        } finally {
            // The finally block restores output even when a step throws.
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("bottom bar tapped"));
        assertTrue(printed.toString().contains("ads requested"));
    }
}
