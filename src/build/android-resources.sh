#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the class paths and links the app's
# resources with the AARs' ones through Debian's aapt, giving R and the .ap_ file Robolectric reads.
set -euo pipefail
target=$1 gen=$2
base=$(cd "$target/.." && pwd)
app=com.fenlatra.hair.hairmustachestyle
res_args=() packages=com.fs.appsode.themelib:com.jallafen
unpack() { # kind classes-folder
  mkdir -p "$2"
  for aar in "$target/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/$1-x/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'; done
    fi
    if [ "$1" = main ]; then
      [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
      packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res_args[@]}" \
  -J "$gen" --custom-package "$app" --extra-packages "$packages" -F "$target/resources.ap_"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" "$app" > "$config/test_config.properties"
