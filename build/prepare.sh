#!/bin/sh
# Run by Maven before compiling (pom.xml, generate-sources), from the project root, with the
# JDK's home as $1. The AARs that Maven copied to target/aar (main) and target/aar-test (tests
# only) are unpacked and their classes put on the class path (target/classes, and
# target/aar-test-classes, which surefire adds); aapt makes R for the app and for every library
# with resources, and target/resources.ap_ for Robolectric; gcc builds the native stand-ins in
# stubs/native into target/native.
set -e
cd target
unpack() {
    mkdir -p "$2"
    for a in "$1"/*.aar; do
        d=${a%.aar}
        mkdir -p "$d"
        (cd "$d" && jar xf "../$(basename "$a")")
        (cd "$2" && jar xf "../$d/classes.jar")
    done
}
unpack aar classes
unpack aar-test aar-test-classes

res=""
packages=""
for d in aar/*/; do
    if [ -n "$(ls "$d/res" 2>/dev/null)" ]; then res="$res -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res $res -A ../src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_

mkdir -p native
for c in ../stubs/native/*.c; do
    gcc -shared -fPIC -O2 -I"$1/include" -I"$1/include/linux" \
        -o "native/lib$(basename "$c" .c).so" "$c"
done
