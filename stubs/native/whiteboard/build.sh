#!/usr/bin/env bash
# Builds the whiteboard room's native stand-in (stubs/native/whiteboard) with gcc and the running
# JDK's JNI headers, for this machine: stubs/native/whiteboard/build.sh <outdir>.
# Makes <outdir>/libwhiteboard-video.so; put <outdir> on java.library.path.
set -euo pipefail
out=${1:?usage: build.sh <outdir>}
src=$(cd "$(dirname "$0")" && pwd)
if [ -z "${JAVA_HOME:-}" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
inc="-I$JAVA_HOME/include -I$JAVA_HOME/include/linux"
mkdir -p "$out"
"${CC:-gcc}" -O2 -Wall -shared -fPIC $inc -o "$out/libwhiteboard-video.so" "$src/whiteboard_video.c" -lpthread
echo "whiteboard native stand-in built in $out"
