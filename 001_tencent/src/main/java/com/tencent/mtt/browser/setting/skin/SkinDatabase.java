package com.tencent.mtt.browser.setting.skin;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.tencent.common.utils.DBHelper;
import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.database.DatabaseManager;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.core.PublicSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the skin table's rows. Any column added here must also be added to the CREATE TABLE
 * statement, insertSkin, updateSkin and parseSkins, which each list the columns separately.
 */
public class SkinDatabase
{
    /**
     * The order here is not the CREATE TABLE order, so it cannot serve as a positional index into
     * a "select *" cursor.
     */
    public static String columnNames[];
    private DBHelper dbHelper;
    
    static
    {
        String[] arrayOfString = new String[20];
        arrayOfString[0] = "id";
        arrayOfString[1] = "skin_index";
        arrayOfString[2] = "type";
        arrayOfString[3] = "name";
        arrayOfString[4] = "path";
        arrayOfString[5] = "path_type";
        arrayOfString[6] = "version";
        arrayOfString[7] = "description";
        arrayOfString[8] = "start_color";
        arrayOfString[9] = "title_bmp_name";
        arrayOfString[10] = "thumb_bmp_name";
        arrayOfString[11] = "modified_date";
        arrayOfString[12] = "install_date";
        arrayOfString[13] = "ext1";
        arrayOfString[14] = "ext2";
        arrayOfString[15] = "md5";
        arrayOfString[16] = "iconurl";
        arrayOfString[17] = "url";
        arrayOfString[18] = "priority";
        arrayOfString[19] = "skinid";
        columnNames = arrayOfString;
    }

    public SkinDatabase()
    {
        this.dbHelper = DatabaseManager.getDBHelper();
        rebuildTable();
    }

    /**
     * Synchronized so that two instances cannot drop and recreate the table at the same time. When
     * it fires, every row is lost, including skins added after the first build.
     */
    public synchronized void rebuildTable()
    {
        PublicSettings localPublicSettings = BrowserEngine.getInstance().getPublicSettings();
        try
        {
            // Rebuilds when the preference flag was never set, or when the stored night_mode row
            // carries a version other than the one createTable writes.
            if ((!localPublicSettings.hasAddPreviewSkinV3()) || (isVersionOutdated()))
            {
                SQLiteDatabase localSQLiteDatabase = null;
                try
                {
                    localSQLiteDatabase = this.dbHelper.getSQLiteDatabase();
                    // The DROP runs before the transaction begins, so it is not rolled back if
                    // createTable fails.
                    if (this.dbHelper.exist("skin"))
                        this.dbHelper.execSQL("DROP TABLE skin;");
                    localSQLiteDatabase.beginTransaction();
                    createTable();
                    localSQLiteDatabase.setTransactionSuccessful();
                }
                catch (Exception localException1)
                {
                }
                finally
                {
                    if (localSQLiteDatabase != null)
                        localSQLiteDatabase.endTransaction();
                }
                // The flag is set after any attempt, whatever its outcome. A later construction
                // rebuilds again only if isVersionOutdated reports a mismatch.
                localPublicSettings.setAddPreviewSkinV3(true);
            }
        }
        catch (Exception localException2)
        {
        }
    }

    /**
     * Exceptions here are swallowed, and rebuildTable then still marks the transaction successful.
     * Rows inserted before a failure stay committed.
     */
    private void createTable()
    {
        try
        {
            this.dbHelper.execSQL("CREATE TABLE skin (id INTEGER PRIMARY KEY autoincrement, skin_index INTEGER  DEFAULT 0, name TEXT, path TEXT, description TEXT, type INTEGER DEFAULT 0, start_color INTEGER  DEFAULT -2, title_bmp_name TEXT, thumb_bmp_name TEXT, path_type INTEGER  DEFAULT 0, version INTEGER  DEFAULT 0, modified_date LONG DEFAULT 0, install_date LONG  DEFAULT 0,ext1 TEXT, ext2 TEXT, md5 TEXT, iconurl TEXT, url TEXT, priority INTEGER  DEFAULT 0, skinid INTEGER  DEFAULT 0 );");
            this.dbHelper.execSQL("CREATE INDEX path_name_index on skin (path, name);");
            // Built-ins must go first: the standard and alternate sets take their skin_index
            // values after the built-in count, and skip names already present.
            insertBuiltinSkins();
            if (ActivityUtils.useAlternateSkins())
                insertAlternateSkins();
            else
                insertStandardSkins();
        }
        catch (Exception localException)
        {
        }
    }

    /**
     * Returns -1 when no row has this name or the query throws. The insert methods treat -1 as
     * "absent". String.valueOf turns a null name into the literal text "null", which is escaped
     * and matched like any other name.
     */
    public int getSkinIndex(String paramString)
    {
        String selection = "name = " + DatabaseUtils.sqlEscapeString(String.valueOf(paramString));
        Cursor localCursor = null;
        try
        {
            localCursor = this.dbHelper.query("skin", selection, null);
        }
        catch (Exception localException)
        {
        }
        int result;
        if ((localCursor != null) && (localCursor.moveToFirst()))
        {
            result = localCursor.getInt(localCursor.getColumnIndexOrThrow("skin_index"));
            localCursor.close();
        }
        else
        {
            if (localCursor != null)
                localCursor.close();
            result = -1;
        }
        return result;
    }

    /**
     * The name, thumbnail and description arrays are read in parallel. The last two must be at
     * least as long as the name array, or indexing throws.
     */
    private void insertBuiltinSkins()
    {
        Resources localResources = BrowserEngine.getInstance().getContext().getResources();
        String[] builtinNames = localResources.getStringArray(R.array.skin_builtin_names);
        String[] thumbNames = localResources.getStringArray(R.array.skin_builtin_thumbs);
        int count = builtinNames.length;
        String[] descriptions = localResources.getStringArray(R.array.skin_builtin_descriptions);
        for (int index = 0; index < count; index++)
        {
            // only the first built-in skin gets ext2 = 1
            int firstFlag;
            if (index == 0)
                firstFlag = 1;
            else
                firstFlag = 0;
            // The built-in name is also stored in the md5 field. Both dates are 0, so insertSkin
            // stamps the current time. Version 11 must match the value isVersionOutdated checks.
            SkinInfo localSkinInfo = new SkinInfo(0, index, 2, builtinNames[index], "skin/bmp/", 1, 0, 11, descriptions[index], "", thumbNames[index], 0L, 0L, 2560L, firstFlag, builtinNames[index], "", "", 0, 0);
            insertSkin(localSkinInfo);
        }
    }

    /**
     * Skin names get skin_index values after the built-ins. Example: with 3 built-ins, the first
     * standard skin gets index 3. The description, thumbnail, url and ext1 arrays must be at least
     * as long as the name array.
     */
    public void insertStandardSkins()
    {
        Resources localResources = BrowserEngine.getInstance().getContext().getResources();
        String[] builtinNames = localResources.getStringArray(R.array.skin_builtin_names);
        String[] skinNames = localResources.getStringArray(R.array.skin_standard_names);
        String[] thumbNames = localResources.getStringArray(R.array.skin_standard_thumbs);
        int count = skinNames.length;
        int builtinCount = builtinNames.length;
        String[] descriptions = localResources.getStringArray(R.array.skin_standard_descriptions);
        String[] urls = localResources.getStringArray(R.array.skin_standard_urls);
        int[] ext1Values = localResources.getIntArray(R.array.skin_standard_sizes);
        for (int index = 0; index < count; index++)
        {
            // Skips any name already in the table, including one that clashes with a built-in
            // name.
            if (getSkinIndex(skinNames[index]) == -1)
            {
                SkinInfo localSkinInfo = new SkinInfo(0, index + builtinCount, 5, skinNames[index], "/", 4, 0, 11, descriptions[index], "", thumbNames[index], 0L, 0L, ext1Values[index], 0, "", "", urls[index], 0, 0);
                insertSkin(localSkinInfo);
            }
        }
    }

    /**
     * Same as insertStandardSkins but reads the alternate resource arrays. createTable runs only
     * one of the two.
     */
    public void insertAlternateSkins()
    {
        Resources localResources = BrowserEngine.getInstance().getContext().getResources();
        String[] builtinNames = localResources.getStringArray(R.array.skin_builtin_names);
        String[] skinNames = localResources.getStringArray(R.array.skin_alternate_names);
        String[] thumbNames = localResources.getStringArray(R.array.skin_alternate_thumbs);
        int count = skinNames.length;
        int builtinCount = builtinNames.length;
        String[] descriptions = localResources.getStringArray(R.array.skin_alternate_descriptions);
        String[] urls = localResources.getStringArray(R.array.skin_alternate_urls);
        int[] ext1Values = localResources.getIntArray(R.array.skin_alternate_sizes);
        for (int index = 0; index < count; index++)
        {
            if (getSkinIndex(skinNames[index]) == -1)
            {
                SkinInfo localSkinInfo = new SkinInfo(0, index + builtinCount, 5, skinNames[index], "/", 4, 0, 11, descriptions[index], "", thumbNames[index], 0L, 0L, ext1Values[index], 0, "", "", urls[index], 0, 0);
                insertSkin(localSkinInfo);
            }
        }
    }

    /**
     * Deletes every row with this name. Returns true only if at least one row went, and false when
     * nothing matched or the delete threw.
     */
    public boolean deleteSkin(String paramString)
    {
        boolean result;
        try
        {
            int deleted = this.dbHelper.delete("skin", "name=?", new String[] { String.valueOf(paramString) });
            result = false;
            if (deleted > 0)
            {
                result = true;
                return result;
            }
        }
        catch (Exception localException)
        {
            result = false;
        }
        return result;
    }

    /**
     * A date of 0 means "now". On success both dates on the passed object become the current time,
     * even if the caller supplied non-zero values. The stored row keeps the caller's non-zero
     * values.
     */
    public boolean insertSkin(SkinInfo paramSkinInfo)
    {
        boolean result = false;
        if (paramSkinInfo != null)
        {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("skin_index", Integer.valueOf(paramSkinInfo.skinIndex));
            localContentValues.put("name", paramSkinInfo.name);
            localContentValues.put("path", paramSkinInfo.path);
            localContentValues.put("type", Integer.valueOf(paramSkinInfo.type));
            localContentValues.put("path_type", Integer.valueOf(paramSkinInfo.pathType));
            localContentValues.put("description", paramSkinInfo.description);
            localContentValues.put("start_color", Integer.valueOf(paramSkinInfo.startColor));
            localContentValues.put("title_bmp_name", paramSkinInfo.titleBmpName);
            localContentValues.put("thumb_bmp_name", paramSkinInfo.thumbBmpName);
            localContentValues.put("version", Integer.valueOf(paramSkinInfo.version));
            localContentValues.put("ext1", Long.valueOf(paramSkinInfo.ext1));
            localContentValues.put("ext2", Integer.valueOf(paramSkinInfo.ext2));
            localContentValues.put("md5", paramSkinInfo.md5);
            localContentValues.put("iconurl", paramSkinInfo.iconUrl);
            localContentValues.put("url", paramSkinInfo.url);
            localContentValues.put("priority", Integer.valueOf(paramSkinInfo.priority));
            localContentValues.put("skinid", Integer.valueOf(paramSkinInfo.skinId));
            long now = System.currentTimeMillis();
            if (paramSkinInfo.modifiedDate == 0L)
                paramSkinInfo.modifiedDate = now;
            if (paramSkinInfo.installDate == 0L)
                paramSkinInfo.installDate = now;
            localContentValues.put("modified_date", Long.valueOf(paramSkinInfo.modifiedDate));
            localContentValues.put("install_date", Long.valueOf(paramSkinInfo.installDate));
            int rowId = -1;
            try
            {
                rowId = (int) this.dbHelper.insert("skin", localContentValues);
            }
            catch (Exception localException)
            {
            }
            // On failure the object is left with any dates filled in above, but its id is
            // unchanged.
            if (rowId > -1)
            {
                paramSkinInfo.id = rowId;
                paramSkinInfo.installDate = now;
                paramSkinInfo.modifiedDate = now;
                result = true;
            }
        }
        return result;
    }

    /**
     * Rows are matched by name, so every row sharing this name is overwritten. install_date is
     * never written here.
     */
    public boolean updateSkin(SkinInfo paramSkinInfo)
    {
        boolean result = false;
        if (paramSkinInfo != null)
        {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("skin_index", Integer.valueOf(paramSkinInfo.skinIndex));
            localContentValues.put("name", paramSkinInfo.name);
            localContentValues.put("path", paramSkinInfo.path);
            localContentValues.put("type", Integer.valueOf(paramSkinInfo.type));
            localContentValues.put("path_type", Integer.valueOf(paramSkinInfo.pathType));
            localContentValues.put("description", paramSkinInfo.description);
            localContentValues.put("start_color", Integer.valueOf(paramSkinInfo.startColor));
            localContentValues.put("title_bmp_name", paramSkinInfo.titleBmpName);
            localContentValues.put("thumb_bmp_name", paramSkinInfo.thumbBmpName);
            localContentValues.put("version", Integer.valueOf(paramSkinInfo.version));
            localContentValues.put("ext1", Long.valueOf(paramSkinInfo.ext1));
            localContentValues.put("ext2", Integer.valueOf(paramSkinInfo.ext2));
            localContentValues.put("md5", paramSkinInfo.md5);
            localContentValues.put("iconurl", paramSkinInfo.iconUrl);
            localContentValues.put("url", paramSkinInfo.url);
            localContentValues.put("priority", Integer.valueOf(paramSkinInfo.priority));
            localContentValues.put("skinid", Integer.valueOf(paramSkinInfo.skinId));
            long now = System.currentTimeMillis();
            if (paramSkinInfo.modifiedDate == 0L)
                paramSkinInfo.modifiedDate = now;
            localContentValues.put("modified_date", Long.valueOf(paramSkinInfo.modifiedDate));
            int affected = -1;
            try
            {
                String[] whereArgs = new String[1];
                whereArgs[0] = paramSkinInfo.name;
                affected = this.dbHelper.update("skin", localContentValues, "name=?", whereArgs);
            }
            catch (Exception localException)
            {
            }
            // The result is false only when the update throws or returns a negative count. A call
            // that matches no row still reports true.
            if (affected > -1)
            {
                paramSkinInfo.id = affected;
                paramSkinInfo.modifiedDate = now;
                result = true;
            }
        }
        return result;
    }

    /**
     * The type is an int, so building the clause by concatenation adds no quoting issues.
     * Exceptions go to the caller. The caller owns and must close the cursor.
     */
    public Cursor querySkinsByType(int paramInt)
            throws Exception
    {
        String selection = "type = " + paramInt;
        String orderBy = "skin_index ASC";
        return this.dbHelper.query("skin", selection, orderBy);
    }

    /**
     * Returns false when the query fails, when there is no night_mode row, or when its version is
     * 11. Only a row with a different version returns true.
     */
    public boolean isVersionOutdated()
    {
        Cursor localCursor;
        try
        {
            localCursor = this.dbHelper.query("skin", "name = 'night_mode'");
            if (localCursor == null)
                return false;
        }
        catch (Exception localException)
        {
            return false;
        }
        if ((localCursor.moveToFirst()) && (localCursor.getInt(localCursor.getColumnIndexOrThrow("version")) != 11))
        {
            localCursor.close();
            return true;
        }
        localCursor.close();
        return false;
    }

    /**
     * Returns null, not an empty list, when there are no rows or the query fails. Names come in
     * skin_index order.
     */
    public List<String> getSkinNamesByType4()
    {
        List localList = null;
        Cursor localCursor = null;
        try
        {
            localCursor = querySkinsByType(4);
            if (localCursor != null)
            {
                int nameIndex = localCursor.getColumnIndexOrThrow("name");
                while (localCursor.moveToNext())
                {
                    String name = localCursor.getString(nameIndex);
                    if (localList == null)
                        localList = new ArrayList();
                    localList.add(name);
                }
            }
        }
        catch (Exception localException)
        {
        }
        finally
        {
            if (localCursor != null)
                localCursor.close();
        }
        return localList;
    }

    /**
     * Returns null, not an empty list, when there are no rows or the query fails. Names come in
     * skin_index order.
     */
    public List<String> getSkinNamesByType5()
    {
        List localList = null;
        Cursor localCursor = null;
        try
        {
            localCursor = querySkinsByType(5);
            if (localCursor != null)
            {
                int nameIndex = localCursor.getColumnIndexOrThrow("name");
                while (localCursor.moveToNext())
                {
                    String name = localCursor.getString(nameIndex);
                    if (localList == null)
                        localList = new ArrayList();
                    localList.add(name);
                }
            }
        }
        catch (Exception localException)
        {
        }
        finally
        {
            if (localCursor != null)
                localCursor.close();
        }
        return localList;
    }

    /**
     * parseSkins closes the cursor. The result is null only if the query itself throws.
     */
    public ArrayList<SkinInfo> getAllSkins()
    {
        Cursor localCursor = null;
        ArrayList localArrayList = null;
        try
        {
            localCursor = this.dbHelper.query("select * from skin");
            localArrayList = parseSkins(localCursor);
        }
        catch (Exception localException)
        {
        }
        return localArrayList;
    }

    public ArrayList<SkinInfo> getSkinsByType(int paramInt)
    {
        Cursor localCursor = null;
        ArrayList localArrayList = null;
        try
        {
            localCursor = querySkinsByType(paramInt);
            localArrayList = parseSkins(localCursor);
        }
        catch (Exception localException)
        {
        }
        return localArrayList;
    }

    /**
     * Always returns a list, empty for a null cursor. If a row fails mid-way, the list holds the
     * rows read before it. Takes ownership of the cursor and always closes it.
     */
    public ArrayList<SkinInfo> parseSkins(Cursor paramCursor)
    {
        ArrayList localArrayList = new ArrayList();
        if (paramCursor != null)
        {
            try
            {
                int idColumn = paramCursor.getColumnIndexOrThrow("id");
                int skinIndexColumn = paramCursor.getColumnIndexOrThrow("skin_index");
                int nameColumn = paramCursor.getColumnIndexOrThrow("name");
                int pathColumn = paramCursor.getColumnIndexOrThrow("path");
                int typeColumn = paramCursor.getColumnIndexOrThrow("type");
                int pathTypeColumn = paramCursor.getColumnIndexOrThrow("path_type");
                int startColorColumn = paramCursor.getColumnIndexOrThrow("start_color");
                int versionColumn = paramCursor.getColumnIndexOrThrow("version");
                int descriptionColumn = paramCursor.getColumnIndexOrThrow("description");
                int titleBmpNameColumn = paramCursor.getColumnIndexOrThrow("title_bmp_name");
                int thumbBmpNameColumn = paramCursor.getColumnIndexOrThrow("thumb_bmp_name");
                int modifiedDateColumn = paramCursor.getColumnIndexOrThrow("modified_date");
                int installDateColumn = paramCursor.getColumnIndexOrThrow("install_date");
                int ext1Column = paramCursor.getColumnIndexOrThrow("ext1");
                int ext2Column = paramCursor.getColumnIndexOrThrow("ext2");
                int md5Column = paramCursor.getColumnIndexOrThrow("md5");
                int iconUrlColumn = paramCursor.getColumnIndexOrThrow("iconurl");
                int urlColumn = paramCursor.getColumnIndexOrThrow("url");
                int priorityColumn = paramCursor.getColumnIndexOrThrow("priority");
                int skinIdColumn = paramCursor.getColumnIndexOrThrow("skinid");
                while (paramCursor.moveToNext())
                {
                    int id = paramCursor.getInt(idColumn);
                    int skinIndex = paramCursor.getInt(skinIndexColumn);
                    int type = paramCursor.getInt(typeColumn);
                    String name = paramCursor.getString(nameColumn);
                    String path = paramCursor.getString(pathColumn);
                    int pathType = paramCursor.getInt(pathTypeColumn);
                    int startColor = paramCursor.getInt(startColorColumn);
                    int version = paramCursor.getInt(versionColumn);
                    String description = paramCursor.getString(descriptionColumn);
                    String titleBmpName = paramCursor.getString(titleBmpNameColumn);
                    String thumbBmpName = paramCursor.getString(thumbBmpNameColumn);
                    long modifiedDate = paramCursor.getLong(modifiedDateColumn);
                    long installDate = paramCursor.getLong(installDateColumn);
                    long ext1 = paramCursor.getLong(ext1Column);
                    int ext2 = paramCursor.getInt(ext2Column);
                    String md5 = paramCursor.getString(md5Column);
                    String iconUrl = paramCursor.getString(iconUrlColumn);
                    String url = paramCursor.getString(urlColumn);
                    int priority = paramCursor.getInt(priorityColumn);
                    int skinId = paramCursor.getInt(skinIdColumn);
                    SkinInfo localSkinInfo = new SkinInfo(id, skinIndex, type, name, path, pathType, startColor, version, description, titleBmpName, thumbBmpName, modifiedDate, installDate, ext1, ext2, md5, iconUrl, url, priority, skinId);
                    localArrayList.add(localSkinInfo);
                }
            }
            catch (Exception localException)
            {
            }
            finally
            {
                try
                {
                    paramCursor.close();
                }
                catch (SQLiteException localSQLiteException)
                {
                }
            }
        }
        return localArrayList;
    }
}
