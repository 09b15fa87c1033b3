package com.tencent.common.http;

import java.io.IOException;

/**
 * Thrown by a requester when there is no network to send the request on.
 */
public class ApnException extends IOException {
    public ApnException(String message) {
        super(message);
    }
}
