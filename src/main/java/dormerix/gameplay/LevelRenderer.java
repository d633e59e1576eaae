/*
 * Draws each level element in screen space: background, cursor marker, jewels with shadows, jars
 * and glow, selection frames, slime, destroy markers, projectiles, hit effects and sprite-sheet
 * actors. Nearly every method uses the mapping in the class comment, with Gameplay.scale and the
 * camera, plus offsetX and offsetY from Gameplay.updateLayout. Graphics.draw gets a position and
 * four texture coordinates; 0,0,1,1 takes the whole image, and drawActor narrows them to one sheet
 * cell or swaps them. loadImages must run before the background, cursor, slime or destroy marker
 * are drawn.
 */
package dormerix.gameplay;

import dormerix.core.GameApp;
import dormerix.core.TextRenderer;
import dormerix.graphics.Graphics;
import dormerix.graphics.Image;
import dormerix.graphics.ImageLoader;

/**
 * World-to-screen mapping used throughout: offset + (world - camera) * scale. Board items add
 * Board.ox/Board.oy and subtract half a cell to turn a cell centre into a top-left corner. Example:
 * ox 20, posX 120, cellSize 80 and camera 0 at scale 0.4 give offsetX + 40.
 */
public final class LevelRenderer {

    /**
     * Screen position of the world origin, written by Gameplay.updateLayout.
     */
    public static float offsetX = 0.0f;

    public static float offsetY = 0.0f;

    private static Image backgroundImage = null;

    private static Image markerImage = null;

    private static Image slimeImage = null;

    private static Image destroyImage = null;

    /**
     * Time base for the selection frame animation; drawFrame steps a frame every 120 units over
     * three frames.
     */
    public static float animTime = 0.0f;

    private static int frameIndex = 0;


    public static final void loadImages() {
        backgroundImage = ImageLoader.load("/gameplay/NORMALOBJECTS/BG1/lvl1_bg.png");
        markerImage = ImageLoader.load("/gameplay/marker.png");
        slimeImage = ImageLoader.load("/gameplay/NORMALOBJECTS/bg_slime.png");
        destroyImage = ImageLoader.load("/gameplay/toDestroy.png");
        ImageLoader.load("/gameplay/shadow.png");
    }

    /**
     * Clears the path animation time a level leaves behind; the images stay loaded.
     */
    public static final void release() {
        animTime = 0.0f;
    }

    public static final void drawBackground() {
        Graphics.draw(backgroundImage, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f);
    }

    /**
     * Placed by world point only, without Board.ox/oy or a half-cell shift; the image comes from
     * the effect's type and current frame.
     */
    public static final void drawHitEffect(HitEffect effect, float worldX, float worldY) {
        float s = 1.0f * Gameplay.scale;
        Image img = HitEffect.hitFrames[effect.type][effect.frame];
        if (img != null) {
            Graphics.drawImage(img, (int) (offsetX + ((worldX - Gameplay.cameraX) * s)), (int) (offsetY + ((worldY - Gameplay.cameraY) * s)), 20);
        }
    }

    public static final void drawProjectile(Projectile obj) {
        Image img = Projectile.images[obj.type];
        if (img == null) {
            return;
        }
        // Shifts the corner up and left by 96 world units times the projectile's own scale, e.g.
        // 48 at scale 0.5, before the view scale applies.
        float halfW = 96.0f * obj.scale;
        float s = 1.0f * Gameplay.scale;
        float x = obj.x - Gameplay.cameraX;
        float y = obj.y - Gameplay.cameraY;
        Graphics.draw(img, offsetX + ((x - halfW) * s), offsetY + ((y - halfW) * s), 0.0f, 0.0f, 1.0f, 1.0f);
    }

    public static final void drawCursor(float px, float py) {
        float s = 1.0f * Gameplay.scale;
        Graphics.draw(markerImage, offsetX + ((((Board.ox + px) - (Board.cellSize / 2.0f)) - Gameplay.cameraX) * s), offsetY + ((((Board.oy + py) - (Board.cellSize / 2.0f)) - Gameplay.cameraY) * s), 0.0f, 0.0f, 1.0f, 1.0f);
    }

    public static final void drawShadow(Jewel obj) {
        float s = 1.0f * Gameplay.scale;
        // Negative types have no shadow and are skipped.
        if (obj.type < 0) {
            return;
        }
        Image shadowImg = Jewel.shadowImages[obj.type][0];
        if (shadowImg == null) {
            return;
        }
        // The shadow sits 0.1 cell left and 0.4 cell lower than the jewel: with cellSize 80, its
        // corner is 48 left of and 8 above the cell centre.
        Graphics.draw(shadowImg, offsetX + (((((Board.ox + obj.posX) - (Board.cellSize * 0.1f)) - (Board.cellSize * 0.5f)) - Gameplay.cameraX) * s), offsetY + (((((Board.oy + obj.posY) + (Board.cellSize * 0.4f)) - (Board.cellSize * 0.5f)) - Gameplay.cameraY) * s), 0.0f, 0.0f, 1.0f, 1.0f);
    }

    public static final void drawJewel(Jewel obj) {
        String label;
        float dx;
        float dy;
        float s = 1.0f * Gameplay.scale;
        // Only types 0 to 18 draw; any other type draws nothing.
        if (obj.type >= 0 && obj.type < 19) {
            // A jewel in a jar shows the jar, a special overlay and the remaining count, jarCount -
            // pathHits, clamped at 0. The count sits 0.23 cell right of and 0.25 cell above the
            // centre.
            if (obj.jarCount > 0) {
                Graphics.draw(Jewel.jarImages[obj.type][0], offsetX + ((((Board.ox + obj.posX) - (Board.cellSize / 2.0f)) - Gameplay.cameraX) * s), offsetY + ((((Board.oy + obj.posY) - (Board.cellSize / 2.0f)) - Gameplay.cameraY) * s), 0.0f, 0.0f, 1.0f, 1.0f);
                Graphics.draw(Jewel.specialImages[(int) obj.frame], offsetX + ((((Board.ox + obj.posX) - (Board.cellSize / 2.0f)) - Gameplay.cameraX) * s), offsetY + ((((Board.oy + obj.posY) - (Board.cellSize / 2.0f)) - Gameplay.cameraY) * s), 0.0f, 0.0f, 1.0f, 1.0f);
                dx = offsetX + ((((Board.ox + obj.posX) + (Board.cellSize * 0.23f)) - Gameplay.cameraX) * s);
                dy = offsetY + ((((Board.oy + obj.posY) - (Board.cellSize * 0.25f)) - Gameplay.cameraY) * s);
                int count = obj.jarCount - obj.pathHits;
                // Example: jarCount 3 with pathHits 5 gives -2, shown as 0.
                int remaining = count < 0 ? 0 : count;
                label = GameApp.font.format(new StringBuffer().append("").append(remaining).toString());
                TextRenderer.drawString(label, (int) dx, (int) dy, 3, 0);
                // Returning here means glow and the jewel itself are not drawn under a jar.
                return;
            }
            // Glow levels 1 to explosionCount pick explosionImages[glow - 1], placed 0.8 cell
            // up-left of the centre; a selected jewel shows no glow.
            if (obj.glow > 0 && obj.glow <= Jewel.explosionCount && !obj.selected) {
                int exp = obj.glow - 1;
                Graphics.draw(Jewel.explosionImages[exp][(int) obj.sparkleFrame], offsetX + ((((Board.ox + obj.posX) - (Board.cellSize * 0.8f)) - Gameplay.cameraX) * s), offsetY + ((((Board.oy + obj.posY) - (Board.cellSize * 0.8f)) - Gameplay.cameraY) * s), 0.0f, 0.0f, 1.0f, 1.0f);
            }
            if (obj.visible) {
                // Types below typeCount switch to the colour image while selected, glowing or
                // marked; higher types always use the plain image.
                Graphics.draw((obj.type >= Jewel.typeCount || !(obj.selected || obj.glow > 0 || obj.marked)) ? Jewel.jewelImages[obj.type][(int) obj.frame] : Jewel.colorImages[obj.type][(int) obj.frame], offsetX + ((((Board.ox + obj.posX) - (Board.cellSize / 2.0f)) - Gameplay.cameraX) * s), offsetY + ((((Board.oy + obj.posY) - (Board.cellSize / 2.0f)) - Gameplay.cameraY) * s), 0.0f, 0.0f, 1.0f, 1.0f);
                return;
            }
            // An invisible jewel is still drawn, held on frame 0.
            Graphics.draw((obj.type >= Jewel.typeCount || !(obj.selected || obj.glow > 0 || obj.marked)) ? Jewel.jewelImages[obj.type][0] : Jewel.colorImages[obj.type][0], offsetX + ((((Board.ox + obj.posX) - (Board.cellSize / 2.0f)) - Gameplay.cameraX) * s), offsetY + ((((Board.oy + obj.posY) - (Board.cellSize / 2.0f)) - Gameplay.cameraY) * s), 0.0f, 0.0f, 1.0f, 1.0f);
            return;
        }
    }

    public static final void drawFrame(float px, float py, int shape) {
        float dx = 0.0f;
        float dy = 0.0f;
        float s = 1.0f * Gameplay.scale;
        // Shapes 1 and 2 shift the frame one cell up, 6 and 7 one cell left and 8 both. Shapes 0,
        // 3, 4 and 5 sit on the cell, and any other shape stays at 0,0.
        if (shape == 0) {
            dx = offsetX + ((((Board.ox + px) - (Board.cellSize / 2.0f)) - Gameplay.cameraX) * s);
            dy = offsetY + ((((Board.oy + py) - (Board.cellSize / 2.0f)) - Gameplay.cameraY) * s);
        } else if (shape == 1) {
            dx = offsetX + ((((Board.ox + px) - (Board.cellSize / 2.0f)) - Gameplay.cameraX) * s);
            dy = offsetY + ((((Board.oy + py) - (Board.cellSize / 2.0f)) - Board.cellSize - Gameplay.cameraY) * s);
        } else if (shape == 2) {
            dx = offsetX + ((((Board.ox + px) - (Board.cellSize / 2.0f)) - Gameplay.cameraX) * s);
            dy = offsetY + ((((Board.oy + py) - (Board.cellSize / 2.0f)) - Board.cellSize - Gameplay.cameraY) * s);
        } else if (shape == 3) {
            dx = offsetX + ((((Board.ox + px) - (Board.cellSize / 2.0f)) - Gameplay.cameraX) * s);
            dy = offsetY + ((((Board.oy + py) - (Board.cellSize / 2.0f)) - Gameplay.cameraY) * s);
        } else if (shape == 4) {
            dx = offsetX + ((((Board.ox + px) - (Board.cellSize / 2.0f)) - Gameplay.cameraX) * s);
            dy = offsetY + ((((Board.oy + py) - (Board.cellSize / 2.0f)) - Gameplay.cameraY) * s);
        } else if (shape == 5) {
            dx = offsetX + ((((Board.ox + px) - (Board.cellSize / 2.0f)) - Gameplay.cameraX) * s);
            dy = offsetY + ((((Board.oy + py) - (Board.cellSize / 2.0f)) - Gameplay.cameraY) * s);
        } else if (shape == 6) {
            dx = offsetX + ((((Board.ox + px) - (Board.cellSize / 2.0f)) - Board.cellSize - Gameplay.cameraX) * s);
            dy = offsetY + ((((Board.oy + py) - (Board.cellSize / 2.0f)) - Gameplay.cameraY) * s);
        } else if (shape == 7) {
            dx = offsetX + ((((Board.ox + px) - (Board.cellSize / 2.0f)) - Board.cellSize - Gameplay.cameraX) * s);
            dy = offsetY + ((((Board.oy + py) - (Board.cellSize / 2.0f)) - Gameplay.cameraY) * s);
        } else if (shape == 8) {
            dx = offsetX + ((((Board.ox + px) - (Board.cellSize / 2.0f)) - Board.cellSize - Gameplay.cameraX) * s);
            dy = offsetY + ((((Board.oy + py) - (Board.cellSize / 2.0f)) - Board.cellSize - Gameplay.cameraY) * s);
        }
        // Shapes above 4 reuse sprite rows 1 to 4, so shape 6 draws row 2 like shape 2.
        int idx = shape > 4 ? shape - 4 : shape;
        try {
            // animTime 250 gives 250 / 120 = 2, frame 2; 400 gives 3 % 3 = 0.
            frameIndex = ((int) animTime / 120) % 3;
            Graphics.draw(Board.selectSprites[idx][frameIndex], dx, dy, 0.0f, 0.0f, 1.0f, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void drawSlime(float x, float y) {
        float s = 1.0f * Gameplay.scale;
        Graphics.draw(slimeImage, offsetX + ((((Board.ox + x) - (Board.cellSize / 2.0f)) - Gameplay.cameraX) * s), offsetY + ((((Board.oy + y) - (Board.cellSize / 2.0f)) - Gameplay.cameraY) * s), 0.0f, 0.0f, 1.0f, 1.0f);
    }

    public static final void drawDestroyMarker(float px, float py) {
        float s = 1.0f * Gameplay.scale;
        // The marker's corner sits 0.7 cell up and left of the cell centre.
        Graphics.draw(destroyImage, offsetX + ((((Board.ox + px) - (Board.cellSize * 0.7f)) - Gameplay.cameraX) * s), offsetY + ((((Board.oy + py) - (Board.cellSize * 0.7f)) - Gameplay.cameraY) * s), 0.0f, 0.0f, 1.0f, 1.0f);
    }

    public static final void drawAtTarget(Jewel particle) {
        float s = 1.0f * Gameplay.scale;
        // Uses drawX/drawY with no camera shift and always frame 0 of the jewel image.
        Graphics.draw(Jewel.jewelImages[particle.type][0], offsetX + (((Board.ox + particle.drawX) - (Board.cellSize / 2.0f)) * s), offsetY + (((Board.oy + particle.drawY) - (Board.cellSize / 2.0f)) * s), 0.0f, 0.0f, 1.0f, 1.0f);
    }

    public static final void drawActor(Actor obj) {
        Image img = obj.images[0];
        if (img == null) {
            return;
        }
        float s = 1.0f * Gameplay.scale;
        float x = obj.x - Gameplay.cameraX;
        float y = obj.y - Gameplay.cameraY;
        // Skip anything lying completely off screen
        if (offsetX + (x * s) > GameApp.screenWidth) {
            return;
        }
        if (offsetX + ((x + obj.width) * s) < 0.0f) {
            return;
        }
        if (offsetY + (y * s) > GameApp.screenHeight) {
            return;
        }
        if (offsetY + ((y + obj.height) * s) < 0.0f) {
            return;
        }
        // Single-frame actors use the whole image: direction 1 swaps the horizontal texture
        // coordinates, 2 the vertical ones and 3 both.
        if (obj.frameCount <= 1) {
            if (obj.direction == 1) {
                Graphics.draw(img, offsetX + (x * s), offsetY + (y * s), 1.0f, 0.0f, 0.0f, 1.0f);
                return;
            }
            if (obj.direction == 2) {
                Graphics.draw(img, offsetX + (x * s), offsetY + (y * s), 0.0f, 1.0f, 1.0f, 0.0f);
                return;
            } else if (obj.direction == 3) {
                Graphics.draw(img, offsetX + (x * s), offsetY + (y * s), 1.0f, 1.0f, 0.0f, 0.0f);
                return;
            } else {
                Graphics.draw(img, offsetX + (x * s), offsetY + (y * s), 0.0f, 0.0f, 1.0f, 1.0f);
                return;
            }
        }
        int frameStep = 0;
        float leftEdge = 0.0f;
        float topEdge = 0.0f;
        float rightEdge = 1.0f;
        float bottomEdge = 1.0f;
        // Pick the current frame's cell from the sprite sheet grid
        if (obj.frameCount > 1) {
            // Example: frame 5 on a 4 by 2 sheet gives column 1, row 1 and texture corners
            // 0.25,0.5 to 0.5,1.0.
            int frame = obj.frame;
            int col = frame % obj.columns;
            int row = frame / obj.columns;
            leftEdge = col / ((float) obj.columns);
            topEdge = row / ((float) obj.rows);
            rightEdge = leftEdge + (1.0f / obj.columns);
            bottomEdge = topEdge + (1.0f / obj.rows);
        }
        // The same direction codes swap the chosen cell's edges as for single-frame actors.
        if (obj.direction == 1) {
            Graphics.draw(img, offsetX + (x * s), offsetY + (y * s), rightEdge, topEdge, leftEdge, bottomEdge);
        } else if (obj.direction == 2) {
            Graphics.draw(img, offsetX + (x * s), offsetY + (y * s), leftEdge, bottomEdge, rightEdge, topEdge);
        } else if (obj.direction == 3) {
            Graphics.draw(img, offsetX + (x * s), offsetY + (y * s), rightEdge, bottomEdge, leftEdge, topEdge);
        } else {
            Graphics.draw(img, offsetX + (x * s), offsetY + (y * s), leftEdge, topEdge, rightEdge, bottomEdge);
        }
    }

    public LevelRenderer() {

    }
}
