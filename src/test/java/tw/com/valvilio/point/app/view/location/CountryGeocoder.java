/*
 * A Robolectric shadow for Geocoder, installed per test class through @Config. It answers each
 * lookup with one address whose country code is picked from the coordinates.
 */
package tw.com.valvilio.point.app.view.location;

import android.location.Address;
import android.location.Geocoder;
import java.util.Collections;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's geocoder backend for the tests: Japan's main islands by longitude/latitude, else Taiwan. */
@Implements(Geocoder.class)
public class CountryGeocoder {
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
        Address address = new Address(Locale.getDefault());
        // Tokyo at 35.68, 139.76 passes all three bounds and gives JP; Taipei at 25.03, 121.56
        // fails on longitude and gives TW.
        boolean japan = longitude >= 122.9 && latitude >= 24 && latitude <= 46;
        address.setCountryCode(japan ? "JP" : "TW");
        // The listener is called at once, on the calling thread.
        listener.onGeocode(Collections.singletonList(address));
    }
}
