/*
 * Runs the grid of a path-drawing match game, with Jewel pieces held both in the cells grid,
 * indexed column then row with row 0 at the top, and in the actors list. selectAt and
 * addToSelection build a path of same-type, 8-way adjacent cells, and updateStepSelection previews
 * the blasts of any specials on it in markers. collectSelection turns the path into exploding
 * cells with staggered cooldowns. Each frame, update removes exploded cells, scores them, lets
 * pieces fall and slide, refills the top row, and runs the goal check that matches boardType.
 * loadLevel, or resetBoard through it, has to run before update, draw or selection, because it
 * allocates cells, walls, markers and actors, which start out null. Board sizes, scores and goal
 * counters are static and shared with Gameplay, LevelRenderer and Config.
 */
package dormerix.gameplay;

import dormerix.core.RandomUtil;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import java.util.Vector;

public final class Board {
    /**
     * update only lets pieces fall and refills the board once sinceExplosion exceeds this value,
     * that is, after this many units of dt pass with no exploded cell being resolved.
     */
    public static int cascadeThreshold = 500;

    // Default dimensions (overridden by level config)
    private static int defaultColumns = 8;
    /**
     * resetBoard uses these sizes, and so does the default origin that centres defaultColumns
     * cells.
     */
    private static int defaultRows    = 8;

    /**
     * Pixel size of one square cell, used in every conversion between cells and pixels.
     * pixelToCell truncates it to an int, so a fractional size acts as its floor there.
     */
    public static float cellSize = 60;
    /**
     * Set by loadLevel from the BoardType key, from Normal=1 to Mushrooms=9, with 1 for a missing
     * or unknown name. It chooses how goalCount is built and which check method acts in update.
     */
    public static int boardType = 1;

    /**
     * Star thresholds. loadLevel zeroes them when it has a config and then reads the ScoreFor
     * keys; a null config leaves the earlier values in place.
     */
    public static int threeStarScore = 100000;
    public static int twoStarScore   = 100000;
    public static int oneStarScore   = 100000;

    /**
     * Number of paths of three or more cells collected since loadLevel. startBonusMode subtracts
     * it from Gameplay.levelGoal.
     */
    public static int matchCount = 0;
    /**
     * Target that loadLevel computes per boardType; the check methods compare goalProgress against
     * it.
     */
    public static int goalCount = 0;
    /**
     * Progress toward goalCount. Most check methods recompute it from the board each settled pass,
     * while DigDown and AllDiamondsDown increment it.
     */
    public static int goalProgress = 0;

    /**
     * Read from ScoreNeeded; it is used only as the goalCount of boardType 6.
     */
    private static int scoreNeeded = 0;
    /**
     * Read from MushroomsNeeded and used as the goalCount of boardType 8. loadLevel does not reset
     * it, so it keeps its earlier value when the key is absent.
     */
    private static int mushroomsNeeded = 0;

    // Recipe mode: goal and progress per color (index 0..6)
    public static int colorGoals[] = new int[7];   // required count for each color
    /**
     * update increments the entry for a removed cell's type when the type is below 7, and
     * checkRecipe compares these counts with colorGoals.
     */
    public static int colorCounts[] = new int[7];   // collected count for each color

    /**
     * Holds the fifteen numbered select images that loadSprites loads.
     */
    private static Image imgDouble[] = null;

    /**
     * Starts at -1 and goes up by one for every piece that fillCell, placeJewel or placeBlocker
     * creates, so the first piece counts as 0. fillCell compares it with forcedSpawnIndex.
     */
    private static int spawnCount = -1;
    /**
     * While forcedSpawnIndex is at least 0 and forcedSpawnType is above 0, the piece whose
     * spawnCount equals the index gets forcedSpawnType instead of a random type. The value -1
     * turns this off.
     */
    private static int forcedSpawnIndex = -1;
    private static int forcedSpawnType = -1;

    private static boolean debugMode = false;
    /**
     * Half-width of the square that blastArea marks. A value of 1 gives a 3x3 square around the
     * centre cell.
     */
    private static int specialExplosionRadius = 1;

    public static float gameTime = 0;
    public static float scrollX = 0, scrollY = 0;

    /**
     * Counts the cells that the last collectSelection set exploding. Once the board settles,
     * update turns every 6 of them into one random special, so 13 gives 2, and then discards the
     * remainder.
     */
    private int pendingSpecials = 0;
    /**
     * Every Jewel the board creates, in creation order. update and draw iterate it, and
     * removeSprite takes pieces out by identity.
     */
    private Vector actors = null;
    /**
     * Glow values of the glowing cells on the current path; updateStepSelection rebuilds it.
     */
    private Vector pathSpecials = new Vector();

    /**
     * A null entry is an empty cell. Falling pieces move toward higher row numbers.
     */
    public Jewel cells[][] = null;
    /**
     * Preview grid: 0 means untouched, 1 means a special would hit the cell, and 2 means a special
     * there has already fired during the preview. Blast helpers never turn a 2 back into 1.
     */
    private char markers[][];
    /**
     * A value of 1 comes from a wall-layer actor whose floats[4] is 1. update clears it when a
     * scoring cell at that spot is removed, and draw shows it with drawSlime.
     */
    private char walls[][] = null;
    /**
     * Per-column count of extra type 14 pieces waiting to drop. fillCell takes one from the
     * lowest-indexed column that still has any, whatever column it is filling.
     */
    private int queuedDiamonds[] = null;

    /**
     * Adds up dt while isSettled is true and drops to 0 on any frame that is not settled.
     */
    private static long settledTime = 0;

    /**
     * Static, so every Board instance shares the current level's size.
     */
    public static int boardWidth = defaultColumns;
    public static int boardHeight = defaultRows;
    /**
     * Comes from BoardTopUp > 0. While it is false, the whole falling, refill and goal-check block
     * in update is skipped.
     */
    private boolean sourceFilled = true;
    /**
     * Pixel position of cell (0,0). With 8 default columns and a cell size of 60, the default 240
     * - 0.5*8*60 gives 0.
     */
    public static float ox = 0;
    public static float oy = 0;

    /**
     * fillCell draws random types in [0, jewelTypeCount), so a MaxColor of 5 yields types 0 to 4.
     */
    public static int jewelTypeCount = 7;
    /**
     * Remaining bonus specials. startBonusMode sets it, and update spends up to 3 of them on each
     * settled pass.
     */
    private int bonusSteps = 0;
    /**
     * Delay before bonus mode starts marking glowing cells. It only counts down inside update's
     * settled block.
     */
    private int cooldown = 0;
    public boolean bonusMode = false;
    /**
     * True from loadLevel until the first collected path. Meanwhile type 14 pieces stay fixed and
     * fillCell drops no queued ones.
     */
    private boolean startMode = true;

    /**
     * GridCell entries in drag order; each one is 8-way adjacent to the entry before it.
     */
    private Vector stepSelection = new Vector();
    /**
     * Type shared by every cell of the path, or -1 while there is no path.
     */
    private int pathType = -1;

    /**
     * Five rows of three select sprites, loaded by loadSprites.
     */
    static Image selectSprites[][] = null;

    /**
     * Reset to 0 whenever a marked cell's cooldown is resolved, whether the cell is removed or
     * kept because of its jar.
     */
    public int sinceExplosion = 0;
    private int elapsedTime = 0;

    /**
     * Loads the selection images and sets the default board origin. It leaves ox and oy as they
     * would be for a level without an origin actor.
     */
    public static void loadSprites() {
        ImageLoader.load("/gameplay/select.png");
        imgDouble = new Image[15];

        for( int i = 0; i < imgDouble.length; i++ )
            imgDouble[i] = ImageLoader.load("/gameplay/select_" + (i + 1) + ".png");

        selectSprites = new Image[5][3];
        for( int i = 0; i < selectSprites.length; i++ )
        {
            selectSprites[i] = new Image[3];
            selectSprites[i][0] = ImageLoader.load("/gameplay/select/select_" + i + "_1.png");
            selectSprites[i][1] = ImageLoader.load("/gameplay/select/select_" + i + "_2.png");
            selectSprites[i][2] = ImageLoader.load("/gameplay/select/select_" + i + "_3.png");
        }

        // 240 - 0.5*8*60 = 0 with the default values, so the default board starts at x = 0.
        ox = 240 - 0.5f*defaultColumns*cellSize;
        oy = 180;
    }

    /**
     * Clears the spawn counter and the timers a level leaves behind; the sprites stay loaded.
     */
    public static void release() {
        // Setting the counter back to -1 makes the next piece count as spawn 0 again.
        spawnCount = -1;
        settledTime = 0;
        gameTime = 0;
    }

    /**
     * The coordinates become cells with no ox or oy subtracted, so callers must pass positions
     * relative to the board's top-left corner. Cell i then covers [i*cellSize, (i+1)*cellSize).
     */
    public final void selectAt(float xg, float yg) {
        // pixelToCell gives -1 near a cell edge, which sets typeAt to -3 below, so touches on
        // borders are ignored.
        int x = pixelToCell(xg);
        int y = pixelToCell(yg);

        // -3 means outside the board, -2 an empty cell, and -1 a cell whose isAtDestination() is false.
        // Otherwise the value is the jewel type.
        int typeAt = x < 0 || x > boardWidth - 1 ? -3 : (y >= 0 && y <= boardHeight - 1 ? (this.cells[x][y] == null ? -2 : (!this.cells[x][y].isAtDestination() ? -1 : this.cells[x][y].type)) : -3);

        // Applies the same bounds, emptiness and isAtDestination checks as typeAt, but yields the
        // Jewel itself or null.
        Jewel cellAt = x < 0 || x > boardWidth - 1 ? null : (y >= 0 && y <= boardHeight - 1 ? (this.cells[x][y] == null ? null : (!this.cells[x][y].isAtDestination() ? null : this.cells[x][y])) : null);

        // Only types 0 to 6 that are at rest and selectable can join a path.
        if( typeAt < 0 || typeAt >= 7 || cellAt == null || cellAt != null && !cellAt.selectable )
            return;

        int count;
        if( (count = stepSelection.size()) == 0 )
        {
            // The first cell fixes the path's type in pathType, which is -1 while no path
            // exists. Every later cell must match it.
            pathType = typeAt;
            addToSelection(x, y);
        }
        else
        {
            // A cell of another type leaves the path unchanged.
            if( typeAt != pathType )
                return;

            // The finger is often still on the last cell over several calls, and such repeats do
            // nothing.
            GridCell previous = ((GridCell)stepSelection.elementAt(count - 1));
            if( x == previous.col && y == previous.row )
                return;

            // Moving back onto the previous cell removes the last one from the path
            if( count > 1 && x == ((GridCell)stepSelection.elementAt(count - 2)).col && y == ((GridCell)stepSelection.elementAt(count - 2)).row )
            {
                // Backtracking: the dropped cell is unselected and shrinks, and the new last cell
                // pops as the active end.
                GridCell before = ((GridCell)stepSelection.elementAt(count - 2));
                if( this.cells[previous.col][previous.row] != null )
                {
                   this.cells[previous.col][previous.row].selected = false;
                   this.cells[previous.col][previous.row].startShrink();
                }

                if( this.cells[before.col][before.row] != null )
                {
                    this.cells[before.col][before.row].startPop();
                }

                // The path changed, so the special preview in markers has to be rebuilt.
                stepSelection.removeElementAt(count - 1);
                updateStepSelection();
            }
            else if( x != previous.col || y != previous.row )
            {
                // Any cell already on the path, other than the second-to-last one handled above,
                // is rejected, so a path never visits a cell twice. Adjacency is tested in
                // addToSelection.
                boolean isSelected = false;
                int countSelected = stepSelection.size();
                for( int i = 0; i < countSelected; i++ )
                {
                    if( x == ((GridCell)stepSelection.elementAt(i)).col && y == ((GridCell)stepSelection.elementAt(i)).row )
                    {
                        isSelected = true;
                        break;
                    }
                }

                if( !isSelected )
                {
                    addToSelection(x, y);
                }
            }
        }
    }

    /**
     * Appends a cell only if it lies within one step of the last path cell, diagonals included.
     * After (3,4), for example, columns 2-4 and rows 3-5 are accepted. A cell that is not adjacent
     * is silently dropped.
     */
    private void addToSelection(int cellCol, int cellRow)
    {
        int count = stepSelection.size();
        boolean isAdjacent = false;

        if( count == 0 )
        {
            isAdjacent = true;
        }
        else
        {
            int lastCol = ((GridCell)stepSelection.elementAt(count - 1)).col;
            int lastRow = ((GridCell)stepSelection.elementAt(count - 1)).row;

            // This 3x3 test would also accept the last cell itself, but selectAt has already
            // filtered out repeats.
            if( cellCol >= lastCol - 1 && cellCol <= lastCol + 1 &&
                cellRow >= lastRow - 1 && cellRow <= lastRow + 1 )
            {
                isAdjacent = true;
            }
        }

        if( isAdjacent )
        {
            if( this.cells[cellCol][cellRow] != null )
            {
                this.cells[cellCol][cellRow].selected = true;
                this.cells[cellCol][cellRow].startPop();
            }

            // count is the size before the append, so count - 1 still points at the previous end,
            // which shrinks while the new cell pops.
            if( stepSelection.size() > 0
                && this.cells[((GridCell)stepSelection.elementAt(count - 1)).col][((GridCell)stepSelection.elementAt(count - 1)).row] != null )
                this.cells[((GridCell)stepSelection.elementAt(count - 1)).col][((GridCell)stepSelection.elementAt(count - 1)).row].startShrink();

            GridCell newPiece = new GridCell();
            newPiece.col = cellCol;
            newPiece.row = cellRow;

            stepSelection.addElement(newPiece);
            updateStepSelection();
        }
    }

    /**
     * Scores the dragged path if it has at least 3 cells, then always clears the selection. Only
     * cells with jarCount <= 0 are set exploding. Each such cell adds to pendingSpecials, and
     * update later turns every 6 of those into one random special.
     */
    public final void collectSelection()
    {
        int count;
        // Paths of one or two cells cost no move and score nothing; they are only cleared.
        if( (count = stepSelection.size()) >= 3 )
        {
            // The first collected path ends the opening: diamonds can move from now on, and
            // fillCell may drop queued ones.
            startMode = false;

            int comboIndex = 0;
            int col, row;
            int tempCombo = 1;

            // Overwritten rather than added to, so only the latest path's count reaches update.
            pendingSpecials = 0;

            for( int i = 0; i < count; i++ )
            {
                col = ((GridCell)stepSelection.elementAt(i)).col;
                row = ((GridCell)stepSelection.elementAt(i)).row;

                // A null cell gets no combo step, but its path index i still widens the cooldown
                // gap for later cells.
                if( this.cells[col][row] != null )
                {
                    // comboIndex wraps on every fifth counted cell, raising tempCombo. With
                    // blastScore as the base, cells 1-4 score 1x, 5-9 score 2x, 10-14 score 3x,
                    // 15-19 score 4x, and 20 and later score 6x.
                    comboIndex++;
                    if( comboIndex > 4 )
                    {
                        comboIndex = 0;
                        tempCombo++;
                    }

                    if( this.cells[col][row].jarCount <= 0 )
                    {
                        pendingSpecials++;
                        this.cells[col][row].marked = true;
                        // Cooldown grows by 100 per path position, so with a 6-cell path the last
                        // cell gets 500. update removes a marked cell only once its cooldown is 0
                        // or less, so the path goes off in order.
                        this.cells[col][row].cooldown = i * 100;

                        // For example, with blastScore 20 the 7th cell falls in the second group
                        // and gets 40, and the 12th gets 60.
                        if( tempCombo == 1 )
                            this.cells[col][row].points = Gameplay.blastScore;
                        else if( tempCombo == 2 )
                            this.cells[col][row].points = Gameplay.blastScore << 1;
                        else if( tempCombo == 3 )
                            this.cells[col][row].points = Gameplay.blastScore * 3;
                        else if( tempCombo == 4 )
                            this.cells[col][row].points = Gameplay.blastScore << 2;
                        else if( tempCombo >= 5 )
                            this.cells[col][row].points = Gameplay.blastScore * 6;
                    }
                    else
                    {
                        // A cell in a jar does not explode. Instead, its jar count drops by the
                        // path length minus one, floored at 0. Example: a 4-cell path turns a jar
                        // count of 5 into 2.
                        this.cells[col][row].jarCount -= count - 1;

                        if( this.cells[col][row].jarCount < 0 )
                            this.cells[col][row].jarCount = 0;
                    }

                    if( i == count - 1 )
                    {
                        // Cells marked by the preview in updateStepSelection are blasted here,
                        // timed after the last path cell with points 10. The markers must be current
                        // for the whole path when this runs. Types 14 and above are never hit this
                        // way.
                        for( int boardIndex = 0; boardIndex < boardWidth; boardIndex++ )
                        {
                            for( int boardRow = 0; boardRow < boardHeight; boardRow++ )
                            {
                                if( this.cells[boardIndex][boardRow] != null
                                    && !this.cells[boardIndex][boardRow].marked
                                    &&  markers[boardIndex][boardRow] != 0
                                    && this.cells[boardIndex][boardRow].type < 14 )
                                {
                                    this.cells[boardIndex][boardRow].marked = true;
                                    this.cells[boardIndex][boardRow].cooldown = count * 100;
                                    this.cells[boardIndex][boardRow].points = 10;
                                }
                            }
                        }
                    }
                }
            }

            // A move is consumed only for a collected path, and Gameplay.movesLeft is floored at
            // 0.
            matchCount++;
            Gameplay.movesLeft -= 1;
            if( Gameplay.movesLeft < 0 )
                Gameplay.movesLeft = 0;
        }
        // Clearing runs for every path length, and with it the preview rebuild.
        clearSelection();
    }

    /**
     * Unselects every path cell, resets its state and frame, and empties the path. The marker
     * preview is always recomputed, even when no path existed.
     */
    private void clearSelection()
    {
        // With pathType at -1 there is no path, so there are no cells to reset.
        if( pathType != -1 )
        {
            int count = stepSelection.size();
            GridCell piece;
            for( int i = 0; i < count; i++ )
            {
                piece = (GridCell)stepSelection.elementAt(i);
                if( this.cells[piece.col][piece.row] != null )
                {
                    this.cells[piece.col][piece.row].selected = false;
                    this.cells[piece.col][piece.row].state = 0;
                    this.cells[piece.col][piece.row].frame = 0;
                }
            }

            stepSelection.removeAllElements();
            pathType = -1;
        }

        // With an empty path this only zeroes markers and re-enables specials.
        updateStepSelection();
    }

    /**
     * Rebuilds the blast preview in markers. It re-enables every glowing cell, then disables the
     * glowing cells on the path so the chain scan cannot fire them again. Each path special is
     * blasted from the path's last cell in simulation mode, and triggerSpecial then follows any
     * chain reactions.
     */
    private void updateStepSelection()
    {
        // Clearing every marker first keeps cells hit by an earlier, longer path out of the new
        // preview.
        for( int i = 0; i < boardWidth; i++ )
        {
            for( int j = 0; j < boardHeight; j++ )
            {
                markers[i][j] = 0;

                if( this.cells[i][j] != null && this.cells[i][j].glow != 0 )
                {
                    this.cells[i][j].specialEnabled = true;
                }
            }
        }

        // Path specials are collected fresh on each rebuild, in path order.
        pathSpecials.removeAllElements();

        int count = stepSelection.size();
        int cellCol = 0, cellRow = 0;
        int glowType;

        for( int i = 0; i < count; i++ )
        {
            cellCol = ((GridCell)stepSelection.elementAt(i)).col;
            cellRow = ((GridCell)stepSelection.elementAt(i)).row;

            if( this.cells[cellCol][cellRow] != null && this.cells[cellCol][cellRow].glow != 0 )
            {
                this.cells[cellCol][cellRow].specialEnabled = false;
                glowType = this.cells[cellCol][cellRow].glow;

                Integer gl = new Integer(glowType);
                pathSpecials.addElement(gl);
            }
        }

        // With an empty path cellCol and cellRow stay 0, but pathSpecials is also empty, so
        // nothing is blasted.
        if( count > 0 )
        {
            cellCol = ((GridCell)stepSelection.elementAt(count - 1)).col;
            cellRow = ((GridCell)stepSelection.elementAt(count - 1)).row;
        }

        // Specials in the path are previewed from the last selected cell
        for( int i = 0; i < pathSpecials.size(); i++ )
        {
            // Glow 2 calls blastColumn with the row, which marks that entire row. Glow 3 calls
            // blastRow with the column, which marks that entire column.
            glowType = ((Integer)pathSpecials.elementAt(i)).intValue();
            if( glowType == 1 )
                blastArea(cellCol, cellRow, true);
            else if( glowType == 2 )
                blastColumn(cellRow, true);
            else if( glowType == 3 )
                blastRow(cellCol, true);
            else if( glowType == 4 )
                blastCross(cellCol, cellRow, true);
            else if( glowType == 5 )
                blastDiagonals(cellCol, cellRow, true);

            // After each path special, every cell now at marker 1 is offered to triggerSpecial.
            // Cells without an enabled glow are left as they are.
            for( int boardIndex = 0; boardIndex < boardWidth; boardIndex++ )
            {
                for( int boardRow = 0; boardRow < boardHeight; boardRow++ )
                {
                    if( markers[boardIndex][boardRow] ==  1 )
                    {
                        triggerSpecial(boardIndex, boardRow, true);
                    }
                }
            }
        }
    }

    /**
     * Fires the special at a cell if it glows, is enabled and has a type below 7. It then marks
     * the cell as 2 and recursively fires every special now hit. Its callers here pass true, so it
     * only ever fills the preview.
     */
    private void triggerSpecial(int col, int row, boolean simulation) {
        if( this.cells[col][row] != null && this.cells[col][row].glow != 0
            && this.cells[col][row].specialEnabled && this.cells[col][row].type < 7 )
        {
            int glowType = this.cells[col][row].glow;
            if( glowType == 1 )
                blastArea(col, row, simulation);
            else if( glowType == 2 )
                blastColumn(row, simulation);
            else if( glowType == 3 )
                blastRow(col, simulation);
            else if( glowType == 4 )
                blastCross(col, row, simulation);
            else if( glowType == 5 )
                blastDiagonals(col, row, simulation);

            // Set after the blast, because blastArea also marks the centre cell as 1. Turning it
            // into 2 keeps the cell from firing again and lets the recursion end.
            markers[col][row] = 2;
            for( int boardIndex = 0; boardIndex < boardWidth; boardIndex++ )
            {
                for( int boardRow = 0; boardRow < boardHeight; boardRow++ )
                {
                    if( markers[boardIndex][boardRow] ==  1 )
                    {
                        triggerSpecial(boardIndex, boardRow, simulation);
                    }
                }
            }
        }
    }

    /**
     * Picks an unlocked special kind at random and places it on a random eligible cell. The
     * placement loop has no retry limit: it draws cells until one qualifies, so at least one
     * eligible cell has to exist.
     */
    private void spawnRandomSpecial()
    {
        int unlockedCount = Progress.countUnlocked();
        if( unlockedCount > 0 )
        {
            int col, row;
            int glowType = 0;
            boolean found = false;

            for( int i = 0; i < 50; i++ )
            {
                glowType = RandomUtil.nextInt(5);
                if( Progress.isUnlocked(glowType) )
                {
                    found = true;
                    // Kinds 0-4 become glow 1-5. The loop gives up after 50 draws without
                    // finding an unlocked kind.
                    glowType++;
                    break;
                }
            }

            if( !found || glowType <= 0 )
                return;

            // Cells are drawn uniformly with repeats allowed; a refused cell just triggers another
            // draw.
            boolean ok = false;
            do
            {
                col = RandomUtil.nextInt(boardWidth);
                row = RandomUtil.nextInt(boardHeight);
                // Specials go only onto types 0-6 that are not already special, not exploding and
                // are in no jar.
                if( this.cells[col][row] != null && this.cells[col][row].type < 7
                    && this.cells[col][row].glow == 0 && !this.cells[col][row].marked
                    && this.cells[col][row].jarCount <= 0 )
                {
                    this.cells[col][row].glow = glowType;
                    this.cells[col][row].specialEnabled = true;
                    ok = true;
                }
            } while( !ok );
        }
    }

    /**
     * Reads a level from key/value settings and layout layers. A null config, or one without
     * values, falls back to a random default board. BoardSizeX, BoardSizeY and BoardTopUp go
     * straight into Integer.parseInt, so they have to be present and numeric.
     */
    public final void loadLevel(GameSettings cfg)
    {
        // Reset before the null check, so even the fallback board starts with 7 colours and no
        // colour goals.
        jewelTypeCount = 7;
        scoreNeeded = 0;

        for( int i = 0; i < 7; i++ )
        {
            colorGoals[i] = 0;
            colorCounts[i] = 0;
        }

        // resetBoard leaves boardType, the star scores and the goal counters untouched on this
        // path.
        if( cfg == null || cfg.values == null )
        {
            resetBoard();
            return;
        }

        boardType = 1;

        String tempStr;
        if( (tempStr = cfg.values.getValue("BoardType")) != null )
        {
            if( tempStr.equalsIgnoreCase("Normal") ) {
                boardType = 1;
            } else if( tempStr.equalsIgnoreCase("Puzzle") ) {
                boardType = 2;
            } else if( tempStr.equalsIgnoreCase("GreySlimes") ) {
                boardType = 3;
            } else if( tempStr.equalsIgnoreCase("CapturedItem") ) {
                boardType = 4;
            } else if( tempStr.equalsIgnoreCase("AllDiamondsDown") ) {
                boardType = 5;
            } else if( tempStr.equalsIgnoreCase("ReachTheScore") ) {
                boardType = 6;
            } else if( tempStr.equalsIgnoreCase("PrepareRecipe") ) {
                boardType = 7;
            } else if( tempStr.equalsIgnoreCase("DigDown") ) {
                boardType = 8;
            } else if( tempStr.equalsIgnoreCase("Mushrooms") ) {
                boardType = 9;
            }
        }

        // Read now but parsed further down, after all the goal keys.
        String slx = cfg.values.getValue("BoardSizeX");
        String sly = cfg.values.getValue("BoardSizeY");
        String sfill = cfg.values.getValue("BoardTopUp");

        // Star scores not given in the config stay 0 rather than keeping their earlier values.
        threeStarScore = 0;
        twoStarScore = 0;
        oneStarScore = 0;

        String m3 = cfg.values.getValue("MovesFor3Stars");
        if( m3 != null && m3.length() > 0 )
            Integer.parseInt(m3);

        String m2 = cfg.values.getValue("MovesFor2Stars");
        if( m2 != null && m2.length() > 0 )
            Integer.parseInt(m2);

        String m1 = cfg.values.getValue("MovesFor1Star");
        if( m1 != null && m1.length() > 0 )
            Integer.parseInt(m1);

        String t3 = cfg.values.getValue("ScoreFor3Stars");
        if( t3 != null && t3.length() > 0 )
            threeStarScore = Integer.parseInt(t3);

        String t2 = cfg.values.getValue("ScoreFor2Stars");
        if( t2 != null && t2.length() > 0 )
            twoStarScore = Integer.parseInt(t2);

        String t1 = cfg.values.getValue("ScoreFor1Star");
        if( t1 != null && t1.length() > 0 )
            oneStarScore = Integer.parseInt(t1);

        // MaxColor caps the random types fillCell can draw.
        String master;
        if( (master = cfg.values.getValue("MaxColor")) != null && master.length() > 0 )
            jewelTypeCount = Integer.parseInt(master);

        String ss;
        if( (ss = cfg.values.getValue("ScoreNeeded")) != null && ss.length() > 0 )
            scoreNeeded = Integer.parseInt(ss);

        String mn;
        if( (mn = cfg.values.getValue("MushroomsNeeded")) != null && mn.length() > 0 )
            mushroomsNeeded = Integer.parseInt(mn);

        // Gameplay.goalEnabled and Gameplay.levelGoal are only set when MaxMoves is present;
        // otherwise they keep their earlier values.
        String mm;
        if( (mm = cfg.values.getValue("MaxMoves")) != null && mm.length() > 0 )
        {
            Gameplay.goalEnabled = true;
            Gameplay.levelGoal = Integer.parseInt(mm);
        }

        // Keys Color_1 to Color_7 fill colorGoals[0] to colorGoals[6].
        for( int i = 0; i < 7; i++ )
        {
            String colorVal;
            if( (colorVal = cfg.values.getValue("Color_" + (i + 1))) != null && colorVal.length() > 0 )
                colorGoals[i] = Integer.parseInt(colorVal);
        }

        // A width or height of 0 or less replaces the level with the default random board and
        // skips the layout layers.
        int sx = Integer.parseInt(slx);
        if( sx <= 0 ) {
            resetBoard();
            return;
        }

        int sy = Integer.parseInt(sly);
        if( sy <= 0 ) {
            resetBoard();
            return;
        }

        // Any positive BoardTopUp turns on falling and refill during play.
        boolean fill = false;
        if( Integer.parseInt(sfill) > 0 )
            fill = true;

        boardWidth = sx;
        boardHeight = sy;

        sourceFilled = fill;
        // Fresh arrays sized to the level drop every piece, wall and marker of the previous level.
        this.cells = new Jewel[boardWidth][boardHeight];
        walls = new char[boardWidth][boardHeight];
        markers = new char[boardWidth][boardHeight];
        queuedDiamonds = new int[boardWidth];

        for( int i = 0; i < boardWidth; i++ )
        {
            for( int j = 0; j < boardHeight; j++ )
            {
                this.cells[i][j] = null;
                walls[i][j] = 0;
                markers[i][j] = 0;
            }
        }

        // A new actors list means the previous level's jewels are no longer updated or drawn.
        actors = new Vector();
        // Actor 1 supplies the board origin. Without it the board is centred on x = 240 for the
        // default column count, whatever width the level has.
        Actor originActor = cfg.getActor(1);
        if( originActor != null )
        {
            ox = originActor.x;
            oy = originActor.y;
        }
        else
        {
            ox = 240 - 0.5f*defaultColumns*cellSize;
            oy = 180;
        }

        // Actor 2 supplies the camera position; without it the camera goes to (0,0).
        Actor cameraActor = cfg.getActor(2);
        if( cameraActor != null )
        {
            Gameplay.cameraX = cameraActor.x;
            Gameplay.cameraY = cameraActor.y;
        }
        else
        {
            Gameplay.cameraX = 0;
            Gameplay.cameraY = 0;
        }

        int col;
        // Layers 8, 7 and 9 hold walls, the positions where pieces start, and the pieces
        // themselves, as read below.
        Layer layerWalls = cfg.getLayer(8);
        Layer layerSource = cfg.getLayer(7);
        Layer layerJewels = cfg.getLayer(9);


        // Without top-up, every grid position gets a piece: the layer's jewel if one is there,
        // otherwise type 19. Each cell is sampled one pixel inside its top-left corner.
        if( !sourceFilled )
        {
            for( int j = 0; j < boardHeight; j++ )
            {
                for( col = 0; col < boardWidth; col++ )
                {
                    float x = ox + col * cellSize + 1;
                    float y = oy + j * cellSize + 1;
                    Actor wA = layerWalls.findAt(x, y, cellSize, cellSize);
                    if( wA != null )
                        if( wA.floats[4] == 1 )
                            walls[col][j] = 1;

                    Actor jA = layerJewels.findAt(x, y, cellSize, cellSize);
                    if( jA != null )
                    {
                        int jars = 0;
                        if( jA.texts[0].length() > 0 )
                            jars = Integer.parseInt(jA.texts[0]);

                        // The layer value is one above the type, so floats[4] = 15 gives type 14.
                        // texts[0], if not empty, is the jar count.
                        placeJewel(col, j, (int)jA.floats[4] - 1, jars);
                        System.out.println("NEW JEWEL X=" + col + "  Y=" + j);
                    }
                    else
                    {
                        placeJewel(col, j, 19, 0);
                        System.out.println("NEW EMPTY X=" + col + "  Y=" + j);
                    }
                }
            }
        }

        // With top-up, a position missing from layer 7 gets type 19. A position that is in layer 7
        // but has no jewel stays empty, to be filled by refill.
        if( sourceFilled )
        {
            for( int j = 0; j < boardHeight; j++ )
            {
                for( col = 0; col < boardWidth; col++ )
                {
                    float x = ox + col * cellSize + 1;
                    float y = oy + j * cellSize + 1;
                    // Positions are tested in the same layer space as ox and oy, so the origin
                    // actor has to match the layout.
                    Actor gA = layerSource.findAt(x, y, cellSize, cellSize);
                    if( gA != null )
                    {
                        Actor jA = layerJewels.findAt(x, y, cellSize, cellSize);
                        if( jA != null )
                        {
                            int value = 0;
                            if( jA.texts[0].length() > 0 )
                                value = Integer.parseInt(jA.texts[0]);

                            // Diamonds: the extra count is queued for this column
                            if( (int)jA.floats[4] - 1 == 14 )
                            {
                                // Example: a value of 3 queues 2 more diamonds. The placed diamond
                                // gets jar count 0.
                                queuedDiamonds[col] += value > 1 ? (value - 1) : 0;
                                placeJewel(col, j, (int)jA.floats[4] - 1, 0);
                            }
                            else
                            {
                                placeJewel(col, j, (int)jA.floats[4] - 1, value);
                            }
                        }
                    }
                    else {
                        placeJewel(col, j, 19, 0);
                    }

                    // Walls are read in both branches; the order relative to the pieces makes no
                    // difference here.
                    Actor wA = layerWalls.findAt(x, y, cellSize, cellSize);
                    if( wA != null )
                        if( wA.floats[4] == 1 )
                            walls[col][j] = 1;
                }
            }
        }

        // goalCount by type: 3 counts walls, 4 counts jarred pieces, 6 copies scoreNeeded, and 5
        // counts type 14 on the board. Other types stay 0 until the adjustments below.
        goalCount = 0;
        for( int j = 0; j < boardHeight; j++ )
        {
            for( col = 0; col < boardWidth; col++ )
            {
                if( boardType == 3 && walls[col][j] == 1 ) {
                    goalCount++;
                }
                else if( boardType == 4 && this.cells[col][j] != null
                        && this.cells[col][j].jarCount > 0 ) {
                    goalCount++;
                }
                else if( boardType == 6 ) {
                    goalCount = scoreNeeded;
                }
                else if( boardType == 5 && this.cells[col][j] != null
                        && this.cells[col][j].type == 14 ) {
                    goalCount++;
                }
            }
        }

        // Queued diamonds also have to reach the bottom, so they count toward the AllDiamondsDown
        // goal.
        if( boardType == 5 )
        {
            for( int i = 0; i < boardWidth; i++ )
                goalCount += queuedDiamonds[i];
        }

        if( boardType == 7 )
        {
            // goalCount = total of all color goals
            for( int i = 0; i < 7; i++ )
                goalCount += colorGoals[i];
        }
        else if( boardType == 8 )
            goalCount = mushroomsNeeded;

        // A new level starts in the opening, with progress, path count and game time at zero.
        startMode = true;
        goalProgress = 0;
        matchCount = 0;
        gameTime = 0;
    }

    /**
     * Builds a default-sized board with top-up on and a random piece in every cell through
     * fillCell. queuedDiamonds and markers start at zero.
     */
    private void resetBoard()
    {
        boardWidth = defaultColumns;
        boardHeight = defaultRows;
        sourceFilled = true;
        this.cells = new Jewel[boardWidth][boardHeight];
        walls = new char[boardWidth][boardHeight];
        markers = new char[boardWidth][boardHeight];
        queuedDiamonds = new int[boardWidth];

        for( int i = 0; i < boardWidth; i++ )
        {
            for( int j = 0; j < boardHeight; j++ )
            {
                this.cells[i][j] = null;
                walls[i][j] = 0;
            }
        }

        actors = new Vector();
        for( int j = 0; j < boardHeight; j++ )
        {
            for( int i = 0; i < boardWidth; i++ )
            {
                // Filling row by row gives the pieces spawnCount values in row-major order.
                fillCell(i, j);
            }
        }

        gameTime = 0;
        matchCount = 0;
    }

    /**
     * Creates one random piece for column x, row y, starting above the board and falling to its
     * cell centre. During AllDiamondsDown it may use a queued diamond instead.
     */
    private void fillCell(int x, int y)
    {
        float vx = x*cellSize + cellSize/2.0f;
        float vy = y*cellSize + cellSize/2.0f;

        Jewel jewel = new Jewel();
        // Start height in cells above the target: 8 for row 0, falling by half a cell per row to 6
        // from row 4 on. For y = 0 and cellSize 60, the piece starts at 30 - 480 = -450.
        float sty = 6;

        if( y == 3 )
            sty = 6.5f;
        else if( y == 2 )
            sty = 7;
        else if( y == 1 )
            sty = 7.5f;
        else if( y == 0 )
            sty = 8;

        // Random type in [0, jewelTypeCount), which may be replaced below.
        int type = RandomUtil.nextInt(jewelTypeCount);

        // The forced type applies only on the one spawn whose index matches.
        if( forcedSpawnIndex >= 0 && forcedSpawnType > 0 && spawnCount == forcedSpawnIndex )
            type = forcedSpawnType;

        // Drop a queued diamond when few are on the board and the board is nearly full
        if( !startMode && boardType == 5
            && countType(14) < 3 )
        {
            // Total of queued diamonds over all columns. The column being filled does not matter.
            int queued = 0;
            for( int i = 0; i < boardWidth; i++ )
                queued += queuedDiamonds[i];

            if( queued > 0 )
            {
                // `cells` counts occupied cells that are not type 19, and `vuoti` counts empty
                // cells. With 60 occupied and 10 empty, `frattura` is about 0.17, so a diamond
                // drops. If `cells` is 0, the float division gives NaN or infinity and no diamond
                // drops.
                int cells = 0;
                int vuoti = 0;

                for( int j = 0; j < boardHeight; j++ )
                {
                    for( int i = 0; i < boardWidth; i++ )
                    {
                        if( this.cells[i][j] != null && this.cells[i][j].type != 19 )
                            cells++;
                        if( this.cells[i][j] == null )
                            vuoti++;
                    }
                }

                float frattura = (float)vuoti / cells;
                if( frattura < 0.20f )
                {
                    // One unit comes off the first column that has any, and the new piece becomes
                    // type 14 in the column being filled.
                    for( int i = 0; i < boardWidth; i++ )
                    {
                        if( queuedDiamonds[i] > 0 )
                        {
                            queuedDiamonds[i]--;
                            break;
                        }
                    }

                    type = 14;
                }
            }
        }

        // The piece is placed at its start height and then sent to its cell centre.
        jewel.place(type, vx, vy - sty*cellSize);
        jewel.dropTo(vy);
        actors.addElement(jewel);
        spawnCount++;
    }

    /**
     * Creates a piece of a given type and jar count. It starts at the same heights as fillCell,
     * but with no random type or diamond logic.
     */
    private void placeJewel(int x, int y, int type, int jarCount)
    {
        float vx = x*cellSize + cellSize/2.0f;
        float vy = y*cellSize + cellSize/2.0f;

        Jewel jewel = new Jewel();
        float sty = 6;

        if( y == 3 )
            sty = 6.5f;
        else if( y == 2 )
            sty = 7;
        else if( y == 1 )
            sty = 7.5f;
        else if( y == 0 )
            sty = 8;

        jewel.place(type, vx, vy - sty*cellSize);
        jewel.dropTo(vy);
        jewel.jarCount = jarCount;
        actors.addElement(jewel);
        spawnCount++;
    }

    /**
     * Always creates a type 13 piece, placed directly at its cell centre, so it does not fall in
     * from above.
     */
    private void placeBlocker(int x, int y, int type, int duration)
    {
        float vx = x*cellSize + cellSize/2.0f;
        float vy = y*cellSize + cellSize/2.0f;

        Jewel jewel = new Jewel();
        jewel.place(13, vx, vy);
        jewel.dropTo(vy);
        jewel.jarCount = 0;
        actors.addElement(jewel);
        spawnCount++;
    }

    /**
     * Runs one frame: it advances all pieces, removes marked cells whose cooldown has run out, and
     * then runs gravity and the goal checks. Gravity, refill, goal checks, special spawning and
     * bonus mode all sit inside one guarded block, which runs only on a quiet, settled, top-up
     * board.
     */
    public final void update(int dt)
    {
        sinceExplosion += dt;
        elapsedTime += dt;

        // animTime only advances while a path is being drawn and starts over from 0 for each new
        // one.
        if( stepSelection.size() > 0 )
            LevelRenderer.animTime += dt;
        else
            LevelRenderer.animTime = 0;

        // Every piece is updated before the grid is read, so the isAtDestination and cooldown
        // values checked below come from this frame.
        int count = actors.size();
        for( int i = 0; i < count; i++ )
        {
            Jewel jewel = (Jewel)actors.elementAt(i);
            jewel.update(dt);
        }

        // Checked before any removal, so settledTime reflects the board as it moved this frame.
        boolean idle = isSettled();
        if( idle == false )
            settledTime = 0;
        else
            settledTime += dt;

        // Exploded cells are resolved in row-major order. Their removal is what lets gravity run
        // on a later frame.
        for( int j = 0; j < boardHeight; j++ )
        {
            for( int i = 0; i < boardWidth; i++ )
            {
                if( this.cells[i][j] != null && this.cells[i][j].marked
                    && this.cells[i][j].cooldown <= 0 )
                {
                    // An exploding cell that is still in a jar survives, and its explosion is
                    // cancelled.
                    if( this.cells[i][j].jarCount > 0 )
                    {
                        this.cells[i][j].marked = false;
                        this.cells[i][j].cooldown = 0;
                    }
                    else
                    {
                        // Only types up to 7 score, spawn an effect, clear a wall and fire
                        // blockers; the seven colours 0 to 6 count toward the recipe. Other types
                        // are just removed, apart from the type 13 count in DigDown.
                        if( this.cells[i][j].type <= 7 )
                        {
                            // Points of 0 at this point means no scorer set a value, so it defaults
                            // to 20.
                            if( this.cells[i][j].points == 0 )
                                this.cells[i][j].points = 20;

                            // Points of 10, 20, 50, 100, 150, 200 and 300 each pick their own
                            // effect; any other value shows no effect but is still scored.
                            if( this.cells[i][j].points == 10 )
                                HitEffect.spawn(7, cellCenterX(i) + ox, cellCenterY(j) + oy, 800L);
                            else if( this.cells[i][j].points == 20 )
                                HitEffect.spawn(8, cellCenterX(i) + ox, cellCenterY(j) + oy, 800L);
                            else if( this.cells[i][j].points == 50 )
                                HitEffect.spawn(9, cellCenterX(i) + ox, cellCenterY(j) + oy, 800L);
                            else if( this.cells[i][j].points == 100 )
                                HitEffect.spawn(10, cellCenterX(i) + ox, cellCenterY(j) + oy, 800L);
                            else if( this.cells[i][j].points == 150 )
                                HitEffect.spawn(11, cellCenterX(i) + ox, cellCenterY(j) + oy, 800L);
                            else if( this.cells[i][j].points == 200 )
                                HitEffect.spawn(12, cellCenterX(i) + ox, cellCenterY(j) + oy, 800L);
                            else if( this.cells[i][j].points == 300 )
                                HitEffect.spawn(13, cellCenterX(i) + ox, cellCenterY(j) + oy, 800L);

                            // Config.score accumulates points. ReachTheScore reads it as goal
                            // progress.
                            Config.score += this.cells[i][j].points;

                            Config.scoreText = "" + Config.score;

                            // A scoring cell also sets off adjacent type 13 pieces in its row or
                            // column.
                            activateBlockers(i, j);
                            // Type 7 scores but does not fit colorCounts, so only types 0 to 6
                            // feed the recipe.
                            if( this.cells[i][j].type < colorCounts.length )
                                colorCounts[this.cells[i][j].type]++;

                            // In bonus mode, once its delay has passed, a removed glowing cell
                            // really fires its blast. The cells it marks explode on later passes.
                            if( bonusMode && cooldown <= 0 )
                            {
                                if( this.cells[i][j].glow > 0 )
                                {
                                    int glowType = this.cells[i][j].glow;
                                    if( glowType == 1 )
                                        blastArea(i, j, false);
                                    else if( glowType == 2 )
                                        blastColumn(j, false);
                                    else if( glowType == 3 )
                                        blastRow(i, false);
                                    else if( glowType == 4 )
                                        blastCross(i, j, false);
                                    else if( glowType == 5 )
                                        blastDiagonals(i, j, false);
                                }
                            }

                            // Only a scoring removal clears a wall; a removed type above 7 leaves
                            // it in place.
                            if( walls[i][j] == 1 )
                            {
                                walls[i][j] = 0;
                            }
                        }

                        // Type 13 is above 7, so in DigDown it earns progress but no score.
                        if( boardType == 8
                            && this.cells[i][j].type == 13 )
                            goalProgress++;

                        // The piece leaves both the draw list and the grid, so its cell is empty
                        // for gravity.
                        removeSprite(this.cells[i][j]);
                        this.cells[i][j] = null;
                    }

                    // Reset for cancelled explosions too, which also holds gravity back for
                    // cascadeThreshold.
                    sinceExplosion = 0;
                }
            }
        }

        // Runs only after more than cascadeThreshold with no explosion, on a settled board with
        // top-up on. With BoardTopUp at 0, none of the goal checks below run from update.
        if( sinceExplosion > cascadeThreshold && isSettled() && sourceFilled )
        {
            // Rows are walked from the second-to-last up to the top; the bottom row has nowhere to
            // fall to.
            for( int j = boardHeight - 2; j >= 0; j-- )
            {
                for( int i = 0; i < boardWidth; i++ )
                {
                    // Type 19 and 13 pieces, pieces in jars, and diamonds during the
                    // opening never move.
                    if( isFixed(i, j) )
                        continue;

                    boolean scendi = false;
                    // A straight fall has priority; the diagonal slides are tried only when the
                    // cell below is occupied.
                    if( j >= 0 && j <= boardHeight - 2 && this.cells[i][j + 1] == null )
                        scendi = true;

                    if( scendi )
                    {
                        // Only a piece at rest moves. Its grid slot is cleared, and moveTo aims it
                        // at the centre one row lower.
                        if( this.cells[i][j] != null
                            && this.cells[i][j].isAtDestination() && j < boardHeight - 1
                            && this.cells[i][j + 1] == null )
                        {
                            Jewel jewel = this.cells[i][j];
                            this.cells[i][j] = null;
                            jewel.moveTo(i * cellSize + cellSize / 2.0f, (j + 1) * cellSize + cellSize / 2.0f);
                        }
                    }
                    else
                    {
                        // Slide down-right past a blocked cell below
                        scendi = !(j >= 0 && j <= boardHeight - 2 && this.cells[i][j + 1] != null && !this.cells[i][j + 1].isAtDestination()
                            || j < 0 || j >= boardHeight - 1 || i < 0 || i >= boardWidth - 1
                            || this.cells[i + 1][j + 1] != null
                            || this.cells[i + 1][j] != null && !isFixed(i + 1, j));

                        // The down-right slide needs the piece below to have isAtDestination() true, a column
                        // to the right, an empty down-right slot, and a right neighbour that is
                        // empty or fixed. Right is tried before left.
                        if( scendi )
                        {
                            if( this.cells[i][j] != null
                                && this.cells[i][j].isAtDestination() && j < boardHeight - 1 && i < boardWidth - 1
                                && this.cells[i + 1][j + 1] == null )
                            {
                                Jewel jewel = this.cells[i][j];
                                this.cells[i][j] = null;
                                jewel.moveTo((i + 1) * cellSize + cellSize / 2.0f, (j + 1) * cellSize + cellSize / 2.0f);
                            }
                        }
                        else
                        {
                            // Slide down-left past a blocked cell below
                            scendi = !(j >= 0 && j <= boardHeight - 2
                                && this.cells[i][j + 1] != null && !this.cells[i][j + 1].isAtDestination()
                                || j < 0 || j >= boardHeight - 1 || i <= 0 || i >= boardWidth
                                || this.cells[i - 1][j + 1] != null
                                || this.cells[i - 1][j] != null && !isFixed(i - 1, j));

                            if( scendi )
                            {
                                if( this.cells[i][j] != null
                                    && this.cells[i][j].isAtDestination() && j < boardHeight - 1 && i > 0
                                    && this.cells[i - 1][j + 1] == null )
                                {
                                    Jewel jewel = this.cells[i][j];
                                    this.cells[i][j] = null;
                                    jewel.moveTo((i - 1) * cellSize + cellSize / 2.0f, (j + 1) * cellSize + cellSize / 2.0f);
                                }
                            }
                        }
                    }
                }
            }

            // Only row 0 is refilled, so empty cells lower down wait for the pieces above to fall
            // into them.
            fillTopRow(0);
            // Each check returns unless the board is settled and boardType matches, so only the
            // one for the current level type acts.
            checkDigDown();
            checkMushrooms();
            checkGreySlimes();
            checkCapturedItems();
            // In ReachTheScore, progress is the whole accumulated score, and the timer starts once
            // it reaches scoreNeeded.
            if( isSettled() )
            {
                if( boardType == 6 )
                {
                    goalProgress = Config.score;
                    if( goalProgress >= goalCount )
                        Gameplay.startTimer();
                }
            }

            checkRecipe();
            checkDiamonds();

            // The conversion waits until the board settles, so specials do not land on pieces that
            // are still moving.
            if( pendingSpecials > 0 )
            {
                if( isSettled() )
                {
                    int specials = (int)(pendingSpecials / 6.0f);
                    for( int i = 0; i < specials; i++ )
                        spawnRandomSpecial();

                    pendingSpecials = 0;
                }
            }

            // The bonus delay only counts down on passes through this settled block.
            if( cooldown > 0 )
                cooldown -= dt;

            // Once the delay is over, every glowing cell not yet marked is set to explode for 300
            // points, with cooldown 500 + 250 for each earlier one found in row-major order. The
            // third one found gets 1000.
            if( bonusMode )
            {
                if( cooldown <= 0 )
                {
                    int order = 0;
                    for( int j = 0; j < boardHeight; j++ )
                    {
                        for( int i = 0; i < boardWidth; i++ )
                        {
                            if( this.cells[i][j] != null && this.cells[i][j].glow > 0
                                && !this.cells[i][j].marked )
                            {
                                this.cells[i][j].marked = true;
                                this.cells[i][j].cooldown = 500 + order * 250;
                                this.cells[i][j].points = 300;

                                order++;
                            }
                        }
                    }

                    // On each settled pass, up to 3 bonus specials are spawned and the method
                    // returns with bonusMode still on. With 7 steps, passes spawn 3, 3 and 1, and
                    // the fourth settled pass ends bonus mode.
                    if( isSettled() )
                    {
                        if( bonusSteps > 0 )
                        {
                            if( bonusSteps >= 3 ) {
                                bonusSteps -= 3;

                                for( int i = 0; i < 3; i++ )
                                    spawnRandomSpecial();

                                return;
                            }

                            for( int i = 0; i < bonusSteps; i++ )
                                spawnRandomSpecial();

                            bonusSteps = 0;
                            return;
                        }

                        bonusMode = false;
                    }
                }
            }
        }
    }

    /**
     * Centre of column i in board-local pixels; for i = 2 and cellSize 60 it is 150. Add ox for
     * screen space.
     */
    public static float cellCenterX(int i)
    {
        return (i + 0.5f) * cellSize;
    }

    public static float cellCenterY(int j)
    {
        return (j + 0.5f) * cellSize;
    }

    /**
     * Maps a board-local coordinate to a cell index, or -1 inside the outer 20% of a cell. With
     * cellSize 60, x = 150 gives 2, but x = 130 gives -1 because 130/60 - 2 is about 0.17. A small
     * negative x truncates toward 0 and also gives -1.
     */
    private static int pixelToCell(float x)
    {
        // (int)x truncates toward zero, which together with the fraction test keeps negative
        // inputs out of cell 0.
        int v = (int)x / (int)cellSize;
        float realv = x / cellSize;
        // Only accept touches away from the cell edges.
        if( (realv - v) > 0.20f && (realv - v) < 0.80f )
            return v;
        else
            return -1;
    }

    /**
     * Marks type 13 pieces in the four direct neighbours of the removed cell. Diagonal neighbours
     * are skipped.
     */
    private void activateBlockers(int col, int row) {
        for( int i = col - 1; i <= col + 1; i++ )
        {
            for( int j = row - 1; j <= row + 1; j++ )
            {
                if( i >= 0 && j >= 0 && i < boardWidth && j < boardHeight )
                {
                    if( this.cells[i][j] != null )
                    {
                        if( this.cells[i][j].type == 13 )
                        {
                            // The 3x3 loop is narrowed to a plus shape; the centre is the removed
                            // cell itself.
                            if( i == col || j == row )
                                this.cells[i][j].marked = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the square of side 2*specialExplosionRadius+1 around the cell, clipped at the board
     * edges. Type 19 and empty cells are skipped. In simulation it writes markers, keeping any 2;
     * otherwise it sets the cells exploding.
     */
    private void blastArea(int col, int row, boolean simulation)
    {
        for( int i = col - specialExplosionRadius; i <= col + specialExplosionRadius; i++ )
        {
            for( int j = row - specialExplosionRadius; j <= row + specialExplosionRadius; j++ )
            {
                if( i >= 0 && j >= 0 && i < boardWidth && j < boardHeight )
                {
                    if( this.cells[i][j] != null && this.cells[i][j].type != 19 )
                    {
                        if( simulation )
                            markers[i][j] = markers[i][j] == 2 ? (char)2 : (char)1;
                        else
                            this.cells[i][j].marked = true;
                    }
                }
            }
        }
    }

    /**
     * Despite taking a row, this marks every non-19 cell of that row, from column 0 to the last
     * column.
     */
    private void blastColumn(int row, boolean simulation)
    {
        for( int i = 0; i < boardWidth; i++ )
        {
            if( this.cells[i][row] != null && this.cells[i][row].type != 19 )
            {
                if( simulation )
                    markers[i][row] = markers[i][row] == 2 ? (char)2 : (char)1;
                else
                    this.cells[i][row].marked = true;
            }
        }
    }

    /**
     * Marks every non-19 cell of the given column, from row 0 to the bottom.
     */
    private void blastRow(int col, boolean simulation)
    {
        for( int i = 0; i < boardHeight; i++ )
        {
            if( this.cells[col][i] != null && this.cells[col][i].type != 19 )
            {
                if( simulation )
                    markers[col][i] = markers[col][i] == 2 ? (char)2 : (char)1;
                else
                    this.cells[col][i].marked = true;
            }
        }
    }

    /**
     * Marks the full row and full column through the cell. The centre is visited twice, which
     * makes no difference to the result.
     */
    private void blastCross(int col, int row, boolean simulation)
    {
        for( int i = 0; i < boardWidth; i++ )
        {
            if( this.cells[i][row] != null && this.cells[i][row].type != 19 )
            {
                if( simulation )
                    markers[i][row] = markers[i][row] == 2 ? (char)2 : (char)1;
                else
                    this.cells[i][row].marked = true;
            }
        }

        for( int j = 0; j < boardHeight; j++ )
        {
            if( this.cells[col][j] != null && this.cells[col][j].type != 19 )
            {
                if( simulation )
                    markers[col][j] = markers[col][j] == 2 ? (char)2 : (char)1;
                else
                    this.cells[col][j].marked = true;
            }
        }
    }

    /**
     * Marks up to 5 cells along each of the four diagonals, each ray clipped at the board edge.
     * The centre cell itself is not marked.
     */
    private void blastDiagonals(int col, int row, boolean simulation)
    {
        for( int dist = 1; dist < 6; dist++ )
        {
            if( col - dist >= 0 && row - dist >= 0 )
            {
                if( this.cells[col - dist][row - dist] != null && this.cells[col - dist][row - dist].type != 19 )
                {
                    if( simulation )
                        markers[col - dist][row - dist] = markers[col - dist][row - dist] == 2 ? (char)2 : (char)1;
                    else
                        this.cells[col - dist][row - dist].marked = true;
                }
            }

            if( col - dist >= 0 && row + dist < boardHeight )
            {
                if( this.cells[col - dist][row + dist] != null && this.cells[col - dist][row + dist].type != 19 )
                {
                    if( simulation )
                        markers[col - dist][row + dist] = markers[col - dist][row + dist] == 2 ? (char)2 : (char)1;
                    else
                        this.cells[col - dist][row + dist].marked = true;
                }
            }

            if( col + dist < boardWidth && row - dist >= 0 )
            {
                if( this.cells[col + dist][row - dist] != null && this.cells[col + dist][row - dist].type != 19 )
                {
                    if( simulation )
                        markers[col + dist][row - dist] = markers[col + dist][row - dist] == 2 ? (char)2 : (char)1;
                    else
                        this.cells[col + dist][row - dist].marked = true;
                }
            }

            if( col + dist < boardWidth && row + dist < boardHeight )
            {
                if( this.cells[col + dist][row + dist] != null && this.cells[col + dist][row + dist].type != 19 )
                {
                    if( simulation )
                        markers[col + dist][row + dist] = markers[col + dist][row + dist] == 2 ? (char)2 : (char)1;
                    else
                        this.cells[col + dist][row + dist].marked = true;
                }
            }
        }
    }

    /**
     * Returns false whenever Gameplay.stepCount is negative. Otherwise it is true when every
     * occupied cell has isAtDestination() true and none is exploding. Empty cells do not block it.
     */
    public final boolean isSettled()
    {
        // A negative Gameplay.stepCount holds every settled-only step, including gravity and the
        // goal checks.
        if( Gameplay.stepCount < 0 )
            return false;

        int i;
        for( int j = 0; j < boardHeight; j++ )
            for( i = 0; i < boardWidth; i++ )
                if( this.cells[i][j] != null && (!this.cells[i][j].isAtDestination() || this.cells[i][j].marked) )
                    return false;

        return true;
    }

    /**
     * A piece is fixed if it is type 19 or 13, is in a jar, or is a diamond during the
     * opening.
     */
    private boolean isFixed(int col, int row) {
        boolean fixa = false;

        if( this.cells[col][row] != null && (this.cells[col][row].type == 19 || this.cells[col][row].type == 13) )
            fixa = true;

        if( this.cells[col][row] != null && this.cells[col][row].jarCount > 0 )
            fixa = true;

        if( startMode && this.cells[col][row] != null && this.cells[col][row].type == 14 )
            fixa = true;

        return fixa;
    }

    /**
     * Spawns a random piece in each empty top-row cell and returns how many it spawned.
     */
    private int fillTopRow(int direction)
    {
        int quanti = 0;
        for( int i = 0; i < boardWidth; i++ )
        {
            if( this.cells[i][0] == null )
            {
                quanti++;
                fillCell(i, 0);
            }
        }
        return quanti;
    }

    /**
     * Removes the first entry that is the same object, and does nothing if the piece is not in the
     * list.
     */
    private void removeSprite(Jewel sprite)
    {
        int count = actors.size();
        for( int i = 0; i < count; i++ )
        {
            Jewel aJewel = (Jewel)actors.elementAt(i);
            if( aJewel == sprite )
            {
                actors.removeElementAt(i);
                break;
            }
        }
    }

    /**
     * DigDown: when few type 13 pieces remain and the goal still needs more, the whole board moves
     * up one row and new type 13 pieces appear in the bottom row. The timer starts once
     * goalProgress reaches goalCount.
     */
    private void checkDigDown()
    {
        if( !isSettled() )
            return;

        if( boardType != 8 )
            return;

        // No digging while a type 13 piece is still in the top row, because that row gets
        // discarded.
        for( int i = 0; i < boardWidth; i++ )
            if( this.cells[i][0] != null && this.cells[i][0].type == 13 )
                return;

        boolean dig = false;

        // Digging needs at most 3 type 13 pieces on the board, plus a goal still short after
        // counting them. For a goal of 20 with progress 10 and 2 on the board, 8 more are needed.
        int rem = countType(13);
        if( rem <= 3 && goalCount - goalProgress - rem > 0 )
            dig = true;

        if( dig )
        {
            // The top row's pieces are removed for good; they add no progress.
            for( int i = 0; i < boardWidth; i++ )
            {
                if( this.cells[i][0] != null )
                {
                    removeSprite(this.cells[i][0]);
                    this.cells[i][0] = null;
                }
            }

            // Shift the board up by one row
            for( int j = 1; j < boardHeight; j++ )
            {
                for( int i = 0; i < boardWidth; i++ )
                {
                    if( this.cells[i][j] != null )
                    {
                        Jewel jewel = this.cells[i][j];
                        this.cells[i][j] = null;
                        // Each piece keeps its object, but its target is set one row higher and
                        // its grid slot is cleared.
                        jewel.dropTo((j - 1) * cellSize + cellSize / 2.0f);
                    }
                }
            }

            // The bottom row gets min(allowed, boardWidth) new pieces. On an 8-wide board, allowed
            // = 8 fills the whole row and allowed = 3 fills three distinct random columns.
            int allowed = goalCount - goalProgress - rem;
            if( allowed > 0 )
            {
                if( allowed >= boardWidth )
                {
                    for( int i = 0; i < boardWidth; i++ )
                        placeBlocker(i, boardHeight - 1, 13, 0);
                }
                else
                {
                    // taken keeps the random columns distinct. The loop ends because allowed is
                    // below boardWidth here.
                    boolean[] taken = new boolean[boardWidth];
                    for( int i = 0; i < boardWidth; i++ )
                        taken[i] = false;

                    int filled = 0;

                    while( filled < allowed )
                    {
                        int colonnarandom = RandomUtil.nextInt(boardWidth);
                        if( taken[colonnarandom] )
                            continue;

                        taken[colonnarandom] = true;
                        filled++;
                        placeBlocker(colonnarandom, boardHeight - 1, 13, 0);
                    }
                }
            }
        }

        // Runs even when no dig happened, as long as the board is settled and the type is 8.
        if( goalProgress >= goalCount )
            Gameplay.startTimer();
    }

    /**
     * Mushrooms: progress is goalCount minus the type 13 pieces still on the board, and the timer
     * starts once none remain.
     */
    private void checkMushrooms()
    {
        if( !isSettled() )
            return;

        if( boardType != 9 )
            return;

        // `solo` stays true only when no type 13 piece is found anywhere.
        boolean solo = true;
        int funghi = 0;

        int i;
        for( int j = 0; j < boardHeight; j++ )
        {
            for( i = 0; i < boardWidth; i++ )
            {
                if( this.cells[i][j] != null )
                {
                    if( this.cells[i][j].type == 13 )
                    {
                        solo = false;
                        funghi++;
                    }
                }
            }
        }

        goalProgress = goalCount - funghi;
        if( solo )
            Gameplay.startTimer();
    }

    /**
     * GreySlimes: progress is goalCount minus the walls still standing, and the timer starts once
     * none remain.
     */
    private void checkGreySlimes()
    {
        if( !isSettled() )
            return;

        if( boardType != 3 )
            return;

        boolean no_slimes = true;
        int remaining = 0;

        int i;
        for( int j = 0; j < boardHeight; j++ )
        {
            for( i = 0; i < boardWidth; i++ )
            {
                if( walls[i][j] == 1 )
                {
                    no_slimes = false;
                    remaining++;
                }
            }
        }

        // Walls only go away through scoring removals in update, so progress rises as pieces
        // explode on them.
        goalProgress = goalCount - remaining;
        if( no_slimes )
        {
            Gameplay.startTimer();
        }
    }

    /**
     * CapturedItem: counts pieces with a positive jar count, and starts the timer when there are
     * none.
     */
    private void checkCapturedItems() {
        if( !isSettled() )
            return;

        if( boardType != 4 )
            return;

        boolean nada = true;
        int radar = 0;

        int i;
        for( int j = 0; j < boardHeight; j++ )
        {
            for( i = 0; i < boardWidth; i++ )
            {
                if( this.cells[i][j] != null )
                {
                    if( this.cells[i][j].jarCount > 0 )
                    {
                        nada = false;
                        radar++;
                    }
                }
            }
        }

        // Progress is the goal minus the pieces that are still in jars.
        goalProgress = goalCount - radar;
        if( nada )
            Gameplay.startTimer();
    }

    /**
     * AllDiamondsDown: each diamond in the bottom row is counted once and set to explode with
     * cooldown 300. The timer starts once the count reaches goalCount.
     */
    private void checkDiamonds()
    {
        if( !isSettled() )
            return;

        if( boardType != 5 )
            return;

        for( int j = 0; j < boardHeight; j++ )
        {
            for( int i = 0; i < boardWidth; i++ )
            {
                // Being marked keeps the same diamond from counting again on later settled passes
                // before update removes it.
                if( j == boardHeight - 1 && this.cells[i][j] != null && this.cells[i][j].type == 14 )
                {
                    if( !this.cells[i][j].marked )
                    {
                        this.cells[i][j].marked = true;
                        this.cells[i][j].cooldown = 300;
                        goalProgress++;
                    }
                }
            }
        }

        if( goalProgress >= goalCount )
            Gameplay.startTimer();
    }

    /**
     * PrepareRecipe: progress adds up each colour's count, capped at its goal, and the level is
     * won when every colour meets its goal. Goals of 0 always count as met.
     */
    private void checkRecipe()
    {
        if( !isSettled() )
            return;

        if( boardType != 7 )
            return;

        goalProgress = 0;
        boolean win = true;
        for( int i = 0; i < 7; i++ )
        {
            if( colorCounts[i] < colorGoals[i] )
                win = false;
            // Cap each color's contribution to its goal
            if( colorCounts[i] <= colorGoals[i] )
                goalProgress += colorCounts[i];
            else
                goalProgress += colorGoals[i];
        }

        // For goals {3,2,0,...} and counts {5,2,1,...}, progress is 3 + 2 = 5 and the level is
        // won.
        if( win )
        {
            Gameplay.startTimer();
        }
    }

    /**
     * Draws in layers: walls, then every shadow, then destroy markers from the preview, then path
     * frames, then plain pieces, and last the glowing pieces so specials sit on top.
     */
    public final void draw()
    {
        for( int j = 0; j < boardHeight; j++ ) {
            for( int i = 0; i < boardWidth; i++ ) {
                if( walls[i][j] == 1 )
                {
                    LevelRenderer.drawSlime(cellCenterX(i), cellCenterY(j));
                }
            }
        }

        // Shadows are all drawn first, so no shadow covers a piece.
        int jcount = actors.size();
        Jewel jewel;
        for( int i = 0; i < jcount; i++ )
        {
            jewel = (Jewel)actors.elementAt(i);
            LevelRenderer.drawShadow(jewel);
        }

        // Markers 1 and 2 look the same; the difference between them only matters to the preview
        // logic.
        for( int j = 0; j < boardHeight; j++ )
        {
            for( int i = 0; i < boardWidth; i++ )
            {
                if( markers[i][j] == 1 || markers[i][j] == 2 )
                {
                    LevelRenderer.drawDestroyMarker(cellCenterX(i), cellCenterY(j));
                }
            }
        }

        int pathLength = stepSelection.size();
        for( int i = 0; i < pathLength; i++ )
        {
            GridCell piece = (GridCell)stepSelection.elementAt(i);
            // Every path cell gets pathHits set to the path length minus one, refreshed on each
            // draw.
            if( this.cells[piece.col][piece.row] != null )
                this.cells[piece.col][piece.row].pathHits = pathLength - 1;


            float vx = cellCenterX(piece.col);
            float vy = cellCenterY(piece.row);

            // Frame index encodes the direction to the next cell of the path
            if( i < pathLength - 1 )
            {
                GridCell next = (GridCell)stepSelection.elementAt(i + 1);
                // Rows grow downward, so a smaller next row means up. Frames go clockwise from 1
                // for up to 8 for up-left, and 0 marks the path's end.
                if( piece.col == next.col && piece.row > next.row ) {
                    LevelRenderer.drawFrame(vx, vy, 1);
                }
                else if( piece.col == next.col && piece.row < next.row )
                {
                    LevelRenderer.drawFrame(vx, vy, 5);
                }
                else if( piece.row == next.row && piece.col < next.col )
                {
                    LevelRenderer.drawFrame(vx, vy, 3);
                }
                else if( piece.row == next.row && piece.col > next.col )
                {
                    LevelRenderer.drawFrame(vx, vy, 7);
                }
                else if( piece.col < next.col && piece.row > next.row )
                {
                    LevelRenderer.drawFrame(vx, vy, 2);
                }
                else if( piece.col < next.col && piece.row < next.row )
                {
                    LevelRenderer.drawFrame(vx, vy, 4);
                }
                else if( piece.col > next.col && piece.row > next.row )
                {
                    LevelRenderer.drawFrame(vx, vy, 8);
                }
                else if( piece.col > next.col && piece.row < next.row )
                {
                    LevelRenderer.drawFrame(vx, vy, 6);
                }
            }
            else
            {
                LevelRenderer.drawFrame(vx, vy, 0);
            }
        }

        // Two passes over actors put glowing pieces after, and so above, the plain ones.
        for( int i = 0; i < jcount; i++ )
        {
            jewel = (Jewel)actors.elementAt(i);
            if( jewel.glow == 0 )
                jewel.draw();
        }

        for( int i = 0; i < jcount; i++ )
        {
            jewel = (Jewel)actors.elementAt(i);
            if( jewel.glow > 0 )
                jewel.draw();
        }
    }

    /**
     * Starts bonus mode after a delay of delay units. The number of bonus specials is what is left
     * of Gameplay.levelGoal after matchCount, so a goal of 20 with 14 paths gives 6.
     */
    public final void startBonusMode(int delay)
    {
        bonusMode = true;
        cooldown = delay;

        // Without a move goal there are no bonus specials, only the detonation of existing ones.
        if( Gameplay.goalEnabled )
            bonusSteps = Gameplay.levelGoal - matchCount;
        else
            bonusSteps = 0;

        if( bonusSteps < 0 )
            bonusSteps = 0;
    }

    /**
     * True while any glowing cell has not yet been set to explode.
     */
    public final boolean hasPendingSpecial() {
        int i;
        for( int j = 0; j < boardHeight; j++ )
            for( i = 0; i < boardWidth; i++ )
                if( this.cells[i][j] != null && this.cells[i][j].glow > 0 && !this.cells[i][j].marked )
                    return true;

        return false;
    }

    /**
     * Counts the cells of one type over the whole grid.
     */
    private int countType(int type)
    {
        int cnt = 0;
        for( int j = 0; j < boardHeight; j++ )
        {
            for( int i = 0; i < boardWidth; i++ )
            {
                if( this.cells[i][j] != null && this.cells[i][j].type == type )
                    cnt++;
            }
        }
        return cnt;
    }
}
