/*
 * Parses an OpenRTB-style response with Moshi and checks the defaults and decoding in
 * RtbResponseBodyData. An absent cur reads as an empty string. A base64 adm is decoded, while
 * markup that is not base64 is kept as it is. A prebid object with no type takes MRAID.
 */
package com.ixtenix.felis.core.rtb.dto;

import static org.junit.Assert.assertEquals;

import com.squareup.moshi.Moshi;
import creative.CreativeType;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RtbResponseBodyDataTest {
    /**
     * One seat with two bids. The first has a base64 adm, a crid and type VAST. The second has no
     * crid and no type, and its adm is plain markup.
     */
    private static final String RESPONSE = "{\"id\":\"r1\",\"seatbid\":[{\"seat\":\"dsp\",\"bid\":["
            + "{\"id\":\"b1\",\"impid\":\"i1\",\"price\":1.5,\"crid\":\"c1\",\"adm\":\"PGRpdj5oaTwvZGl2Pg==\","
            + "\"ext\":{\"prebid\":{\"type\":\"VAST\",\"meta\":{\"adaptercode\":\"x\"}}}},"
            + "{\"id\":\"b2\",\"impid\":\"i1\",\"price\":0.5,\"adm\":\"<div>plain</div>\","
            + "\"ext\":{\"prebid\":{\"meta\":{}}}}]}]}";

    @Test
    public void decodesBase64AdMarkupAndKeepsMarkupThatIsNotBase64() throws Exception {
        RtbResponseBodyData response = new Moshi.Builder().build()
                .adapter(RtbResponseBodyData.class).fromJson(RESPONSE);

        List<RtbResponseBodyData.SeatBid.Bid> bids = response.getSeatBid().get(0).getBid();
        assertEquals("", response.getCur());
        // getDecodedAdm is expected to return the first bid's adm decoded from base64 as the
        // asserted markup.
        assertEquals("<div>hi</div>", bids.get(0).getDecodedAdm());
        assertEquals("c1", bids.get(0).getCrId());
        assertEquals(CreativeType.VAST, bids.get(0).getExt().getPrebid().getType());
        assertEquals("<div>plain</div>", bids.get(1).getDecodedAdm());
        // Second partial prebid object goes through the cached defaults constructor.
        assertEquals(CreativeType.MRAID, bids.get(1).getExt().getPrebid().getType());
    }
}
