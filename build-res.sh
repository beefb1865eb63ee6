#!/usr/bin/env bash
# Links the app's and the AARs' resources with Debian's aapt into R classes and a resources apk,
# and puts the AARs' classes on the class path (Maven cannot read an AAR itself).
# Usage: build-res.sh <framework-res.apk> <build folder>   (run by Maven from the project folder)
set -euo pipefail
fw=$1
t=$2
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes"

resargs=()
packages=()
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar)
  d="$t/aar/$n"
  unzip -q -o "$a" -d "$d"
  # test-only AARs (androidx.test) go to the test class path
  case "$n" in monitor-*|espresso-*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -x "META-INF/*" -d "$out" 2>/dev/null || true
  done
  if [ -d "$d/res" ] && [ "$out" = "$t/classes" ]; then
    # aapt v1 does not read some aapt2 syntax: rewrite a copy
    find "$d/res" -name '*.xml' -print0 | xargs -0 perl -0pi -e '
      s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{(<attr\s+name="android:[^"]+")\s+format="[^"]*"}{$1}g;
      s{<attr\s+format="[^"]*"\s+(name="android:[^"]+")}{<attr $1}g;
      s{<dimen\s+name="[^"]+"[^>]*>\s*-?[0-9.]+%\s*</dimen>}{}g;
      s{"\@id/}{"\@+id/}g;
    '
    resargs+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
  "${assets[@]}" -I "$fw" --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"

mkdir -p "$t/classes/com/android/tools"
echo "android_resource_apk=$(cd "$t" && pwd)/resources.ap_" > "$t/classes/com/android/tools/test_config.properties"
