package com.ralvivio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Launcher. The first run shows the guide, which then leads on to the login screen; later runs
 * go straight to the login screen.
 */
public class WelcomeActivity extends Activity {

    private static final String PREFERENCES_NAME = "welcome";
    private static final String KEY_FIRST_RUN = "is_first_run";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        Intent intent;
        if (sp.getBoolean(KEY_FIRST_RUN, true)) {
            sp.edit().putBoolean(KEY_FIRST_RUN, false).commit();
            intent = new Intent(this, GuideActivity.class);
            intent.putExtra("intent_activity_name", WelcomeActivity.class.getName());
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
