#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher, with the config server stand-in
# (stubs/config.json) on 127.0.0.1:8765. "bash start.sh main" starts MainActivity instead.
cd "$(dirname "$0")"
python3 -m http.server 8765 --bind 127.0.0.1 --directory stubs > /dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dlaunch.configUrl=http://127.0.0.1:8765/config.json -Dlaunch.main="$([ "${1:-}" = main ] && echo true || echo false)"
