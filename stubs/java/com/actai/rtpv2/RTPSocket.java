/*
 * Stand-in for the SIP stack's RTP socket factory (not served): a UDP socket, from a
 * DatagramChannel when so set.
 */
package com.actai.rtpv2;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;

public class RTPSocket {
	private static volatile boolean useDatagramChannel;

	public static void setUseDatagramChannel(boolean use) {
		useDatagramChannel = use;
	}

	static DatagramSocket open(String host, int port) throws IOException {
		DatagramSocket socket = useDatagramChannel ? DatagramChannel.open().socket() : new DatagramSocket(null);
		try {
			socket.bind(new InetSocketAddress(host, port));
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		return socket;
	}
}
