#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes) and makes R for the app and for every library with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AAR=target/aar
GEN=target/generated-sources/r
mkdir -p target/classes
res_args=(); pkgs=()
for aar in "$AAR"/*.aar; do
  [ -e "$aar" ] || continue
  dir="${aar%.aar}"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && unzip -qo "../$(basename "$aar")")
  fi
  [ -f "$dir/classes.jar" ] && (cd target/classes && unzip -qo "../../$dir/classes.jar")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$GEN" target/r-app; mkdir -p "$GEN" target/r-app
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F target/resources.ap_ --extra-packages "$extra"
# the app's own R keeps final ids (its code switches on them)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J target/r-app
cp target/r-app/com/quanevan/xiaoshifu/R.java "$GEN/com/quanevan/xiaoshifu/R.java"
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
P
