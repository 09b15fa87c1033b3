/*
 * Signs in either through window 106's text field and button or through the quick-login proxy,
 * then shows the browser menu and reads one pixel of the menu's view 116, checking that the head
 * image tracks the sign-in state. Each step that posts UI work is followed by idling the shadow
 * main looper, so the asserts see the posted changes. BrowserEngine, BrowserMenu and
 * FunctionWindowManager are singletons shared by every test, so tearDown hides the menu, closes
 * all windows and signs out again.
 */
package com.tencent.mtt.browser.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.tencent.mtt.testsupport.AppFixture.findShown;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.wtlogin.WtQuickLogin;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.menu.BrowserMenu;
import com.tencent.mtt.testsupport.AppFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginWindowMenuHeadTest {

    /** Each test starts signed out, whatever an earlier test in the JVM left. */
    @Before
    public void setUp() {
        AppFixture.attach();
        BrowserEngine.getInstance().getAccountService().logout();
    }

    @After
    public void tearDown() {
        // Hiding the menu and closing every function window leaves an empty window layer and a
        // closed menu for the next test, whether or not this one passed.
        BrowserMenu.getInstance().hide(false);
        FunctionWindowManager.getInstance().closeAll();
        BrowserEngine.getInstance().getAccountService().logout();
    }

    @Test
    public void signInOnTheAccountPageShowsTheHeadInTheMenuWhichOpensTheUserCentre() {
        // Window 106 is opened with no arguments; its first shown EditText takes the user id and
        // its first shown Button submits it, with null passed as the text because only the view's
        // class matters.
        FunctionWindowManager.getInstance().openWindow(106, null);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        findShown(layer, EditText.class, null).setText("70001");
        findShown(layer, Button.class, null).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(BrowserEngine.getInstance().getAccountService().isLogined());
        assertEquals("70001", BrowserEngine.getInstance().getAccountService().getUserId());
        BrowserEngine.getInstance().showMenu(false);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView head = (ImageView) BrowserMenu.getInstance().getMenuView().findViewById(116);
        // Samples pixel (1, 1) of the head's bitmap; getPixel returns ARGB, and Color.rgb sets
        // alpha to 0xFF, so the expected value is 0xFF3399FF.
        int pixel = ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(1, 1);
        assertEquals(Color.rgb(0x33, 0x99, 0xFF), pixel);

        // The head opens the user centre with the account.
        head.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findShown(layer, TextView.class, "QQ 70001"));
    }

    @Test
    public void theMenuHeadFollowsSignInAndSignOutOnEachShowing() {
        // The signed-out pixel is recorded, not fixed, so only the change to the signed-in colour
        // and the return to the recorded one are checked; each call shows the menu anew, so the
        // head must be refreshed on every showing.
        int signedOut = headPixelShownAndHidden();
        ((WtQuickLogin) BrowserEngine.getInstance().getQuickLoginManager().getProxy()).login("70002", "Bob");
        assertEquals(Color.rgb(0x33, 0x99, 0xFF), headPixelShownAndHidden());
        BrowserEngine.getInstance().getAccountService().logout();
        assertEquals(signedOut, headPixelShownAndHidden());
    }

    /**
     * Shows the menu, idles the main looper so the menu view is built, takes view 116 and hides
     * the menu before reading the pixel from the held ImageView, so the menu is closed again when
     * the next call shows it.
     */
    private static int headPixelShownAndHidden() {
        BrowserEngine.getInstance().showMenu(false);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView head = (ImageView) BrowserMenu.getInstance().getMenuView().findViewById(116);
        BrowserMenu.getInstance().hide(false);
        return ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(1, 1);
    }
}
