/*
 * Shows short sprite effects at given positions from a fixed pool of 32 reusable instances.
 * loadAssets fills the per-type frame table and creates the pool and active list, so it must run
 * before spawn, update, recycle or draw, which use those lists and find them null until then.
 * spawn moves an instance from the pool to the active list. update ages each active effect, picks
 * an eased frame and returns finished ones to the pool, and draw passes the live ones to
 * LevelRenderer.
 */
package dormerix.gameplay;

import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import java.util.Vector;

/**
 * Poolable floating feedback sprite for combos, rewards, and score pops.
 */
public final class HitEffect {

    /**
     * Indexed by effect type: type 0 has four frames and types 1 to 13 one frame each; update
     * indexes it with the effect's type, so a type outside 0..13 throws.
     */
    public static Image[][] hitFrames = null;
    private static Vector pool = null;
    private static Vector active = null;
    int frame;
    private float posX;
    private float posY;
    /**
     * -1 marks a finished effect; spawn restarts it at 1.
     */
    private int elapsed = -1;
    /**
     * spawn sets this to 800 on every reuse.
     */
    private int duration = 500;
    int type = -1;

    public static void loadAssets() {
        hitFrames = new Image[14][];
        hitFrames[0] = new Image[4];
        for (int i = 0; i < 4; i++) {
            hitFrames[0][i] = ImageLoader.load("/gameplay/NORMALOBJECTS/HIT/bug_hit_" + (i + 1) + ".png");
        }
        hitFrames[1] = new Image[1];
        hitFrames[1][0] = ImageLoader.load("/gameplay/NORMALOBJECTS/HIT/hud_combo_x2.png");
        hitFrames[2] = new Image[1];
        hitFrames[2][0] = ImageLoader.load("/gameplay/NORMALOBJECTS/HIT/hud_combo_x3.png");
        hitFrames[3] = new Image[1];
        hitFrames[3][0] = ImageLoader.load("/gameplay/NORMALOBJECTS/HIT/hud_combo_x4.png");
        hitFrames[4] = new Image[1];
        hitFrames[4][0] = ImageLoader.load("/gameplay/NORMALOBJECTS/HIT/hud_combo_x5.png");
        hitFrames[5] = new Image[1];
        hitFrames[5][0] = ImageLoader.load("/gameplay/NORMALOBJECTS/HIT/good.png");
        hitFrames[6] = new Image[1];
        hitFrames[6][0] = ImageLoader.load("/gameplay/NORMALOBJECTS/HIT/bad.png");
        hitFrames[7] = new Image[1];
        hitFrames[7][0] = ImageLoader.load("/gameplay/NORMALOBJECTS/HIT/10.png");
        hitFrames[8] = new Image[1];
        hitFrames[8][0] = ImageLoader.load("/gameplay/NORMALOBJECTS/HIT/20.png");
        hitFrames[9] = new Image[1];
        hitFrames[9][0] = ImageLoader.load("/gameplay/NORMALOBJECTS/HIT/50.png");
        hitFrames[10] = new Image[1];
        hitFrames[10][0] = ImageLoader.load("/gameplay/NORMALOBJECTS/HIT/100.png");
        hitFrames[11] = new Image[1];
        hitFrames[11][0] = ImageLoader.load("/gameplay/NORMALOBJECTS/HIT/150.png");
        hitFrames[12] = new Image[1];
        hitFrames[12][0] = ImageLoader.load("/gameplay/NORMALOBJECTS/HIT/200.png");
        hitFrames[13] = new Image[1];
        hitFrames[13][0] = ImageLoader.load("/gameplay/NORMALOBJECTS/HIT/300.png");

        pool = new Vector();
        active = new Vector();
        // Once all 32 instances are active, further spawn calls add nothing until some are
        // returned.
        for (int index = 0; index < 32; index++) {
            pool.addElement(new HitEffect());
        }
    }

    /**
     * Moves every active effect back to the pool at once; their fields are left as they are until
     * the next spawn resets them.
     */
    public static void recycle() {
        int size = active.size();
        if (size > 0) {
            for (int index = size - 1; index >= 0; index--) {
                pool.addElement(active.elementAt(index));
            }
            active.removeAllElements();
        }
    }

    public static void spawn(int type, float x, float y, long duration) {
        // Takes the last pooled instance, so the pool works as a stack.
        if (pool.size() > 0) {
            HitEffect effect = (HitEffect) pool.elementAt(pool.size() - 1);
            pool.removeElementAt(pool.size() - 1);
            effect.type = type;
            effect.elapsed = 1;
            effect.duration = 800;
            effect.frame = 0;
            effect.posX = x;
            effect.posY = y;
            active.addElement(effect);
        }
    }

    public static void update(int stepMillis) {
        int size = active.size();
        // Walks backwards so removeElementAt never shifts an unvisited effect into the current
        // index.
        for (int index = size - 1; index >= 0; index--) {
            HitEffect effect = (HitEffect) active.elementAt(index);
            effect.elapsed += stepMillis;
            if (effect.elapsed > effect.duration) {
                effect.elapsed = -1;
            }
            // Quartic ease-out of elapsed/duration: with four frames and duration 800, elapsed 100
            // gives 1 - 0.875^4 = 0.41, frame 1, and elapsed 400 gives 0.9375, frame 3.
            float progress = 1.0F - (float) effect.elapsed / effect.duration;
            progress = 1.0F - progress * progress * progress * progress;
            int frameCount = hitFrames[effect.type].length;
            effect.frame = (int) (frameCount * progress);
            // At elapsed == duration progress is exactly 1 and the frame equals frameCount, which
            // wraps to 0.
            effect.frame %= frameCount;
            if (effect.elapsed < 0) {
                active.removeElementAt(index);
                pool.addElement(effect);
            }
        }
    }

    public static void draw() {
        int size = active.size();
        for (int index = size - 1; index >= 0; index--) {
            HitEffect effect = (HitEffect) active.elementAt(index);
            if (effect.elapsed >= 0) {
                LevelRenderer.drawHitEffect(effect, effect.posX, effect.posY);
            }
        }
    }
}
