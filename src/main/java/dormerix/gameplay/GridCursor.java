/*
 * Moves a cell cursor over the board for keyboard play. Each move shifts col or row by one and
 * clamps it to the board. Outside a drag the move puts Gameplay's player and target on the new
 * cell centre. During a drag only the target moves and the board selects at it. toggleDrag starts
 * a selection at the current cell, and the next call collects it.
 */
package dormerix.gameplay;

public final class GridCursor {

    /**
     * Read directly by Gameplay.draw to place the cursor marker.
     */
    int col;

    int row;

    /**
     * 1 while a selection is being dragged, 0 otherwise; only toggleDrag changes it.
     */
    private int dragging = 0;


    public GridCursor() {
        col = 0;
        row = 0;
        dragging = 0;
    }

    public final void moveLeft() {
        // Pressing left in column 0 keeps the cursor there but still rewrites the positions.
        col -= 1;
        if (col < 0) {
            col = 0;
        }
        if (dragging > 0) {
            // Cell centre: column 2 with cellSize 80 gives 2 * 80 + 40 = 200.
            Gameplay.targetX = (col * Board.cellSize) + (Board.cellSize / 2.0f);
            Gameplay.targetY = (row * Board.cellSize) + (Board.cellSize / 2.0f);
            Gameplay.board.selectAt(Gameplay.targetX, Gameplay.targetY);
            return;
        }
        Gameplay.playerX = (col * Board.cellSize) + (Board.cellSize / 2.0f);
        Gameplay.playerY = (row * Board.cellSize) + (Board.cellSize / 2.0f);
        Gameplay.targetX = Gameplay.playerX;
        Gameplay.targetY = Gameplay.playerY;
    }

    public final void moveRight() {
        col += 1;
        // Clamped to the last column, so with boardWidth 6 the column never passes 5.
        if (col >= Board.boardWidth) {
            col = Board.boardWidth - 1;
        }
        if (dragging > 0) {
            Gameplay.targetX = (col * Board.cellSize) + (Board.cellSize / 2.0f);
            Gameplay.targetY = (row * Board.cellSize) + (Board.cellSize / 2.0f);
            Gameplay.board.selectAt(Gameplay.targetX, Gameplay.targetY);
            return;
        }
        Gameplay.playerX = (col * Board.cellSize) + (Board.cellSize / 2.0f);
        Gameplay.playerY = (row * Board.cellSize) + (Board.cellSize / 2.0f);
        Gameplay.targetX = Gameplay.playerX;
        Gameplay.targetY = Gameplay.playerY;
    }

    public final void moveUp() {
        row -= 1;
        if (row < 0) {
            row = 0;
        }
        if (dragging > 0) {
            Gameplay.targetX = (col * Board.cellSize) + (Board.cellSize / 2.0f);
            Gameplay.targetY = (row * Board.cellSize) + (Board.cellSize / 2.0f);
            Gameplay.board.selectAt(Gameplay.targetX, Gameplay.targetY);
            return;
        }
        Gameplay.playerX = (col * Board.cellSize) + (Board.cellSize / 2.0f);
        Gameplay.playerY = (row * Board.cellSize) + (Board.cellSize / 2.0f);
        Gameplay.targetX = Gameplay.playerX;
        Gameplay.targetY = Gameplay.playerY;
    }

    public final void moveDown() {
        row += 1;
        // Clamped to the last row, like the column in moveRight.
        if (row >= Board.boardHeight) {
            row = Board.boardHeight - 1;
        }
        if (dragging > 0) {
            Gameplay.targetX = (col * Board.cellSize) + (Board.cellSize / 2.0f);
            Gameplay.targetY = (row * Board.cellSize) + (Board.cellSize / 2.0f);
            Gameplay.board.selectAt(Gameplay.targetX, Gameplay.targetY);
            return;
        }
        Gameplay.playerX = (col * Board.cellSize) + (Board.cellSize / 2.0f);
        Gameplay.playerY = (row * Board.cellSize) + (Board.cellSize / 2.0f);
        Gameplay.targetX = Gameplay.playerX;
        Gameplay.targetY = Gameplay.playerY;
    }

    public final void toggleDrag() {
        if (dragging == 0) {
            // Starting a drag puts player and target on this cell and selects it before the flag
            // is set.
            Gameplay.playerX = (col * Board.cellSize) + (Board.cellSize / 2.0f);
            Gameplay.playerY = (row * Board.cellSize) + (Board.cellSize / 2.0f);
            Gameplay.targetX = Gameplay.playerX;
            Gameplay.targetY = Gameplay.playerY;
            Gameplay.board.selectAt(Gameplay.playerX, Gameplay.playerY);
            dragging = 1;
            return;
        }
        // Ending a drag hands the selection to the board first, then moves player and target back
        // onto the cursor cell.
        Gameplay.board.collectSelection();
        Gameplay.playerX = (col * Board.cellSize) + (Board.cellSize / 2.0f);
        Gameplay.playerY = (row * Board.cellSize) + (Board.cellSize / 2.0f);
        Gameplay.targetX = Gameplay.playerX;
        Gameplay.targetY = Gameplay.playerY;
        dragging = 0;
    }

}
