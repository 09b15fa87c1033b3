package com.tencent.mtt.base.net;

/**
 * The requester for callers that ask for the client-library kind (RequesterFactory type 0).
 * The platform has no such library any more, so it sends over the same connection as
 * HttpRequester.
 */
public class HttpClientRequester extends HttpRequester {
}
