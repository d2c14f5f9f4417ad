#!/usr/bin/env bash
# Unpacks the Android libraries (AAR, apklib) that Maven fetched, runs Debian's aapt for R and
# the compiled resources, and writes Robolectric's test_config.properties.
# Arguments: the project folder and the build folder.
set -euo pipefail
base=$1; target=$2
libs=$target/android-libs
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=(); packages=(); lib_assets=()
for lib in "$libs"/*.aar; do
  name=$(basename "$lib" .aar); dir=$libs/unpacked/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; (cd "$dir" && jar xf "$lib"); fi
  # this layout needs the design library, which the date picker's own dialog does not use
  rm -f "$dir/res/layout/mdtp_date_time_picker_dialog.xml"
  case "$name" in androidx.test*) out=$target/test-classes;; *) out=$target/classes;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$out" && jar xf "$jar")
  done
  rm -rf "$out/META-INF"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$out" = "$target/classes" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  # a library's assets (the date picker's font) join the app's, as in an APK
  if [ -d "$dir/assets" ] && [ "$out" = "$target/classes" ]; then lib_assets+=(-A "$dir/assets"); fi
done
for lib in "$libs"/*.apklib; do
  dir=$target/pulltorefresh
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; (cd "$dir" && jar xf "$lib"); fi
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" "${lib_assets[@]}" \
  --auto-add-overlay --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.vellafen.freela
PROPS
