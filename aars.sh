#!/bin/bash
# Run by Maven: unpacks the AARs in target/aars into target/classes, links all resources with Debian's aapt
# into target/app.ap_ (Robolectric reads it) and compiles the R classes.
set -e
cd target
rm -rf aar r && mkdir -p aar r classes
res=() pkgs=()
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  if [ -d "$d/res" ]; then
    # aapt 1 reads no <id name=.../>, and Debian's framework has no android:lStar (API 31).
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/"android:lStar"/d' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
javac -nowarn -d classes $(find r -name R.java)
