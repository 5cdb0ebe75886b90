#!/usr/bin/env bash
# The build's source tree: target/src-main holds links to every .java/.kt file under src/main/java and
# stubs/, less the files the pom lists as not yet compiling (paths relative to src/main/java or stubs/).
#   sources.sh <basedir> <build dir> [excluded path ...]
set -euo pipefail
BASEDIR=$1; BUILD=$2; shift 2
OUT=$BUILD/src-main
rm -rf "$OUT"; mkdir -p "$OUT"
declare -A skip
for e in "$@"; do skip[$e]=1; done
for root in "$BASEDIR/src/main/java" "$BASEDIR/stubs"; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') | while read -r f; do
    [ -n "${skip[$f]:-}" ] && continue
    mkdir -p "$OUT/$(dirname "$f")"
    ln -sf "$root/$f" "$OUT/$f"
  done
done
