#!/usr/bin/env bash
# Links src/main/res with Debian's aapt into target/android/resources.ap_, giving every resource
# the id that the given R.java names (the R.java files are compiled as they are; aapt's own R is
# thrown away), and writes the test_config.properties through which Robolectric finds the result.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$root/target/android
res=$root/src/main/res
manifest=$root/src/main/AndroidManifest.xml
framework=/usr/share/android-framework-res/framework-res.apk
given=$root/src/main/java/com/renbetix/education/R.java

rm -rf "$out"
mkdir -p "$out/names" "$out/overlay/values" "$out/assets" "$out/classpath/com/android/tools"

# 1. The names that res/ defines, read from the R.java aapt would generate.
aapt package -f -m -J "$out/names" -M "$manifest" -S "$res" -I "$framework"

# 2. A public.xml pinning each of those names to the value the given R.java holds.
rnames() { # R.java -> "type/name value" lines (int fields of the nested classes, styleable left out)
  awk '/static final class/ { type = $5 }
       type != "styleable" && /public static final int [A-Za-z0-9_]+ *=/ {
         line = $0; gsub(/[=;]/, " ", line); split(line, f, " "); print type "/" f[5], f[6] }' "$1"
}
rnames "$given" | sort > "$out/given.txt"
rnames "$(find "$out/names" -name R.java)" | awk '{ print $1 }' | sort > "$out/defined.txt"
missing=$(join -v 1 "$out/defined.txt" "$out/given.txt" | tr '\n' ' ')
if [ -n "$missing" ]; then
  echo "link-resources: defined in res/ but not named in R.java: $missing" >&2
  exit 1
fi
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  join "$out/defined.txt" "$out/given.txt" | while read -r key value; do
    type=${key%%/*} name=${key#*/}
    [ "$type" = id ] && echo "  <item type=\"id\" name=\"$name\"/>"
    echo "  <public type=\"$type\" name=\"$name\" id=\"$value\"/>"
  done
  echo '</resources>'
} > "$out/overlay/values/public.xml"

# 3. The linked resources.
aapt package -f -M "$manifest" -S "$out/overlay" -S "$res" --auto-add-overlay -I "$framework" \
  -F "$out/resources.ap_"

cat > "$out/classpath/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_merged_assets=$out/assets
android_custom_package=com.renbetix.education
PROPS
