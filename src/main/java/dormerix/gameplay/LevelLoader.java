/*
 * Runs the gameplay scene: it loads a level in steps spread over repeated loadLevel calls, draws
 * the board, and turns touches into board selections. enter loads saved progress and seeds the
 * random source. loadLevel opens the resource, parses GameSettings, then lays out and resets
 * Gameplay, one step per call; exit releases renderer and board and rewinds the steps. Touch
 * action 1 or 3 starts a selection, action 2 extends it, and any other action commits it through
 * collectSelection.
 */
package dormerix.gameplay;

import dormerix.core.ErrorLog;
import dormerix.core.GameApp;
import dormerix.core.RandomUtil;
import dormerix.core.TouchEvent;
import dormerix.menu.GameHud;
import dormerix.scene.Scene;
import dormerix.system.Resources;
import dormerix.ui.SceneManager;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gameplay scene loader + input router.
 */
public final class LevelLoader extends Scene {

    /**
     * Parsed level layout model for the current session; {@code null} until loaded.
     */
    public GameSettings level = null;
    /**
     * Kept open between loadLevel steps and closed in exit.
     */
    private DataInputStream reader = null;
    /**
     * Next loadLevel step, 0 to 3; at 4 further calls do nothing and return 1.
     */
    private int loadStep = 0;

    @Override
    public final int enter() {
        Progress.reset();
        Progress.load();
        Session.load();
        AchievementPopup.loadAssets();
        RandomUtil.init();
        // The cast applies before the remainder, so the seed is the clock's low 32 bits modulo
        // 1000 and can be negative.
        RandomUtil.setSeed((int) System.currentTimeMillis() % 1000);
        return 1;
    }

    @Override
    public final int exit() {
        LevelRenderer.release();
        Board.release();
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (IOException ex) {
        }
        reader = null;
        loadStep = 0;
        return 1;
    }

    /**
     * Returns 0 when the resource cannot be opened or a step throws; loadStep then stays put, so
     * the next call repeats that step.
     */
    public final int loadLevel(String resourcePath) {
        try {
            if (loadStep == 0) {
                InputStream stream = null;
                if ((stream = Resources.open(resourcePath)) == null) {
                    System.out.println("ERROR WHILE READING LEVEL " + resourcePath + " !!!!");
                    return 0;
                }
                reader = new DataInputStream(stream);
                loadStep = 1;
            } else if (loadStep == 1) {
                System.out.println("START READING LEVEL " + resourcePath + " 1");
                // With no reader the remaining steps skip their work but still advance.
                if (reader != null) {
                    level = new GameSettings();
                    level.read(reader);
                    System.out.println("START READING LEVEL " + resourcePath + " 2");
                }
                loadStep = 2;
            } else if (loadStep == 2) {
                if (reader != null) {
                    Gameplay.updateLayout();
                }
                loadStep = 3;
            } else if (loadStep == 3) {
                if (reader != null) {
                    Gameplay.reset();
                }
                loadStep = 4;
            }
            return 1;
        } catch (Exception ex) {
            ErrorLog.report(16, "Engine " + resourcePath + " loading error!!!");
            return 0;
        }
    }

    public final int startGame() {
        SceneManager.setScene(new GameHud());
        GameApp.state = 4;
        GameApp.applyState();
        // Sentinel far outside the board for the previous touch point.
        Gameplay.prevX = -1000000.0F;
        Gameplay.prevY = -1000000.0F;
        return 1;
    }

    @Override
    public final void update(long frameDeltaMillis) {
        Gameplay.addSteps((int) frameDeltaMillis);
    }

    @Override
    public final void render() {
        LevelRenderer.drawBackground();
        if (level != null) {
            level.draw(1, 7, 0, 100);
        }
        Gameplay.draw();
    }

    @Override
    public final void handleTouch(TouchEvent touch) {
        if (!Gameplay.running) {
            return;
        }
        if (Gameplay.timerActive) {
            return;
        }
        if (touch.action == 1 || touch.action == 3) {
            // Screen to world, for example (300 - offset 100 + camera 50 * scale 2) / 2 = 150.
            float scale = 1.0F * Gameplay.scale;
            float worldX = (touch.x - LevelRenderer.offsetX + Gameplay.cameraX * scale) / scale;
            float worldY = (touch.y - LevelRenderer.offsetY + Gameplay.cameraY * scale) / scale;
            Gameplay.prevX = worldX;
            Gameplay.prevY = worldY;
            // While the board is not settled, a touch starts no selection.
            if (!Gameplay.board.isSettled()) {
                Gameplay.playerX = -1000000.0F;
                Gameplay.playerY = -1000000.0F;
                return;
            }
            // Board-local coordinates; selectAt receives them before the bounds check below.
            Gameplay.playerX = worldX - Board.ox;
            Gameplay.playerY = worldY - Board.oy;
            Gameplay.board.selectAt(Gameplay.playerX, Gameplay.playerY);
            // Only a point strictly inside the board keeps its coordinates, e.g. x in (0, 480) for
            // 8 columns of 60; otherwise the start becomes the -1000000 sentinel, which fails the
            // positive check on later move touches.
            if (!(Gameplay.playerX > 0.0F) || !(Gameplay.playerX < Board.boardWidth * Board.cellSize ? Gameplay.playerY > 0.0F
                    && Gameplay.playerY < Board.boardHeight * Board.cellSize : false)) {
                Gameplay.playerX = -1000000.0F;
                Gameplay.playerY = -1000000.0F;
            }
            // The selection begins with start and current point equal.
            Gameplay.targetX = Gameplay.playerX;
            Gameplay.targetY = Gameplay.playerY;
            System.out.println("Select start: X = " + Gameplay.playerX + "  Y = " + Gameplay.playerY);
            return;
        }
        if (touch.action == 2) {
            float scale = 1.0F * Gameplay.scale;
            float worldX = (touch.x - LevelRenderer.offsetX + Gameplay.cameraX * scale) / scale;
            float worldY = (touch.y - LevelRenderer.offsetY + Gameplay.cameraY * scale) / scale;
            // The delta is only logged; prevX and prevY are updated for the next move.
            float deltaX = worldX - Gameplay.prevX;
            float deltaY = worldY - Gameplay.prevY;
            System.out.println("Flick: DX = " + deltaX + "  DY =" + deltaY);
            Gameplay.prevX = worldX;
            Gameplay.prevY = worldY;
            // Extends the selection only when the start touch landed on the board.
            if (Gameplay.playerX > 0.0F && Gameplay.playerY > 0.0F) {
                Gameplay.targetX = worldX - Board.ox;
                Gameplay.targetY = worldY - Board.oy;
                Gameplay.board.selectAt(Gameplay.targetX, Gameplay.targetY);
                System.out.println("Select current: X = " + Gameplay.targetX + "  Y = " + Gameplay.targetY);
                return;
            }
            return;
        }
        // Any other action commits the selection and clears both start and current points.
        System.out.println("Select CHANGEPOS!!!");
        Gameplay.board.collectSelection();
        Gameplay.playerX = -1000000.0F;
        Gameplay.playerY = -1000000.0F;
        Gameplay.targetX = -1000000.0F;
        Gameplay.targetY = -1000000.0F;
    }
}
