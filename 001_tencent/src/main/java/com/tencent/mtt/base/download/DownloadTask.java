/*
 * Downloads a URL into memory on a task thread, following redirects and retrying failed requests,
 * and reports progress and the end result through the observer events of Task. Each pass of run
 * checks the URL, picks a requester, executes the request and sorts the outcome. It then either
 * starts another pass for a retry, a redirect or a retry without quick mode, or reads a 200 body
 * in 4 KB chunks into data. cancel sets mCanceled, which run checks after each request and again
 * before reading. getProgress turns contentLength and downloadedBytes, both filled in by run, into
 * a percentage.
 */
package com.tencent.mtt.base.download;

import com.tencent.common.http.ApnException;
import com.tencent.common.http.MttInputStream;
import com.tencent.common.http.MttResponse;
import com.tencent.common.http.RequesterFactory;
import com.tencent.mtt.base.net.MttRequest;
import com.tencent.mtt.base.net.QProxyRequester;
import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.task.TaskObserver;
import com.tencent.mtt.base.utils.UrlCheckUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.x5.X5ProxyService;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class DownloadTask extends Task {
    /**
     * Limits that apply to one call of run: at most six redirect hops and two retries.
     */
    private static int maxRedirects = 6;
    private static int maxRetries = 2;
    /**
     * Retries are only allowed within the first 30 seconds, measured from the start of run.
     */
    private static int retryWindowMillis = 30000;
    private long contentLength = 0;
    private byte[] data;
    private long downloadedBytes = 0;
    private int level = 1;
    public Object tag;
    private boolean quickRequest = false;
    /**
     * Starts at 0, so the first chunk read fires a progress event; after that, events are more
     * than 1000 ms apart.
     */
    private long lastProgressTime;
    private String url;

    public byte[] getResponseData() {
        return this.data;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Every public constructor ends here; the method defaults to 0, and the referer is set only
     * when forceNoReferer is false.
     */
    private DownloadTask(String taskUrl, TaskObserver ob, boolean forceNoReferer, String referer, boolean enableQuick, byte method) {
        setTaskType((byte) -1);
        // url keeps the address the task was created with for getTaskUrl, while redirects rewrite
        // the URL held in mMttRequest.
        this.url = taskUrl;
        this.mMttRequest = new MttRequest();
        this.mMttRequest.setUrl(taskUrl);
        this.mMttRequest.setMethod(method);
        this.mMttRequest.mForceNoReferer = forceNoReferer;
        if (!forceNoReferer) {
            this.mMttRequest.setReferer(referer);
        }
        this.quickRequest = enableQuick;
        addObserver(ob);
    }

    public DownloadTask(String url, TaskObserver ob, boolean forceNoReferer) {
        this(url, ob, forceNoReferer, null, false, (byte) 0);
    }

    private DownloadTask(String url, TaskObserver observer, boolean forceNoReferer, byte method) {
        this(url, observer, forceNoReferer, null, false, method);
    }

    public DownloadTask(String url, TaskObserver ob, boolean forceNoReferer, String referer, boolean enableQuick) {
        this(url, ob, forceNoReferer, referer, enableQuick, (byte) 0);
    }

    public DownloadTask(String url, TaskObserver ob) {
        this(url, ob, false);
    }

    public DownloadTask(String url, TaskObserver ob, byte method) {
        this(url, ob, false, method);
    }

    /**
     * n becomes 0 only after the final status has been reported; the other exits fire an event and
     * break, and continue starts a fresh pass.
     */
    public void run() {
        // startTime is used both for the retry window and for mWasteTime, so all retries and
        // redirects count toward each.
        long startTime = System.currentTimeMillis();
        int retryCount = 0;
        int redirectCount = 0;
        int n = 1;
        while (n != 0) {
            closeQuietly();
            String urlString = this.mMttRequest.getUrl();
            // An invalid URL, including one reached through a redirect, ends the task with status
            // 5 and sends no request.
            if (!UrlCheckUtils.isValidUrl(urlString)) {
                setStatus((byte) 5);
                fireObserverEvent();
                break;
            }
            // The proxy requester is used only in quick mode and only when the proxy service
            // accepts this URL; once the fallback below clears quickRequest, the factory requester
            // is used.
            if (this.quickRequest && X5ProxyService.getInstance().shouldUseQProxy(urlString, false)) {
                this.mRequester = new QProxyRequester();
            } else {
                this.mRequester = RequesterFactory.getRequester(1, 0);
            }
            removeTaskAttr(4);
            MttResponse response = null;
            int status = 0;
            try {
                response = this.mRequester.execute(this.mMttRequest);
                setMttResponse(response);
                this.contentLength = response.getContentLength();
            } catch (ApnException e) {
                status = 1;
                if (this.mRequester != null) {
                    this.mRequester.abort();
                }
            } catch (UnknownHostException e2) {
                status = 3;
                if (this.mRequester != null) {
                    this.mRequester.abort();
                }
            } catch (SocketTimeoutException e3) {
                status = 4;
                if (this.mRequester != null) {
                    this.mRequester.abort();
                }
            } catch (FileNotFoundException e4) {
                status = 7;
                if (this.mRequester != null) {
                    this.mRequester.abort();
                }
            } catch (IOException e5) {
                status = 2;
                if (this.mRequester != null) {
                    this.mRequester.abort();
                }
            } catch (Throwable e6) {
                status = 8;
                if (this.mRequester != null) {
                    this.mRequester.abort();
                }
            }
            Integer httpResultCode = response == null ? null : response.getStatusCode();
            // A request that threw nothing but returned no status code is handled like an unknown
            // failure, code 8.
            if (status == 0 && httpResultCode == null) {
                status = 8;
            }
            if (this.mCanceled) {
                closeQuietly();
                setStatus((byte) 5);
                fireObserverEvent();
                break;
            }
            // Retry failed attempts (except APN errors and missing files) within the retry window
            if (status != 1 && (status != 0 || httpResultCode == null || httpResultCode.intValue() == -1)) {
                long endTime = System.currentTimeMillis();
                if (status != 7 && retryCount < maxRetries && ((int) (endTime - startTime)) < retryWindowMillis) {
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                    retryCount++;
                    continue;
                }
            }
            MttInputStream data = null;
            if (httpResultCode != null && httpResultCode.intValue() == 200) {
                data = response.getInputStream();
            } else if (httpResultCode != null && httpResultCode.intValue() >= 300 && httpResultCode.intValue() <= 307) {
                String redirectUrl = response.getLocation();
                if (redirectUrl == null) {
                    closeQuietly();
                    setStatus((byte) 5);
                    fireObserverEvent();
                    break;
                }
                if (redirectCount < maxRedirects) {
                    this.mMttRequest.setUrl(UrlCheckUtils.resolveUrl(this.mMttRequest.getUrl(), redirectUrl));
                    this.mMttRequest.setMethod((byte) 0);
                    redirectCount++;
                    continue;
                }
            } else if (this.quickRequest) {
                // Fall back to a normal request without the quick proxy
                this.quickRequest = false;
                continue;
            }
            this.mStatus = (byte) 1;
            if (this.mCanceled) {
                closeQuietly();
                this.mStatus = (byte) 5;
                fireObserverEvent();
                break;
            }
            boolean success = false;
            if (data != null) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                try {
                    // shouldSkipReading receives the underlying stream; if it returns true, data
                    // stays null but the task still ends as a success.
                    if (!shouldSkipReading(data.getImpl())) {
                        byte[] buf = new byte[4096];
                        while (true) {
                            int len = data.read(buf, 0, buf.length);
                            if (len <= 0) {
                                break;
                            }
                            os.write(buf, 0, len);
                            // downloadedBytes keeps growing across the whole run and is read by
                            // getProgress.
                            this.downloadedBytes += (long) len;
                            long nowTime = System.currentTimeMillis();
                            if (!(this.mCanceled || nowTime - this.lastProgressTime <= 1000)) {
                                this.lastProgressTime = nowTime;
                                this.mStatus = (byte) 2;
                                fireObserverEvent();
                            }
                        }
                        os.flush();
                        this.data = os.toByteArray();
                        os.close();
                    }
                    // An exception or OutOfMemoryError while reading leaves success false; the
                    // finally block closes the stream in every case.
                    success = true;
                } catch (Exception e) {
                } catch (OutOfMemoryError e7) {
                    BrowserEngine.getInstance().onOutOfMemory(0);
                } finally {
                    closeQuietly();
                }
            }
            // mWasteTime covers the whole run, from the first attempt to the end of reading.
            this.mWasteTime = (int) (System.currentTimeMillis() - startTime);
            if (success) {
                this.mStatus = (byte) 3;
            } else {
                this.mStatus = (byte) 5;
            }
            fireObserverEvent();
            n = 0;
        }
    }

    // Subclasses may consume the stream themselves; returning true skips buffering it
    protected boolean shouldSkipReading(InputStream inputStream) throws Exception {
        return false;
    }

    /**
     * cancel only sets the flag and reports status 6. run reports status 5 if it sees the flag
     * after a request or before reading; during reading the flag only stops progress events.
     */
    public void cancel() {
        this.mCanceled = true;
        setMttResponse(null);
        this.mStatus = (byte) 6;
        fireObserverEvent();
    }

    public String getTaskUrl() {
        return this.url;
    }

    /**
     * Example: 50,000 of 200,000 bytes gives 25; when contentLength is zero or unknown, the result
     * is -1.
     */
    public int getProgress() {
        if (this.contentLength > 0) {
            return (int) ((this.downloadedBytes * 100) / this.contentLength);
        }
        return -1;
    }
}
