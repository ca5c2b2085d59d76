#!/usr/bin/env bash
# Puts the Android libraries (AARs) on the class path and compiles all resources with Debian's aapt.
# Called by Maven (initialize phase) with the build directory. Outputs:
#   the classes of every AAR that the app uses, unpacked into BUILD/classes (so on every class path)
#   the classes of the test AARs (androidx.test) and the Linux Arm native runtime, in BUILD/test-classes
#   BUILD/android/resources.ap_, the compiled resources and assets that Robolectric loads
# and the R classes of the app and its libraries under BUILD/generated-sources/r.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
build=$1
out=$build/android
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }

# Unpacks each AAR of $1 once, its classes into the folder $2; $3 lists the AARs done.
unpack() {
    local dir=$1 merged=$2 stamp=$3 aar name
    [ -f "$stamp" ] && [ "$(ls "$dir")" = "$(cat "$stamp")" ] && return 0
    mkdir -p "$merged"
    for aar in "$dir"/*.aar; do
        name=$(basename "$aar" .aar)
        rm -rf "$out/x/$name"; mkdir -p "$out/x/$name"
        unzip -q -o "$aar" -d "$out/x/$name"
        for classes in "$out/x/$name"/classes.jar "$out/x/$name"/libs/*.jar; do
            [ -f "$classes" ] && unzip -q -o "$classes" -d "$merged" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
        done
        # aapt (v1) takes the libraries' resources only after three mechanical fix-ups.
        if [ -d "$out/x/$name/res" ]; then
            find "$out/x/$name/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
            find "$out/x/$name/res" -path '*/layout*' -name '*.xml' -exec sed -i -E \
                -e 's#"@id/#"@+id/#g' {} +
        fi
    done
    ls "$dir" > "$stamp"
}
mkdir -p "$out"
unpack "$out/aars" "$build/classes" "$out/aar-classes.stamp"
unpack "$out/test-aars" "$build/test-classes" "$out/test-aar-classes.stamp"
# Robolectric's native runtime for Linux on Arm, which the pinned nativeruntime-dist-compat lacks.
unzip -q -o "$out"/native/nativeruntime-dist-compat-*.jar 'native/linux/aarch64/*' -d "$build/test-classes"

# One aapt call: the app's resources over the libraries', R for the app and each library package.
args=() packages=()
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    [ -d "$out/x/$name/res" ] && args+=(-S "$out/x/$name/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$out/x/$name/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$build/generated-sources/r"; mkdir -p "$build/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" -A "$root/src/main/assets" \
    -I "$framework" -J "$build/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"

# Where Robolectric finds them.
mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.alvobex.blendcamera
PROPS
