/*
 * Mutable pair of a local address and port, passed to SocketFactoryUtil.createSocket to open a UDP
 * socket bound there.
 */
package com.belmevia.sdk.lib.c2callclient.util;

import java.net.InetAddress;

public class InetAddressAndPort {
    public InetAddress address;
    public int port;
    
    public InetAddressAndPort(InetAddress address, int port)
    {
        this.address = address;
        this.port = port;
    }

    @Override
    public String toString() {
        return "InetAddressAndPort{" +
                "address=" + address +
                ", port=" + port +
                '}';
    }
}
