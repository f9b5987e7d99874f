-- Prosody (Debian's package) as the XMPP server the app talks to; stubs/servers.sh starts it.
-- Paths are relative to the folder prosody is started in (servers.sh uses $TMPDIR/cfs-prosody).
run_as_root = true
daemonize = false
pidfile = "prosody.pid"
data_path = "data"
log = { info = "prosody.log"; error = "prosody.err" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
component_interfaces = { "127.0.0.1" }
component_ports = { 5347 }
-- servers.sh names the folder of the stand-in's own module (keep_sessions) in CFS_PROSODY_MODULES.
plugin_paths = { ENV_CFS_PROSODY_MODULES }
modules_enabled = { "roster"; "saslauth"; "register"; "disco"; "ping"; "posix"; "keep_sessions" }
modules_disabled = { "s2s"; "s2s_auth_certs" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
allow_registration = true

-- The host the app's TagUtil.SERVER_IP names; stubs/hosts points it at this machine.
VirtualHost "shop.example"

-- The backend (stubs/backend) joins as this component.
Component "coffee.logic.coffeeapp"
	component_secret = "coffeeapp-secret"
