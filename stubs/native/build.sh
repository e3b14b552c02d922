#!/usr/bin/env bash
# Builds the native stand-ins of stubs/native (the project's own missing native libraries) with
# gcc and the running JDK's JNI headers, for this machine: stubs/native/build.sh <outdir>.
# Makes <outdir>/libffmpeg_aveditor_util.so, libapm-video-frame-handle-tool.so and
# libapm-video-preprocessing-plugin.so; put <outdir> on java.library.path.
set -euo pipefail
out=${1:?usage: build.sh <outdir>}
src=$(cd "$(dirname "$0")" && pwd)
if [ -z "${JAVA_HOME:-}" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
inc="-I$JAVA_HOME/include -I$JAVA_HOME/include/linux"
cc=${CC:-gcc}
mkdir -p "$out"
build() {
    "$cc" -O2 -Wall -shared -fPIC $inc -o "$out/$2" "$src/$1" -lpthread
}
build ffmpeg_aveditor_util.c libffmpeg_aveditor_util.so
build apm_video_frame_handle_tool.c libapm-video-frame-handle-tool.so
build apm_video_preprocessing_plugin.c libapm-video-preprocessing-plugin.so
echo "native stand-ins built in $out"
