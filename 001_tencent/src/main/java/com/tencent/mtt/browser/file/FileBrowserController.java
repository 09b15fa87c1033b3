/*
 * Runs a stacked file-browser window. It turns a launch Bundle into a list of FilePageParam, and
 * for each one it builds a page view with a presenter and a pair of title and bottom-bar states
 * (normal, plus edit or select), which it pushes on the PageStack. A Handler on the main looper
 * runs deferred work by message code: alerts (1), retries every 20 ms while the host is busy (2,
 * 3, 4), selection batches (5, 6), setup after a push (12), bar commands (13) and move results
 * (14). The selectedFiles list is shared by the selection callbacks, the bar labels and
 * finishWithSelection, which hands the chosen paths back to the host as the window's result. Scan
 * events from FileStoreManager, media mount broadcasts and transfer callbacks refresh the top
 * page, and onDestroy unregisters them and empties the handler queue.
 */
package com.tencent.mtt.browser.file;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tencent.common.http.Apn;
import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.StringUtils;
import com.tencent.common.utils.UrlUtils;
import com.tencent.mtt.base.functionwindow.EditModeController;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.functionwindow.PageCallback;
import com.tencent.mtt.base.functionwindow.PageItem;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.stat.StatCollector;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.base.ui.dialog.ButtonDialog;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.base.ui.dialog.DialogCallback;
import com.tencent.mtt.base.ui.dialog.ProgressDialog;
import com.tencent.mtt.base.ui.notification.NotificationHelper;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.FileTypeUtils;
import com.tencent.mtt.base.utils.StorageUtils;
import com.tencent.mtt.browser.engine.BroadcastListener;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.store.FileStoreManager;
import com.tencent.mtt.browser.file.weiyun.WeiyunActionHandler;
import com.tencent.mtt.browser.file.weiyun.WeiyunDataManager;
import com.tencent.mtt.browser.file.weiyun.WeiyunFileListPage;
import com.tencent.mtt.browser.file.weiyun.WeiyunFilePage;
import com.tencent.mtt.browser.file.weiyun.FileTypePage;
import com.tencent.mtt.x86.QbActivityBase;
import com.tencent.mtt.x86.BackgroundExecutor;
import com.tencent.mtt.x86.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One object receives title and bar button clicks, page-stack changes, mount broadcasts, scan and
 * store messages, file selection and transfer callbacks. As an EditModeController it holds the
 * window's edit flag, which beginEdit and endEdit change through super.
 */
public class FileBrowserController extends EditModeController implements Handler.Callback,
        View.OnClickListener, PageCallback, PageStack.StackChangeListener,
        BroadcastListener, FileStoreManager.StoreListener, FileSelectListener, DownloadTaskManager.DownloadCallback
{
    /**
     * Set from the launch bundle's ChannelID extra each time parseParams runs.
     */
    public String channelId;
    /**
     * True until the first addPageView call, which replaces the stack's initial states instead of
     * pushing a new page.
     */
    private boolean firstShow = true;
    /**
     * Stays true until onShown, so pages pushed while the window first builds never animate in.
     */
    private boolean firstLoad = true;
    /**
     * The current selection, ordered and kept free of duplicates by onFileSelected's contains
     * check. It feeds the "(n)" counts on the bar labels, sharing, upload and the result in
     * finishWithSelection, and endEdit and a cancel clear it.
     */
    private ArrayList<FSFileInfo> selectedFiles = null;
    /**
     * Built by handleSelectionConfirm from selectedFiles without folders, m3u8 files and, for
     * upload, files of 1 GB or more. performSelectionAction consumes it, either directly or
     * through message 9 from the skipped-files alert.
     */
    private ArrayList<FSFileInfo> filteredFiles = null;
    /**
     * Open delete or clear confirmation. Its dismiss listener sets it back to null, and
     * updatePageAt dismisses it when the menu action becomes disabled.
     */
    ButtonDialog dialog = null;
    /**
     * updatePageAt dismisses and nulls this dialog when the center action becomes disabled.
     */
    ButtonDialog secondaryDialog = null;
    /**
     * The single alert opened by showAlert. A new alert dismisses the one already shown.
     */
    ButtonDialog messageDialog = null;
    /**
     * True between onTransferStart and onTransferEnd. While it is set, goBack swallows back
     * presses and refreshAfterScan skips its refresh.
     */
    private boolean transferring = false;
    /**
     * Launch select mode from the bundle. 0 browses normally, 1 and 3 pick a single file, and 2
     * and 4 pick several files, with 2 also offering a preview button.
     */
    private int selectMode = 0;
    /**
     * What confirming a selection does, as handleSelectionConfirm routes it: 0 returns the paths
     * to the host, 2 shares them, and 1 uploads after filtering. Any other value filters and is
     * labelled as a move.
     */
    private int selectTo = 2;
    /**
     * Bound to the main looper with this class as its Callback, so handleMessage always runs on
     * the UI thread even when a background runnable or listener sends the message.
     */
    public Handler handler = null;
    /**
     * Params waiting to be pushed. enqueuePageParam adds to it under its own lock, and message 3
     * drains it on the main thread.
     */
    ArrayList<FilePageParam> pendingParams = null;
    /**
     * Set by addMediaPage so that only one empty page is queued at a time; popPending clears it.
     * While it is set, goBack and onPagePopped leave through popPending.
     */
    private boolean refreshPending = false;
    /**
     * Starts true and is set false when a pageType 2 page is pushed and when each scan finishes.
     * Scan-state bars are switched on only while it is true.
     */
    boolean resumed = true;
    /**
     * Used to build page views and bars, and cast to Activity whenever files are shared.
     */
    public Context context = null;
    /**
     * Launch origin code, from "filefromwhere" or the URL's fromwhere parameter, -1 when absent.
     * For 2 and 13 the constructor pushes only the first param and onShown passes the rest to the
     * list view.
     */
    int fromWhere = -1;
    /**
     * Logout listener created once, on the first push whose last page is pageType 2. onDestroy
     * removes it; at that point it may still be null.
     */
    private WeiyunDataManager.Callback weiyunListener = null;
    /**
     * Index of the page that started a move into a chosen folder, or -1 for none. onPagePopped
     * clears that page's selection when it returns to it, then resets the index.
     */
    int pendingPageIndex = -1;
    /**
     * Read from the "file_share" extra (default true, and true when there is no saved state). It
     * enables the share button of the pageType 4 bottom bar.
     */
    private boolean showShare = true;
    /**
     * Bottom bar of pageType 4 pages. initPermissionHelper creates it lazily and
     * releasePermissionHelper frees it.
     */
    FileActionHelper permissionHelper = null;
    /**
     * Routes the helper bar's buttons to the top page's FileSelectPresenter, which is looked up at
     * click time.
     */
    FileActionHelper.Listener permissionCallback = null;
    /**
     * Stack that hosts the page views and their state pairs. Almost every lookup of the top page
     * goes through it.
     */
    PageStack controller;
    /**
     * Last known mount state, initialised from FileUtils.hasSDcard. The unmount alert shows only
     * on a change from mounted to unmounted.
     */
    private boolean sdcardMounted;
    /**
     * Params parsed at construction. They are kept so onShown can hand params 1 to the end to a
     * FileListPageView for origins 2 and 13.
     */
    private ArrayList<FilePageParam> pageParams;

    /**
     * Order matters: the stack change listener is set before any push, and parseParams runs first
     * because it sets selectMode, selectTo and fromWhere, which the page-config builders and the
     * branch below read. A null list, or a push of an empty list, reports -2 to the host and
     * returns before any listener is registered.
     */
    public FileBrowserController(Context context, PageStack controller) {
        this.context = context;
        this.controller = controller;
        this.sdcardMounted = FileUtils.hasSDcard();
        this.selectedFiles = new ArrayList<>();
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.pendingParams = new ArrayList<>();
        this.controller.setChangeListener(this);
        Bundle savedState = this.controller.getSavedState();
        this.pageParams = parseParams(savedState);
        if (this.pageParams == null) {
            this.controller.setHostResult(-2, null);
        } else {
            // Read before any page is pushed, because createPageConfig reads showShare for
            // pageType 4 pages.
            this.showShare = savedState == null || savedState.getBoolean("file_share", true);
            // Origins 2 and 13 push only the first param here, and onShown later gives the
            // remaining params to the list view on top. Every other origin pushes the whole list,
            // one page per param.
            if (this.fromWhere != 2 && this.fromWhere != 13) {
                if (!this.pushPageParams(this.pageParams)) {
                    this.controller.setHostResult(-2, null);
                    return;
                }
                if (!this.pageParams.isEmpty()) {
                    // Only the first param is counted, whatever the number of params pushed.
                    this.reportPageStat(this.pageParams.get(0));
                }
            } else if (!this.pushFirstParam(this.pageParams)) {
                this.controller.setHostResult(-2, null);
                return;
            }
            // Mount and unmount broadcasts matter only for local pages, so a window opened on a
            // pageType 2 or pageType 4 page does not register for them.
            if (!this.pageParams.isEmpty() && this.pageParams.get(0).pageType != 2 && this.pageParams.get(0).pageType != 4) {
                BrowserEngine.getInstance().getBroadcastManager().addBroadcastListener(this);
            }
            StatManager.getInstance().reportEvent("AINF2");
            // Makes this class receive onScanStart, onScanProgress, onScanFinish and onMessage
            // from the store; onDestroy removes it again.
            FileStoreManager.getInstance().addListener(this);
        }
    }

    /**
     * Every deferred action runs here on the main thread, picked by message.what. Codes that wait
     * for the host to become idle re-post themselves every 20 ms until isHostBusy returns false.
     * Unknown codes return false, so the Handler treats them as unhandled.
     */
    @Override
    public boolean handleMessage(Message message) {
        boolean handled;
        switch (message.what) {
            // Shows an alert built from the Bundle's msgTitle and msgContent. arg1 is the code the
            // OK button posts back, for example 8 after a card removal or 2 after a logout; 0
            // posts nothing.
            case 1:
                this.showMessageFromBundle((Bundle) message.obj, SkinStrings.getString(R.string.navi_card_limit_ok), message.arg1);
                handled = true;
                break;
            // Restores the start page, waiting out any busy host animation first.
            case 2:
                if (this.controller.isHostBusy()) {
                    this.handler.sendMessageDelayed(this.handler.obtainMessage(2), 20L);
                } else {
                    this.openStartPage();
                }
                handled = true;
                break;
            // An empty queue ends the message with no retry, so several message 3 posts for one
            // batch do no harm.
            case 3:
                if (!this.pendingParams.isEmpty()) {
                    if (this.controller.isHostBusy()) {
                        this.handler.sendMessageDelayed(this.handler.obtainMessage(3), 20L);
                    } else {
                        ArrayList<FilePageParam> clone;
                        synchronized (this.pendingParams) {
                            // The queue is copied and cleared under the lock, so enqueuePageParam
                            // can keep adding from other threads while the copy is pushed outside
                            // the lock.
                            clone = (ArrayList<FilePageParam>) this.pendingParams.clone();
                            this.pendingParams.clear();
                        }
                        if (clone != null) {
                            this.pushPageParams(clone);
                        }
                    }
                }
                handled = true;
                break;
            case 4:
                if (this.controller.isHostBusy()) {
                    this.handler.sendMessageDelayed(this.handler.obtainMessage(4), 20L);
                } else {
                    // Drops any further message 4 already queued, so a burst of scheduleRefresh
                    // calls leads to one title refresh.
                    this.handler.removeMessages(4);
                    this.refreshTitle();
                }
                handled = true;
                break;
            case 5:
                // Batches from notifyFilesChanged; each entry calls setFileSelected, which
                // refreshes the current page once per file.
                for (FSFileInfo fsFileInfo : (List<FSFileInfo>) message.obj) {
                    this.setFileSelected(fsFileInfo, true);
                }
                handled = true;
                break;
            case 6:
                for (FSFileInfo fsFileInfo : (List<FSFileInfo>) message.obj) {
                    this.setFileSelected(fsFileInfo, false);
                }
                handled = true;
                break;
            // Posted by the OK button of the card-removed alert. In select mode the selection is
            // cancelled. Otherwise a local bottom page is shown again, by popping to it or
            // refreshing it, and any other bottom page closes the window.
            case 8: {
                if (this.isSelectMode()) {
                    this.finishWithSelection(true);
                    handled = true;
                    break;
                }
                // Index 0 is the bottom page of the stack, not the current one.
                View viewAt = this.controller.getViewAt(0);
                if (viewAt != null && viewAt instanceof FilePageInterface) {
                    FilePageInterface firstPage = (FilePageInterface) viewAt;
                    FilePageParam pageParam = firstPage.getPageParam();
                    if (pageParam != null && this.isLocalPage(pageParam)) {
                        if (this.isEditMode()) {
                            this.exitEditMode();
                        }
                        if (this.controller.getCurrentIndex() > 0) {
                            // popPagesTo releases the pages above index 0 and animates the top one
                            // out.
                            this.popPagesTo(0, true);
                        } else if (firstPage.getPresenter() != null) {
                            // Already at the bottom page, so it is refreshed in place with mode 4,
                            // the same mode the mount handler uses.
                            firstPage.getPresenter().refresh((byte) 4);
                        }
                    } else {
                        this.controller.setHostResult(-2, null);
                    }
                }
                handled = true;
                break;
            }
            // Posted by the continue button of the skipped-files alert; it runs the upload or
            // share on filteredFiles.
            case 9:
                this.performSelectionAction();
                handled = true;
                break;
            case 11:
                // Switches the given bar to its scanning state only while a scan is running and
                // the window counts as resumed.
                if (this.resumed && FileStoreManager.getInstance().isScanning() && message.obj instanceof FileSelectionBar) {
                    ((FileSelectionBar) message.obj).enterEditMode();
                }
                handled = true;
                break;
            // Sent 20 ms after pushPageParams for its last param. If another page is on top by
            // then, the identity check below drops the message.
            case 12: {
                FilePageParam filePageParam = (FilePageParam) message.obj;
                if (filePageParam != this.getTopPageParam()) {
                    handled = true;
                    break;
                }
                // Creates the page's folder when createDir is set; on failure an alert is queued,
                // and the boolean result is not used here.
                this.prepareDirectory(filePageParam);
                // While a scan runs, both the shown state and the alternate state get a visible
                // bar in scanning mode, so the scan display survives a switch into or out of edit
                // mode.
                if (filePageParam.pageType != 2 && this.resumed && FileStoreManager.getInstance().isScanning()) {
                    PageItem.PageState activeState = this.controller.getCurrentState();
                    if (activeState != null && activeState.pageView instanceof FileSelectionBar) {
                        activeState.barVisible = true;
                        ((FileSelectionBar) activeState.bottomBar).enterEditMode();
                    }
                    PageItem.PageState inactiveState = this.controller.getCurrentRequest();
                    if (inactiveState != null && inactiveState.pageView instanceof FileSelectionBar) {
                        inactiveState.barVisible = true;
                        ((FileSelectionBar) inactiveState.bottomBar).enterEditMode();
                    }
                }
                // Persistent pageType 0 and 3 pages call watchPath(null, false). Other persistent
                // pages watch their own non-empty path, and non-persistent pages turn watching
                // off. onPagePopped applies the same rule to the page it returns to.
                if (filePageParam.persistent) {
                    if (filePageParam.pageType != 0 && filePageParam.pageType != 3) {
                        if (!TextUtils.isEmpty(filePageParam.path)) {
                            FileStoreManager.getInstance().watchPath(filePageParam.path, true);
                        }
                    } else {
                        FileStoreManager.getInstance().watchPath(null, false);
                    }
                } else {
                    FileStoreManager.getInstance().setWatchEnabled(false);
                }
                handled = true;
                break;
            }
            case 13:
                // arg1 carries the bar mode and arg2 the content type, as the page-config builders
                // post them right after creating the bar.
                this.applyPageCommand((FileSelectionBar) message.obj, (byte) message.arg1, (byte) message.arg2);
                handled = true;
                break;
            case 14: {
                // The result of moveFilesToDirectory: obj is true when every file moved; otherwise
                // arg1 holds the number of failures.
                boolean booleanValue = (Boolean) message.obj;
                Bundle data = message.getData();
                // the index learns the moves with a scan, and the lists follow it
                FileStoreManager.getInstance().resume();
                // Full success names the destination folder from the strDstPath extra in a notice.
                if (booleanValue) {
                    if (data != null) {
                        NotificationHelper.showFolderNotice(data.getString("strDstPath"));
                    }
                } else {
                    int arg1 = message.arg1;
                    DialogBuilder dialogBuilder = new DialogBuilder();
                    // One-button dialog. Its listener dismisses on view id 100, the id every
                    // dialog listener in this class treats as the confirming button.
                    dialogBuilder.setPositiveButton(SkinStrings.getString(R.string.navi_card_limit_ok), 1);
                    final ButtonDialog failDialog = dialogBuilder.create();
                    failDialog.setButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case 100:
                                    failDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    // The failure count comes first, followed by a fixed text; with 5 files of
                    // which 3 moved, the count shown is 2.
                    failDialog.appendContent(arg1 + "\u4e2a\u6587\u4ef6\u79fb\u52a8\u5931\u8d25\u3002", true);
                    failDialog.show();
                }
                handled = true;
                break;
            }
            case 15:
                if (this.isEditMode() && message.obj != null) {
                    String text = (String) message.obj;
                    // Only in edit mode: the title becomes the edit prefix, a space and the sent
                    // text. refreshCurrentPage later puts the page's own title back.
                    this.controller.getCurrentState().title = SkinStrings.getString(R.string.file_edit_title_prefix) + " " + text;
                    this.refreshTitle();
                }
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Reads the launch bundle into page params and, as a side effect, resets selectMode (default
     * 0), selectTo (default 2), fromWhere (default -1) and channelId. A "url" extra's query may
     * override fromwhere and add one page. Example: "?fromwhere=18&page=1" sets fromWhere to 18,
     * keeps createPrevPages true and appends the doc param, because page overrides the param
     * chosen by fromwhere. A null bundle yields prepareParams(null, false).
     */
    public ArrayList<FilePageParam> parseParams(Bundle bundle) {
        FilePageParam filePageParam = null;
        boolean createPrevPages = true;
        ArrayList<FilePageParam> parcelableArrayList;
        if (bundle != null) {
            // Android needs the class loader of the Parcelable type before getParcelableArrayList
            // can rebuild FilePageParam objects.
            bundle.setClassLoader(FilePageParam.class.getClassLoader());
            parcelableArrayList = bundle.getParcelableArrayList("pageParams");
            boolean bundleCreatePrevPages = bundle.getBoolean("createPrevPages");
            // These fields are overwritten on every parse, including the re-parses in pushPathPage
            // and onReceiveArguments.
            this.selectMode = bundle.getInt("selectMode", 0);
            this.selectTo = bundle.getInt("selectTo", 2);
            this.fromWhere = bundle.getInt("filefromwhere", -1);
            this.channelId = bundle.getString("ChannelID");
            String string = bundle.getString("url");
            // Without a url, or with a url that has no parameters, createPrevPages comes from the
            // bundle.
            if (string != null) {
                HashMap<String, String> urlParam = UrlUtils.getUrlParam(string);
                if (urlParam != null) {
                    String fromWhereValue = urlParam.get("fromwhere");
                    if (fromWhereValue != null) {
                        // A value that does not parse gives -1. Origins 18 and 19 each pick a
                        // preset param and leave createPrevPages at true; any other value takes
                        // the bundle's flag.
                        this.fromWhere = StringUtils.parseInt(fromWhereValue, -1);
                        if (this.fromWhere == 18) {
                            filePageParam = FilePageParams.createQQRecvParam(false);
                        } else if (this.fromWhere == 19) {
                            filePageParam = FilePageParams.createWeChatParam(false);
                        } else {
                            createPrevPages = bundleCreatePrevPages;
                        }
                    } else {
                        createPrevPages = bundleCreatePrevPages;
                    }
                    // page=1 replaces any param picked by fromwhere; other page numbers leave it
                    // as it is.
                    String pageValue = urlParam.get("page");
                    if (pageValue != null) {
                        switch (StringUtils.parseInt(pageValue, 0)) {
                            case 1:
                                filePageParam = FilePageParams.createDocParam();
                                break;
                            case 2: {
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("filePath", "/storage/sdcard0/baidu/ime/noti/msgTime.txt");
                                FunctionWindowManager.getInstance().openWindow(123, bundle2);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // The URL-chosen param is appended after any params carried in the bundle, so
                    // it becomes the last page, which is the one on top.
                    if (filePageParam != null) {
                        if (parcelableArrayList == null) {
                            parcelableArrayList = new ArrayList<>();
                        }
                        parcelableArrayList.add(filePageParam);
                    }
                } else {
                    createPrevPages = bundleCreatePrevPages;
                }
            } else {
                createPrevPages = bundleCreatePrevPages;
            }
        } else {
            createPrevPages = false;
            parcelableArrayList = null;
        }
        return FilePageParams.prepareParams(parcelableArrayList, createPrevPages);
    }

    /**
     * Builds the normal (non-edit) state of a page. pageType 2 gets an upload menu (id 3) when its
     * dataSource is 0, and the folder chooser (7) gets cancel and OK buttons. pageType 4 returns
     * early with the helper bar. Other pages get a bar whose mode follows dataSource and
     * contentType: local pages use 2, contentType 7 uses 1 with a clear menu, other non-zero
     * content types use 3, and 0 hides the bar.
     */
    public PageItem.PageState createPageConfig(FilePageParam filePageParam) {
        int barMode = 2;
        boolean visible = true;
        PageItem.PageState pageState = new PageItem.PageState();
        pageState.title = filePageParam.title;
        pageState.leftType = 104;
        pageState.rightFlag = false;
        pageState.rightType = 107;
        if (filePageParam.pageType == 2) {
            if (filePageParam.dataSource == 0) {
                pageState.barVisible = true;
                pageState.menuFlag = true;
                pageState.menuType = 105;
                pageState.menuId = 3;
                pageState.menuText = SkinStrings.getString(R.string.file_cloud_upload_menu);
                pageState.menuListener = this;
                barMode = 1;
            } else {
                barMode = 0;
            }
        } else if (filePageParam.pageType == 7) {
            // Folder chooser: the left button (id 0) cancels back to the start page and the right
            // one (id 1) confirms the move, as onClick handles them.
            pageState.title = SkinStrings.getString(R.string.file_choose_folder_title);
            pageState.leftType = 105;
            pageState.leftId = 0;
            pageState.leftText = SkinStrings.getString(R.string.cancel);
            pageState.leftListener = this;
            Bundle extras = filePageParam.extras;
            // The OK button appears only when extras exist and isSelectSdcard is false; with null
            // extras the chooser has cancel only.
            if (extras != null && !extras.getBoolean("isSelectSdcard")) {
                pageState.rightFlag = true;
                pageState.rightText = SkinStrings.getString(R.string.navi_card_limit_ok);
                pageState.rightId = 1;
                pageState.rightListener = this;
                pageState.rightType = 105;
            }
            barMode = 0;
        } else {
            if (filePageParam.pageType == 4) {
                // The path may carry a ":" suffix, and only the part before the first colon at
                // index above 0 names the file. For example "/d/a.zip:x" gives "/d/a.zip" and the
                // extension zip; a colon at index 0 keeps the whole path.
                int index = filePageParam.path.indexOf(":");
                String path = index > 0 ? filePageParam.path.substring(0, index) : filePageParam.path;
                this.initPermissionHelper();
                boolean supported = FileTypeUtils.isSupported(FileUtils.getFileExt(path), this.context);
                if (!this.showShare) {
                }
                // pageType 4 pages use the shared helper bar instead of a FileSelectionBar, so no
                // message 13 is sent for them.
                pageState.barVisible = true;
                pageState.bottomBar = this.permissionHelper;
                this.permissionHelper.setButtonsEnabled(this.showShare, supported);
                return pageState;
            }
            if (filePageParam.dataSource != 0) {
                if (filePageParam.contentType == 7) {
                    // The state is built before the page is pushed, so this asks the page
                    // currently on top; updatePageAt later sets menuFlag again from the page's own
                    // presenter.
                    FileEventListener topPageController = this.getTopPageController();
                    pageState.menuFlag = topPageController != null && topPageController.hasFiles();
                    pageState.menuType = 105;
                    pageState.menuId = 3;
                    pageState.menuText = SkinStrings.getString(R.string.clear);
                    pageState.menuListener = this;
                    barMode = 1;
                } else if (filePageParam.contentType != 0) {
                    barMode = 3;
                } else {
                    barMode = 0;
                }
            }
        }
        FileSelectionBar fileSelectionBar = new FileSelectionBar(this.context);
        // The bar's mode reaches it later on the main thread through message 13, with the content
        // type as the source.
        this.handler.obtainMessage(13, barMode, filePageParam.contentType, fileSelectionBar).sendToTarget();
        // Mode 0 hides the bar; every other mode shows it.
        pageState.barVisible = barMode == 0 ? false : visible;
        pageState.bottomBar = fileSelectionBar;
        return pageState;
    }

    /**
     * Creates the helper once and keeps it until releasePermissionHelper. Each button looks up the
     * top presenter at click time and acts only when it is a FileSelectPresenter: share its single
     * path (context must be an Activity), open it, or run its action when one is available.
     */
    void initPermissionHelper() {
        if (this.permissionHelper == null) {
            this.permissionCallback = new FileActionHelper.Listener() {
                @Override
                public void onShare() {
                    FileEventListener topPageController = FileBrowserController.this.getTopPageController();
                    if (topPageController != null && topPageController instanceof FileSelectPresenter) {
                        String[] paths = {((FileSelectPresenter) topPageController).getFilePath()};
                        AppUtils.shareFiles((Activity) FileBrowserController.this.context, paths, null);
                    }
                }

                @Override
                public void onOpen() {
                    FileEventListener topPageController = FileBrowserController.this.getTopPageController();
                    if (topPageController != null && topPageController instanceof FileSelectPresenter) {
                        FileTypeUtils.openFile(((FileSelectPresenter) topPageController).getFilePath(), 0);
                    }
                }

                @Override
                public void onPerform() {
                    FileEventListener topPageController = FileBrowserController.this.getTopPageController();
                    if (topPageController != null && topPageController instanceof FileSelectPresenter) {
                        FileSelectPresenter fileSelectPresenter = (FileSelectPresenter) topPageController;
                        if (fileSelectPresenter.isActionAvailable()) {
                            fileSelectPresenter.performAction();
                        }
                    }
                }
            };
            this.permissionHelper = new FileActionHelper(this.context);
            this.permissionHelper.setListener(this.permissionCallback);
        }
    }

    /**
     * Releases the bar and drops both references, so the next initPermissionHelper builds a new
     * helper and listener.
     */
    void releasePermissionHelper() {
        if (this.permissionHelper != null) {
            this.permissionHelper.release();
            this.permissionHelper = null;
        }
        this.permissionCallback = null;
    }

    /**
     * Alternate state for single-select modes 1 and 3. The right button (id 1) cancels the
     * selection in onClick, and the bar stays hidden with mode 0, because picking one file
     * finishes the window at once in onFileSelected.
     */
    public PageItem.PageState createCompactPageConfig(FilePageParam filePageParam) {
        PageItem.PageState pageState = new PageItem.PageState();
        pageState.title = filePageParam.title;
        // Left type 104 is used for non-local pages when the stack holds more than a single page,
        // and 107 otherwise.
        if (!this.isLocalPage(filePageParam) && !this.controller.isSingle()) {
            pageState.leftType = 104;
        } else {
            pageState.leftType = 107;
        }
        pageState.rightType = 105;
        pageState.rightId = 1;
        pageState.rightText = SkinStrings.getString(R.string.cancel);
        pageState.rightListener = this;
        FileSelectionBar fileSelectionBar = new FileSelectionBar(this.context);
        this.handler.obtainMessage(13, 0, filePageParam.contentType, fileSelectionBar).sendToTarget();
        pageState.barVisible = false;
        pageState.bottomBar = fileSelectionBar;
        return pageState;
    }

    /**
     * Edit-mode state. Its buttons are select-all on the left for non-local, non-pageType 2 pages,
     * done on the right (id 1), delete as the menu (id 3, disabled until updatePageAt enables it)
     * and share in the center (id 2, except for pageType 2 and contentType 7). pageType 4 gets
     * null, so it has no edit state.
     */
    public PageItem.PageState createEditPageConfig(FilePageParam filePageParam) {
        int barMode = 4;
        PageItem.PageState pageState;
        if (filePageParam.pageType == 4) {
            pageState = null;
        } else {
            pageState = new PageItem.PageState();
            if (filePageParam.dataSource != 0 && filePageParam.pageType != 2) {
                pageState.leftType = 105;
                pageState.leftText = SkinStrings.getString(R.string.file_select_all);
                pageState.leftId = 0;
                pageState.leftListener = this;
            } else {
                pageState.leftType = 107;
            }
            pageState.rightType = 105;
            pageState.rightText = SkinStrings.getString(R.string.file_edit_done);
            pageState.rightId = 1;
            pageState.rightListener = this;
            pageState.title = filePageParam.title;
            pageState.barVisible = true;
            pageState.menuType = 105;
            pageState.menuText = SkinStrings.getString(R.string.delete);
            pageState.menuId = 3;
            pageState.menuFlag = false;
            pageState.menuListener = this;
            if (filePageParam.pageType != 2 && filePageParam.contentType != 7) {
                pageState.centerType = 105;
                pageState.centerText = SkinStrings.getString(R.string.button_share);
                pageState.centerId = 2;
                pageState.centerFlag = false;
                pageState.centerListener = this;
            } else {
                pageState.centerType = 107;
            }
            // Bar mode: pageType 2 gets 0; types 1, 9, 10 and 6 keep 4; types 0 and 3 get 1 for
            // contentType 7 or 2 and 4 otherwise; all other types get 1. Example: type 0 with
            // content 1 gives mode 4 and a bar; type 0 with content 7 gives mode 1 and no bar.
            if (filePageParam.pageType != 2) {
                if (filePageParam.pageType != 1 && filePageParam.pageType != 9 && filePageParam.pageType != 10) {
                    if (filePageParam.pageType != 0 && filePageParam.pageType != 3) {
                        if (filePageParam.pageType != 6) {
                            barMode = 1;
                        }
                    } else if (filePageParam.contentType == 7 || filePageParam.contentType == 2) {
                        barMode = 1;
                    }
                }
            } else {
                barMode = 0;
            }
            if (barMode != 1 && filePageParam.pageType != 2) {
                FileSelectionBar fileSelectionBar = new FileSelectionBar(this.context);
                fileSelectionBar.setFocusable(true);
                // Id 5 sends the bar's click to onClick case 5, which opens the storage chooser
                // for a move.
                fileSelectionBar.setId(5);
                this.handler.obtainMessage(13, barMode, filePageParam.contentType, fileSelectionBar).sendToTarget();
                pageState.bottomBar = fileSelectionBar;
                pageState.extraListener = this;
            }
        }
        return pageState;
    }

    /**
     * Alternate state for multi-select modes 2 and 4. The confirm menu (id 3) is labelled by the
     * filework extra (4, 5 or default) and shows the count, so 3 selected files give the label
     * followed by "(3)". It is enabled only while something is selected; the right button (id 1)
     * cancels.
     */
    public PageItem.PageState createSelectPageConfig(FilePageParam filePageParam) {
        int fileWork = -1;
        PageItem.PageState pageState = new PageItem.PageState();
        pageState.title = filePageParam.title;
        if (filePageParam.extras != null) {
            fileWork = filePageParam.extras.getInt("filework", -1);
        }
        boolean isWorkFour = fileWork == 4;
        boolean isWorkFive = fileWork == 5;
        pageState.leftType = this.isLocalPage(filePageParam) ? (byte) 107 : (byte) 104;
        pageState.rightType = 105;
        pageState.rightId = 1;
        pageState.rightText = SkinStrings.getString(R.string.cancel);
        pageState.rightListener = this;
        boolean hasSelection = this.selectedFiles.size() > 0;
        pageState.barVisible = true;
        pageState.menuType = 105;
        pageState.menuId = 3;
        String count = hasSelection ? "(" + this.selectedFiles.size() + ")" : "";
        if (isWorkFour) {
            pageState.menuText = SkinStrings.getString(R.string.file_page_listener_confirm) + count;
        } else if (isWorkFive) {
            pageState.menuText = SkinStrings.getString(R.string.file_select_confirm_alt) + count;
        } else {
            pageState.menuText = SkinStrings.getString(R.string.file_multi_select_confirm) + count;
        }
        pageState.menuFlag = hasSelection;
        pageState.menuListener = this;
        // Only mode 2 gets a working preview button; other modes get a disabled blank center so
        // the layout keeps its place.
        if (this.selectMode == 2) {
            pageState.rightFlag = true;
            pageState.centerType = 105;
            pageState.centerId = 2;
            pageState.centerText = SkinStrings.getString(R.string.file_preview);
            pageState.centerFlag = hasSelection;
            pageState.centerListener = this;
        } else {
            pageState.centerType = 105;
            pageState.centerId = 2;
            pageState.centerText = "    ";
            pageState.centerFlag = false;
        }
        FileSelectionBar fileSelectionBar = new FileSelectionBar(this.context);
        int barMode = 4;
        // Multi-select uses bar mode 7 (size calculation over the selection) when uploading and 1
        // otherwise; mode 4 ties the bar's enabled state to the selection.
        if (this.isMultiSelectMode()) {
            if (this.selectTo == 1) {
                barMode = 7;
            } else {
                barMode = 1;
            }
        }
        this.handler.obtainMessage(13, barMode, filePageParam.contentType, fileSelectionBar).sendToTarget();
        pageState.bottomBar = fileSelectionBar;
        if (barMode != 1 && this.selectTo != 1) {
            pageState.extraListener = this;
        }
        return pageState;
    }

    /**
     * pageType 2 pages can only delete with a network, so without one a one-button notice is shown
     * instead. Otherwise the confirm button (id 100) deletes the selection through the top
     * presenter and leaves edit mode, and on pageType 3 pages it also refreshes the page
     * underneath. The dialog field is cleared when the dialog closes.
     */
    public void confirmDelete() {
        if (this.getTopPageParam().pageType == 2 && !Apn.isNetworkAvailable()) {
            String text = SkinStrings.getString(R.string.file_cloud_delete_needs_network);
            DialogBuilder dialogBuilder = new DialogBuilder();
            dialogBuilder.setPositiveButton(SkinStrings.getString(R.string.navi_card_limit_ok), 1);
            ButtonDialog noNetworkDialog = dialogBuilder.create();
            noNetworkDialog.setMessage(text);
            noNetworkDialog.show();
        } else {
            DialogBuilder dialogBuilder = new DialogBuilder();
            dialogBuilder.setMessage(SkinStrings.getString(R.string.file_delete_confirm));
            dialogBuilder.setTitle(null);
            dialogBuilder.setPositiveButton(R.string.delete, 2);
            dialogBuilder.setNegativeButton(R.string.cancel);
            this.dialog = dialogBuilder.create();
            this.dialog.setButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case 100: {
                            FileEventListener topPageController = FileBrowserController.this.getTopPageController();
                            if (topPageController != null) {
                                topPageController.removeSelected(true);
                            }
                            FileBrowserController.this.exitEditMode();
                            if (FileBrowserController.this.getTopPageParam().pageType == 3) {
                                FileBrowserController.this.notifyInnerPageRefresh();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            this.dialog.show();
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    FileBrowserController.this.dialog = null;
                }
            });
        }
    }

    /**
     * Routes a confirmed selection. pageType 2 runs its presenter's action and leaves edit mode,
     * selectTo 0 returns paths to the host and 2 shares all selected paths. Anything else filters
     * first; folders are dropped silently. Example for upload with a folder, a.m3u8, a 1.5 GB file
     * and b.txt: filteredFiles becomes [b.txt] and the m3u8 alert, which takes precedence, offers
     * to continue with message 9.
     */
    void handleSelectionConfirm() {
        FilePageParam topPageParam = this.getTopPageParam();
        if (topPageParam != null && topPageParam.pageType == 2) {
            FileEventListener topPageController = this.getTopPageController();
            if (topPageController != null && topPageController instanceof WeiyunActionHandler) {
                ((WeiyunActionHandler) topPageController).performAction();
            }
            this.exitEditMode();
        } else if (this.selectTo == 0) {
            this.finishWithSelection(false);
        } else if (this.selectTo == 2) {
            if (this.selectedFiles != null && this.selectedFiles.size() > 0) {
                String[] array = new String[this.selectedFiles.size()];
                for (int i = 0; i < this.selectedFiles.size(); i++) {
                    array[i] = this.selectedFiles.get(i).filePath;
                }
                AppUtils.shareFiles((Activity) this.context, array, null);
            }
        } else {
            String actionName = SkinStrings.getString(this.selectTo == 1 ? R.string.file_upload : R.string.file_move);
            this.filteredFiles = new ArrayList<>();
            boolean hasTooLarge = false;
            boolean hasM3u8 = false;
            for (FSFileInfo fsFileInfo : this.selectedFiles) {
                if (!fsFileInfo.isDirectory) {
                    if (AppUtils.hasExtension(fsFileInfo.fileName, FileTypeUtils.FileExtType.FILE_EXT_M3U8)) {
                        hasM3u8 = true;
                        continue;
                    }
                    // files of 1 GB or more are skipped for upload
                    if (this.selectTo == 1 && fsFileInfo.size >= 1.0737418E09F) {
                        hasTooLarge = true;
                        continue;
                    }
                    this.filteredFiles.add(fsFileInfo);
                }
            }
            if (!hasM3u8) {
                if (!hasTooLarge) {
                    this.performSelectionAction();
                } else {
                    String text = SkinStrings.getFormattedString(R.string.file_too_large_skipped, new Object[]{actionName});
                    // When nothing is left after filtering, the alert has only an OK button with
                    // action 0, so no action runs.
                    if (this.filteredFiles.isEmpty()) {
                        this.showMessage(text, SkinStrings.getString(R.string.navi_card_limit_ok), 0);
                    } else {
                        this.showMessage(text + SkinStrings.getFormattedString(R.string.file_too_large_skipped_rest, new Object[]{actionName}), actionName, 9);
                    }
                }
            } else {
                String text = SkinStrings.getFormattedString(R.string.file_m3u8_skipped, new Object[]{actionName});
                if (this.filteredFiles.isEmpty()) {
                    this.showMessage(text, SkinStrings.getString(R.string.navi_card_limit_ok), 0);
                } else {
                    this.showMessage(text + SkinStrings.getFormattedString(R.string.file_m3u8_skipped_rest, new Object[]{actionName}), actionName, 9);
                }
            }
        }
    }

    /**
     * Does nothing when filteredFiles is null or empty. Upload starts the transfer and closes the
     * window with result -2; share leaves edit mode once the share dialog reports back.
     */
    void performSelectionAction() {
        if (this.filteredFiles != null && !this.filteredFiles.isEmpty()) {
            switch (this.selectTo) {
                case 1:
                    StatCollector.getInstance().collect(448);
                    this.uploadFiles(this.filteredFiles);
                    this.controller.setHostResult(-2, null);
                    this.controller.finishHost();
                    break;
                case 2: {
                    String[] array = new String[this.filteredFiles.size()];
                    for (int i = 0; i < this.filteredFiles.size(); i++) {
                        array[i] = this.filteredFiles.get(i).filePath;
                    }
                    AppUtils.shareFiles((Activity) this.context, array, new DialogCallback() {
                        @Override
                        public void onResult(int result) {
                            FileBrowserController.this.exitEditMode();
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Returns true when the back press was consumed. It is swallowed while the host is busy or a
     * transfer runs. The top page is released before any decision, even when false lets the host
     * close a single-page window. With more than one page, the page below gets setVisible(false,
     * 1) and the top is animated out.
     */
    public boolean goBack() {
        StatCollector.getInstance().collect(431);
        boolean handled;
        if (!this.controller.isHostBusy() && !this.isTransferring()) {
            View currentView = this.controller.getTopView();
            if (currentView instanceof FilePageInterface) {
                ((FilePageInterface) currentView).release();
            }
            if (this.controller.getPageCount() <= 1) {
                if (this.isSelectMode()) {
                    this.finishWithSelection(true);
                    handled = true;
                } else {
                    handled = false;
                }
            } else if (this.refreshPending) {
                this.popPending(false);
                handled = true;
            } else {
                int previousIndex = this.controller.getCurrentIndex() - 1;
                if (previousIndex >= 0) {
                    View previousView = this.controller.getViewAt(previousIndex);
                    if (previousView != null) {
                        if (previousView instanceof FilePageInterface) {
                            ((FilePageInterface) previousView).setVisible(false, 1);
                        }
                        this.controller.animateOut(true, 0);
                        return true;
                    }
                }
                handled = false;
            }
        } else {
            handled = true;
        }
        return handled;
    }

    /**
     * A rise in index counts as a push, and an equal or lower index as a pop. Views that are not
     * file pages are passed on as null.
     */
    @Override
    public void onPageChanged(int fromIndex, PageItem fromItem, int toIndex, PageItem toItem) {
        FilePageInterface fromPage;
        if (fromItem.getContentView() instanceof FilePageInterface) {
            fromPage = (FilePageInterface) fromItem.getContentView();
        } else {
            fromPage = null;
        }
        FilePageInterface toPage;
        if (toItem.getContentView() instanceof FilePageInterface) {
            toPage = (FilePageInterface) toItem.getContentView();
        } else {
            toPage = null;
        }
        if (fromIndex < toIndex) {
            this.onPagePushed(fromPage, toPage);
        } else {
            this.onPagePopped(fromPage, toPage);
        }
    }

    /**
     * In select mode a newly pushed page opens straight in edit mode, so selection continues
     * across folders.
     */
    public void onPagePushed(FilePageInterface fromPage, FilePageInterface toPage) {
        if (toPage != null) {
            FilePageParam pageParam = toPage.getPageParam();
            if (pageParam != null) {
                this.controller.getViewAt(pageParam.index);
            }
            toPage.refreshData();
            if (this.isSelectMode()) {
                this.enterEditMode();
            }
        }
    }

    /**
     * Releases the page that left. A pending empty page ends the pop through popPending. Otherwise
     * the page returned to reloads, refreshes its presenter (pageType 2 only when ready), drops
     * vanished files from a multi-selection and updates file watching and the title.
     */
    public void onPagePopped(FilePageInterface fromPage, final FilePageInterface toPage) {
        StatCollector.getInstance().collect(432);
        if (fromPage != null) {
            fromPage.getPageParam();
            fromPage.release();
            if (this.refreshPending) {
                this.popPending(false);
                return;
            }
        }
        if (toPage != null) {
            toPage.refreshData();
            toPage.setVisible(false, 1);
            // When the page returned to is the one that started a move, its selection is removed
            // without deleting files. Twenty ms later the page leaves edit mode and
            // pendingPageIndex goes back to -1.
            if (this.pendingPageIndex >= 0) {
                View viewAt = this.controller.getViewAt(this.pendingPageIndex);
                if (viewAt != null && viewAt instanceof FilePageInterface && toPage == viewAt) {
                    FileEventListener presenter = ((FilePageInterface) viewAt).getPresenter();
                    if (presenter != null) {
                        presenter.removeSelected(false);
                    }
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toPage.exitEditMode();
                            FileBrowserController.this.pendingPageIndex = -1;
                        }
                    }, 20L);
                }
            }
            FilePageParam pageParam = toPage.getPageParam();
            if (toPage.getPresenter() != null) {
                FileEventListener presenter = toPage.getPresenter();
                if (pageParam.pageType != 2 || presenter.isReady()) {
                    presenter.refresh((byte) 0);
                }
                if (this.isMultiSelectMode()) {
                    this.removeMissingFiles();
                }
            }
            this.refreshTitle();
            if (pageParam.persistent) {
                if (pageParam.pageType != 0 && pageParam.pageType != 3) {
                    if (!TextUtils.isEmpty(pageParam.path)) {
                        FileStoreManager.getInstance().watchPath(pageParam.path, true);
                    }
                } else {
                    FileStoreManager.getInstance().watchPath(null, false);
                }
            } else {
                FileStoreManager.getInstance().setWatchEnabled(false);
            }
            this.controller.getViewAt(pageParam.index);
        }
    }

    /**
     * Picks the view class by dataSource, then the presenter by pageType and dataSource. An
     * unknown dataSource falls back to FilePageView with FilePagePresenter whatever the type.
     * Example: pageType 0, dataSource 2, contentType 3 gives a FilePageCard with a MovieFilePage
     * presenter. Combinations with no presenter, such as pageType 6 with content other than 3,
     * leave the view without one, and callers check getPresenter for null.
     */
    public View createPageView(FilePageParam filePageParam) {
        FileEventListener presenter = null;
        boolean allowSelect = true;
        FilePageInterface pageView;
        switch (filePageParam.dataSource) {
            case 0:
                // dataSource 0 uses the card view for types 2, 8, 9 and 10, and the plain page
                // view for the rest.
                if (filePageParam.pageType != 2 && filePageParam.pageType != 8 && filePageParam.pageType != 9 && filePageParam.pageType != 10) {
                    pageView = new FilePageView(this.context, filePageParam);
                    break;
                }
                pageView = new FilePageCard(this.context, filePageParam, true);
                break;
            case 1:
                pageView = new FilePageView2(this.context, filePageParam);
                break;
            case 2:
                pageView = new FilePageCard(this.context, filePageParam, filePageParam.pageType == 2);
                break;
            case 3:
                pageView = new WeiyunNewDirView(this.context, filePageParam);
                break;
            case 4:
                pageView = new FileListPageView(this.context, filePageParam);
                break;
            default:
                pageView = null;
                break;
        }
        if (pageView == null) {
            pageView = new FilePageView(this.context, filePageParam);
            presenter = new FilePagePresenter(this, filePageParam);
        } else {
            switch (filePageParam.pageType) {
                case 0:
                case 1:
                case 3:
                    switch (filePageParam.dataSource) {
                        case 0:
                            presenter = new FilePagePresenter(this, filePageParam);
                            break;
                        case 1:
                            presenter = new FileListAdapter(pageView.getListView(), this, filePageParam);
                            break;
                        case 2:
                            if (filePageParam.contentType == 2) {
                                // When uploading (selectTo 1), list presenters are built with
                                // selection turned off.
                                presenter = new FolderShortcutPage(this, filePageParam, pageView.getListView(), this.selectTo == 1 ? false : allowSelect);
                                break;
                            }
                            if (filePageParam.contentType == 3) {
                                presenter = new MovieFilePage(this, filePageParam, pageView.getListView());
                                break;
                            }
                            presenter = new FileListAdapter2(this, filePageParam, pageView.getListView(), this.selectTo == 1 ? false : allowSelect);
                            break;
                        case 4:
                            presenter = new FileOpenPresenter(this, filePageParam, pageView);
                            break;
                        default:
                            presenter = null;
                            break;
                    }
                    break;
                case 2:
                    switch (filePageParam.dataSource) {
                        case 0:
                            presenter = new FileTypePage(this, filePageParam, pageView.getListView());
                            break;
                        case 1:
                            presenter = new WeiyunFilePage(pageView.getListView(), this, filePageParam);
                            break;
                        case 2:
                            presenter = new WeiyunFileListPage(this, filePageParam, pageView.getListView());
                            break;
                        case 3:
                            presenter = new FileControllerHolder(this);
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    presenter = new FileSelectPresenter(this, filePageParam, pageView.getListView());
                    break;
                case 5:
                    presenter = new FileOpenPresenter(this, filePageParam, pageView);
                    break;
                case 6:
                    if (filePageParam.contentType == 3) {
                        presenter = new MovieFilePage(this, filePageParam, pageView.getListView());
                        break;
                    }
                    presenter = null;
                    break;
                case 7: {
                    Bundle extras = filePageParam.extras;
                    boolean isSelectSdcard = extras != null ? extras.getBoolean("isSelectSdcard") : false;
                    if (extras != null && isSelectSdcard) {
                        presenter = new FileOpenPresenter(this, filePageParam, pageView);
                        break;
                    }
                    presenter = new FileListAdapter2(this, filePageParam, pageView.getListView(), this.selectTo == 1 ? false : allowSelect);
                    break;
                }
                case 8:
                    presenter = new FileSearchPresenter(this, filePageParam, pageView.getListView(),
                            filePageParam.title);
                    break;
                case 9:
                    presenter = new FileListAdapter2(this, filePageParam, pageView.getListView(), this.selectTo == 1 ? false : allowSelect);
                    break;
                case 10:
                    presenter = new FileListAdapter2(this, filePageParam, pageView.getListView(), this.selectTo == 1 ? false : allowSelect);
                    break;
                default:
                    presenter = null;
                    break;
            }
        }
        if (presenter != null) {
            // The presenter is attached before onCreate, so onCreate can already reach its view.
            pageView.attachPresenter(presenter);
            presenter.onCreate();
            if (presenter instanceof FileSelectPresenter && ((FileSelectPresenter) presenter).isActionAvailable()
                    && this.controller.getCurrentState().bottomBar instanceof FileActionHelper) {
            }
        }
        return (View) pageView;
    }

    /**
     * Like createPageView but always builds a FilePageCard, maps fewer pageTypes to presenters,
     * and sets the controller on the presenter itself. Pages with no matching presenter come back
     * without one.
     */
    FilePageInterface createPageViewWithPresenter(FilePageParam filePageParam) {
        FilePageInterface pageView = new FilePageCard(this.context, filePageParam, false);
        if (pageView != null) {
            FileEventListener presenter = null;
            switch (filePageParam.pageType) {
                case 0:
                case 1:
                    switch (filePageParam.dataSource) {
                        case 2:
                        case 4:
                            presenter = new FileListAdapter2(this, filePageParam, pageView.getListView(), false);
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    presenter = new FilePageListAdapter(this, filePageParam, pageView.getListView());
                    break;
                case 6:
                    if (filePageParam.contentType == 3) {
                        presenter = new MovieFilePage(this, filePageParam, pageView.getListView());
                    }
                    break;
                case 7: {
                    Bundle extras = filePageParam.extras;
                    boolean isSelectSdcard = extras != null ? extras.getBoolean("isSelectSdcard") : false;
                    if (extras != null && isSelectSdcard) {
                        presenter = new FilePageListAdapter(this, filePageParam, pageView.getListView());
                        break;
                    }
                    // Selection is allowed unless the window uploads.
                    presenter = new FileListAdapter2(this, filePageParam, pageView.getListView(), this.selectTo != 1);
                    break;
                }
                default:
                    break;
            }
            if (presenter != null) {
                pageView.attachPresenter(presenter);
                presenter.onCreate();
                presenter.setController(this);
            }
        }
        return pageView;
    }

    /**
     * Wraps one param with selectMode 0 and fromWhere -1, which makes selectTo 2.
     */
    public static Bundle createPageBundle(FilePageParam filePageParam, boolean createPrevPages) {
        ArrayList<FilePageParam> list = new ArrayList<>();
        list.add(filePageParam);
        return createPageBundle(list, createPrevPages, 0, -1);
    }

    public static Bundle createPageBundle(ArrayList<FilePageParam> list, boolean createPrevPages, int selectMode) {
        return createPageBundle(list, createPrevPages, selectMode, -1);
    }

    /**
     * Builds the bundle parseParams reads. selectTo becomes 0 (return paths) when selectMode is
     * non-zero and fromWhere is not 16, and 2 (share) otherwise; for example selectMode 2 with
     * fromWhere -1 gives 0, and the same with fromWhere 16 gives 2.
     */
    public static Bundle createPageBundle(ArrayList<FilePageParam> list, boolean createPrevPages, int selectMode, int fromWhere) {
        Bundle bundle = new Bundle();
        bundle.setClassLoader(FilePageParam.class.getClassLoader());
        bundle.putParcelableArrayList("pageParams", list);
        bundle.putBoolean("createPrevPages", createPrevPages);
        bundle.putInt("selectMode", selectMode);
        bundle.putInt("filefromwhere", fromWhere);
        bundle.putInt("selectTo", fromWhere != 16 && selectMode != 0 ? 0 : 2);
        return bundle;
    }

    /**
     * Pushes the params in order, one page each, and returns false only for an empty list. If a
     * pageType 2 param needs a login, that param and all after it go to the login flow and the
     * method returns true at once. Only the last page may animate, and only after the first load
     * and when its animate flag is set. Message 12 for the last param follows 20 ms later.
     */
    boolean pushPageParams(ArrayList<FilePageParam> list) {
        if (!list.isEmpty()) {
            FilePageInterface topPageView = this.getTopPageView();
            if (topPageView != null) {
                topPageView.setVisible(true, 1);
            }
            for (int i = 0; i < list.size(); i++) {
                if (this.pushWeiyunPages(list, i)) {
                    return true;
                }
                FilePageParam pageParam = list.get(i);
                FilePageInterface pageView = (FilePageInterface) this.createAndAddPage(pageParam);
                boolean isLast = i == list.size() - 1;
                // Every page but the last gets setVisible(true, 1) and the last gets false; with 3
                // params, pages 0 and 1 get true and page 2 gets false.
                pageView.setVisible(!isLast, 1);
                this.controller.animateIn(!this.firstLoad && isLast && pageParam.animate, 0);
            }
            FilePageParam lastParam = list.get(list.size() - 1);
            this.handler.sendMessageDelayed(this.handler.obtainMessage(12, lastParam), 20L);
            // A pageType 2 page on top marks the window as not resumed, and the first such push
            // registers the logout listener. Its alert's OK posts code 2 to return to the start
            // page.
            if (lastParam.pageType == 2) {
                this.resumed = false;
                if (this.weiyunListener == null) {
                    this.weiyunListener = new WeiyunDataManager.Callback() {
                        @Override
                        public void onLogout() {
                            Bundle bundle = new Bundle();
                            bundle.putString("msgContent", SkinStrings.getString(R.string.file_cloud_logged_out));
                            FileBrowserController.this.sendMessageBundle(bundle, 2);
                        }
                    };
                    WeiyunDataManager.getInstance().addCallback(this.weiyunListener);
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Hands one more param to the list view on top, with flag true; onShown passes false. Does
     * nothing when the top page is not a FileListPageView.
     */
    public void appendPageParam(FilePageParam filePageParam) {
        FilePageInterface topPageView = this.getTopPageView();
        if (topPageView != null && topPageView instanceof FileListPageView) {
            FileListPageView fileListPageView = (FileListPageView) topPageView;
            List<FilePageParam> list = new ArrayList<>(1);
            list.add(filePageParam);
            fileListPageView.setPageParams(list, true);
        }
    }

    public boolean pushFirstParam(ArrayList<FilePageParam> list) {
        // A null or empty list returns false without pushing.
        return list != null && list.size() > 0 ? this.pushPageParam(list.get(0)) : false;
    }

    public boolean pushPageParam(FilePageParam filePageParam) {
        ArrayList<FilePageParam> list = new ArrayList<>();
        list.add(filePageParam);
        return this.pushPageParams(list);
    }

    /**
     * Goes through createPageBundle and parseParams with selectMode 0 and fromWhere 3. parseParams
     * therefore resets this window's selectMode to 0, selectTo to 2, fromWhere to 3 and channelId
     * to null before the archive page is pushed.
     */
    boolean pushPathPage(String first, String second) {
        FilePageParam archiveEntryParam = FilePageParams.createArchiveEntryParam(first, second);
        ArrayList<FilePageParam> list = new ArrayList<>();
        list.add(archiveEntryParam);
        return this.pushPageParams(this.parseParams(createPageBundle(list, false, 0, 3)));
    }

    /**
     * Acts only when the param at start is pageType 2; the account is refreshed first. If a login
     * is needed, params from start to the end are set aside and the method returns true, so the
     * caller stops pushing. Example: [home, cloud, folder] with start 1 keeps [cloud, folder] for
     * after the login. A cancelled login schedules the return to the start page.
     */
    public boolean pushWeiyunPages(ArrayList<FilePageParam> list, int start) {
        if (list.get(start).pageType == 2) {
            WeiyunDataManager.getInstance().refreshAccount();
            // needs login first; the remaining pages are pushed after login succeeds
            if (WeiyunDataManager.getInstance().needLogin()) {
                final ArrayList<FilePageParam> remaining = new ArrayList<>();
                for (int i = start; i < list.size(); i++) {
                    remaining.add(list.get(i));
                }
                // The param objects are shared with the caller's list, so the caller's last param
                // also loses its animation; a page pushed after a login never animates in.
                remaining.get(remaining.size() - 1).animate = false;
                FilePageInterface topPageView = this.getTopPageView();
                if (topPageView != null) {
                    topPageView.setVisible(false, 1);
                }
                WeiyunDataManager.getInstance().login(new WeiyunDataManager.Callback() {
                    @Override
                    public void onLoginSuccess() {
                        FileBrowserController.this.pushPageParams(remaining);
                    }

                    @Override
                    public void onLoginCancel() {
                        FileBrowserController.this.scheduleStartPageRestore();
                    }
                }, false);
                return true;
            }
        }
        return false;
    }

    /**
     * Safe to call from any thread. A param already queued (by equals) is not added twice, and the
     * push happens in message 3 on the main thread.
     */
    public void enqueuePageParam(FilePageParam filePageParam) {
        synchronized (this.pendingParams) {
            if (!this.pendingParams.contains(filePageParam)) {
                this.pendingParams.add(filePageParam);
            }
        }
        this.handler.sendMessage(this.handler.obtainMessage(3));
    }

    /**
     * The states are added first to get the page's index; the view is then created and shown at
     * that index, and its presenter is linked to this controller. The bottom page (index 0) gets
     * no push notice here, and onShown loads its data.
     */
    private View createAndAddPage(FilePageParam filePageParam) {
        int index = this.addPageView(filePageParam);
        View pageView = this.createPageView(filePageParam);
        this.controller.showViewAt(pageView, index);
        FileEventListener presenter = ((FilePageInterface) pageView).getPresenter();
        if (presenter != null) {
            presenter.setController(this);
        }
        // The stack told of a push before the page had its view, so the page hears of it now.
        if (index > 0) {
            this.onPagePushed(null, (FilePageInterface) pageView);
        }
        return pageView;
    }

    /**
     * Returns the normal state and the alternate one that beginEdit and endEdit swap in. The
     * alternate is compact for single select, a select state for multi select, and an edit state
     * otherwise.
     */
    public PageItem.PageState[] createPageConfigs(FilePageParam filePageParam) {
        return new PageItem.PageState[]{this.createPageConfig(filePageParam),
                this.isSingleSelectMode() ? this.createCompactPageConfig(filePageParam)
                        : this.isMultiSelectMode() ? this.createSelectPageConfig(filePageParam) : this.createEditPageConfig(filePageParam)};
    }

    /**
     * The first call replaces the stack's initial states, and in select mode shows the alternate
     * state at once and enables the host. Later calls push a new page, animated except in select
     * mode. Returns the index for the new view; on the first call that is the current index read
     * before the replacement.
     */
    public int addPageView(FilePageParam filePageParam) {
        boolean animate = true;
        PageItem.PageState[] pageConfigs = this.createPageConfigs(filePageParam);
        PageItem.PageState pageState = pageConfigs[0];
        PageItem.PageState editState = pageConfigs[1];
        int index = this.controller.getCurrentIndex();
        if (this.firstShow) {
            this.firstShow = false;
            this.controller.replaceWith(pageState, editState);
            if (this.isSelectMode()) {
                this.controller.replaceCurrent(editState);
                this.controller.setHostEnabled(true);
            }
            this.controller.getViewAt(filePageParam.index);
        } else {
            index = this.controller.pushPage(pageState, editState, this.isSelectMode() ? false : animate);
        }
        return index;
    }

    /**
     * Only params with createDir do anything. When storage is unavailable, a non-local page fails
     * silently, while a local one shows the busy alert but still returns true. mkdirs returns
     * false for a folder that already exists, so the exists check keeps that case a success; a
     * null path also passes.
     */
    boolean prepareDirectory(FilePageParam filePageParam) {
        if (filePageParam.createDir) {
            if (StorageUtils.isStorageUnavailable()) {
                if (!this.isLocalPage(filePageParam)) {
                    return false;
                }
                this.showMessageText(SkinStrings.getString(R.string.file_sdcard_busy));
            } else if (filePageParam.path != null) {
                File file = new File(filePageParam.path);
                if (!file.mkdirs() && !file.exists()) {
                    this.showMessageText(SkinStrings.getString(R.string.file_mkdir_failed));
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isTransferring() {
        return this.transferring;
    }

    /**
     * Blocks back navigation until onTransferEnd and marks the top page with setVisible(true, 2);
     * the boolean argument is not read.
     */
    @Override
    public void onTransferStart(boolean b) {
        StatCollector.getInstance().collect(433);
        this.transferring = true;
        FilePageInterface topPageView = this.getTopPageView();
        if (topPageView != null) {
            topPageView.setVisible(true, 2);
        }
        AppUtils.onTransferStarted();
    }

    /**
     * Tears down in this order: the page listener of the file select host (filework 4 only), the
     * helper bar, the broadcast and store listeners, the store itself, every page from top to
     * bottom, the cache, and the login and download callbacks. The handler queue is emptied last,
     * so no 20 ms retry or message 12 runs on a destroyed window.
     */
    @Override
    public void onDestroy() {
        FilePageParam topPageParam = this.getTopPageParam();
        int fileWork = topPageParam != null && topPageParam.extras != null ? topPageParam.extras.getInt("filework", -1) : -1;
        if (fileWork == 4) {
            BrowserEngine.getInstance().getFileSelectHost().setPageListener(null);
        }
        this.releasePermissionHelper();
        StatCollector.getInstance().collect(434);
        BrowserEngine.getInstance().getBroadcastManager().removeBroadcastListener(this);
        FileStoreManager.getInstance().removeListener(this);
        FileStoreManager.getInstance().release();
        for (int i = this.controller.getPageCount() - 1; i >= 0; i--) {
            View viewAt = this.controller.getViewAt(i);
            if (viewAt instanceof FilePageInterface) {
                ((FilePageInterface) viewAt).release();
            }
        }
        FileBrowserCache.clear();
        WeiyunDataManager.getInstance().removeCallback(this.weiyunListener);
        DownloadTaskManager.getInstance().callback = null;
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean shouldInterceptBack() {
        return false;
    }

    /**
     * Returns true when consumed. A busy host swallows the key and clears the host's selected
     * files. Plain edit mode (not select mode, not the folder chooser) just leaves edit mode.
     * Otherwise, for keyType 1 a list view on top may step back inside itself first, and goBack
     * handles the rest; false lets the host close the window.
     */
    @Override
    public boolean onBackPressed(int keyType) {
        boolean handled;
        if (this.controller.isHostBusy()) {
            BrowserEngine.getInstance().getFileSelectHost().setSelectedFiles(null);
            handled = true;
        } else {
            FilePageParam topPageParam = this.getTopPageParam();
            if (this.isEditMode() && !this.isSelectMode() && topPageParam.pageType != 7) {
                this.exitEditMode();
                BrowserEngine.getInstance().getFileSelectHost().setSelectedFiles(null);
                handled = true;
            } else {
                FilePageInterface topPageView = this.getTopPageView();
                if (keyType == 1 && topPageView != null && topPageView instanceof FileListPageView) {
                    handled = ((FileListPageView) topPageView).handleBack();
                } else {
                    handled = false;
                }
                if (!handled) {
                    handled = this.goBack();
                }
            }
        }
        return handled;
    }

    /**
     * Passes the window state straight to the top page, if there is one.
     */
    public void onWindowStateChanged(int state) {
        FilePageInterface topPageView = this.getTopPageView();
        if (topPageView != null) {
            topPageView.onWindowStateChanged(state);
        }
    }

    /**
     * Asks the top page to enter edit mode. The page's list then reports back through
     * onListEditModeChanged(1), which calls beginEdit to switch the window's state.
     */
    @Override
    public void enterEditMode() {
        FilePageInterface topPageView = this.getTopPageView();
        if (topPageView != null) {
            topPageView.enterEditMode();
        }
    }

    /**
     * super runs first so isEditMode is already true when the title is rebuilt. Select mode skips
     * the swap because addPageView already shows the alternate state there.
     */
    public void beginEdit() {
        super.enterEditMode();
        if (!this.isSelectMode()) {
            StatManager.getInstance().reportEvent("N374");
            // the page's edit state (its base state) comes up; endEdit swaps them back
            this.controller.replaceWith(this.controller.getCurrentRequest(), this.controller.getCurrentState());
        }
        FilePageInterface topPageView = this.getTopPageView();
        if (topPageView != null) {
            topPageView.setSelectMode(true);
        }
        this.refreshTitle();
    }

    /**
     * Asks the top page to leave edit mode; its list reports back through
     * onListEditModeChanged(0), which calls endEdit.
     */
    @Override
    public void exitEditMode() {
        FilePageInterface topPageView = this.getTopPageView();
        if (topPageView != null) {
            topPageView.exitEditMode();
        }
    }

    /** A page's list entered (1) or left (0) edit mode: so does the window. */
    public void onListEditModeChanged(int editMode) {
        if (editMode == 1 && !this.isEditMode()) {
            this.beginEdit();
        } else if (editMode == 0 && this.isEditMode()) {
            this.endEdit();
        }
    }

    /**
     * Swaps the states back, turns off the page's select mode and empties the selection before the
     * title is rebuilt, so the bar labels drop their counts.
     */
    public void endEdit() {
        super.exitEditMode();
        this.controller.replaceWith(this.controller.getCurrentRequest(), this.controller.getCurrentState());
        FilePageInterface topPageView = this.getTopPageView();
        if (topPageView != null) {
            topPageView.setSelectMode(false);
        }
        this.selectedFiles.clear();
        this.refreshTitle();
    }

    /**
     * A null file changes nothing but still refreshes the page.
     */
    public void setFileSelected(FSFileInfo fsFileInfo, boolean selected) {
        if (fsFileInfo != null) {
            if (selected) {
                this.onFileSelected(fsFileInfo);
            } else {
                this.onFileUnselected(fsFileInfo);
            }
        }
        this.refreshCurrentPage();
    }

    public void refreshTitle() {
        this.updatePageAt(this.controller.getCurrentIndex());
    }

    /**
     * Puts the page's own title back, replacing any edit title from message 15, then rebuilds the
     * state.
     */
    public void refreshCurrentPage() {
        FilePageParam topPageParam = this.getTopPageParam();
        PageItem.PageState activeState = this.controller.getCurrentState();
        if (topPageParam != null) {
            activeState.title = topPageParam.title;
        }
        this.refreshTitle();
    }

    /** The home page came on screen: its counts are refreshed. */
    public void onPageShown() {
        this.scheduleRefresh();
    }

    /** The home page left the screen: a refresh still pending is dropped. */
    public void onPageHidden() {
        this.handler.removeMessages(4);
    }

    /**
     * Queued rather than run at once; message 4 waits for the host and merges repeated requests.
     */
    public void scheduleRefresh() {
        Message message = this.handler.obtainMessage(4);
        this.handler.sendMessage(message);
    }

    /**
     * Can be called from any thread; the selection changes run on the main thread as message 5
     * (select) or 6 (unselect).
     */
    public void notifyFilesChanged(List<FSFileInfo> list, boolean selected) {
        this.handler.sendMessage(this.handler.obtainMessage(selected ? 5 : 6, list));
    }

    /**
     * Recomputes the title-bar flags of the page at index from its presenter and writes the state
     * back. A FileListPageView supplies its inner current param and state. When the presenter is
     * empty and the top page has contentType 7, the bar is hidden.
     */
    public void updatePageAt(int index) {
        PageItem.PageState pageState = this.controller.getStateAt(index);
        if (pageState != null) {
            View viewAt = this.controller.getViewAt(index);
            if (viewAt instanceof FilePageInterface) {
                FilePageParam filePageParam = ((FilePageInterface) viewAt).getPageParam();
                if (viewAt instanceof FileListPageView) {
                    filePageParam = ((FileListPageView) viewAt).getCurrentParam();
                    pageState = ((FileListPageView) viewAt).getCurrentState();
                }
                FileEventListener presenter = ((FilePageInterface) viewAt).getPresenter();
                if (presenter != null) {
                    if (presenter.hasFiles()) {
                        this.updateScanBar(filePageParam, pageState);
                    } else {
                        FilePageParam topPageParam = this.getTopPageParam();
                        if (topPageParam != null && topPageParam.contentType == 7) {
                            pageState.barVisible = false;
                        }
                    }
                    // In multi-select the confirm label and the enabled flags follow the count.
                    // The method then repeats for the page below, so calling it for index 2
                    // updates 2, 1 and 0.
                    if (this.isMultiSelectMode()) {
                        boolean hasSelection = this.selectedFiles.size() > 0;
                        pageState.rightFlag = true;
                        pageState.menuFlag = hasSelection;
                        pageState.centerFlag = hasSelection;
                        int fileWork = -1;
                        FilePageParam topPageParam = this.getTopPageParam();
                        if (topPageParam != null && topPageParam.extras != null) {
                            fileWork = topPageParam.extras.getInt("filework", -1);
                        }
                        String count = hasSelection ? "(" + this.selectedFiles.size() + ")" : "";
                        if (fileWork == 4) {
                            pageState.menuText = SkinStrings.getString(R.string.file_page_listener_confirm) + count;
                        } else if (fileWork == 5) {
                            pageState.menuText = SkinStrings.getString(R.string.file_select_confirm_alt) + count;
                        } else {
                            pageState.menuText = SkinStrings.getString(R.string.file_multi_select_confirm) + count;
                        }
                        if (index > 0) {
                            this.updatePageAt(index - 1);
                        }
                    } else {
                        boolean centerEnabled = presenter.isCenterActionEnabled();
                        boolean menuEnabled = presenter.isMenuActionEnabled();
                        byte selectState = presenter.getSelectState();
                        // Select state 1 disables the left button except in single select; 2
                        // labels it select all and 3 deselect all, matching what onClick case 0
                        // does for each state.
                        if (this.isEditMode() && selectState != 0) {
                            boolean leftFlag = selectState != 1;
                            pageState.leftFlag = this.isSingleSelectMode() ? true : leftFlag;
                            if (selectState == 2) {
                                pageState.leftText = SkinStrings.getString(R.string.file_select_all);
                            } else if (selectState == 3) {
                                pageState.leftText = SkinStrings.getString(R.string.file_deselect_all);
                            }
                        }
                        pageState.centerFlag = centerEnabled;
                        pageState.menuFlag = menuEnabled;
                        if (presenter instanceof FileSelectPresenter) {
                            pageState.menuFlag = true;
                            pageState.centerFlag = true;
                        }
                        // A confirmation whose action has just become unavailable, for example
                        // after the selection emptied, is closed so it cannot act on nothing.
                        if (!menuEnabled && this.dialog != null) {
                            this.dialog.dismiss();
                            this.dialog = null;
                        }
                        if (!centerEnabled && this.secondaryDialog != null) {
                            this.secondaryDialog.dismiss();
                            this.secondaryDialog = null;
                        }
                    }
                }
                // The page's needsRefresh flag decides which slot of replaceAt receives the state;
                // the other slot stays null.
                if (((FilePageInterface) viewAt).needsRefresh()) {
                    this.controller.replaceAt(null, pageState, index);
                } else {
                    this.controller.replaceAt(pageState, null, index);
                }
            }
        }
    }

    /**
     * Brings the bar in line with the scan: the scanning look is switched on only while resumed
     * and switched off once the scan stops. The bar's current state is then re-applied with the
     * page's content type.
     */
    public void updateScanBar(FilePageParam filePageParam, PageItem.PageState pageState) {
        if (pageState.bottomBar != null && pageState.bottomBar instanceof FileSelectionBar) {
            FileSelectionBar fileSelectionBar = (FileSelectionBar) pageState.bottomBar;
            boolean scanning = FileStoreManager.getInstance().isScanning();
            if (!fileSelectionBar.inEditMode && scanning && this.resumed) {
                fileSelectionBar.enterEditMode();
            } else if (fileSelectionBar.inEditMode && !scanning) {
                fileSelectionBar.exitEditMode();
            }
            this.applyPageCommand(fileSelectionBar, fileSelectionBar.state, filePageParam.contentType);
        }
    }

    /**
     * Works on the shown state's bar only, without the resumed check that updateScanBar makes.
     */
    public void setScanProgressVisible(boolean visible) {
        PageItem.PageState activeState = this.controller.getCurrentState();
        if (activeState != null && activeState.bottomBar != null && activeState.bottomBar instanceof FileSelectionBar) {
            FileSelectionBar fileSelectionBar = (FileSelectionBar) activeState.bottomBar;
            if (fileSelectionBar.inEditMode) {
                if (!visible) {
                    fileSelectionBar.exitEditMode();
                }
            } else if (visible) {
                fileSelectionBar.enterEditMode();
            }
        }
    }

    /**
     * The command is the bar mode set by the page-config builders. Mode 3 sets state and flag from
     * the content type, 4 enables the bar only while something is selected, and 7 starts the size
     * total over selectedFiles. Any other mode, such as 0, 1 or 2, is set directly.
     */
    public void applyPageCommand(FileSelectionBar fileSelectionBar, byte command, byte source) {
        switch (command) {
            case 3:
                fileSelectionBar.setStateAndFlag(source);
                break;
            case 4:
                fileSelectionBar.setSelectionEnabled(this.selectedFiles.size() > 0);
                break;
            case 7:
                fileSelectionBar.startSizeCalculation(this.selectedFiles);
                break;
            default:
                fileSelectionBar.setState(command);
                break;
        }
    }

    /**
     * Skipped while not resumed and scanning. Edit mode decides which of the shown and alternate
     * states is the normal one. Both bars switch together and stay visible only while not idle;
     * replaceWith then writes the updated pair back, leaving the shown state in place.
     */
    public void refreshPageButtons(boolean scanning) {
        boolean visible = true;
        if (this.resumed || !scanning) {
            PageItem.PageState pageState;
            PageItem.PageState editState;
            if (this.isEditMode()) {
                editState = this.controller.getCurrentState();
                pageState = this.controller.getCurrentRequest();
            } else {
                pageState = this.controller.getCurrentState();
                editState = this.controller.getCurrentRequest();
            }
            if (pageState != null && editState != null && pageState.bottomBar instanceof FileSelectionBar && editState.bottomBar instanceof FileSelectionBar) {
                FileSelectionBar pageBar = (FileSelectionBar) pageState.bottomBar;
                FileSelectionBar editBar = (FileSelectionBar) editState.bottomBar;
                if (scanning) {
                    pageBar.enterEditMode();
                    editBar.enterEditMode();
                } else {
                    pageBar.exitEditMode();
                    editBar.exitEditMode();
                }
                pageState.barVisible = !pageBar.isIdle();
                editState.barVisible = editBar.isIdle() ? false : visible;
                // the state shown stays shown (the edit state while the window edits)
                this.controller.replaceWith(this.controller.getCurrentState(), this.controller.getCurrentRequest());
            }
        }
    }

    /**
     * Request 115 comes back from the selection preview. Its UN_SELECT_PIC holds indexes into
     * selectedFiles that were deselected, and ACTION 0 refreshes the page while 1 finishes with
     * the remaining selection. Request 123 goes to the top presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 115 && intent != null) {
            int[] intArray = intent.getExtras().getIntArray("UN_SELECT_PIC");
            if (intArray != null && intArray.length > 0) {
                // Sorted, then removed from the highest index down, so earlier removals do not
                // shift later ones; [3, 1] removes index 3 and then index 1. The int argument
                // selects ArrayList.remove by index.
                Arrays.sort(intArray);
                for (int i = intArray.length - 1; i >= 0; i--) {
                    this.selectedFiles.remove(intArray[i]);
                }
            }
            int action = intent.getExtras().getInt("ACTION");
            if (action == 0) {
                FileEventListener topPageController = this.getTopPageController();
                if (topPageController != null) {
                    topPageController.refresh((byte) 0);
                }
            } else if (action == 1) {
                this.finishWithSelection(false);
            }
        } else if (requestCode == 123) {
            FileEventListener topPageController = this.getTopPageController();
            if (topPageController != null) {
                topPageController.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onScanStart() {
        // Puts both bars into the scanning state and queues a title refresh.
        this.refreshPageButtons(true);
        this.scheduleRefresh();
    }

    @Override
    public void onScanFinish(boolean changed) {
        // After the first finished scan the window no longer counts as resumed, so later scans do
        // not switch the bars into scanning mode through updateScanBar.
        this.resumed = false;
        // During a transfer refreshAfterScan returns false, and the bars stay as they were until
        // onTransferEnd.
        if (this.refreshAfterScan(changed, true)) {
            this.refreshPageButtons(false);
            this.scheduleRefresh();
        }
        FileEventListener topPageController = this.getTopPageController();
        if (topPageController != null && topPageController instanceof FileSearchPresenter) {
            ((FileSearchPresenter) topPageController).onScanFinished();
        }
    }

    /**
     * Returns false only during a transfer. When files changed, vanished entries leave the
     * selection while editing. The top page refreshes with mode 4 if it is local or, when
     * includeNonCloud is set, any page except pageType 2. Example: a pageType 3 page refreshes on
     * scan finish but not on scan progress.
     */
    boolean refreshAfterScan(boolean changed, boolean includeNonCloud) {
        boolean result = true;
        if (this.transferring) {
            result = false;
        } else {
            if (changed && this.isEditMode()) {
                this.removeMissingFiles();
            }
            if (changed) {
                FilePageParam topPageParam = this.getTopPageParam();
                if (topPageParam != null && (includeNonCloud && topPageParam.pageType != 2 || this.isLocalPage(topPageParam))) {
                    this.notifyTopPage(true, (byte) 4);
                }
            }
        }
        return result;
    }

    @Override
    public void onScanProgress(boolean changed) {
        this.refreshAfterScan(changed, false);
    }

    /**
     * Checks each selected path on disk on the calling thread and returns true when at least one
     * entry was removed.
     */
    public boolean removeMissingFiles() {
        Iterator<FSFileInfo> iterator = this.selectedFiles.iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            FSFileInfo fsFileInfo = iterator.next();
            if (!new File(fsFileInfo.filePath).exists()) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Null when the stack is empty or its top view is not a file page.
     */
    FilePageInterface getTopPageView() {
        if (this.controller.getPageCount() > 0) {
            View currentView = this.controller.getTopView();
            if (currentView instanceof FilePageInterface) {
                return (FilePageInterface) currentView;
            }
        }
        return null;
    }

    FileEventListener getTopPageController() {
        FilePageInterface topPageView = this.getTopPageView();
        return topPageView != null ? topPageView.getPresenter() : null;
    }

    /**
     * Uses the page count, not the stack's current index, to find the top.
     */
    FilePageParam getTopPageParam() {
        return this.getPageParam(this.controller.getPageCount() - 1);
    }

    /**
     * A list view reports its inner current param. An index at or above the page count gives null.
     */
    FilePageParam getPageParam(int index) {
        if (this.controller.getPageCount() > index) {
            View viewAt = this.controller.getViewAt(index);
            if (viewAt != null) {
                if (viewAt instanceof FileListPageView) {
                    return ((FileListPageView) viewAt).getCurrentParam();
                }
                if (viewAt instanceof FilePageInterface) {
                    return ((FilePageInterface) viewAt).getPageParam();
                }
            }
        }
        return null;
    }

    /**
     * True only for dataSource 0 pages of type 0, 1 or 8; for example type 8 with dataSource 0 is
     * local, type 0 with dataSource 2 is not.
     */
    public boolean isLocalPage(FilePageParam filePageParam) {
        return (filePageParam.pageType == 0 || filePageParam.pageType == 1 || filePageParam.pageType == 8) && filePageParam.dataSource == 0;
    }

    public boolean isSelectMode() {
        return this.selectMode != 0;
    }

    public boolean isMultiSelectMode() {
        return this.selectMode == 2 || this.selectMode == 4;
    }

    public boolean isSingleSelectMode() {
        return this.selectMode == 1 || this.selectMode == 3;
    }

    @Override
    public void onFileSelected(FSFileInfo fsFileInfo) {
        // A file that is already selected is not added again.
        if (!this.selectedFiles.contains(fsFileInfo)) {
            this.selectedFiles.add(fsFileInfo);
        }
        // Single select returns the file at once.
        if (this.isSingleSelectMode()) {
            this.finishWithSelection(false);
        }
    }

    @Override
    public void onFileUnselected(FSFileInfo fsFileInfo) {
        this.selectedFiles.remove(fsFileInfo);
    }

    /**
     * Hands the selection to the host and closes the window. A cancel clears the selection and
     * reports -2. Single select returns the first path, or "" when empty. Multi select returns all
     * paths under selectFileResult, and the file select host gets the same paths or null.
     */
    public void finishWithSelection(boolean cancel) {
        String[] noFiles = null;
        if (cancel) {
            this.selectedFiles.clear();
        }
        boolean empty = this.selectedFiles.isEmpty();
        Serializable serializable;
        String[] paths;
        if (!empty) {
            paths = new String[this.selectedFiles.size()];
            for (int i = 0; i < this.selectedFiles.size(); i++) {
                paths[i] = this.selectedFiles.get(i).filePath;
            }
            serializable = paths;
        } else {
            paths = null;
            serializable = null;
        }
        if (cancel) {
            BrowserEngine.getInstance().getFileSelectHost().setSelectedFile(null);
            this.controller.setHostResult(-2, null);
        } else if (this.isSingleSelectMode()) {
            BrowserEngine.getInstance().getFileSelectHost().setSelectedFile(empty ? null : paths[0]);
            Intent intent = new Intent();
            intent.putExtra("selectFileResult", new String[]{empty ? "" : paths[0]});
            this.controller.setHostResult(-1, intent);
        } else {
            BrowserEngine.getInstance().getFileSelectHost().setSelectedFiles(!empty ? paths : noFiles);
            Intent intent = new Intent();
            // The extra's type depends on the selection: an empty one puts the String "", while a
            // non-empty one puts a String[]. Readers must accept both.
            intent.putExtra("selectFileResult", empty ? "" : serializable);
            this.controller.setHostResult(-1, intent);
        }
        this.controller.finishHost();
    }

    /**
     * Returns the live list, not a copy, so changes through it change the window's selection.
     */
    public final List<FSFileInfo> getSelectedFiles() {
        return this.selectedFiles;
    }

    /**
     * Returns false, doing nothing, when index is the top page or above.
     */
    public boolean popPagesTo(int index, boolean animate) {
        boolean popped = true;
        if (index >= this.controller.getPageCount() - 1) {
            popped = false;
        } else {
            if (animate) {
                // When animating, the page to be revealed gets setVisible(false, 1) first, as
                // goBack does before an animated pop.
                View viewAt = this.controller.getViewAt(index);
                if (viewAt != null && viewAt instanceof FilePageInterface) {
                    ((FilePageInterface) viewAt).setVisible(false, 1);
                }
            }
            // With animate, the loop stops one below the top page, so the top page can leave
            // through animateOut with its animation. Without animate, every page above index is
            // removed directly. For example, with 5 pages and index 1: animated, pages 3 and 2 are
            // removed and 4 is popped; not animated, pages 4, 3 and 2 are removed. Either way,
            // pages 0 and 1 remain.
            for (int i = this.controller.getPageCount() - (animate ? 2 : 1); i > index; i--) {
                View viewAt = this.controller.getViewAt(i);
                if (viewAt instanceof FilePageInterface) {
                    ((FilePageInterface) viewAt).release();
                }
                this.controller.removePage(i);
            }
            if (animate) {
                View currentView = this.controller.getTopView();
                if (currentView instanceof FilePageInterface) {
                    ((FilePageInterface) currentView).release();
                }
                this.controller.animateOut(true, 0);
            }
        }
        return popped;
    }

    /**
     * Pops back to the bottom page unless it is missing or a pageType 2 page with dataSource 0; in
     * those cases the window closes with -2.
     */
    public void openStartPage() {
        FilePageParam pageParam = this.getPageParam(0);
        if (pageParam != null && (pageParam.pageType != 2 || pageParam.dataSource != 0)) {
            this.popPagesTo(0, true);
        } else {
            this.controller.setHostResult(-2, null);
        }
    }

    /**
     * Goes through message 2, so the restore waits until the host is no longer busy.
     */
    public void scheduleStartPageRestore() {
        this.handler.sendMessageDelayed(this.handler.obtainMessage(2), 20L);
    }

    public void showMessage(String content, String buttonText, int action) {
        this.showAlert(content, null, buttonText, action);
    }

    public void showMessageFromBundle(Bundle bundle, String buttonText, int action) {
        String title = bundle.getString("msgTitle");
        this.showAlert(bundle.getString("msgContent"), title, buttonText, action);
    }

    /**
     * Only one alert is open at a time. With a non-zero action, the OK button (id 100) posts that
     * code to the handler, for example 8 or 9; with 0 it only closes the alert. The field is
     * cleared when the alert is dismissed.
     */
    public void showAlert(String content, String title, String buttonText, final int action) {
        if (this.messageDialog != null) {
            this.messageDialog.dismiss();
        }
        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setMessage(content);
        dialogBuilder.setTitle(title);
        dialogBuilder.setPositiveButton(buttonText, 1);
        if (action != 0) {
            dialogBuilder.setButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case 100: {
                            FileBrowserController.this.handler.sendEmptyMessage(action);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }
        this.messageDialog = dialogBuilder.create();
        this.messageDialog.setDismissOnButtonClick(true);
        this.messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                FileBrowserController.this.messageDialog = null;
            }
        });
        this.messageDialog.show();
    }

    /**
     * Without a network only a toast appears. Otherwise the paths are collected and uploaded on a
     * background thread after 100 ms. The runnable keeps the list object it was given, and
     * handleSelectionConfirm assigns filteredFiles a new list instead of clearing the old one.
     */
    public void uploadFiles(final List<FSFileInfo> list) {
        if (!Apn.isNetworkAvailable()) {
            Toast2.show(SkinStrings.getString(R.string.file_no_network), 0);
        } else {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String[] array = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        array[i] = list.get(i).filePath;
                    }
                    WeiyunDataManager.getInstance().uploadFiles(array);
                }
            }, 100L);
        }
    }

    /**
     * Clears the top page's transfer mark and refreshes it (pageType 2 only when ready) before
     * transferring turns false. A multi-selection then drops files that no longer exist, and the
     * title is rebuilt only when something was removed.
     */
    @Override
    public void onTransferEnd(boolean b) {
        FilePageInterface topPageView = this.getTopPageView();
        if (topPageView != null) {
            topPageView.setVisible(false, 2);
            if (topPageView.getPageParam() != null) {
                if (topPageView.getPageParam().pageType != 2 || topPageView.getPresenter().isReady()) {
                    topPageView.getPresenter().refresh((byte) 0);
                }
                this.controller.getViewAt(topPageView.getPageParam().index);
            }
        }
        this.transferring = false;
        if (this.isMultiSelectMode() && this.removeMissingFiles()) {
            this.refreshTitle();
        }
    }

    /**
     * Queued as message 1 with action 0, so it can be called from any thread and its OK posts
     * nothing.
     */
    public void showMessageText(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("msgContent", text);
        this.sendMessageBundle(bundle, 0);
    }

    /**
     * The action travels in arg1 and the Bundle in obj, as case 1 reads them.
     */
    public void sendMessageBundle(Bundle bundle, int action) {
        this.handler.sendMessage(this.handler.obtainMessage(1, action, 0, bundle));
    }

    /** true when view is, or lies inside, the page on top. */
    public boolean isCurrentView(View view) {
        View top = this.controller.getTopView();
        // Walks up the parent chain and stops at the first parent that is not a View, such as the
        // window's root.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == top) {
                return true;
            }
        }
        return false;
    }

    public boolean isTopPage(FilePageInterface filePageInterface) {
        View currentView = this.controller.getTopView();
        return currentView instanceof FilePageInterface && (FilePageInterface) currentView == filePageInterface;
    }

    /**
     * true refreshes the top presenter with the given mode; false pauses the top page instead.
     */
    public void notifyTopPage(boolean refresh, byte mode) {
        if (refresh) {
            FileEventListener topPageController = this.getTopPageController();
            if (topPageController != null) {
                topPageController.refresh(mode);
            }
        } else {
            FilePageInterface topPageView = this.getTopPageView();
            if (topPageView != null) {
                topPageView.onPause();
            }
        }
    }

    /**
     * Store messages are shown as alerts with no follow-up action.
     */
    @Override
    public void onMessage(Bundle bundle) {
        this.sendMessageBundle(bundle, 0);
    }

    /**
     * Queues one empty pageType 2 page; refreshPending blocks repeats until popPending runs.
     */
    public void addMediaPage() {
        if (!this.refreshPending) {
            this.refreshPending = true;
            this.enqueuePageParam(FilePageParams.createEmptyCloudParam());
        }
    }

    /**
     * Animated: reveals the page below and animates the top out. Not animated: schedules message
     * 2, which pops back to the start page or closes the window.
     */
    public void popPending(boolean animate) {
        this.refreshPending = false;
        if (animate) {
            int previousIndex = this.controller.getCurrentIndex() - 1;
            if (previousIndex >= 0) {
                View viewAt = this.controller.getViewAt(previousIndex);
                if (viewAt != null && viewAt instanceof FilePageInterface) {
                    ((FilePageInterface) viewAt).setVisible(false, 1);
                }
            }
            this.controller.animateOut(true, 0);
        } else {
            this.scheduleStartPageRestore();
        }
    }

    /**
     * Only mount and unmount broadcasts are handled, and both are counted before the top page is
     * checked. pageType 2 pages ignore them. An unmount alerts once per change from mounted to
     * unmounted, and its OK posts 8 to go back to the root page or close. A mount refreshes the
     * top page with mode 4.
     */
    @Override
    public void onBroadcastReceiver(Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.MEDIA_UNMOUNTED".equals(action)) {
            StatCollector.getInstance().collect(457);
        } else {
            if (!"android.intent.action.MEDIA_MOUNTED".equals(action)) {
                return;
            }
            StatCollector.getInstance().collect(458);
        }
        FilePageInterface topPageView = this.getTopPageView();
        if (topPageView != null && topPageView.getPageParam() != null && topPageView.getPageParam().pageType != 2) {
            if ("android.intent.action.MEDIA_UNMOUNTED".equals(action) && this.sdcardMounted) {
                this.sdcardMounted = false;
                Bundle bundle = new Bundle();
                bundle.putString("msgContent", SkinStrings.getString(R.string.file_sdcard_removed));
                this.sendMessageBundle(bundle, 8);
            } else if ("android.intent.action.MEDIA_MOUNTED".equals(action)) {
                this.sdcardMounted = true;
                if (topPageView.getPresenter() != null) {
                    topPageView.getPresenter().refresh((byte) 4);
                }
            }
        }
    }

    /**
     * Handles the folder chooser's OK. It pops back to the page that started the move
     * (startPageIndex, default 0) and takes the files from that page's presenter by presenter
     * type. Each file moves in its own background task that writes its own slot of results, and a
     * last queued task counts the successes and posts message 14. An empty destination only pops
     * back.
     */
    private void moveFilesToDirectory(FilePageParam filePageParam) {
        final String dstPath = filePageParam.path;
        Bundle extras = filePageParam.extras;
        int startPageIndex;
        if (extras != null) {
            startPageIndex = extras.getInt("startPageIndex");
            // Remembered so onPagePopped clears that page's selection when it comes back to it.
            this.pendingPageIndex = startPageIndex;
        } else {
            startPageIndex = 0;
        }
        this.popPagesTo(startPageIndex, true);
        if (!TextUtils.isEmpty(dstPath)) {
            View viewAt = this.controller.getViewAt(startPageIndex);
            ArrayList<FSFileInfo> list;
            if (viewAt != null && viewAt instanceof FilePageInterface) {
                FileEventListener presenter = ((FilePageInterface) viewAt).getPresenter();
                if (presenter != null) {
                    if (presenter instanceof FileListAdapter2) {
                        list = ((FileListAdapter2) presenter).getFiles();
                    } else if (presenter instanceof FileListAdapter) {
                        list = ((FileListAdapter) presenter).getSelectedItems();
                    } else if (presenter instanceof FileOpenPresenter) {
                        list = ((FileOpenPresenter) presenter).getFiles();
                    } else {
                        list = null;
                    }
                } else {
                    list = null;
                }
            } else {
                list = null;
            }
            if (list != null && list.size() > 0) {
                final int size = list.size();
                BackgroundExecutor executor = BackgroundExecutor.getInstance();
                final boolean[] results = new boolean[size];
                for (int i = 0; i < size; i++) {
                    final FSFileInfo fsFileInfo = list.get(i);
                    final String srcPath = fsFileInfo.filePath;
                    final int position = i;
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A folder whose children field is set is flattened: each listed entry
                            // is renamed into the destination by its file name, and the folder
                            // counts as moved only if every rename succeeded. A null listing
                            // counts as success.
                            if (fsFileInfo.isDirectory) {
                                if (fsFileInfo.children != null) {
                                    ArrayList<FSFileInfo> children = FileListUtils2.listFiles(fsFileInfo);
                                    boolean success;
                                    if (children != null) {
                                        success = true;
                                        for (FSFileInfo child : children) {
                                            boolean copyMoveFile = FileUtils.renameTo(new File(child.filePath),
                                                    new File(dstPath + File.separator + FileUtils.getFileName(child.fileName)));
                                            success = success && copyMoveFile;
                                        }
                                    } else {
                                        success = true;
                                    }
                                    results[position] = success;
                                } else if (dstPath.startsWith(srcPath)) {
                                    // a folder cannot be moved into itself
                                    results[position] = false;
                                } else {
                                    boolean moved = FileUtils.renameTo(new File(srcPath), new File(dstPath + File.separator + fsFileInfo.fileName));
                                    // When the rename fails, the folder is copied and the source
                                    // deleted. Errors from the delete are ignored and the folder
                                    // still counts as moved.
                                    if (!moved && FileUtils.copyFolder(srcPath, dstPath + File.separator + fsFileInfo.fileName)) {
                                        try {
                                            FileUtils.delete(new File(srcPath));
                                        } catch (Exception e) {
                                        }
                                        moved = true;
                                    }
                                    results[position] = moved;
                                }
                            } else {
                                // Plain files are only renamed; there is no copy fallback.
                                results[position] = FileUtils.renameTo(new File(srcPath), new File(dstPath + File.separator + fsFileInfo.fileName));
                            }
                        }
                    });
                }
                // The progress dialog and the summary task, and with it message 14, are set up
                // only when an activity is available.
                QbActivityBase activity = FunctionWindowManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    final ProgressDialog progress = new ProgressDialog(activity);
                    progress.setText(SkinStrings.getString(R.string.file_moving));
                    progress.hideButtons();
                    progress.show();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (progress != null) {
                                progress.dismiss();
                            }
                            int successCount = 0;
                            for (boolean result : results) {
                                if (result) {
                                    successCount++;
                                }
                            }
                            Message message = FileBrowserController.this.handler.obtainMessage(14);
                            Bundle bundle = new Bundle();
                            // Example: 5 files with 3 moved posts obj false and arg1 2.
                            if (successCount == size) {
                                message.obj = true;
                                bundle.putString("strDstPath", dstPath);
                            } else {
                                message.obj = false;
                                message.arg1 = size - successCount;
                            }
                            message.setData(bundle);
                            message.sendToTarget();
                        }
                    });
                }
            }
        }
    }

    /**
     * 0 when there is no controller.
     */
    public int getCurrentPageIndex() {
        return this.controller != null ? this.controller.getCurrentIndex() : 0;
    }

    /**
     * Refreshes the page just below the current one with mode 4 when it is a FilePageCard, so its
     * counts follow a delete or clear done on the page above.
     */
    public void notifyInnerPageRefresh() {
        int index = this.getCurrentPageIndex() - 1;
        if (index >= 0) {
            View viewAt = this.controller.getViewAt(index);
            if (viewAt instanceof FilePageCard) {
                FilePageCard filePageCard = (FilePageCard) viewAt;
                if (filePageCard.getPresenter() instanceof FileEventListener) {
                    filePageCard.getPresenter().refresh((byte) 4);
                }
            }
        }
    }

    // The bar buttons' ids are their places: left 0, right 1, center 2, menu 3; the edit bar is 5.
    @Override
    public void onClick(View view) {
        int defaultIndex = 0;
        switch (view.getId()) {
            case 0: {
                FilePageParam topPageParam = this.getTopPageParam();
                // In the folder chooser the left button cancels by popping back to the page that
                // started the move.
                if (topPageParam.pageType == 7) {
                    Bundle extras = topPageParam.extras;
                    this.popPagesTo(extras != null ? extras.getInt("startPageIndex") : defaultIndex, true);
                    break;
                }
                FileEventListener topPageController = this.getTopPageController();
                if (topPageController != null) {
                    // Select state 2 selects everything and 3 clears the selection, matching the
                    // labels updatePageAt sets.
                    switch (topPageController.getSelectState()) {
                        case 2:
                            StatManager.getInstance().reportEvent("N376");
                            topPageController.selectAll(true);
                            break;
                        case 3:
                            topPageController.selectAll(false);
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case 1: {
                FilePageParam topPageParam = this.getTopPageParam();
                // The right button's meaning is chosen in this order: move in the chooser, cancel
                // in select mode, then leave edit mode.
                if (topPageParam.pageType == 7) {
                    this.moveFilesToDirectory(topPageParam);
                    break;
                }
                if (this.isSelectMode()) {
                    this.finishWithSelection(true);
                    break;
                }
                if (this.isEditMode()) {
                    this.exitEditMode();
                }
                break;
            }
            case 2:
                // While editing outside select mode, the center button is share, which goes
                // through handleSelectionConfirm. In select mode 2 it opens a preview of the
                // selection starting at item 0.
                if (this.isEditMode() && !this.isSelectMode()) {
                    this.handleSelectionConfirm();
                    break;
                }
                if (this.selectMode == 2) {
                    SelectedFilesPreview.show(this.selectedFiles, 0);
                }
                break;
            case 3: {
                FileEventListener topPageController = this.getTopPageController();
                if (topPageController != null) {
                    // From a type page the menu opens a new window, id 105, at the home page. The
                    // bundle's selectMode is overridden to 4 and selectTo to 1, so that window's
                    // parseParams sets up multi-select upload and its bar uses mode 7.
                    if (topPageController instanceof FileTypePage) {
                        Bundle pageBundle = createPageBundle(FilePageParams.createHomeParam(true), true);
                        pageBundle.putInt("selectMode", 4);
                        pageBundle.putInt("selectTo", 1);
                        FunctionWindowManager.getInstance().openWindow(105, pageBundle);
                        break;
                    }
                    // contentType 7 lists confirm first: in edit mode only the selected entries
                    // go, otherwise clearAll empties the list, and the page below is then
                    // refreshed.
                    if (topPageController instanceof FileListAdapter2 && this.getTopPageParam().contentType == 7) {
                        int actionRes;
                        if (this.isEditMode()) {
                            actionRes = R.string.file_delete_selected;
                        } else {
                            actionRes = R.string.clear;
                        }
                        String actionName = SkinStrings.getString(actionRes);
                        DialogBuilder dialogBuilder = new DialogBuilder();
                        dialogBuilder.setMessage(actionName + SkinStrings.getString(R.string.file_clear_dialog_message_suffix));
                        dialogBuilder.setTitle(actionName + SkinStrings.getString(R.string.file_clear_dialog_title_suffix));
                        dialogBuilder.setPositiveButton(actionRes, 2);
                        dialogBuilder.setNegativeButton(R.string.cancel);
                        this.dialog = dialogBuilder.create();
                        this.dialog.setButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case 100: {
                                        FileEventListener presenter = FileBrowserController.this.getTopPageController();
                                        if (presenter != null) {
                                            if (FileBrowserController.this.isEditMode()) {
                                                presenter.removeSelected(true);
                                            } else {
                                                ((FileListAdapter2) presenter).clearAll();
                                            }
                                            FileBrowserController.this.notifyInnerPageRefresh();
                                        }
                                        FileBrowserController.this.exitEditMode();
                                        FileBrowserController.this.refreshTitle();
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        });
                        this.dialog.show();
                        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                FileBrowserController.this.dialog = null;
                            }
                        });
                        break;
                    }
                }
                // Plain edit mode makes the menu a delete button, while multi-select makes it the
                // confirm button.
                if (this.isEditMode() && !this.isSelectMode()) {
                    StatCollector.getInstance().collect(449);
                    this.confirmDelete();
                    break;
                }
                if (this.isMultiSelectMode()) {
                    this.handleSelectionConfirm();
                }
                break;
            }
            case 5: {
                // The storage chooser records the current index as startPageIndex, so its cancel
                // and OK pop back to this page.
                int currentIndex = this.controller.getCurrentIndex();
                FilePageParam sdcardSelectParam = FilePageParams.createSdcardSelectParam();
                sdcardSelectParam.extras.putInt("startPageIndex", currentIndex);
                this.pendingPageIndex = -1;
                this.pushPageParam(sdcardSelectParam);
                StatManager.getInstance().reportEvent("N457");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends a usage event for the page type, plus one for the content type of pageType 0 pages.
     * The constructor calls it for the first param only.
     */
    public void reportPageStat(FilePageParam filePageParam) {
        if (filePageParam.pageType == 0) {
            StatManager.getInstance().reportEvent("N301");
            if (filePageParam.contentType == 1) {
                StatManager.getInstance().reportEvent("N302");
            } else if (filePageParam.contentType == 2) {
                StatManager.getInstance().reportEvent("N303");
            } else if (filePageParam.contentType == 3) {
                StatManager.getInstance().reportEvent("N304");
            } else if (filePageParam.contentType == 4) {
                StatManager.getInstance().reportEvent("N305");
            } else if (filePageParam.contentType == 5) {
                StatManager.getInstance().reportEvent("N306");
            } else if (filePageParam.contentType == 6) {
                StatManager.getInstance().reportEvent("N307");
            } else if (filePageParam.contentType == 9) {
                StatManager.getInstance().reportEvent("AHNG301");
            } else if (filePageParam.contentType == 10) {
                StatManager.getInstance().reportEvent("AHNG302");
            }
        } else if (filePageParam.pageType == 2) {
            StatManager.getInstance().reportEvent("N112");
        } else {
            StatManager.getInstance().reportEvent("N111");
            if (this.isSelectMode()) {
                StatManager.getInstance().reportEvent("N236");
            }
        }
    }

    /**
     * Counts a page view by page type, and by content type for pageType 0 pages.
     */
    public void reportPageView(FilePageParam filePageParam) {
        if (filePageParam.pageType == 0) {
            if (filePageParam.contentType == 1) {
                StatCollector.getInstance().collect(435);
            } else if (filePageParam.contentType == 2) {
                StatCollector.getInstance().collect(436);
            } else if (filePageParam.contentType == 3) {
                StatCollector.getInstance().collect(437);
            } else if (filePageParam.contentType == 4) {
                StatCollector.getInstance().collect(438);
            } else if (filePageParam.contentType == 5) {
                StatCollector.getInstance().collect(439);
            } else if (filePageParam.contentType == 6) {
                StatCollector.getInstance().collect(440);
            }
        } else if (filePageParam.pageType == 2) {
            StatCollector.getInstance().collect(442);
        } else {
            StatCollector.getInstance().collect(441);
        }
    }

    @Override
    public void onStart(boolean statusBarShown) {
    }

    @Override
    public void onStop(boolean statusBarShown) {
    }

    @Override
    public void onMenuClick(int menuId) {
    }

    /**
     * Loads the top page's data. For origins 2 and 13 it passes params 1 to the end as a view of
     * pageParams, which the constructor's first push left out. Select mode starts in edit mode.
     * Clearing firstLoad lets later pushes animate, and the store resumes unless the bottom page
     * is pageType 2 or 4.
     */
    @Override
    public void onShown() {
        View currentView = this.controller.getTopView();
        if (currentView != null && currentView instanceof FilePageInterface) {
            ((FilePageInterface) currentView).loadData();
        }
        if ((this.fromWhere == 2 || this.fromWhere == 13) && currentView != null && currentView instanceof FileListPageView) {
            List<FilePageParam> subList = this.pageParams.subList(1, this.pageParams.size());
            ((FileListPageView) currentView).setPageParams(subList, false);
        }
        if (this.isSelectMode()) {
            this.enterEditMode();
        }
        this.firstLoad = false;
        FilePageParam pageParam = this.getPageParam(0);
        if (pageParam != null && pageParam.pageType != 2 && pageParam.pageType != 4) {
            FileStoreManager.getInstance().resume();
        }
        AppUtils.onFileWindowShown();
    }

    /** Opened again while open (as the cloud page's Upload does): the new pages go on top. */
    @Override
    public void onReceiveArguments(Bundle bundle) {
        // parseParams resets selectMode, selectTo, fromWhere and channelId from the new bundle
        // before the new pages are pushed.
        this.pushPageParams(this.parseParams(bundle));
    }
}
