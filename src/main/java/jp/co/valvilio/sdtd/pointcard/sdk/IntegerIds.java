/*
 * Exposes the toolbar view id as a public int field.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

public final class IntegerIds {

    public static final int toolbarId;

    static {
        toolbarId = R.id.rpcsdk_toolbar;
    }
}
