/*
 * Turns a list of batch operations into bytes and back through an Android Parcel, and copies an
 * operation's values for use. decode reads the fields in exactly the order encode writes them, so
 * the two must change together.
 */
package com.tencent.mtt.browser.bookmark.engine;

import android.content.ContentValues;
import android.os.Parcel;

import java.util.ArrayList;

/**
 * The blob under "batch_operation_key": a Parcel holding the count, then per operation its type,
 * statement and values (or none).
 */
public class BatchCodec
{
    public static byte[] encode(ArrayList<BatchOperation> operations)
    {
        Parcel parcel = Parcel.obtain();
        try
        {
            parcel.writeInt(operations.size());
            for (BatchOperation op : operations)
            {
                parcel.writeInt(op.type);
                parcel.writeString(op.statement);
                parcel.writeParcelable(op.values, 0);
            }
            return parcel.marshall();
        }
        finally
        {
            // The Parcel is recycled on every path, after marshall has copied its bytes out.
            parcel.recycle();
        }
    }

    /** null for a missing or unreadable blob. */
    public static ArrayList<BatchOperation> decode(byte[] data)
    {
        if (data == null)
            return null;
        Parcel parcel = Parcel.obtain();
        try
        {
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data, so it is reset before
            // reading.
            parcel.setDataPosition(0);
            int count = parcel.readInt();
            // A negative count from damaged data gives an empty list instead of a capacity error,
            // and the loop then runs zero times.
            ArrayList<BatchOperation> operations = new ArrayList<BatchOperation>(Math.max(count, 0));
            for (int i = 0; i < count; i++)
            {
                BatchOperation op = new BatchOperation(parcel.readInt(), parcel.readString());
                op.values = parcel.readParcelable(ContentValues.class.getClassLoader());
                operations.add(op);
            }
            return operations;
        }
        catch (RuntimeException e)
        {
            return null;
        }
        finally
        {
            parcel.recycle();
        }
    }

    public static ContentValues toContentValues(BatchOperation op)
    {
        // Returns a copy, so callers can change it without touching the stored operation's values.
        return op.values != null ? new ContentValues(op.values) : new ContentValues();
    }
}
