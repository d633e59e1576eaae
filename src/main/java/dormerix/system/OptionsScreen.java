package dormerix.system;

import dormerix.core.GameApp;
import dormerix.menu.MenuScreen;

/**
 * Sound on or off. Back returns to the screen it was opened from.
 */
public final class OptionsScreen extends MenuScreen {

    public static boolean soundOn = false;

    public OptionsScreen() {
        addItem(soundText());
        setSoftKeys(Images.okIcon, Images.okIconPressed, Images.backIcon, Images.backIconPressed);
    }

    private static String soundText() {
        return GameApp.texts.get(Settings.language, soundOn ? "TID_SOUND_ON" : "TID_SOUND_OFF");
    }

    public void selectItem(int index) {
        if (index != 0) {
            return;
        }
        soundOn = !soundOn;
        if (soundOn) {
            Settings.soundMode = Settings.defaultSoundMode;
            GameApp.sound.enable();
            if (GameApp.isInMenu()) {
                GameApp.applyState();
            }
        } else {
            Settings.soundMode = 0;
            GameApp.sound.disable();
        }
        setItem(0, soundText());
    }

    public boolean onBack() {
        finished = true;
        return true;
    }
}
