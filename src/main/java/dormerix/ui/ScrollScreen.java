package dormerix.ui;

import dormerix.core.GameApp;
import dormerix.core.TextRenderer;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import java.util.Vector;

/**
 * A box of text with a left button (go on) and a right button (close) at its bottom corners. The
 * text scrolls by keys, and by dragging when the box is kinetic.
 */
public class ScrollScreen extends SceneManager {

    public int scrollOffset = 0;
    /**
     * Height of the part of the box that shows text.
     */
    public int viewHeight = 0;
    protected Image confirmImage = null;
    protected Image confirmImageSelected = null;
    protected Image closeImage = null;
    protected Image closeImageSelected = null;
    private boolean kinetic;
    private Vector lines = new Vector();
    private int dragY = -1;
    private int pressedButton = 0;

    public ScrollScreen(int _x, int _y, int _width, int _height, boolean _kinetic, int _numOfItems, boolean _autoScroll, SceneManager _parent) {
        this(_x, _y, _width, _height, _kinetic);
        setParent(_parent);
    }

    public ScrollScreen(int _x, int _y, int _width, int _height, boolean _kinetic) {
        x = _x;
        y = _y;
        width = _width;
        height = _height;
        kinetic = _kinetic;
        resetState();
    }

    public void init() {
        lines = new Vector();
        resetState();
    }

    public void resetState() {
        scrollOffset = 0;
        viewHeight = height - (confirmImage != null || closeImage != null ? buttonHeight() + 4 : 0);
    }

    public void onShow() {
        resetState();
    }

    /**
     * Sets the text; "+" starts a new line.
     */
    public void setText(String text) {
        lines = TextRenderer.splitLines(text, "+", width - 8, 0);
    }

    public void setButtons(Image left, Image leftSelected, Image right, Image rightSelected) {
        confirmImage = left;
        confirmImageSelected = leftSelected;
        closeImage = right;
        closeImageSelected = rightSelected;
        resetState();
    }

    private int buttonHeight() {
        return Math.max(confirmImage == null ? 0 : confirmImage.getHeight(), closeImage == null ? 0 : closeImage.getHeight());
    }

    public void paint() {
        int lineHeight = GameApp.font.height();
        for (int i = 0; i < lines.size(); i++) {
            int top = y + 4 + i * lineHeight - scrollOffset;
            if (top >= y && top + lineHeight <= y + viewHeight) {
                TextRenderer.drawString((String) lines.elementAt(i), x + width / 2, top, 17, 0);
            }
        }
    }

    /**
     * The buttons are drawn with the soft keys, over whatever the screen paints.
     */
    public void paintSoftKeys() {
        super.paintSoftKeys();
        Graphics.drawImage(pressedButton == 1 ? confirmImageSelected : confirmImage, x + 4, y + height - 4, 36);
        Graphics.drawImage(pressedButton == 2 ? closeImageSelected : closeImage, x + width - 4, y + height - 4, 40);
    }

    public boolean onConfirm() {
        if (confirmImage != null) {
            return onLeftButton();
        }
        return false;
    }

    public boolean onBack() {
        return onRightButton();
    }

    public boolean onLeftButton() {
        return false;
    }

    /**
     * Closes the box when it has a close button.
     */
    public boolean onRightButton() {
        if (closeImage != null) {
            finished = true;
            return true;
        }
        return false;
    }

    public boolean selectNext() {
        return scrollBy(GameApp.font.height());
    }

    public boolean selectPrevious() {
        return scrollBy(-GameApp.font.height());
    }

    private boolean scrollBy(int amount) {
        int most = lines.size() * GameApp.font.height() + 8 - viewHeight;
        scrollOffset = Math.max(0, Math.min(scrollOffset + amount, most));
        return true;
    }

    /**
     * 1 for the left button, 2 for the right one, 0 for neither.
     */
    private int buttonAt(int px, int py) {
        if (py >= y + height - 4 - buttonHeight() && py < y + height) {
            if (confirmImage != null && px >= x && px < x + 4 + confirmImage.getWidth()) {
                return 1;
            }
            if (closeImage != null && px >= x + width - 4 - closeImage.getWidth() && px < x + width) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * A tap on the left or right button image is that button.
     */
    public boolean pointerPressed(int px, int py) {
        dragY = kinetic ? py : -1;
        pressedButton = buttonAt(px, py);
        if (pressedButton == 1) {
            onLeftButton();
        } else if (pressedButton == 2) {
            onRightButton();
        } else {
            return super.pointerPressed(px, py) || kinetic;
        }
        return true;
    }

    public void pointerReleased(int px, int py) {
        pressedButton = 0;
        super.pointerReleased(px, py);
    }

    public void pointerDragged(int px, int py) {
        if (dragY >= 0) {
            scrollBy(dragY - py);
            dragY = py;
        }
    }
}
