package com.tencent.mtt.base.account.point;

import MTT.PointDocumentItem;

/**
 * Keeps the state of points notices: a notice goes from new (1) to seen (3) once opened.
 */
public class PointDocumentManager {

    private static PointDocumentManager sInstance;

    public static synchronized PointDocumentManager getInstance() {
        if (sInstance == null)
            sInstance = new PointDocumentManager();
        return sInstance;
    }

    public PointDocumentItem updateStatus(PointDocumentItem item, int status) {
        item.status = status;
        return item;
    }
}
