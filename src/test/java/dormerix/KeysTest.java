/*
 * Moves the board cursor by key codes alone, then selects a three-cell path by pressing 53 on its
 * first cell and again on its last. moveTo and vertical turn steps from cell to cell into presses
 * of 52, 54, 50 and 56.
 */
package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dormerix.gameplay.Board;
import dormerix.gameplay.Gameplay;
import org.junit.Test;

public class KeysTest {

    @Test
    public void arrowsMoveTheClampedCursorAndTwoPressesOfFiveCollectAPath() {
        TestGame.play(0, 0);
        TestGame.key(52);
        TestGame.key(50);
        // As moveTo uses them, 52 lowers the column and 50 the row. After both, playerX and
        // playerY must each be half a cell, the centre of cell (0,0).
        assertEquals(Board.cellSize / 2, Gameplay.playerX, 0.0f);
        assertEquals(Board.cellSize / 2, Gameplay.playerY, 0.0f);
        int[] path = TestGame.findPath();
        moveTo(0, 0, path[0], path[1], path);
        TestGame.key(53);
        for (int i = 2; i < path.length; i += 2) {
            moveTo(path[i - 2], path[i - 1], path[i], path[i + 1], path);
        }
        // Before the second 53 closes the path, only the start cell is checked as selected.
        assertTrue(Gameplay.board.cells[path[0]][path[1]].selected);
        TestGame.key(53);
        assertEquals(1, Board.matchCount);
        assertTrue(Gameplay.board.cells[path[4]][path[5]].marked);
    }

    /**
     * Steps the cursor from one cell to another, across first unless that passes over a cell of
     * the path.
     */
    private static void moveTo(int col, int row, int toCol, int toRow, int[] path) {
        boolean downFirst = false;
        for (int i = 0; i < path.length; i += 2) {
            // Path cells touch, so each move is at most one step each way, and the corner (toCol,
            // row) is the only cell crossed. For a move from (2,3) to (3,4) with (3,3) on the
            // path, downFirst becomes true and the cursor goes via (2,4).
            downFirst |= path[i] == toCol && path[i + 1] == row && !(toCol == col);
        }
        if (downFirst) {
            vertical(row, toRow);
        }
        // signum gives +1 or -1, so the loop stops exactly at toCol. With equal columns it runs
        // zero times.
        for (int c = col; c != toCol; c += Integer.signum(toCol - col)) {
            TestGame.key(toCol > col ? 54 : 52);
        }
        if (!downFirst) {
            vertical(row, toRow);
        }
    }

    private static void vertical(int row, int toRow) {
        for (int r = row; r != toRow; r += Integer.signum(toRow - row)) {
            TestGame.key(toRow > row ? 56 : 50);
        }
    }
}
