#!/usr/bin/env bash
# Helper for development: compiles the given java files (plus what they need from the source folders)
# into a private folder, without touching target/classes. Usage: build/javac-check.sh OUTDIR FILE...
set -u
cd "$(dirname "$0")/.."
out="$1"; shift
mkdir -p "$out"
javac -nowarn -encoding UTF-8 -proc:none -d "$out" -cp "$(cat target/cp.txt)" \
  -sourcepath src/main/java:stubs/java:target/generated-sources/r -implicit:none "$@" 2>&1 | grep -v '^Note:'
