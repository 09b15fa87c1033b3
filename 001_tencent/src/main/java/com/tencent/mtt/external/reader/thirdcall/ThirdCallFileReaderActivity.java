/*
 * Receives document-opening intents, turns them into a reader bundle, and hosts the reader
 * function window that displays it. onCreate calls parseIntent. Intents whose action equals
 * ACTION_FROM_OTHERAPP go to toThrCallForSdk, and all others go to toThrCallForSystem. Each of
 * these either hands the file to another opener and returns null, or returns a bundle of
 * key_reader_* values. A non-null bundle is merged into the launch intent and opened as window
 * 110, while null finishes the activity. mThrCallbundle keeps the shown bundle so that onNewIntent
 * reopens the window only for a different key_reader_uid.
 */
package com.tencent.mtt.external.reader.thirdcall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.UrlUtils;
import com.tencent.common.wup.QBServiceProxy;
import com.tencent.mtt.base.functionwindow.ActivityHost;
import com.tencent.mtt.base.functionwindow.FunctionWindowFactory;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.utils.FileTypeUtils;
import com.tencent.mtt.base.utils.UrlCheckUtils;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.boot.function.BootFunctionUtils;
import com.tencent.mtt.boot.function.BootInfo;
import com.tencent.mtt.browser.download.DownloadRequest;
import com.tencent.mtt.browser.download.DownloadTaskManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.FileSystemEntryHelper;
import com.tencent.mtt.browser.plugin.PluginBinderProvider;
import com.tencent.mtt.external.novel.inhost.INovelInterface;
import com.tencent.mtt.external.novel.inhost.NovelManager;
import com.tencent.mtt.external.reader.ReaderExecutor;
import com.tencent.mtt.external.reader.ReaderManager;
import com.tencent.mtt.x86.QbActivityBase;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 *
 * 阅读文件的入口，处理两种来源：<br>
 * 1.其他app调起，intent的Action为 com.tencent.QQBrowser.action.sdk.document <br>
 * 2.一般intent调起。<br>
 */

public class ThirdCallFileReaderActivity extends QbActivityBase
{
    private static final String LOGTAG = "ThirdCallFileReaderActivity";

    /**
     * Window 110, looked up after openWindow in onCreate. Back presses are forwarded to it, and
     * handleIntent replaces content only while it is non-null.
     */
    private ActivityHost functionFragment;

    /**
     * Skin name shared by all instances and read once when the class loads. onResume compares it
     * with the text of .switchskin.txt and updates it after applying a different skin.
     */
    static String mSkinName = BootSettings.getInstance().getSkin();

    /**
     * Value of KET_READER_SDK_TYPE that selects the local-file branch of toThrCallForSdk.
     */
    public static final int KET_READER_SDK_TYPE_LOCAL = 0;

    /**
     * Value of KET_READER_SDK_TYPE that selects the online branch, which queues a download of the
     * URL before the reader opens.
     */
    public static final int KET_READER_SDK_TYPE_ONLINE = 1;

    /**
     * Intent action that makes parseIntent use toThrCallForSdk; any other action, including none,
     * goes to toThrCallForSystem.
     */
    final String ACTION_FROM_OTHERAPP = "com.tencent.QQBrowser.action.sdk.document";

    /**
     * Keys that toThrCallForSdk reads from the calling app's extras. KET_READER_SDK_EXTRALS holds
     * a nested bundle that is checked for feature requests and then passed on as
     * key_reader_extrals.
     */
    protected static final String KET_READER_SDK_TYPE = "key_reader_sdk_type";
    protected static final String KET_READER_SDK_ID = "key_reader_sdk_id";
    protected static final String KET_READER_SDK_URL = "key_reader_sdk_url";
    protected static final String KET_READER_SDK_PATH = "key_reader_sdk_path";
    protected static final String KET_READER_SDK_EXTENSION = "key_reader_sdk_format";
    protected static final String KET_READER_SDK_SHARE = "key_reader_sdk_share";
    protected static final String KET_READER_SDK_EXTRALS = "key_reader_sdk_extrals";
    protected static final String KET_READER_UID = "key_reader_uid";
    protected static final String KET_READER_SDK_CHANNELID = "ChannelID";

    /**
     * Values of KET_READER_SDK_ID. getFromId maps WX to 6, QQ to 5 and TBS to 14; SDK, like any
     * other value, maps to 17.
     */
    public static final int KET_READER_THIRD_TYPE_WX = 1;
    public static final int KET_READER_THIRD_TYPE_QQ = 2;
    public static final int KET_READER_THIRD_TYPE_TBS = 3;
    public static final int KET_READER_THIRD_TYPE_SDK = 4;

    /**
     * Values of REQ_FEATURE_ID inside the nested extras bundle. Either one makes toThrCallForSdk
     * return null instead of opening the reader window.
     */
    public static final int READER_REQ_FEATURE_TXT_READING_MODEL = 4013;
    public static final int READER_REQ_FEATURE_CREATE_SHORTCUT = 4016;
    public static final String READER_REQ_FEATURE_KEY = "REQ_FEATURE_ID";

    protected static final String KET_READER_SDK_PACKAGENAME = "key_reader_sdk_package";

    /**
     * Set in onCreate and replaced in handleIntent. Its key_reader_uid identifies the document
     * currently shown.
     */
    private Bundle mThrCallbundle = null;//第三方调起cookbundle

    /**
     * Configuration orientation captured at the end of rotateScreen, after the default orientation
     * has been applied.
     */
    protected int mOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // prepareIntent runs before super.onCreate, so the base class receives the intent already
        // prepared. parseIntent calls it again after building the bundle.
        Intent intent = getIntent();
        BootFunctionUtils.prepareIntent(intent);
        super.onCreate(savedInstanceState);

        BrowserEngine.getInstance().getPluginSystem()
                .setLocalPluginServiceImpl(PluginBinderProvider.getBinder());

        ReaderManager.getInstance().preload();

        // When checkShuttingStatus reports true, setup stops here: the intent is not parsed and no
        // window is opened or finished.
        if (checkShuttingStatus(false)) {
            return;
        }
        mThrCallbundle = parseIntent(intent);

        // A null bundle means the intent was unusable, was for an unsupported file, or was already
        // handed to another opener, so this activity has nothing to show.
        if (mThrCallbundle == null) {
            finish();
            return;
        }

        // The parsed values are merged into the launch intent along with WindowID 110, and that
        // intent's extras become the window's arguments.
        intent.putExtras(mThrCallbundle);
        intent.putExtra("WindowID", 110);
        FunctionWindowManager.getInstance().attachActivity(this);
        if (getIntent() != null) {
            // A RequestCode extra other than -1 opens the window for a result with that code. When
            // the extra is absent it defaults to -1, and -1 is passed.
            boolean forResult = -1 != getIntent().getIntExtra("RequestCode", -1);
            FunctionWindowManager.getInstance().openWindow(110, intent.getExtras(), forResult ? getIntent().getIntExtra("RequestCode", -1) : -1);
        }
        // Must come after openWindow, because the window is looked up by the same id, 110.
        functionFragment = FunctionWindowManager.getInstance().getWindow(110);
        ActivityUtils.setupWindow(this);
        rotateScreen();

    }

    /**
     * 其他app调用规格 <br>
     */
    private Bundle toThrCallForSdk(Intent intent) {

        // Maps the calling app's extras to a reader type based on the file format. It returns null
        // when the extras are missing, when the file is opened elsewhere, when the format is
        // unmatched, or when a feature request is handled. Otherwise it returns a key_reader_*
        // bundle.
        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return null;
        }
        int type = bundle.getInt(KET_READER_SDK_TYPE);
        String strUrl = bundle.getString(KET_READER_SDK_URL);
        String strPath = bundle.getString(KET_READER_SDK_PATH);
        String strExt = bundle.getString(KET_READER_SDK_EXTENSION);
        String packageName = bundle.getString(KET_READER_SDK_PACKAGENAME);
        String strChannel = bundle.getString(KET_READER_SDK_CHANNELID);
        if (!TextUtils.isEmpty(strChannel) && strChannel.equals("com.tencent.androidqqmail")) {
            StatManager.getInstance().userBehaviorStatistics("AHNG400");
        }
        // appType defaults to 0 when absent, which gives statId N347_0 and a from id of 17.
        // Sharing defaults to true.
        int appType = bundle.getInt(KET_READER_SDK_ID, 0);
        boolean isShareFile = bundle.getBoolean(KET_READER_SDK_SHARE, true);
        String statId = "N347_" + appType;

        Bundle qbBundle = new Bundle();
        boolean executedAction = false;
        boolean needAuth = false;

        if (type == KET_READER_SDK_TYPE_ONLINE) {

            // With no path supplied, a file name guessed from the URL is used for the format
            // checks and is later stored as key_reader_path.
            if (TextUtils.isEmpty(strPath)) {
                strPath = UrlUtils.guessFileName(strUrl, null, null);
            }

            // A supported type is shown by viewing the URL in the main activity, so no reader
            // window is needed and null is returned.
            if (FileTypeUtils.isSupportedType(strPath, null, strExt)) {
                qbBundle.putParcelable("data", Uri.parse(strUrl));
                startActivity(new Intent(Intent.ACTION_VIEW, (Uri) qbBundle.getParcelable("data")).setClassName(this, "com.tencent.mtt.x86.MainActivity"));
                return null;
            } else if (FileTypeUtils.isNovelFormat(strPath, strExt)) {
                StatManager.getInstance().userBehaviorStatistics(statId);
                // An online novel becomes type 8 and a document type 5. The novel check runs
                // first, so a path matching both formats is treated as a novel.
                type = 8;
                needAuth = true;
                executedAction = true;
            } else if (FileTypeUtils.isDocFormat(strPath, strExt)) {
                StatManager.getInstance().userBehaviorStatistics(statId);
                type = 5;
                needAuth = true;
                executedAction = true;
            }

            // A matched online file is queued for download with no notification or dialog, and the
            // reader opens on it. An unmatched online file returns null.
            if (executedAction) {
                DownloadTaskManager downloadTaskManager = BrowserEngine.getInstance()
                        .getDownloadTaskManager();

                DownloadRequest downloadParam = new DownloadRequest();
                downloadParam.url = strUrl;
                downloadParam.needNotify = false;
                downloadParam.showDialog = false;
                downloadParam.flag = 0x20;
                downloadTaskManager.addRequest(downloadParam);
            } else {
                return null;
            }
        } else if (type == KET_READER_SDK_TYPE_LOCAL) {

            // Local checks run in this order: novel (type 7), document (type 0), zip, supported
            // type, epub (type 14), archive, then the extraFunction marker. Anything else goes to
            // openUnknown. The extraFunction case keeps the received type 0 and leaves needAuth
            // false.
            if (FileTypeUtils.isNovelFormat(strPath, strExt)) {
                StatManager.getInstance().userBehaviorStatistics(statId);
                type = 7;
                needAuth = true;
                executedAction = true;
            } else if (FileTypeUtils.isDocFormat(strPath, strExt)) {
                StatManager.getInstance().userBehaviorStatistics(statId);
                type = 0;
                needAuth = true;
                executedAction = true;
            } else if (FileTypeUtils.isZipFormat(strPath, strExt)) {
                StatManager.getInstance().userBehaviorStatistics(statId);
                StatManager.getInstance().userBehaviorStatistics("N346");
                // A zip file is opened through FileTypeUtils with the mapped from id and the share
                // flag, then login is requested and null ends processing.
                FileTypeUtils.openFile(strPath, getFromId(appType), isShareFile);
                QBServiceProxy.getInstance(this).doLogin((byte) 31);
                return null;
            } else if (FileTypeUtils.isSupportedType(strPath, null, strExt)) {
                qbBundle.putParcelable("data", Uri.fromFile(new File(strPath)));
                startActivity(new Intent(Intent.ACTION_VIEW, (Uri) qbBundle.getParcelable("data")).setClassName(this, "com.tencent.mtt.x86.MainActivity"));
                return null;
            } else if (FileTypeUtils.isEpubFormat(strPath, strExt)) {
                type = 14;
                needAuth = true;
                executedAction = true;
            } else if (FileTypeUtils.isArchive(strPath, strExt)) {
                // An archive is passed to openPdf with the mapped from id instead of the reader
                // window.
                FileTypeUtils.openPdf(strPath, getFromId(appType));
                QBServiceProxy.getInstance(this).doLogin((byte) 31);
                return null;
            } else if (strExt != null && strExt.equalsIgnoreCase("extraFunction")) {
                //如果调用方指定strExt="extraFunction"，则直接启动阅读
                executedAction = true;
            } else {
                FileTypeUtils.openUnknown(strPath);
                return null;

            }
        }

        // checkStates returns one flag per entry URL: index 0 for fromwhere=19 and index 1 for
        // fromwhere=18. A null or empty result skips the permission step. The step runs for every
        // result that reaches this point, whatever its type.
        boolean[] bb = FileSystemEntryHelper.checkStates(new String[] {
                "qb://filesystem?fromwhere=19", "qb://filesystem?fromwhere=18"
        });
        if (bb != null && bb.length > 0) {
            // For the WX type or its channel, with the feature enabled, the permission is granted
            // at most once. The Done setting is set true after the call, so later launches skip
            // it. The QQ branch below does the same with index 1.
            if ((appType == KET_READER_THIRD_TYPE_WX
                    || (!TextUtils.isEmpty(strChannel) && strChannel.equalsIgnoreCase("com.tencent.mm")))
                    && BrowserEngine.getInstance().getPublicSettings().isWechatFileSystemEnabled()) {
                if (!bb[0] && !BrowserEngine.getInstance().getPublicSettings().isWechatFileSystemDone()) {
                    FileSystemEntryHelper.enableFileSystemPermissionAlt();
                    BrowserEngine.getInstance().getPublicSettings().setWechatFileSystemDone(true);
                }
            } else if ((appType == KET_READER_THIRD_TYPE_QQ
                    || (!TextUtils.isEmpty(strChannel) && strChannel.equalsIgnoreCase("com.tencent.mobileqq")))
                    && BrowserEngine.getInstance().getPublicSettings().isQQFileSystemEnabled()) {
                if (!bb[1] && !BrowserEngine.getInstance().getPublicSettings().isQQFileSystemDone()) {
                    FileSystemEntryHelper.enableFileSystemPermission();
                    BrowserEngine.getInstance().getPublicSettings().setQQFileSystemDone(true);
                }
            }

        }

        Bundle extras = bundle.getBundle(KET_READER_SDK_EXTRALS);
        if (extras != null) {
            // A TXT reading-mode request opens the path as a local novel when checkLocalNovel
            // returns a positive value, and returns null either way. A create-shortcut request
            // returns null with no further action.
            int instruction = extras.getInt(READER_REQ_FEATURE_KEY, 0);
            if (instruction == READER_REQ_FEATURE_TXT_READING_MODEL) {
                INovelInterface novel = NovelManager.getInstance().getNovelInterface();
                if (novel.checkLocalNovel(strPath) > 0) {
                    novel.openLocalNovel(strPath);
                }
                QBServiceProxy.getInstance(this).doLogin((byte) 31);
                return null;
            } else if (instruction == READER_REQ_FEATURE_CREATE_SHORTCUT) {
                return null;
            }
        }

        qbBundle.putBundle("key_reader_extrals", extras);
        // When the caller gave no extension, it falls back to the one taken from the path.
        if (TextUtils.isEmpty(strExt)) {
            strExt = FileUtils.getFileExt(strPath);
        }

        qbBundle.putInt("key_reader_from", getFromId(appType));
        qbBundle.putString("key_reader_source_packagename", packageName);
        qbBundle.putString("key_reader_url", strUrl);
        qbBundle.putString("key_reader_path", strPath);
        qbBundle.putString("key_reader_extension", strExt);
        qbBundle.putInt("key_reader_type", type);
        qbBundle.putBoolean("key_reader_share", isShareFile);
        // The uid concatenates URL, path, extension and type, and a null part contributes the text
        // null. For example, url null, path /s/a.txt, ext txt and type 7 give "null/s/a.txttxt7".
        // handleIntent compares this value.
        qbBundle.putString("key_reader_uid", strUrl + strPath + strExt + type);
        // Login is requested only for the novel, document and epub matches. The extraFunction case
        // opens the reader without it.
        if (needAuth) {
            QBServiceProxy.getInstance(this).doLogin((byte) 31);
        }

        return qbBundle;
    }

    /**
     * Maps the caller's app type to the key_reader_from value. For example, appType 2 gives 5, and
     * 0 or 4 gives 17.
     */
    private int getFromId(int appType) {
        if (appType == KET_READER_THIRD_TYPE_WX) {
            return 6;
        } else if (appType == KET_READER_THIRD_TYPE_QQ) {
            return 5;
        } else if (appType == KET_READER_THIRD_TYPE_TBS) {
            return 14;
        } else {
            return 17;
        }
    }

    /**
     * 一般intent调起 <br>
     */
    private Bundle toThrCallForSystem(Intent intent) {

        // Handles generic intents, but only when self_request is false, the data string is a URL
        // and its path is non-empty. Each bundle it builds uses from id 7 and the data string as
        // uid. It returns null when nothing matched or the file does not exist.
        if (intent == null) {
            return null;
        }

        String strIntentData = intent.getDataString();
        String strType = intent.getType();
        String path = ((intent.getData() != null) ? intent.getData().getPath() : null);
        boolean executedAction = false;
        boolean self_request = intent.getBooleanExtra("self_request", false);

        Bundle qbBundle = null;

        if (!(self_request) && UrlCheckUtils.isUrl(strIntentData) && !TextUtils.isEmpty(path)) {
            // Checks run in this order: local reader file, supported MIME type, epub, local APK,
            // then local PDF. The first match wins, so a PDF that is also a reader file takes the
            // first branch.
            if (FileUtils.isLocalFile(strIntentData)
                    && FileTypeUtils.isReaderFile(strIntentData)) {
                StatManager.getInstance().userBehaviorStatistics("AWNW202_" + BootInfo.launchSource);
                File file = new File(path);
                // A missing file leaves qbBundle null, so onCreate finishes the activity, but
                // executedAction still triggers the login below.
                if (file.exists()) {
                    StatManager.getInstance().userBehaviorStatistics("N349");
                    qbBundle = new Bundle();
                    qbBundle.putInt("key_reader_from", 7);
                    qbBundle.putString("key_reader_path", file.getAbsolutePath());
                    qbBundle.putInt("key_reader_type", 0);
                    qbBundle.putString("key_reader_uid", strIntentData);
                }

                executedAction = true;
            }else if(FileTypeUtils.isMimeSupported(strType)){
                StatManager.getInstance().userBehaviorStatistics("AWNW202_" + BootInfo.launchSource);

                File file = new File(path);
                if (file.exists()) {
                    StatManager.getInstance().userBehaviorStatistics("N349");
                    qbBundle = new Bundle();
                    qbBundle.putInt("key_reader_from", 7);
                    qbBundle.putString("key_reader_path", file.getAbsolutePath());
                    qbBundle.putInt("key_reader_type", 0);
                    // The MIME branch is the only one that sets an extension; it is derived from
                    // the intent type rather than from the path.
                    qbBundle.putString("key_reader_extension", FileTypeUtils.getExtensionFromMime(strType));
                    qbBundle.putString("key_reader_uid", strIntentData);
                }

                executedAction = true;
            }
            else if (FileTypeUtils.isEpubFormat(path, null)) {
                File file = new File(path);
                if (file.exists()) {
                    qbBundle = new Bundle();
                    qbBundle.putInt("key_reader_from", 7);
                    qbBundle.putString("key_reader_path", file.getAbsolutePath());
                    // The epub check looks only at the path, not at whether the data string is
                    // local, and sets reader type 14.
                    qbBundle.putInt("key_reader_type", 14);
                    qbBundle.putString("key_reader_uid", strIntentData);
                }
                executedAction = true;
            } else if (FileUtils.isLocalFile(strIntentData) && FileTypeUtils.isApkFile(strIntentData)) {
                File file = new File(path);
                if (file.exists()) {
                    StatManager.getInstance().userBehaviorStatistics("N346");
                    StatManager.getInstance().userBehaviorStatistics("N349");
                    FileTypeUtils.openFile(file.getAbsolutePath(), 7,
                            true);
                }
                QBServiceProxy.getInstance(this).doLogin((byte) 31);
                return qbBundle;
            } else if (FileUtils.isLocalFile(strIntentData)
                    && FileTypeUtils.isPdfFormat(strIntentData)) {
                File file = new File(path);
                if (file.exists()) {
                    StatManager.getInstance().userBehaviorStatistics("N349");
                    qbBundle = new Bundle();
                    qbBundle.putInt("key_reader_from", 7);
                    qbBundle.putString("key_reader_path", file.getAbsolutePath());
                    qbBundle.putInt("key_reader_type", 0);
                    qbBundle.putString("key_reader_uid", strIntentData);
                }
                executedAction = true;
            }
        }
        if (executedAction) {
            QBServiceProxy.getInstance(this).doLogin((byte) 31);
        }
        return qbBundle;
    }

    /**
     * Returns null for a null intent. Otherwise it dispatches on the action, and any non-null
     * result gets fullscreen set to true.
     */
    private Bundle parseIntent(Intent intent) {
        Bundle bundle = null;

        if (intent == null) {
            return bundle;
        }

        if (ACTION_FROM_OTHERAPP.equals(intent.getAction())) {
            // 其他app调用规格
            bundle = toThrCallForSdk(intent);
        } else {
            // 一般intent
            bundle = toThrCallForSystem(intent);
        }

        // prepareIntent runs on the intent after whichever branch was taken, including branches
        // that returned null.
        BootFunctionUtils.prepareIntent(intent);

        if (bundle != null)
            bundle.putBoolean("fullscreen", true);

        return bundle;
    }

    private void handleIntent(Intent intent) {
        // The new document replaces the shown one only when both bundles carry a uid that differs
        // ignoring case. Resending the same document leaves the window unchanged, and a null parse
        // result is ignored.
        Bundle bundle = parseIntent(intent);// 解析出以当前intent为源头的bundle
        if (mThrCallbundle != null && bundle != null) {
            String uid = mThrCallbundle.getString("key_reader_uid");
            String new_uid = bundle.getString("key_reader_uid");
            if (uid != null && new_uid != null && !uid.equalsIgnoreCase(new_uid)) {
                if (functionFragment != null) {
                    FunctionWindowManager.getInstance().openWindow(110, bundle);
                    // mThrCallbundle is updated only after the window opens, so the next
                    // comparison uses the document now shown.
                    mThrCallbundle = bundle;
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BootFunctionUtils.prepareIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        new Thread() {
            public void run() {
                // The skin file is read on a background thread. Applying the skin and updating
                // mSkinName are posted to the main looper.
                File skinFile = new File(FileUtils.getQQBrowserDir(), ".switchskin.txt");
                if (skinFile.exists()) {
                    String content = "";
                    try {
                        byte[] bcontent = FileUtils.read(skinFile);
                        // If decoding fails, content stays empty, so nothing is applied. A name
                        // equal to mSkinName is skipped as well.
                        content = new String(bcontent, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    final String skinName = content;
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(skinName)
                                    && !mSkinName.equals(skinName)) {
                                BrowserEngine.getInstance().getSkinManager().applySkinByName(skinName);
                                mSkinName = skinName;
                            }
                        }
                    });
                }
            }
        }.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shuts down the shared ReaderExecutor when this activity is destroyed.
        ReaderExecutor.getInstance().shutdown();
    }

    @Override
    public void onBackPressed() {
        // Back is delegated to the hosted window with argument 1 while one exists; without it, the
        // activity just finishes.
        if (functionFragment != null) {
            functionFragment.handleBack(1);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 旋转窗口
     */
    protected void rotateScreen() {

        // 改变当前窗口的旋转
        if (FunctionWindowManager.getInstance().getActivityCount() >= 2) {
            // The second-to-last activity in FunctionWindowManager's list has its window adjusted
            // against this one's. With fewer than two activities, this step is skipped.
            Activity preFragment = FunctionWindowManager.getInstance().getActivity(
                    FunctionWindowManager.getInstance().getActivityCount() - 2);
            if (preFragment != null) {
                BrowserEngine.getInstance().getWindowManager()
                        .adjustWindow(preFragment.getWindow(), this.getWindow());
            }
        }

        // 向BrowserWindowController中添加当前的activity
        BrowserEngine.getInstance().getScreenRotateManager().applyDefaultOrientation(this);

        mOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    protected boolean shouldTintSystemBarColor() {
        // Returns false, so this activity does not ask the base class to tint the system bars.
        return false;
    }

}
