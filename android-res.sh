#!/usr/bin/env bash
# Run by Maven at generate-sources, after maven-dependency-plugin has put every AAR in target/aars
# (and, in the main pom, android-all 14 as target/android-34.jar: the framework resources aapt links against).
# 1. AAR classes -> target/classes   2. AAR res -> aapt 1 -> R.java + resources.ap_
# 3. one R class per library package  4. Robolectric's com/android/tools/test_config.properties
set -euo pipefail
cd "$(dirname "$0")"
command -v aapt >/dev/null || { echo "android-res.sh: needs Debian's aapt (apt-get install -y aapt)" >&2; exit 1; }
T=${1:-target}; U=$T/aar; G=$T/generated-sources/r
FW=$T/android-34.jar; [ -f $FW ] || FW=/usr/share/android-framework-res/framework-res.apk  # API 29 fallback
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
rm -rf $U $G; mkdir -p $U $G $T/classes $T/test-classes/com/android/tools
res=(-S src/main/res); libs=()
for a in $T/aars/*.aar; do
  d=$U/$(basename $a .aar); unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -d $d/res ] || continue
  res+=(-S $d/res)
  [ -s $d/R.txt ] && libs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
# aapt 1 can't read what only aapt2 allows: <id/> tags, android: attrs given a format, <dimen>NN%</dimen>,
# @id forward references, <macro> (inlined here)
find $U -path '*/res/values*/*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
  -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item name="\1" type="dimen">\2</item>|g' {} +
find $U -path '*/res/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
grep -rhoz '<macro name="[^"]*">[^<]*</macro>' $U/*/res/values* | tr '\0' '\n' | sed 's/&/\\\&/g' |
  sed -n 's|<macro name="\([^"]*\)">\([^<]*\)</macro>|s#@macro/\1\\([<"]\\)#\2\\1#g|p' > $T/macros.sed || true
for i in 1 2 3; do grep -rlZ -e '@macro/' -e '<macro ' $U/*/res | xargs -0 -r sed -i -f $T/macros.sed \
  -e 's|<macro name="[^"]*">[^<]*</macro>||g' || true; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${res[@]}" -J $G -F $T/resources.ap_
# Library R classes: each R.<type> extends the app's R.<type> (the JVM finds static fields in superclasses),
# so 30 libraries cost 30 tiny files instead of 30 copies of a 37,000-line R.java.
R=$G/${PKG//.//}/R.java
sed -i 's/public static final class/public static class/' $R
types=$(sed -n 's/^ *public static class \([a-z]*\) {.*/\1/p' $R)
for p in $(printf '%s\n' "${libs[@]}" | sort -u); do
  mkdir -p $G/${p//.//}
  { echo "package $p; public final class R {"
    for t in $types; do echo "  public static class $t extends $PKG.R.$t {}"; done; echo "}"; } > $G/${p//.//}/R.java
done
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$PKG
PROPS
# 5. the stand-in of the native library that MainActivity loads (stubs/native)
mkdir -p $T/native && gcc -shared -fPIC -o $T/native/libplay.so stubs/native/play.c
