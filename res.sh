#!/bin/bash
# Unpacks the AARs' classes into the class path and makes R and the resources apk with Debian's aapt.
# res.sh TARGET: main AARs, R and resources; res.sh TARGET test: the test-scope AARs' classes.
set -e
T=${1:-target}
if [ "$2" = test ]; then
  for f in "$T"/test-aars/*.aar; do [ -f "$f" ] && [ ! -f "$T/aars/$(basename "$f")" ] || continue; d="$T/test-aar/$(basename "$f" .aar)"
    mkdir -p "$d"; unzip -qo "$f" -d "$d"; [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/test-classes"; done
  exit 0
fi
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
S=() P=()
for f in "$T"/aars/*.aar; do n=$(basename "$f" .aar); mkdir -p "$T/aar/$n"; unzip -qo "$f" -d "$T/aar/$n"; done
for d in "$T"/aar/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  # A library still on the support library gets its references moved to AndroidX.
  if [ -f "$d/classes.jar" ] && unzip -l "$d/classes.jar" >/dev/null && unzip -p "$d/classes.jar" '*.class' | grep -qa 'android/support/v4'; then
    java -cp "$T/tools/*" tools/Jetify.java "$d/classes.jar" "$T/classes"
  fi
  if [ -d "$d/res" ]; then
    grep -rlE '<id name=' "$d/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
    S+=(-S "$d/res")
  fi
  [ -f "$d/AndroidManifest.xml" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# So is a plain jar that still uses it (Ollie); its classes come before the jar's on the class path.
for j in "$T"/jars/*.jar; do [ -f "$j" ] && java -cp "$T/tools/*" tools/Jetify.java "$j" "$T/classes"; done
# R is imported under these packages too.
P+=(com.zalnonia.apps.core com.zalnonia.apps)
EXTRA=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$EXTRA"
# ButterKnife's R2 extends R's inner classes.
find "$T/generated-sources/r" -name R.java -exec sed -i 's/public static final class /public static class /' {} +
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.abhyas.nta.com
P
