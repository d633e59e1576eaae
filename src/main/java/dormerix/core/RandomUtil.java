/*
 * One shared Random behind static helpers, so every caller draws from the same sequence.
 */
package dormerix.core;

import java.util.Random;

public final class RandomUtil {

    private static Random random = new Random();

    /**
     * Swapping in a new generator drops any seed set earlier.
     */
    public static void init() {
        random = new Random();
    }

    public static void setSeed(int seed) {
        random.setSeed(seed);
    }

    public static int nextInt() {
        return random.nextInt();
    }

    /**
     * Returns a value from 0 to bound - 1.
     */
    public static int nextInt(int bound) {
        // Random.nextInt throws IllegalArgumentException when bound is zero or negative.
        return random.nextInt(bound);
    }
}
