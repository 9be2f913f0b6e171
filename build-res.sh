#!/bin/bash
# Builds the resources with aapt2 and puts the AARs' classes on the class path; run by Maven (generate-sources).
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml RES=src/main/res ASSETS=src/main/assets
OUT=$T/generated-sources/r
rm -rf "$T/aar" "$T/aapt2" "$OUT"
mkdir -p "$T/aar" "$T/aapt2" "$OUT" "$T/classes" "$T/test-classes"
overlays=()
pkgs=()
# androidx.legacy (for support-v13) uses androidx: rewrite it to android.support
shopt -s nullglob
dejet=("$T"/aar-files/main/androidx.*.aar)
if [ ${#dejet[@]} -gt 0 ]; then
  java -cp "${JETIFIER_CP:?run via maven-antrun-plugin}" tools/Dejetify.java "${dejet[@]}"
fi
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for f in "$T"/aar-files/$scope/*.aar; do
    n=$(basename "$f" .aar); d=$T/aar/$n
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && { unzip -qo "$j" -d "$dest" || [ $? -eq 11 ]; }  # 11: empty jar
    done
    [ $scope = main ] || continue
    if [ -d "$d/res" ]; then
      aapt2 compile --dir "$d/res" -o "$T/aapt2/$n.zip"
      overlays+=(-R "$T/aapt2/$n.zip")
    fi
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done
aapt2 compile --dir "$RES" -o "$T/aapt2/app.zip"
extra=()
[ -d "$ASSETS" ] && extra+=(-A "$ASSETS")
[ ${#pkgs[@]} -gt 0 ] && extra+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
# libraries are overlays (-R, later wins); the app's resources last
aapt2 link -o "$T/resources.ap_" -I "$FW" --manifest "$MANIFEST" --java "$OUT" \
  --auto-add-overlay "${overlays[@]}" -R "$T/aapt2/app.zip" "${extra[@]}"
