#!/usr/bin/env bash
# Does for Maven what the Android build does: unpacks the AARs that copy-dependencies brought, puts
# their classes on the class path, links the app's res with theirs through Debian's aapt (R classes
# and the resource table), and tells Robolectric where the manifest and the table are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/generated-sources/aapt" "$T/classes" "$T/test-classes/com/android/tools"

unpack() { # $1: aar, $2: where its classes go
  local dir="$T/aar/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}
for aar in "$T"/aars/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aars/test/*.aar; do unpack "$aar" "$T/test-classes"; done
# support-compat only lends its classes to swipy; its res and manifest would clash with androidx.
rm -rf "$T"/aar/support-compat-*/res "$T"/aar/support-compat-*/AndroidManifest.xml
rm -rf "$T"/aar/monitor-* "$T"/aar/espresso-*

# aapt v1 reads aapt2's forms only rewritten.
for values in "$T"/aar/*/res/values*/*.xml; do
  sed -i -E -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' "$values"
done
for layout in "$T"/aar/*/res/layout*/*.xml; do
  sed -i -e 's#"@id/#"@+id/#g' "$layout"
done

res=(-S src/main/res)
packages=()
for dir in "$T"/aar/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.recyclerview keeps the R.java of src/main/java, whose ids public.xml pins.
    [ -n "$package" ] && [ "$package" != androidx.recyclerview ] && packages+=("$package")
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zenmevan.icarehere
EOF
# Calls that miss the backend stand-in fail here instead of leaving the machine.
echo "127.0.0.1 localhost" > "$T/hosts"
