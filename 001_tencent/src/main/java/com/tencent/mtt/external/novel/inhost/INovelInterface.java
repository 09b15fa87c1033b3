/*
 * Declares the contract through which host code drives the novel feature. Through it the host
 * creates novel containers and forwards activity lifecycle, key, skin and back events to them. It
 * also reads book info, history and local-novel status, routes web-view script requests and login
 * results, and adjusts window properties. NovelContentActivity calls these methods in a fixed
 * order during its lifecycle, and NovelJsExtensionInhost forwards script calls through the jsEx_
 * methods. Because it extends Shutdownable, an implementation also takes part in the host's
 * shutdown handling.
 */
package com.tencent.mtt.external.novel.inhost;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.tencent.mtt.base.container.NovelContainer;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.base.functionwindow.PayChapterSelector;
import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.browser.window.BrowserWindow;
import com.tencent.mtt.x86.QbActivityBase;
import com.tencent.smtt.export.internal.interfaces.IX5WebView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public interface INovelInterface extends Shutdownable {
	/**
	 * Four distinct int codes, 0 through 3; they must stay unique for any int result compared
	 * against them.
	 */
	int LOCALNOVEL_DENIED = 0;
	int LOCALNOVEL_ALREADY_EXISTS = 1;
	int LOCALNOVEL_MAY_ADD_TO_SHELF = 2;
	int LOCALNOVEL_MAY_PROMPT_TO_ADD = 3;
	
	void requestNovelShelfData(int cpid);
	void setScreenPort(int screenPort);
	boolean getBookReaded(String id, int serialId);
	BookInfo getNovelInfo(String bookId, int serialId, int readSerialPos);
	/**
	 * NovelContentActivity calls this with the current browser window id, its book id and all
	 * three flags true, only when it finishes without keeping the page cached.
	 */
	void destoryNovelInfo(int windowId, String bookId, boolean deleteDB , boolean windowDestory, boolean pluginDestory);
	View createNovelContainer(QbActivityBase activity, int windowId, String tag);
	NovelContainer createNovelContainer(BrowserWindow window);
	void startContentActivity(int type);
	void contentPageCache(boolean cacheflag);
	/**
	 * NovelContentActivity reads this flag in onCreate and resets it to false once the page is
	 * open.
	 */
	public void setStartActivityType(boolean isStartActivity);	
	void contentActivityStop(boolean isFinishing);
	public void contentContainerActive();
	public void contentContainerDeactive();

	public void contentContainerOpenNativePage(Bundle bundle);

	public void contentContainerBack(boolean animation);

	/**
	 * A false result tells NovelContentActivity that there is nothing to go back to, so it closes
	 * itself.
	 */
	boolean contentContainerBack();

	void contentContainerSwitchSkin();

	Bitmap getContentContainerSnapshot();

	void contentActivityDestory(String tag);

	/**
	 * NovelContentActivity checks this before calling back(boolean); when it is false, the
	 * activity finishes instead.
	 */
	boolean contentContainerCanGoBack();

	/**
	 * Despite the name, NovelContentActivity calls this from onKeyUp; a true result consumes the
	 * key there.
	 */
	public boolean contentContaineronKeyDown(int keyCode, KeyEvent event);

	boolean getStartActivityType();
	
	public boolean contentContainerDispatchKeyEvent(KeyEvent event);
	public boolean contentContainerhandleMenu();
	
	boolean isNovelWindow(int windowsID);
	
	PayChapterSelector createNovelPayChapterSelector(Context context, PageStack PageStackNoveldetaile);
	
	int checkLocalNovel(String bookRealPath);
	void openLocalNovel(String bookRealPath);
	/**
	 * NovelContentActivity hands non-back, non-menu keys to the container only while this returns
	 * false.
	 */
	boolean isContainerEmpty();
	void clearL2(Collection<String> bookIds);

	void cancelRecover();
	
	Map<Integer,String> getWindowToNovelID();
	Map<Integer,String> getWindowToNovelTitle();
	
	/** 设置小说内容区的横竖屏锁定 */
	public void applyNovelRotateScreen(boolean forceLandspape);
	
	/** 删除小说历史记录 */
	public void removeBookHistory(String id);
	
	/**
	 * 获取用户书架上的历史记录信息。
	 * @param maxNum 获取历史的最大数目。
	 * */
	ArrayList<BookInfo> getBookHistoryList(int maxNum);

	/**
	 * NovelContentActivity keeps the screen on while this returns true, checking it on resume, on
	 * touch-down and on key events.
	 */
	boolean isNovelAutoReading();
	
	/**
	 * type 0:截取整屏，1：截取屏幕1/2，2:截取屏幕1/3
	 * isCompress 是否压缩bitmap
	 * isBitmapInSDCard 是否直接输出到SD卡
	 */
	Bitmap getNovelSnapShot(int type,boolean isCompress,boolean isBitmapInSDCard);

	void manageMultiWindowAnimView(int windowId, boolean add);

	String curDexVersion();

	Object createNovelJsExtension(IX5WebView mx5WebView, int CpId);

	void jsEx_LoginSuccess(IX5WebView mx5WebView, int CpId);

	void jsEx_LoginFailed(int errorCode, String message,
			IX5WebView mx5WebView, int CpId);

	/**
	 * NovelJsExtensionInhost calls this on the main looper, passing the strings it received
	 * together with its stored web view and CP id.
	 */
	int jsEx_ReqBrowser(String sCommand, String jsonString,
			String functionString, IX5WebView mx5WebView, int CpId);

	String getMyCirclesUrl();

	/** 修改Window的相关属性为小说的 */
	void novelWindowPropsinitWindow(Window window);

	/** 重置window的相关属性 */
	void novelWindowPropsReset();

	/** 根据是否有弹出键盘的情况动态修改Window的相关属性 */
	void updateWindowProps();
}
