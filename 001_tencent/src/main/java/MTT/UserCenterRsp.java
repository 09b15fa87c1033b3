/*
 * Carries the user centre reply as seven fields in tags 0 to 6: the credit count as an int, then
 * its text, four page URLs and the exchange summary as strings.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The user centre data of a user: credits (count and text), the credit pages and the exchange summary.
 */
public final class UserCenterRsp extends JceStruct {
    public int credits = 0;
    public String creditsText = "";
    public String myExchangeUrl = "";
    public String myCreditsUrl = "";
    public String creditsExchangeUrl = "";
    public String creditsCenterUrl = "";
    public String exchangeSummary = "";

    /**
     * Writes every field in tag order, and readFrom reads the same tags, so a field added later
     * needs a new tag on both sides to keep a round trip intact.
     */
    @Override
    public void writeTo(JceOutputStream os) {
        os.write(credits, 0);
        os.write(creditsText, 1);
        os.write(myExchangeUrl, 2);
        os.write(myCreditsUrl, 3);
        os.write(creditsExchangeUrl, 4);
        os.write(creditsCenterUrl, 5);
        os.write(exchangeSummary, 6);
    }

    @Override
    public void readFrom(JceInputStream is) {
        credits = is.read(credits, 0, false);
        creditsText = is.readString(1, false);
        myExchangeUrl = is.readString(2, false);
        myCreditsUrl = is.readString(3, false);
        creditsExchangeUrl = is.readString(4, false);
        creditsCenterUrl = is.readString(5, false);
        exchangeSummary = is.readString(6, false);
    }
}
