/*
 * Reads one placed object from a binary level stream and then animates and draws it each tick.
 * load reads the position and two length-prefixed byte strings. It then looks up the object's
 * definition by id and copies its size, facing, animation, scroll and float settings, and loads
 * its two images from /gameplay/. update moves the actor horizontally with screen wrap-around and
 * picks the current frame from Gameplay.lastSteps before handing the actor to
 * LevelRenderer.drawActor. load must run before update, because only load sets frameCount,
 * frameDuration and the images from the definition.
 */
package dormerix.gameplay;

import dormerix.core.RandomUtil;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;
import java.io.DataInputStream;
import java.io.IOException;

public final class Actor {
    public int x, y;
    public int height;
    public int width;
    public int direction;
    public int frameCount;
    public Image[] images;
    private String[] imageNames;
    /**
     * Free-running animation clock, in the same units as Gameplay.lastSteps; the frame index is
     * this divided by frameDuration.
     */
    private int frameTimer;
    public int frame;
    public int columns;
    public int rows;
    private int frameDuration;
    /**
     * Extra slots appended to the cycle length; the frame index wraps at frameCount + frameOffset,
     * and the slots past the last frame are clamped onto it, so the last frame is held longer.
     */
    private int frameOffset;
    private int loops;
    /**
     * Frame added to the free-running index before wrapping; it is 0 unless the definition asks
     * for a random start.
     */
    private int phase;
    private float scrollSpeed;
    public int targetIndex;
    /**
     * Clock for the targeted animation mode; while it is negative that mode holds frame 0.
     */
    private int holdTimer;
    public float[] floats;
    public String[] texts;

    public Actor() {
        this.frameDuration = 40;
        this.imageNames = null;
        this.frameCount = 1;
        this.frameTimer = 0;
        this.frame = 0;
        this.scrollSpeed = 0.0f;
        this.targetIndex = -1;
        this.frameOffset = 0;
        this.holdTimer = -1;
        this.loops = 0;
        this.rows = 1;
        this.columns = 1;
        this.phase = 0;
        this.floats = new float[5];
        this.texts = new String[2];
    }

    /**
     * Always returns 1, whether or not the id is known; the caller cannot tell a failed lookup
     * from the return value.
     */
    public final int load(final DataInputStream stream, final int id) throws IOException {
        ObjectDef def;
        // The lookup happens first, but the record is read the same way for a bad id, so the
        // stream stays aligned on the next record.
        if ((def = ObjectRegistry.find(id)) == null) {
            System.out.println(new StringBuffer().append("ERROR: Bad object ID (").append(id).append(")").toString());
        }
        this.x = stream.readInt();
        this.y = stream.readInt();
        // Each text is an int length followed by that many bytes, one char per byte; a length of 0
        // or less reads nothing and stores an empty string.
        int length0 = stream.readInt();
        if (length0 > 0) {
            final char[] chars0 = new char[length0];
            for (int i = 0; i < length0; ++i) {
                chars0[i] = (char)stream.readByte();
            }
            this.texts[0] = new String(chars0);
        } else {
            this.texts[0] = new String("");
        }
        final int length1 = stream.readInt();
        if (length1 > 0) {
            final char[] chars1 = new char[length1];
            for (int j = 0; j < length1; ++j) {
                chars1[j] = (char)stream.readByte();
            }
            this.texts[1] = new String(chars1);
        }
        else {
            this.texts[1] = new String("");
        }
        // An unknown object is read past and left blank, with no images to draw.
        if (def == null) {
            this.images = new Image[2];
            return 1;
        }
        this.imageNames = new String[2];
        this.imageNames[0] = def.imageName0;
        this.imageNames[1] = def.imageName1;
        this.width = def.width;
        this.height = def.height;
        this.direction = def.direction;
        this.frameCount = def.frameCount;
        this.columns = def.columns;
        this.rows = def.rows;
        this.frameDuration = def.frameDuration;
        this.frameOffset = def.frameOffset;
        this.phase = 0;
        // With a random phase, actors of the same kind start at different points of the cycle
        // instead of animating in step.
        if (def.randomPhase > 0) {
            this.phase = RandomUtil.nextInt(this.frameCount);
        }
        this.scrollSpeed = def.scrollSpeed;
        this.targetIndex = def.targetIndex;
        this.loops = def.loops;
        for (int k = 0; k < 5; ++k) {
            this.floats[k] = def.floats[k];
        }
        this.images = new Image[2];
        this.images[0] = ImageLoader.load("/gameplay/" + this.imageNames[0]);
        this.images[1] = ImageLoader.load("/gameplay/" + this.imageNames[1]);
        // directions 1 and 2 are swapped, anything above becomes 3
        if (this.direction == 0) {
            this.direction = 0;
        } else if (this.direction == 1) {
            this.direction = 2;
        } else if (this.direction == 2) {
            this.direction = 1;
        } else {
            this.direction = 3;
        }
        // The remainder by 1000 keeps the start offset below 1000 in magnitude, whatever sign
        // nextInt returns, and abs keeps it from going negative.
        this.frameTimer = Math.abs(RandomUtil.nextInt() % 1000);
        if (this.images[0] != null && this.frameCount > 1) {
            this.images[0].getWidth();
            this.images[0].getHeight();
        } else if (this.images[1] != null && this.frameCount > 1) {
            this.images[1].getWidth();
            this.images[1].getHeight();
        }
        return 1;
    }

    public final void update() {
        if (this.scrollSpeed != 0.0f) {
            // The distance is speed per 1000 steps. The cast to int truncates, so x 10 with a move
            // of 0.6 stays at 10.
            final float move = this.scrollSpeed * Gameplay.lastSteps / 1000.0f;
            this.x = (int)(this.x + move);
            // Wrap-around: moving right past x 580 restarts just off the left edge at -width;
            // moving left past -width-100 restarts at 580.
            if (move > 0.0f && this.x > 580) {
                this.x = -this.width;
            } else if (move < 0.0f && this.x < -this.width - 100) {
                this.x = 580;
            }
        }
        if (this.frameCount > 1) {
            // A non-negative targetIndex selects the one-shot mode driven by holdTimer instead of
            // the free-running clock.
            if (this.targetIndex >= 0) {
                if (this.holdTimer < 0) {
                    this.frame = 0;
                } else {
                    this.holdTimer += Gameplay.lastSteps;
                    this.frame = this.holdTimer / this.frameDuration;
                    // Past the last frame, loops 0 ends the run by returning to frame 0 and
                    // disarming holdTimer; any other value holds the last frame.
                    if (this.frame >= this.frameCount) {
                        if (this.loops == 0) {
                            this.frame = 0;
                            this.holdTimer = -1;
                        } else {
                            this.frame = this.frameCount - 1;
                        }
                    }
                }
            }
            else {
                this.frameTimer += Gameplay.lastSteps;
                // Example: frameCount 4, frameOffset 2, frameDuration 40, phase 1. A timer of 200
                // gives 5+1=6, 6%6=0, so frame 0. A timer of 180 gives 4+1=5, which stays 5 and is
                // clamped to frame 3.
                this.frame = this.frameTimer / this.frameDuration;
                this.frame += this.phase;
                this.frame %= this.frameCount + this.frameOffset;
                if (this.frame >= this.frameCount) {
                    this.frame = this.frameCount - 1;
                }
            }
        }
        LevelRenderer.drawActor(this);
    }
}
