/*
 * Stores the chosen index in the score-board or puzzle index, following Gameplay.gameMode; a
 * negative level leaves both as they were. The shown number is that index plus one. OK builds the
 * level resource name from mode and index, passes it to the LevelLoader and starts play.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.gameplay.Gameplay;
import dormerix.gameplay.LevelLoader;
import dormerix.system.Resources;
import dormerix.system.Settings;

/**
 * The level about to be played and OK, which loads it and starts play. Level -1 is the current
 * level again.
 */
public final class LevelStartScene extends BaseScreen {

    public LevelStartScene(int level) {
        init();
        if (level >= 0) {
            if (Gameplay.gameMode == 2) {
                Gameplay.scoreBoard = level;
            } else {
                Gameplay.levelIndex = level;
            }
        }
        int number = (Gameplay.gameMode == 2 ? Gameplay.scoreBoard : Gameplay.levelIndex) + 1;
        setText(GameApp.texts.get(Settings.language, "TID_LEVEL") + " " + number);
        setButtons(Resources.okButton, Resources.okButtonSelected, null, null);
    }

    public boolean onLeftButton() {
        // Score-board names count from 0 and puzzle names from 1: board 3 gives "/level_3.lrs",
        // puzzle index 0 gives "/puzzle_level_1.lrs".
        String name = Gameplay.gameMode == 2 ? "/level_" + Gameplay.scoreBoard + ".lrs" : "/puzzle_level_" + (Gameplay.levelIndex + 1) + ".lrs";
        LevelLoader loader = GameApp.loader();
        loader.exit();
        loader.enter();
        loader.loadLevel(name);
        loader.loadLevel(name);
        loader.loadLevel(name);
        loader.loadLevel(name);
        loader.exit();
        loader.startGame();
        return true;
    }
}
