#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class path and links every
# resource folder with Debian's aapt: R classes with final ids for the app and every package whose R the code
# uses, and the resource apk that Robolectric loads.
set -euo pipefail
target=$1
framework=$2
root=$(pwd)
unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/aar-res" "$target/generated-sources/r" "$target/classes" \
    "$target/test-classes/com/android/tools"

# The packages of this project whose R the code uses; the AARs' own packages are added below.
packages="com.fentalix.giphy:com.fentalix.onlinemusic:com.fentalix.mediafilemanage:com.fentalix.filebrowser"
packages="$packages:biz.renvania.materialtracks:biz.renvania.sysadslib:mobi.alriro.lib.instatextview"
packages="$packages:mobi.alriro.instafilter:androidx.media:mobi.alriro.shimmer:mobi.alriro.videotracks"
resources=(-S "$root/src/main/res")
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt (v1) rejects <id name="x"/> and a format on android: attributes in values files, and ids that a
        # layout names before it declares them.
        cp -r "$dir/res" "$target/aar-res/$name"
        find "$target/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        find "$target/aar-res/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        resources+=(-S "$target/aar-res/$name")
    fi
    [ -n "$package" ] && packages="$packages:$package"
done

# Robolectric needs the classes of androidx.test:monitor on the test class path.
unzip -q -o -j "$target/aar-test/androidx.test.monitor.aar" classes.jar -d "$target/aar-test"
mv "$target/aar-test/classes.jar" "$target/aar-test/monitor.jar"

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${resources[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/picslide.ap_" \
    --extra-packages "$packages" -0 mp3 -0 m4a -0 wav -0 ogg -0 mp4

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/picslide.ap_
android_custom_package=biz.renvania.videoeditor.maker.picslide
PROPS
