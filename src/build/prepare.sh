#!/usr/bin/env bash
# Does the Android build steps that Maven has no plugin for (run by the pom in generate-sources):
# unpacks the AARs, puts their classes on the class path (target/classes, as an APK holds them),
# builds the native library and the data database, links the resources with Debian's aapt into R
# and target/resources.ap_, merges the assets and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
mkdir -p $T/aar/x $T/classes $T/generated-sources/r $T/generated-res $T/assets $T/test-classes/com/android/tools

res=() pkgs=()
for aar in $T/aar/*.aar; do
    d=$T/aar/x/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d $T/classes
        done
    fi
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

bash src/main/native/build.sh $T/native
bash src/main/sql/build.sh $T/generated-res

[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
for f in sepl_18.se1 semo_18.se1 seas_18.se1; do
    cp /usr/share/libswe/ephe/$f $T/assets/
done

extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^de.belbenex.astro$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res -S $T/generated-res "${res[@]}" -J $T/generated-sources/r --custom-package de.belbenex.astro \
    --extra-packages "$extra" -A $T/assets -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=de.belbenex.astro
PROPS
