/*
 * Encodes one fast link as fifteen optional tags, 0 to 14, in declaration order, with the icon as
 * raw bytes at tag 9 and its url at tag 10. Writing skips null strings and a null icon but always
 * writes the six ints. Reading returns null for absent strings and icon, while absent ints keep
 * their current values.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One fast link as the fast-link action upload carries it: its app id, title, url, type, the
 * target it opens, its index and parent, a flag, extra data and icon, the counter and extend
 * values of counted actions, and its position.
 */
public final class FastLink extends JceStruct {

    /**
     * Every string starts empty, so a new FastLink writes all of its string tags.
     */
    public String id = "";
    public String title = "";
    public String url = "";
    public int type = 0;
    public String target = "";
    public int index = 0;
    public int parentId = 0;
    public int flag = 0;
    public String extraData = "";
    public byte[] icon = null;
    public String iconUrl = "";
    public int extendCount = 0;
    public int extendId = 0;
    public String extendText = "";
    public String position = "";

    @Override
    public void writeTo(JceOutputStream os) {
        if (id != null)
            os.write(id, 0);
        if (title != null)
            os.write(title, 1);
        if (url != null)
            os.write(url, 2);
        os.write(type, 3);
        if (target != null)
            os.write(target, 4);
        // index, parentId and flag go out even when they are 0.
        os.write(index, 5);
        os.write(parentId, 6);
        os.write(flag, 7);
        if (extraData != null)
            os.write(extraData, 8);
        if (icon != null)
            os.write(icon, 9);
        if (iconUrl != null)
            os.write(iconUrl, 10);
        os.write(extendCount, 11);
        os.write(extendId, 12);
        if (extendText != null)
            os.write(extendText, 13);
        if (position != null)
            os.write(position, 14);
    }

    @Override
    public void readFrom(JceInputStream is) {
        id = is.readString(0, false);
        title = is.readString(1, false);
        url = is.readString(2, false);
        type = is.read(type, 3, false);
        target = is.readString(4, false);
        index = is.read(index, 5, false);
        parentId = is.read(parentId, 6, false);
        flag = is.read(flag, 7, false);
        extraData = is.readString(8, false);
        // A null template makes the stream decode a byte array; the result is a new array, or null
        // when tag 9 is absent.
        icon = is.read((byte[]) null, 9, false);
        iconUrl = is.readString(10, false);
        // The extend values at tags 11 to 13 are read like the others, so a link without them
        // keeps 0, 0 and null.
        extendCount = is.read(extendCount, 11, false);
        extendId = is.read(extendId, 12, false);
        extendText = is.readString(13, false);
        position = is.readString(14, false);
    }
}
