package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A pushed tip; extInfo carries the struct of its kind (for the market: UpdateMTTSoft).
 */
public final class TipsMsg extends JceStruct {
    public TipsExtInfo extInfo = new TipsExtInfo();
    /** The tip's kind, its text and the URL a tap on it opens. */
    public int type = 0;
    public String title = "";
    public String content = "";
    public String url = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(extInfo, 0);
        os.write(type, 1);
        if (title != null)
            os.write(title, 2);
        if (content != null)
            os.write(content, 3);
        if (url != null)
            os.write(url, 4);
    }

    @Override
    public void readFrom(JceInputStream is) {
        extInfo = (TipsExtInfo) is.read(new TipsExtInfo(), 0, false);
        type = is.read(type, 1, false);
        title = is.readString(2, false);
        content = is.readString(3, false);
        url = is.readString(4, false);
    }
}
