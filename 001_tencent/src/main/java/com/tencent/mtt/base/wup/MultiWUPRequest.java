package com.tencent.mtt.base.wup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects requests into named batches. A batch goes out as one run on the WUP worker: the
 * requests added under that name before the worker reaches it are sent in order, one after
 * another.
 */
public class MultiWUPRequest {
    public static final MultiWUPRequest instance = new MultiWUPRequest();

    private final HashMap<String, List<WUPRequest>> mBatches = new HashMap<String, List<WUPRequest>>();

    public void addRequest(WUPRequest request, final String batchName) {
        if (request == null) {
            return;
        }
        synchronized (mBatches) {
            List<WUPRequest> batch = mBatches.get(batchName);
            if (batch != null) {
                batch.add(request);
                return;
            }
            batch = new ArrayList<WUPRequest>();
            batch.add(request);
            mBatches.put(batchName, batch);
        }
        WUPTaskProxy.post(new Runnable() {
            @Override
            public void run() {
                List<WUPRequest> batch;
                synchronized (mBatches) {
                    batch = mBatches.remove(batchName);
                }
                for (WUPRequest request : batch) {
                    WUPTaskProxy.execute(request);
                }
            }
        });
    }
}
