#!/bin/bash
# Unpacks each AAR in target/aar: its classes into target/classes, its res/ and manifest for aapt.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes
for aar in aar/*.aar; do
    dir="${aar%.aar}"
    [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir" </dev/null
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/MANIFEST.MF' -d classes </dev/null
    # aapt v1 reads no <id name="x"/> tag
    [ -d "$dir/res" ] && grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g'
done
exit 0
