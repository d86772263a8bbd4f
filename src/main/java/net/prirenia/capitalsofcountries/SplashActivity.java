/*
 * Opens the main menu at once and finishes itself, so Back from the menu does not return here.
 */
package net.prirenia.capitalsofcountries;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainMenuActivity.class));
        finish();
    }

}
