#!/bin/bash
# Makes R.java and the resource package with Debian's aapt from src/main/res and each AAR's res,
# and tells Robolectric where they are (com/android/tools/test_config.properties).
set -e
app="$(cd "$(dirname "$0")" && pwd)"
root="$(dirname "$app")"
aars="$root/libs/target/aar"
out="$app/target"
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(-S "$root/src/main/res")
# assets go into the resource package too: Robolectric reads them from there
[ -d "$root/src/main/assets" ] && res+=(-A "$root/src/main/assets")
pkgs=()
for dir in "$aars"/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -f "$dir/AndroidManifest.xml" ]; then
        p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        [ -n "$p" ] && pkgs+=("$p")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" --extra-packages "$extra" \
    -F "$out/resources.ap_" </dev/null
assets=""
[ -d "$root/src/main/assets" ] && assets="android_merged_assets=$root/src/main/assets"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.jf.scan.lightning
$assets
PROPS
