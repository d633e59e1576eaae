package dormerix.core;

public final class Vec2 {

    /**
     * Scratch vectors, so callers need not allocate.
     */
    public static Vec2 tmpSource = new Vec2();
    public static Vec2 tmpResult = new Vec2();

    public double x;
    public double y;

    /**
     * Writes source turned by angle radians into result.
     */
    public static void rotate(Vec2 source, double angle, Vec2 result) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        double x = source.x * c - source.y * s;
        double y = source.x * s + source.y * c;
        result.x = x;
        result.y = y;
    }
}
