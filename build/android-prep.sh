#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar (classes onto target/classes), makes R.java for the
# app and every library package with Debian's aapt, the resource apk, and Robolectric's test config.
set -euo pipefail
t="$1"; app_pkg="$2"; extra="$3"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/aar-x"
res_args=()
for aar in "$t"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name="$(basename "$aar" .aar)"; d="$t/aar-x/$name"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qq -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d "$t/classes" 
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qq -o "$j" -d "$t/classes" ; done
  fi
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    res_args+=(-S "$d/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    extra="$extra:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/resources.ap_"
mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$app_pkg
PROPS
