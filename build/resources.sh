#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): unpacks the AAR dependencies (their classes go to
# target/classes, their res/ to aapt), pins the SDK's resource ids in src/main/res/values/public.xml from the
# committed na/R.java and en/R.java, builds the resource apk with Debian's aapt, compiles the androidx R classes
# only, and writes the test_config.properties through which Robolectric loads the manifest, resources and assets.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
work="$target/aar-unpacked"
rm -rf "$work" "$target/r-all" "$target/generated-sources/r" "$target/merged-assets"
mkdir -p "$work" "$target/classes" "$target/r-all" "$target/generated-sources/r" "$target/merged-assets"

res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$work/$name"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

python3 "$base/build/public_xml.py" "$base"

sdk_res=(-S "$base/src/main/res")
[ -d "$base/example/res" ] && sdk_res+=(-S "$base/example/res")
for a in "$base/src/main/assets" "$base/example/assets"; do
    [ -d "$a" ] && cp -r "$a/." "$target/merged-assets/"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --non-constant-id --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${sdk_res[@]}" "${res_args[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -A "$target/merged-assets" -F "$target/resources.ap_" -J "$target/r-all"

for p in "${packages[@]}"; do
    d="${p//.//}"
    mkdir -p "$target/generated-sources/r/$d"
    cp "$target/r-all/$d/R.java" "$target/generated-sources/r/$d/R.java"
done

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/merged-assets
android_custom_package=com.solrotra.sdk.oversea
PROPS
