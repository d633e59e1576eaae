package dormerix.gameplay;

import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import java.util.Vector;

/**
 * Pool of flying sprites drawn over the board, centred on their position.
 */
public final class Projectile {

    static Image[] images = null;
    private static Vector active = new Vector();
    int type = 0;
    float x;
    float y;
    float scale = 1.0f;

    public static void loadImages() {
        images = new Image[1];
        images[0] = ImageLoader.load("/gameplay/projectile.png");
    }

    public static void reset() {
        active.removeAllElements();
    }

    /**
     * Projectiles rest where they are; a step changes none of them.
     */
    public static void update(int stepMillis) {
    }

    public static void draw() {
        for (int i = 0; i < active.size(); i++) {
            LevelRenderer.drawProjectile((Projectile) active.elementAt(i));
        }
    }
}
