package dormerix.system;

public final class Settings {

    /**
     * 0 is English, the only language shipped.
     */
    public static int language = 0;

    /**
     * 0 is silent.
     */
    public static int soundMode = 0;

    public static int defaultSoundMode = 1;
}
