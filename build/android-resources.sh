#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AAR dependencies (their classes onto the class
# paths, their resources into aapt) and generates R with Debian's aapt into target/generated-sources/r.
set -euo pipefail
target=$1 framework=$2
r_dir=$target/generated-sources/r
mkdir -p "$r_dir" "$target/classes" "$target/test-classes" "$target/android"
res_args=() packages=()
for scope in main test; do
    dest=$target/classes
    [ "$scope" = test ] && dest=$target/test-classes
    for aar in "$target"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aar-exploded/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
        if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # aapt 1 reads neither <id name=".."/> nor the API 31 attribute android:lStar.
            find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
                -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' \
                -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' \
                -e 's|android:lStar|android_lStar|g' {} +
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$r_dir" "${extra[@]}" -F "$target/android/resources.ap_"
