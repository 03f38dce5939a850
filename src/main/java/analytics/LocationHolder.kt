/*
 * Holds one mutable Location, which is null until set.
 */
package analytics

import android.location.Location

class LocationHolder {
    companion object

    var location: Location? = null
}
