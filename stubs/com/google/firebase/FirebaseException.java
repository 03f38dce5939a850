// Stand-in for Firebase's base exception (firebase-auth is not served).
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
