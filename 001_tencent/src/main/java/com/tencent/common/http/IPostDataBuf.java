package com.tencent.common.http;

/**
 * A request body handed on with a URL to load.
 */
public interface IPostDataBuf {
}
