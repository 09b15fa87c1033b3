/*
 * Keeps site and download security records in two tiers: records with cacheType 0 live in an
 * in-memory map keyed by URL, and every other type is stored in the SQLite table security_cache.
 * Each public lookup, insert and update method branches on the record type, going to the map under
 * its own lock or to the database through DatabaseManager's helper. The database paths assume
 * createOrUpgradeTable has already created or migrated the table. Database failures are swallowed,
 * so callers see -1, false or null instead of an exception.
 */
package com.tencent.mtt.browser.security;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.common.utils.DBHelper;
import com.tencent.common.utils.StringUtils;
import com.tencent.common.utils.UrlUtils;
import com.tencent.mtt.base.database.DatabaseManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.security.SecurityUrlUtils.SecurityRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SecurityCache
{
	/**
	 * Holds only type-0 records; every read and write of it synchronizes on the map itself,
	 * because trimCache iterates it.
	 */
	private Map<String, SecurityRecord> memoryCache;
	/**
	 * Soft cap for memoryCache; trimCache takes out one entry per call once the size goes past
	 * this value.
	 */
	private final int maxSize = 50;

	public SecurityCache()
	{
		memoryCache = new HashMap<String, SecurityRecord>();
	}
	
	/**
	 * Creates the table with the full schema on first use. On later runs it only migrates when the
	 * public settings flag asks for an upgrade.
	 */
	void createOrUpgradeTable()
	{
		DBHelper dbHelper = DatabaseManager.getDBHelper();
		try
		{
			if (dbHelper.exist("security_cache"))
			{
				if (BrowserEngine.getInstance().getPublicSettings().isNeedsSecurityCacheUpgrade())
				{
					// Each column is added only if it is missing, so the step can be repeated. If
					// an exception stops the run partway, the flag is never cleared and the next
					// call finishes the remaining columns without a duplicate-column error.
					if( !dbHelper.isColumnExist( "security_cache", "SITE_TYPE" ))
						dbHelper.execSQL("ALTER TABLE security_cache ADD SITE_TYPE INTEGER");
					
					if( !dbHelper.isColumnExist( "security_cache", "SITE_TITLE_DESC" ))
						dbHelper.execSQL("ALTER TABLE security_cache ADD SITE_TITLE_DESC TEXT");					
					
					if( !dbHelper.isColumnExist( "security_cache", "SFAE_DOWNLOAD_URL" ))
						dbHelper.execSQL("ALTER TABLE security_cache ADD SFAE_DOWNLOAD_URL TEXT");						

					if( !dbHelper.isColumnExist( "security_cache", "UPDATE_DOWNLOAD_APPCODE" ))
						dbHelper.execSQL("ALTER TABLE security_cache ADD UPDATE_DOWNLOAD_APPCODE INTEGER");

					if( !dbHelper.isColumnExist( "security_cache", "DOWNLOAD_YYB_URL" ))
						dbHelper.execSQL("ALTER TABLE security_cache ADD DOWNLOAD_YYB_URL TEXT");

					if( !dbHelper.isColumnExist( "security_cache", "DOWNLOAD_YYB_NAME" ))
						dbHelper.execSQL("ALTER TABLE security_cache ADD DOWNLOAD_YYB_NAME TEXT");

					if( !dbHelper.isColumnExist( "security_cache", "DOWNLOAD_YYB_SIZE" ))
						dbHelper.execSQL("ALTER TABLE security_cache ADD DOWNLOAD_YYB_SIZE TEXT");

					if( !dbHelper.isColumnExist( "security_cache", "downloadPkgName" ))
						dbHelper.execSQL("ALTER TABLE security_cache ADD downloadPkgName TEXT");

					if( !dbHelper.isColumnExist( "security_cache", "downloadNewVersion" ))
						dbHelper.execSQL("ALTER TABLE security_cache ADD downloadNewVersion TEXT");

					if( !dbHelper.isColumnExist( "security_cache", "downloadOrgVersion" ))
						dbHelper.execSQL("ALTER TABLE security_cache ADD downloadOrgVersion TEXT");
					
					if( !dbHelper.isColumnExist( "security_cache", "apkType" ))
						dbHelper.execSQL("ALTER TABLE security_cache ADD apkType INTEGER DEFAULT 0");
					
					if( !dbHelper.isColumnExist( "security_cache", "apkSwitch" ))
						dbHelper.execSQL("ALTER TABLE security_cache ADD apkSwitch INTEGER DEFAULT 0");
	
					if( !dbHelper.isColumnExist( "security_cache", "apkIconUrl" ))
						dbHelper.execSQL("ALTER TABLE security_cache ADD apkIconUrl TEXT");
					
					if( !dbHelper.isColumnExist( "security_cache", "realFileName" ))
						dbHelper.execSQL("ALTER TABLE security_cache ADD realFileName TEXT");
					// Cleared only after all the ALTER statements succeed, so a failed migration
					// is tried again.
					BrowserEngine.getInstance().getPublicSettings().setNeedsSecurityCacheUpgrade(false);
				}
			}
			else
			{
				dbHelper.execSQL("CREATE TABLE security_cache ( ID INTEGER PRIMARY KEY autoincrement, URL TEXT, CTYPE BYTE, "
					+ "LEVEL INTEGER DEFAULT -1, FILE_NAME TEXT, FILE_CHECK_DATE INTEGER, DESC TEXT, DETAIL_DESC BLOB, ADVISE TEXT, ANALY_SESTATE INTEGER, "
					+ "SHOW_WARNING INTEGER DEFAULT 1, SITE_TYPE INTEGER, " 
					+ "SITE_TITLE_DESC TEXT, " 
					+ "SFAE_DOWNLOAD_URL TEXT, "
					+ "UPDATE_DOWNLOAD_APPCODE INTEGER, "
					+ "DOWNLOAD_YYB_URL TEXT, "
					+ "DOWNLOAD_YYB_NAME TEXT, "
					+ "DOWNLOAD_YYB_SIZE TEXT,"
					+ "downloadPkgName TEXT, "
					+ "downloadNewVersion TEXT, "
					+ "downloadOrgVersion TEXT,"
					+ "apkIconUrl TEXT,"
					+ "realFileName TEXT,"
					+ "apkType INTEGER DEFAULT 0 ,"
					+ "apkSwitch INTEGER DEFAULT 0 "
					+ ");" );
				// A freshly created table already has every column, so no migration is left to
				// run.
				BrowserEngine.getInstance().getPublicSettings().setNeedsSecurityCacheUpgrade(false);
			}
		}
		catch (Exception e)
		{

		}
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}
	
	/**
	 * Returns false for a null record or an empty URL; otherwise checks the record's own URL and
	 * cacheType.
	 */
	public boolean containsUrl(SecurityRecord rec)
	{
		if (rec != null && !TextUtils.isEmpty(rec.url))
		{
			return containsUrl(rec.url, rec.cacheType);
		}

		return false;
	}
	
	public boolean containsUrl(String url, int type)
	{
		boolean rc = false;
		if (!TextUtils.isEmpty(url))
		{
			// The URL is passed through resolvValidSqlUrl before both the map lookup and the
			// quoted SQL condition below.
			String validUrl = UrlUtils.resolvValidSqlUrl(url);
			if (type == 0)
			{
				synchronized (memoryCache)
				{
					rc = memoryCache.containsKey(validUrl);
				}
			}
			else
			{
				Cursor cursor = null;
				StringBuilder builder = new StringBuilder();
				// Builds a condition of the form URL='x' and CTYPE='1'. Any row that matches makes
				// the result true.
				builder.append("URL='").append(validUrl).append("' and ").append("CTYPE='").append(type).append("'");
				try
				{
					cursor = DatabaseManager.getDBHelper().query("security_cache", builder.toString());
					if (cursor != null && cursor.getCount() > 0) 
					{
						rc = true;
					}
				}
				catch (Exception e)
				{

				}
				finally
				{
					if (cursor != null) 
					{
						cursor.close();
					}
				}
			}
		}

		return rc;
	}

	/**
	 * For type 0 this replaces the map entry and returns 1 without trimming. For other types it
	 * returns the number of rows updated by URL alone, or -1 on bad input or error.
	 */
	public int update3(SecurityRecord rec)
	{
		if (rec == null || TextUtils.isEmpty(rec.url))
		{
			return -1;
		}

		if (rec.cacheType == 0)
		{
			synchronized (memoryCache)
			{
				// The map key is rec.url as given, not the resolved form used by containsUrl.
				memoryCache.put(rec.url, rec);
			}

			return 1;
		}

		try
		{
			ContentValues cv = toContentValues(rec);
			if (cv != null)
			{
				SQLiteDatabase db = DatabaseManager.getDBHelper().getSQLiteDatabase();
				return db.update("security_cache", cv, "URL=?", new String[]
				{ rec.url });
			}
		}
		catch (Exception e)
		{

		}

		return -1;
	}

	/**
	 * For type 0 the record goes into the map and may push out an older entry, and the method
	 * returns 1. For other types it returns the new row id cast to int, or -1 on bad input or
	 * error.
	 */
	public int insert3(SecurityRecord rec)
	{
		if (rec == null || TextUtils.isEmpty(rec.url))
		{
			return -1;
		}
		if (rec.cacheType == 0)
		{
			synchronized (memoryCache)
			{
				memoryCache.put(rec.url, rec);
			}
			// Trimming runs outside the put's lock because trimCache takes the same lock itself.
			trimCache();

			return 1;
		}

		try
		{
			ContentValues cv = toContentValues(rec);
			if (cv != null)
			{
				return (int) DatabaseManager.getDBHelper().insert("security_cache", cv);
			}
		}
		catch (Exception e)
		{

		}

		return -1;
	}

	/**
	 * Only rows with CTYPE 1 are deleted, one delete per URL, and all of them run inside a single
	 * transaction.
	 */
	public void deleteUrls(ArrayList<String> urls)
	{
		DBHelper dbHelper = DatabaseManager.getDBHelper();
		SQLiteDatabase db = null;
		try
		{
			if (dbHelper.exist("security_cache"))
			{
				db = dbHelper.getSQLiteDatabase();
				db.beginTransaction();
				for (String url : urls)
				{
					dbHelper.clearTable("security_cache", "CTYPE=? AND URL=?", new String[]
					{ String.valueOf(1), url });
				}
				// If an exception comes before this point, endTransaction rolls back every delete
				// made so far in the loop.
				db.setTransactionSuccessful();
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (db != null)
			{
				// endTransaction runs whenever the database was obtained, even if beginTransaction
				// or the loop failed.
				try{db.endTransaction();}catch(IllegalStateException ise){}
			}
		}
	}

	/**
	 * Reads only from the in-memory tier.
	 */
	public SecurityRecord getByUrl(String url)
	{
		return getByUrlAndType(url, 0);
	}
	
	public SecurityRecord getByUrlAndType(String url, int type)
	{
		if (TextUtils.isEmpty(url)) 
		{
			return null;
		}
		
		SecurityRecord rec = null;
		//提取有效的域名,去除掉path路径
		if (type == 0)
		{
			synchronized (memoryCache)
			{
				// The memory lookup uses the URL exactly as passed, with no resolving.
				rec = memoryCache.get(url);
			}
			return rec;
		}
		// For database types, the URL has its path stripped and is reduced to its domain before it
		// is resolved. Example: a page URL under a site becomes that site's domain, so the lookup
		// only finds rows whose stored URL equals that domain.
		String validUrl = UrlUtils.resolvValidSqlUrl(SecurityUrlUtils.getDomain(UrlUtils.stripPath(url)));
		StringBuilder builder = new StringBuilder();
		builder.append("URL='").append(validUrl).append("' and ").append("CTYPE='").append(type).append("'");
		Cursor cursor = null;
		try
		{
			cursor = DatabaseManager.getDBHelper().query("security_cache", builder.toString());
			if (cursor != null)
			{
				rec = readEntry(cursor);
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return rec;
	}

	/**
	 * Maps only the first row of the cursor and returns null if the cursor is empty.
	 */
	private SecurityRecord readEntry(Cursor cursor)
	{
		SecurityRecord rec = null;

		if (cursor != null && cursor.moveToFirst())
		{
			rec = new SecurityRecord();
			rec.url = cursor.getString(cursor.getColumnIndex("URL"));
			rec.cacheType = cursor.getInt(cursor.getColumnIndex("CTYPE"));
			rec.level = cursor.getInt(cursor.getColumnIndex("LEVEL"));
			rec.type = cursor.getString(cursor.getColumnIndex("DESC"));
			rec.detailDescription = cursor.getBlob(cursor.getColumnIndex("DETAIL_DESC"));
			rec.showWarning = cursor.getInt(cursor.getColumnIndex("SHOW_WARNING")) != 0;
			rec.securitySubLevel = cursor.getInt(cursor.getColumnIndex("SITE_TYPE"));
			rec.siteTitleDesc = cursor.getString(cursor.getColumnIndex("SITE_TITLE_DESC"));
			rec.sfaeDownloadUrl = cursor.getString(cursor.getColumnIndex("SFAE_DOWNLOAD_URL"));
			rec.updateDownloadAppCode = cursor.getInt(cursor.getColumnIndex("UPDATE_DOWNLOAD_APPCODE"));
			rec.downloadYybUrl = cursor.getString(cursor.getColumnIndex("DOWNLOAD_YYB_URL"));
			rec.apkIconUrl = cursor.getString(cursor.getColumnIndex("apkIconUrl"));
			rec.realFileName = cursor.getString(cursor.getColumnIndex("realFileName"));
			// DOWNLOAD_YYB_SIZE is a TEXT column but is written from a long, so it reads back as
			// digits such as "1024" and is parsed to 1024L. A null value becomes 0. A non-numeric
			// value throws, and the caller's catch then returns null.
			String downSize = cursor.getString(cursor.getColumnIndex("DOWNLOAD_YYB_SIZE"));
			rec.siteTitleDesc = cursor.getString(cursor.getColumnIndex("SITE_TITLE_DESC"));
			if ( downSize != null)
                rec.downloadYybSize = Long.parseLong(downSize);
            else
                rec.downloadYybSize = 0;
			rec.downloadYybName = cursor.getString(cursor.getColumnIndex("DOWNLOAD_YYB_NAME"));
			rec.downloadPkgName = cursor.getString(cursor.getColumnIndex("downloadPkgName"));
			rec.downloadNewVersion = cursor.getString(cursor.getColumnIndex("downloadNewVersion"));
			rec.downloadOrgVersion = cursor.getString(cursor.getColumnIndex("downloadOrgVersion"));
			rec.apkType = cursor.getInt(cursor.getColumnIndex("apkType"));
			rec.apkSwitch = cursor.getInt(cursor.getColumnIndex("apkSwitch"));
			// File name and check date are only loaded for type-1 rows, matching toContentValues,
			// which only writes them for that type.
			if (rec.cacheType == 1)
			{
				rec.fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
				rec.fileCheckDate = cursor.getLong(cursor.getColumnIndex("FILE_CHECK_DATE"));
			}
		}

		return rec;
	}

	/**
	 * DESC, DETAIL_DESC, FILE_NAME and SITE_TITLE_DESC are left out when empty. On update, this
	 * keeps their stored values instead of overwriting them with null.
	 */
	private ContentValues toContentValues(SecurityRecord rec)
	{
		ContentValues cv = new ContentValues();
		cv.put("CTYPE", rec.cacheType);
		cv.put("URL", rec.url);
		cv.put("LEVEL", rec.level);
		cv.put("SHOW_WARNING", ((rec.showWarning) ? 1 : 0));
		cv.put("SITE_TYPE", rec.securitySubLevel );
		if (!TextUtils.isEmpty(rec.type))
		{
			cv.put("DESC", rec.type);
		}
		if (rec.detailDescription != null)
		{
			cv.put("DETAIL_DESC", rec.detailDescription);
		}
		cv.put("SHOW_WARNING", ((rec.showWarning) ? 1 : 0));

		if (rec.cacheType == 1)
		{
			if (!StringUtils.isEmpty(rec.fileName))
			{
				cv.put("FILE_NAME", rec.fileName);
			}
			cv.put("FILE_CHECK_DATE", rec.fileCheckDate);
		}
		if( !StringUtils.isEmpty( rec.siteTitleDesc ))
			cv.put( "SITE_TITLE_DESC", rec.siteTitleDesc );
		
		cv.put( "SFAE_DOWNLOAD_URL", rec.sfaeDownloadUrl );
		cv.put( "UPDATE_DOWNLOAD_APPCODE", rec.updateDownloadAppCode );
		cv.put( "DOWNLOAD_YYB_URL", rec.downloadYybUrl );
		cv.put("apkIconUrl",rec.apkIconUrl);
		cv.put("realFileName",rec.realFileName);
		cv.put( "DOWNLOAD_YYB_SIZE", rec.downloadYybSize);
		cv.put( "DOWNLOAD_YYB_NAME", rec.downloadYybName );
		cv.put( "downloadPkgName", rec.downloadPkgName );
		cv.put( "downloadOrgVersion", rec.downloadOrgVersion );
		cv.put( "downloadNewVersion", rec.downloadNewVersion );
		cv.put( "apkType", rec.apkType );
 
		cv.put( "apkSwitch", rec.apkSwitch );
		
		
		return cv;
	}
	
	/**
	 * Removes a single entry when the map holds more than maxSize. For example, 51 entries give
	 * clearCount 1.
	 */
	public void trimCache()
	{
		synchronized (memoryCache)
		{
			int clearCount = memoryCache.size() - maxSize;
			if (clearCount > 0)
			{
				String oldestKey = "";
				for (Map.Entry<String, SecurityRecord> entry : memoryCache.entrySet())
				{
					SecurityRecord rec = entry.getValue();					
					if (rec != null )
					{
						//优先清理掉一条次数大于0的记录,没有则清理任意一条
						if ( rec.hitCount > 0 || TextUtils.isEmpty(oldestKey) )
						{
							oldestKey = rec.url;
						}
					}
				}
				// The removal uses rec.url, which matches the map key for entries added by insert3
				// and update3.
				memoryCache.remove(oldestKey);
			}
		}
	}
}
