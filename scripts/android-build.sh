#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs (copied to target/aar by the
# dependency plugin) on the class path, and builds R and the resource apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
for scope in compile test; do
    dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
    for aar in "$T/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        x="$T/aar-x/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$x"
        for jar in "$x/classes.jar" "$x"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
        done
    done
    rm -rf "$dest/META-INF"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    -S "$T/aar-x/appcompat-v7-25.3.1/res" -S "$T/aar-x/facebook-android-sdk-4.5.0/res" \
    --extra-packages android.support.v7.appcompat:com.facebook \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.apk"
# The app keeps its own Manifest.java (the C2D_MESSAGE permission); aapt's copy would clash.
rm -f "$T/generated-sources/r/com/jalnoza/jalnoza/Manifest.java"
