#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths, makes R with Debian's aapt and tells Robolectric where
# the manifest and the resource package are.
set -e
APP_PACKAGE=$1
FRAMEWORK_RES=$2
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
unpack() {
    for f in $T/aars/$1/*.aar; do
        d=$T/aar/$(basename $f .aar)
        mkdir -p $d
        unzip -qo $f -d $d
        for j in $d/classes.jar $d/libs/*.jar; do
            if [ -f $j ]; then unzip -qo $j -d $2; fi
        done
    done
}
unpack main $T/classes
unpack test $T/test-classes
S=""
P=""
for d in $T/aar/*; do
    if [ -d $d/res ]; then S="$S -S $d/res"; fi
    P="$P $(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
P=$(echo $P | tr ' ' '\n' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK_RES \
    -S src/main/res $S -A src/main/assets -J $T/generated-sources/r --extra-packages $P -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    $PWD/src/main/AndroidManifest.xml $PWD/$T/resources.ap_ $APP_PACKAGE \
    > $T/test-classes/com/android/tools/test_config.properties
