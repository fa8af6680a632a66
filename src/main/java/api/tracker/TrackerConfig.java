/*
 * Compile-time constants describing the tracker module's build: its identifier, release build
 * type, debugging turned off, and version fields.
 */
package api.tracker;

public final class TrackerConfig {
  public static final String applicationId = "com.ixtarex.daan.library.tracker";
  public static final String buildType = "release";
  public static final boolean debug = false;
  public static final int versionCode = -1;
  public static final String versionName = "";
}
