/*
 * Compile-time build constants for the net module: its identifier, release build type and
 * debugging turned off.
 */
package app.net;

public final class NetConfig {
  public static final String applicationId = "com.ixtarex.daan.library.net";
  public static final String buildType = "release";
  public static final boolean debug = false;
  public static final int versionCode = -1;
  public static final String versionName = "";
}
