package com.ixtenix.engine.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.JEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapProxyTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Engine.pixelBuffer = JEngine.init(null, null, 0, 0);
    }

    /** The app's frames are decoded at the engine's image size, or read as files at their own size. */
    @Test
    public void frameElementsLoadTheAppsAssetFrameWithAndWithoutThePixelBuffer() throws Exception {
        // without the buffer the element names the asset file; a cacheable proxy keeps what it read
        Engine.pixelBuffer = JEngine.init(context.getAssets(), null, 0, 0);
        BitmapProxy file = new AnimationElt(SimpleAnimation.frameImage("pokeBodyFall", 5)).newBitmapProxy();
        assertEquals("animations/pokeBodyFall/pokeBodyFall0005.png", file.getFilename());
        file.canCache = true;
        Bitmap read = file.loadBitmap(context);
        assertEquals(320, read.getWidth());
        assertSame(read, file.loadBitmap(context, true));

        Engine.imageWidth = 2;
        Engine.imageHeight = 2;
        Engine.pixelBuffer = JEngine.init(context.getAssets(), null, 2, 2);
        Bitmap decoded = new AnimationElt(SimpleAnimation.frameImage("pokeBodyFall", 5)).newBitmapProxy().loadBitmap(context);
        assertEquals(Bitmap.Config.RGB_565, decoded.getConfig());
        assertEquals(2, decoded.getWidth());
        int corner = read.getPixel(0, 0); // the frame's background, in RGB_565's precision
        assertEquals(Color.red(corner), Color.red(decoded.getPixel(1, 1)), 8);
        assertEquals(Color.blue(corner), Color.blue(decoded.getPixel(1, 1)), 8);
    }
}
