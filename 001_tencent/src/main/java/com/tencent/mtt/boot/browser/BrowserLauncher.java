/*
 * Drives the browser's startup as a process-wide singleton, from the first activity attach through
 * splash, engine setup and main UI, and then routes later intents. onAttach records the activity
 * and its intent. onActivityStart runs prepareLaunchIntent and builds the home fragment, whose
 * view either shows a splash (whose callbacks reach onSplashStage and onSplashDone) or calls
 * setupEngine directly. The engine's ready callback leads to startMainUi, which posts onMainReady
 * to commit batched settings and replay any intent parked during startup. The state field moves
 * from -1 (idle) to 0 (starting), 1 (running) and 2 (suspended), and launchState carries the
 * activity, intents, launch type and login snapshot shared by every step.
 */
package com.tencent.mtt.boot.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.tencent.mtt.base.account.snapshot.AccountSnapshot;
import com.tencent.mtt.base.account.snapshot.SnapshotParser;
import com.tencent.mtt.base.functionwindow.FunctionWindowHelper;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.stat.StatReporter;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.utils.DeviceInfoUtils;
import com.tencent.mtt.base.utils.UrlCheckUtils;
import com.tencent.mtt.browser.download.DownloadTaskManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.abnormalrecovery.RecoveryManager;
import com.tencent.mtt.browser.file.FilePageParam;
import com.tencent.mtt.browser.file.FilePageParams;
import com.tencent.mtt.browser.file.FileBrowserController;
import com.tencent.mtt.browser.window.HomeFragment;
import com.tencent.mtt.browser.window.HomePageManager;
import com.tencent.mtt.browser.window.PageLayoutManager;
import com.tencent.mtt.browser.window.TopPageController;
import com.tencent.mtt.browser.window.WindowFlagsManager;
import com.tencent.mtt.browser.setting.SettingIntentChecker;
import com.tencent.mtt.browser.setting.core.PublicSettings;
import com.tencent.mtt.browser.share.ShareManager;
import com.tencent.mtt.browser.x5.client.share.X5ShareHandler;
import com.tencent.mtt.boot.browser.splash.SplashController;
import com.tencent.mtt.boot.browser.splash.SplashListener;
import com.tencent.mtt.boot.browser.splash.SplashManager;
import com.tencent.mtt.boot.function.BootFunctionUtils;
import com.tencent.mtt.external.reader.ReaderManager;
import com.tencent.mtt.x86.BackgroundExecutor;
import com.tencent.mtt.x86.MainActivity;
import com.tencent.mtt.x86.MttApplication;
import com.tencent.mtt.x86.ProcessState;
import com.tencent.mtt.x86.QbActivityBase;
import com.tencent.smtt.export.external.LibraryLoader;

public class BrowserLauncher
{
  /**
   * Created lazily by getInstance with a double-checked lock on the class.
   */
  private static BrowserLauncher sInstance = null;

  SplashController splashManager = SplashController.getInstance();
  RecoveryManager recoveryManager = RecoveryManager.getInstance();

  public LaunchState launchState = new LaunchState();
  /**
   * -1 idle, 0 starting, 1 running, 2 suspended; isIdle, isStarted, isRunning and isSuspended read
   * these values.
   */
  int state = -1;
  /**
   * Set when onEngineReady runs; suspend does not reset it.
   */
  boolean startupDone = false;
  /**
   * When true, dispatchIntentWithMode keeps engine flag 6 for function intents instead of the
   * per-case flag; cases 3 and 4 clear it after use, so it affects one dispatch.
   */
  boolean silentStart = false;

  BootLifecycleListener eventListener = new StartupController();
  /**
   * Main-looper handler; splash and engine callbacks, deferred dispatches and onMainReady are
   * posted here.
   */
  Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Guards onFirstResume so its setup runs once per instance.
   */
  private boolean firstResumed = false;

  private BrowserLauncher()
  {
  }

  public static BrowserLauncher getInstance()
  {
    if (sInstance == null)
      synchronized (BrowserLauncher.class)
      {
        if (sInstance == null)
          sInstance = new BrowserLauncher();
      }
    return sInstance;
  }

  /**
   * Called from onActivityStart before the home fragment exists. It turns on BootSettings batch
   * mode (ended in onMainReady), fills launchState, and treats a launch intent without home-task
   * flags as a recovery cold start; any other intent goes through recovery and splash checks. The
   * launch type is set here only when no recovery is pending, otherwise it keeps its default of 9.
   */
  private void prepareLaunchIntent()
  {
    Intent intent = launchState.intent;

    BootSettings.getInstance().setBatchMode(true);

    // Bit 4 still clear in the boot flags marks the first launch.
    launchState.firstLaunch = BootFlags2.isFlagClear(4);
    launchState.largeScreen = ActivityUtils.getScreenWidth() > 460;
    launchState.immersive = IntentHelper.applyImmersive(launchState.activity);
    launchState.loginRequest = SnapshotParser.parse(intent);

    boolean hasHomeFlags = IntentHelper.hasHomeFlags(intent);

    if (IntentHelper.isLaunchIntent(intent) && !hasHomeFlags)
    {
      recoveryManager.markRecovering();
      splashManager.onColdStartIntent();
    }
    else
    {
      recoveryManager.checkIntent(intent);
      splashManager.onLaunch(launchState.activity, intent);
      if ((intent != null) && (!hasHomeFlags))
      {
        if (splashManager.hasSplashAction()) {
          // setAction returns the same Intent, so this mutates the original to MAIN when the
          // splash has its own action.
          launchState.intent = intent.setAction("android.intent.action.MAIN");
        }
      }
    }
    if (!recoveryManager.hasPendingRecovery())
    {
      int type = IntentHelper.getIntentType(intent);
      setLaunchType(type);
    }
  }

  public boolean isStarted()
  {
    return state > -1;
  }

  public boolean isRunning() {
    return state == 1;
  }

  public boolean isIdle() {
    return state == -1;
  }

  public boolean isFirstLaunch() {
    return launchState.firstLaunch;
  }

  public boolean isSplashShowing() {
    return splashManager.getSplashManager().isAttached();
  }

  public boolean isStartupDone() {
    return startupDone;
  }

  public void setSilentStart(boolean flag) {
    silentStart = flag;
  }

  private void initIfNeeded()
  {
    // Moves idle (-1) to starting (0) and builds the home fragment once; later calls see state >=
    // 0 and do nothing.
    if (state <= -1)
    {
      this.state = 0;
      showHomeFragment();
    }
  }

  public void showHomeFragment()
  {
    QbActivityBase activity = this.launchState.activity;
    View homeView = createHomeView(activity);

    HomeFragment fragment = FunctionWindowHelper.getInstance().createFragment();
    fragment.setContentView(homeView);
    fragment.setTransition(100);
    activity.addFragment(fragment, false);
  }

  /**
   * Initialises the home page, then either starts a splash, whose stage callback later runs
   * setupEngine, or runs setupEngine now when splash is disabled or fails to show.
   */
  private View createHomeView(Context context) {
    HomePageManager home = BrowserEngine.getInstance().getHomePage();
    home.init(context);

    if (this.splashManager.isSplashEnabled()) {
      boolean result = tryShowSplash(context);
      if (!result) {
        setupEngine();
      }
    }
    else {
      setupEngine();
    }

    return home.getView();
  }

  /**
   * The listener is registered before show and removed again when show returns false, so a failed
   * splash leaves no callback and the caller starts the engine itself.
   */
  private boolean tryShowSplash(Context context) {
    SplashManager splash = this.splashManager.getSplashManager();
    SplashCallback callback = new SplashCallback();
    splash.addListener(callback);
    boolean result = splash.show(context);
    if (!result) {
      splash.removeListener(callback);
    }
    return result;
  }

  /**
   * Puts public settings and preferences into batch and deferred-commit mode, which onMainReady
   * flushes. It then prepares the engine and shows the home page with EngineReadyCallback, which
   * leads to onEngineReady.
   */
  private void setupEngine()
  {
    BrowserEngine.getInstance().getPublicSettings().setBatchMode(true);
    BrowserEngine.getInstance().getSettingPreferences().setDeferCommit(true);
    BrowserEngine.getInstance().prepareEngine();
    BrowserEngine.getInstance().getTaskScheduler().flush();

    HomePageManager home = BrowserEngine.getInstance().getHomePage();
    BrowserLauncher.EngineReadyCallback callback = new BrowserLauncher.EngineReadyCallback();

    boolean allowed = IntentHelper.isAllowed(launchState.launchType, launchState.intent);

    home.showPage(allowed, IntentHelper.getFromWhereCode(launchState.launchType, launchState.intent), callback);

    if (this.launchState.loginRequest != null) {
      home.getTopPage().reload();
    }
    if (!allowed) {
      home.getTopPage().dispatch(launchState.intent, recoveryManager.hasPendingRecovery());
    }

    BrowserEngine.getInstance().start();
  }

  /**
   * Runs on the main looper through SplashCallback; stage 7 is not forwarded to the listener, but
   * engine setup starts for every stage.
   */
  void onSplashStage(int stage)
  {
    if (stage != 7) {
      this.eventListener.onStageChanged(stage);
    }
    setupEngine();
  }

  /**
   * Stage 7 is not forwarded as a home refresh; main UI starts for every stage.
   */
  void onSplashDone(int stage)
  {
    if (stage != 7) {
      this.eventListener.onHomePageRefresh(stage);
    }
    startMainUi();
  }

  /**
   * If the splash is still attached it is dismissed now instead of starting main UI here; without
   * a splash, main UI starts directly. Once running, nothing happens.
   */
  void onEngineReady()
  {
    this.startupDone = true;
    if (!isRunning())
      if (isSplashShowing()) {
        this.splashManager.getSplashManager().dismissNow();
      }
      else
        startMainUi();
  }

  /**
   * Finishes startup: applies window flags, delivers a pending login, handles recovery, dispatches
   * the launch intent, then posts onMainReady to run after the current message. The isRunning
   * guard only stops calls made after onMainReady has set state 1.
   */
  void startMainUi()
  {
    if (isRunning()) {
      return;
    }

    applyWindowFlags();

    if (this.launchState.loginRequest != null) {
      notifyAccountLogin(this.launchState.loginRequest);
      this.launchState.loginRequest = null;
    }

    boolean recovered = handleRecovery();

    dispatchIntentWithMode(launchState.intent, recovered);

    if (this.launchState.firstLaunch) {
      BrowserEngine.getInstance().getPublicSettings().resetVersionFlags();
    }

    this.eventListener.onBootStart();

    this.handler.post(new Runnable()
    {
      public void run()
      {
        BrowserLauncher.this.onMainReady();
      }
    });
  }

  /**
   * Maps the launch to a stat code. First launch gives 7. Type 0 gives 1, or 4 when recovered, or
   * 6 for splash stage 2 or 8. Type 3 gives 3, or 5 for a specific caller package or loginType 24.
   * Type 4 gives 2, and any other type gives 0. Example: type 0, not recovered, stage 8 gives 6.
   */
  void reportLaunchStat(int launchType, boolean recovered, int splashStage, Intent intent)
  {
    int i = 0;
    if (isFirstLaunch()) {
      i = 7;
    }
    else
      switch (launchType)
      {
      case 0:
        i = 1;
        if (recovered)
          i = 4;
        else if ((splashStage == 2) || (splashStage == 8))
          i = 6; break;
      case 3:
        i = 3;

        // The caller package comes from the packagename parameter inside the intent's extra
        // params.
        if ((intent != null) && (("com.tencent.mm".equals(UrlCheckUtils.getUrlParam(BootFunctionUtils.getExtraParams(intent), "packagename"))) || ((intent.hasExtra("loginType")) && (intent.getIntExtra("loginType", -1) == 24))))
          i = 5;
        break;
      case 4:
        i = 2;
      case 1:
      case 2:
      }
    StatReporter.getInstance().reportLaunch(i);
  }

  /**
   * Login is delivered only when the top page exists and reports ready; startMainUi clears the
   * snapshot either way.
   */
  private void notifyAccountLogin(AccountSnapshot snapshot)
  {
    TopPageController topPageController = BrowserEngine.getInstance().getHomePage().getTopPage();
    if ((topPageController != null) && (topPageController.isReady()))
      topPageController.getAccountPresenter().handleLogin(snapshot);
  }

  /**
   * Posted from startMainUi; sets state 1 once, initialises plugins and records first-boot
   * settings. It then commits the stores batched during startup and replays an intent parked while
   * starting.
   */
  void onMainReady()
  {
    if (this.state == 1) {
      return;
    }
    this.state = 1;

    BrowserEngine engine = BrowserEngine.getInstance();

    PublicSettings settings = engine.getPublicSettings();
    engine.getPluginLoader().initPlugins(MttApplication.sContext);

    if (this.launchState.firstLaunch) {
      settings.setFirstBootTime(System.currentTimeMillis());
      settings.setHasReportLauncherPkgName(false);
      settings.setLauncherPkgName("");

      // 0 for large screens (width over 460), 1 otherwise; written only when it differs from the
      // stored value.
      int splash = launchState.largeScreen ? 0 : 1;
      if (splash != BootSettings.getInstance().getSplash()) {
        BootSettings.getInstance().setSplash(splash);
      }
    }
    
    // These flushes are ordered before BootSettings leaves batch mode and calls commitEdits, which
    // end the batch begun in prepareLaunchIntent.
    BootFlags2.commitFlags();
    settings.commitAndResetBatch();
    engine.getSettingPreferences().flushAndResetDefer();

    BootFlags.saveFlags();

    BootSettings.getInstance().setBatchMode(false);
    BootSettings.getInstance().commitEdits();

    this.splashManager.onSplashDismissed();

    // Cleared before dispatch so the parked intent is replayed once; its type replaces the current
    // launch type.
    Intent pendingIntent = this.launchState.pendingIntent;
    if (pendingIntent != null) {
      this.launchState.pendingIntent = null;
      setLaunchType(IntentHelper.getIntentType(pendingIntent));
      dispatchIntent(pendingIntent);
    }

    this.eventListener.onSessionStart(this.launchState.firstLaunch);
  }

  /**
   * Returns true only when a recovery was pending, after reporting it; a pending notify without
   * recovery is cleared instead. Startup tasks go to the background executor unless recovery is
   * blocked or disabled.
   */
  private boolean handleRecovery()
  {
    boolean recovered = false;
    if (this.recoveryManager.hasPendingRecovery()) {
      this.recoveryManager.reportRecovery();
      StatManager.getInstance().userBehaviorStatistics("H128");
      recovered = true;
    }
    else if (this.recoveryManager.hasPendingNotify()) {
      this.recoveryManager.clearRecovery();
    }
    if ((!this.recoveryManager.isRecoveryBlocked()) && (!this.recoveryManager.isRecoveryDisabled()))
    {
      Runnable task = new Runnable() {
        public void run() {
          BrowserEngine.getInstance().getStartupTasks().run();
        }
      };
      BackgroundExecutor.getInstance().post(task);
    }
    return recovered;
  }

  /**
   * Window flag 16 follows the hide-bottom setting on the current activity, if there is one; the
   * task scheduler is flushed even with no activity.
   */
  private void applyWindowFlags()
  {
    Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
    if (activity != null) {
      WindowFlagsManager flagsManager = BrowserEngine.getInstance().getWindowFlagsManager();
      Window window = activity.getWindow();

      if (BootSettings.getInstance().isHideBottom()) {
        flagsManager.addFlag(window, 16);
      }
      else {
        flagsManager.removeFlag(window, 16);
      }
    }
    BrowserEngine.getInstance().getTaskScheduler().flush();
  }

  /**
   * A delay of zero or less dispatches synchronously; otherwise the intent is dispatched later
   * from the main handler, e.g. 300 ms after a login snapshot in handleIntentRouting.
   */
  private void dispatchIntentDelayed(final Intent intent, long delay)
  {
    if (delay > 0L)
      this.handler.postDelayed(new Runnable() {
        public void run() {
          BrowserLauncher.this.dispatchIntent(intent);
        } } , delay);
    else
      dispatchIntent(intent);
  }

  void dispatchIntent(Intent intent)
  {
    dispatchIntentWithMode(intent, false);
  }

  /**
   * Routes the intent by launchState.launchType, then reports a launch stat for every type,
   * including the types that have no handling here.
   */
  void dispatchIntentWithMode(Intent intent, boolean recovered)
  {
    // Default flag 6; case 3 changes it to 1 unless silentStart is set.
    int engineFlag = 6;
    BrowserEngine engine = BrowserEngine.getInstance();
    switch (this.launchState.launchType)
    {
    case 0:
      if ((intent != null) && ("android.intent.action.SEND".equalsIgnoreCase(intent.getAction())))
        X5ShareHandler.getInstance().handle(intent);

      engine.getHomePage().dispatch((byte)0);
      break;
    case 1:
      DownloadTaskManager download = BrowserEngine.getInstance().getDownloadTaskManager();
      // With the service running, a method extra marks a download command, and without one the
      // download window opens after a reset; without the service, it is started and the intent
      // handled.
      if (download.isServiceStarted()) {
        String type = intent.getStringExtra("method");
        if (!TextUtils.isEmpty(type))
          DownloadTaskManager.handleDownloadIntent(intent);
        else {
          FunctionWindowHelper.getInstance().reset();
          FunctionWindowManager.getInstance().openWindow(102);
        }
      } else {
        download.startService();
        DownloadTaskManager.handleDownloadIntent(intent);
      }
      break;
    case 2:
      DownloadTaskManager download2 = BrowserEngine.getInstance().getDownloadTaskManager();
      if (download2.isServiceStarted()) {
        engine.onForeground();
      }
      break;
    case 3:
      engineFlag = this.silentStart ? engineFlag : 1;

      BootFunctionUtils.getInstance().handle(FunctionWindowManager.getInstance().getCurrentActivity(), intent, engineFlag);
      setSilentStart(false);
      break;
    case 4:
      if (intent != null)
      {
        if (IntentHelper.isSearchHomeLauncher(BootFunctionUtils.getUrl(intent))) {
          intent.setData(Uri.parse("qb://home"));
          setLaunchType(0);
        }
        if (intent.getBooleanExtra("self_request", false)) {
          setLaunchType(0);
        }

        int flag = 6;
        if (!this.silentStart) {
          flag = BootFunctionUtils.getLaunchFlag(intent);
        }
        BootFunctionUtils.getInstance().handle(FunctionWindowManager.getInstance().getCurrentActivity(), intent, flag);

        PageLayoutManager.getInstance().relayout();

        BrowserEngine.getInstance().getSnifferManager().refresh();

        setSilentStart(false);
      }
      break;
    case 13:
      ShareManager.getInstance().deviceLogoutDialog(-1);
      break;
    case 16:
      // Opens the file browser on the folder named by the intent URL, marked as external, with
      // source code 13.
      FilePageParam param = FilePageParams.createFolderParam(BootFunctionUtils.getUrl(intent), true);
      param.fromExternal = true;
      Bundle bundle = FileBrowserController.createPageBundle(param, true);

      bundle.putInt("filefromwhere", 13);
      FunctionWindowManager.getInstance().openWindow(105, bundle);
      break;
    case 17:
      // A sniffer_bind_code bundle means a share-page notification; without it the whole intent is
      // handled as a fast-spread extra.
      Bundle bdl = intent.getBundleExtra("sniffer_bind_code");
      if (bdl != null)
        ShareManager.getInstance().handleSharePageNotify(bdl);
      else {
        ShareManager.getInstance().handlerFastSpreadExtraIntent(intent);
      }
      break;
    case 8:
    case 9:
    case 10:
    case 11:
    case 12:
    case 14:
    case 15:
    }

    reportLaunchStat(this.launchState.launchType, recovered, this.splashManager.getSplashStage(), intent);
  }

  private void setLaunchType(int type) {
    this.launchState.launchType = type;
  }

  public int getLaunchType() {
    return this.launchState.launchType;
  }

  public void resetLaunchType() {
    setLaunchType(0);
  }

  public boolean isSuspended() {
    return state == 2;
  }

  /**
   * Sets state 2 once, closes all function windows, then posts exitApp so it runs after the
   * current main-thread message despite the zero delay.
   */
  public void suspend()
  {
    if (isSuspended()) return;
    this.state = 2;

    FunctionWindowManager.getInstance().closeAll();

    this.handler.postDelayed(new Runnable() {
      public void run() {
        BrowserLauncher.this.exitApp();
      } } , 0L);
  }

  /**
   * Drops the process run state from 1 to 0, stops recovery, notifies the listener, finishes the
   * current activity and schedules a delayed resume check.
   */
  void exitApp()
  {
    if (ProcessState.getRunState() == 1) {
      ProcessState.setRunState(0);
    }
    this.recoveryManager.stop();
    this.eventListener.onExitRequested();

    MainActivity activity = FunctionWindowManager.getInstance().getCurrentActivity();
    if (activity != null) {
      activity.finish();
    }
    scheduleResume();
  }

  /**
   * Runs its body once per instance. It marks the process running, starts recovery, notifies the
   * listener and loads plugins, ignoring any exception so the post-resume steps still run.
   */
  public void onFirstResume(Activity activity)
  {
    if (!this.firstResumed)
    {
      this.firstResumed = true;

      ProcessState.setRunState(1);

      this.recoveryManager.start();

      if (ProcessState.getRunState() != 1) {
        ProcessState.markState(2);
      }

      this.eventListener.onShutdown();
      try {
        BrowserEngine.getInstance().getPluginLoader().loadPlugins(MttApplication.sContext);
      }
      catch (Exception e)
      {
      }
      onPostResume();
      ReaderManager.getInstance().onActivityResume();
    }
  }

  public void onPostResume()
  {
    // The cast relies on eventListener being the StartupController set in its initializer.
    if ((((StartupController)this.eventListener).isFullyShutdown()) && (this.firstResumed)) {
      this.handler.post(new Runnable()
      {
        public void run() {
          ProcessState.flushPending();
        }
      });
    }
  }

  /**
   * Clears the process state, then after 2000 ms calls onFirstResume for whatever activity is
   * current then, if any.
   */
  void scheduleResume()
  {
    ProcessState.clearState();

    this.handler.postDelayed(new Runnable() {
      public void run() {
        MainActivity activity = FunctionWindowManager.getInstance().getCurrentActivity();
        if (activity != null)
          BrowserLauncher.this.onFirstResume(activity);
      }
    }
    , 2000L);
  }

  /**
   * Must precede onActivityStart, since it stores the activity and intent that prepareLaunchIntent
   * and showHomeFragment read.
   */
  public void onAttach(QbActivityBase activity)
  {
    initActivity(activity);

    this.launchState.activity = activity;
    this.launchState.intent = activity.getIntent();

    HomeFragment home = new HomeFragment();
    home.setIntent(activity.getIntent());
    FunctionWindowHelper.getInstance().add(home);
  }

  /**
   * First start prepares the launch and builds home. While running it forwards the event to the
   * listener. While still starting, a type-4 splash view that is attached to a parent is told its
   * host paused.
   */
  public void onActivityStart(Activity activity)
  {
    if (!isStarted()) {
      prepareLaunchIntent();
      initIfNeeded();
    } else if (isRunning()) {
      this.eventListener.onActivityResumed(activity);
    } else if ((this.splashManager.getSplashManager().getSplashView() != null) && (this.splashManager.getSplashManager().getSplashView().getParent() != null) && (this.splashManager.getSplashType() == 4)) {
      this.splashManager.getSplashManager().notifyHostPause();
    }
  }

  /**
   * Only while running are recovery data prepared and the pause forwarded.
   */
  public void onActivityStop(Activity activity) {
    if (isRunning()) {
      this.recoveryManager.prepare();
      this.eventListener.onActivityPaused(activity);
    }
  }

  public void onActivityDestroy(Activity activity) {
    this.splashManager.setOpaque(true);
  }

  public void onWindowFocus(boolean hasFocus) {
    if (isRunning()) {
      if ((hasFocus) && (FunctionWindowManager.getInstance().getCurrentActivity() != null)) {
        HomePageManager home = BrowserEngine.getInstance().getHomePage();
        if (home.getTopPage() != null) {
          home.getTopPage().invalidate();
        }
      }
      this.eventListener.onWindowFocusChanged(hasFocus);
    }
    this.splashManager.getSplashManager().handleFocusChange(hasFocus);
  }

  /**
   * Handles a new intent by phase. Before start, a launch intent without home flags replaces the
   * launch intent and marks recovery. During startup the intent is parked for onMainReady, and a
   * launch intent also dismisses an idle splash. When running, function URLs are handled at once
   * and other intents are routed on the next main-loop turn.
   */
  public void onNewIntent(final Intent intent)
  {
    if (intent == null) {
      return;
    }

    boolean launch = IntentHelper.isLaunchIntent(intent);

    if (!isStarted())
    {
      if (launch) {
        this.splashManager.onColdStartIntent();
      }
      if ((!IntentHelper.hasHomeFlags(intent)) && (launch))
      {
        this.recoveryManager.markRecovering();
        this.launchState.intent = intent;
      }
    } else if (!isRunning()) {
      if ((launch) && (isSplashShowing())) {
        this.splashManager.getSplashManager().dismissIfIdle();
      }
      this.launchState.pendingIntent = intent;
    } else {
      // Any non-zero engine type is switched back to 0 before the intent is handled.
      if (BrowserEngine.getInstance().getCurrentEngine() != 0) {
        BrowserEngine.getInstance().setEngineType(0);
        ShareManager.getInstance().checkCachePageMsgs();
      }
      String url = BootFunctionUtils.getUrl(intent);
      if (BootFunctionUtils.isFunctionUrl(url)) {
        BootFunctionUtils.getInstance().handle(FunctionWindowManager.getInstance().getCurrentActivity(), intent, 2);
      }
      else
      {
        // pendingIntent holds the intent until the posted routing finishes and clears it.
        this.launchState.pendingIntent = intent;
        this.handler.post(new Runnable() {
          public void run() {
            BrowserLauncher.this.handleIntentRouting(intent);
            BrowserLauncher.this.launchState.pendingIntent = null;
          }
        });
        this.eventListener.onNewIntent(intent);
      }
    }
  }

  /**
   * Setting intents only set type 14, and the refresh action reloads all pages; neither is
   * dispatched. Other intents get their type and are dispatched, 300 ms later when they carry a
   * login snapshot, which is delivered first.
   */
  private void handleIntentRouting(Intent intent)
  {
    if (IntentHelper.isLaunchIntent(intent))
    {
      if (SettingIntentChecker.isSettingIntent(intent)) {
        setLaunchType(14);
        return;
      }
      BrowserEngine engine = BrowserEngine.getInstance();
      String action = intent.getAction();
      if ("com.tencent.QQBrowser.action.REFRESH".equalsIgnoreCase(action)) {
        engine.getHandler().sendEmptyMessage(55);
        engine.reloadAll();
        return;
      }
    }
    int type = IntentHelper.getIntentType(intent);
    setLaunchType(type);
    AccountSnapshot ctx = SnapshotParser.parse(intent);
    if (ctx != null) {
      notifyAccountLogin(ctx);
      dispatchIntentDelayed(intent, 300L);
    }
    else {
      dispatchIntent(intent);
    }
  }

  void initActivity(Activity activity)
  {
    DeviceInfoUtils.init(activity);
    ActivityUtils.init(activity);
    // Preloads these native libraries for two specific device models; failures are ignored.
    if ((Build.MODEL.equalsIgnoreCase("LT18i")) || (Build.MODEL.equalsIgnoreCase("MT15i"))) {
      loadLibrarySafely(activity, "QrcodeDecoderMtt");
      loadLibrarySafely(activity, "lbs");
      loadLibrarySafely(activity, "NativeRQD");
      loadLibrarySafely(activity, "webp_base");
      loadLibrarySafely(activity, "mttcpuinfo");
    }

    ActivityUtils.setupWindow(activity);
  }

  /**
   * Catches UnsatisfiedLinkError and Exception so a missing library does not stop the caller;
   * other errors still propagate.
   */
  public static void loadLibrarySafely(Context context, String libName)
  {
    try
    {
      LibraryLoader.loadLibrary(context, libName);
    }
    catch (UnsatisfiedLinkError e) {
    }
    catch (Exception e) {
    }
  }

  public static class LaunchState
  {
    public QbActivityBase activity = null;
    public Intent intent = null;
    public Intent pendingIntent = null;

    /**
     * Stays 9 until a type is set; dispatchIntentWithMode has no case for 9, and isAllowed handles
     * it under default.
     */
    int launchType = 9;
    boolean firstLaunch = false;
    public boolean largeScreen = false;
    public boolean immersive = true;

    public AccountSnapshot loginRequest = null;
  }

  /**
   * Bridges the top page's ready signal to onEngineReady on the main looper.
   */
  class EngineReadyCallback implements TopPageController.ReadyListener
  {
    @Override
    public void onReady()
    {
      BrowserLauncher.this.handler.post(new Runnable() {
        public void run() {
          BrowserLauncher.this.onEngineReady();
        }
      });
    }
  }

  /**
   * Re-posts splash stage and done callbacks to the main handler so the launcher handles them on
   * the main looper in posting order.
   */
  class SplashCallback
    implements SplashListener
  {
    @Override
    public void onSplashStage(final int stage)
    {
      BrowserLauncher.this.handler.post(new Runnable() {
        public void run() {
          BrowserLauncher.this.onSplashStage(stage);
        } } );
    }

    @Override
    public void onSplashDone(final int stage)
    {
      BrowserLauncher.this.handler.post(new Runnable() {
        public void run() {
          BrowserLauncher.this.onSplashDone(stage);
        }
      });
    }
  }
}
