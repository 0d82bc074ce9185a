#!/usr/bin/env bash
# Maven build step (pom.xml, generate-sources): unpacks the AARs into target/aars, makes R and resources.ap_ with
# aapt, writes the class paths into target/classpath.properties and Robolectric's test_config.properties.
set -euo pipefail
t=$PWD/target
mkdir -p "$t/aars" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

jars() { # class path file -> its jars, each AAR replaced by its classes.jar and libs/*.jar
  for f in $(tr : ' ' < "$1"); do
    case $f in
      *.aar)
        d=$t/aars/$(basename "$f" .aar)
        if [ ! -d "$d" ]; then
          unzip -qo "$f" -d "$d"
          # aapt v1 knows neither <id name=".."/> in values nor the newer android:lStar attribute.
          [ ! -d "$d/res" ] || find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item name="\1" type="id"/>#g; /android:lStar/d' {} +
        fi
        ls "$d/classes.jar" "$d"/libs/*.jar 2>/dev/null || true ;;
      *) echo "$f" ;;
    esac
  done
}
main=$(jars "$t/deps-main.txt")
test=$(jars "$t/deps-test.txt")
{
  echo "cp.main=$(echo "$main" | paste -sd, -)"
  echo "cp.javac=$(printf '%s\n' "$t/classes" "$main" | paste -sd: -)"
  echo "cp.test=$(printf '%s\n' "$t/classes" "$test" | paste -sd, -)"
} > "$t/classpath.properties"

# Robolectric reads this manifest, also inside resources.ap_: the app's, plus the activity createComposeRule() starts.
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
  src/main/AndroidManifest.xml > "$t/AndroidManifest.xml"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.example.giftly\n' \
  "$t/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"

res=() pkgs=()
for f in $(tr : '\n' < "$t/deps-test.txt" | grep '\.aar$'); do
  d=$t/aars/$(basename "$f" .aar)
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  [ ! -s "$d/R.txt" ] || pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M "$t/AndroidManifest.xml" -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
