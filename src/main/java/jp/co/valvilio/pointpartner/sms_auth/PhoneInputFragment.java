/*
 * Shows the phone-number entry screen and sends the number to a host that must implement
 * PhoneInputListener. A TextWatcher reformats every edit into digit groups with hyphens. It uses
 * state captured in beforeTextChanged and onTextChanged to place the cursor in afterTextChanged.
 * The field shows a larger text size with a clear icon while it is being edited, and a smaller
 * size with a phone icon when it is empty. The keyboard Send action and the submit button both
 * hand over the formatted text, hyphens included.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.fragment.app.Fragment;

public class PhoneInputFragment extends Fragment {
    private PhoneInputListener listener;
    private EditText phoneEditText;

    /**
     * Clears the phone number that was in the text field
     */
    public void clearInput() {
        if (phoneEditText != null) phoneEditText.setText("");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (PhoneInputListener) context;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(context.getClass().getName() + " does not implement " + PhoneInputListener.class.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.phoneInputLayout, container, false);

        phoneEditText = view.findViewById(ViewIds.phoneEdit);

        phoneEditText.addTextChangedListener(new TextWatcher() {

            // Per-edit state shared by the three callbacks, which run in order for each change:
            // the text before it, whether it shortened the text, and how many characters it
            // inserted.
            private String previousText;
            private int cursorPos, changeCount;
            private boolean deleting;

            /**
             * Keeps only the digits (at most 11) and groups them as 3-4-4 with hyphens
             */
            private String formatPhoneNumber(String prevText) {
                String text = prevText.replaceAll("[^0-9]", "").trim();

                if (text.length() > 11) {
                    text = text.substring(0, 11);
                }

                if (text.length() >= 8) {
                    // For example, 09012345678 becomes 090-1234-5678, the eight digits 09012345
                    // become 090-1234-5, and the four digits 0901 become 090-1; three or fewer
                    // digits stay bare.
                    text = text.substring(0, 3) + "-" + text.substring(3, 7) + "-" + text.substring(7);
                } else if (text.length() >= 4) {
                    text = text.substring(0, 3) + "-" + text.substring(3);
                }

                return text;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                phoneEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                phoneEditText.setCompoundDrawablesWithIntrinsicBounds( 0, 0, DrawableIds.clearIcon, 0);
                // Saved so onTextChanged can tell a deletion from an insertion by comparing
                // lengths.
                previousText = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                deleting = previousText.length() > s.length();
                changeCount = count;
            }

            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    phoneEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    // The clear icon is gone from the right slot, so the touch listener ignores
                    // taps until text returns.
                    phoneEditText.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.phoneIcon, 0, 0, 0);
                }

                // Detached while the text is rewritten, so setText does not re-enter this method.
                phoneEditText.removeTextChangedListener(this);

                String newPhone = formatPhoneNumber(s.toString());

                cursorPos =  phoneEditText.getSelectionStart();
                // Adds a quarter of the inserted count to the cursor, for example 2 for an
                // 11-character paste.
                cursorPos += changeCount/4;

                phoneEditText.setText(newPhone);

                if (cursorPos > newPhone.length()) {
                    cursorPos = newPhone.length();
                } else {
                    // If the cursor lands just after a hyphen, it steps past the hyphen when
                    // typing and before it when deleting. For example, typing the fourth digit of
                    // 0901 leaves the cursor at 4. The result is 090-1 with a hyphen at index 3,
                    // so the cursor moves to 5.
                    if (cursorPos > 0 && !Character.isDigit(newPhone.charAt(cursorPos - 1))) {
                        if (!deleting) {
                            cursorPos++;
                        } else {
                            cursorPos--;
                        }

                    }
                }

                phoneEditText.setSelection(cursorPos);
                // Reattached so the next edit is formatted.
                phoneEditText.addTextChangedListener(this);
            }
        });

        phoneEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    final Drawable clearIcon = phoneEditText.getCompoundDrawables()[2];
                    if (clearIcon != null) {
                        // Coordinates here are relative to the view, so the hit area is the icon's
                        // width ending at the right padding.
                        final int clearIconEnd = (phoneEditText.getWidth() - phoneEditText.getPaddingRight()) - clearIcon.getBounds().width();
                        if (event.getX() >= clearIconEnd && event.getX() <= (clearIconEnd + clearIcon.getBounds().width())) {
                            phoneEditText.setText("");
                        }
                    }
                }

                return false;
            }
        });

        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    listener.submitNumber(phoneEditText.getText().toString());
                    return true;
                }
                return false;
            }
        });

        Button submitButton = view.findViewById(ViewIds.submitButton);

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.submitNumber(phoneEditText.getText().toString());
            }
        });

        return view;
    }
}
