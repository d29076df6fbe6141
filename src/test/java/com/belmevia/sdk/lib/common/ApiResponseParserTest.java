package com.belmevia.sdk.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseParserTest {

    @Test
    public void readsStatusCommentAndInfoAtAnyDepth() {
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
        assertEquals(0, new ApiResponseParser("<APIResponse><Comment>ok</Comment></APIResponse>").getStatusCode());
        ApiResponseParser none = new ApiResponseParser("<Other><StatusCode>0</StatusCode></Other>");
        assertEquals(-1, none.getStatusCode());
        assertNull(none.getProperty("userid"));
    }
}
