#!/usr/bin/env bash
# Maven's generate-sources step for the Android parts it cannot handle itself: unpacks the AAR
# dependencies (copied by maven-dependency-plugin) onto the class paths, runs Debian's aapt over
# the app's and the AARs' resources to make R and the resource .ap_, and writes the
# test_config.properties that Robolectric's binary resource mode reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
STAMP=$T/android/.stamp
if [ -f "$STAMP" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $T/aars/main $T/aars/test -newer "$STAMP" 2>/dev/null | head -1)" ]; then
    exit 0
fi
rm -rf $T/aars/unpacked $T/generated-sources/r
mkdir -p $T/aars/unpacked $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/android

unpack() { # $1 aar folder, $2 class output folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        [ "$2" = "$T/test-classes" ] && [ -e "$T/aars/main/$(basename "$aar")" ] && continue
        dir=$T/aars/unpacked/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && { unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }
        done
        if [ "$2" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            RES+=(-S "$dir/res")
        fi
        if [ "$2" = "$T/classes" ] && [ -s "$dir/R.txt" ]; then
            PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}
RES=(); PKGS=()
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
    -J $T/generated-sources/r -F $T/android/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=com.bridera.tamugoapp
PROPS
touch "$STAMP"
