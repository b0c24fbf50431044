#!/usr/bin/env bash
# Unpacks the AARs and the apklib that Maven copied to target/aar-files, puts the AARs' classes into
# target/classes, and has Debian's aapt make R (target/generated-sources/r) and the
# resources apk that Robolectric reads (target/resources.ap_, named in test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r && mkdir -p $t/aar $t/generated-sources/r $t/classes
res=(-S src/main/res)
packages=()
for f in $t/aar-files/*; do
  d=$t/aar/$(basename "${f%.*}")
  mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$f")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2) && packages+=("$p")
  # androidx's resources repeat the support library's under other formats: its R comes from those
  [[ $p != androidx.* && -d $d/res && -n $(ls -A "$d/res") ]] && res+=(-S "$d/res")
  if [[ $f == *.aar ]]; then
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd $t/classes && jar xf "$OLDPWD/$j"); done
  fi
done
rm -rf $t/classes/META-INF
# The app uses the apklib's circle indicator alone; its tab indicators no longer build on current Android
rm -f $t/aar/com.viewpagerindicator.library-2.4.1/src/com/viewpagerindicator/{IcsLinearLayout,TabPageIndicator,IconPageIndicator}.java
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
rm $t/generated-sources/r/com/alvifen/dubai/app/gcm/ae/Manifest.java  # the app's own Manifest.java holds these
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.alvifen.dubai.app.gcm.ae
PROPS
