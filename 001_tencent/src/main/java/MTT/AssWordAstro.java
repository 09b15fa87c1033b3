/*
 * Encodes the sign id of a type-3 suggestion extra as one optional string at tag 0.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Associational word extra, type 3: astrology (id of the sign).
 */
public final class AssWordAstro extends JceStruct {
    public String id = "";

    @Override
    public void writeTo(JceOutputStream os) {
        // A null id writes nothing, and reading that stream back then gives null.
        if (id != null)
            os.write(id, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        id = is.readString(0, false);
    }
}
