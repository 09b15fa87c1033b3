package com.tencent.mtt.external.novel.outhost;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tencent.mtt.base.container.NovelContainer;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.base.functionwindow.PayChapterSelector;
import com.tencent.mtt.browser.window.BrowserWindow;
import com.tencent.mtt.external.novel.inhost.BookInfo;
import com.tencent.mtt.external.novel.inhost.INovelInterface;
import com.tencent.mtt.x86.QbActivityBase;
import com.tencent.smtt.export.internal.interfaces.IX5WebView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the novel plug-in (com.tencent.mtt.novel.jar), a host program's part that can't be
 * had. Its reading container is a text view naming the book opened; the book open in the reading
 * screen is kept for recovery (contentPageCache) until another book is opened, it is destroyed
 * or recovery is cancelled. Page script requests and sign-ins are only noted. No shelf, store
 * pages or payment: those calls do nothing.
 */
public class NovelInterfaceImpl implements INovelInterface {
    private static NovelInterfaceImpl sInstance = null;

    private TextView container = null;
    private boolean startActivityType = false;
    private String openBookId = null;
    private String recoverBookId = null;
    private final Map<Integer, String> windowToNovelId = new HashMap<Integer, String>();
    private final Map<Integer, String> windowToNovelTitle = new HashMap<Integer, String>();
    private final ArrayList<String> pageRequests = new ArrayList<String>();
    private boolean pageLoggedIn = false;

    public static synchronized NovelInterfaceImpl getInstance() {
        if (sInstance == null) {
            sInstance = new NovelInterfaceImpl();
        }
        return sInstance;
    }

    /** The book the reading screen may be reopened with, or null. */
    public String getRecoverBookId() {
        return recoverBookId;
    }

    /** The commands the novel pages' scripts sent, in order. */
    public ArrayList<String> getPageRequests() {
        return pageRequests;
    }

    /** Whether the novel pages were told of a sign-in. */
    public boolean isPageLoggedIn() {
        return pageLoggedIn;
    }

    public void requestNovelShelfData(int cpid) {
    }

    public void setScreenPort(int screenPort) {
    }

    public boolean getBookReaded(String id, int serialId) {
        return false;
    }

    public BookInfo getNovelInfo(String bookId, int serialId, int readSerialPos) {
        return null;
    }

    public void destoryNovelInfo(int windowId, String bookId, boolean deleteDB, boolean windowDestory, boolean pluginDestory) {
        windowToNovelId.remove(windowId);
        windowToNovelTitle.remove(windowId);
        if (bookId != null && bookId.equals(recoverBookId)) {
            recoverBookId = null;
        }
    }

    public View createNovelContainer(QbActivityBase activity, int windowId, String tag) {
        container = new TextView(activity);
        return container;
    }

    public NovelContainer createNovelContainer(BrowserWindow window) {
        return new NovelContainer(window.getContext());
    }

    public void startContentActivity(int type) {
    }

    public void contentPageCache(boolean cacheflag) {
        recoverBookId = cacheflag ? openBookId : null;
    }

    public void setStartActivityType(boolean isStartActivity) {
        startActivityType = isStartActivity;
    }

    public void contentActivityStop(boolean isFinishing) {
    }

    public void contentContainerActive() {
    }

    public void contentContainerDeactive() {
    }

    public void contentContainerOpenNativePage(Bundle bundle) {
        openBookId = bundle == null ? null : bundle.getString("book_id");
        recoverBookId = null;
        if (container != null) {
            container.setText(openBookId);
        }
    }

    public void contentContainerBack(boolean animation) {
    }

    public boolean contentContainerBack() {
        return false;
    }

    public void contentContainerSwitchSkin() {
    }

    public Bitmap getContentContainerSnapshot() {
        return null;
    }

    public void contentActivityDestory(String tag) {
        container = null;
    }

    public boolean contentContainerCanGoBack() {
        return false;
    }

    public boolean contentContaineronKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean getStartActivityType() {
        return startActivityType;
    }

    public boolean contentContainerDispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean contentContainerhandleMenu() {
        return false;
    }

    public boolean isNovelWindow(int windowsID) {
        return windowToNovelId.containsKey(windowsID);
    }

    public PayChapterSelector createNovelPayChapterSelector(Context context, PageStack PageStackNoveldetaile) {
        return new PayChapterSelector(context);
    }

    public int checkLocalNovel(String bookRealPath) {
        return LOCALNOVEL_DENIED;
    }

    public void openLocalNovel(String bookRealPath) {
    }

    public boolean isContainerEmpty() {
        return container == null;
    }

    public void clearL2(Collection<String> bookIds) {
    }

    public void cancelRecover() {
        recoverBookId = null;
    }

    public Map<Integer, String> getWindowToNovelID() {
        return windowToNovelId;
    }

    public Map<Integer, String> getWindowToNovelTitle() {
        return windowToNovelTitle;
    }

    public void applyNovelRotateScreen(boolean forceLandspape) {
    }

    public void removeBookHistory(String id) {
    }

    public ArrayList<BookInfo> getBookHistoryList(int maxNum) {
        return new ArrayList<BookInfo>();
    }

    public boolean isNovelAutoReading() {
        return false;
    }

    public Bitmap getNovelSnapShot(int type, boolean isCompress, boolean isBitmapInSDCard) {
        return null;
    }

    public void manageMultiWindowAnimView(int windowId, boolean add) {
    }

    public String curDexVersion() {
        return "20150916_151353";
    }

    public Object createNovelJsExtension(IX5WebView mx5WebView, int CpId) {
        return null;
    }

    public void jsEx_LoginSuccess(IX5WebView mx5WebView, int CpId) {
        pageLoggedIn = true;
    }

    public void jsEx_LoginFailed(int errorCode, String message, IX5WebView mx5WebView, int CpId) {
    }

    public int jsEx_ReqBrowser(String sCommand, String jsonString, String functionString, IX5WebView mx5WebView, int CpId) {
        pageRequests.add(sCommand);
        return 0;
    }

    public String getMyCirclesUrl() {
        return null;
    }

    public void novelWindowPropsinitWindow(Window window) {
    }

    public void novelWindowPropsReset() {
    }

    public void updateWindowProps() {
    }

    public void shutdown() {
    }
}
