#!/usr/bin/env bash
# Links src/main/res and the manifest with aapt2 into target/resources.ap_, every id
# pinned to its value in the committed R.java, and points Robolectric at the result.
# Also takes classes.jar out of androidx.test:monitor, an AAR that Robolectric needs
# and whose classes Maven leaves off the class path.
# Usage: android-build.sh ANDROID_ALL_JAR MONITOR_AAR
set -euo pipefail
out=target/aapt
rm -rf "$out" && mkdir -p "$out" target/test-classes/com/android/tools
(cd "$out" && jar xf "$2" classes.jar)
awk '/static final class/ {type = $5}
     /static final int/ {split($5, f, "[=;]"); print "com.custom.lwp.Superman:" type "/" f[1] " = " f[2]}' \
    src/main/java/com/custom/lwp/Superman/R.java > "$out/ids.txt"
aapt2 compile --dir src/main/res -o "$out/res.zip"
aapt2 link -o target/resources.ap_ -I "$1" --manifest src/main/AndroidManifest.xml \
    --stable-ids "$out/ids.txt" "$out/res.zip"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.custom.lwp.Superman
PROPS
