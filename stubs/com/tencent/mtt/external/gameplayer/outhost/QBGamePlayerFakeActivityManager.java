/*
 * One shared manager hands out fake activities that keep no state of their own. The game view's
 * text is set once in onCreate from the launching intent. onNewIntent only stores the new intent
 * on the host activity, so the text shown stays as it was.
 */
package com.tencent.mtt.external.gameplayer.outhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tencent.mtt.external.gameplayer.X5GamePlayerActivity;
import com.tencent.mtt.external.gameplayer.inhost.IQBGamePlayerFakeActivity;
import com.tencent.mtt.external.gameplayer.inhost.IQBGamePlayerFakeActivityManager;
import com.tencent.mtt.external.gameplayer.inhost.IQBGamePlayerFakeBrigeAcitivity;

/**
 * Stands in for the H5 game-player plug-in (com.tencent.mtt.qbgame.jar), a host program's part
 * that can't be had. Its fake activities show the game description (extra qbGameJson) as text and
 * leave everything else to the host activity.
 */
public class QBGamePlayerFakeActivityManager implements IQBGamePlayerFakeActivityManager {
    private static QBGamePlayerFakeActivityManager sInstance = null;

    public static synchronized QBGamePlayerFakeActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new QBGamePlayerFakeActivityManager();
        }
        return sInstance;
    }

    @Override
    public IQBGamePlayerFakeActivity createQBPlayerFakeActivity(final Activity ac) {
        return new IQBGamePlayerFakeActivity() {
            public void onCreate(Bundle savedInstanceState) {
                TextView view = new TextView(ac);
                view.setText(ac.getIntent().getStringExtra(X5GamePlayerActivity.INTENT_QBGAME_JSON));
                ac.setContentView(view);
            }

            public void onStart() {
            }

            public void onResume() {
            }

            public void onPause() {
            }

            public void onStop() {
            }

            public void onDestroy() {
            }

            public void onNewIntent(Intent intent) {
                ac.setIntent(intent);
            }

            public void onWindowFocusChanged(boolean hasFocus) {
            }

            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }
        };
    }

    @Override
    public IQBGamePlayerFakeBrigeAcitivity createQBPlayerFakeBrigeActivity(final Activity ac) {
        return new IQBGamePlayerFakeBrigeAcitivity() {
            public void onCreate(Bundle savedInstanceState) {
            }

            public void onResume() {
            }

            public void onDestroy() {
            }

            public void onStop() {
            }

            public void onRestart() {
            }

            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return false;
            }
        };
    }

    @Override
    public String curDexVersion() {
        return "20150916_151353";
    }
}
