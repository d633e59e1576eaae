/*
 * Checks the dialog opened by main-menu item 5: which of its buttons, 200 or 201, is selected, and
 * which inputs keep it on screen or return to the main menu. Each test starts from open(), which
 * goes through the menu state TestGame keeps from test to test.
 */
package dormerix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dormerix.core.GameApp;
import dormerix.menu.FullVersionDialog;
import dormerix.menu.MainMenuScreen;
import dormerix.ui.SceneManager;
import org.junit.Test;

public class FullVersionDialogTest {

    /**
     * toMenu starts the program on first use, so the menu is current before selectItem runs. The
     * cast fails if item 5 opens any other scene.
     */
    private static FullVersionDialog open() {
        TestGame.toMenu();
        ((MainMenuScreen) SceneManager.currentScene()).selectItem(5);
        return (FullVersionDialog) SceneManager.currentScene();
    }

    @Test
    public void opensOnNoAndYesBuysNothingWhileNoLeavesForTheMenu() {
        FullVersionDialog dialog = open();
        assertTrue(dialog.getButton(200).isSelected());
        TestGame.key(56);
        assertTrue(dialog.getButton(201).isSelected());
        assertFalse(dialog.getButton(200).isSelected());
        // With 201 selected, the left soft key must leave the dialog open and freeTrial unchanged.
        TestGame.key(GameApp.leftSoftKey);
        assertTrue(SceneManager.currentScene() == dialog);
        assertTrue(GameApp.freeTrial);
        // Taps land five pixels inside each button's top-left corner, so they hit the button
        // itself.
        TestGame.tap(dialog.getButton(200).x + 5, dialog.getButton(200).y + 5);
        assertTrue(SceneManager.currentScene() instanceof MainMenuScreen);
    }

    @Test
    public void aTapOnYesStaysAndBackLeavesForTheMenu() {
        FullVersionDialog dialog = open();
        TestGame.tap(dialog.getButton(201).x + 5, dialog.getButton(201).y + 5);
        assertTrue(dialog.getButton(201).isSelected());
        assertTrue(SceneManager.currentScene() == dialog);
        TestGame.key(GameApp.rightSoftKey);
        assertTrue(SceneManager.currentScene() instanceof MainMenuScreen);
    }
}
