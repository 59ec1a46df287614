# Joins src/main/java and stubs/ in target/src; unpacks each AAR's classes; aapt makes R for
# every package and the apk that Robolectric reads.
set -e
rm -rf target/src; mkdir -p target/aar target/classes target/src
cp -r src/main/java/. stubs/. target/src
res= pkgs=
for aar; do
  d=target/aar/$(basename "$aar" .aar)
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d target/classes
  [ ! -d "$d/res" ] || res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt p -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J target/src \
  --extra-packages "${pkgs#:}" -F target/nopalic.apk
