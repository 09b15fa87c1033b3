package com.tencent.mtt.boot.browser.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

/**
 * The splash data kept on the device gives the image splash its type, time and picture, and the
 * image splash takes it; with nothing kept (and no intro asked for) there is no splash.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashKeptImageTest {

    @Test
    public void keptImageSplashTakesItsPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "splash");
        dir.mkdirs();
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(new File(dir, "splash.png"));
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        FileWriter w = new FileWriter(new File(dir, "splash.properties"));
        w.write("type=7\nexpire=3000\nimage=splash.png\n");
        w.close();

        SplashInfo info = SplashDataSource.load(app);
        assertEquals(7, info.type);
        assertEquals(3000, info.expireTime);

        SplashImageView view = new SplashImageView(app);
        view.setSplashData(info);
        assertTrue(view.init());
        assertEquals(40, info.image.getWidth());

        new File(dir, "splash.properties").delete();
        assertNull(SplashDataSource.load(app));
    }
}
