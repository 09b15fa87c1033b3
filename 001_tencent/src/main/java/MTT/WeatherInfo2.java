/*
 * Serializes one day's weather as a JCE struct with four fields at tags 0 to 3. All four are
 * written every time and all are read as optional.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One day's weather: its kind (0-16, the icon), the temperature now, the day's range and a
 * description.
 */
public final class WeatherInfo2 extends JceStruct {
    public int weatherType = 0;
    public int temperature = 0;
    public String temperatureRange = "";
    public String description = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(weatherType, 0);
        os.write(temperature, 1);
        // The two strings are written without a null check, so code that sets them keeps them
        // non-null.
        os.write(temperatureRange, 2);
        os.write(description, 3);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Each read passes the field's current value as the default for its tag, so a fresh object
        // supplies 0 or "" where a tag is missing.
        weatherType = is.read(weatherType, 0, false);
        temperature = is.read(temperature, 1, false);
        temperatureRange = is.read(temperatureRange, 2, false);
        description = is.read(description, 3, false);
    }
}
