/*
 * Records user actions on links, such as visits, bookmarks, pins and counted actions, as rows in a
 * SQLite table and reads them back as FastLinkAction objects. getInstance creates the singleton
 * and runs initialize, which creates or migrates the table and fills the map that decides which
 * action types request an account sync. Writes go through insertAction: it looks for an identical
 * row with findAction, then increments that row's counter, replaces it, or inserts a new row.
 * Reads go through queryActions and readAction, which resolve app ids through LinkManager and
 * clear or adjust link fields by action type. The listener callbacks turn link events into these
 * records.
 */
package com.tencent.mtt.base.account.snapshot;

import MTT.FastLink;
import MTT.FastLinkAction;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.tencent.common.utils.DBHelper;
import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.account.AccountManager;
import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.base.database.SqlTableCreator;
import com.tencent.mtt.base.database.SqlUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.core.SettingPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class SnapshotActionManager implements AccountListener
{	
	/**
	 * Created lazily by getInstance under LOCK with a second null check inside the lock.
	 */
	static SnapshotActionManager instance = null;
	private static Object LOCK=new Object();
	/**
	 * Shared buffer reused by incrementExtend; resetBuilder empties it before each statement.
	 */
	private StringBuilder sqlBuffer=new StringBuilder();
	/**
	 * Maps action type to whether a new row should request an account sync. Types absent from the
	 * map count as false.
	 */
	private HashMap<Integer,Boolean> actionFlags = null;
	/**
	 * When false, insertAction still writes rows but skips the sync request.
	 */
	private boolean notifyEnabled = true;

	private SnapshotActionManager()
	{
		
	}
	
	public static SnapshotActionManager getInstance()
	{
		if(instance==null)
		{
			synchronized (LOCK) {
				if (instance==null)
				{
					instance=new SnapshotActionManager();
					instance.initialize();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Database errors are swallowed, so the flag map is filled even when table creation or
	 * migration fails.
	 */
	public void initialize()
	{
		try {
			DBHelper db=BaseDatabase.getInstance();
			if(!db.exist(SqlUtils.TableSchemas.SnapshotActionTable.TABLENAME))
			{
				db.execSQL(SqlUtils.TableSchemas.SnapshotActionTable.createSql());
			}
			else
			{
				//add the position column to older tables
				if (BrowserEngine.getInstance().getSettingPreferences().isAddPositionColumn())
				{
					if (!db.isColumnExist(SqlUtils.TableSchemas.SnapshotActionTable.TABLENAME, SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_POSITION))
					{
						db.execSQL("ALTER TABLE " + SqlUtils.TableSchemas.SnapshotActionTable.TABLENAME + " ADD " + SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_POSITION + " TEXT DEFAULT NULL");
					}
					// The preference flag is cleared once the column exists, so later starts skip
					// the column check.
					BrowserEngine.getInstance().getSettingPreferences().setAddPositionColumn(false,true);
				}
				
				//add the parent id columns to older tables
				if (BrowserEngine.getInstance().getSettingPreferences().isAddAppactionParentColumn())
				{
					if (!db.isColumnExist(SqlUtils.TableSchemas.SnapshotActionTable.TABLENAME, SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_PARENTID1))
					{
						db.execSQL("ALTER TABLE " + SqlUtils.TableSchemas.SnapshotActionTable.TABLENAME + " ADD " 
								+ SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_PARENTID1 + " INTEGER DEFAULT 0" );
					}
					
					if (!db.isColumnExist(SqlUtils.TableSchemas.SnapshotActionTable.TABLENAME, SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_PARENTID2))
					{
						db.execSQL("ALTER TABLE " + SqlUtils.TableSchemas.SnapshotActionTable.TABLENAME + " ADD " 
								+ SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_PARENTID2 + " INTEGER DEFAULT 0" );
					}
					
					
					// Cleared after both parent columns are ensured, so this migration runs once.
					BrowserEngine.getInstance().getSettingPreferences().setAddAppactionParentColumn(false);
				}
			}	
		} catch (Exception e) {
		}
		
		
		// Types 0, 1, 3, 5, 6 and 14 request a sync; 2, 4, 7, 8, 9 and 10 do not.
		actionFlags = new HashMap<Integer, Boolean>();
		actionFlags.put(0, true);
		actionFlags.put(1, true);		
		actionFlags.put(5, true);		
		actionFlags.put(6, true);		
		actionFlags.put(3, true);
		actionFlags.put(14, true);
		
		actionFlags.put(2, false);
		actionFlags.put(4, false);
		actionFlags.put(7, false);
		actionFlags.put(8, false);
		actionFlags.put(9, false);
		actionFlags.put(10, false);
	}
	
	public static String buildKey(int actionid,int appid)
	{
		// Example: buildKey(3, 17) gives "3_17".
		return actionid+"_"+appid;
	}
	
	public static String actionKey(int actionid)
	{
		return buildKey(actionid,0);
	}
	
	//key is "first_second" or "first;second"
	public static boolean parseKey(String key,int[] numbers)
	{
		boolean result=false;
		if(StringUtils.isEmpty(key)||numbers==null||numbers.length<2)
			return result;
		
		// "_" is tried first and ";" only when "_" yields fewer than two parts. Extra parts are
		// ignored: "1_2_3" gives 1 and 2.
		String[] subItems=key.split("_");
		if(subItems==null||subItems.length<2)
		{
			subItems=key.split(";");
			if(subItems==null||subItems.length<2)
			{
				return result;
			}
		}
		
		// Example: "12;abc" splits into two parts, but the second parse throws, so the result is
		// false although numbers[0] is already set to 12.
		try {
			numbers[0]=Integer.parseInt(subItems[0]);
			numbers[1]=Integer.parseInt(subItems[1]);
			result=true;
		} catch (Exception e) {
		}
		
		return result;
	}
	
	public static void createTable(SQLiteDatabase db)
	{
		SqlTableCreator.createTable(db, 
				SqlUtils.TableSchemas.SnapshotActionTable.TABLENAME, 
				SqlUtils.TableSchemas.SnapshotActionTable.columns, 
				SqlUtils.TableSchemas.SnapshotActionTable.createSql(), null, null, null, null);
	}
		
	public int getActionFlag(int action)
	{
		// Autoboxing true yields the Boolean.TRUE instance, so this identity check holds for
		// stored true values. A missing key returns null and gives 0.
		if(actionFlags!=null&&actionFlags.get(action)==Boolean.TRUE)
			return 1;
		return 0;
	}
	
	public int deleteById(int id)
	{
		String whereClause=SqlUtils.TableSchemas.SnapshotActionTable._ID+"="+"'"+id+"'";
		// Stays -1 when the delete throws; otherwise it holds what BaseDatabase.delete returns.
		int result=-1;
		try {
			result=BaseDatabase.getInstance().delete(SqlUtils.TableSchemas.SnapshotActionTable.TABLENAME, whereClause);
		} catch (Exception e) {
		}
		return result;
	}
	
	public int addAction(int appid,String extentText)
	{
		// Type 2 is a counted action, so a repeat bumps the existing row instead of adding one.
		return addActionWithIds(2, appid, extentText, null);
	}
	
	public int addAction(int appid,String extentText, String position)
	{
		return addActionWithIds(2, appid, extentText, position);
	}
	
	public int recordVisit(int appid,String title)
	{
		return addActionWithIds(0, appid, title, null); 
	}

	public int recordFavorite(int appid, String extnd)
	{
		return addActionWithIds(1, appid, extnd, null);
	}
	
	public int addActionWithIds(int action, int appid1, String extentText, String position)
	{
		// A single-link action: appid2 is -1, which readAction skips because it is not positive,
		// and both parent ids are 0.
		return insertAction(action, appid1, -1, extentText, position,0,0);
	}
	
	public int addActionWithParents(int action, int appid1,int appid2,int parentid1,int parentid2)
	{
		return insertAction(action, appid1, appid2, null, null ,parentid1,parentid2);
	}
	
	/**
	 * Returns the inserted row id cast to int, or -1 when the row was only incremented or the
	 * insert threw a general exception.
	 */
	public int insertAction(int action, int appid1, int appid2, String extentText, 
			String position, int parentid1, int parentid2)
	{
		int result = -1;
		
		// For these types, the app-data-changed flag is set and LinkManager is notified before any
		// write, even if the write later fails.
		if((action == 0) || (action == 1) ||
				(action == 5) || (action == 6) ||
				(action == 14))
		{
			SettingPreferences sp =BrowserEngine.getInstance().getSettingPreferences();
			if (!sp.isAppDataChanged())
				sp.setAppDataChanged(true);
			LinkManager.getInstance().notifyDataChanged();
		}
		
		AccountManager accountManager = BrowserEngine.getInstance().getAccountService();
		
		SnapshotAction existAction =findAction(action,appid1,appid2,extentText, position);
		if(existAction!=null)
		{
			if(isExtendAction(action))//counted actions only bump the existing row
			{
				incrementExtend(action, appid1, extentText);
				// Returns -1 here even though the counter was bumped. The update matches only
				// action, appid1 and text, not appid2 or position.
				return result;
			}
			else if(action!=1 && action!=0 &&
					action!= 14)
			{
				// The row is deleted and inserted again so it gets a new, higher _id, which moves
				// it to the end of the _id-ordered queryActions result. Types 0, 1 and 14 skip the
				// delete, so a duplicate row is added.
				deleteById(existAction.id);
			}
		}

		ContentValues values=new ContentValues();
		values.put(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_ACTION, action);
		values.put(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_APPID1, appid1);
		values.put(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_APPID2, appid2);
		values.put(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_PARENTID1, parentid1);
		values.put(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_PARENTID2, parentid2);
		if(isExtendAction(action))//counter starts at 1
		{
			values.put(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_EXTEND_INT, 1);
		}
		// Empty text and position are left unset, so their columns stay null; findAction and
		// incrementExtend match that with "is null".
		if(!StringUtils.isEmpty(extentText))
		{
			values.put(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_EXTEND_TEXT, extentText);
		}
		
		if(!StringUtils.isEmpty(position))
		{
			values.put(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_POSITION, position);
		}
		
		try {
			// A SQLiteDiskIOException leaves result at -1 but still reaches the sync step. Any
			// other exception returns -1 without syncing.
			result=(int)BaseDatabase.getInstance().insert(SqlUtils.TableSchemas.SnapshotActionTable.TABLENAME, values);
		} catch (SQLiteDiskIOException e) {
		} catch (Exception e) {
			return result;
		}
		
		// A sync is requested only when notifications are enabled and the action's flag is true.
		if (notifyEnabled)
		{
			if(getActionFlag(action)==1)
			{
				accountManager.requestSync();
			}
		}		
		
		return result;
	}
	
	//actions whose repeats increase the extend_int counter instead of adding rows
	public static boolean isExtendAction(int action)
	{
		return (
				action==2||
				action==7||
				action==8||
				action==9||
				action==10
			 );
	}
	
	private StringBuilder resetBuilder()
	{
		sqlBuffer.delete(0, sqlBuffer.length());
		return sqlBuffer;
	}
	
	/**
	 * Placeholder link for an app id that LinkManager cannot resolve; only the id is set, as a
	 * string.
	 */
	private FastLink newLinkForId(int appid)
	{
		FastLink entry=new FastLink();
		entry.id=""+appid;
		return entry;
	}
	
	//adds one to the counter of the matching row
	private void incrementExtend(int action,int appid,String extentText)
	{
		// The text is inlined into the SQL with single quotes doubled, so "it's" becomes 'it''s'.
		// Empty text matches rows whose text is null.
		StringBuilder sqlBuilder=resetBuilder();
		sqlBuilder.append("update ").append(SqlUtils.TableSchemas.SnapshotActionTable.TABLENAME).append(" set ");
		sqlBuilder.append(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_EXTEND_INT).append("=").append(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_EXTEND_INT);
		sqlBuilder.append("+1");
		sqlBuilder.append(" where ").append(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_ACTION).append("=").append(action);

		sqlBuilder.append(" and ").append(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_APPID1).append("=").append(appid);
		if(StringUtils.isEmpty(extentText))
		{
			sqlBuilder.append(" and ").append(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_EXTEND_TEXT).append(" is null");
		}
		else
		{
			sqlBuilder.append(" and ").append(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_EXTEND_TEXT).append("='").append(extentText.replace("'", "''")).append("'");
		}
		try {
			BaseDatabase.getInstance().execSQL(sqlBuilder.toString());
		} catch (Exception e) {
		}
	}
	
	/**
	 * Matches on action, both app ids, text and position, using bound arguments. Empty text or
	 * position becomes "is null". Example: action 2, appid 5, appid2 -1, text "x", no position
	 * gives four arguments. Only the first matching row is returned.
	 */
	protected SnapshotAction findAction(int action, int appid1,int appid2,String extentText,String position)
	{
		SnapshotAction result=null;
		Cursor c=null;
		String[] args=null;
		String selection = null;
		ArrayList<String> argsList = new ArrayList<String>();
		argsList.add(action+"");
		argsList.add(appid1+"");
		argsList.add(appid2+"");
		String defaultSelection = SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_ACTION+"=? AND "+SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_APPID1+"=? AND "+SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_APPID2+"=?";
		if(StringUtils.isEmpty(extentText))
		{
			selection = defaultSelection + " AND " + SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_EXTEND_TEXT + " is null";
		}
		else
		{
			selection = defaultSelection + " AND " + SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_EXTEND_TEXT + "=?";
			argsList.add(extentText);
		}
		
		if(StringUtils.isEmpty(position))
		{
			selection = selection + " AND " + SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_POSITION + " is null";
		}
		else
		{
			selection = selection + " AND " + SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_POSITION + "=?";
			argsList.add(position);
		}
		args = new String[argsList.size()];
		argsList.toArray(args);
		try {
			c=BaseDatabase.getInstance().query(SqlUtils.TableSchemas.SnapshotActionTable.TABLENAME, null,
					selection, args, null);
			if(c!=null&&(c.getCount()>0)&&c.moveToFirst())
			{
				result=readAction(c);
			}
		} catch (Exception e) {
		}
		finally
		{
			if(c!=null)
			{
				c.close();
				c=null;
			}
		}
		return result;
	}
	
	public ArrayList<SnapshotAction> getAllActions()
	{
		return queryActions(null);
	}
	
	/**
	 * Rows come back ordered by _id, and the selection is passed to the query unchanged. The
	 * result is null, not an empty list, when there are no rows or the query throws.
	 */
	public ArrayList<SnapshotAction> queryActions(String selection)
	{
		ArrayList<SnapshotAction> result=null;
		Cursor c=null;
		try {
			c=BaseDatabase.getInstance().query(SqlUtils.TableSchemas.SnapshotActionTable.TABLENAME, null,
					selection, null, SqlUtils.TableSchemas.SnapshotActionTable._ID);
			int count=0;
			if(c!=null)
			{
				count=c.getCount();
			}
			
			if(count>0)
			{
				result=new ArrayList<SnapshotAction>();
				
				for(int i=0;i<count;i++)
				{
					if(c.moveToPosition(i))
					{
						SnapshotAction action=readAction(c);
						if(action==null)//rows that cannot be read are removed
						{
							// readAction returns null only for a pin (type 3) whose app id is
							// unknown, so such rows are deleted while the list is read.
							int oid=c.getInt(c.getColumnIndex(SqlUtils.TableSchemas.SnapshotActionTable._ID));
							deleteById(oid);		
							continue;
						}
						else if((action.linkAction.actionType==1)||(action.linkAction.actionType==6)||(action.linkAction.actionType==5))
						{
							FastLink entryFirst=action.linkAction.firstLink;
							FastLink entrySecond=action.linkAction.secondLink;
							if(entryFirst!=null)
							{
								entryFirst.title=null;
								entryFirst.url=null;
								entryFirst.extraData=null;
								entryFirst.icon = null;
								entryFirst.iconUrl=null;
							}
							if(entrySecond!=null)
							{
								entrySecond.title=null;
								entrySecond.url=null;
								entrySecond.extraData=null;
								entrySecond.icon = null;
								entrySecond.iconUrl=null;
							}
							if(entryFirst!=null&&entryFirst.type==2)
							{
								if(entrySecond!=null)
								{
									entrySecond.index = 0;
								}
							}
						}
						else if (action.linkAction.actionType == 3)
						{
							FastLink pined = action.linkAction.firstLink;
							if (pined!=null) {
								// A pinned link whose status from LinkManager is 0 gets flag 1.
								int link_in_apps = LinkManager.getLinkStatus(pined.type, pined.target);
								if (link_in_apps == 0) {
									pined.flag = 1;
								}
							}
						}
						else if (action.linkAction.actionType == 14)
						{
							FastLink moved = action.linkAction.firstLink;
							if (moved != null)
							{
								moved.index = 0;
							}
						}
						
						result.add(action);
					}
				}
			}
		} catch (Exception e) {
		}
		finally
		{
			if(c!=null)
			{
				c.close();
				c=null;
			}
		}
		return result;
	}
	
	/**
	 * The first link comes from LinkManager, or from an id-only placeholder when the id is
	 * unknown; pins are the exception and yield null. A second link is built only when appid2 is
	 * positive.
	 */
	private SnapshotAction readAction(Cursor c) 
	{
		SnapshotAction result=null;
		FastLink appItemFirst=null;
		FastLink appItemSecond=null;
		
		if (c!=null)
		{
			LinkManager appCenter=LinkManager.getInstance();
		
			int oid=c.getInt(c.getColumnIndex(SqlUtils.TableSchemas.SnapshotActionTable._ID));
			int action=c.getInt(c.getColumnIndex(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_ACTION));
			int appid=c.getInt(c.getColumnIndex(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_APPID1));
			int parentid1=c.getInt(c.getColumnIndex(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_PARENTID1));
			
			
			LinkItem item=appCenter.findItem(appid, true);
			if(item!=null)
			{
				item.parentId = parentid1;
				appItemFirst= LinkManager.toFastLink(item);
			}
			else
			{
				if (action == 3)
				{
					return result;
				}
				appItemFirst= newLinkForId(appid);//unknown item: link carrying only the id
			}
			int appidSecond=c.getInt(c.getColumnIndex(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_APPID2));
			int parentid2=c.getInt(c.getColumnIndex(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_PARENTID2));
			if(appidSecond>0)
			{
				item=appCenter.findItem(appidSecond, true);
				if(item!=null)
				{
					item.parentId = parentid2;
					appItemSecond=LinkManager.toFastLink(item);
				}
				else
				{
					appItemSecond= newLinkForId(appidSecond);//unknown item: link carrying only the id
				}
			}
													
			if(isExtendAction(action))
			{
				// For counted actions, the stored counter is copied to extendCount.
				int extentid=c.getInt(c.getColumnIndex(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_EXTEND_INT));
				if(appItemFirst!=null)
					appItemFirst.extendCount=extentid;
			}
			String extentText=c.getString(c.getColumnIndex(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_EXTEND_TEXT));
			if(!StringUtils.isEmpty(extentText))
			{
				int[] numbers=new int[2];
				// Example decodes: "3_7" gives extendId 3 and extendText "7"; "42" gives 42 and
				// ""; "News" gives 0 and "News".
				if(parseKey(extentText, numbers))
				{
					appItemFirst.extendId=numbers[0];
					appItemFirst.extendText=""+numbers[1];
				}
				else
				{
					try {
						appItemFirst.extendId=Integer.parseInt(extentText);
						appItemFirst.extendText="";
					} catch (NumberFormatException e) {
						appItemFirst.extendId=0;
						appItemFirst.extendText=extentText;
					}
				}
			}
			String position = c.getString(c.getColumnIndex(SqlUtils.TableSchemas.SnapshotActionTable.COLUMN_POSITION));
			if(!StringUtils.isEmpty(position))
			{
				appItemFirst.position = position;
			}
			result=new SnapshotAction(oid,new FastLinkAction(appItemFirst, appItemSecond, action));
		}
		return result;
	}
	
	public void clearAll()
	{
		try {
			BaseDatabase.getInstance().clearTable(SqlUtils.TableSchemas.SnapshotActionTable.TABLENAME);
		} catch (Exception e) {
		}
	}
	
	private void recordVisitWithTitle(int appid, String title, String position) 
	{
		// Records a visit (type 0) together with the item's position, so visits at different
		// positions are kept as separate rows.
		addActionWithIds(0, appid, title, position);
	}
	
	public void recordPin(int appid, String title) 
	{
		addActionWithIds(3, appid, title, null);
	}
	
	public void recordBookmark(int appid, String title) 
	{
		addActionWithIds(1, appid, title, null);		
	}

	@Override
	public void onItemAdded(LinkItem item) {
		// Items whose type is below 1 are not recorded, and the same guard applies in the other
		// two callbacks.
		if ((item == null) || (item.getItemType() < 1))
			return;
		
		recordVisitWithTitle(item.appId, item.title, item.position);
	}

	@Override
	public void onItemClicked(LinkItem item) {
		if ((item == null) || (item.getItemType() < 1))
			return;
		
		// A click is stored as type 1, the same type recordFavorite uses.
		recordBookmark(item.appId, item.title);
	}

	@Override
	public void onItemPinned(LinkItem item, LinkItem child) {
		if ((item == null) || (item.getItemType() < 1))
			return;
		
		// A pin is stored as type 3, and readAction drops such rows once the app id no longer
		// resolves.
		recordPin(item.appId, item.title);
	}

	@Override
	public void onItemTitleChanged(LinkItem item, String newTitle) {
		
	}
	
	public void setNotifyEnabled(boolean enabled) {
		this.notifyEnabled = enabled;
	}
	
	public boolean isNotifyEnabled() {
		return this.notifyEnabled;
	}
}
