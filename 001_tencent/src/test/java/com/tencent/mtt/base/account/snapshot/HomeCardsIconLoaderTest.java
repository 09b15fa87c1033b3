/*
 * Checks how IconLoader finds a home link's icon: setUp writes one PNG into the icon folder and a
 * config whose entries name an asset file or a drawable, and the tests ask for icons by app id and
 * by name.
 */
package com.tencent.mtt.base.account.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeCardsIconLoaderTest {

    @Before
    public void setUp() throws Exception {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        File dir = new File(IconLoader.iconDirectory);
        dir.mkdirs();
        // A 6 by 4 bitmap, so a width of 6 proves an icon came from this file.
        FileUtils.saveImage(new File(dir, "seven.png"), Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888));
        // Lines end in CRLF after a comment line; the entries give id 7 an asset file, Maps a
        // drawable the loader can find, and id 8 a drawable name with no resource.
        String config = "# app icons\r\n"
                + "7|a|Seven|1|b|assets:seven.png\r\n"
                + "0|a|Maps|name|b|drawable:application_icon\r\n"
                + "8|a|Eight|1|b|drawable:no_such_icon_drawable\r\n";
        FileUtils.save(new File(AppUtils.getIconConfigPath()), config.getBytes("UTF-8"));
    }

    private static LinkItem item(int appId, String name) {
        LinkItem item = new LinkItem();
        item.appId = appId;
        item.name = name;
        return item;
    }

    /** A link's icon comes by its app id from the icon folder, else by its name from a drawable. */
    @Test
    public void linkIconsByIdThenByName() {
        IconLoader loader = new IconLoader();
        // The id 7 entry wins over the name Maps, giving the 6-pixel-wide file.
        Bitmap byId = loader.loadBitmap(item(7, "Maps"));
        assertNotNull(byId);
        assertEquals(6, byId.getWidth());
        // Id 99 has no entry, so the lookup falls back to the Maps name.
        assertTrue(loader.hasIcon(item(99, "Maps")));
        assertNotNull(loader.loadBitmap(item(99, "Maps")));
    }

    /** A "drawable:" entry naming no resource, and an unknown link, have no icon. */
    @Test
    public void unresolvedDrawableAndUnknownLinkHaveNoIcon() {
        IconLoader loader = new IconLoader();
        assertFalse(loader.hasIcon(item(8, "Eight")));
        assertFalse(loader.hasIcon(item(42, "Nothing")));
    }
}
