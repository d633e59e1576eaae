/*
 * Keeps player progress and settings in static fields and stores them in the "UserCareer" record.
 * reset sets defaults; load calls reset and then overwrites everything from the record when it
 * holds data; save writes the same fields in the same order, so the two field lists must change
 * together. save does nothing until load has run once. Trophy flags are read and set through
 * bounds-checked helpers.
 */
package dormerix.gameplay;

import dormerix.core.ErrorLog;
import dormerix.system.RecordStorage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds player progress + settings. Saves/loads via the "UserCareer" record.
 */
public final class Progress {

    private static boolean musicOn = true;
    /**
     * reset sets this to true, so after load it is true unless the record says otherwise.
     */
    private static boolean vibrationOn = false;
    private static boolean hintsOn = true;
    private static boolean fxOn = true;
    private static boolean adsOn = true;
    private static int score = 0;
    /**
     * One entry per level for 45 levels, as in bestScores and levelProgress.
     */
    private static int[] starCounts = new int[45];
    public static int[] bestScores = new int[45];
    public static int gems = 0;
    public static int[] levelProgress = new int[45];
    /**
     * These arrays stay null until reset(). load() fills scoreBoardBests, boosterCounts and extraFlags
     * in place, relying on reset's sizes of 3, 3 and 5.
     */
    public static int[] scoreBoardBests;
    public static int[] boosterCounts;
    private static boolean[] extraFlags;
    /**
     * Created by reset with five entries, and modeUnlocked with two; both start all true.
     */
    private static boolean[] levelUnlocked;
    private static boolean[] modeUnlocked;
    /**
     * Fixed at five flags; reset and load overwrite it in place instead of replacing it.
     */
    private static boolean[] achievements = new boolean[5];
    /**
     * Set by load even when no record exists; save checks it.
     */
    private static boolean loaded = false;

    public static void reset() {
        score = 0;
        musicOn = true;
        vibrationOn = true;
        hintsOn = true;
        fxOn = true;
        adsOn = true;
        starCounts = new int[45];
        bestScores = new int[45];
        int index;
        for (index = 0; index < 45; ++index) {
            starCounts[index] = 0;
            bestScores[index] = 0;
        }
        levelUnlocked = new boolean[5];
        for (index = 0; index < 5; ++index) {
            levelUnlocked[index] = true;
        }
        modeUnlocked = new boolean[2];
        for (index = 0; index < 2; ++index) {
            modeUnlocked[index] = true;
        }
        gems = 0;
        levelProgress = new int[45];
        for (index = 0; index < 45; ++index) {
            levelProgress[index] = 0;
        }
        boosterCounts = new int[3];
        for (index = 0; index < 3; ++index) {
            boosterCounts[index] = 0;
        }
        scoreBoardBests = new int[3];
        for (index = 0; index < 3; ++index) {
            scoreBoardBests[index] = 0;
        }
        // extraFlags relies on Java's default false; achievements is cleared in place.
        extraFlags = new boolean[5];
        for (index = 0; index < achievements.length; ++index) {
            achievements[index] = false;
        }
    }

    public static void load() {
        reset();
        // Set before the record is opened, so save works even when no record exists yet.
        loaded = true;
        RecordStorage store = RecordStorage.openForRead("UserCareer");
        if (store == null) {
            return;
        }
        try {
            DataInputStream input;
            int index;
            // A missing stream or empty record keeps the defaults from reset. A full record is 143
            // ints and 22 booleans, 594 bytes in DataOutputStream format.
            if ((input = store.getInputStream()) != null && input.available() > 0) {
                score = input.readInt();
                levelProgress = new int[45];
                for (index = 0; index < 45; ++index) {
                    levelProgress[index] = input.readInt();
                }
                starCounts = new int[45];
                for (index = 0; index < 45; ++index) {
                    starCounts[index] = input.readInt();
                }
                bestScores = new int[45];
                for (index = 0; index < 45; ++index) {
                    bestScores[index] = input.readInt();
                }
                levelUnlocked = new boolean[5];
                for (index = 0; index < 5; ++index) {
                    levelUnlocked[index] = input.readBoolean();
                }
                modeUnlocked = new boolean[2];
                for (index = 0; index < 2; ++index) {
                    modeUnlocked[index] = input.readBoolean();
                }
                for (index = 0; index < achievements.length; ++index) {
                    achievements[index] = input.readBoolean();
                }
                gems = input.readInt();
                // These three arrays are filled in place, so their lengths from reset decide how
                // many values are read.
                for (index = 0; index < 3; ++index) {
                    scoreBoardBests[index] = input.readInt();
                }
                for (index = 0; index < 3; ++index) {
                    boosterCounts[index] = input.readInt();
                }
                for (index = 0; index < extraFlags.length; ++index) {
                    extraFlags[index] = input.readBoolean();
                }
                musicOn = input.readBoolean();
                vibrationOn = input.readBoolean();
                hintsOn = input.readBoolean();
                fxOn = input.readBoolean();
                adsOn = input.readBoolean();
            }
            store.close();
            return;
        }
        catch (Exception ex) {
            // Any failure, including a record too short for the layout, drops the partly read
            // values by resetting to defaults.
            reset();
            return;
        }
    }

    public static void save() {
        // Without a prior load, the defaults would overwrite a stored record.
        if (!loaded) {
            return;
        }
        if (starCounts == null) {
            return;
        }
        if (bestScores == null) {
            return;
        }
        RecordStorage store;
        if ((store = RecordStorage.openForWrite("UserCareer")) == null) {
            return;
        }
        // Write order must match load exactly: score, 45 progress, 45 stars, 45 best scores, 5
        // level flags, 2 mode flags, trophies, gems, 3 score-board bests, 3 boosters, extra flags,
        // then the five settings.
        try {
            DataOutputStream output;
            int index;
            (output = store.getOutputStream()).writeInt(Progress.score);
            for (index = 0; index < 45; ++index) {
                output.writeInt(levelProgress[index]);
            }
            for (index = 0; index < 45; ++index) {
                output.writeInt(starCounts[index]);
            }
            for (index = 0; index < 45; ++index) {
                output.writeInt(bestScores[index]);
            }
            for (index = 0; index < 5; ++index) {
                output.writeBoolean(levelUnlocked[index]);
            }
            for (index = 0; index < 2; ++index) {
                output.writeBoolean(modeUnlocked[index]);
            }
            for (index = 0; index < achievements.length; ++index) {
                output.writeBoolean(achievements[index]);
            }
            output.writeInt(gems);
            for (index = 0; index < 3; ++index) {
                output.writeInt(scoreBoardBests[index]);
            }
            for (index = 0; index < 3; ++index) {
                output.writeInt(boosterCounts[index]);
            }
            for (index = 0; index < extraFlags.length; ++index) {
                output.writeBoolean(extraFlags[index]);
            }
            output.writeBoolean(musicOn);
            output.writeBoolean(vibrationOn);
            output.writeBoolean(hintsOn);
            output.writeBoolean(fxOn);
            output.writeBoolean(adsOn);
            store.close();
            return;
        }
        catch (IOException ex) {
            // Only IOException is caught and reported, with code 18.
            ErrorLog.report(18, "Progress not saved");
            return;
        }
    }

    /**
     * Changes memory only; the value is stored on the next save.
     */
    public static void setScore(int value) {
        score = value;
    }

    public static int getScore() {
        return score;
    }

    /**
     * Out-of-range ids are ignored; the flag persists only after save.
     */
    public static void unlock(int trophyId) {
        if (trophyId < 0 || trophyId >= achievements.length) {
            return;
        }
        achievements[trophyId] = true;
    }

    /**
     * Out-of-range ids read as locked.
     */
    public static boolean isUnlocked(int trophyId) {
        if (trophyId < 0 || trophyId >= achievements.length) {
            return false;
        }
        return achievements[trophyId];
    }

    public static int countUnlocked() {
        int count = 0;
        for (int index = 0; index < achievements.length; ++index) {
            count += achievements[index] ? 1 : 0;
        }
        return count;
    }
}
