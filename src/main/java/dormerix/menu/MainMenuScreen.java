/*
 * selectItem maps item indexes to actions. Indexes 0 and 1 set Gameplay.gameMode (4 puzzle, 2
 * score) before creating LevelSelectScene, whose constructor reads the mode. Options and Help open
 * with this menu set as their parent, and Credits receives it as an argument.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.gameplay.Gameplay;
import dormerix.system.OptionsScreen;
import dormerix.system.Settings;
import dormerix.ui.SceneManager;

/**
 * Play (puzzle levels), Score (score boards), Options, Help, Credits and, in the free trial, the
 * full-version offer.
 */
public final class MainMenuScreen extends MenuScreen {

    public MainMenuScreen() {
        addItem(GameApp.texts.get(Settings.language, "TID_PLAY"));
        addItem(GameApp.texts.get(Settings.language, "TID_SCORE_MODE"));
        addItem(GameApp.texts.get(Settings.language, "TID_OPTIONS"));
        addItem(GameApp.texts.get(Settings.language, "TID_HELP"));
        addItem(GameApp.texts.get(Settings.language, "TID_CREDITS"));
        // Only the trial adds a sixth item, so case 5 can be reached only then.
        if (GameApp.freeTrial) {
            addItem(GameApp.texts.get(Settings.language, "ID_GET_FULL_VERSION"));
        }
    }

    public void selectItem(int index) {
        switch (index) {
        case 0:
            // The mode has to be set first; LevelSelectScene sizes its grid from it in its
            // constructor.
            Gameplay.gameMode = 4;
            SceneManager.setScene(new LevelSelectScene());
            break;
        case 1:
            Gameplay.gameMode = 2;
            SceneManager.setScene(new LevelSelectScene());
            break;
        case 2:
            openWithReturn(new OptionsScreen());
            break;
        case 3:
            openWithReturn(new TutorialScreen());
            break;
        case 4:
            SceneManager.setScene(new CreditsScreen(false, 0, false, this));
            break;
        case 5:
            SceneManager.setScene(new FullVersionDialog());
            break;
        default:
            break;
        }
    }

    /**
     * The parent is set before the screen is shown.
     */
    private void openWithReturn(SceneManager screen) {
        screen.setParent(this);
        SceneManager.setScene(screen);
    }
}
