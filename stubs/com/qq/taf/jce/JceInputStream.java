package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the JCE library's JceInputStream (Tencent TAF/JCE codec, not on Maven Central):
 * reads what JceOutputStream wrote. Fields are looked up by tag in increasing order; unknown
 * fields are skipped. A missing field gives the default passed in (null for objects), or a
 * JceDecodeException when it is required. Lists, maps and structs are read after a prototype:
 * the first item of a list, the first entry of a map, or a struct instance.
 */
public class JceInputStream {
    private final byte[] buf;
    private int pos;
    private String sServerEncoding = "UTF-8";

    private int headType;
    private int headTag;

    public JceInputStream(byte[] bs) {
        buf = bs;
        pos = 0;
    }

    public int setServerEncoding(String encoding) {
        sServerEncoding = encoding;
        return 0;
    }

    private int readUnsigned() {
        if (pos >= buf.length) {
            throw new JceDecodeException("unexpected end of data");
        }
        return buf[pos++] & 0xFF;
    }

    private long readBytes(int count) {
        long v = 0;
        for (int i = 0; i < count; i++) {
            v = (v << 8) | readUnsigned();
        }
        return v;
    }

    private void readHead() {
        int b = readUnsigned();
        headType = b & 0x0F;
        headTag = (b & 0xF0) >> 4;
        if (headTag == 15) {
            headTag = readUnsigned();
        }
    }

    /** Leaves the stream at the header of the field with this tag and says whether it is there. */
    public boolean skipToTag(int tag) {
        while (pos < buf.length) {
            int start = pos;
            readHead();
            if (headType == JceStruct.STRUCT_END || headTag > tag) {
                pos = start;
                return false;
            }
            if (headTag == tag) {
                pos = start;
                return true;
            }
            skipField(headType);
        }
        return false;
    }

    private void skipField(int type) {
        switch (type) {
            case JceStruct.BYTE:
                pos += 1;
                break;
            case JceStruct.SHORT:
                pos += 2;
                break;
            case JceStruct.INT:
            case JceStruct.FLOAT:
                pos += 4;
                break;
            case JceStruct.LONG:
            case JceStruct.DOUBLE:
                pos += 8;
                break;
            case JceStruct.STRING1:
                pos += readUnsigned();
                break;
            case JceStruct.STRING4:
                pos += (int) readBytes(4);
                break;
            case JceStruct.MAP: {
                int size = read(0, 0, true);
                for (int i = 0; i < size * 2; i++) {
                    readHead();
                    skipField(headType);
                }
                break;
            }
            case JceStruct.LIST: {
                int size = read(0, 0, true);
                for (int i = 0; i < size; i++) {
                    readHead();
                    skipField(headType);
                }
                break;
            }
            case JceStruct.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case JceStruct.STRUCT_END:
            case JceStruct.ZERO_TAG:
                break;
            case JceStruct.SIMPLE_LIST: {
                readHead();
                int size = read(0, 0, true);
                pos += size;
                break;
            }
            default:
                throw new JceDecodeException("invalid type " + type);
        }
        if (pos > buf.length) {
            throw new JceDecodeException("unexpected end of data");
        }
    }

    /** Skips the rest of the current struct, its end mark included. */
    public void skipToStructEnd() {
        while (true) {
            readHead();
            if (headType == JceStruct.STRUCT_END) {
                return;
            }
            skipField(headType);
        }
    }

    private boolean findField(int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            readHead();
            return true;
        }
        if (isRequire) {
            throw new JceDecodeException("require field not exist, tag " + tag);
        }
        return false;
    }

    private long readNumber() {
        switch (headType) {
            case JceStruct.ZERO_TAG:
                return 0;
            case JceStruct.BYTE:
                return (byte) readBytes(1);
            case JceStruct.SHORT:
                return (short) readBytes(2);
            case JceStruct.INT:
                return (int) readBytes(4);
            case JceStruct.LONG:
                return readBytes(8);
            default:
                throw new JceDecodeException("type mismatch, tag " + headTag + " type " + headType);
        }
    }

    public boolean read(boolean b, int tag, boolean isRequire) {
        return findField(tag, isRequire) ? readNumber() != 0 : b;
    }

    public byte read(byte b, int tag, boolean isRequire) {
        return findField(tag, isRequire) ? (byte) readNumber() : b;
    }

    public short read(short n, int tag, boolean isRequire) {
        return findField(tag, isRequire) ? (short) readNumber() : n;
    }

    public int read(int n, int tag, boolean isRequire) {
        return findField(tag, isRequire) ? (int) readNumber() : n;
    }

    public long read(long n, int tag, boolean isRequire) {
        return findField(tag, isRequire) ? readNumber() : n;
    }

    public float read(float f, int tag, boolean isRequire) {
        if (!findField(tag, isRequire)) {
            return f;
        }
        if (headType == JceStruct.ZERO_TAG) {
            return 0;
        }
        if (headType != JceStruct.FLOAT) {
            throw new JceDecodeException("type mismatch, tag " + tag);
        }
        return Float.intBitsToFloat((int) readBytes(4));
    }

    public double read(double d, int tag, boolean isRequire) {
        if (!findField(tag, isRequire)) {
            return d;
        }
        if (headType == JceStruct.ZERO_TAG) {
            return 0;
        }
        if (headType == JceStruct.FLOAT) {
            return Float.intBitsToFloat((int) readBytes(4));
        }
        if (headType != JceStruct.DOUBLE) {
            throw new JceDecodeException("type mismatch, tag " + tag);
        }
        return Double.longBitsToDouble(readBytes(8));
    }

    public String readString(int tag, boolean isRequire) {
        if (!findField(tag, isRequire)) {
            return null;
        }
        int len;
        if (headType == JceStruct.STRING1) {
            len = readUnsigned();
        } else if (headType == JceStruct.STRING4) {
            len = (int) readBytes(4);
        } else {
            throw new JceDecodeException("type mismatch, tag " + tag);
        }
        if (len < 0 || pos + len > buf.length) {
            throw new JceDecodeException("string too long");
        }
        String s;
        try {
            s = new String(buf, pos, len, sServerEncoding);
        } catch (UnsupportedEncodingException e) {
            s = new String(buf, pos, len);
        }
        pos += len;
        return s;
    }

    public String read(String s, int tag, boolean isRequire) {
        String value = readString(tag, isRequire);
        return value != null ? value : s;
    }

    public byte[] read(byte[] b, int tag, boolean isRequire) {
        if (!findField(tag, isRequire)) {
            return b;
        }
        if (headType != JceStruct.SIMPLE_LIST) {
            throw new JceDecodeException("type mismatch, tag " + tag);
        }
        readHead();
        int size = read(0, 0, true);
        if (size < 0 || pos + size > buf.length) {
            throw new JceDecodeException("bytes too long");
        }
        byte[] bytes = new byte[size];
        System.arraycopy(buf, pos, bytes, 0, size);
        pos += size;
        return bytes;
    }

    public JceStruct read(JceStruct o, int tag, boolean isRequire) {
        if (!findField(tag, isRequire)) {
            return null;
        }
        if (headType != JceStruct.STRUCT_BEGIN) {
            throw new JceDecodeException("type mismatch, tag " + tag);
        }
        JceStruct ref;
        try {
            ref = o.getClass().newInstance();
        } catch (Exception e) {
            throw new JceDecodeException("cannot create " + o.getClass().getName());
        }
        ref.readFrom(this);
        skipToStructEnd();
        return ref;
    }

    /** Reads a value shaped like the prototype o; lists and maps read their items through this. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object read(Object o, int tag, boolean isRequire) {
        if (o instanceof Byte) {
            // A missing optional number gives null in this stub; the JCE library's read(Object)
            // returns the boxed zero instead, through the primitive read with default 0.
            return skipToTag(tag) || isRequire ? Byte.valueOf(read((byte) 0, tag, isRequire)) : null;
        } else if (o instanceof Boolean) {
            return skipToTag(tag) || isRequire ? Boolean.valueOf(read(false, tag, isRequire)) : null;
        } else if (o instanceof Short) {
            return skipToTag(tag) || isRequire ? Short.valueOf(read((short) 0, tag, isRequire)) : null;
        } else if (o instanceof Integer) {
            return skipToTag(tag) || isRequire ? Integer.valueOf(read(0, tag, isRequire)) : null;
        } else if (o instanceof Long) {
            return skipToTag(tag) || isRequire ? Long.valueOf(read(0L, tag, isRequire)) : null;
        } else if (o instanceof Float) {
            return skipToTag(tag) || isRequire ? Float.valueOf(read(0f, tag, isRequire)) : null;
        } else if (o instanceof Double) {
            return skipToTag(tag) || isRequire ? Double.valueOf(read(0d, tag, isRequire)) : null;
        } else if (o instanceof String) {
            return readString(tag, isRequire);
        } else if (o instanceof byte[]) {
            return read((byte[]) null, tag, isRequire);
        } else if (o instanceof List) {
            return readList((List) o, tag, isRequire);
        } else if (o instanceof Map) {
            return readMap((Map) o, tag, isRequire);
        } else if (o instanceof JceStruct) {
            return read((JceStruct) o, tag, isRequire);
        }
        // In this stub any array other than byte[] ends here, while the JCE library's read(Object)
        // also reads arrays of other element types.
        throw new JceDecodeException("read object error: unsupported type " + o);
    }

    private <T> List<T> readList(List<T> proto, int tag, boolean isRequire) {
        if (!findField(tag, isRequire)) {
            return null;
        }
        if (headType != JceStruct.LIST) {
            throw new JceDecodeException("type mismatch, tag " + tag);
        }
        int size = read(0, 0, true);
        ArrayList<T> list = new ArrayList<T>();
        if (size > 0 && proto.isEmpty()) {
            throw new JceDecodeException("list prototype is empty, tag " + tag);
        }
        for (int i = 0; i < size; i++) {
            list.add((T) read((Object) proto.get(0), 0, true));
        }
        return list;
    }

    private <K, V> Map<K, V> readMap(Map<K, V> proto, int tag, boolean isRequire) {
        if (!findField(tag, isRequire)) {
            return null;
        }
        if (headType != JceStruct.MAP) {
            throw new JceDecodeException("type mismatch, tag " + tag);
        }
        int size = read(0, 0, true);
        HashMap<K, V> map = new HashMap<K, V>();
        // In this stub, an empty map prototype throws when entries follow; the JCE library returns
        // an empty map for an empty prototype without reading the field.
        if (size > 0 && proto.isEmpty()) {
            throw new JceDecodeException("map prototype is empty, tag " + tag);
        }
        if (size > 0) {
            Map.Entry<K, V> entry = proto.entrySet().iterator().next();
            for (int i = 0; i < size; i++) {
                K key = (K) read((Object) entry.getKey(), 0, true);
                V value = (V) read((Object) entry.getValue(), 1, true);
                map.put(key, value);
            }
        }
        return map;
    }
}
