/*
 * Marks a type-4 time extra, which has no fields, so writeTo and readFrom handle no tags.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Associational word extra, type 4: time.
 */
public final class AssWordTime extends JceStruct {

    @Override
    public void writeTo(JceOutputStream os) {
    }

    @Override
    public void readFrom(JceInputStream is) {
    }
}
