/*
 * Passes its launch intent to BootFunctionUtils, then, for ACTION_SEND only, rewrites the action
 * and target class and forwards the intent to the main activity; it finishes in onCreate and again
 * in onPause, so it never stays visible.
 */
package com.tencent.mtt.browser.share;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mtt.boot.function.BootFunctionUtils;
import com.tencent.mtt.x86.QbActivityBase;

public class FastSpreadEntryActivity extends QbActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BootFunctionUtils.handleIntent(getIntent());
		
		super.onCreate(savedInstanceState);
	  if(getIntent()!=null && Intent.ACTION_SEND.equals(getIntent().getAction()))
	  {
	  	Intent intent = getIntent();
	  	intent.setAction("com.tencent.QQBrowser.action.FASTSPREAD");
	  	intent.setClassName("com.tencent.mtt.x86", "com.tencent.mtt.x86.MainActivity");
	  	super.startActivity(intent);
	  }
	  super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		super.finish();
	}
	
	

}
