/*
 * Holds the parts of a request as plain mutable state for a Requester to read. Nothing is checked
 * or sent here.
 */
package com.tencent.common.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request as handed to a Requester: URL, method, referer, headers and body.
 * Methods: 0 GET, 1 POST, 3 HEAD.
 */
public abstract class MttRequestBase {
    public static final byte METHOD_GET = 0;
    public static final byte METHOD_POST = 1;
    public static final byte METHOD_HEAD = 3;

    public boolean mForceNoReferer = false;

    private String mUrl;
    private byte mMethod = METHOD_GET;
    private String mReferer;
    private byte[] mPostData;
    /**
     * Insertion order is kept, so headers go out in the order they were added. Adding a name again
     * replaces its value but keeps its first position.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public void setMethod(byte method) {
        this.mMethod = method;
    }

    public byte getMethod() {
        return this.mMethod;
    }

    public void setReferer(String referer) {
        this.mReferer = referer;
    }

    public String getReferer() {
        // With mForceNoReferer set, null is returned while the stored referer is kept, so clearing
        // the flag brings it back.
        return this.mForceNoReferer ? null : this.mReferer;
    }

    public void addHeader(String name, String value) {
        // A null name or value is dropped without notice.
        if (name != null && value != null) {
            this.mHeaders.put(name, value);
        }
    }

    public Map<String, String> getHeaders() {
        // The live map is returned, so changes made through it change the request.
        return this.mHeaders;
    }

    public void setPostData(byte[] postData) {
        this.mPostData = postData;
    }

    public byte[] getPostData() {
        return this.mPostData;
    }
}
