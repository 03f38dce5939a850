/*
 * Declares the member calls with callbacks rather than return values, passing each request object
 * whole. The implementation decides how a request becomes form fields, headers or a body. In the
 * Retrofit implementation, each call ends in exactly one of onSuccess or onError.
 */
package app.api;

import tw.com.valvilio.point.app.api.model.AccountInfo;
import tw.com.valvilio.point.app.api.model.ErrorMsg;
import tw.com.valvilio.point.app.api.model.GMCreateMemberRequest;
import tw.com.valvilio.point.app.api.model.GMCreateMemberResult;
import tw.com.valvilio.point.app.api.model.GMNewsletterSubscribeRequest;
import tw.com.valvilio.point.app.api.model.GMNewsletterSubscribeResponse;
import tw.com.valvilio.point.app.api.model.GMTokenRequest;
import tw.com.valvilio.point.app.api.model.GMTokenResult;
import tw.com.valvilio.point.app.api.model.GetAccountInfoRequest;

/** The member API: token, account info, member registration and newsletter. Callbacks run on the main thread. */
public interface MemberApi {
    void getToken(GMTokenRequest request, MemberApiCallback<GMTokenResult> callback);

    void getAccountInfo(GetAccountInfoRequest request, MemberApiCallback<AccountInfo> callback);

    void createMember(GMCreateMemberRequest request, MemberApiCallback<GMCreateMemberResult> callback);

    void subscribeNewsletter(GMNewsletterSubscribeRequest request, MemberApiCallback<GMNewsletterSubscribeResponse> callback);

    /**
     * onError carries an ErrorMsg typed like the expected result, built either from an error
     * answer or from a failed call.
     */
    interface MemberApiCallback<T> {
        void onSuccess(T result);

        void onError(ErrorMsg<T> msg);
    }
}
