#!/bin/bash
# Unpacks the AARs and links the resources with aapt.
set -e
cd target
mkdir -p classes gen
for aar in dependency/*.aar; do
  dir=${aar%.aar}
  mkdir -p $dir && (cd $dir && jar xf ../../$aar)
  [ -f $dir/classes.jar ] && (cd classes && jar xf ../$dir/classes.jar)
  [ -d $dir/res ] || continue
  find $dir/res -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  res="$res -S $dir/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -J gen -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -F app.ap_ -S ../src/main/res $res --extra-packages ${packages#:}
