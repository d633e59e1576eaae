/*
 * Opens the pause menu with the right soft key during play and checks where its entries lead:
 * restart, options with sound, help, and quit with its confirmation. pauseAndChoose is the shared
 * way in. Later steps rely on the popup coming back as a PauseMenu once a sub-screen is closed and
 * a frame has run.
 */
package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dormerix.core.GameApp;
import dormerix.gameplay.Board;
import dormerix.gameplay.Config;
import dormerix.gameplay.Gameplay;
import dormerix.menu.GameHud;
import dormerix.menu.MainMenuScreen;
import dormerix.menu.PauseMenu;
import dormerix.menu.QuitDialog;
import dormerix.menu.TutorialScreen;
import dormerix.system.OptionsScreen;
import dormerix.system.Settings;
import dormerix.ui.SceneManager;
import org.junit.Test;

public class PauseTest {

    private static void pauseAndChoose(int item) {
        TestGame.key(GameApp.rightSoftKey);
        assertTrue(SceneManager.getPopup() instanceof PauseMenu);
        // The loop presses 56 item + 1 times, so pauseAndChoose(1) sends two presses before the
        // left soft key confirms.
        for (int i = 0; i <= item; i++) {
            TestGame.key(56);
        }
        TestGame.key(GameApp.leftSoftKey);
    }

    @Test
    public void restartReloadsTheLevelWithMovesAndScoreBackAtTheStart() {
        TestGame.play(0, 0);
        TestGame.drag(TestGame.findPath());
        TestGame.settle();
        assertEquals(1, Board.matchCount);
        pauseAndChoose(1);
        // Restart must close the popup and zero the match count and score, while leaving play
        // running, unpaused, on the HUD.
        assertEquals(null, SceneManager.getPopup());
        assertEquals(0, Board.matchCount);
        assertEquals(0, Config.score);
        assertTrue(Gameplay.running && !Gameplay.paused);
        assertTrue(SceneManager.currentScene() instanceof GameHud);
    }

    @Test
    public void restartOfAScoreBoardReloadsThatBoard() {
        // play(1, 2) opens menu item 1 at level-grid cell 2. After restart, that board's type and
        // width must still be 1 and 7.
        TestGame.play(1, 2);
        pauseAndChoose(1);
        assertEquals(1, Board.boardType);
        assertEquals(7, Board.boardWidth);
    }

    @Test
    public void optionsTurnSoundOverAndHelpClosesBackToThePause() {
        TestGame.play(0, 0);
        boolean sound = OptionsScreen.soundOn;
        pauseAndChoose(2);
        assertTrue(SceneManager.getPopup() instanceof OptionsScreen);
        TestGame.key(53);
        assertEquals(!sound, OptionsScreen.soundOn);
        // Turning sound off sets soundMode to 0; turning it on restores Settings.defaultSoundMode.
        assertEquals(sound ? 0 : Settings.defaultSoundMode, Settings.soundMode);
        TestGame.key(GameApp.rightSoftKey);
        // The return to the pause menu is asserted only after a frame has run.
        TestGame.frame();
        assertTrue(SceneManager.getPopup() instanceof PauseMenu);
        // Four presses reach help from the returned pause menu, the same count pauseAndChoose(3)
        // sends.
        for (int i = 0; i <= 3; i++) {
            TestGame.key(56);
        }
        TestGame.key(GameApp.leftSoftKey);
        assertTrue(SceneManager.getPopup() instanceof TutorialScreen);
        TestGame.key(GameApp.rightSoftKey);
        TestGame.frame();
        assertTrue(SceneManager.getPopup() instanceof PauseMenu);
    }

    @Test
    public void quitAsksAndNoReturnsToThePauseWhileOkReturnsToTheMenu() {
        TestGame.play(0, 0);
        pauseAndChoose(4);
        assertTrue(SceneManager.getPopup() instanceof QuitDialog);
        TestGame.key(GameApp.rightSoftKey);
        TestGame.frame();
        assertTrue(SceneManager.getPopup() instanceof PauseMenu);
        // Five presses match pauseAndChoose(4). The first left soft key opens the quit dialog
        // again and the second confirms it, ending in state 3 with no popup.
        for (int i = 0; i <= 4; i++) {
            TestGame.key(56);
        }
        TestGame.key(GameApp.leftSoftKey);
        TestGame.key(GameApp.leftSoftKey);
        assertTrue(SceneManager.currentScene() instanceof MainMenuScreen);
        assertEquals(null, SceneManager.getPopup());
        assertEquals(3, GameApp.state);
    }
}
