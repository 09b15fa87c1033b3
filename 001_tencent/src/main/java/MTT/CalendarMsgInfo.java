package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The day's calendar: the date and its lunar date.
 */
public final class CalendarMsgInfo extends JceStruct {
    /**
     * Encodes the day's date and lunar date as strings at tags 0 and 1.
     */
    public String date = "";
    public String lunarDate = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(date, 0);
        os.write(lunarDate, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // The current value is passed as the default, so an absent tag leaves the string unchanged
        // instead of setting it to null.
        date = is.read(date, 0, false);
        lunarDate = is.read(lunarDate, 1, false);
    }
}
