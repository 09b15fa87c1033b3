package com.qq.taf.jce;

/**
 * Stand-in for the JCE library's decode error (Tencent TAF/JCE codec): thrown when a required
 * field is missing or the bytes do not match the expected type.
 */
public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
