#!/usr/bin/env bash
# Run by exec-maven-plugin at generate-sources:  bash aapt.sh BUILD_DIR APP_PACKAGE EXTRA_PACKAGES
#  1. unpacks the AARs that maven-dependency-plugin copied to BUILD_DIR/aar (*.aar: main,
#     test/*.aar: tests only) and merges their classes.jar and libs/*.jar into
#     BUILD_DIR/classes (BUILD_DIR/test-classes), which are on Maven's class paths;
#  2. compiles src/main/res plus every AAR's res/ with Debian's aapt into BUILD_DIR/resources.ap_
#     and writes R.java for APP_PACKAGE, EXTRA_PACKAGES (colon-separated) and each AAR package
#     whose R class the AAR classes use, into BUILD_DIR/generated-sources/aapt;
#     then adds the asset folders' directory entries, which aapt leaves out, to that APK
#     (Robolectric lists an asset folder only from its entry);
#  3. writes com/android/tools/test_config.properties for Robolectric.
# Needs: apt-get install aapt android-framework-res unzip zip
set -euo pipefail
build=$1 app_pkg=$2 extra=${3:-}
aar=$build/aar
fw=/usr/share/android-framework-res/framework-res.apk
for t in aapt unzip zip; do command -v $t >/dev/null || { echo "aapt.sh: $t missing (apt-get install aapt android-framework-res unzip zip)" >&2; exit 1; }; done
[ -f "$fw" ] || { echo "aapt.sh: $fw missing (apt-get install android-framework-res)" >&2; exit 1; }
shopt -s nullglob

# 1. AARs -> class directories
main_aars=("$aar"/*.aar) test_aars=("$aar"/test/*.aar)
unpack() { # $1: output class dir, $2...: .aar files; sets jars=(their classes.jar and libs/*.jar)
  local out=$1 f d j; shift; jars=()
  for f; do
    d=${f%.aar}
    rm -rf "$d" && mkdir -p "$d" "$out" && unzip -q "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && jars+=("$j"); done
  done
  for j in "${jars[@]}"; do unzip -qo "$j" -d "$out"; done
}
unpack "$build/test-classes" "${test_aars[@]}"; test_jars=("${jars[@]}")
unpack "$build/classes" "${main_aars[@]}"; main_jars=("${jars[@]}")
# one merged class dir hides clashes: fail on a Kotlin module file name clash, warn on duplicate classes
entries=$(for j in "${main_jars[@]}" "${test_jars[@]}"; do unzip -Z1 "$j"; done)
dups=$(grep '\.kotlin_module$' <<<"$entries" | sort | uniq -d || true)
[ -z "$dups" ] || { echo "aapt.sh: Kotlin module name clash between AARs: $dups" >&2; exit 1; }
dups=$(grep '\.class$' <<<"$entries" | sort | uniq -d || true)
[ -z "$dups" ] || echo "aapt.sh: WARNING: $(wc -l <<<"$dups") classes are in more than one AAR (last unpacked wins), e.g. $(head -3 <<<"$dups" | paste -sd' ')" >&2

# 2. resources. Debian 12's framework-res.apk is API 29, but AndroidX core >= 1.6 declares
# android:lStar (API 31). If this framework-res lacks it, a tiny extra include package named
# "android" defines it with its real public id (0x01010647), so aapt resolves it and the
# styleables keep the shape the AAR classes expect. (aapt then warns "entry count inconsistent".)
inc=(-I "$fw") shim=$build/aapt-shim
mkdir -p "$shim/res/values" "$shim/probe/res/values" "$shim/probe/gen"
echo '<manifest package="p.q"/>' > "$shim/probe/AndroidManifest.xml"
echo '<resources><declare-styleable name="S"><attr name="android:lStar"/></declare-styleable></resources>' > "$shim/probe/res/values/v.xml"
if ! aapt package -f -M "$shim/probe/AndroidManifest.xml" -S "$shim/probe/res" -I "$fw" -J "$shim/probe/gen" 2>/dev/null; then
  echo '<manifest package="android"/>' > "$shim/AndroidManifest.xml"
  echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$shim/res/values/public.xml"
  aapt package -f -x -M "$shim/AndroidManifest.xml" -S "$shim/res" -F "$shim/shim.apk"
  inc+=(-I "$shim/shim.apk")
fi

res=()
for f in "${main_aars[@]}"; do
  d=${f%.aar}
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  # aapt2-only syntax that aapt (v1) rejects: <id name=".."/>, and format= on android: attrs
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
done
# R classes: aapt writes the app's R (all symbols) and a full copy for each EXTRA_PACKAGE; each AAR
# package whose R class the AAR classes use gets a slim R with just the symbols of that AAR's R.txt
# (as AGP does; values from the app's R.txt), or a full copy if the AAR has no R.txt
declare -A dir_of
for f in "${main_aars[@]}"; do
  p=$(grep -o 'package="[^"]*"' "${f%.aar}/AndroidManifest.xml" | head -1 | cut -d'"' -f2); dir_of[$p]=${f%.aar}
done
slim=() full=${extra}
for p in $(for j in "${main_jars[@]}"; do unzip -p "$j"; done | { grep -aoE '([a-z][a-z0-9_]*/)+R\$[a-z]+' || true; } |
           sed -E 's#/R\$.*##; s#/#.#g' | sort -u); do
  [ -n "${dir_of[$p]:-}" ] || continue                      # e.g. android.R
  if [ -f "${dir_of[$p]}/R.txt" ]; then slim+=("$p"); else full=${full:+$full:}$p; fi
done
gen=$build/generated-sources/aapt
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  "${inc[@]}" -J "$gen" ${full:+--extra-packages "$full"} --output-text-symbols "$build" -F "$build/resources.ap_" \
  2> >(grep -v -e 'entry count inconsistent' -e 'beyond type entryCount' >&2)
(cd src/main && find assets -type d -exec zip -q "$build/resources.ap_" {} +)
for p in "${slim[@]}"; do
  mkdir -p "$gen/${p//.//}"
  awk -v pkg="$p" 'NR == FNR { want[$2 " " $3]; next }
    ($2 " " $3) in want { delete want[$2 " " $3]; v = $4
      if ($1 == "int[]") { v = "{"; for (i = 5; i < NF; i++) v = v " " $i; v = v " }" }
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " v ";\n" }
    END { print "package " pkg ";\npublic final class R {"; for (t in body) print "  public static final class " t " {\n" body[t] "  }"; print "}"
      n = length(want); for (k in want) break
      if (n) printf "aapt.sh: note: %s.R lacks %d symbols of its R.txt (fine unless its code uses them), e.g. %s\n", pkg, n, k > "/dev/stderr" }' \
    "${dir_of[$p]}/R.txt" "$build/R.txt" > "$gen/${p//.//}/R.java"
done

# 3. Robolectric reads this from the test class path
mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=$app_pkg
EOF
