#!/bin/bash
# Generates R (for the app and each library package the code imports), BuildConfig, the
# resource APK, and the test_config.properties that hands that APK to Robolectric.
# Arguments: <project root> <target dir> <unpacked AAR folder> <version name> <version code>
set -e
root="$1"; target="$2"; aars="$3"; version="$4"; code="$5"
gen="$target/generated-sources/r"
mkdir -p "$gen/com/mivaza/app" "$target/test-classes/com/android/tools"
res=(-S "$root/src/main/res")
pkgs=(com.ixtarex.daan.library.base com.ixtarex.daan.library.share com.ixtarex.library.fullimageview)
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F "$target/resources.ap_"
cat > "$gen/com/mivaza/app/BuildConfig.java" <<JAVA
package com.mivaza.app;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.mivaza.app";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = $code;
  public static final String VERSION_NAME = "$version";
}
JAVA
printf 'android_resource_apk=%s\nandroid_custom_package=com.mivaza.app\n' "$target/resources.ap_" \
  > "$target/test-classes/com/android/tools/test_config.properties"
