/*
 * Checks that the SIP handler answers an SDP offer with only the payload types it supports,
 * keeping offer order across every audio m= line.
 */
package com.belmevia.sdk.lib.c2callclient;

import static org.junit.Assert.assertArrayEquals;

import com.belmevia.sdk.SdkTestSupport;

import java.util.Collections;

import javax.sdp.SdpFactory;
import javax.sdp.SessionDescription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidSipHandlerTest {

    @Test
    public void answersWithTheOfferedCodecsItSupportsFromEveryMediaLine() throws Exception {
        SdkTestSupport.initSdk();
        // An empty port-mapper list is enough because only getResponseCodecs is called, and
        // nothing connects.
        AndroidSipHandler handler = new AndroidSipHandler("localhost", Collections.<String>emptyList(), "u1", "avoo");
        SessionDescription offer = SdpFactory.getInstance().createSessionDescription(
                "v=0\r\no=u2 1 1 IN IP4 127.0.0.1\r\ns=-\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n"
                + "m=audio 4000 RTP/AVP 3 0 101\r\nm=audio 4002 RTP/AVP 8 18\r\n");
        // GSM (3) and G.729 (18) are native codecs, not offered here
        assertArrayEquals(new int[] {0, 101, 8}, handler.getResponseCodecs(offer));
    }
}
