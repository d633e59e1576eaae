package dormerix.gameplay;

/**
 * Small gameplay config holder.
 */
public final class Config {

    /**
     * Static holder only. Fields keep Java defaults of 0 and null until assigned elsewhere.
     */
    public static int currentLevel;

    public static int score;

    public static String scoreText;
}
