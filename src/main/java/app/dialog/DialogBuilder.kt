/*
 * Defines a dialog-building contract: callers set buttons and cancelability, then show() returns a
 * dialog of type D.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface

@SuppressLint("SupportAnnotationUsage")
interface DialogBuilder<D: DialogInterface> {

	fun show(): D
	
	fun positiveButton(text: String, onClicked: (DialogInterface) -> Unit)
	fun negativeButton(text: String, onClicked: (DialogInterface) -> Unit)

	fun setCancelable(value: Boolean)

	/**
	 * The R variants take a string resource ID instead of literal text.
	 */
	fun positiveButtonR(resId: Int, onClicked: (DialogInterface) -> Unit)
	fun negativeButtonR(resId: Int, onClicked: (DialogInterface) -> Unit)
}
