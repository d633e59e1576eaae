package dormerix.core;

/**
 * A pointer action on the screen: 1 press, 2 drag, 0 release.
 */
public final class TouchEvent {

    public int action;
    public int x;
    public int y;

    public TouchEvent(int action, int x, int y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }
}
