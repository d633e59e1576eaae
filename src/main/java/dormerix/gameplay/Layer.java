package dormerix.gameplay;

import java.util.Vector;

/**
 * The actors of one level layer, in file order.
 */
public final class Layer {

    Vector actors = new Vector();

    /**
     * The first actor whose box holds the centre of the w x h area at (x, y), or null.
     */
    public Actor findAt(float x, float y, float w, float h) {
        float px = x + w / 2.0f;
        float py = y + h / 2.0f;
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.elementAt(i);
            if (px >= a.x && px < a.x + a.width && py >= a.y && py < a.y + a.height) {
                return a;
            }
        }
        return null;
    }
}
