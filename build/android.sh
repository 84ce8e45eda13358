#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars and makes R with Debian's aapt.
# Called by pom.xml (generate-sources): build/android.sh <basedir>
set -euo pipefail
base=${1:-.}
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/aar-classes" "$t/aar-test-classes" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/aar-classes" "$t/aar-test-classes" "$t/generated-sources/r"
res=(-S "$base/src/main/res")
pkgs=()
for f in "$t"/aars/*.aar; do
  n=$(basename "$f" .aar)
  d=$t/aar/$n
  mkdir -p "$d"
  unzip -q -o "$f" -d "$d"
  dest=$t/aar-classes
  case $n in androidx.test.*) dest=$t/aar-test-classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest" -x 'META-INF/MANIFEST.MF'
  case $n in androidx.test.*) continue ;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case $pkg in
    # The first commit holds these packages' R, and aapt 1 refuses their <id name=".."/> files.
    androidx.cardview|androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate) ;;
    *) [ -s "$d/R.txt" ] && pkgs+=("$pkg") ;;
  esac
  case $pkg in
    androidx.lifecycle.runtime|androidx.lifecycle.viewmodel|androidx.savedstate) continue ;;
  esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$t/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$fw" \
  -F "$t/resources.ap_" --extra-packages "$extra"
