/*
 * Puts an AccountHeaderLayout into a plain activity on a 360x640 dp portrait screen and checks
 * three things. First, a child with id 100002 exists. Second, an item built from a native-logo
 * string gets an icon twice the width of the skin bitmap for that drawable. Third, the view with
 * id 100003 is shown in portrait and hidden after a landscape configuration reaches
 * onConfigurationChanged.
 */
package com.tencent.mtt.browser.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-port")
public class AccountHeaderLayoutTest {

    @Test
    public void nativeLogoItemAndExplainTextFollowTheScreen() {
        // The engine must be set up before the header is built.
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountHeaderLayout header = new AccountHeaderLayout(activity);
        activity.setContentView(header);
        assertNotNull(header.findViewById(100002));

        // The item name is the native-logo prefix followed by a drawable resource id. The test
        // reads the icon from the item's first child.
        ViewGroup item = (ViewGroup) header.createItemView("QBNATIVELOGOPREFIX_" + R.drawable.account_icon_qb, "QQ");
        Bitmap icon = ((BitmapDrawable) ((ImageView) item.getChildAt(0)).getDrawable()).getBitmap();
        // Worked case: if the skin bitmap were 48 px wide, the item's icon must be 96 px wide.
        assertEquals(SkinStrings.getBitmap(R.drawable.account_icon_qb).getWidth() * 2, icon.getWidth());

        // Portrait is delivered first, so the later change to GONE comes only from the landscape
        // call.
        header.onConfigurationChanged(activity.getResources().getConfiguration());
        assertEquals(View.VISIBLE, header.findViewById(100003).getVisibility());
        // "+land" adds landscape to the current qualifiers. The header only sees it when the
        // configuration is passed in again on the next line.
        RuntimeEnvironment.setQualifiers("+land");
        header.onConfigurationChanged(activity.getResources().getConfiguration());
        assertEquals(View.GONE, header.findViewById(100003).getVisibility());
    }
}
