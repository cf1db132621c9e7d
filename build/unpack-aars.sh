#!/bin/sh
# Run by Maven at generate-sources: unpacks the AARs that copy-dependencies left in target/aars,
# puts their classes on the class path and compiles our resources and theirs into R in one aapt run.
set -e
res=""
for aar in target/aars/main/*.aar target/aars/test/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    case $aar in
        */test/*) unzip -qo "$dir/classes.jar" -d target/test-classes ;;
        *) unzip -qo "$dir/classes.jar" -d target/classes
           if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi ;;
    esac
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.design:android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview
