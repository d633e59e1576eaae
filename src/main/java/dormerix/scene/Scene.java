package dormerix.scene;

import dormerix.core.TouchEvent;

/**
 * The play field under the screens: loaded, stepped, drawn and touched while the game is played.
 */
public abstract class Scene {

    public abstract int enter();

    public abstract int exit();

    public abstract void update(long frameDeltaMillis);

    public abstract void render();

    public abstract void handleTouch(TouchEvent touch);
}
