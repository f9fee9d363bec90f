#!/bin/bash
# Tries a compile without mvn and without touching target/: links the resources and lays the sources
# into /tmp/check-<tag> (every file but those in build/left-out.txt, plus the left-out files named here),
# then runs kotlinc and javac from the Maven cache over them with stubs/sdk. Prints the errors; exit 1 on any.
# Needs one `mvn -B generate-sources` done before (the AARs unpacked); writes target/cp.txt when it is missing.
# usage: build/check.sh <tag> [left-out paths to include, e.g. src/main/java/com/dalrarix/X.kt ...]
set -uo pipefail
B=$(cd "$(dirname "$0")/.." && pwd); cd "$B"
tag=$1; shift; O=/tmp/check-$tag; mkdir -p $O
cat build/left-out.txt build/left-out-new.txt 2>/dev/null | grep -v -x -F -f <(printf '%s\n' "$@" | sed 's|^\./||') > $O/left-out.txt || true
bash build/android-prep.sh "$B" "$O" "$O/left-out.txt" > $O/prep.log 2>&1 || { tail -30 $O/prep.log; exit 1; }
M=~/.m2/repository/org/jetbrains
KC=$M/kotlin/kotlin-compiler/2.1.21/kotlin-compiler-2.1.21.jar
for a in kotlin-stdlib kotlin-script-runtime kotlin-reflect; do KC=$KC:$(ls $M/kotlin/$a/*/$a-*.jar | grep -E '2\.1\.21|1\.6\.10' | grep -v sources | head -1); done
KC=$KC:$(ls $M/kotlinx/kotlinx-coroutines-core-jvm/1.8.*/kotlinx-coroutines-core-jvm-1.8.*.jar | head -1):$(ls ~/.m2/repository/org/jetbrains/annotations/13.0/annotations-13.0.jar):$(ls ~/.m2/repository/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar)
[ -f target/cp.txt ] || mvn -B -q -o dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP=$B/target/aar-classes:$(cat target/cp.txt)
rm -rf $O/classes; mkdir -p $O/classes
# at most CHECK_SLOTS compiles at once (each takes up to 6 GB)
exec 9>/dev/null; while :; do for s in $(seq 1 ${CHECK_SLOTS:-3}); do exec 9>/tmp/check-slot-$s; flock -n 9 && break 2; done; sleep 5; done
java -Xmx6g -Xss8m -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -jvm-target 17 -no-stdlib -no-reflect \
  -Xplugin=$M/kotlin/kotlin-parcelize-compiler/2.1.21/kotlin-parcelize-compiler-2.1.21.jar \
  -cp "$CP" -d $O/classes $O/included stubs/sdk $O/generated-sources/r > $O/kotlinc.log 2>&1
krc=$?
grep -E ': error: |^exception|^error:' $O/kotlinc.log | sed "s|$O/included/|src/main/java/|" | sed "s|file://||"
[ $krc = 0 ] || exit 1
find -L $O/included stubs/sdk $O/generated-sources/r -name '*.java' > $O/java-files.txt
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -d $O/classes -cp "$O/classes:$CP" @$O/java-files.txt > $O/javac.log 2>&1 \
  || { grep -E 'error:' $O/javac.log | sed "s|$O/included/|src/main/java/|"; exit 1; }
echo "check $tag: compiles"
