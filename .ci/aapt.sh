#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied: their classes go into target/classes, their
# res/ dirs join the app's for Debian's aapt, which writes R (for the app and every library) and the
# resource APK that Robolectric loads. SmartRefreshLayout's classes still name the support library:
# jarjar moves those names to androidx (.ci/jetify.rules), as Gradle's Jetifier would.
set -e
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r
RES=""
PKGS="com.pelledex.hls"
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar-x/$n
  mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  case "$n" in refresh-*)
    java -cp "$T/jarjar/*" org.pantsbuild.jarjar.Main process .ci/jetify.rules "$d/classes.jar" "$d/classes-x.jar"
    mv "$d/classes-x.jar" "$d/classes.jar";;
  esac
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d $T/classes -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES="$RES -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$PKGS"
