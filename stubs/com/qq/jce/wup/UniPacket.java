package com.qq.jce.wup;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the WUP library's UniPacket (Tencent TAF/JCE "wup" packet, not on Maven Central):
 * one request or reply of the WUP protocol. It carries the servant and function names, a request
 * id, a result code of the server frame (0 when the call was dispatched) and a map of named
 * values. Each value is kept JCE-encoded under its type name (a struct's class name, or "int32",
 * "int64", "string", "bytes"), so get(name) can decode it without a prototype.
 *
 * Bytes on the wire: a 4-byte big-endian total length, then a JCE struct with tag 1 version,
 * 4 request id, 5 servant name, 6 function name, 7 the encoded value map, 8 result code.
 */
public class UniPacket {
    private static final short VERSION = 3;

    private String servantName = "";
    private String funcName = "";
    private int requestId;
    private int result;
    private String encodeName = "UTF-8";
    private HashMap<String, HashMap<String, byte[]>> values = new HashMap<String, HashMap<String, byte[]>>();

    public UniPacket() {
    }

    public void setServantName(String name) {
        servantName = name;
    }

    public String getServantName() {
        return servantName;
    }

    public void setFuncName(String name) {
        funcName = name;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setRequestId(int id) {
        requestId = id;
    }

    public int getRequestId() {
        return requestId;
    }

    /** The charset of the strings in the values put from now on. */
    public void setEncodeName(String name) {
        encodeName = name;
    }

    public void setResult(int code) {
        result = code;
    }

    public int getResult() {
        return result;
    }

    public <T> void put(String name, T value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException("put key or value can not be null");
        }
        String type;
        if (value instanceof JceStruct) {
            type = value.getClass().getName();
        } else if (value instanceof Integer) {
            type = "int32";
        } else if (value instanceof Long) {
            type = "int64";
        } else if (value instanceof String) {
            type = "string";
        } else if (value instanceof byte[]) {
            type = "bytes";
        } else {
            throw new IllegalArgumentException("put value of unsupported type: " + value.getClass());
        }
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write((Object) value, 0);
        HashMap<String, byte[]> entry = new HashMap<String, byte[]>();
        entry.put(type, os.toByteArray());
        values.put(name, entry);
    }

    /** The decoded value put under this name, or null when there is none. */
    public Object get(String name) {
        HashMap<String, byte[]> entry = values.get(name);
        if (entry == null || entry.isEmpty()) {
            return null;
        }
        Map.Entry<String, byte[]> typed = entry.entrySet().iterator().next();
        String type = typed.getKey();
        JceInputStream is = new JceInputStream(typed.getValue());
        if ("int32".equals(type)) {
            return Integer.valueOf(is.read(0, 0, true));
        } else if ("int64".equals(type)) {
            return Long.valueOf(is.read(0L, 0, true));
        } else if ("string".equals(type)) {
            return is.readString(0, true);
        } else if ("bytes".equals(type)) {
            return is.read((byte[]) null, 0, true);
        }
        JceStruct proto;
        try {
            proto = (JceStruct) Class.forName(type).newInstance();
        } catch (Exception e) {
            throw new JceDecodeException("unknown type " + type);
        }
        return is.read(proto, 0, true);
    }

    public byte[] encode() {
        JceOutputStream body = new JceOutputStream();
        body.write(VERSION, 1);
        body.write(requestId, 4);
        body.write(servantName, 5);
        body.write(funcName, 6);
        JceOutputStream map = new JceOutputStream();
        map.write(values, 0);
        body.write(map.toByteArray(), 7);
        body.write(result, 8);
        byte[] bytes = body.toByteArray();
        byte[] packet = new byte[bytes.length + 4];
        int len = packet.length;
        packet[0] = (byte) (len >>> 24);
        packet[1] = (byte) (len >>> 16);
        packet[2] = (byte) (len >>> 8);
        packet[3] = (byte) len;
        System.arraycopy(bytes, 0, packet, 4, bytes.length);
        return packet;
    }

    @SuppressWarnings("unchecked")
    public void decode(byte[] buffer) {
        if (buffer == null || buffer.length < 4) {
            throw new JceDecodeException("packet too short");
        }
        int len = ((buffer[0] & 0xFF) << 24) | ((buffer[1] & 0xFF) << 16) | ((buffer[2] & 0xFF) << 8)
                | (buffer[3] & 0xFF);
        if (len != buffer.length) {
            throw new JceDecodeException("packet length " + len + " but " + buffer.length + " bytes");
        }
        byte[] bytes = new byte[len - 4];
        System.arraycopy(buffer, 4, bytes, 0, bytes.length);
        JceInputStream is = new JceInputStream(bytes);
        is.read(VERSION, 1, true);
        requestId = is.read(0, 4, false);
        servantName = is.read("", 5, false);
        funcName = is.read("", 6, false);
        byte[] mapBytes = is.read((byte[]) null, 7, true);
        result = is.read(0, 8, false);

        HashMap<String, byte[]> protoInner = new HashMap<String, byte[]>();
        protoInner.put("", new byte[0]);
        HashMap<String, HashMap<String, byte[]>> proto = new HashMap<String, HashMap<String, byte[]>>();
        proto.put("", protoInner);
        Object map = new JceInputStream(mapBytes).read((Object) proto, 0, true);
        values = new HashMap<String, HashMap<String, byte[]>>((Map<String, HashMap<String, byte[]>>) map);
    }
}
