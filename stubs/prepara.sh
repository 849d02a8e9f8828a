#!/usr/bin/env bash
# Installs what this machine lacks for the build and the tests (Debian's aapt and framework
# resources, prosody, unzip), then starts the chat server with the players the tests use.
set -e
mancano=""
for p in aapt android-framework-res prosody unzip; do
	dpkg -s "$p" >/dev/null 2>&1 || mancano="$mancano $p"
done
if [ -n "$mancano" ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $mancano
fi
bash "$(dirname "$0")/prosody/start.sh" anna:anna bruno:bruno
