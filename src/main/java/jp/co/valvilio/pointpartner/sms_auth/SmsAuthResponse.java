package jp.co.valvilio.pointpartner.sms_auth;

import java.io.Serializable;

/**
 * Serializable so SmsAuthUtils.createIntent can put it in an Intent extra. Any string field may be
 * null, so readers check result_status and auth_status before switching on them.
 */
public class SmsAuthResponse implements Serializable {
    @c6.c_2("auth_status")
    private String authStatus;
    @c6.c_2("lock_type")
    private String lockType;
    @c6.c_2("lock_countdown")
    private int lockCountdown;
    @c6.c_2("result_status")
    private String resultStatus;
    @c6.c_2("result_detail")
    private String resultDetail;

    public String getAuthStatus() {
        return authStatus;
    }

    public String getLockType() {
        return lockType;
    }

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
