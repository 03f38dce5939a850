package barcode2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IsoTimestamp {
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.JAPAN);

    public static String formatNow() {
        StringBuilder dateStr = new StringBuilder(formatter.format(new Date()));
        // Offsets already written with a colon end in ":00" or ":30" and are returned unchanged.
        if (dateStr.toString().endsWith(":00") || dateStr.toString().endsWith(":30")) {
            return dateStr.toString();
        }
        // Turn a "+hhmm" zone offset into "+hh:mm"
        dateStr.insert(dateStr.length() - 2, ':');
        return dateStr.toString();
    }
}
