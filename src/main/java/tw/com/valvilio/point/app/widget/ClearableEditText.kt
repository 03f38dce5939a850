package tw.com.valvilio.point.app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import app.res.StyleableIds
import tw.com.valvilio.point.app.R

/**
 * A [android.widget.EditText] class displays icon x at the right.
 * Click to clean the all text.
 */
class ClearableEditText(context: Context, attrs: AttributeSet) :
        AppCompatEditText(context, attrs) {
    /**
     * Callbacks for the IME back key and for the clear icon being tapped.
     */
    interface OnImeBackListener {
        fun onImeBack(text: ClearableEditText, currentText: String)
    }

    interface OnClearListener {
        fun onClear()
    }

    /**
     * Default clear icon. `!!` throws if the drawable cannot be loaded. readStyleAttributes may
     * replace it, since this initializer runs before init.
     */
    private var clearDrawable: Drawable = ContextCompat.getDrawable(context, R.drawable.ic_search_delete)!!

    private var imeBackListener: OnImeBackListener? = null
    private var clearListener: OnClearListener? = null

    init {
        readStyleAttributes(context, attrs)
        initialize()
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key's release counts, so one press calls the listener once. The listener gets
        // the text as "" when it is null. Clearing focus then hides the clear icon through
        // FOCUS_LISTENER.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            imeBackListener?.apply {
                this.onImeBack(this@ClearableEditText, this@ClearableEditText.text?.toString() ?: "")
            }
            clearFocus()
        }

        // The event still goes to super, so the IME closes as usual.
        return super.onKeyPreIme(keyCode, event)
    }

    override fun setOnFocusChangeListener(l: OnFocusChangeListener) {
        // Wrapping keeps the internal icon and cursor handling when callers set their own
        // listener.
        super.setOnFocusChangeListener(OnFocusChangeListener { v, hasFocus ->
            // Call the given listener first, then the internal focus handling
            l.onFocusChange(v, hasFocus)
            FOCUS_LISTENER.onFocusChange(v, hasFocus)
        })
    }

    fun setClearTextListener(clearTextListener: OnClearListener) {
        this.clearListener = clearTextListener
    }

    /**
     * Set listener for the IME back key.
     *
     * @param listener
     */
    fun setOnEditTextImeBackListener(listener: OnImeBackListener) {
        imeBackListener = listener
    }

    /**
     * Performs the initial setup from the constructor.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initialize() {
        clearDrawable.setBounds(0, 0, clearDrawable.intrinsicWidth, clearDrawable.intrinsicHeight)
        setClearButtonVisible(0)

        setOnTouchListener { _: View, event: MotionEvent ->
            if (compoundDrawables[2] == null) {
                return@setOnTouchListener false
            }
            // Hit area is the icon width inside the right padding. For example, width 600,
            // paddingRight 20 and icon 48 give x > 532. It is ignored while an error is set.
            if (event.x > width - paddingRight - clearDrawable.intrinsicWidth && TextUtils.isEmpty(error)) {
                setText("")
                clearListener?.onClear()
                // setText("") already hides the icon through onTextChanged. This call hides it
                // again.
                hideClearIcon()
                return@setOnTouchListener true
            }
            false
        }

        addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setClearButtonVisible(s.length)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })

        onFocusChangeListener = FOCUS_LISTENER
    }

    /**
     * If length equals 0, the clear button is hidden. If is greater with 0, the clear button is shown.
     *
     * @param length text length when EditText's text changes
     */
    private fun setClearButtonVisible(length: Int) {
        if (length == 0) {
            hideClearIcon()
        } else {
            showClearIcon()
        }
    }

    /**
     * If no error message exists then hide the clear icon.
     */
    private fun hideClearIcon() {
        // The right slot is left alone while an error is set.
        if (TextUtils.isEmpty(error)) {
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], null, compoundDrawables[3])
        }
    }

    /**
     * Shows the clear button at the right.
     */
    private fun showClearIcon() {
        // Left, top and bottom drawables are kept. Only the right slot changes.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], clearDrawable, compoundDrawables[3])
    }

    /**
     * Read styles attributes from XML layout.
     *
     * @param context Activity context
     * @param attrs AttributeSet for ClearableEditText
     */
    private fun readStyleAttributes(context: Context, attrs: AttributeSet) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, StyleableIds.ClearableEditText, 0, 0)
        try {
            // Index 0 is the custom icon attribute. -1 means it is not set.
            val resourceIdCloseButton = typedArray.getResourceId(0, -1)

            // if set custom icon
            if (resourceIdCloseButton != -1) {
                clearDrawable = resources.getDrawable(resourceIdCloseButton)
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if loading the drawable
            // throws.
            typedArray.recycle()
        }
    }

    companion object {
        private val TAG = ClearableEditText::class.java.simpleName
        /**
         * Shared by every instance. It casts to ClearableEditText, so it must only be attached to
         * this class. Losing focus hides the icon. Gaining focus shows it when there is text. The
         * cursor is visible only while focused.
         */
        private val FOCUS_LISTENER = OnFocusChangeListener { v: View, hasFocus: Boolean ->
            with(v as ClearableEditText) {
                if(!hasFocus) {
                    hideClearIcon()
                }
                else if(!text.isNullOrEmpty()) {
                    showClearIcon()
                }
                isCursorVisible = hasFocus
            }
        }
    }
}
