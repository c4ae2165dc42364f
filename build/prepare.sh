#!/bin/bash
# Run by Maven in generate-sources (exec-maven-plugin), from the project's root.
# 1. Unzips each AAR's classes.jar (and libs/*.jar) into target/classes; the test AARs
#    that Robolectric brings (androidx.test) into target/test-classes.
# 2. Runs aapt once over the app's res and every AAR's res: the app's R, each library's R,
#    the module R classes of the source, and the resource package Robolectric loads.
# 3. Links the source files named in build.list into target/src, which both compilers read.
set -e
# Arguments: the build folder (default target) and the source list (default build.list).
cd "$(dirname "$0")/.."
T=${1:-target}
LIST=${2:-build.list}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar-res $T/generated-sources/r

# 1. AARs
pkgs=""
resargs=""
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$T/classes
  case "$name" in androidx.test*) dest=$T/test-classes ;; esac
  x=$T/aar-res/$name
  if [ ! -f "$x/.done" ] || [ "$aar" -nt "$x/.done" ]; then
    rm -rf "$x"; mkdir -p "$x"
    unzip -q -o "$aar" -d "$x"
    if [ -f "$x/classes.jar" ]; then unzip -qq -o "$x/classes.jar" -d $dest -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    for j in "$x"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qq -o "$j" -d $dest -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    done
    touch "$x/.done"
  fi
  case "$name" in androidx.test*) continue ;; esac
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then resargs="$resargs -S $x/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  case ":$pkgs:" in *":$p:"*) ;; *) pkgs="$pkgs:$p" ;; esac
done

# 2. aapt: R classes and resources.ap_
pkgs="$pkgs:com.zennofen.zither.bluetoothbox:cn.qqtheme.framework:jw.inputdialog:com.viewpagerindicator"
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $resargs -A src/main/assets --extra-packages "${pkgs#:}" -I $FW -F $T/resources.ap_

ROOT=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.zennofen.zither
EOF

# 3. the source list: lines are files or folders under src/main/java; "!path" leaves one out
rm -rf $T/src; mkdir -p $T/src
files=$(mktemp); skip=$(mktemp)
while read -r line; do
  line="${line%%#*}"; line="$(echo "$line" | xargs)"
  [ -z "$line" ] && continue
  case "$line" in
    !*) p="src/main/java/${line#!}"; if [ -d "$p" ]; then find "$p" -type f >> "$skip"; else echo "$p" >> "$skip"; fi ;;
    *) p="src/main/java/$line"; if [ -d "$p" ]; then find "$p" -type f \( -name '*.java' -o -name '*.kt' \) >> "$files"; else echo "$p" >> "$files"; fi ;;
  esac
done < "$LIST"
sort -u "$files" | grep -vxF -f "$skip" | while read -r f; do
  rel=${f#src/main/java/}
  mkdir -p "$T/src/$(dirname "$rel")"
  ln -s "$ROOT/$f" "$T/src/$rel"
done
rm -f "$files" "$skip"
