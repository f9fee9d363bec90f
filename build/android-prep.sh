#!/bin/bash
# Before compiling: unzips the AARs (classes into target/classes), links src/main/res and every AAR's res/
# with Debian's aapt2 into target/resources.ap_ and R classes, writes Robolectric's test_config.properties,
# and lays every source file that build/left-out.txt does not list into target/included (as links).
# usage: build/android-prep.sh <basedir> [out [left-out list]]
#   out: where R, the resources apk and included/ go (default target); list: default build/left-out.txt
set -euo pipefail
B=${1:-.}; cd "$B"; B=$(pwd)
T=$B/target
O=${2:-$T}
FW=/usr/share/android-framework-res/framework-res.apk   # Debian android-framework-res (API 29)
mkdir -p $T/aapt2 $T/fw $T/classes $T/test-classes
unpack() { # $1 aar-files subdir, $2 aars dir, $3 classes dir
  for a in $T/aar-files/$1/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar); d=$T/$2/$n; s=$3/.aar-$n
    if [ ! -f "$s" ] || [ "$a" -nt "$s" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
      [ -f "$d/classes.jar" ] && python3 build/jetify.py "$d/classes.jar"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        for c in $3 $3/../aar-$(basename $3); do
          # META-INF/*.kotlin_module stays: Kotlin finds top-level functions (viewModelScope…) through it
          if [ -f "$j" ]; then unzip -qo "$j" -d $c -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' >/dev/null || [ $? = 11 ]; fi
        done
      done
      # API 30+ qualified folders name framework resources that API 29's framework-res lacks: the base folders serve
      rm -rf "$d"/res/*-v3[0-9]*
      [ -d "$d/res" ] && python3 build/inline-macros.py "$d/res"
      touch "$s"
    fi
  done
}
unpack main aars $T/classes
unpack test aars-test $T/test-classes
if [ ! -f $T/fw/android-extra.apk ] || [ build/fwextra -nt $T/fw/android-extra.apk ]; then
  aapt package -f -x -M build/fwextra/AndroidManifest.xml -S build/fwextra/res -F $T/fw/android-extra.apk
fi
PKGS=(); RARGS=()
for d in $T/aars/*/; do
  n=$(basename "$d")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  PKGS+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ $T/aapt2/$n.zip -nt "$d/res" ] || aapt2 compile --dir "${d}res" -o $T/aapt2/$n.zip
    RARGS+=(-R $T/aapt2/$n.zip)
  fi
done
# the app's own R packages: every package whose R the code names
PKGS+=($(grep -v '^#' build/r-packages.txt))
mkdir -p $O/aapt2; rm -f $O/aapt2/app.zip
aapt2 compile --dir src/main/res -o $O/aapt2/app.zip
EXTRA=$(IFS=:; echo "${PKGS[*]}")
rm -rf $O/generated-sources/r; mkdir -p $O/generated-sources/r
aapt2 link -o $O/resources.ap_ -I $FW -I $T/fw/android-extra.apk \
  --manifest src/main/AndroidManifest.xml $([ -d src/main/assets ] && echo -A src/main/assets) --auto-add-overlay "${RARGS[@]}" -R $O/aapt2/app.zip \
  --java $O/generated-sources/r --extra-packages "$EXTRA" --non-final-ids \
  --min-sdk-version 24 --target-sdk-version 34 --output-text-symbols $O/R.txt
# the numeric ids that the code reads from the com.dalrarix.main holders must come out as pinned
python3 build/check-pinned.py src/main/res/values/public.xml $O/R.txt
mkdir -p $O/test-classes/com/android/tools
cat > $O/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$O/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.dalrarix
android_merged_assets=$B/src/main/assets
PROPS
# the sources that are built: all but those still left out
python3 - "$B" "$O" "${3:-$B/build/left-out.txt}" ${3:+explicit} <<'PY'
import os, shutil, sys
b = sys.argv[1]; src = os.path.join(b, 'src/main/java'); out = os.path.join(sys.argv[2], 'included')
# an explicit list (check.sh) already holds build/left-out-new.txt
lists = ([sys.argv[3]] if len(sys.argv) > 4 else [sys.argv[3], os.path.join(b, 'build/left-out-new.txt')]) + [os.path.join(b, 'build/other-versions.txt')]
left = {l.strip().removeprefix('src/main/java/') for p in lists if os.path.exists(p) for l in open(p)
        if l.strip() and not l.startswith('#')}
shutil.rmtree(out, ignore_errors=True)
for d, _, fs in os.walk(src):
    for f in fs:
        rel = os.path.relpath(os.path.join(d, f), src)
        if f.endswith(('.kt', '.java')) and rel not in left:
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            os.symlink(os.path.join(d, f), os.path.join(out, rel))
PY
