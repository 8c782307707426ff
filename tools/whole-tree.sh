#!/bin/sh
# Compiles the whole tree, exclude list ignored, and lists every error still left.
# Kotlin compiles first and stops Maven on its errors; javac then runs over the Java files on its own, where
# errors that only name a Kotlin class of the project are expected until Kotlin compiles.
# Usage: sh tools/whole-tree.sh [build dir]   (default target-whole). Output: BUILD/kotlin.log, BUILD/javac.log
set -u
cd "$(dirname "$0")/.."
B=$(realpath -m "${1:-target-whole}")
mvn -B -q -DskipTests -Dwhole=true -DbuildDir="$B" compile > "$B.kotlin.log" 2>&1
mkdir -p "$B"; mv "$B.kotlin.log" "$B/kotlin.log"
grep -E '^\[ERROR\] e: ' "$B/kotlin.log" > "$B/kotlin-errors.txt"
echo "kotlin errors: $(wc -l < "$B/kotlin-errors.txt") (in $B/kotlin-errors.txt)"
mvn -B -q -DbuildDir="$B" dependency:build-classpath -Dmdep.outputFile="$B/cp.txt" > /dev/null
find "$B/src-main" stubs "$B/generated-sources/r" -name '*.java' > "$B/java-files.txt"
javac -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -d "$B/javac-out" \
  -cp "$B/classes:$(cat "$B/cp.txt")" @"$B/java-files.txt" > "$B/javac.log" 2>&1
grep -E '\.java:[0-9]+: error' "$B/javac.log" > "$B/javac-errors.txt"
echo "javac errors: $(wc -l < "$B/javac-errors.txt") (in $B/javac.log)"
