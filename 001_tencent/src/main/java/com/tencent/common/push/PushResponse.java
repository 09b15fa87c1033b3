package com.tencent.common.push;

/**
 * A push message's content as handed to a subscriber.
 */
public class PushResponse {
    public final byte[] data;

    public PushResponse(byte[] data) {
        this.data = data;
    }
}
