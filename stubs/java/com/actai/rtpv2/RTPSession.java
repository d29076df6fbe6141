/*
 * Stand-in for the SIP stack's RTP session (not served): plain RTP (RFC 3550) over UDP. It sends
 * with its payload type to the peer the SDP names, and hands each received packet's payload to its
 * listeners. No RTCP, no video.
 */
package com.actai.rtpv2;

import com.actai.logger.SipLogger;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sdp.MediaDescription;
import javax.sdp.SessionDescription;

public class RTPSession {
	private static final int SAMPLES_PER_PACKET = 160;
	private final DatagramSocket socket;
	private final List<RTPSessionListener> listeners = new CopyOnWriteArrayList<RTPSessionListener>();
	private final int ssrc;
	private volatile InetSocketAddress peer;
	private volatile int payloadType;
	private int sequence;
	private int timestamp;
	private Thread receiver;

	public RTPSession(String host, int port) throws BindException {
		try {
			socket = RTPSocket.open(host, port);
		} catch (BindException e) {
			throw e;
		} catch (IOException e) {
			throw (BindException) new BindException(e.getMessage()).initCause(e);
		}
		Random random = new Random();
		ssrc = random.nextInt();
		sequence = random.nextInt(0x10000);
		timestamp = random.nextInt();
	}

	public int getPayloadType() {
		return payloadType;
	}

	public void setPayloadType(int payloadType) {
		this.payloadType = payloadType;
	}

	public void addSessionListener(RTPSessionListener listener) {
		listeners.add(listener);
	}

	/**
	 * The peer is the first audio media line's port at its connection address, or else the
	 * session's.
	 */
	public void setSdp(SessionDescription sd) {
		try {
			Vector<?> media = sd.getMediaDescriptions(false);
			for (Object o : media) {
				MediaDescription md = (MediaDescription) o;
				if (!"audio".equals(md.getMedia().getMediaType()))
					continue;
				String address = md.getConnection() != null ? md.getConnection().getAddress()
						: sd.getConnection().getAddress();
				peer = new InetSocketAddress(address, md.getMedia().getMediaPort());
				return;
			}
		} catch (Exception e) {
			SipLogger.error("RTPSession.setSdp", e);
		}
	}

	public void sendRTPPacket(byte[] data, int length) {
		sendRTPPacket(data, length, payloadType);
	}

	/**
	 * Packets of the session's payload type advance the timestamp by one 20 ms frame; others, such
	 * as telephone events, keep it.
	 */
	public synchronized void sendRTPPacket(byte[] data, int length, int type) {
		InetSocketAddress to = peer;
		if (to == null || length < 0)
			return;
		byte[] packet = new byte[12 + length];
		packet[0] = (byte) 0x80;
		packet[1] = (byte) (type & 0x7f);
		packet[2] = (byte) (sequence >>> 8);
		packet[3] = (byte) sequence++;
		putInt(packet, 4, timestamp);
		putInt(packet, 8, ssrc);
		System.arraycopy(data, 0, packet, 12, length);
		if (type == payloadType)
			timestamp += SAMPLES_PER_PACKET;
		try {
			socket.send(new DatagramPacket(packet, packet.length, to));
		} catch (IOException e) {
			SipLogger.d("RTPSession.sendRTPPacket() - %s", e);
		}
	}

	public synchronized void startSession() {
		if (receiver != null)
			return;
		receiver = new Thread(this::receive, "RTPReceiver");
		receiver.start();
	}

	public void stopSession() {
		socket.close();
	}

	public void startVideo() {
		SipLogger.debug("RTPSession.startVideo() - no video on the Java RTP path");
	}

	public void startGroupVideo() {
		SipLogger.debug("RTPSession.startGroupVideo() - no video on the Java RTP path");
	}

	private void receive() {
		byte[] buffer = new byte[2048];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		while (!socket.isClosed()) {
			try {
				packet.setLength(buffer.length);
				socket.receive(packet);
			} catch (IOException e) {
				break;
			}
			int length = packet.getLength();
			if (length < 12 || (buffer[0] & 0xc0) != 0x80)
				continue;
			int offset = 12 + 4 * (buffer[0] & 0x0f);
			if ((buffer[0] & 0x10) != 0 && offset + 4 <= length)
				offset += 4 + 4 * (((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff));
			if ((buffer[0] & 0x20) != 0)
				length -= buffer[length - 1] & 0xff;
			if (offset > length)
				continue;
			// symmetric RTP: with no peer from the SDP, answer where the media comes from
			if (peer == null)
				peer = (InetSocketAddress) packet.getSocketAddress();
			byte[] payload = new byte[length - offset];
			System.arraycopy(buffer, offset, payload, 0, payload.length);
			for (RTPSessionListener listener : listeners)
				listener.receivedRTPPacket(this, buffer[1] & 0x7f, payload);
		}
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}
}
