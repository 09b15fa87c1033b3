/*
 * Sends a POST body with identity headers and keeps the body of a 200 response in memory. run
 * makes up to maxAttempts tries, two seconds apart, each with a new requester that has 20-second
 * timeouts. cancel closes the active requester and sets mCanceled, which ends the loop. The
 * observer event fires once, at the end of run.
 */
package com.tencent.mtt.base.download;

import com.tencent.common.http.MttInputStream;
import com.tencent.common.http.MttResponse;
import com.tencent.mtt.base.net.HttpRequester;
import com.tencent.mtt.base.net.MttRequest;
import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.utils.ChromeNetUtils;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.core.PublicSettings;

import java.io.ByteArrayOutputStream;

public class PostTask extends Task {
    public Object tag;
    private byte[] responseData;
    /**
     * Three tries by default; the constructor lowers this to one when enableRetry is false.
     */
    private int maxAttempts = 3;

    public PostTask(String url, byte taskType, byte[] postData, String headerKey, String headerValue, Object obj, boolean enableRetry) {
        this.mTaskType = taskType;
        this.tag = obj;
        this.mMttRequest = new MttRequest();
        this.mMttRequest.setUrl(url);
        this.mMttRequest.addHeader("Content-Type", "application/multipart-formdata");
        // Q-UA and Q-UA2 are added only when public settings enable them, and both carry the same
        // client info string.
        if (PublicSettings.getInstance(BrowserEngine.getInstance().getContext()).isEnableQua()) {
            this.mMttRequest.addHeader("Q-UA", ChromeNetUtils.getClientInfo());
        }
        if (PublicSettings.getInstance(BrowserEngine.getInstance().getContext()).isEnableQua2()) {
            this.mMttRequest.addHeader("Q-UA2", ChromeNetUtils.getClientInfo());
        }
        this.mMttRequest.addHeader("Q-GUID", ActivityUtils.getGuid());
        // The caller's own header is added after the fixed headers.
        this.mMttRequest.addHeader(headerKey, headerValue);
        this.mMttRequest.setMethod((byte) 1);
        this.mMttRequest.setPostData(postData);
        if (!enableRetry) {
            this.maxAttempts = 1;
        }
    }

    public void run() {
        // The status starts at 5, so running out of tries without a 200 reports failure.
        this.mStatus = (byte) 5;
        int attempts = 0;
        // Example with three tries: each failure is followed by a 2 s sleep, so three failures
        // take at least 6 s before the loop ends with status 5.
        while (!this.mCanceled) {
            if (attempts < this.maxAttempts) {
                this.mRequester = new HttpRequester();
                this.mRequester.setConnectTimeout(20000);
                this.mRequester.setReadTimeout(20000);
                try {
                    MttResponse response = this.mRequester.execute(this.mMttRequest);
                    setMttResponse(response);
                    // Only 200 counts as success; any other code, or any Throwable, including a
                    // missing status code, marks the try as failed.
                    if (response.getStatusCode().intValue() == 200) {
                        MttInputStream data = response.getInputStream();
                        if (data != null) {
                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                            try {
                                byte[] buf = new byte[4096];
                                while (true) {
                                    int len = data.read(buf, 0, buf.length);
                                    if (len <= 0) {
                                        break;
                                    }
                                    os.write(buf, 0, len);
                                }
                                os.flush();
                                this.responseData = os.toByteArray();
                                os.close();
                            } catch (Exception e) {
                            } catch (OutOfMemoryError e2) {
                                BrowserEngine.getInstance().onOutOfMemory(0);
                            } finally {
                                closeQuietly();
                            }
                        }
                        this.mStatus = (byte) 3;
                        break;
                    }
                    this.mStatus = (byte) 5;
                } catch (Throwable e3) {
                    this.mStatus = (byte) 5;
                }
                // The requester is closed after each failed try, and a cancel is checked before
                // sleeping.
                this.mRequester.close();
                if (this.mCanceled) {
                    break;
                }
                attempts++;
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e4) {
                }
            } else {
                break;
            }
        }
        // A cancel overrides whatever status the last try set.
        if (this.mCanceled) {
            this.mStatus = (byte) 6;
        }
        fireObserverEvent();
    }

    public byte[] getResponseData() {
        return this.responseData;
    }

    /**
     * cancel fires no event itself; a running run reports status 6 once it sees the flag.
     */
    public void cancel() {
        setMttResponse(null);
        if (this.mRequester != null) {
            this.mRequester.close();
        }
        this.mCanceled = true;
        this.mStatus = (byte) 6;
    }
}
