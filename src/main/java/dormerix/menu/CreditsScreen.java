/*
 * Shows the localized credits text in a dialog-sized screen with only a back button. paint tiles
 * the first header image along the top edge before the base screen draws over it.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.graphics.Graphics;
import dormerix.ui.SceneManager;

public final class CreditsScreen extends BackgroundScreen
{
    public CreditsScreen(boolean chooseHeader, int headerId, boolean flag, SceneManager returnScene)
    {
        super(dormerix.system.Layout.dialogX, dormerix.system.Layout.dialogY, GameApp.screenWidth - 2 * dormerix.system.Layout.dialogX, dormerix.system.Layout.dialogHeight, true, 0, false, returnScene);
        init();
        setText(new StringBuffer().append("").append(GameApp.texts.get(dormerix.system.Settings.language, "TID_CREDITS_TEXT")).toString());
        setButtons(null, null, dormerix.system.Resources.backButton, dormerix.system.Resources.backButtonSelected);
    }

    public final boolean onRightButton()
    {
        // Back closes the screen only when a close image is present; otherwise the key is reported
        // unhandled.
        if (closeImage != null)
        {
            finished = true;
            return true;
        }
        return false;
    }

    public final boolean onLeftButton()
    {
        return false;
    }

    public final void paint()
    {
        final int tileWidth = dormerix.system.Images.headerTiles[0].getWidth();
        // The loop uses <= to draw one tile past the whole-tile count, covering the leftover
        // width. Example: screen 240 and tile 50 give 4 columns and tiles at 0 to 200, so the last
        // tile reaches 250.
        for (int columns = GameApp.screenWidth / tileWidth, i = 0; i <= columns; ++i)
        {
            Graphics.drawImage(dormerix.system.Images.headerTiles[0], tileWidth * i, 0, 20);
        }
        super.paint();
    }
}
