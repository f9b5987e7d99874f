#!/usr/bin/env bash
# Starts the program: prosody (stubs/servers.sh), then the app under Robolectric with a freshly
# seeded backend (stubs/run/java/stubs/run/ProgramStart.java), which prints each screen and takes
# the user's steps: typed at the terminal, or given as arguments, e.g.
#   bash stubs/start.sh "type et_username shop1; type et_password 123456; click btn_login"
set -eu
cd "$(dirname "$0")/.."
started=""
if ! (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
	bash stubs/servers.sh start
	started=yes
fi
trap '[ -z "$started" ] || bash stubs/servers.sh stop' EXIT
steps=()
[ $# -eq 0 ] || steps=("-Dsteps=$*")
mvn -q -B test -Dtest=ProgramStart -Dsurefire.failIfNoSpecifiedTests=false -DredirectTestOutputToFile=false \
	"${steps[@]}" 2>&1 | grep --line-buffered -v -e 'libpng warning' -e '^Error! A startup class' -e 'Matching wrappers' -e '^\[Robolectric\] WARN' \
	| sed -u 's/\x1b\[[0-9;]*m//g'
