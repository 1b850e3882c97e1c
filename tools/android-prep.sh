#!/bin/bash
# Runs at generate-sources, after maven-dependency-plugin copied every AAR to target/aar-files/.
# 0) links src/main/java into target/app-sources, leaving out the files named in not-yet-built.txt
# 1) unzips each AAR; puts its classes.jar (+libs/*.jar) into target/classes (seen by kotlinc, javac, surefire)
# 2) aapt (Debian, API-29 framework-res) compiles app res + assets + all library res into target/resources.apk
#    and the app's R.java (and BuildConfig); gen-lib-r.py writes each library's R.java from its R.txt; javac compiles them
# 3) writes com/android/tools/test_config.properties, read by Robolectric's DefaultManifestFactory
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/app-sources && mkdir -p $T && cp -rs "$PWD/src/main/java" $T/app-sources
if [ -f not-yet-built.txt ]; then
  { grep -v '^\s*$' not-yet-built.txt || true; } | sed 's#^src/main/java/##' | (cd $T/app-sources && xargs -r rm -f)
fi
mkdir -p $T/classes $T/test-classes/com/android/tools $T/gen-r $T/libres
stamp=$T/.android-prep.stamp
if [ -f $stamp ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml pom.xml tools -newer $stamp 2>/dev/null)" ]; then exit 0; fi
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); [ -d "$T/aars/$n" ] || { mkdir -p "$T/aars/$n"; unzip -qo "$f" -d "$T/aars/$n"; }
done
resargs=()
for d in $T/aars/*/; do
  n=$(basename "$d")
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    rm -rf "$T/libres/$n"; cp -r "$d/res" "$T/libres/$n"
    # Debian's framework-res is API 29: drop references to attrs it lacks (android:lStar is API 31)
    { grep -rl 'android:lStar' "$T/libres/$n" || true; } | xargs -r sed -i '/android:lStar/d'
    # aapt 1 does not know the <id name="x"/> shorthand that AGP writes into AARs
    find "$T/libres/$n" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item name="\1" type="id"/>#g' {} +
    resargs+=(-S "$T/libres/$n")
  fi
done
rm -rf $T/gen-r/*
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I $FW -J $T/gen-r --output-text-symbols $T -F $T/resources.apk
# library R classes from each AAR's R.txt, ids remapped to the merged table (aapt's --extra-packages
# would drop fields such as R.styleable.ColorStateListItem_android_lStar)
python3 tools/gen-lib-r.py $T/R.txt $T/gen-r $T/aars/*/
# BuildConfig, as the Android Gradle plugin writes it for a debug build
cat > $T/gen-r/com/dalriria/rizzai/BuildConfig.java <<JAVA
package com.dalriria.rizzai;
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.dalriria.rizzai";
  public static final int VERSION_CODE = $(grep -o 'versionCode="[0-9]*"' src/main/AndroidManifest.xml | grep -o '[0-9]*');
  public static final String VERSION_NAME = "$(grep -o 'versionName="[^"]*"' src/main/AndroidManifest.xml | cut -d'"' -f2)";
}
JAVA
javac -nowarn -d $T/classes $(find $T/gen-r -name '*.java')
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.dalriria.rizzai
PROPS
touch $stamp
