package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.core.TextRenderer;
import dormerix.ui.SceneManager;
import dormerix.graphics.Graphics;

/**
 * Closes itself once the summed update deltas reach 3.0, clearing the overlay.
 */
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
		// The message is centred vertically by subtracting one font height from the screen height.
		final int n = (GameApp.screenHeight - GameApp.font.height()) / 2;
		TextRenderer.drawString(text, GameApp.screenWidth / 2, n, 3, 0);
	}

    public final void update(float f)
    {
        remaining -= f;
        if (remaining <= 0.0f)
        {
            SceneManager.setPopup(null);
            finished = true;
        }
    }

    public final void paintBackground()
    {
        final int n = dormerix.system.Images.backgroundTile.getWidth();
        final int b = dormerix.system.Images.backgroundTile.getHeight();
        // Inclusive loops also cover the partial tile at the right and bottom edges. For example,
        // a width of 100 with 32-pixel tiles draws at 0, 32, 64 and 96.
        final int n2 = GameApp.screenWidth / n;
        final int n3 = GameApp.screenHeight / b;
        for (int i = 0; i <= n2; ++i)
        {
            for (int j = 0; j <= n3; ++j)
            {
                Graphics.drawImage(dormerix.system.Images.backgroundTile, n * i, b * j, 20);
            }
        }
    }

}
