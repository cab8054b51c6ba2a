#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the classpath and makes R (and BuildConfig) with Debian's aapt.
set -euo pipefail
T=${1:-target}
rm -rf "$T/aars/res" && mkdir -p "$T/classes" "$T/test-classes" "$T/aars/res" "$T/aapt" "$T/tmp" \
  "$T/generated-sources/aapt/pl/weldevo/pianolessonschristmas"
ress=() pkgs=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in "$T/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$T/aars/res/$name
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$out"; done
    if [ $scope = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/<id name="([^"]*)"\/>/<item type="id" name="\1"\/>/g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
      ress+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${ress[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/aapt" -F "$T/aapt/resources.ap_" -A src/main/assets
cat > "$T/generated-sources/aapt/pl/weldevo/pianolessonschristmas/BuildConfig.java" <<'JAVA'
package pl.weldevo.pianolessonschristmas;

public final class BuildConfig {
    public static final String APPLICATION_ID = "pl.weldevo.pianolessonschristmas";
    public static final String FLAVOR = "play";
    public static final boolean DEBUG = false;
}
JAVA
