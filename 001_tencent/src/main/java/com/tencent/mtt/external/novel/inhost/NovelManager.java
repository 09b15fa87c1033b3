/*
 * Lazily loads the novel feature's implementation from a plugin jar through PluginLoader, checks
 * that it reports the expected version tag, and caches it in a process-wide singleton. When an
 * implementation is loaded, reading and deleting reading history are handed to it. Otherwise the
 * same operations work directly on the tb_bookinfo table in the current user's SQLite database,
 * converting rows with readBookInfo and toContentValues. The history methods test the cached field
 * instead of calling getNovelInterface, so they never start a load themselves. The isLoadingDex
 * preference brackets each load attempt, and loadFailed stops further attempts after a version
 * mismatch.
 */
package com.tencent.mtt.external.novel.inhost;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.common.utils.DBHelper;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.boot.browser.StartupTask;
import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.browser.AppResources;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.plugin.PluginLoader;
import com.tencent.mtt.x86.MttApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class NovelManager implements StartupTask, Shutdownable, AppResources
{
	/**
	 * Created on the first getInstance call and never cleared here.
	 */
	private static NovelManager instance = null;

	// 记录当前灵动接口对象的实例
	private INovelInterface novelInterface = null;
	// 记录 外部传入的Intent信息
	public static Intent intent = null;
	// 加载dex文件开关
	public boolean loadFailed = false;
	
	/**
	 * The method is synchronized on the class, which makes check-and-create atomic, so concurrent
	 * first callers all receive the same instance.
	 */
	public final static synchronized NovelManager getInstance()
	{
		if (instance == null)
			instance = new NovelManager();

		return instance;
	}
	
	public static boolean isInstanceCreated()
	{
		return (instance != null);
	}
	
	@Override
	public void releaseResources()
	{
		
	}

	@Override
	public void load()
	{
	}
	
	@Override
	public void shutdown()
	{
		// Acts only when an implementation is already cached, so shutdown never starts a plugin
		// load; getNovelInterface then just returns the cached instance.
		if (novelInterface != null)
		{
			INovelInterface tmp_require_updatemgr = getNovelInterface();
			if (tmp_require_updatemgr != null)
			{
				// Linkage errors from plugin classes or methods that do not match the host are
				// swallowed, so shutdown carries on.
				try 
				{
					tmp_require_updatemgr.shutdown();
				} catch (NoClassDefFoundError | NoSuchMethodError e) {
				} 
			}
		}
	}

	/**
	 * 返回灵动接口对象
	 * @return 若加载出现异常返回null
	 */
	public INovelInterface getNovelInterface()
	{
		// Attempts a load if nothing is cached and loading has not been disabled. Returns null
		// when no implementation has passed the checks.
		loadNovelInterface();
		return novelInterface;
	}
	
	/**
	 * 返回当前的 灵动接口对象的实例
	 */
	public INovelInterface getLoadedInterface()
	{
		// Never starts a load; returns null until loadNovelInterface has succeeded.
		return novelInterface;
	}
	
	/**
	 * 加载灵动接口对象
	 */
	synchronized private void loadNovelInterface()
	{
		// Synchronized so two threads cannot load the plugin at once. Does nothing once an
		// implementation is cached, or after a version mismatch has set loadFailed.
		if (novelInterface == null)
		{
			if(!loadFailed)
			{
				// The preference is set before loadPlugin and cleared in the finally block below.
				// If it is still set on entry, an earlier attempt never reached that finally
				// block. That case is reported as a thread block, and the jar in
				// dynamic_jar_output is deleted; the report records whether the deletion failed.
				if(BrowserEngine.getInstance().getSettingPreferences().isLoadingDex()){
					HashMap<String, String> statMap = new HashMap<String, String>();
					statMap.put("errorType", "thread block error");
					File optimizedDirectory = BrowserEngine.getInstance().getContext()
																		.getDir(
																		"dynamic_jar_output",
																		Context.MODE_PRIVATE);
					File file = new File(optimizedDirectory,
																"com.tencent.mtt.novel.jar");
					if (file.exists()) {
						boolean ret = file.delete();
						if (!ret)
							statMap.put("outFileDelFaild", "true");
					}
					StatManager.getInstance().reportEvent("LOAD_DEX_FAILD", statMap);
				}
				// Set before the call, so an attempt that never returns leaves the flag set for
				// the check above to find.
				BrowserEngine.getInstance().getSettingPreferences().setLoadingDex(true);
				Object instance = null;
				try {
					// The version tag passed here must equal the one compared against
					// curDexVersion below.
					instance = PluginLoader
																			.loadPlugin(
																			"com.tencent.mtt.novel.jar",
																			"com.tencent.mtt.external.novel.outhost.NovelInterfaceImpl",
																			"getInstance",
																			"20150916_151353");
				} catch (Throwable e) {
					// Any Throwable, errors included, is reported instead of rethrown. loadFailed
					// stays false, so the next call tries the load again.
					HashMap<String, String> statMap = new HashMap<String, String>();
					statMap.put("errorType", "DexLoadUtils_Throwable");
					if(e != null)
					{
						statMap.put("Throwable", e.toString());
					}
					StatManager.getInstance().reportEvent("LOAD_DEX_FAILD", statMap);
				}finally{
					BrowserEngine.getInstance().getSettingPreferences().setLoadingDex(false);
				}
				
				if(instance != null && instance instanceof INovelInterface) {
					INovelInterface loaded = (INovelInterface) instance;
					String curDexVersion = "";
					// If curDexVersion throws, the empty string remains, which fails the
					// comparison like any other mismatch. That sets loadFailed and ends all
					// further attempts in this process.
					try {
						curDexVersion = loaded.curDexVersion();
					} catch (Throwable t) {
					}
					if(TextUtils.equals(curDexVersion, "20150916_151353"))
						novelInterface = loaded;
					else {
						loadFailed = true;
						HashMap<String, String> statMap = new HashMap<String, String>();
						statMap.put("errorType", "versioncheck_faild");
						StatManager.getInstance().reportEvent("LOAD_DEX_FAILD", statMap);
					}
				}
			}
		}
	}
	
	/**
	 * 返回阅读记录
	 */
	public ArrayList<BookInfo> getBookHistory(int from)
	{
		// With a loaded implementation, the result is whatever getBookHistoryList(-1) returns.
		// Otherwise it is a new list, which is empty if anything fails.
		ArrayList<BookInfo> result = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		if (novelInterface != null)
		{
			result = novelInterface.getBookHistoryList(-1);
		}
		else
		{
			result = new ArrayList<BookInfo>();
			
			// Each account has its own database file named after its user id, so history is kept
			// per account.
			File dbFile = MttApplication.sContext.getDatabasePath(
					BrowserEngine.getInstance().getAccountService().getUserId() + ".db");
			try
			{
				db = DBHelper.openDatabase(dbFile.getAbsolutePath());
				// The limit applies before the readTime and private-browsing filter below, so
				// fewer than 10 books can come back even when more rows would qualify.
				int limitInt = 10;

				ArrayList<BookInfo> books = new ArrayList<BookInfo>();
				if (DBHelper.existTable(db, "tb_bookinfo"))
				{
					cursor = db.query(false, "tb_bookinfo", null, null, null,
							null, null, "read_time DESC ", limitInt + "");

					if (cursor != null && cursor.getCount() > 0)
					{
						for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
								.moveToNext())
						{
							BookInfo info = readBookInfo(cursor);
							books.add(info);
						}
					}
				}

				// Rows with readTime 0 are ones removeBookHistory has cleared, and rows with
				// inPrivateBrowsing set to 1 are hidden. Filtering runs only after every row is
				// read, so an exception while reading leaves the result empty.
				for (BookInfo book : books)
				{
					if (book.readTime != 0 && book.inPrivateBrowsing != 1)
						result.add(book);		
				}
			} 
			catch (Exception e)
			{
				;
			}
			finally
			{
				// Each close has its own try, so a failing database close does not skip closing
				// the cursor.
				if (db != null)
					try
				{
						db.close();
				} catch (Exception e) {}
				if (cursor != null)
					try
				{
					cursor.close();
				} catch (Exception e) {}
			}
		}
		
		return result;
	}
	
	/**
	 * 删除某本的阅读记录
	 */
	public void removeBookHistory(String bookId)
	{
		Cursor cursor = null;
		SQLiteDatabase db = null;
        
        // Hands off to the loaded implementation if there is one; otherwise marks the row as
        // removed in the database.
        if (novelInterface != null)
        {
            novelInterface.removeBookHistory(bookId);
        }
        else
        {
    		File dbFile = MttApplication.sContext.getDatabasePath(
    				BrowserEngine.getInstance().getAccountService().getUserId() + ".db");
    		
    		try
    		{
    			db = DBHelper.openDatabase(dbFile.getAbsolutePath());
    			
                if (DBHelper.existTable(db, "tb_bookinfo"))
                {
                    // Only the first row returned for this bookId is changed. The where clause
                    // includes that row's importSrcCpId, so rows for the same bookId with another
                    // source id keep their read_time.
                    cursor = db.query("tb_bookinfo", null, "bookid=?",
                            new String[] { bookId }, null, null, null);
                    
                    if (cursor != null)
                    {
                        if (cursor.moveToFirst())
                        {
                            // The row is read back in full, so the update writes its own values to
                            // the other columns instead of BookInfo defaults.
                            BookInfo info = readBookInfo(cursor);
                            if (info != null)
                            {
                                // 粗暴处理, 直接将readTime置为0即为删除
                                info.readTime = 0;
                                // Every column is rewritten except pos_array, which readBookInfo
                                // does not read.
                                ContentValues values = toContentValues(info);
                                values.remove("pos_array");
                                // For bookId a'b with importSrcCpId 3, the clause is bookid='a''b'
                                // AND novel_import_src_cp_id=3. A null bookId becomes the text
                                // null through String.valueOf.
                                db.update("tb_bookinfo", values, buildBookWhere(info), null);
                            }
                        }
                    }
                }
            }
    		catch (Exception e)
    		{
    			;
    		}
    		finally
    		{
    			if (db != null)
    			    try
    			{
    				db.close();
    			} catch (Exception e) {}
    			if (cursor != null)
    			    try
    			{
    				cursor.close();
    			} catch (Exception e) {}
    		}
        }
    }
	
    /**
     * 构建定位book id 的where子句
     */
    public static String buildBookWhere(BookInfo book)
    {
        // 单引号转义, 防止bookId破坏SQL语句
        return "bookid='" + String.valueOf(book.bookId).replace("'", "''") + "' AND novel_import_src_cp_id=" + book.importSrcCpId;
    }
    
	/**
     * 从数据库查询行中读取BookInfo对象(仅处理了tb_bookinfo格式的行),
     * 读取完毕后Cursor并不进行移动
     */
    public static BookInfo readBookInfo(Cursor cursor)
    {
        // Returns null only for a null cursor. Otherwise it returns a book filled from the current
        // row, which the caller must already have positioned.
        BookInfo info = null;
        
        if (cursor != null)
        {
            // Fields with no column read here, such as positions, type, userCpId, pending and
            // curSerialId, keep their BookInfo defaults.
            info = new BookInfo();
            
            // tb_bookinfo
            info.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
            info.title = cursor.getString(cursor.getColumnIndex("bookname"));
            info.copyrightType = cursor.getInt(cursor
                    .getColumnIndex("copyrighttype"));
            info.site = cursor.getString(cursor.getColumnIndex("site"));
            info.owner = cursor.getString(cursor.getColumnIndex("owner"));
            info.subject = cursor.getString(cursor.getColumnIndex("subject"));
            info.publishNumber = cursor.getString(cursor
                    .getColumnIndex("publishnumber"));
            info.publishHouse = cursor.getString(cursor
                    .getColumnIndex("publishhouse"));
            info.contentSize = cursor.getInt(cursor
                    .getColumnIndex("contentsize"));
            info.score = cursor.getInt(cursor.getColumnIndex("score"));
            info.price = cursor.getFloat(cursor.getColumnIndex("price"));
            info.isFinish = cursor.getInt(cursor.getColumnIndex("isfinish"));
            info.lastUpdateTime = cursor.getLong(cursor
                    .getColumnIndex("lastupdatetime"));
            
            // lastSerialId and lastSerialName are read here and again from last_serial_id and
            // last_serial_name below, and the later reads win. toContentValues writes the same
            // field into both column pairs.
            info.lastSerialId = cursor.getInt(cursor.getColumnIndex("lastserialid"));
            info.lastSerialName = cursor.getString(cursor.getColumnIndex("lastserialname"));
            info.lastSerialUrl = cursor.getString(cursor
                    .getColumnIndex("lastserialurl"));
            info.serialNum = cursor.getInt(cursor.getColumnIndex("serialnum"));
            info.origPicUrl = cursor
                    .getString(cursor.getColumnIndex("orignpicurl"));
            info.cutPicUrl = cursor.getString(cursor
                    .getColumnIndex("cutpicurl"));
            info.iconPicUrl = cursor.getString(cursor
                    .getColumnIndex("iconpicurl"));
            info.summary = cursor.getString(cursor.getColumnIndex("summary"));
            info.readSerialId = cursor.getInt(cursor
                    .getColumnIndex("readserialid"));
            info.readSerialName = cursor.getString(cursor
                    .getColumnIndex("readserialname"));
            info.readSerialUrl = cursor.getString(cursor
                    .getColumnIndex("readserialurl"));
            info.updateCount = cursor.getInt(cursor
                    .getColumnIndex("updatecount"));
            info.wordsNum = cursor.getInt(cursor
                    .getColumnIndex("wordsnum"));
            info.reportSucc = cursor.getInt(cursor
                    .getColumnIndex("reportsucc"));
            info.readTime = cursor.getLong(cursor.getColumnIndex("read_time"));
            info.novelType = cursor.getInt(cursor.getColumnIndex("novel_type"));
            
            info.localLastModifyTime = cursor.getInt(cursor.getColumnIndex("local_last_modify_time"));
            info.serverLastModifyTime = cursor.getInt(cursor.getColumnIndex("server_last_modify_time"));
            info.inPrivateBrowsing = cursor.getInt(cursor.getColumnIndex("inprivate_browsing"));
            info.lastChapterId = cursor.getInt(cursor.getColumnIndex("last_chapter_id"));
            info.lastSerialName = cursor.getString(cursor.getColumnIndex("last_serial_name"));
            info.lastSerialId = cursor.getInt(cursor.getColumnIndex("last_serial_id"));
            info.readChapterId = cursor.getInt(cursor.getColumnIndex("read_chapter_id"));
            //是否是导入的
            info.importSrcCpId = cursor.getInt(cursor.getColumnIndex("novel_import_src_cp_id"));
            info.fromCpId = cursor.getInt(cursor.getColumnIndex("novel_from_cp_id"));
            info.fromCpName = cursor.getString(cursor.getColumnIndex("novel_from_cp_name"));
            
            info.payType = cursor.getInt(cursor.getColumnIndex("novel_pay_type"));
            info.bookPrice = cursor.getFloat(cursor.getColumnIndex("novel_book_price"));
            info.letterPrice = cursor.getFloat(cursor.getColumnIndex("novel_letter_price"));
            
            info.isCharge = cursor.getLong(cursor.getColumnIndex("novel_is_charge"));
            info.maxFreeSerNum = cursor.getLong(cursor.getColumnIndex("novel_max_free_ser_num"));
            
            info.sexType = cursor.getInt(cursor.getColumnIndex("novel_sex_type"));
            
            info.payAuto = cursor.getInt(cursor.getColumnIndex("novel_pay_auto"));
            
            info.extend1 = cursor.getString(cursor.getColumnIndex("extend_1"));
        }
        
        return info;
    }
    
    /**
     * 将BookInfo转换为ContentValues, 供数据库操作使用(仅处理了tb_bookinfo格式的行)
     */
    private ContentValues toContentValues(BookInfo info)
    {
        // Returns null for a null book. Column names mirror the ones readBookInfo reads, so a row
        // read and written back keeps the same keys, with pos_array as the one extra column.
        ContentValues values = null;
        
        if (info != null)
        {
            values = new ContentValues();
            
            // tb_bookinfo
            values.put("bookid", info.bookId);
            values.put("bookname", info.title);
            values.put("copyrighttype", info.copyrightType);
            values.put("site", info.site);
            values.put("owner", info.owner);
            values.put("subject", info.subject);
            values.put("publishnumber", info.publishNumber);
            values.put("publishhouse", info.publishHouse);
            values.put("contentsize", info.contentSize);
            values.put("score", info.score);
            values.put("price", info.price);
            values.put("isfinish", info.isFinish);
            values.put("lastupdatetime", info.lastUpdateTime);
            
            values.put("lastserialid", info.lastSerialId);
            values.put("lastserialname", info.lastSerialName);
            values.put("lastserialurl", info.lastSerialUrl);
            values.put("serialnum", info.serialNum);
            values.put("orignpicurl", info.origPicUrl);
            values.put("cutpicurl", info.cutPicUrl);
            values.put("iconpicurl", info.iconPicUrl);
            values.put("summary", info.summary);
            values.put("readserialid", info.readSerialId);
            values.put("readserialname", info.readSerialName);
            values.put("readserialurl", info.readSerialUrl);
            values.put("updatecount", info.updateCount);
            values.put("reportsucc", info.reportSucc);
            values.put("wordsnum", info.wordsNum);
            values.put("read_time", info.readTime);
            values.put("novel_type", info.novelType);
            values.put("local_last_modify_time", info.localLastModifyTime);
            values.put("server_last_modify_time", info.serverLastModifyTime);
            values.put("inprivate_browsing", info.inPrivateBrowsing);
            values.put("last_chapter_id", info.lastChapterId);
            values.put("last_serial_name", info.lastSerialName);
            values.put("last_serial_id", info.lastSerialId);
            values.put("read_chapter_id", info.readChapterId);
            values.put("novel_import_src_cp_id", info.importSrcCpId);
            values.put("novel_from_cp_id", info.fromCpId);
            values.put("novel_from_cp_name", info.fromCpName);
            
            values.put("novel_pay_type", info.payType);
            values.put("novel_book_price", info.bookPrice);
            values.put("novel_letter_price", info.letterPrice);

            values.put("novel_is_charge", info.isCharge);
            values.put("novel_max_free_ser_num", info.maxFreeSerNum);
            
            values.put("novel_sex_type", info.sexType);
            
            values.put("novel_pay_auto", info.payAuto);
            
            values.put("extend_1", info.extend1);
            
            // Positions are written as fileIndex=position; pairs, in HashMap iteration order. For
            // example, 1 mapped to 120 and 4 mapped to 0 gives 1=120;4=0;, and an empty map gives
            // an empty string.
            StringBuilder builder = new StringBuilder();
            
            for(int fileIndex : info.getPositionKeys())
            {
                builder.append(fileIndex).append("=").append(
                        info.getPosition(fileIndex)).append(";");
            }
            
            values.put("pos_array",
                    builder.toString());
        }
        
        return values;
    }
}
