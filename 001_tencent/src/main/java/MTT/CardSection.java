/*
 * Encodes one home page card as seventeen tags, 0 to 16, in declaration order, with the card's
 * icons as a list of IconInfo at tag 16. Only cardId is required on read. Every other tag is
 * optional: strings and icons come back null when absent, while numbers and flags keep their
 * current values. Writing skips null strings and a null icon list but always writes the numbers
 * and the two booleans.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * One home page card as the card list servant sends it (and as the packaged preset list holds
 * it). operate says what the client does with it: 0 replace, 1 insert, 2 move, 3 delete, 4 keep.
 */
public final class CardSection extends JceStruct {
    /**
     * A shared one-element list whose IconInfo tells the stream which struct each list entry
     * decodes as; it is built once, on the first read.
     */
    static ArrayList<IconInfo> cache_icons;

    public int cardId = 0;
    public int type = 0;
    public String title = "";
    public String desc = "";
    public String content = "";
    public String md5 = "";
    public int operate = 0;
    public int iconId = 0;
    public int iconVersion = 0;
    public String extraParam = "";
    public String extraValue = "";
    public boolean sh = false;
    public int relatedId = 0;
    public String style = "";
    public boolean sw = false;
    public String attr = "";
    public ArrayList<IconInfo> icons = null;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(cardId, 0);
        os.write(type, 1);
        if (title != null)
            os.write(title, 2);
        if (desc != null)
            os.write(desc, 3);
        if (content != null)
            os.write(content, 4);
        if (md5 != null)
            os.write(md5, 5);
        os.write(operate, 6);
        os.write(iconId, 7);
        os.write(iconVersion, 8);
        if (extraParam != null)
            os.write(extraParam, 9);
        if (extraValue != null)
            os.write(extraValue, 10);
        // Tags 11 and 14 hold the two booleans, which are written even when false.
        os.write(sh, 11);
        os.write(relatedId, 12);
        if (style != null)
            os.write(style, 13);
        os.write(sw, 14);
        if (attr != null)
            os.write(attr, 15);
        if (icons != null)
            os.write(icons, 16);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        if (cache_icons == null) {
            cache_icons = new ArrayList<IconInfo>();
            cache_icons.add(new IconInfo());
        }
        // Required tag: a card without an id fails to decode rather than getting id 0.
        cardId = is.read(cardId, 0, true);
        type = is.read(type, 1, false);
        title = is.readString(2, false);
        desc = is.readString(3, false);
        content = is.readString(4, false);
        md5 = is.readString(5, false);
        operate = is.read(operate, 6, false);
        iconId = is.read(iconId, 7, false);
        iconVersion = is.read(iconVersion, 8, false);
        extraParam = is.readString(9, false);
        extraValue = is.readString(10, false);
        sh = is.read(sh, 11, false);
        relatedId = is.read(relatedId, 12, false);
        style = is.readString(13, false);
        sw = is.read(sw, 14, false);
        attr = is.readString(15, false);
        icons = (ArrayList<IconInfo>) is.read(cache_icons, 16, false);
    }
}
