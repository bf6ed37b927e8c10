#!/bin/bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes into target/classes, makes R
# with Debian's aapt and writes the config by which Robolectric finds the manifest and resources.
set -e
cd "$(dirname "$0")"
out=target
rm -rf $out/aar-x $out/generated-sources/r
mkdir -p $out/aar-x $out/classes $out/generated-sources/r $out/test-classes/com/android/tools
res="" extra=""
for aar in $out/aar/*.aar; do
  dir=$out/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $out/classes; fi
  done
  if [ -d "$dir/res" ]; then
    # Debian's aapt (v1) does not read aapt2's <id name="x"/>.
    find "$dir/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
    res="$res -S $dir/res"
  fi
  if [ -s "$dir/R.txt" ]; then
    extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res -A src/main/assets \
  --extra-packages "${extra#:}" -J $out/generated-sources/r -F $out/app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=park.oouurr.mmmaa.pps\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$out/app.ap_" > $out/test-classes/com/android/tools/test_config.properties
