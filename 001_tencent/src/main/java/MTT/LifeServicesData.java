/*
 * Encodes and decodes a title and a page address as a JCE struct at tags 0 and 1.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Pushed life-service content: a title and its page.
 */
public final class LifeServicesData extends JceStruct {
    public String title = "";
    public String url = "";

    @Override
    public void writeTo(JceOutputStream os) {
        // Both strings are written with no null check, so callers keep them non-null, as the empty
        // defaults are.
        os.write(title, 0);
        os.write(url, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        title = is.read(title, 0, false);
        url = is.read(url, 1, false);
    }
}
