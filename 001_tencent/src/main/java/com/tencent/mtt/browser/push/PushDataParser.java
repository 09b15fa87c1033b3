package com.tencent.mtt.browser.push;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Decodes the JCE struct of a push message's bytes; null when they are missing or broken.
 */
public class PushDataParser {
    public static <T extends JceStruct> T parse(Class<T> type, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            T struct = type.newInstance();
            JceInputStream in = new JceInputStream(data);
            in.setServerEncoding("UTF-8");
            struct.readFrom(in);
            return struct;
        } catch (Exception e) {
            return null;
        }
    }
}
