package dormerix;

import dormerix.core.GameApp;
import dormerix.gameplay.Board;
import dormerix.gameplay.Gameplay;
import dormerix.gameplay.Jewel;
import dormerix.gameplay.LevelRenderer;
import dormerix.menu.GameHud;
import dormerix.menu.LevelSelectScene;
import dormerix.menu.MainMenuScreen;
import dormerix.menu.SoundOptionsScreen;
import dormerix.system.GameApplication;
import dormerix.ui.SceneManager;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Drives the program as its window does, without the window: frames, keys and the mouse.
 */
public final class TestGame {

    public static GameApplication app = null;
    private static BufferedImage screen = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);

    /**
     * Starts the program as main does and runs frames until it asks about sound.
     */
    public static void start() {
        new File(System.getProperty("dormerix.data"), "UserCareer").delete();
        app = new GameApplication();
        app.init();
        while (!(SceneManager.currentScene() instanceof SoundOptionsScreen)) {
            frame();
        }
    }

    /**
     * The main menu; a first call starts the program and declines sound on the way.
     */
    public static void toMenu() {
        if (app == null) {
            start();
            key(GameApp.rightSoftKey);
        }
        GameApp.showMenu();
    }

    public static void frame() {
        app.tick(33);
        app.render(screen.createGraphics());
    }

    /**
     * Runs frames until the scene is of the given kind; fails after a minute of play.
     */
    public static void framesUntil(Class kind) {
        for (int i = 0; i < 1800 && !kind.isInstance(SceneManager.currentScene()); i++) {
            frame();
        }
        if (!kind.isInstance(SceneManager.currentScene())) {
            throw new AssertionError("no " + kind.getName() + " but " + SceneManager.currentScene());
        }
    }

    public static void key(int code) {
        app.key(code, true);
        app.key(code, false);
    }

    public static void tap(int x, int y) {
        app.pointer(1, x, y);
        app.pointer(0, x, y);
    }

    /**
     * From the main menu: Play (mode 4) or Score (mode 2), the level's cell, then OK, as a player
     * taps them; then frames until the board has settled.
     */
    public static void play(int menuItem, int level) {
        toMenu();
        ((MainMenuScreen) SceneManager.currentScene()).selectItem(menuItem);
        LevelSelectScene select = (LevelSelectScene) SceneManager.currentScene();
        int column = select.width / 5;
        tap((level % 5) * column + column / 2, 8 + (level / 5) * 30 + 10);
        key(GameApp.leftSoftKey);
        settle();
    }

    /**
     * Runs frames until the board has been at rest for a while, or play has left the HUD.
     */
    public static void settle() {
        int still = 0;
        for (int i = 0; i < 2000 && still < 20; i++) {
            frame();
            boolean rest = SceneManager.currentScene() instanceof GameHud && Gameplay.board.isSettled() && Gameplay.board.sinceExplosion > 700;
            still = rest ? still + 1 : 0;
        }
    }

    public static int screenX(int col) {
        return (int) (LevelRenderer.offsetX + (Board.ox + col * Board.cellSize + Board.cellSize / 2) * Gameplay.scale);
    }

    public static int screenY(int row) {
        return (int) (LevelRenderer.offsetY + (Board.oy + row * Board.cellSize + Board.cellSize / 2) * Gameplay.scale);
    }

    /**
     * Presses on the first cell, drags over the others and lets go on the last; cells are {col,
     * row} pairs.
     */
    public static void drag(int[] cells) {
        app.pointer(1, screenX(cells[0]), screenY(cells[1]));
        for (int i = 2; i < cells.length; i += 2) {
            app.pointer(2, screenX(cells[i]), screenY(cells[i + 1]));
        }
        app.pointer(0, screenX(cells[cells.length - 2]), screenY(cells[cells.length - 1]));
    }

    /**
     * A path of three touching plain jewels of one colour, as {col, row} pairs, or null.
     */
    public static int[] findPath() {
        Jewel[][] cells = Gameplay.board.cells;
        for (int c = 0; c < Board.boardWidth; c++) {
            for (int r = 0; r < Board.boardHeight; r++) {
                int[] path = extend(new int[] {c, r}, cells);
                if (path != null) {
                    return path;
                }
            }
        }
        return null;
    }

    private static int[] extend(int[] path, Jewel[][] cells) {
        int c = path[path.length - 2];
        int r = path[path.length - 1];
        if (!plain(cells, c, r) || cells[c][r].type != cells[path[0]][path[1]].type) {
            return null;
        }
        if (path.length == 6) {
            return path;
        }
        for (int dc = -1; dc <= 1; dc++) {
            for (int dr = -1; dr <= 1; dr++) {
                int nc = c + dc;
                int nr = r + dr;
                if (nc < 0 || nr < 0 || nc >= Board.boardWidth || nr >= Board.boardHeight || inPath(path, nc, nr)) {
                    continue;
                }
                int[] longer = new int[path.length + 2];
                System.arraycopy(path, 0, longer, 0, path.length);
                longer[path.length] = nc;
                longer[path.length + 1] = nr;
                int[] found = extend(longer, cells);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean inPath(int[] path, int c, int r) {
        for (int i = 0; i < path.length; i += 2) {
            if (path[i] == c && path[i + 1] == r) {
                return true;
            }
        }
        return false;
    }

    private static boolean plain(Jewel[][] cells, int c, int r) {
        return cells[c][r] != null && cells[c][r].type < 7 && cells[c][r].jarCount == 0;
    }
}
