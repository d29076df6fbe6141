/*
 * Checks how ApiResponseParser reads API reply XML, and how C2CallConnection parses a body and
 * behaves when no server answers. The connection test uses a port known to be closed, so every
 * request fails quickly.
 */
package com.belmevia.sdk.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.belmevia.sdk.lib.c2callclient.C2CallConnection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.channels.Channels;

import org.w3c.dom.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseParserTest {

    @Test
    public void readsStatusCommentAndInfoAtAnyDepth() {
        // The Info elements sit at different depths, one inside Infos and one directly under
        // APIResponse, all wrapped in Reply, so the lookups must search the whole tree.
        ApiResponseParser parser = new ApiResponseParser(
                "<Reply><APIResponse><StatusCode>3</StatusCode><Comment>no credit</Comment>"
                + "<Infos><Info><name>userid</name><value>u1</value></Info></Infos>"
                + "<Info><name>credit</name><value>12</value></Info></APIResponse></Reply>");
        assertEquals(3, parser.getStatusCode());
        assertEquals("no credit", parser.getComment());
        assertEquals("u1", parser.getProperty("userid"));
        assertEquals("12", parser.getProperty("credit"));
    }

    @Test
    public void missingStatusCodeIsZeroAndMissingResponseIsMinusOne() {
        // A missing StatusCode inside an APIResponse reads as 0.
        assertEquals(0, new ApiResponseParser("<APIResponse><Comment>ok</Comment></APIResponse>").getStatusCode());
        // With no APIResponse element at all, the status is -1 even though a StatusCode exists
        // elsewhere, and properties come back null.
        ApiResponseParser none = new ApiResponseParser("<Other><StatusCode>0</StatusCode></Other>");
        assertEquals(-1, none.getStatusCode());
        assertNull(none.getProperty("userid"));
    }

    @Test
    public void theConnectionReadsABodyThatHasNotArrivedYetAndAnswersFalseWithoutAReply() throws Exception {
        int closedPort;
        // Binding port 0 and closing at once leaves a port that was free and now has no listener,
        // so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        var api = new C2CallConnection("http://localhost:" + closedPort + "/api") {
            // The anonymous subclass exposes parseDocument so a raw stream can be passed in.
            Document read(InputStream body) {
                return parseDocument(body);
            }
        };
        // like a socket's stream before the body comes in, it reports nothing available
        InputStream late = Channels.newInputStream(Channels.newChannel(
                new ByteArrayInputStream("<CallMeLink><Url>u</Url></CallMeLink>".getBytes("UTF-8"))));
        // The wrapped channel stream reports nothing available, yet the whole document must still
        // be read before parsing.
        assertEquals("CallMeLink", api.read(late).getDocumentElement().getNodeName());
        // With nothing listening, the lookup ends in false rather than an exception.
        assertFalse(api.isExistingUser("anna@test"));
    }
}
