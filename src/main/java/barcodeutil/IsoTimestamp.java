package barcodeutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IsoTimestamp {
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.JAPAN);

    public static String formatNow() {
        StringBuilder dateStr = new StringBuilder(formatter.format(new Date()));
        // Offsets already written with a colon ("+05:45") or as "Z" are returned unchanged.
        if (dateStr.charAt(dateStr.length() - 3) == ':' || dateStr.charAt(dateStr.length() - 1) == 'Z') {
            return dateStr.toString();
        }
        // Turn a "+hhmm" zone offset into "+hh:mm"
        dateStr.insert(dateStr.length() - 2, ':');
        return dateStr.toString();
    }
}
