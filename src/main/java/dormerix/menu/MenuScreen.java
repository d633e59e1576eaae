/*
 * Holds item texts and the highlighted index, and lets subclasses decide what choosing an item
 * does through selectItem. Rows are font height plus 10 tall and stacked as a block centred in the
 * panel. keyAt maps a touch on row i to key 1000 + i, and dispatchKey highlights on press and
 * chooses on release. selectNext and selectPrevious wrap around the ends, and onConfirm or the
 * select key chooses the highlighted row.
 */
package dormerix.menu;

import dormerix.core.GameApp;
import dormerix.core.TextRenderer;
import dormerix.graphics.Graphics;
import dormerix.system.Images;
import dormerix.ui.SceneManager;
import java.util.Vector;

/**
 * A list of items in a panel. Item i is heard as key 1000 + i: its press highlights it and its
 * release chooses it. An animated menu slides in from the right.
 */
public class MenuScreen extends SceneManager {

    protected Vector items = new Vector();
    public int selectedIndex = 0;
    public int panelHeight = 0;
    public boolean animated = true;
    /**
     * A title at the top of the panel, or null.
     */
    public String header = null;
    /**
     * Slide-in progress from 0 to 1; onShow resets it and updateAnimation raises it.
     */
    private float shown = 0.0f;

    public MenuScreen() {
        layoutMenu();
        setSoftKeys(Images.okIcon, Images.okIconPressed, null, null);
    }

    public void layoutMenu() {
        x = 0;
        y = 0;
        width = GameApp.screenWidth;
        height = GameApp.screenHeight;
        panelHeight = height;
    }

    public void addItem(String text) {
        items.addElement(text);
    }

    public void setItem(int index, String text) {
        items.setElementAt(text, index);
    }

    public void resetSelection() {
        selectedIndex = 0;
    }

    public void onShow() {
        // Each showing starts with the first item highlighted and the panel fully off to the
        // right.
        resetSelection();
        shown = 0.0f;
    }

    public void selectItem(int index) {
    }

    private int itemHeight() {
        return GameApp.font.height() + 10;
    }

    private int itemTop(int index) {
        // With panelHeight 320, 5 items and 30-pixel rows, the block starts (320 - 150) / 2 = 85
        // down, so item 2 is at 145.
        return y + (panelHeight - items.size() * itemHeight()) / 2 + index * itemHeight();
    }

    public void updateAnimation(float seconds) {
        // Rises 4 per second and caps at 1, so the slide-in takes a quarter of a second.
        shown = Math.min(1.0f, shown + seconds * 4.0f);
    }

    public void paintBackground() {
        Graphics.setColor(0x202040);
        Graphics.fillRect(x, y, width, height);
    }

    public void paint() {
        // At shown 0.5 on a 240-wide menu everything is drawn 120 pixels to the right.
        int shift = animated ? (int) ((1.0f - shown) * width) : 0;
        if (header != null) {
            TextRenderer.drawString(header, x + width / 2 + shift, y + 8, 17, 0);
        }
        for (int i = 0; i < items.size(); i++) {
            if (i == selectedIndex) {
                Graphics.setColor(0x6060A0);
                Graphics.fillRect(x + 8 + shift, itemTop(i), width - 16, itemHeight() - 2);
            }
            // Anchor 3 is HCENTER plus VCENTER, centring the text in its row.
            TextRenderer.drawString((String) items.elementAt(i), x + width / 2 + shift, itemTop(i) + itemHeight() / 2, 3, 0);
        }
    }

    public int keyAt(int px, int py) {
        int key = super.keyAt(px, py);
        // Rows are tested only when the parent found no key and the touch is within the menu's
        // width.
        if (key == 0 && px >= x && px < x + width) {
            for (int i = 0; i < items.size(); i++) {
                if (py >= itemTop(i) && py < itemTop(i) + itemHeight()) {
                    return 1000 + i;
                }
            }
        }
        return key;
    }

    public boolean dispatchKey(int key, boolean pressed) {
        // Keys outside the item range go to the parent unchanged.
        if (key >= 1000 && key < 1000 + items.size()) {
            if (pressed) {
                selectedIndex = key - 1000;
            } else {
                selectItem(key - 1000);
            }
            return true;
        }
        return super.dispatchKey(key, pressed);
    }

    public boolean selectNext() {
        // Needs at least one item; after the last it wraps to 0.
        selectedIndex = (selectedIndex + 1) % items.size();
        return true;
    }

    public boolean selectPrevious() {
        // From the first item (or below) it wraps to the last.
        selectedIndex = selectedIndex <= 0 ? items.size() - 1 : selectedIndex - 1;
        return true;
    }

    public boolean onConfirm() {
        selectItem(selectedIndex);
        return true;
    }

    public boolean onSelectPressed() {
        return onConfirm();
    }
}
