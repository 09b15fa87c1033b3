/*
 * Encodes one typing suggestion with its seven plain fields at tags 0 to 6 and the typed extra
 * nested as an AssExtraInfo at tag 7. Every tag is optional on both sides. When writing, null
 * strings and a null extra are left out. When reading, an absent string or extra comes back null,
 * while an absent type keeps its current value.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A word suggested while typing: keyword, type, title, subtitle, url, link url, image url and a typed extra.
 */
public final class AssociationalWordInfo extends JceStruct {
    public String keyword = "";
    public int type = 0;
    public String title = "";
    public String subtitle = "";
    public String url = "";
    public String linkUrl = "";
    public String imageUrl = "";
    public AssExtraInfo extra = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (keyword != null)
            os.write(keyword, 0);
        os.write(type, 1);
        if (title != null)
            os.write(title, 2);
        if (subtitle != null)
            os.write(subtitle, 3);
        if (url != null)
            os.write(url, 4);
        if (linkUrl != null)
            os.write(linkUrl, 5);
        if (imageUrl != null)
            os.write(imageUrl, 6);
        if (extra != null)
            os.write(extra, 7);
    }

    @Override
    public void readFrom(JceInputStream is) {
        keyword = is.readString(0, false);
        type = is.read(type, 1, false);
        title = is.readString(2, false);
        subtitle = is.readString(3, false);
        url = is.readString(4, false);
        linkUrl = is.readString(5, false);
        imageUrl = is.readString(6, false);
        // A fresh AssExtraInfo serves only as the template for the struct to decode.
        extra = (AssExtraInfo) is.read(new AssExtraInfo(), 7, false);
    }
}
