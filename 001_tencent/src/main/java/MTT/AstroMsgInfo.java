package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A constellation's fortune: the 1-based sign, its star level (1-5, as text) and the fortune page.
 */
public final class AstroMsgInfo extends JceStruct {
    public int astroIndex = 0;
    public String starLevel = "";
    public String url = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(astroIndex, 0);
        os.write(starLevel, 1);
        os.write(url, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        astroIndex = is.read(astroIndex, 0, true);
        starLevel = is.read(starLevel, 1, false);
        url = is.read(url, 2, false);
    }
}
