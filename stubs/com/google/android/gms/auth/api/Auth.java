// Stand-in for Google Sign-In (Google Play services), which runs on the phone: no account is ever
// signed in unless a test sets one through GoogleSignIn.setLastSignedInAccount.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    private Auth() {
    }

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
