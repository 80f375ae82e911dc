#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:
#   aapt-gen.sh <basedir> <build dir> <framework-res.apk> <jar tool>
# 1. unpacks target/aar-files/*.aar (put there by dependency:copy-dependencies) to target/aar/<name>/
# 2. copies their classes.jar (+ libs/*.jar) into target/classes, so javac, kotlinc and surefire see them
# 3. runs aapt once over the app's res + every AAR's res: R.java for the app AND for each AAR package
#    (--extra-packages, same ids), and target/aapt/resources.ap_ (res + assets) which Robolectric
#    loads (src/test/resources/com/android/tools/test_config.properties points at it)
set -euo pipefail
BASE=$1; TARGET=$2; FWRES=$3; JAR=$4
AARS="$TARGET/aar-files"; AAR="$TARGET/aar"; OUT="$TARGET/aapt"; CLASSES="$TARGET/classes"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FWRES" ] || { echo "$FWRES missing: apt-get install android-framework-res" >&2; exit 1; }
# extract a zip into the current dir; unzip is ~20x faster than starting the JDK's jar tool each time
unpack() { if command -v unzip >/dev/null; then unzip -qo "$1"; else "$JAR" xf "$1"; fi; }

# Debian's aapt is aapt1 and can't read two aapt2-era forms found in AARs:
#  <id name="x"/>  -> <item type="id" name="x"/>
#  <attr format="dimension" name="android:translationX"/> (re-typing a framework attr) -> format dropped
fix_res() {
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr[^>]*name="android:/ s#[[:space:]]format="[^"]*"##' {} +
  # aapt1 wants an id declared before a layout refers to it: "@id/x" -> "@+id/x"
  find "$1" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}

changed=0
mkdir -p "$AAR" "$CLASSES"
for f in "$AARS"/*.aar; do
  [ -f "$f" ] || continue
  d="$AAR/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unpack "$f")
    if [ -d "$d/res" ]; then fix_res "$d/res"; fi
    changed=1
  fi
done

if [ $changed = 1 ] || [ ! -f "$CLASSES/.aar-classes" ]; then
  # the old support library's AARs (AndroidSwipeLayout's ViewCompat, ViewDragHelper) go first: the few classes
  # that androidx.core ships too (android.support.v4.os.ResultReceiver, IconCompatParcelizer, ...) stay androidx's
  for j in "$AAR"/com.android.support.*/classes.jar; do
    if [ -f "$j" ]; then (cd "$CLASSES" && unpack "$j"); fi
  done
  for j in "$AAR"/*/classes.jar "$AAR"/*/libs/*.jar; do
    case "$j" in "$AAR"/com.android.support.*) continue ;; esac
    if [ -f "$j" ]; then (cd "$CLASSES" && unpack "$j"); fi
  done
  rm -f "$CLASSES/META-INF/MANIFEST.MF"; touch "$CLASSES/.aar-classes"
fi

APK="$OUT/resources.ap_"
ASSETS=""; if [ -d "$BASE/src/main/assets" ]; then ASSETS="$BASE/src/main/assets"; fi
if [ $changed = 0 ] && [ -f "$APK" ] && [ -z "$(find "$BASE/src/main/res" \
     "$BASE/src/main/AndroidManifest.xml" $ASSETS -newer "$APK" | head -1)" ]; then
  echo "aapt: up to date"; exit 0
fi

# aapt works on fresh copies of all res dirs and the manifest (it may have to edit them, see below)
rm -rf "$OUT"; mkdir -p "$OUT/gen" "$OUT/res"
cp "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
cp -r "$BASE/src/main/res" "$OUT/res/0-app"
RES=(-S "$OUT/res/0-app")           # the app's res first: it wins over the AARs' (overlays)
# code in the tree reads these R classes too: generated with the app's ids
PKGS=(com.chad.library com.evtanix.lib.hxui com.evtanix.service.push com.evtanix.ums)
for d in "$AAR"/*/; do
  d=${d%/}; n=$(basename "$d")
  # the old support library's res repeats androidx.core's under older attr formats (aapt: "already defined with
  # incompatible format"): left out, its R is made from androidx.core's resources of the same names
  case $n in
    com.android.support.*) ;;
    *) if [ -d "$d/res" ]; then cp -r "$d/res" "$OUT/res/$n"; RES+=(-S "$OUT/res/$n"); fi ;;
  esac
  if [ -s "$d/R.txt" ]; then         # AAR has resources -> its classes read <its package>.R
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case " ${PKGS[*]-} " in *" $p "*) ;; *) PKGS+=("$p") ;; esac
  fi
done

# framework-res.apk is API 29: android: attributes added later (android:lStar, used by
# androidx.core >= 1.7, ...) are unknown to aapt. aapt names them one phase at a time; each named
# one is then dropped from the copies (X="..." attributes, style items), and inside
# <declare-styleable> replaced by a placeholder attr "android_X", which keeps the
# R.styleable.<Name>_android_X field that the AARs' classes read.
for round in 1 2 3 4 5 6 7 8 9 10; do
  if aapt package -f -m --auto-add-overlay -M "$OUT/AndroidManifest.xml" "${RES[@]}" -I "$FWRES" \
       ${ASSETS:+-A "$ASSETS"} -J "$OUT/gen" -F "$APK" \
       ${PKGS[0]+--extra-packages "$(IFS=:; echo "${PKGS[*]}")"} 2> "$OUT/aapt.err"; then
    break
  fi
  newer=$(sed -n -E \
    -e "s/.*No resource identifier found for attribute '([^']+)' in package 'android'.*/\1/p" \
    -e "s/.*No resource found that matches the given name: attr 'android:([^']+)'.*/\1/p" \
    -e "s/.*unable to find attribute android:([A-Za-z0-9_]+).*/\1/p" "$OUT/aapt.err" | sort -u)
  if [ -z "$newer" ] || [ $round = 10 ]; then cat "$OUT/aapt.err" >&2; exit 1; fi
  for a in $newer; do
    echo "aapt: android:$a is newer than framework-res.apk (API 29): dropped / placeholder"
    find "$OUT/res" "$OUT/AndroidManifest.xml" -name '*.xml' -exec sed -i -E \
      -e "s#[[:space:]]android:$a=\"[^\"]*\"##g" \
      -e "/<item[^>]*name=\"android:$a\"/d" \
      -e "s#<attr name=\"android:$a\"[[:space:]]*/>#<attr name=\"android_$a\"/>#g" {} +
    mkdir -p "$OUT/res/0-app/values"
    echo "<resources><attr name=\"android_$a\" format=\"string|integer|float|boolean|color|dimension|reference\"/></resources>" \
      > "$OUT/res/0-app/values/zz_placeholder_android_$a.xml"
  done
done
# drop aapt's javadoc from R.java (29 MB -> 5 MB in the sample; javac time about halves)
find "$OUT/gen" -name R.java -exec sed -i -E '/^[[:space:]]*\/\*\*/,/\*\//d' {} +
echo "aapt: R.java for the app + ${#PKGS[@]} AAR packages, $APK"
