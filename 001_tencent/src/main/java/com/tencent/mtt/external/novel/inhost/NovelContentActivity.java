/*
 * Hosts the novel reader content in its own activity and delegates almost all work to the
 * INovelInterface that NovelManager provides. onCreate closes the activity at once when the main
 * activity is absent. Otherwise it reads the launch extras, creates the container view and opens
 * the native page with the extras bundle. Resume and pause pair up the listener registration,
 * container activation and screen-timeout handling. A back press is recorded on key-down and acted
 * on at key-up, where the container gets the first chance to handle it. The two-flag finish either
 * keeps the page cached or destroys the book's info for the current browser window.
 */
package com.tencent.mtt.external.novel.inhost;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.page.callback.BackHandler;
import com.tencent.mtt.browser.setting.core.SkinManager;
import com.tencent.mtt.browser.window.BrowserWindow;
import com.tencent.mtt.browser.window.WindowFlagsManager;
import com.tencent.mtt.external.AppResources;
import android.app.Activity;
import com.tencent.mtt.x86.QbActivityBase;

public class NovelContentActivity extends QbActivityBase implements android.os.Handler.Callback, BackHandler, WindowFlagsManager.Listener, SkinManager.SkinSwitchListener {
    private static final String TAG = "NovelContentActivity";

    /**
     * Assigned in onCreate before the early-exit check, so the lifecycle callbacks that follow an
     * early finish can still reach it.
     */
    INovelInterface mNovelInterface = null;
    /**
     * Becomes true only after onCreate completes and false after finish or destroy; onDestroy uses
     * it to tell whether finish(...) already ran.
     */
    private boolean mIsShowing = false;
    public boolean mNovelFromMulti = false;
    private String mBookId = "";
    /**
     * Set on back key-down and cleared on back key-up; a back key-up with no recorded down is
     * swallowed.
     */
    boolean mBackClickFlag = false ;

    public static final int FILE_SELECTED = 1;
    
    public Handler mHandler = null;
    final static byte MSG_APPLY_ROTATE = 1;
    /**
     * Remains null when onCreate exits early, which is why every use is null-checked.
     */
    private ScreenTimeoutController mScreenLock = null;

    public View mNovelContainer = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	getWindow().setFormat(PixelFormat.UNKNOWN);
	    
	mNovelInterface = NovelManager.getInstance().getNovelInterface();
	 
	// 主Activity不存在时直接关闭此容器
	if (FunctionWindowManager.getInstance().getActivity(0) == null) {
	    super.finish();
	    return;
	}

	// The app's activities are followed from here on; this one leaves the list when destroyed.
	FunctionWindowManager.getInstance().attachActivity(this);

	// Must run before setContentView, because requestWindowFeature is rejected once content is
	// set.
	initWindow(this);

	Bundle bundle = getIntent().getExtras();
	if (bundle != null) {
	    if (bundle.containsKey("book_content_from_multi")) {
		mNovelFromMulti = bundle
			.getBoolean("book_content_from_multi");
	    }
	    if (bundle.containsKey("book_id")) {
		mBookId = bundle.getString("book_id");
	    }
	    if (bundle.containsKey("main_activity_screen_port")) {
		mNovelInterface.setScreenPort(bundle
			.getInt("main_activity_screen_port"));
	    }
	    
	    // When the activity was not started as the flagged type, the stored reading position is
	    // written into the same extras bundle that later goes to contentContainerOpenNativePage.
	    if(!mNovelInterface.getStartActivityType()){
		BookInfo bookInfo = mNovelInterface.getNovelInfo(mBookId, 2, 0);
		if(bookInfo != null){
		    bundle.putInt("book_serial_id", bookInfo.readSerialId);
		    bundle.putInt("book_serial_words_num", bookInfo.wordsNum);
		    bundle.putInt("book_chapter_id", bookInfo.readChapterId);
		}
	    }
	}

	mNovelContainer = mNovelInterface.createNovelContainer(this, 2, null);
	setContentView(mNovelContainer);

	// The bundle is null when the intent carried no extras, and it is passed on as is.
	mNovelInterface.contentContainerOpenNativePage(bundle);
	mIsShowing = true;
	mNovelInterface.setStartActivityType(false);
	// Created last, so any callback that runs before this point finds mScreenLock null.
	mScreenLock = new ScreenTimeoutController(getWindow());
    }

    private void initWindow(Context activity) {
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	Window window = getWindow();
	// The hardware-acceleration window flag exists only from API level 11.
	if (ActivityUtils.getSdkVersion() >= 11) {
	    window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
		    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}
	// Keeps the soft keyboard hidden at start and resizes the layout when the keyboard appears.
	window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
		| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	ActivityUtils.applyWindowStyle(this);
	mNovelInterface.novelWindowPropsinitWindow(window);
    }

    /**
     * The argument becomes bApplyRecover, not the animation switch, so animation is always on. For
     * example, finishWithAnim(false) runs finish(true, false), which shows the hover button and
     * destroys the novel info.
     */
    public void finishWithAnim(boolean anim) {
	finish(true, anim);
    }

    /** 关闭容器并返回到主页面。 */
    public void finish(boolean animationEnable, boolean bApplyRecover) {
		// Recover mode keeps the page cached and adds the main-window flag. Otherwise the flag is
		// removed, and after the transition is set the book's info is destroyed.
		if (bApplyRecover) {
		    mNovelInterface.contentPageCache(true);
		    hideFscrHoverBtn(true);
		} else {
		    hideFscrHoverBtn(false);
		}
	
		// Without animation the container is deactivated right away rather than waiting for
		// onPause.
		if (!animationEnable) {
		    mNovelInterface.contentContainerDeactive();
		}
	
		super.finish();
	
		// overridePendingTransition takes effect only when it is called right after finish.
		if (!animationEnable) {
		    overridePendingTransition(0, AppResources.Animations.exitAnim);
		} else {
		    overridePendingTransition(AppResources.Animations.enterAnim,
			    AppResources.Animations.leaveAnim);
		}
	
		if (!bApplyRecover) {
		    BrowserWindow window = BrowserEngine.getInstance().getWindowManager()
			    .getCurrentWindow();
		    if (window != null) {
			int windowId = window.getId();
			mNovelInterface.destoryNovelInfo(windowId, mBookId, true, true, true);
		    }
		}
		mIsShowing = false;
	
    }

    @Override
    public void finish() {
	finish(true, true);
    }

    @Override
    protected void onResume() {

	// Listeners registered here are removed in onPause, keeping registrations paired across resume
	// cycles.
	WindowFlagsManager.getInstance().addListener(this);
	BrowserEngine.getInstance().getSkinManager().addSkinListener(this);
	super.onResume();
	
	mNovelInterface.updateWindowProps();
	if (mScreenLock != null) {
	    mScreenLock.keepScreenOn(mNovelInterface.isNovelAutoReading());
	    mScreenLock.applyScreenTimeout();
	}

	mNovelInterface.contentContainerActive();
    }

    @Override
    protected void onPause() {
	WindowFlagsManager.getInstance().removeListener(this);
	BrowserEngine.getInstance().getSkinManager().removeSkinListener(this);
	
	super.onPause();

	mNovelInterface.contentContainerDeactive();
	if (mScreenLock != null) {
	    mScreenLock.restoreScreenTimeout();
	}
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	// Each touch-down refreshes the keep-screen-on state, so auto reading keeps the display awake.
	if (ev.getAction() == MotionEvent.ACTION_DOWN && mScreenLock != null) {
	    mScreenLock.keepScreenOn(mNovelInterface.isNovelAutoReading());
	}
	return super.dispatchTouchEvent(ev);
    }

    /** 拦截按键事件，本地小说自主处理掉~。 */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
	int keyCode = event.getKeyCode();

	if (keyCode != KeyEvent.KEYCODE_BACK && mScreenLock != null) {
	    mScreenLock.keepScreenOn(mNovelInterface.isNovelAutoReading());
	}

	// Back and menu go through normal dispatch so that onKeyDown and onKeyUp see them; other keys
	// go to the container when it holds content.
	if (keyCode == KeyEvent.KEYCODE_BACK
		|| keyCode == KeyEvent.KEYCODE_MENU) {
	    return super.dispatchKeyEvent(event);
	}
	
	if(!mNovelInterface.isContainerEmpty()){
	    return mNovelInterface.contentContainerDispatchKeyEvent(event);
	}else{
	    return super.dispatchKeyEvent(event);
	}
    }

    /** 返回键按下时只做标记，在onKeyUp中处理。 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    mBackClickFlag = true;
	    return true;
	}

	return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
	// The container sees every key-up first; only the keys it does not consume reach the back and
	// menu handling below.
	if (!mNovelInterface.isContainerEmpty()) {
	    if (mNovelInterface.contentContaineronKeyDown(keyCode, event)) {
		return true;
	    }
	}
	boolean nRet = false;
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    if (!mBackClickFlag) {
		mBackClickFlag = false;
		return true;
	    } else {
		nRet = true;
		mBackClickFlag = false;
	    }
	    // The container goes back one page when it can; otherwise the activity closes with
	    // finish(true, false).
	    if (mNovelInterface.contentContainerBack()) {
		nRet = true;
	    } else {
		finishWithAnim(false);
		nRet = true;
	    }
	} else if (keyCode == KeyEvent.KEYCODE_MENU) {
	    // The menu key falls back to the default handling only when the container does not handle
	    // it.
	    if (mNovelInterface.contentContainerhandleMenu()) {
		nRet = true;
	    } else {
		nRet = super.onKeyUp(keyCode, event);
	    }
	} else {
	    nRet = super.onKeyUp(keyCode, event);
	}
	return nRet;
    }

    @Override
    protected void onStart() {
	// Called before super.onStart so the rotation setting is in place before the activity becomes
	// visible.
	mNovelInterface.applyNovelRotateScreen(false);
	super.onStart();
    }

    @Override
    protected void onStop() {
	// Tells the container whether this stop is part of finishing.
	mNovelInterface.contentActivityStop(isFinishing());
	super.onStop();
    }

    private static void hideFscrHoverBtn(boolean hide) {
	// The function does anything only when the boot setting to hide the bottom is on and the main
	// activity still exists; hide adds flag 128 to the main window and a false value removes it.
	if (BootSettings.getInstance().isHideBottom()) {
	    WindowFlagsManager manager = WindowFlagsManager.getInstance();
	    Activity mainActivity = FunctionWindowManager.getInstance()
		    .getActivity(0);
	    if (mainActivity != null) {
		Window mainWnd = mainActivity.getWindow();
		if (hide) {
		    manager.addFlag(mainWnd, 128);
		} else {
		    manager.removeFlag(mainWnd, 128);
		}
	    }
	}
    }

    @Override
    protected void onDestroy() {
	// Still showing means no finish(...) ran, so the page is cached and the flag added, the same
	// as the recover path of finish.
	if (mIsShowing) {
	    mNovelInterface.contentPageCache(false);
	    hideFscrHoverBtn(true);
	}
	mNovelInterface.novelWindowPropsReset();
	mIsShowing = false;
	mNovelInterface.contentActivityDestory(mBookId);
	if (mScreenLock != null) {
	    mScreenLock.release();
	}
	// The caller always receives RESULT_OK with an empty intent.
	Intent i = new Intent();
	setResult(RESULT_OK, i);
	super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (requestCode) {
	// Request codes 1 and 101 to 107 are also passed to dispatchActivityResult. The case falls
	// through to default, and every code, these included, then goes to dispatchResult.
	case FILE_SELECTED:
	case 101:
	case 102:
	case 103:
	case 104:
	case 105:
	case 106:
	case 107: {
	    FunctionWindowManager.getInstance()
		    .dispatchActivityResult(this, requestCode, resultCode, data);
	}
	default:
	    break;
	}
	FunctionWindowManager fun = FunctionWindowManager.getInstance();
	fun.dispatchResult(requestCode, resultCode, data);
    }

    public boolean isShowing() {
		return mIsShowing;
    }

    /**
     * Returns null when taking the snapshot throws an exception or runs out of memory.
     */
    public Bitmap snapshot() {
		Bitmap bitmap = null;
		try {
			bitmap = mNovelInterface.getContentContainerSnapshot();
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}
		return bitmap;
    }

    @Override
    public void back(boolean animation) {
		if(mNovelInterface.contentContainerCanGoBack()){
		    mNovelInterface.contentContainerBack(animation);
		}else{
		    finish(true, false);
		}
    }

    public void onSwitchSkin() {
		mNovelInterface.contentContainerSwitchSkin();
    }

    @Override
    public void onAttachedToWindow() {
	super.onAttachedToWindow();
	// Only for launches from the multi-window view. After a 100 ms delay it removes the animation
	// view of the current browser window.
	if (mNovelFromMulti) {
	    new Handler().postDelayed(new Runnable() {

		public void run() {
		    mNovelInterface.manageMultiWindowAnimView(
			    BrowserEngine.getInstance().getWindowManager().getCurrentWindow().getId(), false);
		}
	    }, 100);

	}
    }

    @Override
    public void onChanged(Window window, int level) {
	// Acts only on changes to this activity's own window, and only when bit 0 of the level is
	// clear.
	if (window == getWindow()) {
	    if ((level & 1) == 0) {
		mNovelInterface.updateWindowProps();
	    }
	}

    }

    public void setScreenLockTime() {
	if (mScreenLock != null) {
	    mScreenLock.applyScreenTimeout();
	}
    }

    @Override
    public void onShowInputMethod() {

    }

    @Override
    public void onHiddenInputMethod() {
	mNovelInterface.updateWindowProps();
    }

    @Override
    public void onInputMethodViewSizeChange(int keyBoardWidth,
	    int keyBoardHeight, int x, int y) {

    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
	// Posts a message with arg1 set to 0. Because it is queued, handleMessage runs after
	// super.setRequestedOrientation and calls applyNovelRotateScreen(false).
	if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
	    new Handler(this).obtainMessage(MSG_APPLY_ROTATE, 0, 0)
		    .sendToTarget();
	}
	super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public boolean handleMessage(Message msg) {
	// Returns true only for MSG_APPLY_ROTATE, where a non-zero arg1 requests forced landscape.
	boolean isHandler = false;
	switch (msg.what) {
	case MSG_APPLY_ROTATE:
	    int orientaion = msg.arg1;
	    mNovelInterface.applyNovelRotateScreen(orientaion != 0);
	    isHandler = true;
	    break;

	}
	return isHandler;
    }

}
