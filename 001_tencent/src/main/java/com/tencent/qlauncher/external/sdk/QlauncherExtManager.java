package com.tencent.qlauncher.external.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

/** 
 * QlauncherExtPakcage manager,provide some method update ,notify launcher, and query message for launcher.
 */

public class QlauncherExtManager {

	private static final String TAG = "QlauncherExtManager";
	private Context mContext;
	// the data that set the app package
	private String mPakcageName;
	// the data that set the mainActivity class
	private String mClassName;
	private QLauncherExtDBHelper mDBHelper;
	
	private String[] APP_NOTIFY_COLUMNS = new String[]{QlauncherExtProvider.AppNotifyColumns.ID,QlauncherExtProvider.AppNotifyColumns.MESSAGE};
	private String[] SHORTCUT_NOTIFY_COLUMNS = new String[]{QlauncherExtProvider.AppNotifyColumns.ID,QlauncherExtProvider.ShortcutNotifyColumns.INTENT,QlauncherExtProvider.AppNotifyColumns.MESSAGE};

	/**
	 * desktopIconClassName may be null, in which case the broadcast carries no CLASS extra.
	 */
	public QlauncherExtManager(Context context,String desktopIconClassName) {
		mContext = context;
		mPakcageName = context.getApplicationInfo().packageName;
		mClassName = desktopIconClassName;
		mDBHelper = new QLauncherExtDBHelper(context);
	}

	public QlauncherExtManager(Context context) {
		this(context,null);
	}

	
	/**
	 * Update the message and notify launcher.
	 * @param message : String, message that the developer will display messge on the icon of launcher.
	 */
	public void updateAppIconMessage(String message) {
		
        ContentValues cv = new ContentValues();
        cv.put(QlauncherExtProvider.AppNotifyColumns.MESSAGE, message);
        // Always rewrites the seeded row _id 1, so this table works as a single value rather than
        // a log.
        String selection = QlauncherExtProvider.AppNotifyColumns.ID + "=1";
        int rowID = mDBHelper.update(QLauncherExtDBHelper.TABLE_APP_NOTIFY, cv, selection, null);
        
        // The broadcast goes out only when a row changed, so a missing seed row sends nothing.
        if(rowID > 0) {
            Intent intent = new Intent("com.tencent.qlauncher.external.APP_NOTIFY_ACTION");
            intent.putExtra("PACKAGE", mPakcageName);
            if(mClassName != null) {
                intent.putExtra("CLASS", mClassName);
            }
            mContext.sendBroadcast(intent);
        }
	}
	
	/**
	 * Query the last update message. if the method query failed,the return is null.
	 */
	public String getAppIconMessage() {
	    Cursor c = null;
	    String result = null;
	    try{
	        c = mDBHelper.query(QLauncherExtDBHelper.TABLE_APP_NOTIFY, APP_NOTIFY_COLUMNS, null, null, null);
	        if(c != null) {
	            // With no selection the first returned row is taken, which is the seeded row while
	            // it is the only one. Before any update this gives "0".
	            if(c.moveToFirst()) {
	                result = c.getString(c.getColumnIndex(QlauncherExtProvider.AppNotifyColumns.MESSAGE));
	            }
	        }
	    } catch (Exception e) {
	        Log.e(TAG,"getAppIconMessage()... e = " + e.toString());
	    } finally {
	        closeCursor(c);
	    }
	    return result;
	}
	
	 /**
     * Update the message and notify launcher.
     * @param intent : The intent that the developer will display message icon on launcher.
     * @param message : String, message that the developer will display messge on the icon of launcher.
     */
	public void updateShortcutIconMessage(Intent intent,String message) {
	    if(intent != null) {
    	    // The URI string is the lookup key, so the same intent must serialise to the same
    	    // string for its row to be found again.
    	    String intentString = intent.toUri(0);
    	    int rowID = 0;
    	    ContentValues cv = new ContentValues();
    	    Cursor cursor = null;
            String selection = QlauncherExtProvider.ShortcutNotifyColumns.INTENT + "=?";
            String[] selectionArgs = new String[]{intentString};
            try {
                cv.put(QlauncherExtProvider.AppNotifyColumns.MESSAGE, message);
                cursor = mDBHelper.query(QLauncherExtDBHelper.TABLE_SHORTCUT_NOTIFY, null, selection, selectionArgs, null);
                // Updates the row for this intent if it exists, otherwise inserts one with the
                // intent. The intent column has no unique constraint, so this check is what keeps
                // one row per intent.
                if(cursor != null && cursor.getCount() > 0) {
                    rowID = mDBHelper.update(QLauncherExtDBHelper.TABLE_SHORTCUT_NOTIFY, cv, selection, selectionArgs);
                } else {
                    cv.put(QlauncherExtProvider.ShortcutNotifyColumns.INTENT, intentString);
                    rowID = mDBHelper.insert(QLauncherExtDBHelper.TABLE_SHORTCUT_NOTIFY, cv);
                }
            } catch (Exception e) {
                Log.e(TAG,"updateAppIconMessage()... e = " + e.toString());
            } finally {
                closeCursor(cursor);
            }
            // rowID stays 0 if the lookup or write throws and is -1 after a failed insert, so
            // neither case sends a broadcast. This broadcast names the shortcut by INTENT rather
            // than CLASS.
            if(rowID > 0){
                Intent sendIntent = new Intent("com.tencent.qlauncher.external.APP_NOTIFY_ACTION");
                sendIntent.putExtra("PACKAGE", mPakcageName);
                sendIntent.putExtra("INTENT", intentString);
                mContext.sendBroadcast(sendIntent);
            }
	    }
	}
	
	/**
	 * Query the last update message. if the method query failed,the return is null.
	 * @param intent: The intent that the developer display message icon on launcher. 
	 */
	public String getShortcutIconMessage(Intent intent) {
	    String msg = null;
	    if(intent != null) {
    	    Cursor c = null;
            String selection = QlauncherExtProvider.ShortcutNotifyColumns.INTENT + " =? ";
            String[] selectionArgs = new String[]{intent.toUri(0)};
            try{
                c = mDBHelper.query(QLauncherExtDBHelper.TABLE_SHORTCUT_NOTIFY, SHORTCUT_NOTIFY_COLUMNS, selection, selectionArgs, null);
                if(c != null) {
                    if(c.moveToFirst()) {
                        msg = c.getString(c.getColumnIndex(QlauncherExtProvider.AppNotifyColumns.MESSAGE));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG,"getAppIconMessage()... e = " + e.toString());
            } finally {
                closeCursor(c);
            }
	    }
        // null when the intent is null, when no row matches, or when the query throws.
        return msg;
    }
	
	/**
	 * Swallows close errors so the finally blocks never throw over a result that was already read.
	 */
	private void closeCursor(Cursor cursor){
	    try{
	        if(cursor != null) {
	            cursor.close();
	        }
        } catch (Exception e) {
            Log.e(TAG,"closeCursor()... e = " + e.toString());
        }
	}

}
