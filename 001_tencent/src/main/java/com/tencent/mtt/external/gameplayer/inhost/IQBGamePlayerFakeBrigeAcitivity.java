/*
 * Callbacks the bridge activity forwards to its implementation; onKeyDown returning true means the
 * key was consumed and default handling is skipped.
 */
package com.tencent.mtt.external.gameplayer.inhost;

import android.os.Bundle;
import android.view.KeyEvent;

public interface IQBGamePlayerFakeBrigeAcitivity{

    public void onCreate(Bundle savedInstanceState);

    public void onResume();

    public void onDestroy();

    public void onStop();

    public void onRestart();

    public boolean onKeyDown(int keyCode, KeyEvent event);
}
