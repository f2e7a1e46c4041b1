package com.IXRAZO.katalogBase.Controllers;

import android.app.Activity;
import android.os.Bundle;

import com.IXRAZO.katalogBase.R;

/**
 * The app's info screen: its own layout shows the app's name.
 */
public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen keeps no state of its own, so the layout is the whole setup.
        setContentView(R.layout.activity_info);
    }
}
