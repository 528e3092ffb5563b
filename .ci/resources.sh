#!/usr/bin/env bash
# Unpacks the support AARs (classes onto the class path), links their resources and the app's
# with Debian's aapt2 into R and resources.ap_, and writes Robolectric's test config, all under
# the build directory given (target by default).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
FW=/usr/share/android-framework-res/framework-res.apk
PKG=com.teldera.tube.metrolink
rm -rf "$T/aar" "$T/res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/res" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
links=() extra=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/res/$name.zip"
        links+=(-R "$T/res/$name.zip")
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt2 compile --dir src/main/res -o "$T/res/app.zip"
# Ids that FontAttributeIds and CardViewDimens hold as numbers.
{
    sed -n 's/.*int \([A-Za-z]*\) = \(21[0-9]*\);/\1 \2/p' src/main/java/unnamed/FontAttributeIds.java |
        while read -r n v; do printf '%s:attr/%s = 0x%08x\n' $PKG "$n" "$v"; done
    sed -n 's/.*\b\(cardview_[a-z_]*\) = \(21[0-9]*\);/\1 \2/p' src/main/java/unnamed/CardViewDimens.java |
        while read -r n v; do printf '%s:dimen/%s = 0x%08x\n' $PKG "$n" "$v"; done
} > "$T/ids.txt"
aapt2 link -o "$T/resources.ap_" --manifest src/main/AndroidManifest.xml -I $FW \
    --java "$T/generated-sources/r" --auto-add-overlay --stable-ids "$T/ids.txt" \
    --extra-packages "$(IFS=:; echo "${extra[*]}")" "${links[@]}" -R "$T/res/app.zip" -A src/main/assets
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
