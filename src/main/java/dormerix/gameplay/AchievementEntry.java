package dormerix.gameplay;

/**
 * One queued achievement popup.
 */
public final class AchievementEntry {

    public int id;
}
