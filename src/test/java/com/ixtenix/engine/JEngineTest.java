/*
 * Tests JEngine, which decodes PNG frames from folders under an assets directory into the RGB_565
 * ByteBuffer that init returns. Native graphics mode lets Robolectric decode the real images. init
 * has to come before decodeFrame. An init with zero size returns no buffer, and later decodes
 * report RC_NOT_INITIALISED.
 */
package com.ixtenix.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JEngineTest {
    /** The test resources hold animations/testFrames/frame0000.png (red) and frame0001.png (blue), 4x2. */
    private static File assetsDir() throws Exception {
        // Three getParentFile calls climb from the frame file past testFrames and animations to
        // the root, which becomes the assets directory.
        return new File(JEngineTest.class.getResource("/animations/testFrames/frame0000.png").toURI())
                .getParentFile().getParentFile().getParentFile();
    }

    @Test
    public void decodesTheIndexedFrameOfAFolderIntoTheRgb565Buffer() throws Exception {
        // The 4x2 frame takes 2 bytes per pixel, so the buffer holds 16 bytes.
        ByteBuffer buffer = JEngine.init(null, assetsDir(), 4, 2);
        assertArrayEquals(new String[] {"frame0000.png", "frame0001.png"}, JEngine.listFrames("testFrames"));

        assertEquals(JEngine.RC_OK, JEngine.decodeFrame("testFrames", 1));
        // Decoding writes at absolute indexes and leaves the buffer's position at 0.
        assertEquals(0, buffer.position());
        assertEquals((short) 0x001f, buffer.getShort(0)); // blue in RGB_565
        assertEquals(JEngine.RC_OK, JEngine.decodeFrame("testFrames", 0));
        // The last pixel starts at byte 4 * 2 * 2 - 2 = 14. 0xf800 sets only the five high red
        // bits of RGB_565.
        assertEquals((short) 0xf800, buffer.getShort(4 * 2 * 2 - 2)); // red, last pixel
    }

    @Test
    public void reportsMissingFramesAndAMissingBuffer() throws Exception {
        JEngine.init(null, assetsDir(), 4, 2);
        // Index 2 is past the folder's two frames.
        assertEquals(JEngine.RC_NO_SUCH_FRAME, JEngine.decodeFrame("testFrames", 2));
        assertEquals(JEngine.RC_NO_SUCH_FRAME, JEngine.decodeFrame("noSuchFolder", 0));
        assertNull(JEngine.getFramePath("testFrames", -1));

        // A zero size gives no buffer, so the next decode reports RC_NOT_INITIALISED.
        assertNull(JEngine.init(null, assetsDir(), 0, 0));
        assertEquals(JEngine.RC_NOT_INITIALISED, JEngine.decodeFrame("testFrames", 0));
    }
}
