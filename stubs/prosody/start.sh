#!/usr/bin/env bash
# Starts the chat server for runs and tests (Debian's prosody, see prosody.cfg.lua) on 127.0.0.1:5222
# with fresh data, the given players registered on "chatserver" and all in one shared roster group.
# A prosody started earlier by this script is restarted. Stop: kill "$(cat /tmp/trisversus-prosody/prosody.pid)"
# Usage: bash stubs/prosody/start.sh NAME:PASSWORD [NAME:PASSWORD ...]   (needs: apt-get install -y prosody)
set -euo pipefail
[ $# -ge 1 ] || { echo "usage: $0 NAME:PASSWORD [NAME:PASSWORD ...]" >&2; exit 2; }
command -v prosody >/dev/null || { echo "prosody is not installed (apt-get install -y prosody)" >&2; exit 1; }
export PROSODY_RUN_DIR="${PROSODY_RUN_DIR:-/tmp/trisversus-prosody}"
CFG="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
up() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }

pid=$(cat "$PROSODY_RUN_DIR/prosody.pid" 2>/dev/null || true)
if [ -n "$pid" ] && grep -q prosody "/proc/$pid/cmdline" 2>/dev/null; then
  kill "$pid"   # and wait for it to exit: on its way out it deletes the pidfile
  for _ in $(seq 100); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
fi
if up; then echo "127.0.0.1:5222 is taken by a server this script did not start" >&2; exit 1; fi

rm -rf "$PROSODY_RUN_DIR" && mkdir -p "$PROSODY_RUN_DIR/data"
{ echo "[Players]"; for p in "$@"; do echo "${p%%:*}@chatserver"; done; } > "$PROSODY_RUN_DIR/groups.txt"
for p in "$@"; do prosodyctl --config "$CFG" register "${p%%:*}" chatserver "${p#*:}"; done

prosody --config "$CFG" -F </dev/null >"$PROSODY_RUN_DIR/console.log" 2>&1 &
for _ in $(seq 300); do up && break; sleep 0.1; done
up || { echo "prosody did not come up on 127.0.0.1:5222 in 30 s; see $PROSODY_RUN_DIR/" >&2; exit 1; }
echo "prosody up on 127.0.0.1:5222 (pid $(cat "$PROSODY_RUN_DIR/prosody.pid" 2>/dev/null || echo $!)), players: ${*%%:*}"
