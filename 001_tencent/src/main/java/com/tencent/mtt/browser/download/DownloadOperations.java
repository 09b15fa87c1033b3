package com.tencent.mtt.browser.download;

import java.util.ArrayList;

/**
 * The operations queued on a running download, as kept in the row's download_operations column:
 * "type:argument" entries joined by ';' (1 = rename to the argument, 2 = cancel).
 */
public class DownloadOperations {
    private final ArrayList<String> mEntries = new ArrayList<String>();

    public void add(int type, String argument) {
        mEntries.add(type + ":" + (argument == null ? "" : argument));
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        for (String entry : mEntries) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(entry);
        }
        return sb.toString();
    }

    public void clear() {
        mEntries.clear();
    }

    /** The entries of a stored column value; null or empty gives none. */
    public static DownloadOperations parse(String value) {
        DownloadOperations operations = new DownloadOperations();
        if (value != null && value.length() > 0) {
            for (String entry : value.split(";")) {
                operations.mEntries.add(entry);
            }
        }
        return operations;
    }

    /** The type of the first entry, 0 when there is none. */
    public int firstType() {
        if (mEntries.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(mEntries.get(0).substring(0, mEntries.get(0).indexOf(':')));
        } catch (Exception e) {
            return 0;
        }
    }

    /** The argument of the first entry, null when there is none. */
    public String firstArgument() {
        return mEntries.isEmpty() ? null : mEntries.get(0).substring(mEntries.get(0).indexOf(':') + 1);
    }
}
