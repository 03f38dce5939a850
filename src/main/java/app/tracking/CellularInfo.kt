/*
 * Reads TelephonyManager.allCellInfo on every access of cellInfos and keeps only registered cells.
 * It turns each LTE, WCDMA or GSM cell into a CellInfo with its codes, ids, a global cell id
 * string and signal values. Cells of any other radio type are dropped. Values that the running API
 * level cannot report stay null. A SecurityException yields an empty list, and so does a null cell
 * list.
 */
package app.tracking

import android.content.Context
import android.os.Build
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager

/**
 * One registered cell of a SIM slot, for the MNO params.
 */
class CellInfo(
    val mcc: String? = null,
    val mnc: String? = null,
    val pcellId: Int? = null,
    val cellId: Long? = null,
    val locId: Int? = null,
    val cgi: String? = null,
    val signalPow: Int? = null,
    val signalQual: Int? = null,
    val ecno: Int? = null,
    val rssi: Int? = null,
    val sinr: Int? = null
)

/**
 * The registered cells (LTE, WCDMA, GSM); empty without the location permission.
 */
class CellularInfo(context: Context) {
    private val context = context.applicationContext

    /**
     * Nothing is cached: each read queries the radio again, so a caller wanting one snapshot
     * should read it once.
     */
    @Suppress("DEPRECATION")
    val cellInfos: List<CellInfo>
        get() = try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).allCellInfo.orEmpty()
                .filter { it.isRegistered }
                .mapNotNull { cell ->
                    when (cell) {
                        is CellInfoLte -> cell.cellIdentity.let { id ->
                            val mcc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.mccString else id.mcc.toString()
                            // From API 28 the string getters keep leading zeros, so an MNC of 01
                            // stays "01"; before that, the int getter turns it into "1".
                            val mnc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.mncString else id.mnc.toString()
                            // Arguments by position: pcellId is the PCI, signalPow the dBm,
                            // signalQual the RSRQ from API 26, ecno null, rssi from API 29 and
                            // sinr the RSSNR. The cgi string joins MCC, MNC, TAC and cell id, e.g.
                            // 310-260-1234-56789.
                            CellInfo(mcc, mnc, id.pci, id.ci.toLong(), id.tac, "$mcc-$mnc-${id.tac}-${id.ci}",
                                cell.cellSignalStrength.dbm,
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) cell.cellSignalStrength.rsrq else null, null,
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) cell.cellSignalStrength.rssi else null,
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) cell.cellSignalStrength.rssnr else null)
                        }
                        is CellInfoWcdma -> cell.cellIdentity.let { id ->
                            CellInfo(id.mcc.toString(), id.mnc.toString(), id.psc, id.cid.toLong(), id.lac,
                                "${id.mcc}-${id.mnc}-${id.lac}-${id.cid}", cell.cellSignalStrength.dbm,
                                ecno = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) cell.cellSignalStrength.ecNo else null)
                        }
                        is CellInfoGsm -> cell.cellIdentity.let { id ->
                            CellInfo(id.mcc.toString(), id.mnc.toString(), null, id.cid.toLong(), id.lac,
                                "${id.mcc}-${id.mnc}-${id.lac}-${id.cid}", cell.cellSignalStrength.dbm)
                        }
                        else -> null
                    }
                }
        } catch (e: SecurityException) {
            // Without the location permission allCellInfo throws; callers then get no cells rather
            // than an error.
            emptyList()
        }
}
