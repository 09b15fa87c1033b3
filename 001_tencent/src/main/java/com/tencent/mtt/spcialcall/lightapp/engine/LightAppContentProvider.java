/*
 * Exposes light-app data to other apps through a content provider on the authority
 * mtt_x86_lightapp, forwarding each query, insert, update and delete to the LightAppDataManager
 * singleton along with the provider's context. Each of those four operations first runs
 * checkPermission, then lets uriMatcher accept only its own path suffix; any other URI raises
 * IllegalArgumentException. The only state kept here is the static matcher.
 */
package com.tencent.mtt.spcialcall.lightapp.engine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.mtt.base.utils.ProviderAccessChecker;

public class LightAppContentProvider extends ContentProvider {

    /**
     * Maps content URIs to the operation codes below; a URI that matches nothing yields NO_MATCH
     * (-1), which falls to the default branch of each switch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int INSERT = 0;
    private static final int GET = 1;
    private static final int UPDATE = 3;
    private static final int DELETE = 4;

    static {

        uriMatcher.addURI("mtt_x86_lightapp", "*/insert", INSERT);
        uriMatcher.addURI("mtt_x86_lightapp", "*/get", GET);
        uriMatcher.addURI("mtt_x86_lightapp", "*/update", UPDATE);
        uriMatcher.addURI("mtt_x86_lightapp", "*/delete", DELETE);

    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private void checkPermission() {
        // This runs before the URI is matched, so a caller that fails the check gets a
        // SecurityException even when its URI would have been rejected as unknown.
        if (!ProviderAccessChecker.isAllowed(getContext())) {
            throw new SecurityException("no permission to access the provider!");
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        checkPermission();

        switch (uriMatcher.match(uri)) {
        case GET:

            return LightAppDataManager.getInstance()
                    .query(projection, selection, selectionArgs, sortOrder, getContext());
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkPermission();

        switch (uriMatcher.match(uri)) {
        case INSERT:
            boolean ret = LightAppDataManager.getInstance().insert(values, getContext());
            // On success the request URI is echoed back rather than a URI for a new row; null
            // means the manager reported failure.
            return ret ? uri : null;

        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);

        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        checkPermission();

        switch (uriMatcher.match(uri)) {
        case DELETE:
            // -1 remains the result when the manager throws, because the exception is swallowed
            // here instead of reaching the caller.
            int ret = -1;

            try {
                ret = LightAppDataManager.getInstance().delete(selection, selectionArgs, getContext());
            } catch (Exception e) {}

            return ret;

        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);

        }

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        checkPermission();

        switch (uriMatcher.match(uri)) {
        case UPDATE:
            // As in delete, -1 is returned whenever the manager throws.
            int ret = -1;
            try {
                ret = LightAppDataManager.getInstance().update(values, selection, selectionArgs, getContext());
            } catch (Exception e) {}
            return ret;

        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);

        }

    }

}
