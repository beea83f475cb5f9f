#!/bin/sh
# Builds the pbconfig stand-in (pbconfig.c) as libpbconfig.so into the directory given.
# Usage: build.sh OUTPUT_DIR
set -e
out="$1"
if [ -z "$out" ]; then
    echo "usage: $0 OUTPUT_DIR" >&2
    exit 2
fi
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
fi
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$out/libpbconfig.so" "$here/pbconfig.c"
