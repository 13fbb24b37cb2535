#!/usr/bin/env bash
# Turns the app's resources and its AAR libraries into what javac and Robolectric need:
# the AARs' classes on the class path, R (and ButterKnife's R2) classes written by Debian's aapt,
# and the resource package that Robolectric loads (com/android/tools/test_config.properties).
# Called by Maven in generate-sources; argument: the framework-res.apk to link against.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes" "$T/aar-classes" "$T/test-classes/com/android/tools" "$T/empty-sourcepath"

# App packages whose R the code imports; ButterKnife code reads R2 of the ones marked below.
app=com.generalcomp.truecloud
packages=(com.bravora.modulemain com.dalvafen.device com.bradelor.moduleperson com.bravora.commonutils
          com.dalvafen.modulelogin com.bravora.modulesrc com.dalvafen.juanhttp com.dalvafen.modulelist
          com.bravora.modulebackup)
r2_packages=(com.bravora.modulemain com.dalvafen.device com.bradelor.moduleperson com.dalvafen.modulelogin
             com.bravora.modulebackup)

resdirs=()
extra=("${packages[@]}")
unpack() {  # $1 = aar, $2 = where its classes go
    local name d pkg
    name=$(basename "$1" .aar)
    d="$T/aar-x/$name"
    unzip -qo "$1" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        unzip -qo "$d/classes.jar" -d "$2"
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # newer AARs declare ids as <id name=".."/>, which Debian's aapt reads only as <item type="id">
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
        resdirs+=(-S "$d/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra+=("$pkg")
    return 0
}
for aar in "$T"/aars/main/*.aar; do
    [ -e "$aar" ] || continue
    unpack "$aar" "$T/classes"
    [ -f "$T/aar-x/$(basename "$aar" .aar)/classes.jar" ] && unzip -qo "$T/aar-x/$(basename "$aar" .aar)/classes.jar" -d "$T/aar-classes"
done
for aar in "$T"/aars/test/*.aar; do
    [ -e "$aar" ] || continue
    [ -e "$T/aars/main/$(basename "$aar")" ] && continue
    unpack "$aar" "$T/test-classes"
done

# AAR classes built against the old support library get their AndroidX names (as Android's jetifier does)
python3 scripts/jetify.py "$T/classes" "$T/aar-classes" "$T/test-classes"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
    -I "$framework" -J "$T/generated-sources/r" \
    --custom-package "$app" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
    -F "$T/resources.ap_"

for p in "${r2_packages[@]}"; do
    dir="$T/generated-sources/r/${p//.//}"
    sed -e 's/public final class R {/public final class R2 {/' "$dir/R.java" > "$dir/R2.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$app
PROPS
