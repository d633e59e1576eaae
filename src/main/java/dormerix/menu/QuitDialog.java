/*
 * Asks the player to confirm quitting, with OK and No buttons. Only OK is handled here: it clears
 * the current scene, sets app state 3, clears both gameplay flags, saves and shows the menu.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.ui.SceneManager;
import dormerix.gameplay.Gameplay;

public final class QuitDialog extends BackgroundScreen
{
    public QuitDialog()
    {
        super(dormerix.system.Layout.dialogX, dormerix.system.Layout.dialogY, GameApp.screenWidth - 2 * dormerix.system.Layout.dialogX, dormerix.system.Layout.dialogHeight, false);
        init();
        GameApp.texts.get(dormerix.system.Settings.language, "TID_SURE_QUIT");
        setText(GameApp.texts.get(dormerix.system.Settings.language, "TID_SURE_QUIT"));
        this.setButtons(dormerix.system.Resources.okButton, dormerix.system.Resources.okButtonSelected, dormerix.system.Resources.noButton, dormerix.system.Resources.noButtonSelected);
    }
    
    public final boolean onLeftButton()
    {
        SceneManager.setScene(null);
        GameApp.state = 3;
        Gameplay.paused = false;
        Gameplay.running = false;
        // Saving happens after the flags are cleared, so the stored state is the one with gameplay
        // stopped.
        GameApp.saveState();
        GameApp.showMenu();
        return true;
    }
}
