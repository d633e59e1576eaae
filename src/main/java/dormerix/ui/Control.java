package dormerix.ui;

/**
 * A part of a screen that draws itself in its box.
 */
public abstract class Control {

    public int x;
    public int y;
    public int width;
    public int height;

    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public abstract void draw();
}
