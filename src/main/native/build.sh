#!/bin/sh
# Builds libSwissephJNI.so for this machine into the directory given as argument.
# Needs gcc, a JDK and Debian's libswe-dev.
set -e
OUT=${1:?usage: build.sh OUTDIR}
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall \
    -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    "$(dirname "$0")/swissephjni.c" -o "$OUT/libSwissephJNI.so" -lswe -lm
