package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A pushed tip; extInfo carries the struct of its kind (for the market: UpdateMTTSoft).
 */
public final class TipsMsg extends JceStruct {
    public TipsExtInfo extInfo = new TipsExtInfo();

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(extInfo, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        extInfo = (TipsExtInfo) is.read(new TipsExtInfo(), 0, false);
    }
}
