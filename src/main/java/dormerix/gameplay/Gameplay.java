/*
 * Holds the static state of one level session and drives it. reset rebuilds the board from the
 * current LevelLoader's level and clears the counters. addSteps feeds elapsed ticks in slices of
 * at most 30 to processSteps, which advances the board, hit effects and projectiles. processSteps
 * then runs a countdown whose end switches scenes according to gameMode and timerDirection. reset
 * must run before processSteps or draw, since both use board and cursor.
 */
package dormerix.gameplay;

import dormerix.core.GameApp;
import dormerix.menu.LevelSelectScene;
import dormerix.menu.LevelStartScene;
import dormerix.menu.ResultsScreen;
import dormerix.menu.StarResultScene;
import dormerix.menu.TaskCompleteScreen;
import dormerix.ui.SceneManager;

public final class Gameplay {

    public static int blastScore = 50;

    /**
     * Length of either countdown in step units; each slice subtracts its steps.
     */
    private static int countdownTicks = 1200;

    public static int scoreBoard = 0;

    public static int gameMode = 1;

    public static int stepCount = 0;

    private static int stepsTaken = 0;

    public static int levelIndex = 0;

    /**
     * Parallel per-level tables of 45 entries each, in the same grouping, indexed by levelIndex;
     * reset reads only levelGoals.
     */
    public static int[] levelScores = {
            140, 190, 350, 510, 570, 640,
            660, 670, 710, 720, 750, 770,
            830, 1100, 1400,
            320, 340, 400, 620, 710, 920,
            850, 860, 900, 950, 1000, 900, 1200, 1340, 1740,
            350, 380, 400, 640, 760, 1000,
            900, 940, 930, 950, 1050, 950, 1250, 1350, 1850
    };

    public static int[] levelColumns = {
            6, 6, 6, 6, 6, 6,
            6, 6, 6, 6, 6, 6,
            7, 7, 7,
            6, 6, 6, 6, 6, 6,
            6, 6, 6, 6, 6, 6, 7, 7, 7,
            6, 6, 6, 6, 6, 6,
            6, 6, 6, 6, 6, 6, 7, 7, 7
    };

    private static int[] levelTimes = {
            40, 55, 65, 80, 90, 90,
            110, 120, 120, 130, 140, 150,
            160, 170, 180,
            90, 120, 110, 120, 100, 110,
            100, 90, 120, 110, 130, 120, 110, 140, 200,
            90, 120, 110, 120, 100, 110,
            100, 90, 120, 110, 130, 120, 110, 140, 200
    };

    private static int[] levelGoals = {
            10, 15, 20, 25, 25, 30,
            30, 35, 35, 40, 40, 45,
            45, 50, 50,
            25, 25, 30, 30, 35, 35,
            40, 40, 45, 45, 50, 50, 55, 55, 55,
            25, 25, 30, 30, 35, 40,
            40, 45, 45, 45, 50, 50, 55, 55, 60
    };

    /**
     * Set by reset to startLevel, or to the level goal in mode 1.
     */
    public static int movesLeft = -1;

    public static int startLevel = 0;

    public static int levelGoal = 0;

    public static boolean goalEnabled = false;

    public static boolean running = false;

    public static float cameraX = 0.0f;

    public static float cameraY = 0.0f;

    /**
     * -1000000 marks a position as unset; reset restores this sentinel for all six positions.
     */
    public static float prevX = -1000000.0f;

    public static float prevY = -1000000.0f;

    public static float playerX;

    public static float playerY;

    public static float targetX;

    public static float targetY;

    public static GridCursor cursor;

    public static Board board;

    /**
     * Set when a startTimer countdown ends; with bonusTimer it schedules the star result after
     * bonus mode.
     */
    private static boolean finishing = false;

    private static int bonusTimer = 0;

    public static float scale = 1.0f;

    public static boolean paused = false;

    public static boolean timerActive = false;

    private static int timeLeft = 0;

    /**
     * -1 for the goal countdown, +1 for startTimer, 0 when none runs; it selects what happens when
     * timeLeft reaches 0.
     */
    private static int timerDirection = 0;

    protected static int lastSteps = 0;

    public static int totalSteps = 0;


    public static final void updateLayout() {
        float sx = GameApp.screenWidth / 480.0f;
        float sy = GameApp.screenHeight / 800.0f;
        if (sx < sy) {
            scale = sx;
        } else {
            scale = sy;
        }
        // Whatever the screen ratio, the scale used below is 0.4.
        scale = 0.4f;
        // Centres the 480 by 800 world area: a 720-wide screen gives (720 - 192) / 2 = 264.
        LevelRenderer.offsetX = (GameApp.screenWidth - (scale * 480.0f)) / 2.0f;
        LevelRenderer.offsetY = (GameApp.screenHeight - (scale * 800.0f)) / 2.0f;
    }

    public static final void reset() {
        Config.currentLevel = 0;
        Config.score = 0;
        Config.scoreText = "0";
        Progress.gems = 0;
        paused = false;
        totalSteps = 0;
        timerActive = false;
        timeLeft = 0;
        timerDirection = 0;
        lastSteps = 0;
        running = true;
        movesLeft = startLevel;
        levelGoal = levelGoals[levelIndex];
        // In mode 1 the moves left start at the level's goal count rather than startLevel.
        if (gameMode == 1) {
            movesLeft = levelGoal;
        }
        running = true;
        prevX = -1000000.0f;
        prevY = -1000000.0f;
        playerX = -1000000.0f;
        playerY = -1000000.0f;
        targetX = -1000000.0f;
        targetY = -1000000.0f;
        HitEffect.recycle();
        Projectile.reset();
        stepCount = 0;
        stepsTaken = 0;
        finishing = false;
        bonusTimer = 0;
        // The cast needs GameApp.gameScreen to be a LevelLoader whose level is already set.
        LevelLoader gameScreen = (LevelLoader) GameApp.gameScreen;
        GameSettings lvl = gameScreen.level;
        board = new Board();
        board.loadLevel(lvl);
        GridCursor c = new GridCursor();
        cursor = c;
        // In touch mode the cursor starts at cell 0,0, with player and target on its centre, 40,40
        // for a cellSize of 80; in keyboard mode they keep the sentinel.
        if (!GameApp.keyboardMode) {
            c.col = 0;
            c.row = 0;
            playerX = (c.col * Board.cellSize) + (Board.cellSize / 2.0f);
            playerY = (c.row * Board.cellSize) + (Board.cellSize / 2.0f);
            targetX = playerX;
            targetY = playerY;
        }
    }

    public static final void addSteps(int steps) {
        lastSteps = steps;
        totalSteps += lastSteps;
        if (lastSteps <= 30) {
            processSteps(lastSteps);
            return;
        }
        // Process large step counts in chunks of at most 30
        int s = 30;
        while (s <= lastSteps) {
            processSteps(30);
            s += 30;
        }
        // Example: 75 steps run 30 and 30 in the loop, then the remainder 15; 60 steps run 30
        // twice and leave rem at 0.
        int rem = lastSteps % 30;
        if (rem > 0) {
            processSteps(rem);
        }
    }

    private static void processSteps(int steps) {
        stepCount = 0;
        // A paused slice does nothing else, not even counting toward stepsTaken, though stepCount
        // is already cleared.
        if (paused) {
            return;
        }
        stepsTaken++;
        if (running) {
            board.update(steps);
            HitEffect.update(steps);
            Projectile.update(steps);
            // The countdown starts only when the goal is met, the board is settled and the cascade
            // time has passed. timerDirection -1 marks this goal countdown, and startTimer uses
            // +1.
            if (goalEnabled && Board.matchCount >= levelGoal) {
                if (board.isSettled() && board.sinceExplosion > Board.cascadeThreshold) {
                    if (!timerActive) {
                        timerActive = true;
                        timeLeft = countdownTicks;
                        timerDirection = -1;
                    }
                }
            }
        }
        // timerActive stays true after timeLeft hits 0, so later slices fall through to the
        // finishing check below.
        if (running && timerActive) {
            if (timeLeft > 0) {
                timeLeft -= steps;
                if (timeLeft <= 0) {
                    timeLeft = 0;
                    // Mode 1 opens LevelStartScene(-1), mode 2 ResultsScreen and any other mode
                    // LevelSelectScene, each after clearing the scene and popup.
                    if (timerDirection < 0) {
                        if (gameMode == 1) {
                            SceneManager.setScene(null);
                            SceneManager.setPopup(null);
                            SceneManager.setScene(new LevelStartScene(-1));
                            return;
                        }
                        if (gameMode == 2) {
                            SceneManager.setScene(null);
                            SceneManager.setPopup(null);
                            SceneManager.setScene(new ResultsScreen());
                            return;
                        }
                        SceneManager.setScene(null);
                        SceneManager.setPopup(null);
                        SceneManager.setScene(new LevelSelectScene());
                        return;
                    }
                    // Reached for a non-negative direction, which startTimer sets. Bonus mode
                    // lasts 4000 when the goal is unmet or a special is pending, else 2000.
                    finishing = true;
                    boolean extraBonus = (goalEnabled && levelGoal - Board.matchCount > 0) || board.hasPendingSpecial();
                    if (extraBonus) {
                        board.startBonusMode(4000);
                    } else {
                        board.startBonusMode(2000);
                    }
                    TaskCompleteScreen tc = new TaskCompleteScreen();
                    tc.setParent(SceneManager.currentScene());
                    SceneManager.setScene(tc);
                    return;
                }
                return;
            }
            // Once bonus mode ends, slices add to bonusTimer; from 1000 on, mode 4 rates the stars
            // and opens the result scene.
            if (finishing && !board.bonusMode) {
                bonusTimer += steps;
                if (bonusTimer >= 1000 && gameMode == 4) {
                    int previousBest = Progress.levelProgress[levelIndex];
                    // Example: a score at or above twoStarScore but below threeStarScore gives 2
                    // stars; levelProgress rises only past the stored best.
                    int stars = 1;
                    if (Config.score >= Board.threeStarScore) {
                        stars = 3;
                    } else if (Config.score >= Board.twoStarScore) {
                        stars = 2;
                    }
                    if (stars > previousBest) {
                        Progress.levelProgress[levelIndex] = stars;
                    }
                    SceneManager.setScene(null);
                    SceneManager.setPopup(null);
                    SceneManager.setScene(new StarResultScene(stars));
                }
            }
        }
    }

    public static void startTimer() {
        // Does nothing while any countdown runs, so it cannot restart or reverse the goal
        // countdown.
        if (!timerActive) {
            timerActive = true;
            timeLeft = countdownTicks;
            timerDirection = 1;
        }
    }


    public static final void draw() {
        if (running) {
            board.draw();
            GridCursor c = cursor;
            // Cursor cell centre in board coordinates; drawCursor turns it into the marker's
            // top-left corner.
            float px = Board.cellCenterX(c.col);
            float py = Board.cellCenterY(c.row);
            if (!GameApp.keyboardMode) {
                LevelRenderer.drawCursor(px, py);
            }
            Projectile.draw();
            HitEffect.draw();
            // Popups advance only from here, so only while a level is running.
            AchievementPopup.update();
        }
    }

    public Gameplay() {

    }
}
