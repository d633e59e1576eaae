/*
 * Follows start-up from the splash through the sound question and title to the main menu, twice.
 * Once sound is accepted by a tap and 53 is pressed; once it is declined with the right soft key
 * and the title is tapped.
 */
package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dormerix.core.GameApp;
import dormerix.menu.MainMenuScreen;
import dormerix.menu.SplashScreen;
import dormerix.menu.TitleScreen;
import dormerix.system.Images;
import dormerix.system.OptionsScreen;
import dormerix.ui.SceneManager;
import org.junit.Test;

public class StartTest {

    @Test
    public void splashLoadsThenTheSoundQuestionLeadsThroughTheTitleToTheMenu() {
        TestGame.start();
        assertNotNull(Images.backgroundTile);
        // A tap near the screen's bottom-left corner turns sound on and brings the title screen.
        TestGame.tap(10, GameApp.screenHeight - 5);
        assertTrue(OptionsScreen.soundOn);
        assertTrue(SceneManager.currentScene() instanceof TitleScreen);
        TestGame.key(53);
        assertTrue(SceneManager.currentScene() instanceof MainMenuScreen);
        assertEquals(3, GameApp.state);
    }

    @Test
    public void decliningSoundByKeyAndTappingTheTitleAlsoReachTheMenu() {
        TestGame.toMenu();
        // The program is already running after toMenu, so a fresh SplashScreen is set and frames
        // run until the sound question comes back.
        SceneManager.setScene(new SplashScreen());
        TestGame.framesUntil(dormerix.menu.SoundOptionsScreen.class);
        TestGame.key(GameApp.rightSoftKey);
        assertFalse(OptionsScreen.soundOn);
        assertTrue(SceneManager.currentScene() instanceof TitleScreen);
        // (120, 160) is the centre of the 240 by 320 image TestGame renders into.
        TestGame.tap(120, 160);
        assertTrue(SceneManager.currentScene() instanceof MainMenuScreen);
    }
}
