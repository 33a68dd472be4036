#!/usr/bin/env bash
# Starts the stand-in for the practice's web servers (PracticeServers.java) on 127.0.0.1:80 and :443.
#   bash stubs/serve.sh            leaves them running and prints their PID
#   bash stubs/serve.sh CMD ARGS   runs CMD while they are up, stops them, exits with CMD's status
set -u
here=$(cd "$(dirname "$0")" && pwd)
hosts='127.0.0.1 taxdata.example www.studio.example'
grep -qxF "$hosts" /etc/hosts || echo "$hosts" >> /etc/hosts
log=${TMPDIR:-/tmp}/practice-servers.log
java "$here/PracticeServers.java" "$here/data" > "$log" 2>&1 &
pid=$!
up=
for i in $(seq 1 120); do
	if (echo > /dev/tcp/127.0.0.1/80) 2>/dev/null && (echo > /dev/tcp/127.0.0.1/443) 2>/dev/null; then up=1; break; fi
	kill -0 $pid 2>/dev/null || break
	sleep 0.5
done
if [ -z "$up" ]; then
	echo "stand-in servers did not start; see $log" >&2
	cat "$log" >&2
	kill $pid 2>/dev/null
	exit 1
fi
if [ $# -eq 0 ]; then
	echo "stand-in servers running, PID $pid, log $log"
	exit 0
fi
"$@"
rc=$?
kill $pid
wait $pid 2>/dev/null
exit $rc
