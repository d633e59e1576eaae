package dormerix.system;

/**
 * Where dialog boxes sit on the 240 x 320 screen.
 */
public final class Layout {

    public static int dialogX = 16;
    public static int dialogY = 40;
    public static int dialogHeight = 240;
}
