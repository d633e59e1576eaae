package dormerix.ui;

import dormerix.core.GameApp;
import dormerix.core.KeyEvent;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;

/**
 * A screen, and the keeper of the one scene and the one popup shown over it. A screen that sets
 * finished goes back to its parent.
 */
public class SceneManager {

    private static SceneManager scene = null;
    private static SceneManager popup = null;

    public int x = 0;
    public int y = 0;
    public int width = GameApp.screenWidth;
    public int height = GameApp.screenHeight;
    /**
     * An opaque scene is drawn on a cleared screen.
     */
    public boolean opaque = true;
    public boolean dirty = true;
    public boolean finished = false;

    private SceneManager parent = null;
    private Image[] softKeys = new Image[4];
    /**
     * The key a pointer press on this screen stands for while it is held, else 0.
     */
    private int pointerKey = 0;

    public static void setScene(SceneManager next) {
        scene = next;
        if (next != null) {
            next.onShow();
        }
    }

    public static void setPopup(SceneManager next) {
        popup = next;
        if (next != null) {
            next.onShow();
        }
    }

    public static SceneManager getPopup() {
        return popup;
    }

    public static SceneManager currentScene() {
        return scene;
    }

    /**
     * Updates the scene, then the popup; a finished one is replaced by its parent. A popup whose
     * parent is the scene, or that has none, closes.
     */
    public static void updateAll(float seconds) {
        SceneManager s = scene;
        if (s != null) {
            s.update(seconds);
            if (s.finished && scene == s) {
                setScene(s.parent);
            }
        }
        SceneManager p = popup;
        if (p != null) {
            p.update(seconds);
            if (p.finished && popup == p) {
                setPopup(p.parent == scene ? null : p.parent);
            }
        }
    }

    public static void paintAll() {
        if (scene != null) {
            if (scene.opaque) {
                Graphics.setColor(0);
                Graphics.fillRect(0, 0, GameApp.screenWidth, GameApp.screenHeight);
            }
            scene.paintScreen();
        }
        if (popup != null) {
            popup.paintScreen();
        }
    }

    private void paintScreen() {
        paintBackground();
        paint();
        paintSoftKeys();
    }

    public void setParent(SceneManager parent) {
        this.parent = parent;
    }

    public SceneManager getParent() {
        return parent;
    }

    public void setSoftKeys(Image left, Image leftPressed, Image right, Image rightPressed) {
        softKeys[0] = left;
        softKeys[1] = leftPressed;
        softKeys[2] = right;
        softKeys[3] = rightPressed;
    }

    public void onShow() {
    }

    public void paintBackground() {
    }

    public void paint() {
    }

    /**
     * Draws the soft-key icons at the bottom corners, pressed while the pointer holds them.
     */
    public void paintSoftKeys() {
        Graphics.drawImage(softKeys[pointerKey == GameApp.leftSoftKey ? 1 : 0], 0, GameApp.screenHeight, 36);
        Graphics.drawImage(softKeys[pointerKey == GameApp.rightSoftKey ? 3 : 2], GameApp.screenWidth, GameApp.screenHeight, 40);
    }

    public void update(float seconds) {
        updateAnimation(seconds);
    }

    public void updateAnimation(float seconds) {
    }

    public boolean handleEvent(KeyEvent event) {
        return dispatchKey(event.keyCode, !event.released);
    }

    public boolean dispatchKey(int key, boolean pressed) {
        if (pressed) {
            if (key == GameApp.leftSoftKey) {
                return onConfirm();
            }
            if (key == GameApp.rightSoftKey) {
                return onBack();
            }
            if (key == 53) {
                return onSelectPressed();
            }
            if (key == 50) {
                return selectPrevious();
            }
            if (key == 56) {
                return selectNext();
            }
            return false;
        }
        if (key == GameApp.leftSoftKey) {
            return onConfirmReleased();
        }
        if (key == GameApp.rightSoftKey) {
            return onBackReleased();
        }
        if (key == 53) {
            return onSelect();
        }
        return false;
    }

    public boolean onConfirm() {
        return false;
    }

    public boolean onBack() {
        return false;
    }

    public boolean onSelectPressed() {
        return false;
    }

    public boolean onSelect() {
        return false;
    }

    public boolean selectPrevious() {
        return false;
    }

    public boolean selectNext() {
        return false;
    }

    public boolean onConfirmReleased() {
        return false;
    }

    public boolean onBackReleased() {
        return false;
    }

    public void registerKeyPress() {
        dirty = true;
    }

    /**
     * The key that a pointer press at (px, py) stands for, or 0 when it hits nothing.
     */
    public int keyAt(int px, int py) {
        if (softKeys[0] != null && px < softKeys[0].getWidth() && py >= GameApp.screenHeight - softKeys[0].getHeight()) {
            return GameApp.leftSoftKey;
        }
        if (softKeys[2] != null && px >= GameApp.screenWidth - softKeys[2].getWidth() && py >= GameApp.screenHeight - softKeys[2].getHeight()) {
            return GameApp.rightSoftKey;
        }
        return 0;
    }

    /**
     * Presses the key under the pointer; returns false when the press hits nothing.
     */
    public boolean pointerPressed(int px, int py) {
        pointerKey = keyAt(px, py);
        if (pointerKey == 0) {
            return false;
        }
        dispatchKey(pointerKey, true);
        return true;
    }

    public void pointerDragged(int px, int py) {
    }

    public void pointerReleased(int px, int py) {
        int key = pointerKey;
        pointerKey = 0;
        if (key != 0) {
            dispatchKey(key, false);
        }
    }
}
