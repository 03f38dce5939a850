/*
 * Re-exports R.id values as public static final ints under the names the screens use, so code in
 * another package can reach them through one class. A field's name need not match its id:
 * BTN_SIGN_IN holds R.id.btn_login. Some ids have two names, so a lookup by either finds the same
 * view. Adding a view id to a layout does not make it visible here; a field must be added by hand.
 */
package app.res;

import tw.com.valvilio.point.app.R;

/** View ids of the app's layouts, as the screens look them up. */
public final class ResIds {
    public static final int tv_date = R.id.tv_date;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_content = R.id.tv_content;
    public static final int iv_notification = R.id.iv_notification;
    /**
     * pointWebView and wv_point both hold R.id.wv_point.
     */
    public static final int pointWebView = R.id.wv_point;
    public static final int wv_point = R.id.wv_point;
    public static final int refresh_layout = R.id.refresh_layout;
    public static final int progress_bar = R.id.progress_bar;
    public static final int img = R.id.img;
    public static final int title = R.id.title;
    public static final int description = R.id.description;
    public static final int wv_term_condition = R.id.wv_term_condition;
    public static final int tv_description = R.id.tv_description;
    public static final int web_view = R.id.web_view;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int btn_toolbar_left = R.id.btn_toolbar_left;
    public static final int tv_toolbar_cancel = R.id.tv_toolbar_cancel;
    public static final int memberservice_first_name_field = R.id.memberservice_first_name_field;
    public static final int memberservice_last_name_field = R.id.memberservice_last_name_field;
    public static final int memberservice_nickname_field = R.id.memberservice_nickname_field;
    public static final int email = R.id.email;
    public static final int pwd = R.id.pwd;
    public static final int retype_pwd = R.id.retype_pwd;
    public static final int input_day = R.id.input_day;
    public static final int input_month = R.id.input_month;
    public static final int input_year = R.id.input_year;
    public static final int select_gender_row = R.id.select_gender_row;
    public static final int select_gender_text = R.id.select_gender_text;
    public static final int picker_day = R.id.picker_day;
    public static final int picker_month = R.id.picker_month;
    public static final int button_register = R.id.button_register;
    public static final int memberservice_terms_button = R.id.memberservice_terms_button;
    public static final int memberservice_point_terms_button = R.id.memberservice_point_terms_button;
    public static final int memberservice_privacy_button = R.id.memberservice_privacy_button;
    /**
     * From here on the names are upper-case constants, each holding a lower-case id;
     * TV_LOST_PASSWORD, for example, holds R.id.tv_lost_password.
     */
    public static final int TV_LOST_PASSWORD = R.id.tv_lost_password;
    public static final int TV_TERMS_AND_CONDITIONS_LINK = R.id.tv_terms_and_conditions_link;
    public static final int TV_POINT_TERMS_AND_CONDITIONS_LINK = R.id.tv_point_terms_and_conditions_link;
    public static final int BTN_SIGN_IN = R.id.btn_login;
    public static final int BTN_NEW_MEMBER = R.id.btn_new_member;

    /**
     * No instances: the class only holds constants.
     */
    private ResIds() {
    }
}
