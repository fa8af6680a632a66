package app.ui;

/**
 * App-wide locations; the Application sets them at start-up.
 */
public class AppConstants {
    /** Root folder of the app's own files (logs go in its "logs" folder). */
    public static String rootDir = "";
}
