/*
 * Encodes values as tag-headed fields into one growing buffer; write(Object) routes plain values,
 * list items and map entries to the typed writers.
 */
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the JCE library's JceOutputStream (Tencent TAF/JCE codec, not on Maven Central).
 * Each field is a header (tag and type) followed by its value. Integers take the smallest of
 * 1, 2, 4 or 8 bytes (big-endian) that holds them, and zero takes no bytes at all.
 */
public class JceOutputStream {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream(128);
    private String sServerEncoding = "UTF-8";

    public JceOutputStream() {
    }

    public int setServerEncoding(String encoding) {
        sServerEncoding = encoding;
        return 0;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    void writeHead(byte type, int tag) {
        if (tag < 15) {
            out.write((tag << 4) | type);
        } else {
            // A tag of 256 or more is cut to its low byte here and written as a different tag. The
            // JCE library's own stream throws an encode exception for such a tag instead.
            out.write(0xF0 | type);
            out.write(tag & 0xFF);
        }
    }

    private void writeBytes(long value, int count) {
        for (int i = count - 1; i >= 0; i--) {
            out.write((int) (value >>> (i * 8)) & 0xFF);
        }
    }

    public void write(boolean b, int tag) {
        write((long) (b ? 1 : 0), tag);
    }

    public void write(byte b, int tag) {
        write((long) b, tag);
    }

    public void write(short n, int tag) {
        write((long) n, tag);
    }

    public void write(int n, int tag) {
        write((long) n, tag);
    }

    public void write(long n, int tag) {
        if (n == 0) {
            writeHead(JceStruct.ZERO_TAG, tag);
        } else if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
            writeHead(JceStruct.BYTE, tag);
            writeBytes(n, 1);
        } else if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
            writeHead(JceStruct.SHORT, tag);
            writeBytes(n, 2);
        } else if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
            writeHead(JceStruct.INT, tag);
            writeBytes(n, 4);
        } else {
            writeHead(JceStruct.LONG, tag);
            writeBytes(n, 8);
        }
    }

    public void write(float f, int tag) {
        writeHead(JceStruct.FLOAT, tag);
        writeBytes(Float.floatToIntBits(f), 4);
    }

    public void write(double d, int tag) {
        writeHead(JceStruct.DOUBLE, tag);
        writeBytes(Double.doubleToLongBits(d), 8);
    }

    public void write(String s, int tag) {
        byte[] bytes;
        try {
            bytes = s.getBytes(sServerEncoding);
        } catch (UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }
        if (bytes.length > 255) {
            writeHead(JceStruct.STRING4, tag);
            writeBytes(bytes.length, 4);
        } else {
            writeHead(JceStruct.STRING1, tag);
            writeBytes(bytes.length, 1);
        }
        out.write(bytes, 0, bytes.length);
    }

    public void write(byte[] bytes, int tag) {
        writeHead(JceStruct.SIMPLE_LIST, tag);
        writeHead(JceStruct.BYTE, 0);
        write(bytes.length, 0);
        out.write(bytes, 0, bytes.length);
    }

    public <T> void write(Collection<T> list, int tag) {
        writeHead(JceStruct.LIST, tag);
        write(list == null ? 0 : list.size(), 0);
        if (list != null) {
            for (T item : list) {
                write(item, 0);
            }
        }
    }

    public <K, V> void write(Map<K, V> map, int tag) {
        writeHead(JceStruct.MAP, tag);
        write(map == null ? 0 : map.size(), 0);
        if (map != null) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                write(entry.getKey(), 0);
                write(entry.getValue(), 1);
            }
        }
    }

    public void write(JceStruct o, int tag) {
        writeHead(JceStruct.STRUCT_BEGIN, tag);
        o.writeTo(this);
        writeHead(JceStruct.STRUCT_END, 0);
    }

    /** Writes a value of any supported type; lists and maps write their items through this. */
    public void write(Object o, int tag) {
        if (o instanceof Byte) {
            write(((Byte) o).byteValue(), tag);
        } else if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Short) {
            write(((Short) o).shortValue(), tag);
        } else if (o instanceof Integer) {
            write(((Integer) o).intValue(), tag);
        } else if (o instanceof Long) {
            write(((Long) o).longValue(), tag);
        } else if (o instanceof Float) {
            write(((Float) o).floatValue(), tag);
        } else if (o instanceof Double) {
            write(((Double) o).doubleValue(), tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<?>) o, tag);
        } else if (o instanceof Map) {
            write((Map<?, ?>) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else {
            // In this stub, arrays other than byte[] (int[] or Object[], for example) reach this
            // throw. The JCE library's stream writes primitive and object arrays as lists.
            throw new IllegalArgumentException("write object error: unsupported type " + o);
        }
    }
}
