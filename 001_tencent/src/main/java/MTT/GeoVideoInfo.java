/*
 * Encodes and decodes a video's title and page address as a two-tag JCE struct, tags 0 and 1,
 * writing each only when non-null.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A video of the discovery lists: its title and its page. */
public final class GeoVideoInfo extends JceStruct {
    public String title = "";
    public String url = "";

    @Override
    public void writeTo(JceOutputStream os) {
        if (title != null) {
            os.write(title, 0);
        }
        if (url != null) {
            os.write(url, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        title = is.readString(0, false);
        url = is.readString(1, false);
    }
}
