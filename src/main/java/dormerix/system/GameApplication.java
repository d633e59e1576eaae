package dormerix.system;

import dormerix.core.GameApp;
import dormerix.core.Sound;
import dormerix.core.Texts;
import dormerix.graphics.Font;
import dormerix.menu.SplashScreen;
import dormerix.ui.SceneManager;

/**
 * The program: texts, font and sound, then the splash screen.
 */
public final class GameApplication extends Application {

    /**
     * Whether a MIDI sequencer could be opened.
     */
    public boolean soundAvailable = false;

    public void init() {
        GameApp.sound = new Sound();
        soundAvailable = GameApp.sound.open();
        GameApp.texts = new Texts(1);
        GameApp.font = new Font(12);
        SceneManager.setScene(new SplashScreen());
    }

    public static void main(String[] args) {
        GameApplication app = new GameApplication();
        app.init();
        app.open();
    }
}
