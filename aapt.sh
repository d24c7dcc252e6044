#!/bin/bash
# Run by Maven in generate-sources. Maven resolves AARs but puts none on a class path, so this
# unpacks each AAR's classes into target/classes (test-only ones into target/test-classes), then
# lets Debian's aapt make R and the resource package from src/main/res and the AARs' res folders,
# and writes the test config that points Robolectric at the manifest and that package.
# Arguments: the runtime AARs, all test-scope AARs (both ':'-separated), framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")"
top=$(pwd)
rm -rf target/aar
mkdir -p target/aar target/classes target/test-classes target/generated-sources/r

n=0
res=()
packages=()
declare -A seen_res seen_aar

unpack() { # unpack AAR CLASSES_DIR
    n=$((n + 1))
    local dir=target/aar/$n
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$2" -x 'META-INF/*'
    done
    if [ "$2" = target/classes ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # support 28 and androidx 1.0.0 ship identical res folders; aapt takes each once.
            local sum
            sum=$(cd "$dir/res" && find . -type f | sort | xargs sha1sum | sha1sum | cut -d' ' -f1)
            if [ -z "${seen_res[$sum]:-}" ]; then
                seen_res[$sum]=1
                res+=(-S "$dir/res")
            fi
        fi
    fi
}

IFS=: read -ra main_aars <<< "$1"
IFS=: read -ra test_aars <<< "$2"
for aar in "${main_aars[@]}"; do
    seen_aar[$aar]=1
    unpack "$aar" target/classes
done
for aar in "${test_aars[@]}"; do
    [ -n "${seen_aar[$aar]:-}" ] || unpack "$aar" target/test-classes
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$3" \
    -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -J target/generated-sources/r -F target/resources.ap_

mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
EOF
