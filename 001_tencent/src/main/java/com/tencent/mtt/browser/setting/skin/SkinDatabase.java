/*
 * Keeps a SQLite table named skin, reached through the DBHelper from DatabaseManager, that holds
 * one row per skin. The constructor calls rebuildTable, which drops and re-creates the table when
 * the preview-skin flag in PublicSettings is unset or the night_mode row has a version other than
 * 11. Re-creating the table seeds it with the built-in skins and then with either the alternate or
 * the standard resource set. Other methods turn SkinInfo objects into rows and back: insertSkin
 * and updateSkin write all fields except id, and parseSkins reads all twenty columns from any
 * cursor over the table.
 */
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

public class SkinDatabase
{
    /**
     * Holds the twenty column names of the skin table, with id first. Its order is not the order
     * used in the CREATE TABLE statement.
     */
    public static String columnNames[];
    private DBHelper dbHelper;
    
    static
    {
        String[] names = new String[20];
        names[0] = "id";
        names[1] = "skin_index";
        names[2] = "type";
        names[3] = "name";
        names[4] = "path";
        names[5] = "path_type";
        names[6] = "version";
        names[7] = "description";
        names[8] = "start_color";
        names[9] = "title_bmp_name";
        names[10] = "thumb_bmp_name";
        names[11] = "modified_date";
        names[12] = "install_date";
        names[13] = "ext1";
        names[14] = "ext2";
        names[15] = "md5";
        names[16] = "iconurl";
        names[17] = "url";
        names[18] = "priority";
        names[19] = "skinid";
        columnNames = names;
    }

    public SkinDatabase()
    {
        this.dbHelper = DatabaseManager.getDBHelper();
        rebuildTable();
    }

    /**
     * The flag test comes first, so isVersionOutdated only queries the table when the flag is
     * already set. The whole method is synchronized, so two rebuilds cannot overlap on one
     * instance.
     */
    public synchronized void rebuildTable()
    {
        PublicSettings settings = BrowserEngine.getInstance().getPublicSettings();
        try
        {
            if ((!settings.hasAddPreviewSkinV3()) || (isVersionOutdated()))
            {
                SQLiteDatabase db = null;
                try
                {
                    db = this.dbHelper.getSQLiteDatabase();
                    if (this.dbHelper.exist("skin"))
                        this.dbHelper.execSQL("DROP TABLE skin;");
                    db.beginTransaction();
                    createTable();
                    db.setTransactionSuccessful();
                }
                catch (Exception e)
                {
                }
                finally
                {
                    // A null db means getSQLiteDatabase threw before any transaction began, so
                    // endTransaction is only called after a successful open.
                    if (db != null)
                        db.endTransaction();
                }
                // This runs after the inner catch has swallowed any failure, so the flag is set
                // even when creation failed. After that, only the night_mode version check can
                // start another rebuild.
                settings.setAddPreviewSkinV3(true);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * The built-in skins go in first, because the standard and alternate sets number their
     * skin_index values after them. Any exception stops the seeding where it is: for example, a
     * resource array shorter than its names array stops it at the first index it lacks.
     */
    private void createTable()
    {
        try
        {
            this.dbHelper.execSQL("CREATE TABLE skin (id INTEGER PRIMARY KEY autoincrement, skin_index INTEGER  DEFAULT 0, name TEXT, path TEXT, description TEXT, type INTEGER DEFAULT 0, start_color INTEGER  DEFAULT -2, title_bmp_name TEXT, thumb_bmp_name TEXT, path_type INTEGER  DEFAULT 0, version INTEGER  DEFAULT 0, modified_date LONG DEFAULT 0, install_date LONG  DEFAULT 0,ext1 TEXT, ext2 TEXT, md5 TEXT, iconurl TEXT, url TEXT, priority INTEGER  DEFAULT 0, skinid INTEGER  DEFAULT 0 );");
            this.dbHelper.execSQL("CREATE INDEX path_name_index on skin (path, name);");
            insertBuiltinSkins();
            if (ActivityUtils.useAlternateSkins())
                insertAlternateSkins();
            else
                insertStandardSkins();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * The name is escaped with sqlEscapeString and placed straight into the selection. A null name
     * becomes the text "null". The method returns skin_index from the first matching row, or -1
     * when there is no row or the query throws. The seeding methods use it as an existence check.
     */
    public int getSkinIndex(String name)
    {
        String selection = "name = " + DatabaseUtils.sqlEscapeString(String.valueOf(name));
        Cursor cursor = null;
        try
        {
            cursor = this.dbHelper.query("skin", selection, null);
        }
        catch (Exception e)
        {
        }
        int result;
        if ((cursor != null) && (cursor.moveToFirst()))
        {
            result = cursor.getInt(cursor.getColumnIndexOrThrow("skin_index"));
            cursor.close();
        }
        else
        {
            if (cursor != null)
                cursor.close();
            result = -1;
        }
        return result;
    }

    private void insertBuiltinSkins()
    {
        Resources resources = BrowserEngine.getInstance().getContext().getResources();
        // The names array sets the loop count, so the thumbs and descriptions arrays must have at
        // least as many entries.
        String[] builtinNames = resources.getStringArray(R.array.skin_builtin_names);
        String[] thumbNames = resources.getStringArray(R.array.skin_builtin_thumbs);
        int count = builtinNames.length;
        String[] descriptions = resources.getStringArray(R.array.skin_builtin_descriptions);
        for (int index = 0; index < count; index++)
        {
            // only the first built-in skin gets ext2 = 1
            int firstFlag;
            if (index == 0)
                firstFlag = 1;
            else
                firstFlag = 0;
            // The arguments follow the constructor order used in parseSkins: type 2, path
            // "skin/bmp/", path type 1, version 11 (the value isVersionOutdated expects), an ext1
            // of 2560, and md5 set to the skin name.
            SkinInfo skin = new SkinInfo(0, index, 2, builtinNames[index], "skin/bmp/", 1, 0, 11, descriptions[index], "", thumbNames[index], 0L, 0L, 2560L, firstFlag, builtinNames[index], "", "", 0, 0);
            insertSkin(skin);
        }
    }

    /**
     * This method is public and skips names that are already in the table, so calling it again on
     * an existing table only adds the standard skins that are missing.
     */
    public void insertStandardSkins()
    {
        Resources resources = BrowserEngine.getInstance().getContext().getResources();
        String[] builtinNames = resources.getStringArray(R.array.skin_builtin_names);
        String[] skinNames = resources.getStringArray(R.array.skin_standard_names);
        String[] thumbNames = resources.getStringArray(R.array.skin_standard_thumbs);
        // Entries are matched by position across the names, thumbs, descriptions, urls and sizes
        // arrays. The names array sets the count.
        int count = skinNames.length;
        int builtinCount = builtinNames.length;
        String[] descriptions = resources.getStringArray(R.array.skin_standard_descriptions);
        String[] urls = resources.getStringArray(R.array.skin_standard_urls);
        int[] ext1Values = resources.getIntArray(R.array.skin_standard_sizes);
        for (int index = 0; index < count; index++)
        {
            if (getSkinIndex(skinNames[index]) == -1)
            {
                // The skin_index is offset by the number of built-in skins: with 3 built-ins,
                // standard entry 0 gets skin_index 3. Rows get type 5, path "/", path type 4, and
                // ext1 taken from the sizes array.
                SkinInfo skin = new SkinInfo(0, index + builtinCount, 5, skinNames[index], "/", 4, 0, 11, descriptions[index], "", thumbNames[index], 0L, 0L, ext1Values[index], 0, "", "", urls[index], 0, 0);
                insertSkin(skin);
            }
        }
    }

    /**
     * This mirrors insertStandardSkins but reads the alternate resource arrays. createTable runs
     * exactly one of the two, depending on ActivityUtils.useAlternateSkins.
     */
    public void insertAlternateSkins()
    {
        Resources resources = BrowserEngine.getInstance().getContext().getResources();
        String[] builtinNames = resources.getStringArray(R.array.skin_builtin_names);
        String[] skinNames = resources.getStringArray(R.array.skin_alternate_names);
        String[] thumbNames = resources.getStringArray(R.array.skin_alternate_thumbs);
        int count = skinNames.length;
        int builtinCount = builtinNames.length;
        String[] descriptions = resources.getStringArray(R.array.skin_alternate_descriptions);
        String[] urls = resources.getStringArray(R.array.skin_alternate_urls);
        int[] ext1Values = resources.getIntArray(R.array.skin_alternate_sizes);
        for (int index = 0; index < count; index++)
        {
            if (getSkinIndex(skinNames[index]) == -1)
            {
                // The offset is the same as in the standard set: alternate entry i gets skin_index
                // i plus the number of built-in skins.
                SkinInfo skin = new SkinInfo(0, index + builtinCount, 5, skinNames[index], "/", 4, 0, 11, descriptions[index], "", thumbNames[index], 0L, 0L, ext1Values[index], 0, "", "", urls[index], 0, 0);
                insertSkin(skin);
            }
        }
    }

    /**
     * The name is passed as a bound argument, and a null name matches the text "null". The method
     * returns true only when at least one row was removed. It returns false on an exception or
     * when no row matched.
     */
    public boolean deleteSkin(String name)
    {
        boolean result;
        try
        {
            int deleted = this.dbHelper.delete("skin", "name=?", new String[] { String.valueOf(name) });
            result = false;
            if (deleted > 0)
            {
                result = true;
                return result;
            }
        }
        catch (Exception e)
        {
            result = false;
        }
        return result;
    }

    /**
     * No id value is put, so the autoincrement column assigns it. A null skin returns false and
     * nothing is written.
     */
    public boolean insertSkin(SkinInfo skin)
    {
        boolean result = false;
        if (skin != null)
        {
            ContentValues values = new ContentValues();
            values.put("skin_index", Integer.valueOf(skin.skinIndex));
            values.put("name", skin.name);
            values.put("path", skin.path);
            values.put("type", Integer.valueOf(skin.type));
            values.put("path_type", Integer.valueOf(skin.pathType));
            values.put("description", skin.description);
            values.put("start_color", Integer.valueOf(skin.startColor));
            values.put("title_bmp_name", skin.titleBmpName);
            values.put("thumb_bmp_name", skin.thumbBmpName);
            values.put("version", Integer.valueOf(skin.version));
            values.put("ext1", Long.valueOf(skin.ext1));
            values.put("ext2", Integer.valueOf(skin.ext2));
            values.put("md5", skin.md5);
            values.put("iconurl", skin.iconUrl);
            values.put("url", skin.url);
            values.put("priority", Integer.valueOf(skin.priority));
            values.put("skinid", Integer.valueOf(skin.skinId));
            long now = System.currentTimeMillis();
            // A date of 0 means unset and is replaced with the current time before the row is
            // written.
            if (skin.modifiedDate == 0L)
                skin.modifiedDate = now;
            if (skin.installDate == 0L)
                skin.installDate = now;
            values.put("modified_date", Long.valueOf(skin.modifiedDate));
            values.put("install_date", Long.valueOf(skin.installDate));
            int rowId = -1;
            try
            {
                rowId = (int) this.dbHelper.insert("skin", values);
            }
            catch (Exception e)
            {
            }
            // The int cast of the row id, and the -1 kept when insert throws, decide success. On
            // success the object's id is the new row id and both of its dates are set to now, even
            // if the caller supplied dates that were written to the row.
            if (rowId > -1)
            {
                skin.id = rowId;
                skin.installDate = now;
                skin.modifiedDate = now;
                result = true;
            }
        }
        return result;
    }

    /**
     * Rows are matched by name, and install_date is never written, so updates keep the original
     * install time.
     */
    public boolean updateSkin(SkinInfo skin)
    {
        boolean result = false;
        if (skin != null)
        {
            ContentValues values = new ContentValues();
            values.put("skin_index", Integer.valueOf(skin.skinIndex));
            values.put("name", skin.name);
            values.put("path", skin.path);
            values.put("type", Integer.valueOf(skin.type));
            values.put("path_type", Integer.valueOf(skin.pathType));
            values.put("description", skin.description);
            values.put("start_color", Integer.valueOf(skin.startColor));
            values.put("title_bmp_name", skin.titleBmpName);
            values.put("thumb_bmp_name", skin.thumbBmpName);
            values.put("version", Integer.valueOf(skin.version));
            values.put("ext1", Long.valueOf(skin.ext1));
            values.put("ext2", Integer.valueOf(skin.ext2));
            values.put("md5", skin.md5);
            values.put("iconurl", skin.iconUrl);
            values.put("url", skin.url);
            values.put("priority", Integer.valueOf(skin.priority));
            values.put("skinid", Integer.valueOf(skin.skinId));
            long now = System.currentTimeMillis();
            if (skin.modifiedDate == 0L)
                skin.modifiedDate = now;
            values.put("modified_date", Long.valueOf(skin.modifiedDate));
            int affected = -1;
            try
            {
                String[] whereArgs = new String[1];
                whereArgs[0] = skin.name;
                affected = this.dbHelper.update("skin", values, "name=?", whereArgs);
            }
            catch (Exception e)
            {
            }
            // Any count of 0 or more counts as success, so this returns true even when no row has
            // this name. skin.id receives that affected-row count.
            if (affected > -1)
            {
                skin.id = affected;
                skin.modifiedDate = now;
                result = true;
            }
        }
        return result;
    }

    /**
     * The type is an int, so concatenating it into the selection keeps the SQL well-formed. Rows
     * come back ordered by skin_index. Exceptions reach the caller.
     */
    public Cursor querySkinsByType(int type)
            throws Exception
    {
        String selection = "type = " + type;
        String orderBy = "skin_index ASC";
        return this.dbHelper.query("skin", selection, orderBy);
    }

    /**
     * Only the night_mode row is checked: a version other than 11 returns true. A missing row, a
     * null cursor or a failed query (for example, when the table does not exist) returns false.
     */
    public boolean isVersionOutdated()
    {
        Cursor cursor;
        try
        {
            cursor = this.dbHelper.query("skin", "name = 'night_mode'");
            if (cursor == null)
                return false;
        }
        catch (Exception e)
        {
            return false;
        }
        if ((cursor.moveToFirst()) && (cursor.getInt(cursor.getColumnIndexOrThrow("version")) != 11))
        {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * The list is created only when the first row arrives, so this returns null, not an empty
     * list, when no type-4 rows exist or the query fails. Names follow skin_index order.
     */
    public List<String> getSkinNamesByType4()
    {
        List names = null;
        Cursor cursor = null;
        try
        {
            cursor = querySkinsByType(4);
            if (cursor != null)
            {
                int nameIndex = cursor.getColumnIndexOrThrow("name");
                while (cursor.moveToNext())
                {
                    String name = cursor.getString(nameIndex);
                    if (names == null)
                        names = new ArrayList();
                    names.add(name);
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return names;
    }

    /**
     * The same as getSkinNamesByType4 for type 5, the type the standard and alternate seeding
     * writes. It returns null when nothing is found.
     */
    public List<String> getSkinNamesByType5()
    {
        List names = null;
        Cursor cursor = null;
        try
        {
            cursor = querySkinsByType(5);
            if (cursor != null)
            {
                int nameIndex = cursor.getColumnIndexOrThrow("name");
                while (cursor.moveToNext())
                {
                    String name = cursor.getString(nameIndex);
                    if (names == null)
                        names = new ArrayList();
                    names.add(name);
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return names;
    }

    public ArrayList<SkinInfo> getAllSkins()
    {
        Cursor cursor = null;
        ArrayList skins = null;
        try
        {
            // parseSkins closes this cursor. The result is null only when the query itself throws,
            // because parseSkins returns an empty list for a null cursor.
            cursor = this.dbHelper.query("select * from skin");
            skins = parseSkins(cursor);
        }
        catch (Exception e)
        {
        }
        return skins;
    }

    public ArrayList<SkinInfo> getSkinsByType(int type)
    {
        Cursor cursor = null;
        ArrayList skins = null;
        try
        {
            // Rows come back in skin_index order from querySkinsByType, and parseSkins closes the
            // cursor.
            cursor = querySkinsByType(type);
            skins = parseSkins(cursor);
        }
        catch (Exception e)
        {
        }
        return skins;
    }

    /**
     * The method takes ownership of the cursor and always closes a non-null one. It reads rows
     * with moveToNext, so the cursor must start before its first row. If a lookup fails partway,
     * the rows read so far are still returned. A missing column throws before any row is read,
     * which leaves an empty list.
     */
    public ArrayList<SkinInfo> parseSkins(Cursor cursor)
    {
        ArrayList skins = new ArrayList();
        if (cursor != null)
        {
            try
            {
                int idColumn = cursor.getColumnIndexOrThrow("id");
                int skinIndexColumn = cursor.getColumnIndexOrThrow("skin_index");
                int nameColumn = cursor.getColumnIndexOrThrow("name");
                int pathColumn = cursor.getColumnIndexOrThrow("path");
                int typeColumn = cursor.getColumnIndexOrThrow("type");
                int pathTypeColumn = cursor.getColumnIndexOrThrow("path_type");
                int startColorColumn = cursor.getColumnIndexOrThrow("start_color");
                int versionColumn = cursor.getColumnIndexOrThrow("version");
                int descriptionColumn = cursor.getColumnIndexOrThrow("description");
                int titleBmpNameColumn = cursor.getColumnIndexOrThrow("title_bmp_name");
                int thumbBmpNameColumn = cursor.getColumnIndexOrThrow("thumb_bmp_name");
                int modifiedDateColumn = cursor.getColumnIndexOrThrow("modified_date");
                int installDateColumn = cursor.getColumnIndexOrThrow("install_date");
                int ext1Column = cursor.getColumnIndexOrThrow("ext1");
                int ext2Column = cursor.getColumnIndexOrThrow("ext2");
                int md5Column = cursor.getColumnIndexOrThrow("md5");
                int iconUrlColumn = cursor.getColumnIndexOrThrow("iconurl");
                int urlColumn = cursor.getColumnIndexOrThrow("url");
                int priorityColumn = cursor.getColumnIndexOrThrow("priority");
                int skinIdColumn = cursor.getColumnIndexOrThrow("skinid");
                // The column indexes are resolved once above and reused for every row. Fields are
                // passed to SkinInfo in the same order insertBuiltinSkins uses.
                while (cursor.moveToNext())
                {
                    int id = cursor.getInt(idColumn);
                    int skinIndex = cursor.getInt(skinIndexColumn);
                    int type = cursor.getInt(typeColumn);
                    String name = cursor.getString(nameColumn);
                    String path = cursor.getString(pathColumn);
                    int pathType = cursor.getInt(pathTypeColumn);
                    int startColor = cursor.getInt(startColorColumn);
                    int version = cursor.getInt(versionColumn);
                    String description = cursor.getString(descriptionColumn);
                    String titleBmpName = cursor.getString(titleBmpNameColumn);
                    String thumbBmpName = cursor.getString(thumbBmpNameColumn);
                    long modifiedDate = cursor.getLong(modifiedDateColumn);
                    long installDate = cursor.getLong(installDateColumn);
                    long ext1 = cursor.getLong(ext1Column);
                    int ext2 = cursor.getInt(ext2Column);
                    String md5 = cursor.getString(md5Column);
                    String iconUrl = cursor.getString(iconUrlColumn);
                    String url = cursor.getString(urlColumn);
                    int priority = cursor.getInt(priorityColumn);
                    int skinId = cursor.getInt(skinIdColumn);
                    SkinInfo skin = new SkinInfo(id, skinIndex, type, name, path, pathType, startColor, version, description, titleBmpName, thumbBmpName, modifiedDate, installDate, ext1, ext2, md5, iconUrl, url, priority, skinId);
                    skins.add(skin);
                }
            }
            catch (Exception e)
            {
            }
            finally
            {
                try
                {
                    cursor.close();
                }
                catch (SQLiteException e)
                {
                }
            }
        }
        return skins;
    }
}
