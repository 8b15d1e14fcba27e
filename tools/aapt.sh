#!/usr/bin/env bash
# Build step (generate-sources): Maven puts no AAR on a class path and makes no R, so this
# unpacks each AAR (copied by the dependency plugin to target/aar), puts its classes.jar's
# classes into target/classes, makes R for the app and every library with resources by Debian's aapt, and
# tells Robolectric where the linked resources are.
set -euo pipefail
target=$(cd "${1:-target}" && pwd)
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=() pkgs=(com.prisario.photoeditor)
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
  if [ -d "$aar/res" ]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
# Robolectric's own AARs (androidx.test) go to the test class path only.
for file in "$target"/aar-test/*.aar; do
  unzip -qo "$file" classes.jar -d "${file%.aar}"
  unzip -qo "${file%.aar}/classes.jar" -d "$target/test-classes"
done
assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=photo.filter.selfie.beauty.camera
PROPS
