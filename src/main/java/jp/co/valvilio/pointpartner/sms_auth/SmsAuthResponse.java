/*
 * Holds one SMS auth API reply, with Gson mapping the snake_case JSON keys to fields. It is
 * Serializable so SmsAuthUtils.createIntent can put it in an Intent extra.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import java.io.Serializable;

public class SmsAuthResponse implements Serializable {
    /**
     * Keys absent from the JSON leave the strings null and lock_countdown at 0.
     * SmsAuthPresenterImpl treats null the same as empty.
     */
    @com.google.gson.annotations.SerializedName("auth_status")
    private String authStatus;
    @com.google.gson.annotations.SerializedName("lock_type")
    private String lockType;
    @com.google.gson.annotations.SerializedName("lock_countdown")
    private int lockCountdown;
    @com.google.gson.annotations.SerializedName("result_status")
    private String resultStatus;
    @com.google.gson.annotations.SerializedName("result_detail")
    private String resultDetail;

    public String getAuthStatus() {
        return authStatus;
    }

    public String getLockType() {
        return lockType;
    }

    /**
     * Checked before auth_status, since SmsAuthPresenterImpl reads auth_status only when this is
     * SUCCESS.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public void setLockCountdown(int lockCountdown) {
        this.lockCountdown = lockCountdown;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }

    public void setResultDetail(String resultDetail) {
        this.resultDetail = resultDetail;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }
}
