package com.tencent.common.http;

/**
 * Hands out requesters through the interface the application installs at start.
 */
public class RequesterFactory {
    public static final int REQUESTER_HTTP = 1;

    public static GetRequesterInterface sGetRequesterInterface = null;

    public interface GetRequesterInterface {
        Requester getHttpRequester();

        Requester getHttpClientRequester();

        MttRequestBase getMttRequestBase();
    }

    /**
     * type 1 gives the platform-connection requester, any other the client requester; null until
     * the interface is installed. requestType names the caller's purpose and does not change
     * the requester.
     */
    public static Requester getRequester(int type, int requestType) {
        if (sGetRequesterInterface == null) {
            return null;
        }
        if (type == REQUESTER_HTTP) {
            return sGetRequesterInterface.getHttpRequester();
        }
        return sGetRequesterInterface.getHttpClientRequester();
    }
}
