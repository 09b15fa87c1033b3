/*
 * Receives result intents for the WeChat share API. The API loads asynchronously, and on both
 * first creation and every new intent this activity is passed to it as the event handler. The
 * handler callbacks open the main screen, report share success to ShareManager, or close this
 * activity.
 */
package com.tencent.mtt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.browser.share.WxApiLoader;
import com.tencent.mtt.browser.share.ShareManager;
import com.tencent.mtt.share.IWxApi;
import com.tencent.mtt.x86.MainActivity;

public class WXEntryActivity extends Activity implements MttIWxAPIEventHandler {
    /**
     * Static flag written elsewhere; it must match the share target before onOk runs, because it
     * selects both the result code and whether the toast is shown.
     */
    public static boolean isTimeLine = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        procIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, an intent delivered to an already running instance would never reach the
        // API handler.
        procIntent(intent);

    }

    private void procIntent(final Intent intent) {
        // handleIntent runs only once the loader calls back, which is why the intent is captured
        // as final.
        WxApiLoader.loadApi(this, new WxApiLoader.Callback() {
            @Override
            public void onApiReady(IWxApi api) {
                api.handleIntent(intent, WXEntryActivity.this);

            }

        });
    }

    @Override
    public void goToGetMsg() {
        Intent msgIntent = new Intent(WXEntryActivity.this, MainActivity.class);
        startActivity(msgIntent);
    }

    @Override
    public void onOk() {
        if (isTimeLine) {
            // Success is reported as 0 with target code 8 for the timeline; the other branch uses
            // 1.
            ShareManager.getInstance().onShareResult(0, 8);
            // string resource shown after sharing to the timeline
            Toast2.show(com.tencent.mtt.x86.R.string.share_timeline_done, 0);
        } else {
            ShareManager.getInstance().onShareResult(0, 1);
        }
    }

    @Override
    public void callBackfinish() {
        // Called by the API handler once it has finished with the intent, so the activity does not
        // linger.
        finish();

    }

}
