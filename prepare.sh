#!/usr/bin/env bash
# Installs Capacitor, fetches android-deps.txt into target/classes, links the resources with aapt.
set -euo pipefail
T=$PWD/target C=node_modules/@capacitor/android/capacitor/src/main
[ -d node_modules/@capacitor ] || npm ci
mkdir -p "$T/classes" "$T/gen" "$T/aar"
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
  while IFS=: read -r g a v t; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done < android-deps.txt
  echo '</dependencies></project>'
} > "$T/deps.xml"
mvn -q -f "$T/deps.xml" dependency:copy-dependencies -DoutputDirectory="$T/lib"
res=() pkgs=()
for f in "$T"/lib/*; do
  case $f in
    *.jar) unzip -qo "$f" -d "$T/classes" ;;
    *.aar)
      d=$T/aar/$(basename "$f" .aar)
      rm -rf "$d" && unzip -qo "$f" -d "$d"
      [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
      pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
      if [ -d "$d/res" ]; then
        rm -rf "$d"/res/*-v3[0-9]*
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/<attr name="android:lStar"\/>/d' {} +
        res+=(-S "$d/res")
      fi ;;
  esac
done
rm -rf "$T/classes/META-INF/versions"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res -S $C/res "${res[@]}" -A src/main/assets -A $C/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/gen" \
  --custom-package com.getcapacitor.android --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/app.ap_"
