package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.core.KeyEvent;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import dormerix.ui.SceneManager;

/**
 * The title art; any key or tap shows the main menu.
 */
public final class TitleScreen extends SceneManager {

    private Image titleImage = ImageLoader.load("/menu/title.png");

    public void paint() {
        Graphics.drawImage(titleImage, GameApp.screenWidth / 2, GameApp.screenHeight / 2, 3);
    }

    public boolean handleEvent(KeyEvent event) {
        if (!event.released) {
            GameApp.showMenu();
        }
        return true;
    }

    public boolean pointerPressed(int px, int py) {
        GameApp.showMenu();
        return true;
    }
}
