/*
 * Stand-in for the SIP stack's address manager (not served): it holds the local address, the port
 * mapper's, and the SIP and RTP ports that its subclass finds in run().
 */
package com.actai.sip;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class SipAddressManager {
	protected String localAddress;
	protected InetAddress inetHostAddress;
	protected InetAddress portmapia;
	protected int portmapPort;
	protected int localSipPort = -1;
	protected int externalSipPort = -1;
	protected int localRtpPort = -1;
	protected int externalRtpPort = -1;
	protected String externalHostAddress;
	protected boolean symetricNat;

	public SipAddressManager(SipHandler sipHandler, String host, String portmapHost, int portmapPort) {
		this.localAddress = host;
		this.portmapPort = portmapPort;
		try {
			inetHostAddress = InetAddress.getByName(host);
			portmapia = portmapHost == null ? null : InetAddress.getByName(portmapHost);
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException(e);
		}
	}

	protected abstract void onInit();

	protected abstract void findSipPort();

	protected abstract void findRtpPort();

	public void run() {
		onInit();
		findSipPort();
		findRtpPort();
	}

	public String getHostAddress() {
		return inetHostAddress.getHostAddress();
	}

	/**
	 * The address peers reach: the one the port mapper saw, or else the local one.
	 */
	public String getExternalHostAddress() {
		return externalHostAddress != null ? externalHostAddress : getHostAddress();
	}

	public int getLocalSipPort() {
		return localSipPort;
	}

	public int getExternalSipPort() {
		return externalSipPort > 0 ? externalSipPort : localSipPort;
	}

	public int getLocalRtpPort() {
		return localRtpPort;
	}

	public int getExternalRtpPort() {
		return externalRtpPort;
	}

	/**
	 * The external port mapped to a local one: the probed RTP port's mapping, or the port itself.
	 */
	public int natCheck(int localPort) {
		return localPort == localRtpPort && externalRtpPort > 0 ? externalRtpPort : localPort;
	}

	/**
	 * Sends the probe up to tries times, waiting timeoutMs for a reply from its target each time;
	 * returns the reply, or null.
	 */
	protected static DatagramPacket sendProbingPackets(DatagramSocket socket, DatagramPacket probe, int tries, int timeoutMs)
			throws IOException {
		socket.setSoTimeout(timeoutMs);
		DatagramPacket reply = new DatagramPacket(new byte[64], 64);
		for (int i = 0; i < tries; ++i) {
			socket.send(probe);
			try {
				socket.receive(reply);
				if (reply.getSocketAddress().equals(new InetSocketAddress(probe.getAddress(), probe.getPort())))
					return reply;
			} catch (SocketTimeoutException e) {
				// next try
			}
		}
		return null;
	}
}
