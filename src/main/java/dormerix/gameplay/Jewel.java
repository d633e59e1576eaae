/*
 * Models one board tile: its type, animation state and frames, and a current position that glides
 * toward a destination. place sets the tile down on the spot; dropTo and moveTo set a new
 * destination and store the tile in Gameplay.board.cells at the cell that destination falls in.
 * update, given the step length, moves the tile, runs its timers and advances its animation. draw
 * hands it to LevelRenderer unless its type is hidden. The image tables are static, shared by all
 * tiles and filled by loadImages.
 */
package dormerix.gameplay;

import dormerix.core.GameApp;
import dormerix.core.RandomUtil;
import dormerix.core.Vec2;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;

/**
 * Animated tile: position lerp, motion state, assets for normal/special/explosion.
 */
public final class Jewel {

    /**
     * Types below typeCount are the normal tiles; rows typeCount to typeCount + specialCount - 1
     * of jewelImages hold the other tiles.
     */
    public static int typeCount = 7;
    public static int specialCount = 13;
    public static int explosionCount = 5;
    public float frame = 0.0F;
    public boolean visible = true;
    public float sparkleFrame = 0.0F;
    /**
     * 0 advances no frame, 1 plays to frameCount - 1 and returns to 0, 2 plays to frame 3 and
     * holds, 3 plays from frame 3 to the end and returns to 0.
     */
    public int state = 0;
    public float posX;
    public float posY;
    public float drawX;
    public float drawY;
    public int type = -1;
    public int glow = 0;
    public boolean selectable = true;
    public boolean specialEnabled = true;
    public boolean marked = false;
    public int cooldown = 0;
    public int points = 0;
    /**
     * When positive, update gives the tile the same randomly delayed state-1 animation as type 14.
     */
    public int jarCount = 0;
    public int pathHits = 0;
    public boolean selected = false;
    private static int frameCount = 10;
    private static int colorFrameCount = 10;
    private static int jarFrameCount = 1;
    private static int explosionFrameCount = 8;
    private static int hiddenType = 100;
    /**
     * Both speeds are position units per second: with stepMillis 16 a step covers 96 units at
     * fastSpeed and 9.6 at slowSpeed.
     */
    private static float fastSpeed = 6000.0F;
    private static float slowSpeed = 600.0F;
    static Image[][] jewelImages = null;
    static Image[][] colorImages = null;
    static Image[][] jarImages = null;
    static Image[] specialImages = null;
    static Image[][] shadowImages = null;
    static Image[][] explosionImages = null;
    /**
     * -1000 in both target fields selects normal movement toward destX/destY; any other value
     * switches update and draw to target mode.
     */
    private float targetX;
    private float targetY;
    private float destX;
    private float destY;
    /**
     * Set the first time the tile reaches its destination and cleared only by place, so every
     * later move runs at slowSpeed.
     */
    private boolean atRest = false;
    /**
     * -1 until dropTo or moveTo sets 80; it counts down only after arrival, and 0 or less means
     * nothing is pending.
     */
    private int lockTimer = -1;
    /**
     * 0 means the random delay is not armed.
     */
    private int explodeTimer = 0;

    public static void loadImages() {
        jewelImages = new Image[typeCount + specialCount][frameCount];
        colorImages = new Image[typeCount][colorFrameCount];
        jarImages = new Image[typeCount][jarFrameCount];
        specialImages = new Image[frameCount];
        explosionImages = new Image[explosionCount][explosionFrameCount];
        shadowImages = new Image[typeCount + specialCount][1];

        for (int type = 0; type < typeCount; type++) {
            for (int frame = 0; frame < frameCount; frame++) {
                jewelImages[type][frame] = ImageLoader.load(
                        "/gameplay/jewel/jewel_" + (type + 1) + "_" + (frame + 1) + ".png");
                // A missing frame reuses frame 0 of the same type; a missing frame 0 stays null.
                if (jewelImages[type][frame] == null) {
                    jewelImages[type][frame] = jewelImages[type][0];
                }
            }
            // Colour frames continue the file numbering after the ten regular frames, so type 1
            // reads jewel_1_11 to jewel_1_20.
            for (int frame = 0; frame < colorFrameCount; frame++) {
                colorImages[type][frame] = ImageLoader.load(
                        "/gameplay/jewel/jewel_" + (type + 1) + "_" + (frameCount + frame + 1) + ".png");
            }
            for (int frame = 0; frame < jarFrameCount; frame++) {
                jarImages[type][frame] = ImageLoader.load(
                        "/gameplay/jewel/jar_" + (type + 1) + ".png");
            }
            for (int frame = 0; frame <= 0; frame++) {
                shadowImages[type][frame] = ImageLoader.load(
                        "/gameplay/jewel/shadow_" + (type + 1) + "_" + (frame + 1) + ".png");
            }
        }

        for (int frame = 0; frame < frameCount; frame++) {
            specialImages[frame] = ImageLoader.load(
                    "/gameplay/jewel/jewel_7_" + (frame + 1) + ".png");
        }

        for (int type = 0; type < explosionCount; type++) {
            for (int frame = 0; frame < explosionFrameCount; frame++) {
                explosionImages[type][frame] = ImageLoader.load(
                        "/gameplay/explosion/" + (type + 1) + "_" + (frame + 1) + ".png");
            }
        }

        // Rows typeCount to typeCount + 11 repeat one image across all ten frames, except row
        // typeCount + 7, which loads ten distinct frames and is type 14 in update; row typeCount +
        // 12 is not filled here.
        for (int frame = 0; frame < frameCount; frame++) {
            jewelImages[typeCount][frame] = ImageLoader.load("/gameplay/jewel/jewel_bomb.png");
            jewelImages[typeCount + 1][frame] = ImageLoader.load("/gameplay/jewel/jewel_color.png");
            jewelImages[typeCount + 2][frame] = ImageLoader.load("/gameplay/jewel/jewel_destroy.png");
            jewelImages[typeCount + 3][frame] = ImageLoader.load("/gameplay/jewel/jewel_rand.png");
            jewelImages[typeCount + 4][frame] = ImageLoader.load("/gameplay/jewel/jewel_star.png");
            jewelImages[typeCount + 5][frame] = ImageLoader.load("/gameplay/jewel/jewel_destroy.png");
            jewelImages[typeCount + 6][frame] = ImageLoader.load("/gameplay/jewel/obstacle.png");
            shadowImages[typeCount + 6][0] = ImageLoader.load("/gameplay/jewel/shadow_9_1.png");
            jewelImages[typeCount + 7][frame] = ImageLoader.load("/gameplay/jewel/jewel_8_" + (frame + 1) + ".png");
            shadowImages[typeCount + 7][0] = ImageLoader.load("/gameplay/jewel/shadow_8_1.png");
            jewelImages[typeCount + 8][frame] = ImageLoader.load("/gameplay/jewel/jewel_bomb.png");
            jewelImages[typeCount + 9][frame] = ImageLoader.load("/gameplay/jewel/jewel_bomb.png");
            jewelImages[typeCount + 10][frame] = ImageLoader.load("/gameplay/jewel/jewel_bomb.png");
            jewelImages[typeCount + 11][frame] = ImageLoader.load("/gameplay/jewel/jewel_bomb.png");
        }
    }

    /**
     * Puts the tile at rest at (x, y) in normal movement mode and clears atRest so the next move
     * runs at fastSpeed; the board is not written.
     */
    public final void place(int type, float x, float y) {
        posX = x;
        posY = y;
        destX = x;
        destY = y;
        this.type = type;
        targetX = -1000.0F;
        targetY = -1000.0F;
        atRest = false;
    }

    /**
     * Only the vertical destination changes. The cell comes from the destination, not the current
     * position: with a cell size of 60, destY 180 stores the tile in row 3.
     */
    public final void dropTo(float y) {
        lockTimer = 80;
        destY = y;
        Gameplay.board.cells[gridColumn()][gridRow()] = this;
    }

    /**
     * Like dropTo on both axes; the destination must map to a valid cell index of the board.
     */
    public final void moveTo(float x, float y) {
        lockTimer = 80;
        destX = x;
        destY = y;
        Gameplay.board.cells[gridColumn()][gridRow()] = this;
    }

    public final void update(int stepMillis) {
        if (targetX == -1000.0F && targetY == -1000.0F) {
            // Each axis moves by the same amount per step and is clamped at its destination, so
            // when the distances differ one axis finishes first.
            float speed = (atRest ? slowSpeed : fastSpeed) * stepMillis / 1000.0F;
            if (posY < destY) {
                posY += speed;
                if (posY >= destY) {
                    posY = destY;
                }
            } else if (posY > destY) {
                posY -= speed;
                if (posY <= destY) {
                    posY = destY;
                }
            }
            if (posX < destX) {
                posX += speed;
                if (posX > destX) {
                    posX = destX;
                }
            } else if (posX > destX) {
                posX -= speed;
                if (posX < destX) {
                    posX = destX;
                }
            }
            if (posX == destX && posY == destY) {
                atRest = true;
            }
        } else if (targetX != -1000.0F) {
            // Target mode leaves posX and posY unchanged and writes the result of Vec2.rotate with
            // angle 0 into drawX and drawY, through Vec2's shared static temporaries.
            Vec2 source = Vec2.tmpSource;
            source.x = targetX;
            source.y = 0.0D;
            Vec2 result = Vec2.tmpResult;
            Vec2.rotate(source, 0.0D, result);
            drawX = 0.0F + (float) result.x;
            drawY = 0.0F + (float) result.y;
        } else if (targetY != -1000.0F) {
            Vec2 source = Vec2.tmpSource;
            source.x = 0.0D;
            source.y = targetY;
            Vec2 result = Vec2.tmpResult;
            Vec2.rotate(source, 0.0D, result);
            drawX = 0.0F + (float) result.x;
            drawY = 0.0F + (float) result.y;
        }

        // Only normal types use the lock timer, and only once the tile has arrived; reaching zero
        // starts the state-1 animation once.
        if (type < typeCount && lockTimer > 0 && isAtDestination()) {
            if ((lockTimer -= stepMillis) <= 0) {
                lockTimer = 0;
                state = 1;
                frame = 0.0F;
            }
        }

        // Type 14 or a jewel in a jar waits 500 ms plus RandomUtil.nextInt(5000), and only while in
        // state 0, then plays state 1.
        if (type == 14 || jarCount > 0) {
            if (state == 0) {
                // The first update in state 0 arms the timer and later ones count it down; nextInt
                // returning 1200, for example, gives 1700 ms.
                if (explodeTimer == 0) {
                    explodeTimer = 500 + RandomUtil.nextInt(5000);
                } else {
                    explodeTimer -= stepMillis;
                    if (explodeTimer <= 0) {
                        explodeTimer = 0;
                        state = 1;
                        frame = 0.0F;
                    }
                }
            }
        }

        if (cooldown > 0) {
            cooldown -= stepMillis;
            if (cooldown < 0) {
                cooldown = 0;
            }
        }

        if (glow > 0) {
            // Sparkle and state animations advance by GameApp.frameTime rather than stepMillis: at
            // 50 ms per frame sparkleFrame gains 0.5 and wraps at 7.
            sparkleFrame += GameApp.frameTime / 100.0F;
            if (sparkleFrame >= explosionFrameCount - 1) {
                sparkleFrame = 0.0F;
            }
        }

        if (state == 1) {
            // One frame per 66 ms; with frameCount 10 the state ends when frame reaches 9, after
            // about 594 ms.
            frame += GameApp.frameTime / 66.0F;
            if (frame >= frameCount - 1) {
                frame = 0.0F;
                state = 0;
                return;
            }
        } else if (state == 2) {
            frame += GameApp.frameTime / 66.0F;
            // Pop holds on frame 3 until another state is set; startShrink continues from there.
            if (frame >= 3.0F) {
                frame = 3.0F;
                state = 2;
                return;
            }
        } else if (state == 3) {
            frame += GameApp.frameTime / 66.0F;
            if (frame >= frameCount - 1) {
                frame = 0.0F;
                state = 0;
            }
        }
    }

    public final void draw() {
        if (type >= hiddenType) {
            return;
        }
        if (targetX == -1000.0F && targetY == -1000.0F) {
            LevelRenderer.drawJewel(this);
        } else {
            // Any other target mode draws frame 0 at the target position.
            LevelRenderer.drawAtTarget(this);
        }
        // Cleared after each draw that is not hidden, so it counts only hits since the last
        // visible draw.
        pathHits = 0;
    }

    /**
     * Both operands are truncated to int: destX 119 with cell size 60 gives column 1.
     */
    private int gridColumn() {
        return (int) destX / (int) Board.cellSize;
    }

    private int gridRow() {
        return (int) destY / (int) Board.cellSize;
    }

    final boolean isAtDestination() {
        return posX == destX && posY == destY;
    }

    public final void startPop() {
        state = 2;
        frame = 0.0F;
    }

    public final void startShrink() {
        state = 3;
        frame = 3.0F;
    }
}
