package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A points notice for the account head in the menu: its title and its state (1 new, 3 seen).
 */
public final class PointDocumentItem extends JceStruct {

    public String title = "";
    public int status = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(title, 0);
        os.write(status, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        title = is.readString(0, false);
        status = is.read(status, 1, false);
    }
}
