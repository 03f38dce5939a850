/*
 * Shows the verification-code entry screen and forwards user actions to the host, which must
 * implement CodeInputListener and is bound in onAttach. The code field enlarges its text and shows
 * a clear icon on each edit, reverts when emptied, and clears itself when that icon is tapped. The
 * keyboard Send action and the submit button both pass the raw field text to submitCode. Two
 * clickable ranges of the help text call onResendClicked and onHelpClicked.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class CodeInputFragment extends Fragment {

    /**
     * Set in onCreateView and null before the view exists, which is why clearInput checks it.
     */
    private EditText codeEditText;
    private CodeInputListener listener;

    /**
     * Clears the code that was input
     */
    public void clearInput() {
        // Setting empty text runs the text watcher, so the field also returns to its small,
        // icon-free state.
        if (codeEditText != null) codeEditText.setText("");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here at attach time rather than
            // on the first click.
            listener = (CodeInputListener) context;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(context.getClass().getName() + " does not implement " + CodeInputListener.class.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.codeInputLayout, container, false);

        codeEditText = view.findViewById(ViewIds.codeEdit);

        codeEditText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit, including the clearing one; afterTextChanged undoes this
                // only when the result is empty.
                codeEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                // The clear icon sits in the right slot, index 2 of getCompoundDrawables, which
                // the touch listener reads.
                codeEditText.setCompoundDrawablesWithIntrinsicBounds( 0, 0, DrawableIds.clearIcon, 0);
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
               //no implementation
            }

            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    codeEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    codeEditText.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
                }
            }
        });

        codeEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Null when the field is empty, so taps do nothing until text has been
                    // entered.
                    final Drawable clearIcon = codeEditText.getCompoundDrawables()[2];
                    if (clearIcon != null) {
                        final int clearIconEnd = (codeEditText.getRight() - codeEditText.getPaddingRight()) - clearIcon.getBounds().width();
                        if (event.getRawX() >= clearIconEnd && event.getRawX() <= (clearIconEnd + clearIcon.getBounds().width())) {
                            codeEditText.setText("");
                        }
                    }
                }

                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });

        codeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Passes the text unchanged; any checking of its length or format is left to
                    // the host.
                    listener.submitCode(codeEditText.getText().toString());
                    return true;
                }
                return false;
            }
        });

        Button submitButton = view.findViewById(ViewIds.codeSubmitButton);

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.submitCode(codeEditText.getText().toString());
            }
        });

        TextView helpText = view.findViewById(ViewIds.helpText);

        // Copies the help text from the layout so spans can be added; the offsets below depend on
        // that exact text.
        SpannableString ss = new SpannableString(helpText.getText());
        ClickableSpan clickableSpanResend = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                listener.onResendClicked();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the color is set here, so the default link underline is not drawn.
                ds.setColor(ContextCompat.getColor(getContext(), ColorIds.linkColor));
            }
        };
        // Characters 11 to 13 of the help text (end exclusive) become the resend link; changing
        // the text means changing these offsets.
        ss.setSpan(clickableSpanResend, 11, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpanHelp = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                listener.onHelpClicked();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), ColorIds.linkColor));
            }
        };
        // Characters 21 to 29 become the help link.
        ss.setSpan(clickableSpanHelp, 21, 30, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        helpText.setText(ss);
        // Without LinkMovementMethod the TextView would not dispatch taps to the ClickableSpans.
        helpText.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

}
