#!/bin/sh
# Compiles the whole tree, exclude list ignored, and lists every error still left.
# Kotlin compiles first and stops Maven on its errors; javac then runs over the Java files on its own, where
# errors that only name a Kotlin class of the project are expected until Kotlin compiles.
# With -k, Kotlin files that fail are left out and Kotlin is compiled again (until the rest compiles), so that
# javac sees the Kotlin classes that do compile (BUILD/kotlin-left-out.txt lists the files left out).
# Usage: sh tools/whole-tree.sh [-k] [build dir]   (default target-whole).
# Output: BUILD/kotlin-errors.txt (first Kotlin round), BUILD/javac.log, BUILD/javac-errors.txt
set -u
cd "$(dirname "$0")/.."
K=0
if [ "${1:-}" = "-k" ]; then K=1; shift; fi
B=$(realpath -m "${1:-target-whole}")
mkdir -p "$B"
X="$B/kotlin-left-out.txt"
: > "$X"
kotlin() { # $1: extra Maven arguments
  mvn -B -q -DskipTests -Dwhole=true -DbuildDir="$B" $1 compile > "$B.kotlin.log" 2>&1
  mv "$B.kotlin.log" "$B/kotlin.log"
  grep -E '^\[ERROR\] (e: |file://)' "$B/kotlin.log" | sort -u
}
kotlin "" > "$B/kotlin-errors.txt"
echo "kotlin errors: $(wc -l < "$B/kotlin-errors.txt") (in $B/kotlin-errors.txt)"
if [ $K = 1 ]; then
  errs="$B/kotlin-errors.txt"
  while [ -s "$errs" ]; do
    sed -E 's|.*/src-main/([^:]+\.kt):.*|\1|' "$errs" | grep '\.kt$' | sort -u >> "$X"
    kotlin "-Dwhole.excludes=$X" > "$B/kotlin-errors-round.txt"
    errs="$B/kotlin-errors-round.txt"
    if ! grep -q '\.kt:' "$errs" && [ -s "$errs" ]; then break; fi
  done
  echo "kotlin files left out: $(wc -l < "$X") (in $X)"
fi
mvn -B -q -DbuildDir="$B" dependency:build-classpath -Dmdep.outputFile="$B/cp.txt" > /dev/null
find "$B/src-main" stubs "$B/generated-sources/r" -name '*.java' > "$B/java-files.txt"
javac -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -d "$B/javac-out" \
  -cp "$B/classes:$(cat "$B/cp.txt")" @"$B/java-files.txt" > "$B/javac.log" 2>&1
grep -E '\.java:[0-9]+: error' "$B/javac.log" > "$B/javac-errors.txt"
echo "javac errors: $(wc -l < "$B/javac-errors.txt") (in $B/javac.log)"
