/*
 * Plays levels through TestGame and checks what a drag does to the board. Three touching plain
 * jewels of one colour burst, score and refill; shorter or mixed paths do nothing; a path through
 * jars empties them toward the level goal. Other tests load every puzzle level file, fall back to
 * a default board, advance time in bulk, and animate or draw single actors. Most rely on
 * TestGame.play leaving a settled board whose cells, counters and score are read straight from
 * static fields.
 */
package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dormerix.core.GameApp;
import dormerix.core.RandomUtil;
import dormerix.gameplay.Actor;
import dormerix.gameplay.Board;
import dormerix.gameplay.Config;
import dormerix.gameplay.Gameplay;
import dormerix.gameplay.LevelLoader;
import dormerix.gameplay.LevelRenderer;
import dormerix.gameplay.ObjectDef;
import dormerix.gameplay.ObjectRegistry;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import dormerix.menu.GameHud;
import dormerix.ui.SceneManager;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import org.junit.Test;

public class PlayTest {

    @Test
    public void aDraggedPathOfThreeBurstsScoresAndTheColumnsRefill() {
        TestGame.play(0, 0);
        assertTrue(SceneManager.currentScene() instanceof GameHud);
        assertEquals(4, GameApp.state);
        int[] path = TestGame.findPath();
        assertNotNull(path);
        TestGame.drag(path);
        // The match is counted when the pointer is released, before any frame runs, with the start
        // cell already marked. Settling then lets the burst score 150 and refill all three cells.
        assertEquals(1, Board.matchCount);
        assertTrue(Gameplay.board.cells[path[0]][path[1]].marked);
        TestGame.settle();
        assertEquals(150, Config.score);
        for (int i = 0; i < path.length; i += 2) {
            assertNotNull(Gameplay.board.cells[path[i]][path[i + 1]]);
        }
    }

    @Test
    public void aPathOfTwoOrOneThatChangesColourDoesNothing() {
        TestGame.play(0, 0);
        int[] path = TestGame.findPath();
        // The first drag stops after two cells. The second adds a touching cell of another colour,
        // so neither may count.
        TestGame.drag(new int[] {path[0], path[1], path[2], path[3]});
        int[] other = neighbourOfAnotherColour(path[2], path[3]);
        TestGame.drag(new int[] {path[0], path[1], path[2], path[3], other[0], other[1]});
        TestGame.settle();
        assertEquals(0, Board.matchCount);
        assertEquals(0, Config.score);
    }

    @Test
    public void aPathThroughCapturedItemsFreesThemWithoutBurstingAndMeetsTheGoal() {
        TestGame.play(0, 1);
        // The level in grid cell 1 of menu item 0 holds two jars at each of (1,7) and (0,7). The
        // path starts at (2,7) and runs left along row 7.
        int[] path = {2, 7, 1, 7, 0, 7};
        assertEquals(2, Gameplay.board.cells[1][7].jarCount);
        assertEquals(2, Gameplay.board.cells[0][7].jarCount);
        TestGame.drag(path);
        assertEquals(0, Gameplay.board.cells[path[2]][path[3]].jarCount);
        assertEquals(0, Gameplay.board.cells[path[4]][path[5]].jarCount);
        // Thirty frames of 33 ms are run before checking that the last path cell still holds a
        // jewel, the goal count is met and the timer is running.
        for (int i = 0; i < 30; i++) {
            TestGame.frame();
        }
        assertNotNull(Gameplay.board.cells[path[4]][path[5]]);
        assertEquals(Board.goalCount, Board.goalProgress);
        assertTrue(Gameplay.timerActive);
    }

    private static int[] neighbourOfAnotherColour(int col, int row) {
        int type = Gameplay.board.cells[col][row].type;
        // The 3x3 window is clipped to the board, so a corner cell checks four cells, itself among
        // them. The cell itself never matches, as it has the original type.
        for (int c = Math.max(0, col - 1); c <= Math.min(Board.boardWidth - 1, col + 1); c++) {
            for (int r = Math.max(0, row - 1); r <= Math.min(Board.boardHeight - 1, row + 1); r++) {
                if (Gameplay.board.cells[c][r].type != type) {
                    return new int[] {c, r};
                }
            }
        }
        // Fails the test instead of returning null when every neighbour shares the colour.
        throw new AssertionError("no other colour beside " + col + "," + row);
    }

    @Test
    public void everyShippedPuzzleLevelLoadsWithAGoalAndAMoveLimit() {
        TestGame.toMenu();
        // gameMode is set to 4 by hand, with the main menu as the current scene, before any file
        // is loaded.
        Gameplay.gameMode = 4;
        for (int n = 1; n <= 45; n++) {
            String name = "/puzzle_level_" + n + ".lrs";
            GameApp.loader().enter();
            // Each file must return 1 on four successive loadLevel calls between enter and exit
            // before its board fields are checked.
            for (int step = 0; step < 4; step++) {
                assertEquals(name, 1, GameApp.loader().loadLevel(name));
            }
            GameApp.loader().exit();
            assertTrue(name, Board.boardType >= 3 && Board.boardType <= 9);
            // levelColumns is indexed from zero, so level n's expected width is at n - 1.
            assertEquals(name, Gameplay.levelColumns[n - 1], Board.boardWidth);
            assertTrue(name, Gameplay.goalEnabled && Gameplay.levelGoal > 0);
            assertTrue(name, Board.oneStarScore < Board.twoStarScore && Board.twoStarScore < Board.threeStarScore);
        }
    }

    @Test
    public void aLevelWithoutABoardSizeIsPlayedOnAFullDefaultBoard() {
        TestGame.play(0, 0);
        ((LevelLoader) GameApp.gameScreen).level = null;
        Gameplay.reset();
        TestGame.settle();
        assertEquals(8, Board.boardWidth);
        assertNotNull(Gameplay.board.cells[7][7]);
    }

    @Test
    public void aBurstingBombScoresWithThePathAndCountsForNoRecipeColour() {
        TestGame.play(0, 0);
        int[] path = TestGame.findPath();
        TestGame.drag(path);
        // The start cell becomes type 7 after the drag has marked it, yet the score must still be
        // the 150 of a plain three-cell burst. Type 7 is also the lowest type that findPath's
        // plain check rejects.
        Gameplay.board.cells[path[0]][path[1]].type = 7;
        TestGame.settle();
        assertEquals(150, Config.score);
    }

    @Test
    public void aLongFrameOfWholeChunksAdvancesPlayByAllOfIt() {
        TestGame.play(0, 0);
        int before = Gameplay.board.sinceExplosion;
        // Sixty steps in one call must advance sinceExplosion by exactly sixty.
        Gameplay.addSteps(60);
        assertEquals(before + 60, Gameplay.board.sinceExplosion);
    }

    @Test
    public void anAnimatedObjectStartsOnAFrameOfItsSheet() throws IOException {
        // A definition of four frames laid out as four columns in one row, registered under id 900
        // so Actor.load can find it.
        ObjectDef def = new ObjectDef();
        def.id = 900;
        def.imageName0 = "none.png";
        def.imageName1 = "none.png";
        def.frameCount = 4;
        def.columns = 4;
        def.rows = 1;
        def.frameDuration = 40;
        def.targetIndex = -1;
        ObjectRegistry.add(def);
        // Seeding fixes the random draws for the ten actors on every run. load reads each actor
        // from sixteen zero bytes, and after one update its frame index must be zero or more.
        RandomUtil.setSeed(1);
        for (int i = 0; i < 10; i++) {
            Actor actor = new Actor();
            actor.load(new DataInputStream(new ByteArrayInputStream(new byte[16])), 900);
            actor.update();
            assertTrue(actor.frame >= 0);
        }
    }

    @Test
    public void aMirroredObjectIsDrawnMirroredWithOneFrameOrMany() {
        TestGame.play(0, 0);
        BufferedImage canvas = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        Graphics.setTarget(canvas.createGraphics());
        Actor actor = new Actor();
        actor.images = new Image[] {ImageLoader.load("/gameplay/mirror_test.png"), null};
        // The actor sits at the board origin. px and py apply the offset, camera and scale
        // transform that screenX and screenY use, without the half-cell shift, giving the actor's
        // top-left pixel.
        actor.x = (int) Board.ox;
        actor.y = (int) Board.oy;
        actor.width = 4;
        actor.height = 1;
        actor.direction = 1;
        int px = (int) (LevelRenderer.offsetX + (actor.x - Gameplay.cameraX) * Gameplay.scale);
        int py = (int) (LevelRenderer.offsetY + (actor.y - Gameplay.cameraY) * Gameplay.scale);
        LevelRenderer.drawActor(actor);
        assertEquals(0xFFFFFF, canvas.getRGB(px, py) & 0xFFFFFF);
        // Two frames in two columns change which part of the image is drawn, so the same pixel
        // must turn from white to blue.
        actor.frameCount = 2;
        actor.columns = 2;
        LevelRenderer.drawActor(actor);
        assertEquals(0x0000FF, canvas.getRGB(px, py) & 0xFFFFFF);
    }
}
