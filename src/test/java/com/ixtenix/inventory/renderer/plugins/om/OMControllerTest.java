/*
 * Exercises the verification controller's two string jobs. One turns ad-verification extensions
 * into parameter objects. The other places the service script at the start of the creative's head
 * or, when there is no head, in front of the whole markup.
 */
package com.ixtenix.inventory.renderer.plugins.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OMControllerTest {

    @Test
    public void readsEachVerificationWithAScriptAndSkipsTheRest() {
        // Three verifications: a complete one, one without a script resource, and one with a
        // script but without vendor or parameters.
        String extension = "<Extension type=\"AdVerifications\"><AdVerifications>"
                + "<Verification vendor=\"vendor-a\"><JavaScriptResource apiFramework=\"omid\">"
                + "<![CDATA[https://verify.example/a.js]]></JavaScriptResource>"
                + "<VerificationParameters>k=v</VerificationParameters></Verification>"
                + "<Verification vendor=\"vendor-b\"><VerificationParameters>x</VerificationParameters></Verification>"
                + "<Verification><JavaScriptResource>https://verify.example/c.js</JavaScriptResource></Verification>"
                + "</AdVerifications></Extension>";

        // The second input is not valid XML; it adds nothing and does not stop the first input
        // from being read.
        List<OMVerificationParameters> result =
                OMController.getInstance().parseAdVerificationsExtension(List.of(extension, "not xml <"));

        // Only verifications with a script resource are kept, so vendor-b is dropped.
        assertEquals(2, result.size());
        assertEquals("vendor-a", result.get(0).getVendorKey());
        assertEquals("https://verify.example/a.js", result.get(0).getJavascriptResourceUrl().toString());
        assertEquals("k=v", result.get(0).getVerificationParameters());
        // The kept third verification has its url, but its vendor and parameters are null.
        assertNull(result.get(1).getVendorKey());
        assertNull(result.get(1).getVerificationParameters());
    }

    @Test
    public void injectsTheServiceScriptFirstInTheHeadOrTheDocument() {
        OMController controller = OMController.getInstance();

        assertTrue(controller.injectScript("<html><head><title>t</title></head></html>")
                .startsWith("<html><head><script type=\"text/javascript\">"));
        // With no head, the whole script goes in front of the markup.
        assertTrue(controller.injectScript("<div>ad</div>").endsWith("</script><div>ad</div>"));
    }
}
