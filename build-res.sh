#!/bin/bash
# Unpacks the AAR dependencies (their classes onto the class path, their resources for aapt), then
# runs Debian's aapt for R and the resources apk that Robolectric loads.
set -e
T=$1
cd "$(dirname "$0")"
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for a in "$T"/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    # exit code 11: a classes.jar that holds nothing but META-INF
    [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$T/classes" || [ $? = 11 ]; }
done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T"/aar/*/AndroidManifest.xml | sort -u | paste -sd:)
resdirs=$(for r in "$T"/aar/*/res; do [ -d "$r" ] && echo "-S $r"; done)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    -F "$T/resources.ap_" --extra-packages "$packages" -S src/main/res $resdirs
printf 'android_resource_apk=%s\nandroid_custom_package=com.mirelix.yadea\n' "$T/resources.ap_" \
    > "$T/test-classes/com/android/tools/test_config.properties"
