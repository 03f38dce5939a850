#!/bin/bash
# Build step (generate-sources): copies src/main/java less build-excludes.txt into target/src-main,
# unpacks AAR classes onto the class path and links resources with Debian's aapt into R and a resource APK.
set -e
t=target; mkdir -p $t/classes $t/generated-sources/r
rm -rf $t/src-main; cp -r src/main/java $t/src-main
sed -e 's/#.*//' -e 's/[[:space:]]*$//' build-excludes.txt | grep -v '^$' | while read -r f; do rm -rf "$t/src-main/$f"; done
res=(); pk=()
for a in $t/aar/*.aar; do
  d=$t/aar/$(basename $a .aar); rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo ../../$d/classes.jar)
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    # aapt 1 takes <item type="id"> where newer AARs write <id>
    sed -i 's/<id name=/<item type="id" name=/' $d/res/values*/*.xml
    # aapt 1 wants an id declared before a layout refers to it
    find $d/res -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    # and a framework attr is only referred to, never given a format
    [ -f $d/res/values/values.xml ] && sed -i 's/<attr format="[^"]*" name="android:\([^"]*\)"/<attr name="android:\1"/g' $d/res/values/values.xml
    res+=(-S $d/res)
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$p" ] && pk+=($p)
done
pk+=(jp.co.valvilio.sdtd.pointcard.sdk com.valvilio.tech.mobile.push)  # the point-card and push SDK code name R in their own packages
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=tw.com.valvilio.point.app
P
