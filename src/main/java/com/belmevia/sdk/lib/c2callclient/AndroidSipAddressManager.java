/*
 * Chooses the local UDP ports for SIP and RTP and learns from a port-map server how each is seen
 * externally. findOpenPort reserves one free local port in each of up to 24 ranges and runs a
 * CheckSipPortTask per port on a thread pool; each task sends its local address and port to the
 * server and reads the reply as an IPv4 address and port. The first task to succeed sets the local
 * and external port, the external host and the symmetric flag; if none does, a free local port in
 * 5000–6000 is used with no external port. findRtpPort excludes the SIP port, so it relies on
 * findSipPort having run first.
 */
package com.belmevia.sdk.lib.c2callclient;

import com.actai.logger.SipLogger;
import com.actai.sip.SipAddressManager;
import com.actai.sip.SipHandler;
import com.belmevia.sdk.lib.c2callclient.util.AvailablePortFinder;
import com.belmevia.sdk.lib.c2callclient.util.InetAddressAndPort;
import com.belmevia.sdk.lib.c2callclient.util.SocketFactoryUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidSipAddressManager extends SipAddressManager {

    public AndroidSipAddressManager(SipHandler app, String hostAddress, String portMapAddress, int portMapPort) {

        super(app, hostAddress, portMapAddress, portMapPort);

        SipLogger.d("AndroidSipAddressManager.<init> - localAddress: %s, remoteAddress: %s, portmapPort: %d", hostAddress, portMapAddress, portMapPort);
    }

    @Override
    protected void onInit() {
        // Clears the process-wide AvailablePortFinder singleton on each init, before the port
        // searches below use it.
        AvailablePortFinder finder = AvailablePortFinder.getInstance();
        finder.clear();

    }

    @Override
    protected void findSipPort() {
        SipLogger.d("AndroidSipAddressManager.findSipPort()");

        // Both start at -1 so a failed search leaves them marked unset; the fallback sets only
        // localSipPort, so externalSipPort stays -1, and if the fallback throws, localSipPort
        // stays -1 too.
        this.localSipPort = -1;
        this.externalSipPort = -1;

        CheckSipPortTask result = findOpenPort(null);

        SipLogger.d("AndroidSipAddressManager.findSipPort() - result: %s", result);

        // A returned task has finished probe, which sets reportedAddress; the null checks cover
        // findOpenPort returning null.
        if(result != null && result.getReportedAddress() != null) {
            this.localSipPort = result.getLocalAddress().port;
            this.externalSipPort = result.getReportedAddress().port;
            this.externalHostAddress = result.getReportedAddress().address.getHostAddress();
            // True when the reported port equals the local one, e.g. probing from 3100 and being
            // reported as 3100; a reported 41234 would make it false.
            this.symetricNat = result.getLocalAddress().port == result.getReportedAddress().port;


            SipLogger.d("AndroidSipAddressManager.findSipPort() - Symmetric NAT: %b", symetricNat);
        } else {
            try {
                SipLogger.d("AndroidSipAddressManager.findSipPort()... - no port found -> fallback to default");
                // Fallback: any free port from 5000 to 6000 on the host address, chosen without
                // probing, so the external host is left as it was.
                this.localSipPort = AvailablePortFinder.getInstance().findAvailablePort(this.inetHostAddress, 5000, 6000);
                SipLogger.d("AndroidSipAddressManager.findRtpPort()... - no port found -> fallback to default... port: %d", this.localRtpPort);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void findRtpPort() {

        SipLogger.d("AndroidSipAddressManager.findRtpPort()");

        Set<Integer> excludes = new HashSet<Integer>();
        // The SIP port is excluded so RTP cannot be given the same local port, in both the probe
        // search and the fallback.
        excludes.add(this.localSipPort);

        this.localRtpPort = -1;
        this.externalRtpPort = -1;

        CheckSipPortTask result = findOpenPort(excludes);

        SipLogger.d("AndroidSipAddressManager.findRtpPort() - result: %s", result);
        if(result != null && result.getReportedAddress() != null) {
            this.localRtpPort = result.getLocalAddress().port;
            this.externalRtpPort = result.getReportedAddress().port;
            this.externalHostAddress = result.getReportedAddress().address.getHostAddress();
            // externalHostAddress and symetricNat are shared with findSipPort, so the RTP result
            // overwrites the values the SIP search stored.
            this.symetricNat = result.getLocalAddress().port == result.getReportedAddress().port;

            SipLogger.d("AndroidSipAddressManager.findRtpPort() - Symmetric NAT: %b", symetricNat);
            SipLogger.d("AndroidSipAddressManager.findRtpPort() - external Address: %s:%d", this.externalHostAddress, this.externalRtpPort);
        } else {

            try {
                SipLogger.d("AndroidSipAddressManager.findRtpPort()... - no port found -> fallback to default...");
                this.localRtpPort = AvailablePortFinder.getInstance().findAvailablePortExcluding(this.inetHostAddress, 5000, 6000, excludes);
                SipLogger.d("AndroidSipAddressManager.findRtpPort()... - no port found -> fallback to default... port: %d", this.localRtpPort);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first successfully probed task, or null when no port was reserved, every probe
     * failed or the wait was interrupted.
     */
    public CheckSipPortTask findOpenPort(Set<Integer> excludes) {

        final int TASK_COUNT = 24;
        Collection tasks = new HashSet<CheckSipPortTask>();

        SipLogger.d("AndroidSipAddressManager.findOpenPort() - taskCount: %d", TASK_COUNT);

        for (int i = 0; i < TASK_COUNT; ++i) {
            // Ranges are 2000 ports wide starting at 1100: i=0 gives 1100 to 3100, and i=23 gives
            // 47100 to 49100.
            int startPort = i * 2000 + 1100;
            int endPort = startPort + 2000;
            int localPort = -1;

            try {
                localPort = AvailablePortFinder.getInstance()
                        .findAvailablePortExcluding(this.inetHostAddress, startPort, endPort, excludes);

            } catch (Exception e) {
                SipLogger.d("* * * AndroidSipAddressManager.findOpenPort() - no available port found in the range: %d ... %d", startPort, endPort);
            }

            // A range with no free port is skipped, so fewer than 24 tasks may run.
            if (localPort < 0)
                continue;

            // Every task targets the same port-map address; if that address has a negative port or
            // a null address, the task constructor throws IllegalArgumentException, which
            // propagates out of findOpenPort.
            tasks.add(new CheckSipPortTask(new InetAddressAndPort(this.inetHostAddress, localPort),
                    new InetAddressAndPort(this.portmapia, this.portmapPort)));
        }

        CheckSipPortTask result = null;
        // One thread per possible task lets all probes run at once; invokeAny returns the first
        // task that completes without throwing and cancels the rest.
        ExecutorService executor = Executors.newFixedThreadPool(TASK_COUNT);
        try {
            result = (CheckSipPortTask)executor.invokeAny(tasks);
            SipLogger.d("AndroidSipAddressManager.findOpenPort() - result: %s", result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            executor.shutdown();
        }
        return result;
    }


    protected static DatagramPacket buildProbePacket(InetAddressAndPort source, InetAddressAndPort target) throws IOException {
        final ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
        final DataOutputStream dataStream = new DataOutputStream(bufferStream);
        dataStream.write(source.address.getAddress());
        dataStream.writeInt(source.port);
        dataStream.flush();

        DatagramPacket datagram = new DatagramPacket(bufferStream.toByteArray(), bufferStream.size(), target.address, target.port);
        datagram.setAddress(target.address);
        datagram.setPort(target.port);
        return datagram;
    }

    /**
     * Reads the reply in the probe's layout, 4 address bytes then a big-endian int port, so only
     * an IPv4 reply maps correctly; a null packet gives null.
     */
    protected static InetAddressAndPort parseProbeResponse(DatagramPacket response) throws IOException {
        if (response == null)
            return null;
        final ByteArrayInputStream responseByteStream = new ByteArrayInputStream(response.getData());
        final DataInputStream responseDataStream = new DataInputStream(responseByteStream);
        final byte[] hostaddr = new byte[4];
        responseDataStream.read(hostaddr);
        final int port = responseDataStream.readInt();
        final InetAddress address = InetAddress.getByAddress(hostaddr);
        return new InetAddressAndPort(address, port);
    }


    @Override
    public String toString() {
        return "AndroidSipAddressManager{" +
                "_localHostAddress=" + this.localAddress +
                ", _portMapAddress=" + this.portmapPort +
                ", _externalHostAddress=" + this.externalHostAddress +
                '}';
    }

    /**
     * A single probe attempt that returns itself as its result, so the winning task carries both
     * the local address it used and the address the server reported.
     */
    private static class CheckSipPortTask implements Callable {

        private InetAddressAndPort localAddress;
        private InetAddressAndPort portMapAddress;
        private InetAddressAndPort reportedAddress;

        @Override
        public Object call() throws Exception {

            return probe();
        }


        private CheckSipPortTask(InetAddressAndPort localAddress, InetAddressAndPort portMapAddress) {
            validateAddress(portMapAddress);
            this.localAddress = localAddress;
            this.portMapAddress = portMapAddress;
        }

        public InetAddressAndPort getLocalAddress() {
            return localAddress;
        }
        public InetAddressAndPort getReportedAddress() {
            return reportedAddress;
        }
        public CheckSipPortTask probe() throws Exception {

            DatagramSocket socket = null;
            try {

                socket = SocketFactoryUtil.createSocket(localAddress, true);
                DatagramPacket response = sendProbingPackets(socket, buildProbePacket(localAddress, portMapAddress), 4, 4000);
                // A null response becomes an IOException, so invokeAny counts this task as failed.
                if (response == null) {
                    throw new IOException("Sending probing packet failed - this: " + this);
                }
                this.reportedAddress = parseProbeResponse(response);

            } catch (Exception e) {

                SipLogger.d("* * * Warning: AndroidSipAddressManager.CheckSipPortTask.call() - done. failure: %s", this);
                throw e;
            } finally {

                // The socket is closed whether or not the probe succeeded, releasing the local
                // port after probing.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (Exception e) {
                        SipLogger.d("* * * Warning: AndroidSipAddressManager.CheckSipPortTask.call() - Exception during close() - %s", e);
                    }
                }
            }


            return this;
        }

        private void validateAddress(InetAddressAndPort address) {
            // Rejects a negative port or a null address; port 0 passes this check.
            if(address.port < 0 || address.address == null)
                throw new IllegalArgumentException("Invalid address: " + address);
        }

        @Override
        public String toString() {
            return "CheckSipPortTask{" +
                    "_localHostAddress=" + this.localAddress +
                    ", _portMapAddress=" + this.portMapAddress +
                    ", _externalHostAddress=" + this.reportedAddress +
                    '}';
        }

    }

}
