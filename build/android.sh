#!/usr/bin/env bash
# Android build steps Maven has no plugin for: AAR classes onto the class path, R and the
# binary resources from Debian's aapt, and the config that points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aar" "$T/gen" "$T/classes" "$T/test-classes/com/android/tools"
res=() pkgs=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar); d="$T/aar/$n"
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  out="$T/classes"; case "$n" in androidx.test*) out="$T/test-classes";; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$T/gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" ${extra:+--extra-packages "$extra"}
rm -f "$T/gen/com/velnemex/dandan/lfapp/Manifest.java"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" \
  > "$T/test-classes/com/android/tools/test_config.properties"
# Certificate of the stand-in server (stubs/server) for the app's https hosts, and a trust store for the JVM.
if [ ! -f "$T/stub-trust.p12" ]; then
  rm -f "$T/stub-server.p12"
  keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.carapp.example \
    -ext SAN=dns:api.carapp.example,dns:api.carhire.example,dns:api.carrental.example,dns:api.service-host.example,dns:pay.provider.example -keystore "$T/stub-server.p12" -storetype PKCS12 \
    -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore "$T/stub-server.p12" -storepass changeit -file "$T/stub.cer"
  keytool -importcert -noprompt -alias stub -file "$T/stub.cer" -keystore "$T/stub-trust.p12" -storetype PKCS12 -storepass changeit
fi
