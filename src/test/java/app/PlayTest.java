package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The host starts the game, level 1 is chosen and played, and Exit ends the MIDlet. */
public class PlayTest {
    @Test
    public void levelOneIsPlayedAndExitEndsTheMidlet() throws Exception {
        Host host = new Host("memory");
        assertEquals(Arrays.asList("Level 1"), host.levelList());
        Host.Screen screen = host.choose(1);
        assertTrue(screen.texts.containsAll(Arrays.asList("Level:1", "00:02:00", "Moves:0")));
        assertTrue(screen.images.containsAll(Arrays.asList(Images.pieceImages[3], Images.pieceImages[5])));
        Thread.sleep(1500);
        assertTrue(host.paint().texts.stream().anyMatch(text -> text.startsWith("00:01:5")));

        // The piece 3 at row 2, columns 1 and 2, lies along its row: dragged down it stays, the free cell past its
        // end moves nothing, and dragged right it stops at the edge.
        host.drag(2, 1, 2, 0);
        host.drag(2, 3, 0, 2);
        assertEquals(3, BoardCanvas.board[2][1]);
        assertTrue(host.drag(2, 1, 0, 5).texts.contains("Moves:1"));
        assertEquals(0, BoardCanvas.board[2][1]);
        assertEquals(3, BoardCanvas.board[2][4]);

        host.tapMenuButton();
        host.tapMenu(2);
        host.exit();
        assertNotSame(host.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
