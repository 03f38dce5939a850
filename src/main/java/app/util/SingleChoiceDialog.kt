/*
 * Shows single-choice list dialogs that report a chosen index through OnItemSelectedListener.
 * show() preselects the first row and reports the checked row only when OK is pressed, with an
 * optional Cancel button; showSelectOnTap starts with no row checked and reports each tap as it
 * happens.
 */
package app.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import tw.com.valvilio.point.app.R

class SingleChoiceDialog {
    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }

    companion object SingleChoiceDialogHelper {
        private fun onPositiveClick(
            itemSelectedListener: OnItemSelectedListener,
            di: DialogInterface,
            i: Int
        ) {
            // Reads the checked row from the dialog's list at OK time, since the row-tap listener
            // is null and nothing else tracks the choice; with row 0 preselected this is 0 unless
            // the user picked another row.
            val index: Int = (di as AlertDialog).listView.checkedItemPosition
            itemSelectedListener.onItemSelected(index)
        }

        private fun onNegativeClick(di: DialogInterface, i: Int) {
            // cancel() also runs any cancel listener, which dismiss() would not.
            di.cancel()
        }

        fun show(
            context: Context,
            title: String,
            items: Array<String>,
            itemSelectedListener: OnItemSelectedListener,
            isShowNegativeButton: Boolean
        ) {
            val builder = AlertDialog.Builder(context, R.style.PickerDialogTheme)
                .setTitle(title)
                .setSingleChoiceItems(
                    items,
                    0,
                    null
                )
            builder.setPositiveButton(context.getString(R.string.button_ok)) { di, i ->
                onPositiveClick(
                    itemSelectedListener,
                    di,
                    i
                )
            }

            // Without the negative button, OK is the only button, though the dialog stays
            // cancelable by back or outside tap.
            if (isShowNegativeButton) {
                builder.setNegativeButton(context.getString(R.string.button_cancel)) {
                         di, i ->
                    onNegativeClick(di, i)
                }
            }

            builder.create().show()
        }

        /** A row tap reports that row at once, and closes the dialog when autoDismiss is set. */
        fun showSelectOnTap(
            context: Context,
            title: String,
            items: Array<String>,
            itemSelectedListener: OnItemSelectedListener,
            autoDismiss: Boolean
        ) {
            AlertDialog.Builder(context, R.style.PickerDialogTheme)
                .setTitle(title)
                .setSingleChoiceItems(items, -1) { di, position ->
                    itemSelectedListener.onItemSelected(position)
                    // With autoDismiss false the dialog stays open and each further tap reports
                    // again, so the same row can be reported twice.
                    if (autoDismiss) di.dismiss()
                }
                .create().show()
        }
    }
}
