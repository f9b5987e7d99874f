-- Part of the XMPP server stand-in (stubs/prosody.cfg.lua): the app's server keeps a shop's
-- session when the shop's password changes (the app saves the new password and goes on), where
-- prosody would close every other session of the account. Stops the event before mod_c2s (200).
module:hook_global("user-password-changed", function()
	return true;
end, 300);
