#!/usr/bin/env bash
# AARs -> their classes in target/classes, their res (with <id name/> rewritten for Debian's aapt)
# beside the SDK's res; aapt then makes R for every package and the resource table Robolectric loads.
# Arguments: target dir, manifest, extra R packages (colon-separated, may be empty), SDK res dirs (colon-separated).
set -euo pipefail
target=$1 packages=$3 resdirs=$4
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r" "$target/aar" "$target/aar-res"
# The host app here is the SDK's manifest with an app's version code and name.
manifest="$target/AndroidManifest.xml"
sed 's|<manifest |<manifest android:versionCode="1" android:versionName="1.0" |' "$2" > "$manifest"
args=()
IFS=: read -ra own <<< "$resdirs"
for d in "${own[@]}"; do [ -d "$d" ] && args+=(-S "$d"); done
for file in "$target"/aar-files/*.aar; do
  name=$(basename "$file" .aar) aar="$target/aar/$name"
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes" -x 'META-INF/*'
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="${packages:+$packages:}$pkg"
  if [ -d "$aar/res" ]; then
    rm -rf "$target/aar-res/$name" && cp -r "$aar/res" "$target/aar-res/$name"
    find "$target/aar-res/$name" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"[^/]*/>|<item type="id" name="\1"/>|g' {} +
    args+=(-S "$target/aar-res/$name")
  fi
done
aapt package -f -m --auto-add-overlay -M "$manifest" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
PROPS
