/*
 * Builds and shows AlertDialogs for a root warning, a plain message, a two-button choice and a
 * progress spinner. Each dialog is shown as soon as it is built; only showProgress returns its
 * dialog, so the caller has to dismiss that one itself.
 */
package app.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.core.content.ContextCompat
import tw.com.valvilio.point.app.R

object Dialogs {
    /**
     * Colors both buttons red3; getButton gives the buttons only once the dialog is shown, which
     * is why showChoiceDialog calls this from its show listener.
     */
    private fun applyButtonColors(dialog: AlertDialog, context: Context, di: DialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).apply {
            setTextColor(ContextCompat.getColor(context, R.color.red3))
        }

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).apply {
            setTextColor(ContextCompat.getColor(context, R.color.red3))
        }
    }

    /**
     * Fills the app name into the warning string's format argument; the dialog is not cancelable,
     * so the confirm button is the only way to close it.
     */
    fun showRootWarning(context: Context, onClickListener: DialogInterface.OnClickListener) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(String.format(
            context.getString(R.string.common_root_device_warning),
            context.getString(R.string.app_name)
        ))
            .setCancelable(false)
            .setPositiveButton(context.getString(R.string.button_confirm), onClickListener)
        val alert = builder.create()
        alert.show()
    }

    /**
     * Not cancelable, so the back key does nothing and only OK closes it; a null listener still
     * dismisses on tap.
     */
    fun showMessage(
        context: Context,
        title: String,
        desc: String,
        listener: DialogInterface.OnClickListener?
    ) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(desc)
            .setCancelable(false)
            .setPositiveButton(context.getString(R.string.button_ok), listener)
            .show()
    }

    /**
     * leftButton labels the negative button and rightButton the positive one; this dialog stays
     * cancelable, so back or an outside tap closes it without calling either listener.
     */
    fun showChoiceDialog(
        context: Context,
        title: String,
        desc: String,
        leftButton: String,
        rightButton: String,
        positiveListener: DialogInterface.OnClickListener?,
        negativeListener: DialogInterface.OnClickListener?
    ) {
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(desc)
            .setPositiveButton(rightButton, positiveListener)
            .setNegativeButton(leftButton, negativeListener)
            .create()

        dialog.setOnShowListener {
            applyButtonColors(dialog, context, it)
        }

        dialog.show()
    }

    fun showProgress(context: Context): AlertDialog {
        val progress = AlertDialog.Builder(context)
            .setView(R.layout.progressbar)
            .setCancelable(false)
            .create()
        progress.show()

        // Sizes the window to a square a quarter of the screen width, e.g. 270 by 270 pixels on a
        // 1080-pixel-wide display; if the window is null the size is left unchanged.
        val progressBarSize = (context.resources.displayMetrics.widthPixels * 0.25).toInt()
        progress.window?.setLayout(progressBarSize, progressBarSize)
        return progress
    }
}
