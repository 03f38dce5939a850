/*
 * Republishes ten R.id values as public static finals so the tutorial screen can read them from
 * one place. The private constructor leaves only the static fields usable; each field simply
 * mirrors the R.id entry of the same name.
 */
package res;

import tw.com.valvilio.point.app.R;

/** View ids of activity_tutorial (and its toolbar) that TutorialActivity looks up. */
public final class ResourceIds {
    public static final int view_pager = R.id.view_pager;
    public static final int iv_indicator_1 = R.id.iv_indicator_1;
    public static final int iv_indicator_2 = R.id.iv_indicator_2;
    public static final int iv_indicator_3 = R.id.iv_indicator_3;
    public static final int iv_indicator_4 = R.id.iv_indicator_4;
    public static final int btn_start = R.id.btn_start;
    public static final int layout_indicator = R.id.layout_indicator;
    public static final int tv_skip = R.id.tv_skip;
    public static final int btn_back = R.id.btn_back;
    public static final int toolbar = R.id.toolbar;

    private ResourceIds() {
    }
}
