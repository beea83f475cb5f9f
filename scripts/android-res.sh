#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs' classes into the output folders,
# compiles and links the app's and the libraries' resources with Debian's aapt2, writes the R
# classes and builds the pbconfig JNI stand-in.
set -euo pipefail
base=$1; out=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
work=$out/aar; gen=$out/generated-sources/r
mkdir -p "$work" "$gen" "$out/classes" "$out/test-classes" "$out/res-compiled"
overlays=(); libs=()
unpack() { # aar, classes dir
    local aar=$1 dest=$2 name; name=$(basename "$aar" .aar)
    local dir=$work/$name
    if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; fi
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$dest"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        [ -f "$out/res-compiled/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$out/res-compiled/$name.zip"
        overlays+=(-R "$out/res-compiled/$name.zip")
        [ -f "$dir/R.txt" ] && libs+=("$dir")
    fi
    return 0
}
IFS=: read -ra main_aars < "$out/aar-main.txt" || true
IFS=: read -ra test_aars < "$out/aar-test.txt" || true
for a in "${main_aars[@]}"; do [ -n "$a" ] && unpack "$a" "$out/classes"; done
for a in "${test_aars[@]}"; do
    [ -n "$a" ] || continue
    case ":${main_aars[*]// /:}:" in *":$a:"*) continue;; esac
    unpack "$a" "$out/test-classes"
done
aapt2 compile --dir "$base/src/main/res" -o "$out/res-compiled/app.zip"
aapt2 link -o "$out/resources.ap_" -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" \
    --auto-add-overlay --java "$gen" --output-text-symbols "$out/R.txt" \
    -A "$base/src/main/assets" "${overlays[@]}" -R "$out/res-compiled/app.zip"
python3 "$base/scripts/library-r.py" "$out/R.txt" "$gen" "${libs[@]}"
bash "$base/stubs/native/build.sh" "$out/native"
