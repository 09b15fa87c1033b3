package com.tencent.mtt.external.gameplayer.inhost;

import android.content.Intent;
import android.os.Bundle;

/**
 * The game plug-in's side of X5GamePlayerActivity: the activity hands its whole lifecycle on.
 */
public interface IQBGamePlayerFakeActivity {

    public void onCreate(Bundle savedInstanceState);

    public void onStart();

    public void onResume();

    public void onPause();

    public void onStop();

    public void onDestroy();

    public void onNewIntent(Intent intent);

    public void onWindowFocusChanged(boolean hasFocus);

    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
