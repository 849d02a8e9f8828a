-- Chat server for runs and tests of the app: Debian's prosody 0.12, loopback only
-- (127.0.0.1:5222, VirtualHost "chatserver", plain text and PLAIN auth as Smack 4.0.7 needs, no s2s).
-- Started by start.sh, which sets PROSODY_RUN_DIR (data, pid, log and groups file live there).
local run = os.getenv("PROSODY_RUN_DIR") or "/tmp/trisversus-prosody"

run_as_root = true
pidfile = run .. "/prosody.pid"
data_path = run .. "/data"
log = { info = run .. "/prosody.log" }
certificates = run -- none there: no TLS (keeps prosody from looking for ./certs)

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "ping", "groups" } -- no "tls": no STARTTLS offered
modules_disabled = { "s2s", "s2s_auth_certs" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
groups_file = run .. "/groups.txt" -- every player in one group: all see each other's presence

VirtualHost "chatserver"
