package app.device3;

/**
 * The ad log. In this build a log call marks the place only and writes nothing.
 */
public final class AdLog {

    private AdLog() {
    }

    /**
     * Takes no arguments, so a call costs nothing to build.
     */
    public static void info() {
    }

    public static void debug() {
    }
}
