/*
 * Loads every level into the shared static BoardCanvas.board through Levels.load and checks each
 * layout cell by cell against the piece shapes that Host.vertical and Host.length give. It then
 * runs Host.solve, a breadth-first search, to get the fewest slides that win the level. The slide
 * counts are summed per block of twenty levels.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** Each of the sixty layouts keeps the board's rules, can be won in time, and they get harder. */
public class LevelsTest {
    @Test
    public void everyLayoutIsValidWinnableAndTheyGetHarder() {
        // A level whose deepToString matches an earlier one fails the add, so duplicate layouts
        // are caught.
        Set<String> seen = new HashSet<>();
        // Index (level - 1) / 20 puts levels 1–20 in slot 0 and 21–40 in slot 1, so level 20 goes
        // to 0 and level 21 to 1.
        int[] thirds = new int[3];
        for (int level = 1; level <= 60; level++) {
            BoardCanvas.board[5][5] = 9; // left by the last level: load must clear it
            Levels.load(level);
            int[][] board = BoardCanvas.board;
            boolean[][] taken = new boolean[6][6];
            int fives = 0;
            for (int row = 0; row < 6; row++)
                for (int col = 0; col < 6; col++) {
                    int code = board[row][col];
                    if (code == 0)
                        continue;
                    assertTrue("level " + level, code >= 1 && code <= 11);
                    // A piece's code sits only in its first cell, so its other cells are walked
                    // down or right: code 7 at row 3 covers rows 3, 4 and 5.
                    for (int k = 0; k < Host.length(code); k++) {
                        int r = Host.vertical(code) ? row + k : row;
                        int c = Host.vertical(code) ? col : col + k;
                        assertTrue("level " + level + " leaves the board", r < 6 && c < 6);
                        assertFalse("level " + level + " overlaps", taken[r][c]);
                        taken[r][c] = true;
                    }
                    // Solve wins once 5 reaches row 0, so it must start below it.
                    if (code == 5) {
                        fives++;
                        assertEquals("level " + level, 2, col);
                        assertTrue("level " + level, row > 0);
                    }
                }
            assertEquals("level " + level, 1, fives);
            assertTrue("level " + level + " repeats another", seen.add(java.util.Arrays.deepToString(board)));
            List<int[]> slides = Host.solve(board);
            assertNotNull("level " + level + " cannot be won", slides);
            // Solve gives a shortest sequence, so this bounds the least work a level needs.
            assertTrue("level " + level + " takes " + slides.size() + " slides", slides.size() <= 30);
            thirds[(level - 1) / 20] += slides.size();
        }
        // Each later third must need strictly more slides in total.
        assertTrue(thirds[0] < thirds[1] && thirds[1] < thirds[2]);
    }
}
