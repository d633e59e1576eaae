package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.core.TextRenderer;
import dormerix.ui.SceneManager;

/**
 * A question with two answers on the soft keys: the left one confirms, the right one declines.
 */
public class ToggleOption extends SceneManager {

    protected String title;
    protected String leftChoice;
    protected String rightChoice;

    public ToggleOption(String title, String leftChoice, int options, String rightChoice, int firstActive) {
        this.title = title;
        this.leftChoice = leftChoice;
        this.rightChoice = rightChoice;
    }

    public void paint() {
        TextRenderer.drawString(title, width / 2, GameApp.screenHeight / 3, 17, 0);
    }

    public void paintSoftKeys() {
        TextRenderer.drawString(leftChoice, 6, GameApp.screenHeight - 6, 36, 0);
        TextRenderer.drawString(rightChoice, GameApp.screenWidth - 6, GameApp.screenHeight - 6, 40, 0);
    }

    /**
     * The bottom corners answer: left half the left choice, right half the right one.
     */
    public int keyAt(int px, int py) {
        if (py < GameApp.screenHeight - GameApp.font.height() - 12) {
            return 0;
        }
        return px < GameApp.screenWidth / 2 ? GameApp.leftSoftKey : GameApp.rightSoftKey;
    }
}
