/*
 * Creates UDP sockets bound to a given address and port, with address reuse turned on only when
 * the socket is the default one.
 */
package com.belmevia.sdk.lib.c2callclient.util;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class SocketFactoryUtil {

    static public DatagramSocket createSocket(InetAddressAndPort inetAddressAndPort, boolean isDefaultSocket) throws SocketException
    {
        return createSocketAt(inetAddressAndPort.address, inetAddressAndPort.port, isDefaultSocket);
    }

    public static DatagramSocket createSocketAt(InetAddress address, int port, boolean isDefaultSocket) throws SocketException {
        DatagramSocket sock;
            // Created unbound so that the reuse flag is applied before bind. A bind failure
            // reaches the caller as a SocketException.
            sock = new DatagramSocket(null);
            sock.setReuseAddress(isDefaultSocket);
            sock.bind(new InetSocketAddress(address, port));
        return sock;
    }

}
