// Stand-in for Google Sign-In (Google Play services): reads the result of a sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {
    /** Never null; a success exactly when an account is signed in right now. The intent is ignored. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(GoogleSignIn.getLastSignedInAccount(null));
    }
}
