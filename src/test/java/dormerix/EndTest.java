/*
 * Tests what happens when a level ends, driving the game through TestGame. Each test plays a level
 * from the menu, forces the end by setting the score or the match count, and runs frames until a
 * result scene appears. It then checks the stars or best score that Progress holds, and where the
 * next key or tap leads. All tests share static game state: TestGame starts the program only on
 * its first call, and later tests return to the menu from wherever the last one stopped.
 */
package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dormerix.core.GameApp;
import dormerix.core.TextRenderer;
import dormerix.gameplay.Board;
import dormerix.gameplay.Config;
import dormerix.gameplay.Gameplay;
import dormerix.gameplay.Progress;
import dormerix.menu.CongratsScreen;
import dormerix.menu.GameHud;
import dormerix.menu.LevelSelectScene;
import dormerix.menu.MainMenuScreen;
import dormerix.menu.ResultsScreen;
import dormerix.menu.StarResultScene;
import dormerix.menu.TaskCompleteScreen;
import dormerix.ui.SceneManager;
import java.lang.reflect.Field;
import org.junit.Test;

public class EndTest {

    /**
     * Three stars uses exactly the three-star score, two uses the two-star score, and any other
     * count uses 0; the helper then waits for the task-complete scene and the star result after
     * it.
     */
    private static void winWithStars(int level, int stars) {
        TestGame.play(0, level);
        Config.score = stars == 3 ? Board.threeStarScore : stars == 2 ? Board.twoStarScore : 0;
        Gameplay.startTimer();
        TestGame.framesUntil(TaskCompleteScreen.class);
        TestGame.framesUntil(StarResultScene.class);
    }

    @Test
    public void aMetGoalAwardsStarsByScoreAndSavesThemAndAWorseReplayKeepsTheBest() {
        TestGame.toMenu();
        winWithStars(1, 3);
        assertEquals(3, Progress.levelProgress[1]);
        // A one-star replay of level 1 comes after the three-star win, and the saved value is
        // reloaded before the check, so the stored best must still be 3.
        winWithStars(1, 1);
        Progress.load();
        assertEquals(3, Progress.levelProgress[1]);
        TestGame.key(GameApp.leftSoftKey);
        assertTrue(SceneManager.currentScene() instanceof LevelSelectScene);
        winWithStars(2, 2);
        Progress.load();
        assertEquals(2, Progress.levelProgress[2]);
    }

    @Test
    public void afterTheLastLevelOkLeadsToTheCongratulationsAndThenTheMenu() {
        winWithStars(44, 1);
        TestGame.key(GameApp.leftSoftKey);
        assertTrue(SceneManager.currentScene() instanceof CongratsScreen);
        TestGame.key(GameApp.leftSoftKey);
        assertTrue(SceneManager.currentScene() instanceof MainMenuScreen);
    }

    @Test
    public void runningOutOfMovesLeavesForTheLevelsWithoutStars() {
        TestGame.play(0, 3);
        // The match goal is met with no score set; the run goes to level select and level 3 gets
        // no stars.
        Board.matchCount = Gameplay.levelGoal;
        TestGame.framesUntil(LevelSelectScene.class);
        assertEquals(0, Progress.levelProgress[3]);
    }

    @Test
    public void scoreModeResultsShowTheRunsTimeAndKeepTheBestScoreThroughARestart() throws Exception {
        TestGame.play(1, 0);
        Config.score = 777;
        Board.matchCount = Gameplay.levelGoal;
        TestGame.framesUntil(ResultsScreen.class);
        assertEquals(777, Progress.scoreBoardBests[0]);
        // The results text is private, so it is read by reflection and must end with a space and
        // the formatted step count.
        Field time = ResultsScreen.class.getDeclaredField("timeText");
        time.setAccessible(true);
        assertTrue(Gameplay.totalSteps >= 1000);
        assertTrue(((String) time.get(SceneManager.currentScene())).endsWith(" " + TextRenderer.formatTime(Gameplay.totalSteps)));
        // The tap lands 20 pixels in from the right and 10 up from the bottom; one frame later the
        // HUD is back with zero matches, which means the run restarted.
        TestGame.tap(GameApp.screenWidth - 20, GameApp.screenHeight - 10);
        TestGame.frame();
        assertTrue(SceneManager.currentScene() instanceof GameHud);
        assertEquals(0, Board.matchCount);
        assertEquals(777, Progress.scoreBoardBests[0]);
        // A worse second run, scoring 5, must leave the 777 best in place.
        Config.score = 5;
        Board.matchCount = Gameplay.levelGoal;
        TestGame.framesUntil(ResultsScreen.class);
        assertEquals(777, Progress.scoreBoardBests[0]);
    }
}
