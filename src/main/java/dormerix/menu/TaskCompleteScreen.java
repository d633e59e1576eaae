/*
 * Popup that shows the localized task-completed message centred on a tiled background for three
 * seconds. Each update subtracts the elapsed seconds. Once the countdown reaches zero, the popup
 * slot is cleared and the screen finishes.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.core.TextRenderer;
import dormerix.ui.SceneManager;
import dormerix.graphics.Graphics;

public final class TaskCompleteScreen extends SceneManager
{
	private float remaining;

	public TaskCompleteScreen() 
	{
		super();
		this.remaining = 3.0f;
	}
	public final void paint()
	{
		final String text = GameApp.texts.get(dormerix.system.Settings.language, "TID_TASK_COMPLETED");
		// Centres the single line vertically by subtracting one font height before halving.
		final int textY = (GameApp.screenHeight - GameApp.font.height()) / 2;
		TextRenderer.drawString(text, GameApp.screenWidth / 2, textY, 3, 0);
	}

    public final void update(float seconds)
    {
        // Example: with 0.5 second updates, remaining goes 3.0, 2.5 down to 0.0, so the popup
        // closes on the sixth update.
        remaining -= seconds;
        if (remaining <= 0.0f)
        {
            SceneManager.setPopup(null);
            finished = true;
        }
    }

    public final void paintBackground()
    {
        final int tileWidth = dormerix.system.Images.backgroundTile.getWidth();
        final int tileHeight = dormerix.system.Images.backgroundTile.getHeight();
        // Whole-tile counts; the <= loops below add one extra row and column to cover any
        // remainder of the screen.
        final int columns = GameApp.screenWidth / tileWidth;
        final int rows = GameApp.screenHeight / tileHeight;
        for (int i = 0; i <= columns; ++i)
        {
            for (int j = 0; j <= rows; ++j)
            {
                Graphics.drawImage(dormerix.system.Images.backgroundTile, tileWidth * i, tileHeight * j, 20);
            }
        }
    }

}
