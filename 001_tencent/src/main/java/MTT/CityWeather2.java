/*
 * Encodes a city name at tag 0 and its WeatherInfo2 list at tag 1; the list comes back null when
 * tag 1 is absent.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * A city's weather, today first.
 */
public final class CityWeather2 extends JceStruct {
    static ArrayList<WeatherInfo2> cache_weatherInfos;

    public String city = "";
    public ArrayList<WeatherInfo2> weatherInfos = null;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(city, 0);
        if (weatherInfos != null)
            os.write(weatherInfos, 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // Built once and shared by every instance, the template must hold one WeatherInfo2, since
        // the stream takes the element type from it.
        if (cache_weatherInfos == null) {
            cache_weatherInfos = new ArrayList<WeatherInfo2>();
            cache_weatherInfos.add(new WeatherInfo2());
        }
        city = is.read(city, 0, false);
        weatherInfos = (ArrayList<WeatherInfo2>) is.read(cache_weatherInfos, 1, false);
    }
}
