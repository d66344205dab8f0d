#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that maven-dependency-plugin copied to
# target/aar (test ones to target/test-aar), puts their classes.jar in target/classes (and
# target/test-classes), and makes R for the app and every AAR with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
res=(-S src/main/res)
packages=()

unpack() { # unpack <aar folder> <classes folder>
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=target/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$2" && unzip -qqo "$top/$jar" -x 'META-INF/*' 2>/dev/null || true)
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  done
}

unpack target/test-aar target/test-classes
res=(-S src/main/res); packages=()
unpack target/aar target/classes

mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -F target/resources.ap_ \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
