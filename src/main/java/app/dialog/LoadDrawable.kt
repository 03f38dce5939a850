package app.dialog

import android.graphics.drawable.Drawable
import android.widget.ImageView

/** Shows the drawable as the image's content. */
fun ImageView.loadDrawable(drawable: Drawable?) = setImageDrawable(drawable)
