package com.tencent.common.http;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The body stream of an MttResponse; getImpl hands out the underlying stream.
 */
public class MttInputStream extends FilterInputStream {
    public MttInputStream(InputStream in) {
        super(in);
    }

    public InputStream getImpl() {
        return this.in;
    }
}
