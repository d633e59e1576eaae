package dormerix.core;

/**
 * Reports a failure the game goes on after.
 */
public final class ErrorLog {

    public static void report(int code, String message) {
        System.err.println("ERROR " + code + ": " + message);
    }
}
