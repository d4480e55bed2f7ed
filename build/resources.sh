#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put under target/,
# links the app's and the libraries' resources with Debian's aapt and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

# Classes of every AAR (and the jars it ships) onto the class path; test AARs onto the test class path.
unpack_classes() { # aar dir, destination
  local aar=$1 dir=$2 dest=$3
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' -d "$dir" 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$dest"
  done
  return 0
}
SRES=()
PACKAGES=(android.support.v7.recyclerview android.support.v7.appcompat android.support.compat)
for aar in $T/aars/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unpack_classes "$aar" "$dir" $T/classes
  unzip -qo "$aar" 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    SRES+=(-S "$dir/res")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $T/aars-classes/*.aar; do
  unpack_classes "$aar" "$T/aar/$(basename "$aar" .aar)" $T/classes
done
for aar in $T/test-aars/*.aar; do
  unpack_classes "$aar" "$T/aar/$(basename "$aar" .aar)" $T/test-classes
done

# Rewrites the libraries' res needs before aapt1 can read it.
find $T/aar -path '*/res/values*/*.xml' -exec perl -0pi -e \
  's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
   s#(<declare-styleable\b.*?</declare-styleable>)#my $s=$1; $s=~s{<attr\b[^>]*name="android:[^>]*>}{my $t=$&; $t=~s!\s+format="[^"]*"!!; $t}ge; $s#gse' {} +
find $T/aar \( -path '*/res/layout*/*.xml' -o -path '*/res/xml*/*.xml' \) -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${SRES[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.quadanor.kitab.khatabook.vyaparbook.accountbook
PROPS
