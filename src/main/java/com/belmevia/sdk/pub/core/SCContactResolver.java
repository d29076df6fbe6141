/*
 * Resolves display names through the connection manager's providers, falling back to the id when
 * asked.
 */
package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.util.extra.StringUtil;

public class SCContactResolver implements IContactResolver {

	@Override
	public String getDisplayNameByUserid(String userid, boolean useIdIfUnknown) {
		ConnectionManager cm = ConnectionManager.instance();
		String name = cm == null || cm.getProviders() == null ? null : cm.getProviders().resolveDisplayName(userid);
		// An empty or missing name falls back to the id only when useIdIfUnknown is set; e.g. an
		// unknown "u1" gives "u1", or null without the flag.
		return StringUtil.isEmpty(name) && useIdIfUnknown ? userid : name;
	}
}
