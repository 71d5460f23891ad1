#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aar: compiles the app's and the
# AARs' resources with Debian's aapt, gives each library with resources an R class of its package with the
# resource apk's ids (the committed com.garrazo.nandifsapp.R and androidx.fragment.R stay), puts the AARs'
# classes on the class path and tells Robolectric where the manifest, assets and resource apk are.
set -euo pipefail
t=target
rm -rf $t/aar-x $t/r $t/generated-sources/r
res=()
for aar in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    if [ -d "$d/res" ]; then
        # Debian's aapt takes <item type="id" .../> but not <id .../>.
        find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$d/res")
    fi
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
done

mkdir -p $t/r
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ -J $t/r

for d in $t/aar-x/*; do
    [ -s "$d/R.txt" ] || continue
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
    [ "$p" != androidx.fragment ] || continue
    mkdir -p $t/generated-sources/r/${p//.//}
    sed "s/^package .*;/package $p;/" $t/r/R.java > $t/generated-sources/r/${p//.//}/R.java
done

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.garrazo.nandifsapp
EOF
