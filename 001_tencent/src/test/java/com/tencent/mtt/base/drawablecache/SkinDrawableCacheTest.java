/*
 * Checks that atlas-backed drawables render a region at a size scaled from the display density and
 * share one Bitmap per resource id, and that the default-skin bitmap provider returns app bitmaps
 * but no drawable for a colour id.
 */
package com.tencent.mtt.base.drawablecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SkinDrawableCacheTest {

    @Test
    public void atlasRegionIsRenderedOnceAndShared() {
        // The engine is initialised before any drawable is rendered.
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The atlas entry for the id holds five ints, which are passed in order to Placement.
        int[] r = SpriteCache.atlasRegions.get(R.id.night_mode_on);

        BitmapResDrawable first = new BitmapResDrawable(R.id.night_mode_on);
        first.setSource(res, new BitmapResDrawable.Placement(r[0], r[1], r[2], r[3], r[4]));
        Bitmap bitmap = first.renderBitmap();
        // regions are stored for density 3
        int side = (int) (96 * res.getDisplayMetrics().density / 3f);
        assertEquals(side, bitmap.getWidth());

        BitmapResDrawable second = new BitmapResDrawable(R.id.night_mode_on);
        second.setSource(res, new BitmapResDrawable.Placement(r[0], r[1], r[2], r[3], r[4]));
        // A second drawable for the same id gets the very same Bitmap instance, so the rendered
        // region is cached per id rather than per drawable.
        assertSame(bitmap, second.renderBitmap());
    }

    @Test
    public void defaultSkinGivesTheAppsBitmapsAndNoColourDrawables() {
        // The provider is built with null as its second argument for the default-skin case.
        ResourceBitmapProvider provider = new ResourceBitmapProvider(RuntimeEnvironment.getApplication(), null);
        assertNotNull(provider.getBitmapById(R.drawable.theme_func_content_image_bkg_normal));
        assertNull(provider.getDrawable(R.color.theme_page_bkg_normal));
    }
}
