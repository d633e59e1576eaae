package dormerix.system;

import dormerix.core.GameApp;
import dormerix.core.KeyEvent;
import dormerix.core.TouchEvent;
import dormerix.graphics.Graphics;
import dormerix.ui.SceneManager;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The shell: one 240 x 320 window, a frame timer of about 30 frames a second, and the keys and
 * the mouse handed to the popup, the scene or the play field.
 */
public class Application extends JPanel implements ActionListener, KeyListener, MouseListener, MouseMotionListener {

    public static Application instance = null;

    private long lastFrame = 0L;
    /**
     * The screen that got each held key's press hears its release.
     */
    private Hashtable keyTargets = new Hashtable();
    private SceneManager pointerTarget = null;
    private boolean pointerInGame = false;

    public Application() {
        instance = this;
    }

    public void open() {
        JFrame window = new JFrame("Dormerix");
        setPreferredSize(new Dimension(GameApp.screenWidth, GameApp.screenHeight));
        setFocusable(true);
        addKeyListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        window.add(this);
        window.pack();
        window.setResizable(false);
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.setVisible(true);
        requestFocusInWindow();
        lastFrame = GameApp.time();
        new Timer(33, this).start();
    }

    public void actionPerformed(ActionEvent e) {
        long now = GameApp.time();
        tick((int) (now - lastFrame));
        lastFrame = now;
        repaint();
    }

    /**
     * One frame: play first while the game is played, then the scene and the popup.
     */
    public void tick(int millis) {
        GameApp.frameTime = millis;
        if (GameApp.state == 4) {
            GameApp.gameScreen.update(millis);
        }
        SceneManager.updateAll(millis / 1000.0f);
    }

    protected void paintComponent(java.awt.Graphics g) {
        render((Graphics2D) g);
    }

    public void render(Graphics2D g) {
        Graphics.setTarget(g);
        if (GameApp.state == 4) {
            GameApp.gameScreen.render();
        }
        SceneManager.paintAll();
    }

    private static SceneManager front() {
        return SceneManager.getPopup() != null ? SceneManager.getPopup() : SceneManager.currentScene();
    }

    public void key(int code, boolean pressed) {
        Integer held = new Integer(code);
        SceneManager target = pressed ? front() : (SceneManager) keyTargets.remove(held);
        if (target == null) {
            return;
        }
        if (pressed) {
            keyTargets.put(held, target);
        }
        target.handleEvent(new KeyEvent(code, !pressed));
    }

    /**
     * action 1 press, 2 drag, 0 release. What no screen takes goes to the play field while the
     * game is played and no popup is open.
     */
    public void pointer(int action, int x, int y) {
        if (action == 1) {
            pointerTarget = front();
            pointerInGame = false;
            if (pointerTarget != null && pointerTarget.pointerPressed(x, y)) {
                return;
            }
            pointerTarget = null;
            pointerInGame = GameApp.state == 4 && SceneManager.getPopup() == null;
        } else if (pointerTarget != null) {
            if (action == 2) {
                pointerTarget.pointerDragged(x, y);
            } else {
                pointerTarget.pointerReleased(x, y);
                pointerTarget = null;
            }
            return;
        }
        if (pointerInGame) {
            GameApp.gameScreen.handleTouch(new TouchEvent(action, x, y));
            pointerInGame = action != 0;
        }
    }

    /**
     * Arrows are 2, 8, 4 and 6, Enter and Space 5, F1 the left soft key, F2 and Escape the right
     * one; digits are their own codes.
     */
    private static int gameKey(java.awt.event.KeyEvent e) {
        switch (e.getKeyCode()) {
        case java.awt.event.KeyEvent.VK_UP:
            return 50;
        case java.awt.event.KeyEvent.VK_DOWN:
            return 56;
        case java.awt.event.KeyEvent.VK_LEFT:
            return 52;
        case java.awt.event.KeyEvent.VK_RIGHT:
            return 54;
        case java.awt.event.KeyEvent.VK_ENTER:
        case java.awt.event.KeyEvent.VK_SPACE:
            return 53;
        case java.awt.event.KeyEvent.VK_F1:
            return GameApp.leftSoftKey;
        case java.awt.event.KeyEvent.VK_F2:
        case java.awt.event.KeyEvent.VK_ESCAPE:
            return GameApp.rightSoftKey;
        default:
            char c = e.getKeyChar();
            return c >= '0' && c <= '9' ? c : 0;
        }
    }

    public void keyPressed(java.awt.event.KeyEvent e) {
        int code = gameKey(e);
        if (code != 0) {
            key(code, true);
        }
    }

    public void keyReleased(java.awt.event.KeyEvent e) {
        int code = gameKey(e);
        if (code != 0) {
            key(code, false);
        }
    }

    public void keyTyped(java.awt.event.KeyEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        pointer(1, e.getX(), e.getY());
    }

    public void mouseDragged(MouseEvent e) {
        pointer(2, e.getX(), e.getY());
    }

    public void mouseReleased(MouseEvent e) {
        pointer(0, e.getX(), e.getY());
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}
