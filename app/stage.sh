#!/bin/bash
# Until the whole tree compiles: links the listed folders of src/main/java into one source root
# (target/staged), keeping their package paths, so that Kotlin and javac both compile that list.
# Arguments: <src/main/java> <staged root> <folder>...
set -e
src="$1"; staged="$2"; shift 2
rm -rf "$staged"
for d in "$@"; do
  mkdir -p "$staged/$(dirname "$d")"
  ln -s "$src/$d" "$staged/$d"
done
