/*
 * Exposes the app's styleable arrays; a custom view passes one to obtainStyledAttributes and reads
 * values by their index in that array.
 */
package app.res;

import tw.com.valvilio.point.app.R;

/** Attribute tables of the app's custom views (indices as in res/values/attrs_app.xml). */
public final class StyleableIds {
    public static final int[] AppInfoItem = R.styleable.AppInfoItem;
    public static final int[] ServiceInfoItem = R.styleable.ServiceInfoItem;
    public static final int[] ClearableEditText = R.styleable.ClearableEditText;

    private StyleableIds() {
    }
}
