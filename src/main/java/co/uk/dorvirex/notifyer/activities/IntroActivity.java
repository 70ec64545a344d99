/*
 * Intro screen that only sets the activity_intro_new layout on creation; it holds no state and
 * handles no input itself.
 */
package co.uk.dorvirex.notifyer.activities;

import android.os.Bundle;

import co.uk.dorvirex.notifyer.R;

public class IntroActivity extends android.support.v7.app.c_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_new);
    }
}
