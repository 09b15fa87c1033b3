package com.tencent.mtt.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.common.http.Apn;
import com.tencent.downloadprovider.DownloadProviderHelper;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.wupserver.WupServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;

/** Set-up steps the Robolectric tests share (not a test itself). */
public final class AppFixture {
    private AppFixture() {
    }

    /** Starts the engine and hands the function windows a fresh activity. */
    public static Activity attach() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionWindowManager.getInstance().attachActivity(activity);
        return activity;
    }

    /** Starts the engine and the loopback WUP stand-in it then talks to. */
    public static WupServer startWup() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        return WupServer.start(app);
    }

    /** Starts the engine, its download provider and network checks on this app, with Wi-Fi up. */
    public static Application startOnWifi() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        DownloadProviderHelper.setContext(app);
        Apn.setApplicationContext(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return app;
    }

    /** Runs the main looper's pending work, then lays the view out at 480x800. */
    public static <V extends View> V layout(V view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    /** The first view of the type in the tree, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The first shown view of the type in the tree; a text given, the first showing exactly it. */
    public static <T extends View> T findShown(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.isShown() && (text == null || text.equals(((TextView) view).getText().toString())))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findShown(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The first shown text view in the tree with exactly this text. */
    public static TextView findShownText(View view, String text) {
        return findShown(view, TextView.class, text);
    }

    /** The first text view in the tree with exactly this text, shown or not. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** A touch dispatched on the list at x, 5 pixels into the row shown at index row. */
    public static void touch(View list, int action, float x, int row) {
        MotionEvent ev = MotionEvent.obtain(0, 10, action, x, ((ViewGroup) list).getChildAt(row).getTop() + 5, 0);
        list.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** A finger swiped right across the row shown at index row of the list. */
    public static void swipe(View list, int row) {
        touch(list, MotionEvent.ACTION_DOWN, 20, row);
        touch(list, MotionEvent.ACTION_MOVE, 400, row);
        touch(list, MotionEvent.ACTION_UP, 400, row);
    }
}
