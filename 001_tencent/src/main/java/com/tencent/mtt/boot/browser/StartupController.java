/*
 * Drives the browser's boot and exit sequence through the BootLifecycleListener callbacks. Startup
 * work runs as two StartupLoader batches on BootExecutor. The first batch (web core, resources,
 * video player) is queued on one of four stage values or at session start, whichever comes first.
 * The second batch (databases, account, stats and other services) is queued from the first idle
 * moment after session start. Exit has two phases: prepareShutdown, reached from either exit
 * callback, and onShutdown, which saves state and runs a ShutdownRunner; once both halves of
 * completion are set, tryFinishShutdown calls BrowserLauncher.onPostResume once.
 */
package com.tencent.mtt.boot.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.tencent.mtt.base.account.AccountManager;
import com.tencent.mtt.base.account.login.AccountLoader;
import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.base.database.UserDatabase;
import com.tencent.mtt.base.stat.StatCache;
import com.tencent.mtt.base.stat.StatCollector;
import com.tencent.mtt.base.stat.StatDataManager;
import com.tencent.mtt.base.stat.StatLoader;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.stat.StatUploader;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.wup.WupManager;
import com.tencent.mtt.boot.report.BootReporter;
import com.tencent.mtt.browser.desktop.DesktopManager;
import com.tencent.mtt.browser.desktop.FrequentVisitActvity;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.ResourceLoader;
import com.tencent.mtt.browser.engine.abnormalrecovery.RecoveryManager;
import com.tencent.mtt.browser.file.manager.FileManager;
import com.tencent.mtt.browser.file.weiyun.WeiyunDataManager;
import com.tencent.mtt.browser.homepage.HomePage;
import com.tencent.mtt.browser.launch.LaunchConfig;
import com.tencent.mtt.browser.launch.LaunchHelper;
import com.tencent.mtt.browser.menu.BrowserMenu;
import com.tencent.mtt.browser.notification.BrowserNotifications;
import com.tencent.mtt.browser.plugin.jar.JarPluginManager;
import com.tencent.mtt.browser.push.service.PushManager;
import com.tencent.mtt.browser.security.SecurityChecker;
import com.tencent.mtt.browser.setting.loader.SettingLoader;
import com.tencent.mtt.browser.share.ShareManager;
import com.tencent.mtt.browser.video.VideoPlayerLoader;
import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.browser.window.BrowserWebView;
import com.tencent.mtt.browser.window.BrowserWindow;
import com.tencent.mtt.browser.window.BrowserWindowManager;
import com.tencent.mtt.browser.x5.core.engine.X5EngineManager;
import com.tencent.mtt.browser.x5.loader.X5CoreLoader;
import com.tencent.mtt.browser.x5.x5webview.X5WebView;
import com.tencent.mtt.external.addon.AddonManager;
import com.tencent.mtt.external.beacon.BeaconManager;
import com.tencent.mtt.external.market.inhost.MarketDownloadManager;
import com.tencent.mtt.external.market.inhost.MarketManager;
import com.tencent.mtt.external.novel.inhost.INovelInterface;
import com.tencent.mtt.external.novel.inhost.NovelManager;
import com.tencent.mtt.external.reader.ReaderExecutor;
import com.tencent.mtt.external.rqd.RqdReporter;
import com.tencent.mtt.x86.BootExecutor;
import com.tencent.mtt.x86.X86Config;

public class StartupController implements MessageQueue.IdleHandler, StartupLoader.LoadCallback, BootLifecycleListener
{
	
	/**
	 * Set by the first startIdleWork call, so the first loader is built only once even when a
	 * stage change and session start both trigger it.
	 */
	private boolean startupStarted = false;
	/**
	 * shutdownFinished and statsUploaded are the two halves that isFullyShutdown checks. The first
	 * is set at the end of onShutdown, the second by prepareShutdown or an upload callback, and
	 * they may arrive in either order.
	 */
	boolean shutdownFinished = false;
	/**
	 * These two flags make onShutdown and prepareShutdown run their bodies once each, since
	 * prepareShutdown is reached from both exit callbacks.
	 */
	private boolean finalShutdownStarted = false;
	private boolean preShutdownStarted = false;
	boolean statsUploaded = false;
	private boolean shutdownCompleted = false;
	
	@Override
	public void onStageChanged(int stage){
		// Only these four stage values queue the first loader early; any other stage is ignored
		// here, and onSessionStart queues the loader anyway.
		if(stage == 6 ||
		   stage == 4 ||
		   stage == 2 ||
		   stage == 3){
			startIdleWork();
		}
	}

	@Override
	public void onHomePageRefresh(int type) {
		BrowserWindow window = BrowserEngine.getInstance().getWindowManager().getCurrentWindow();
		if(window != null){
			HomePage home = window.getHomePage();
			if(home != null && home.getLayout() != null)
				home.getLayout().reload();
		}
	}
	
	@Override
	public void onBootStart() {
	}
	
	/**
	 * Must be called on a thread with a looper, because the idle handler is added to
	 * Looper.myQueue(), which is the caller's own queue. First-launch handling runs before
	 * anything else.
	 */
	@Override
	public void onSessionStart(boolean firstLaunch) {
		if(firstLaunch){
			LaunchHelper.onFirstLaunch();
		}
		
		PushManager.getInstance().start();
		StatCollector.getInstance().startSession();
		
		// If no stage has started loading yet, it starts here.
		if(!startupStarted)
			startIdleWork();
		runDeferredInit();
		
		ResourceLoader.getInstance().startLoad();

		Looper.myQueue().addIdleHandler(this);
		
		Handler handler = BrowserEngine.getInstance().getHandler();
		handler.sendEmptyMessageDelayed(55, 5000);
	}
	
	/**
	 * Queues the first loader at most once. On a first launch the web core loads before
	 * ResourceLoader, otherwise after it. The video player loader is always last.
	 */
	private void startIdleWork(){
		if(startupStarted)
			return;
		startupStarted = true;
		StartupLoader loader = new StartupLoader();
		loader.setListener(this);
		if(BrowserLauncher.getInstance().isFirstLaunch()){
			loader.addTask((StartupTask) BrowserEngine.getInstance().getWebCoreLoader());
			loader.addTask(ResourceLoader.getInstance());
		} else {
			loader.addTask(ResourceLoader.getInstance());
			loader.addTask((StartupTask) BrowserEngine.getInstance().getWebCoreLoader());
		}
		loader.addTask(VideoPlayerLoader.getInstance(BrowserEngine.getInstance().getContext()));
		BootExecutor.getInstance().execute(loader);
	}
	
	private void runDeferredInit(){
		BrowserEngine.getInstance().getTaskScheduler().start();
		BrowserEngine.getInstance().getServiceManager().start();
		WupManager.init();
		com.tencent.mtt.base.wup.WUPTaskProxy.send(BrowserEngine.getInstance().getUpdateManager().createRequest(1));
		BootReporter.getInstance().report();
	}

	public void onTaskLoaded(StartupTask task){
		// give the UI thread room after the X5 core has been loaded
		if(task instanceof X5CoreLoader){
			try {
				// The pause is skipped on the main thread so the UI is never blocked. On any other
				// thread it delays every later task of the same loader by 3 s, and any Throwable
				// from sleeping is ignored.
				if(Thread.currentThread() != Looper.getMainLooper().getThread())
					Thread.sleep(3000L);
			} catch (Throwable e){
				// ignore
			}
		}
	}

	public boolean isFullyShutdown(){
		return statsUploaded && shutdownFinished;
	}
	
	/**
	 * Starts only the first exit phase; when onShutdown calls prepareShutdown again later, the
	 * call returns at once.
	 */
	@Override
	public void onExitRequested() {
		prepareShutdown();
	}
	
	/**
	 * Final exit sequence, run once. prepareShutdown comes first, so the home page and resource
	 * loader stop before settings, boot flags and file state are saved. The ShutdownRunner tasks
	 * then run on this thread, and the two databases are closed last.
	 */
	@Override
	public void onShutdown() {
		if(finalShutdownStarted)
			return;
		finalShutdownStarted = true;
		
		if(X86Config.getMode() == 1){
			BrowserWebView view = BrowserEngine.getInstance().getCurrentWebView();
			if(view instanceof X5WebView){
				((X5WebView)view).destroyOnExit();
			}
			X5EngineManager.getInstance().release();
		}
		prepareShutdown();
		BrowserEngine.getInstance().getSettingPreferences().commitEditor();
		BootFlags.saveFlags();
		FileManager.getInstance().onExit();
		ShareManager.getInstance().exidWebBind();
		if(VideoManager.isInitialized()){
			VideoManager.getInstance().onApplicationStop();
			VideoManager.getInstance().destroyPlayers();
			VideoManager.getInstance().onAppExit();
		}
		// Exceptions and Errors from setRunState are swallowed, so the shutdown tasks and database
		// closes below still run.
		try {
			BrowserEngine.getInstance().setRunState(2);
		} catch (Exception e){
			// ignore
		} catch (Error e){
			// ignore
		}

		ShutdownRunner runner = buildShutdownTasks();
		runner.run();
		
		// Each database is closed only when hasInstance reports one. Any Throwable from closing is
		// ignored, so the second close and the completion check still happen.
		if(BaseDatabase.hasInstance()){
			try {
				BaseDatabase.getInstance().closeConnection();
			} catch (Throwable e) {
				// ignore
			}
		}
		if(UserDatabase.hasInstance()){
			try {
				UserDatabase.getInstance().closeConnection();
			} catch (Throwable e){
				// ignore
			}
		}
		// Sets the local half of completion; if the stat upload has already been settled, this
		// call finishes shutdown.
		shutdownFinished = true;
		tryFinishShutdown();
	}
	
	/**
	 * First exit phase, run once: stops the current home page and ResourceLoader, then settles
	 * statsUploaded. With upload on exit disabled the flag is set at once; otherwise it waits for
	 * StatManager's callback. tryFinishShutdown isn't called here, so in the disabled case
	 * completion waits for onShutdown to set shutdownFinished.
	 */
	public void prepareShutdown(){
		if(preShutdownStarted)
			return;
		preShutdownStarted = true;
		BrowserWindow window = BrowserEngine.getInstance().getWindowManager().getCurrentWindow();
		if(window != null){
			HomePage home = window.getHomePage();
			if(home != null){
				home.shutdown();
			}
		}
		ResourceLoader.getInstance().shutdown();
		if(!BrowserEngine.getInstance().getPublicSettings().isUploadOnExitEnabled())
			statsUploaded = true;
		else
			waitForStatUpload();
	}

	/**
	 * Either callback with a true result sets statsUploaded and tries to complete; a false result
	 * returns without touching the flag. If both callbacks fire, tryFinishShutdown still acts only
	 * once.
	 */
	private void waitForStatUpload()
	{
		StatUploader.Callback callback = new StatUploader.Callback()
		{
			public void onUploaded(boolean uploadSuccess){
				if(!uploadSuccess)
					return;
				statsUploaded = true;
				tryFinishShutdown();
			}
			
			public void onCompleted(boolean uploadSuccess){
				if(!uploadSuccess)
					return;
				statsUploaded = true;
				tryFinishShutdown();
			}
		};
		StatManager.getInstance().upload(true, callback);
	}
	
	/**
	 * Builds a new runner on each call, and the tasks shut down in this order with StatCache last.
	 * addTask drops null entries, and VideoManager is added only when it is already initialised.
	 */
	public ShutdownRunner buildShutdownTasks(){
		ShutdownRunner runner = new ShutdownRunner();
		runner.addTask(StatDataManager.getInstance());
		runner.addTask(MarketManager.getInstance());
		runner.addTask(PushManager.getInstance());
		runner.addTask(BrowserEngine.getInstance().getSearchManager());
		runner.addTask(WeiyunDataManager.getInstance());
		runner.addTask(BrowserEngine.getInstance().getHistoryManager());
		runner.addTask(BrowserEngine.getInstance().getBookmarkManager());
		runner.addTask(BrowserEngine.getInstance().getCacheManager());
		runner.addTask(SecurityChecker.getInstance());
		runner.addTask(BrowserEngine.getInstance().getWindowManager());
		runner.addTask(ShareManager.getInstance().getShutter());
		runner.addTask(MarketDownloadManager.getInstance(BrowserEngine.getInstance().getContext()));
		runner.addTask(X5EngineManager.getInstance());
		runner.addTask(BrowserEngine.getInstance().getMediaManager());
		runner.addTask(BrowserEngine.getInstance().getDownloadTaskManager());
		runner.addTask(ReaderExecutor.getInstance());
		runner.addTask(DesktopManager.getInstance());
		runner.addTask(BrowserEngine.getInstance().getSkinManager());
		if (VideoManager.isInitialized())
			runner.addTask(VideoManager.getInstance());
		runner.addTask(JarPluginManager.getInstance());
		runner.addTask(BrowserEngine.getInstance().getServiceManager());
		runner.addTask(StatCache.getInstance());
		return runner;
	}

	/**
	 * synchronized so that the check and set of shutdownCompleted can pass only once, even when
	 * the upload callback and onShutdown call this on different threads.
	 */
	synchronized void tryFinishShutdown() {
		if(!shutdownCompleted && isFullyShutdown()){
			shutdownCompleted = true;
			BrowserLauncher.getInstance().onPostResume();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		BrowserEngine.getInstance().getMediaManager().setActive(false);
		DesktopManager.getInstance().onPause();
		
		BrowserWindowManager navigation = BrowserEngine.getInstance().getWindowManager();
		if(navigation != null && navigation.getCurrentWindow() != null){
			HomePage home = navigation.getCurrentWindow().getHomePage();
			if(home != null)
				home.onActivityPause();
		}
		
		if(BrowserMenu.isShowing()){
			BrowserEngine.getInstance().dismissMenu(false);
		}
	}
	
	/**
	 * Pending share page messages are checked here only if the activity already has focus;
	 * otherwise onWindowFocusChanged runs the check when focus arrives.
	 */
	@Override
	public void onActivityResumed(Activity activity) {
		
		BrowserWindowManager navigation = BrowserEngine.getInstance().getWindowManager();
		if(navigation != null && navigation.getCurrentWindow() != null){
			HomePage home = navigation.getCurrentWindow().getHomePage();
			if(home != null)
				home.onActivityResume();
		}
		
		ResourceLoader.getInstance().onResume();
		RecoveryManager.getInstance().onResume();
		BrowserEngine.getInstance().getUpdateManager().resumePendingInstall();
		
		if(activity.hasWindowFocus())
			checkPendingPageMsgs();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus)
			checkPendingPageMsgs();
	}

	private void checkPendingPageMsgs()
	{
		if(BrowserEngine.getInstance().getCurrentEngine() == 0)
			ShareManager.getInstance().checkCachePageMsgs();
	}

	/**
	 * For a launch intent, cancels the novel module's pending recovery, but only when
	 * NovelManager.isInstanceCreated() is true and it returns a non-null interface.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		if(IntentHelper.isLaunchIntent(intent)){
			if(NovelManager.isInstanceCreated()){
				INovelInterface novel = NovelManager.getInstance().getNovelInterface();
				if(novel != null)
					novel.cancelRecover();
			}
		}
	}
	
	/**
	 * Hands the second loader's setup to BootExecutor instead of running it on the idle thread;
	 * returning false removes this handler after its one call.
	 */
	@Override
	public boolean queueIdle() {
		BootExecutor.getInstance().execute(new Runnable(){
			public void run() {
				initAccountServices();
			}
		});
		return false;
	}
	
	/**
	 * Registers the setting preferences, BaseDatabase and the account observer as account
	 * listeners before any task runs, then builds the second loader. Tasks load in insertion
	 * order: databases first, then account, stats, push, market and the other services, then the
	 * first-launch tasks, with SettingLoader last. LaunchHelper.onBootTasksQueued runs once the
	 * loader has been handed to BootExecutor.
	 */
	void initAccountServices()
	{
		AccountManager accountManager = BrowserEngine.getInstance().getAccountService();
		accountManager.addAccountListener(BrowserEngine.getInstance().getSettingPreferences());
		accountManager.addAccountListener(BaseDatabase.getInstance());
		accountManager.addAccountListener(BrowserEngine.getInstance().getAccountObserver());
		
		StartupLoader loader = new StartupLoader();
		loader.setListener(this);
		loader.addTask(BaseDatabase.getInstance());
		loader.addTask(UserDatabase.getInstance());
		loader.addTask(AccountLoader.getInstance());
		loader.addTask(StatLoader.getInstance());
		loader.addTask(PushManager.getInstance());
		loader.addTask((StartupTask) MarketManager.getInstance());
		loader.addTask(ResourceLoader.getInstance().getSubLoader());
		loader.addTask(BeaconManager.getInstance());
		loader.addTask(RqdReporter.getInstance());
		loader.addTask(BrowserEngine.getInstance().getSyncLoader());
		loader.addTask(WeiyunDataManager.getInstance());
		loader.addTask(StatCollector.getInstance());
		loader.addTask(ShareManager.getInstance().getLoader());
		loader.addTask(AddonManager.getInstance());

		if(BrowserLauncher.getInstance().isFirstLaunch()){
			loader.addTask(new StartupTask(){
				public void load() {
					FrequentVisitActvity.checkSettingOnFirstBoot();
				}
			});
		}
		
		// The first-boot guide task is added only if activities aren't restricted, neither the
		// settings nor LaunchConfig disables it, and this is the first launch.
		if(!ActivityUtils.isRestricted() &&
		  !BrowserEngine.getInstance().getSettingPreferences().isFirstBootGuideDisabled() && !LaunchConfig.isDisabled() &&
		   BrowserLauncher.getInstance().isFirstLaunch()){
			loader.addTask(new StartupTask(){

				public void load() {
					LaunchHelper.handleFirstBoot(null);
				}
			});
		}
		if(BrowserLauncher.getInstance().isFirstLaunch()){
			loader.addTask(new StartupTask(){
				public void load() {
					BrowserNotifications.init();
				}
			});
		}
		loader.addTask(SettingLoader.getInstance());
		
		BootExecutor.getInstance().execute(loader);
		
		LaunchHelper.onBootTasksQueued();
	}

}
