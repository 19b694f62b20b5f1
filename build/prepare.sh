#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, compiles
# the resources with Debian's aapt into R classes and the resource apk Robolectric reads, and
# builds the native converter stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-x $T/generated-sources/aapt $T/test-classes/com/android/tools $T/native

# 1. AARs: classes into target/classes, resources staged with the forms aapt 1 rejects rewritten.
libres=()
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar-x/$n
  if [ ! -f $d/.done ]; then
    rm -rf $d; mkdir -p $d; unzip -qo "$aar" -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; done
    if [ -d $d/res ]; then
      find $d/res -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"( */)?>#<item type="id" name="\1"/>#g' -e 's#</id>##g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#"@id/#"@+id/#g'
      find $d/res -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|2[6-9]\)$' -exec rm -rf {} +
    fi
    touch $d/.done
  fi
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && libres+=(-S $d/res)
done

# 2. App resources: aapt 1 has no navigation type, so graphs go under xml/ with an alias.
rm -rf $T/res-app; cp -r src/main/res $T/res-app
if [ -d $T/res-app/navigation ]; then
  mkdir -p $T/res-app/xml $T/res-app/values
  { echo '<resources>'
    for f in $T/res-app/navigation/*.xml; do
      b=$(basename $f .xml); mv $f $T/res-app/xml/navigation_$b.xml
      echo "  <item type=\"navigation\" name=\"$b\">@xml/navigation_$b</item>"
    done
    echo '</resources>'; } > $T/res-app/values/navigation_aliases.xml
  rmdir $T/res-app/navigation
fi
rm -rf $T/generated-sources/aapt; mkdir -p $T/generated-sources/aapt $T/rtxt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW \
  -S $T/res-app "${libres[@]}" -J $T/generated-sources/aapt --output-text-symbols $T/rtxt \
  -F $T/app-resources.ap_ 2>&1 | grep -v 'Invalid ID 0x00000000' || true
[ -f $T/generated-sources/aapt/com/pellania/mp3converter/R.java ] || { echo "aapt failed" >&2; exit 1; }

# 3. R for each library package, from its own R.txt with the app's ids.
for d in $T/aar-x/*/; do
  [ -s $d/R.txt ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && [ "$pkg" != com.pellania.mp3converter ] || continue
  out=$T/generated-sources/aapt/${pkg//.//}/R.java
  [ -f $out ] && continue; mkdir -p $(dirname $out)
  awk -v pkg="$pkg" '
    NR==FNR { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /,"",v); val[k]=v; next }
    { k=$2" "$3; if (!(k in val)) next; t[$2]=t[$2] "    public static " ($1=="int[]"?"final int[] ":"final int ") $3 " = " val[k] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (c in t) printf "  public static final class %s {\n%s  }\n", c, t[c]; print "}" }
  ' $T/rtxt/R.txt $d/R.txt | sed -E 's/= \{ ?(.*) ?\};/= { \1 };/' > $out
done

# 4. What Robolectric reads to find the resources.
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(readlink -f $T)/app-resources.ap_
android_custom_package=com.pellania.mp3converter
P

# 5. The native converter stand-in.
if [ -f stubs/native/native.c ]; then
  JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" stubs/native/native.c \
    -lsndfile -lmp3lame -o $T/native/libnative.so
fi
