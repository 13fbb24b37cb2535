#!/usr/bin/env bash
# Stand-in build for the vendor native libraries (see jastub.c): compiles the JNI stand-in with
# the machine's gcc into <out>/libJAVideo.so and the other loaded library names as empty objects.
# Usage: build.sh <java.home> <out dir>
set -euo pipefail
jhome=$1
out=$2
dir=$(cd "$(dirname "$0")" && pwd)
inc="$jhome/include"
[ -d "$inc" ] || inc="$jhome/../include"
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$inc" -I"$inc/linux" -o "$out/libJAVideo.so" "$dir/jastub.c" -lpthread
for lib in avutil swresample swscale avcodec avformat IOTCAPIs RDTAPIs jnnat kdp; do
    gcc -shared -fPIC -o "$out/lib$lib.so" "$dir/empty.c"
done
