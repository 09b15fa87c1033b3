/*
 * Builds SQLite DDL strings and holds per-table schemas for the app's local tables. Two
 * createTable overloads turn a schema into one CREATE TABLE statement. One takes parallel name and
 * type arrays, the other name-type pairs, and both return null when the input shape is wrong.
 * dropTable makes the matching DROP TABLE text. Each nested table class in TableSchemas keeps its
 * columns in static final arrays and holds a DROP statement in its tableName field. Its createSql
 * passes a literal table name plus those arrays to createTable.
 */
package com.tencent.mtt.base.database;

import android.text.TextUtils;

import com.tencent.common.utils.StringUtils;

public class SqlUtils
{
    /**
     * Joins columns pairwise by index, each as "name type", separated by commas with no space. For
     * example, tableName "t", names {"a","b"} and types {"INTEGER","TEXT"} give "CREATE TABLE t (
     * a INTEGER,b TEXT);". Returns null, with nothing built, when the name check fails, either
     * array is null or empty, or the two lengths differ. A null element inside an array is
     * appended as the text "null".
     */
    public static String createTable(String tableName, String[] columnNames,
            String[] columnTypes)
    {
        String retValue = null;
        if (!StringUtils.isEmpty(tableName) && columnNames != null
                && columnTypes != null && columnNames.length >= 1
                && columnNames.length == columnTypes.length)
        {
            final StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ").append(tableName).append(" ( ");
            final int length = columnNames.length;
            for (int i = 0; i < length; i++)
            {
                sb.append(columnNames[i]).append(" ").append(columnTypes[i]);
                // The comma goes after every column but the last, so the list never ends with a
                // comma before ");".
                if (i != length - 1)
                {
                    sb.append(",");
                }
            }
            sb.append(");");
            retValue = sb.toString();
        }
        return retValue;
    }

    /**
     * Has no members; NaviColumns and NaviActionColumns extend it, so it only gives those column
     * holders a shared supertype.
     */
    public abstract static class TableDefinition
    {
    }

    /**
     * The name is concatenated as given, with no quoting and no IF EXISTS, so executing the result
     * fails in SQLite when the table is absent. A null name yields "DROP TABLE null;".
     */
    public static String dropTable(String tableName)
    {
        return "DROP TABLE " + tableName + ";";
    }

    /**
     * Produces the same text as the parallel-array overload but takes each column as a {name,
     * type} pair, so a name cannot lose its type. The name check here uses Android's
     * TextUtils.isEmpty, which treats both null and "" as empty.
     */
    public static String createTable(String tableName, String[][] columns)
    {
        String retValue = null;
        if (!TextUtils.isEmpty(tableName) && columns != null
                && columns.length >= 1)
        {
            final StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ").append(tableName).append(" ( ");
            final int count = columns.length;
            for (int i = 0; i < count; i++)
            {
                String[] column = columns[i];
                // Any null or non-two-element pair aborts the whole statement: the partly filled
                // builder is dropped and null is returned, even when every earlier pair was fine.
                if (column == null || column.length != 2)
                {
                    return retValue;
                }
                sb.append(column[0]).append(" ").append(column[1]);
                if (i != count - 1)
                {
                    sb.append(",");
                }
            }
            sb.append(");");
            retValue = sb.toString();
        }
        return retValue;
    }

    /**
     * Schemas come in two styles: most classes keep parallel columns and columnTypes arrays, while
     * NaviTable and NaviActionTable keep String[][] pairs. Every createSql returns null if its
     * arrays break the rules of the createTable overload it calls.
     */
    static public class TableSchemas
    {

        public static class ClipboardTable
        {

            /**
             * Holds the full statement "DROP TABLE clipboard;", not a bare name, built once when
             * the class is initialised; createSql does not read it and passes the literal
             * "clipboard" instead.
             */
            public static final String tableName = dropTable("clipboard");

            public static final String[] columns = { "_id", "content", "type", "datatime",
            "match_url", "extend_int", "extend_text" };

            /**
             * Entries pair with columns by index, so _id is the autoincrement key and datatime an
             * integer defaulting to 0. Adding a column to only one array makes the lengths differ
             * and createSql return null.
             */
            public static final String[] columnTypes = {
                "INTEGER PRIMARY KEY AUTOINCREMENT",
                "TEXT DEFAULT NULL",
                "INTEGER DEFAULT 0",
                "INTEGER DEFAULT 0",
                "TEXT DEFAULT NULL",
                "INTEGER DEFAULT 0",
                "TEXT DEFAULT NULL" };

            public static String createSql()
            {
                return createTable("clipboard", columns, columnTypes);
            }
        }

        public static class BookmarkActionTable
        {

            /**
             * Likewise holds "DROP TABLE bookmark_action;" rather than the name.
             */
            public static final String tableName = dropTable("bookmark_action");

            public static final String[] columns = { "_id", "action", "from_id", "to_id",
                "from_order", "to_order", "is_uploading", "operate_time", "extend_int",
                "extend_text" };

            /**
             * operate_time, the eighth entry, is the only column here defaulting to -1; both
             * arrays must keep ten entries.
             */
            public static final String[] columnTypes = { "INTEGER PRIMARY KEY AUTOINCREMENT",
                "INTEGER DEFAULT 0",
                "INTEGER DEFAULT 0",
                "INTEGER DEFAULT 0",
                "INTEGER DEFAULT 0",
                "INTEGER DEFAULT 0",
                "INTEGER DEFAULT 0",
                "INTEGER DEFAULT -1",
                "INTEGER DEFAULT 0",
                "TEXT DEFAULT NULL"};

            public static String createSql()
            {
                return createTable("bookmark_action", columns, columnTypes);
            }
        }

        public static class AppBookmarkTable {

            /**
             * Same column list and types as PadBookmarkTable and PcBookmarkTable; only the table
             * name passed in createSql differs.
             */
            public static final String[] columns = { "_id", "title", "url",
                "folder", "deleted", "modified", "order_index", "dirty",
                "parent_uuid", "uuid", "ext2", "ext3", "ext4", "created" };

            public static final String tableName = dropTable("app_bookmark");

            /**
             * Index pairing gives uuid "INTEGER NOT NULL UNIQUE" and parent_uuid "INTEGER NOT
             * NULL" with no default, so inserts must supply both. created is declared LONG, which
             * SQLite's type-affinity rules map to NUMERIC. The extra spaces inside some types pass
             * straight into the SQL and are harmless there.
             */
            public static final String[] columnTypes = {
                "INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT",
                "INTEGER NOT NULL DEFAULT 0 ", 
                "INTEGER NOT NULL DEFAULT 0", 
                "INTEGER  NOT NULL  DEFAULT 0", 
                "INTEGER  NOT NULL DEFAULT 0",
                "INTEGER NOT NULL DEFAULT 0", "INTEGER NOT NULL",
                "INTEGER NOT NULL UNIQUE", "INTEGER", "INTEGER", "INTEGER","LONG" };

            public static String createSql()
            {
                return createTable("app_bookmark", columns, columnTypes);
            }
        }
        
        public static class PadBookmarkTable {

            public static final String[] columns = { "_id", "title", "url",
                "folder", "deleted", "modified", "order_index", "dirty",
                "parent_uuid", "uuid", "ext2", "ext3", "ext4", "created" };

            public static final String tableName = dropTable("pad_bookmark");

            public static final String[] columnTypes = { 
                "INTEGER PRIMARY KEY AUTOINCREMENT",
                "TEXT", 
                "TEXT",
                "INTEGER NOT NULL DEFAULT 0 ", 
                "INTEGER NOT NULL DEFAULT 0", 
                "INTEGER  NOT NULL  DEFAULT 0", 
                "INTEGER  NOT NULL DEFAULT 0",
                "INTEGER NOT NULL DEFAULT 0", 
                "INTEGER NOT NULL",
                "INTEGER NOT NULL UNIQUE", 
                "INTEGER", 
                "INTEGER", 
                "INTEGER",
                "LONG" };

            public static String createSql()
            {
                return createTable("pad_bookmark", columns, columnTypes);
            }
        }
        
        public static class PcBookmarkTable {

            public static final String[] columns = { "_id", "title", "url",
                "folder", "deleted", "modified", "order_index", "dirty",
                "parent_uuid", "uuid", "ext2", "ext3", "ext4", "created" };

            public static final String tableName = dropTable("pc_bookmark");

            public static final String[] columnTypes = { "INTEGER PRIMARY KEY AUTOINCREMENT",
                "TEXT", "TEXT",
                "INTEGER NOT NULL DEFAULT 0 ", 
                "INTEGER NOT NULL DEFAULT 0", 
                "INTEGER  NOT NULL  DEFAULT 0", 
                "INTEGER  NOT NULL DEFAULT 0",
                "INTEGER NOT NULL DEFAULT 0", "INTEGER NOT NULL",
                "INTEGER NOT NULL UNIQUE", "INTEGER", "INTEGER", "INTEGER","LONG" };

            public static String createSql()
            {
                return createTable("pc_bookmark", columns, columnTypes);
            }
        }

        public static class SnapshotTable
        {

            public static final String tableName = dropTable("snapshot");

            public static final String[] columns = { "_id", "uuid", "parent_uuid",
                "type",
                "title", "url", "folder_types",
                "order_index",
                "package_name",
                "deleted",
                "modified",
                "icon_url",
                "extend_int",
                "extend_text",
                "version",
                "property",
                "unaccessed",
                "lite_url",
                "extend_column_1",
                "extend_column_2",
                "push_app_uid",
                "group_name"
                };

            /**
             * Twenty-two types match twenty-two columns by index: version gets "TEXT DEFAULT 1",
             * extend_int gets "INTEGER DEFAULT -1", and uuid is the unique non-null key besides
             * _id. The leading space on parent_uuid's type just adds a second space in the SQL.
             */
            public static final String[] columnTypes = { "INTEGER PRIMARY KEY AUTOINCREMENT",
                "INTEGER NOT NULL UNIQUE",
                " INTEGER NOT NULL DEFAULT 0",
                "INTEGER DEFAULT 0", 
                "TEXT", "TEXT",
                "INTEGER DEFAULT 0",
                "INTEGER DEFAULT 0",
                "TEXT DEFAULT NULL",
                "INTEGER DEFAULT 0",
                "INTEGER DEFAULT 0", 
                "TEXT DEFAULT NULL",
                "INTEGER DEFAULT -1",
                "TEXT DEFAULT NULL",
                "TEXT DEFAULT 1",
                "INTEGER DEFAULT 0",
                "INTEGER DEFAULT 0",
                "TEXT DEFAULT NULL",
                "TEXT DEFAULT NULL",
                "TEXT DEFAULT NULL",
                "TEXT DEFAULT NULL",
                "TEXT DEFAULT NULL"
                };

            public static String createSql()
            {
                return createTable("snapshot", columns, columnTypes);
            }
        }

        public static class FastlinkFolderTable
        {

            public static final String tableName = dropTable("fastlink_folder");

            public static final String[] columns = { "_id",
                "title",
                "icon_url",
                "url",
                "package_size",
                "stars",
                "detail_icon_url",
                "detail_summary",
                "open_type",
                "package_name",
                "group_id",
                "game_type",
                "extend_text"
            };

            /**
             * stars is the only FLOAT column; package_size, open_type and group_id default to 0,
             * and the text columns default to NULL.
             */
            public static final String[] columnTypes = { "INTEGER PRIMARY KEY AUTOINCREMENT",
                "TEXT DEFAULT NULL",
                "TEXT DEFAULT NULL",
                "TEXT DEFAULT NULL",
                "INTEGER DEFAULT 0",
                "FLOAT DEFAULT 0",
                "TEXT DEFAULT NULL",
                "TEXT DEFAULT NULL",
                "INTEGER DEFAULT 0",
                "TEXT DEFAULT NULL",
                "INTEGER DEFAULT 0",
                "TEXT DEFAULT NULL",
                "TEXT DEFAULT NULL"
            };

            public static String createSql()
            {
                return createTable("fastlink_folder", columns, columnTypes);
            }
        }

        public static class AppStatusTable
        {

            public static final String tableName = dropTable("app_status");

            /**
             * No column is declared primary key or unique, so rows rely on SQLite's implicit rowid
             * and the same appid can appear more than once.
             */
            public static final String[] columns = { "appid",
                "push_switch",
                "status_1",
                "status_2",
                "extend_int",
                "extend_text"
            };

            /**
             * The trailing comma after the last entry is allowed by Java array initialisers and
             * adds no element, so the length stays six, matching columns.
             */
            public static final String[] columnTypes = { "INTEGER NOT NULL",
                "INTEGER DEFAULT 0",
                "TEXT DEFAULT NULL",
                "TEXT DEFAULT NULL", 
                "INTEGER DEFAULT 0",
                "TEXT DEFAULT NULL",
            };

            public static String createSql()
            {
                return createTable("app_status", columns, columnTypes);
            }
        }

        public static class SnapshotActionTable
        {
            /**
             * These constants are separate literals from the columns array, so changing one does
             * not change the other; operate_time has no constant.
             */
            public static final String TABLENAME = "snapshot_action";
            public static final String _ID = "_id";
            public static final String COLUMN_ACTION = "action";
            public static final String COLUMN_APPID1 = "appid1";
            public static final String COLUMN_APPID2 = "appid2";
            public static final String COLUMN_PARENTID1 = "parentid1";
            public static final String COLUMN_PARENTID2 = "parentid2";
            public static final String COLUMN_EXTEND_INT = "extend_int";
            public static final String COLUMN_EXTEND_TEXT = "extend_text";
            public static final String COLUMN_POSITION = "position";

            public static final String[] columns = { "_id", "action", "appid1",
                "appid2", "parentid1", "parentid2", "operate_time", "extend_int",
                "extend_text", "position" };

            /**
             * By index, appid2 defaults to -1, operate_time is a plain INTEGER, and position is
             * TEXT defaulting to NULL.
             */
            public static final String[] columnTypes = {
                "INTEGER PRIMARY KEY AUTOINCREMENT", "INTEGER NOT NULL",
                "INTEGER NOT NULL",
                "INTEGER DEFAULT -1",
                "INTEGER DEFAULT 0", 
                "INTEGER DEFAULT 0",
                "INTEGER",
                "INTEGER DEFAULT 0",
                "TEXT DEFAULT NULL",
                "TEXT DEFAULT NULL"};

            public static String createSql()
            {
                return createTable("snapshot_action", columns, columnTypes);
            }
        }

        public static class NaviTable
        {
            public static class NaviColumns extends TableDefinition
            {
                /**
                 * Each row is a {name, type} pair, and card_id is the unique non-null key besides
                 * _id. Every pair must keep exactly two entries or createSql returns null.
                 */
                public static final String[][] columns = { 
                    {"_id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
                    {"card_id", "INTEGER NOT NULL UNIQUE"},
                    {"type", "INTEGER"},
                    {"title", "TEXT DEFAULT NULL"},
                    {"url", "TEXT DEFAULT NULL"},
                    {"desc", "TEXT DEFAULT NULL"},
                    {"content", "TEXT DEFAULT NULL"},
                    {"position", "INTEGER DEFAULT 0"},
                    {"version", "TEXT DEFAULT NULL"},
                    {"operate", "INTEGER"},
                    {"icon_id", "INTEGER"},
                    {"icon_version", "INTEGER"},
                    {"icon_info", "TEXT DEFAULT NULL"},
                    {"deleted", "INTEGER DEFAULT 0"},
                    {"is_internal", "INTEGER"},
                    {"ex_info", "TEXT DEFAULT NULL"},
                    {"extend_int", "INTEGER"},
                    {"extend_text", "TEXT DEFAULT NULL"}
                };
            }
            public static String createSql() 
            {
                return createTable("navi", NaviColumns.columns);
            }
        }
        
        public static class NaviActionTable
        {
            public static class NaviActionColumns extends TableDefinition
            {
                /**
                 * Here card_id is a plain INTEGER without UNIQUE, so several rows may share one
                 * card_id.
                 */
                public static final String[][] columns = { 
                    {"_id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
                    {"card_id", "INTEGER"},
                    {"action", "INTEGER"},
                    {"extend_int", "INTEGER"},
                    {"extend_text", "TEXT DEFAULT NULL"}
                };
            }
            public static String createSql() 
            {
                return createTable("navi_action", NaviActionColumns.columns);
            }
        }
    }
}
