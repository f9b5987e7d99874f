#!/usr/bin/env bash
# Starts or stops the XMPP server the app talks to: Debian's prosody with stubs/prosody.cfg.lua
# and its module in stubs/prosody-modules, its data (fresh at each start) and logs in
# $TMPDIR/cfs-prosody (/tmp by default). The backend (stubs/backend) joins it as a component:
# the tests start their own; run one by hand as the README says.
#   bash stubs/servers.sh start|stop
set -eu
top=$(cd "$(dirname "$0")/.." && pwd)
dir="${TMPDIR:-/tmp}/cfs-prosody"
case "${1:-}" in
start)
	for port in 5222 5347; do
		if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
			echo "port $port is taken: is prosody already running? (bash stubs/servers.sh stop)" >&2
			exit 1
		fi
	done
	# A fresh server: no accounts left from earlier runs (the seeded shops' passwords are the seed's).
	rm -rf "$dir/data"
	mkdir -p "$dir/data"
	cd "$dir"
	CFS_PROSODY_MODULES="$top/stubs/prosody-modules" prosody -F --config "$top/stubs/prosody.cfg.lua" > console.out 2>&1 &
	echo $! > prosody.pid.run
	for _ in $(seq 100); do
		if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/5347) 2>/dev/null; then
			echo "prosody started"
			exit 0
		fi
		sleep 0.1
	done
	echo "prosody did not start: see $dir/console.out" >&2
	exit 1
	;;
stop)
	if [ -f "$dir/prosody.pid.run" ]; then
		kill -TERM "$(cat "$dir/prosody.pid.run")" 2>/dev/null || true
		rm -f "$dir/prosody.pid.run"
		echo "prosody stopped"
	fi
	;;
*)
	echo "usage: $0 start|stop" >&2
	exit 2
	;;
esac
