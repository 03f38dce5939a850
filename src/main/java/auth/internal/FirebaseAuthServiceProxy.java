/*
 * Sends each auth operation to a remote service over Binder. Every method takes a parcel from the
 * base class, writes its arguments in a fixed order, writes the AuthCallback last, then calls
 * transact with a code chosen per operation. Parcels are read back sequentially, so the write
 * order and the code of each method together form the contract with the service: reordering
 * writes, or giving two methods the same code, would make the service misread the data. The proxy
 * holds no state of its own beyond what the base class keeps.
 */
package auth.internal;

import android.os.IBinder;
import android.os.Parcel;

import auth.credential.EmailAuthCredential;
import credential.PhoneAuthCredential;

import api.ActionCodeSettings;
import api.CreateAuthUriRequest;
import api.DeleteRequest;
import api.EmailCredentialRequest;
import api.IdpCredential;
import api.ParcelWriter;
import api.ProfileRequest;
import api.ReauthEmailLinkRequest;
import api.ReauthPhoneRequest;
import api.ServiceProxyBase;
import api.SignInRequest;
import api.SignInWithIdpRequest;
import api.UnlinkRequest;

public final class FirebaseAuthServiceProxy extends ServiceProxyBase implements FirebaseAuthService {
    FirebaseAuthServiceProxy(IBinder iBinder) {
        // The descriptor names the remote interface these transactions address and goes to the
        // base class together with the binder.
        super(iBinder, "com.google.firebase.auth.api.internal.IFirebaseAuthService");
    }

    @Override
    public final void sendSetting(ActionCodeSettings actionCodeSettings, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeParcelable(parcel, actionCodeSettings);
        ParcelWriter.writeCallback(parcel, callback);
        // Each of the eighteen methods here uses a distinct code; a new method needs one not yet
        // used in this class and known to the service.
        transact(108, parcel);
    }

    @Override
    public final void sendPhoneVerification(String phone, IdpCredential idpCredential, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        // The raw phone string precedes the credential, and Parcel.writeString accepts null, so a
        // missing number still travels as a null string.
        parcel.writeString(phone);
        ParcelWriter.writeParcelable(parcel, idpCredential);
        ParcelWriter.writeCallback(parcel, callback);
        transact(12, parcel);
    }

    @Override
    public final void sendPasswordReset(String email, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        // Only the email string travels with the callback; this operation has no request object.
        parcel.writeString(email);
        ParcelWriter.writeCallback(parcel, callback);
        transact(1, parcel);
    }

    @Override
    public final void sendEmailVerification(EmailAuthCredential credential, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeParcelable(parcel, credential);
        ParcelWriter.writeCallback(parcel, callback);
        // ReauthenticateEmailLinkCall sends here in revokeMode, with only the credential taken
        // from its request.
        transact(29, parcel);
    }

    @Override
    public final void sendSignIn(SignInRequest request, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeParcelable(parcel, request);
        ParcelWriter.writeCallback(parcel, callback);
        transact(111, parcel);
    }

    @Override
    public final void sendProfileUpdate(ProfileRequest request, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeParcelable(parcel, request);
        ParcelWriter.writeCallback(parcel, callback);
        transact(122, parcel);
    }

    @Override
    public final void sendSignInWithPhone(String phone, PhoneAuthCredential credential, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        // Same layout as sendPhoneVerification, a string then a parcelable, but carrying a
        // PhoneAuthCredential under its own code.
        parcel.writeString(phone);
        ParcelWriter.writeParcelable(parcel, credential);
        ParcelWriter.writeCallback(parcel, callback);
        transact(24, parcel);
    }

    @Override
    public final void sendReauthPhone(ReauthPhoneRequest reauthenticatePhoneRequest, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeParcelable(parcel, reauthenticatePhoneRequest);
        ParcelWriter.writeCallback(parcel, callback);
        // ReauthenticatePhoneCall sends its full request here outside revokeMode.
        transact(123, parcel);
    }

    @Override
    public final void sendSignInWithCredential(SignInWithIdpRequest request, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeParcelable(parcel, request);
        ParcelWriter.writeCallback(parcel, callback);
        // ReauthenticateCredentialCall sends its SignInWithIdpRequest here outside revokeMode.
        transact(103, parcel);
    }

    @Override
    public final void sendLinkCredential(EmailCredentialRequest request, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeParcelable(parcel, request);
        ParcelWriter.writeCallback(parcel, callback);
        // ReauthenticateEmailLinkCall sends its whole EmailCredentialRequest here outside
        // revokeMode.
        transact(129, parcel);
    }

    @Override
    public final void sendReauthEmailLink(ReauthEmailLinkRequest request, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeParcelable(parcel, request);
        ParcelWriter.writeCallback(parcel, callback);
        transact(22, parcel);
    }

    @Override
    public final void sendDelete(DeleteRequest request, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeParcelable(parcel, request);
        ParcelWriter.writeCallback(parcel, callback);
        transact(101, parcel);
    }

    @Override
    public final void sendUnlink(UnlinkRequest request, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeParcelable(parcel, request);
        ParcelWriter.writeCallback(parcel, callback);
        transact(112, parcel);
    }

    @Override
    public final void sendEmailLink(String email, String value, String extra, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        // Three strings go in the order email, value, extra; the service reads them by position,
        // so swapping two arguments swaps their meaning with no error.
        parcel.writeString(email);
        parcel.writeString(value);
        parcel.writeString(extra);
        ParcelWriter.writeCallback(parcel, callback);
        transact(11, parcel);
    }

    @Override
    public final void sendCreateAuthUri(CreateAuthUriRequest request, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeParcelable(parcel, request);
        ParcelWriter.writeCallback(parcel, callback);
        transact(124, parcel);
    }

    @Override
    public final void sendReauthCredential(PhoneAuthCredential credential, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeParcelable(parcel, credential);
        ParcelWriter.writeCallback(parcel, callback);
        // Like sendEmailVerification, this sends a bare credential rather than a request object;
        // ReauthenticatePhoneCall uses it in revokeMode.
        transact(23, parcel);
    }

    @Override
    public final void sendRevoke(IdpCredential idpCredential, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        // Only the IdpCredential is written; ReauthenticateCredentialCall takes this path when
        // revokeMode is set.
        ParcelWriter.writeParcelable(parcel, idpCredential);
        ParcelWriter.writeCallback(parcel, callback);
        transact(3, parcel);
    }

    @Override
    public final void sendGetAccount(String uid, String extra, AuthCallback callback) {
        Parcel parcel = obtainParcel();
        // Two positional strings, uid then extra, precede the callback, and either may be null.
        parcel.writeString(uid);
        parcel.writeString(extra);
        ParcelWriter.writeCallback(parcel, callback);
        transact(8, parcel);
    }
}
