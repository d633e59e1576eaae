/*
 * A key press or release as its key code and a released flag.
 */
package dormerix.core;

public final class KeyEvent {

    public int keyCode;
    public boolean released;

    public KeyEvent(int keyCode, boolean released) {
        this.keyCode = keyCode;
        this.released = released;
    }
}
