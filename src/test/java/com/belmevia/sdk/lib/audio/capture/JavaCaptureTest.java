/*
 * Feeds a fixed, repeating sample pattern through a shadowed AudioRecord into JavaCapture, then
 * checks the first RTP datagram that a loopback peer receives. The peer's port goes into the SDP,
 * so the session sends to it. The test expects a 12-byte header followed by 160 µ-law bytes that
 * repeat MU_LAW.
 */
package com.belmevia.sdk.lib.audio.capture;

import static org.junit.Assert.assertEquals;

import com.belmevia.sdk.lib.audio.codecs.AudioCodec;
import com.belmevia.sdk.lib.c2callclient.rtp.AndroidRtpSession;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import javax.sdp.SdpFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class JavaCaptureTest {
    private static final short[] SAMPLES = { 0, 32767, -32768, 1000 };
    // G.711 µ-law of the samples above
    private static final int[] MU_LAW = { 0xFF, 0x80, 0x00, 0xCE };

    @After
    public void tearDown() {
        // The audio source is static shadow state, so it is cleared to keep it from reaching later
        // tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordedAudioLeavesAsMuLawRtpPackets() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                // Each read fills the whole request and restarts the pattern at its first sample,
                // so the bytes stay in step with MU_LAW when a packet begins where a read begins.
                for (int i = 0; i < size; ++i)
                    data[offset + i] = SAMPLES[i % SAMPLES.length];
                return size;
            }
        });
        // The peer binds an ephemeral loopback port, and the 5 s timeout makes receive throw
        // instead of hanging when nothing is sent.
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            peer.setSoTimeout(5000);
            AndroidRtpSession session = new AndroidRtpSession("127.0.0.1", 0);
            session.setSdp(SdpFactory.getInstance().createSessionDescription("v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=-\r\n"
                    + "c=IN IP4 127.0.0.1\r\nt=0 0\r\nm=audio " + peer.getLocalPort() + " RTP/AVP 0\r\n"));
            // Payload type 0 matches the single format offered in the m= line above.
            session.setPayloadType(AudioCodec.ULaw.toInt());

            JavaCapture capture = new JavaCapture(session, AudioCodec.ULaw);
            Thread thread = new Thread(capture);
            thread.start();
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            peer.receive(packet);
            // Processing is stopped before the join so the thread can leave its loop; the join is
            // bounded so a stuck thread cannot hang the test.
            capture.stopProcessing();
            thread.join(5000);
            session.stopSession();

            byte[] data = packet.getData();
            // 160 bytes is one 20 ms frame of G.711 at 8 kHz, one byte per sample.
            assertEquals(12 + 160, packet.getLength());
            // 0x80 is RTP version 2 with no padding, extension or CSRC; the mask on byte 1 drops
            // the marker bit and leaves the payload type.
            assertEquals(0x80, data[0] & 0xff);
            assertEquals(0, data[1] & 0x7f);
            for (int i = 0; i < 160; ++i)
                assertEquals("sample " + i, MU_LAW[i % MU_LAW.length], data[12 + i] & 0xff);
        }
    }
}
