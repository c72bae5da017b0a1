#!/usr/bin/env bash
# Debian's aapt makes R.java and the resource APK from src/main/res, the manifest and each AAR's
# res/; each AAR's classes.jar goes onto the class path; Robolectric finds the APK through
# com/android/tools/test_config.properties.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/assets"
cp -r "$base/src/main/assets/." "$target/assets/"
res=()
pkgs=()
for file in "$target"/aars/main/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
  if [ -d "$aar/res" ]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
for file in "$target"/aars/test/*.aar; do
  unzip -p "$file" classes.jar > "$target/aars/test/classes.jar"
  unzip -qo "$target/aars/test/classes.jar" -d "$target/test-classes"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}"):com.yl.pulltorefresh" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# com.mivenix.newyan.Manifest (the JPush permission) is a source file of its own
rm -f "$target/generated-sources/r/com/mivenix/newyan/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=com.mivenix.newyan
PROPS
