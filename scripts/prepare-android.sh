#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that Maven copied to
# target/aar (main) and target/aar-test (test only) onto the class paths, runs aapt over the app's
# resources and the AARs' resources, keeps the generated R classes and writes Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
	echo "aapt and $FRAMEWORK are needed: apt-get install aapt android-framework-res" >&2
	exit 1
fi
T=target
unpack() { # $1 = folder of AARs, $2 = class output folder
	for aar in "$1"/*.aar; do
		[ -e "$aar" ] || continue
		name=$(basename "$aar" .aar)
		dir=$T/aar-unpacked/$name
		if [ ! -f "$dir/.done" ]; then
			rm -rf "$dir" && mkdir -p "$dir" "$2"
			unzip -qo "$aar" -d "$dir"
			for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
				[ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
			done
			touch "$dir/.done"
		fi
	done
}
unpack $T/aar $T/classes
for aar in $T/aar-test/*.aar; do
	[ -e "$T/aar/$(basename "$aar")" ] && rm -f "$aar"
done
unpack $T/aar-test $T/test-classes

res=() packages=()
for aar in $T/aar/*.aar; do
	dir=$T/aar-unpacked/$(basename "$aar" .aar)
	[ -d "$dir/res" ] && res+=(-S "$dir/res")
	packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
rm -rf $T/aapt-gen && mkdir -p $T/aapt-gen $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
	-M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$FRAMEWORK" \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-J $T/aapt-gen -F $T/resources.ap_
# Only the R classes: the first commit keeps its own com.garnevan.Manifest.
rm -rf $T/generated-sources/r/*
(cd $T/aapt-gen && find . -name R.java -exec cp --parents {} ../generated-sources/r \;)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.garnevan
PROPS
