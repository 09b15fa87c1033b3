/*
 * Serializes the list of city weather entries as a JCE struct holding a single list at tag 0,
 * written only when non-null and read as optional.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The weather of the cities asked for, the user's city first.
 */
public final class WeatherCities extends JceStruct {
    static ArrayList<CityWeather2> cache_cities;

    public ArrayList<CityWeather2> cities = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (cities != null)
            os.write(cities, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // The list read needs a sample element to know the element type, so a one-element list
        // holding an empty CityWeather2 is built on the first read and shared after.
        if (cache_cities == null) {
            cache_cities = new ArrayList<CityWeather2>();
            cache_cities.add(new CityWeather2());
        }
        cities = (ArrayList<CityWeather2>) is.read(cache_cities, 0, false);
    }
}
