#!/bin/bash
# Unpacks each AAR in $1/aar: classes.jar (and libs/*.jar) into $1/classes,
# res/ and AndroidManifest.xml into $1/aar-res/<name>/ for aapt.
set -e
target="$1"
mkdir -p "$target/classes" "$target/aar-res"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  out="$target/aar-res/$name"
  rm -rf "$out" && mkdir -p "$out"
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$out" 2>/dev/null || true
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$target/classes"
  done
  rm -rf "$out/classes.jar" "$out/libs"
  # the support library (28.0.0) is there for its classes only: its resources clash with AndroidX
  case "$name" in *-28.0.0) rm -rf "$out"; continue ;; esac
  # aapt v1 refuses <id name="x"/> in values files
  find "$out" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
done
