/*
 * Shows the end-of-game congratulation: an image at the top of the screen with the TID_ENDGAME
 * text in a box below it, and only an OK button. The constructor pauses and stops gameplay. OK and
 * back both stop the game, clear the paused flag and return to the menu.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import dormerix.gameplay.Gameplay;
import dormerix.ui.TextBox;

public final class CongratsScreen extends BaseScreen {

    private TextBox messageBox;
    private Image congratsImage;

    public CongratsScreen() {
        GameApp.texts.get(dormerix.system.Settings.language, "TID_HEADER_CREDITS");
        init();
        showBackground = false;
        showFrame = false;
        Gameplay.paused = true;
        Gameplay.running = false;
        congratsImage = ImageLoader.load("/menu/congratulation.png");
        // The text box starts half a font height below the image and fills the rest of the screen
        // height.
        final int offsetY = congratsImage.getHeight() + GameApp.getFont(0).height() / 2;
        final int screenHeight = GameApp.screenHeight;
        final int screenWidth = GameApp.screenWidth;
        // The box is as wide as the screen, so its x works out to 0.
        messageBox = new TextBox(false, (GameApp.screenWidth - screenWidth) / 2, offsetY, screenWidth, screenHeight - offsetY);
        messageBox.setText(GameApp.texts.get(dormerix.system.Settings.language, "TID_ENDGAME"));
        setButtons(dormerix.system.Resources.okButton, dormerix.system.Resources.okButtonSelected, null, null);
    }

    public final void update(final float delta) {
        super.update(delta);
    }

    public final void paint() {
        super.paint();
        BaseScreen.drawFrame();
        if (congratsImage != null) {
            Graphics.drawImage(congratsImage, GameApp.screenWidth / 2, congratsImage.getHeight() / 2, 3);
        }
        messageBox.paint();
    }

    /**
     * The game is stopped before the flags are cleared and the menu shown, and finished closes
     * this screen.
     */
    public final boolean onLeftButton() {
        GameApp.stopGame();
        Gameplay.paused = false;
        Gameplay.running = false;
        GameApp.showMenu();
        finished = true;
        return true;
    }

    /**
     * No right button is set, so this key does nothing and reports it unhandled.
     */
    public final boolean onRightButton() {
        return false;
    }

    public final boolean onBack() {
        return onLeftButton();
    }
}
