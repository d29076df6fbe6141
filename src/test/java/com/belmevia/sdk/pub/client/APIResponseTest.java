/*
 * Checks the wrappers built from API reply XML: APIResponse status and infos,
 * APIResponseInfoAsList for repeated names, CreditResponse conversion to SCCredit, and an
 * SCProfile toXml/fromXml round trip. reply builds the XML for every test except the profile one.
 */
package com.belmevia.sdk.pub.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCProfile;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class APIResponseTest {

    /**
     * nameValues alternates name and value, and an odd count throws on the last name; values are
     * not escaped. Example: reply(0, "A", "1") gives
     * <APIResponse><StatusCode>0</StatusCode><Info><name>A</name><value>1</value></Info></APIResponse>.
     */
    private static String reply(int status, String... nameValues) {
        StringBuilder sb = new StringBuilder("<APIResponse><StatusCode>" + status + "</StatusCode>");
        for (int i = 0; i < nameValues.length; i += 2)
            sb.append("<Info><name>").append(nameValues[i]).append("</name><value>").append(nameValues[i + 1]).append("</value></Info>");
        return sb.append("</APIResponse>").toString();
    }

    @Test
    public void readsStatusAndInfos() {
        APIResponse res = APIResponse.create(reply(0, "CallbackId", "cb1", "DID", "+4930"));
        assertEquals(0, res.getStatusCode());
        assertEquals("cb1", res.getInfo("CallbackId"));
        assertEquals(2, res.getInfos().size());
        // Null input and unparsable text both give null instead of throwing.
        assertNull(APIResponse.create(null));
        assertNull(APIResponse.create("not xml"));

        APIResponseInfoAsList list = APIResponseInfoAsList.create(reply(0, "Country", "DE", "Other", "x", "Country", "US#NYC#+1212"));
        // Repeated names keep every value in document order, and other names are skipped.
        assertEquals(List.of("DE", "US#NYC#+1212"), list.getInfos("Country"));
    }

    @Test
    public void creditResponseGivesScaledCreditOnlyOnSuccess() {
        SCCredit credit = CreditResponse.create(reply(0, "Credit", "89900", "Currency", "USD", "VAT", "true")).toSCCredit();
        // The raw credit is divided by 10000: 89900 becomes 8.99.
        assertEquals(8.99, credit.getMoneyAmount().getAmount(), 1e-9);
        assertEquals(SCCurrency.Dollar, credit.getCurrency());
        assertTrue(credit.isVat());
        // Dollar formats as "$" followed by two decimals.
        assertEquals("$8.99", credit.toString());

        // A non-zero status gives no credit, and so does a successful reply without a Credit info.
        assertNull(CreditResponse.create(reply(402, "Credit", "89900")).toSCCredit());
        assertNull(CreditResponse.create(reply(0)).toSCCredit());
    }

    @Test
    public void profileXmlRoundTrips() throws Exception {
        // The &amp; entity checks that text is decoded on read and encoded again by toXml.
        SCProfile p = SCProfile.fromXml("<Profile><Id>u1</Id><FirstName>A &amp; B</FirstName><Email>a@b.example</Email>"
                + "<UserData><name>GC_VERIFIED_ACCOUNT</name><value>false</value></UserData></Profile>");
        p.setOwnNumber("+4930123");
        SCProfile back = SCProfile.fromXml(p.toXml());
        assertEquals("A & B", back.getFirstName());
        assertEquals("+4930123", back.getOwnNumber());
        assertEquals("false", back.getUserDataValue("GC_VERIFIED_ACCOUNT"));
        // An element absent from the source XML stays null after the round trip.
        assertNull(back.getLastName());
    }
}
