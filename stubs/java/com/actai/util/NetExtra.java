/*
 * Stand-in for the SIP stack's network helper (not served).
 */
package com.actai.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetExtra {

	/**
	 * The first IPv4 address of an interface that is up and not loopback, or null.
	 */
	public static InetAddress getActiveAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback())
					continue;
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address)
						return address;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
