package dormerix.core;

import dormerix.gameplay.LevelLoader;
import dormerix.gameplay.Progress;
import dormerix.graphics.Font;
import dormerix.menu.MainMenuScreen;
import dormerix.menu.SoundOptionsScreen;
import dormerix.scene.Scene;
import dormerix.system.Images;
import dormerix.system.OptionsScreen;
import dormerix.system.Resources;
import dormerix.system.Settings;
import dormerix.ui.SceneManager;

/**
 * The game's static state and the steps between its screens. state 3 is the menu, 4 is play.
 */
public final class GameApp {

    public static int screenWidth = 240;
    public static int screenHeight = 320;

    public static final int leftSoftKey = -6;
    public static final int rightSoftKey = -7;

    public static int state = 0;

    /**
     * Milliseconds of the last frame.
     */
    public static int frameTime = 0;

    public static boolean freeTrial = true;
    public static boolean keyboardMode = false;
    public static boolean touchScreen = true;

    public static Font font = null;
    public static Texts texts = null;
    public static Sound sound = null;

    public static Scene gameScreen = new LevelLoader();

    public static long time() {
        return System.currentTimeMillis();
    }

    public static Font getFont(int index) {
        return font;
    }

    public static LevelLoader loader() {
        return (LevelLoader) gameScreen;
    }

    public static boolean isInMenu() {
        return state != 4;
    }

    public static void loadResources() {
        Images.load();
        Resources.load();
    }

    /**
     * Plays the music of the current state when sound is on.
     */
    public static void applyState() {
        if (OptionsScreen.soundOn) {
            sound.playMusic(isInMenu() ? "/mainmenu.mid" : "/galaxy_3.mid");
        }
    }

    /**
     * Asks whether to enable sound; either answer goes on to the title screen.
     */
    public static void start() {
        SceneManager.setScene(new SoundOptionsScreen("", texts.get(Settings.language, "ID_YES"), 2, texts.get(Settings.language, "ID_NO"), 1, 0L));
    }

    public static void showMenu() {
        SceneManager.setPopup(null);
        SceneManager.setScene(new MainMenuScreen());
        state = 3;
        applyState();
    }

    public static void stopGame() {
        state = 3;
    }

    public static void resumeGame() {
        state = 4;
        applyState();
    }

    public static void saveState() {
        Progress.save();
    }
}
