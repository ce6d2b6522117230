#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path and makes R with aapt.
set -eu
t=target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
for scope in main test; do
    [ $scope = main ] && out=$t/classes || out=$t/test-classes
    for aar in "$t/aar/$scope"/*.aar; do
        x=$t/aar/x/$(basename "$aar" .aar)
        mkdir -p "$x" && (cd "$x" && jar xf "$OLDPWD/$aar")
        for j in "$x"/classes.jar "$x"/libs/*.jar; do
            [ -f "$j" ] && (cd "$out" && jar xf "$OLDPWD/$j")
        done
        [ -d "$x/res" ] && res+=(-S "$x/res")
        [ -s "$x/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")")
    done
done
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.galsario.dragonball
END
