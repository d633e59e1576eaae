package dormerix.gameplay;

/**
 * A kind of level object: what every actor placed with its id copies.
 */
public final class ObjectDef {

    public int id;
    public String imageName0;
    public String imageName1;
    public int width;
    public int height;
    public int direction;
    public int frameCount;
    public int columns;
    public int rows;
    public int frameDuration;
    public int frameOffset;
    public int randomPhase;
    public float scrollSpeed;
    public int targetIndex;
    public int loops;
    public float[] floats = new float[5];
}
