/*
 * Exposes a View's background as a read-write, nullable Drawable property.
 */
package app.dialog

import android.graphics.drawable.Drawable
import android.view.View

var View.backgroundDrawable: Drawable?
	get() = background
	set(value) {setBackgroundDrawable(value)}
