#!/usr/bin/env bash
# ./run.sh test   installs what the build needs from Debian (once), builds the app and runs its tests
# ./run.sh start  the same install and build, then starts the template server and the app (see README)
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v ffmpeg >/dev/null \
    || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res ffmpeg >/dev/null
fi
case "${1:-test}" in
  test) mvn -B clean test ;;
  start) mvn -q -B clean test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false -DredirectTestOutput=false ;;
  *) echo "usage: ./run.sh test|start" >&2; exit 2 ;;
esac
