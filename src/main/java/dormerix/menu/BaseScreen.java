/*
 * Paints an optional gold border, then the parent's content, then every button on top. Buttons
 * double as keys: keyAt turns a touch inside a button into its id, and dispatchKey treats a press
 * of that id as a highlight move. Touches outside buttons and keys that name no button go to
 * BackgroundScreen.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.graphics.Graphics;
import dormerix.ui.Button;
import java.util.Vector;

/**
 * A full-screen text box on the tiled background, with a frame and a list of buttons.
 */
public class BaseScreen extends BackgroundScreen {

    protected boolean showBackground = true;
    protected boolean showFrame = true;
    private Vector buttons = new Vector();

    public BaseScreen() {
        super(0, 0, GameApp.screenWidth, GameApp.screenHeight, false);
    }

    public static void drawFrame() {
        Graphics.setColor(0xD0A040);
        // Inset by one pixel and shortened by three so the outline sits just inside the edges: on
        // 240 x 320 it spans x 1 to 238 and y 1 to 318.
        Graphics.drawRect(1, 1, GameApp.screenWidth - 3, GameApp.screenHeight - 3);
    }

    /**
     * The tiled background, or plain black without it.
     */
    public void paintBackground() {
        if (showBackground) {
            super.paintBackground();
        } else {
            Graphics.setColor(0);
            Graphics.fillRect(0, 0, GameApp.screenWidth, GameApp.screenHeight);
        }
    }

    public void paint() {
        if (showFrame) {
            drawFrame();
        }
        // The frame is drawn before the parent's content and the buttons after it, so buttons are
        // never covered.
        super.paint();
        for (int i = 0; i < buttons.size(); i++) {
            ((Button) buttons.elementAt(i)).draw();
        }
    }

    public void addButton(Button button) {
        buttons.addElement(button);
    }

    /**
     * The first button added with the id wins; null when none has it.
     */
    public Button getButton(int id) {
        for (int i = 0; i < buttons.size(); i++) {
            if (((Button) buttons.elementAt(i)).id == id) {
                return (Button) buttons.elementAt(i);
            }
        }
        return null;
    }

    public void clearSelection() {
        for (int i = 0; i < buttons.size(); i++) {
            ((Button) buttons.elementAt(i)).setSelected(false);
        }
    }

    /**
     * Buttons are tested before the parent, and among overlapping buttons the earliest added wins.
     */
    public int keyAt(int px, int py) {
        for (int i = 0; i < buttons.size(); i++) {
            if (((Button) buttons.elementAt(i)).contains(px, py)) {
                return ((Button) buttons.elementAt(i)).id;
            }
        }
        return super.keyAt(px, py);
    }

    /**
     * A press of a button's id highlights that button alone.
     */
    public boolean dispatchKey(int key, boolean pressed) {
        Button button = getButton(key);
        if (button != null) {
            if (pressed) {
                clearSelection();
                button.setSelected(true);
                return true;
            }
            // A release of a button's id is not handed to the parent, and false is returned.
            return false;
        }
        return super.dispatchKey(key, pressed);
    }
}
