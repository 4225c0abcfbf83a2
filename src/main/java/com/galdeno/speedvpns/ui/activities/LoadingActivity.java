/*
 * Sets the loading layout, starts the main screen and finishes itself at once, so Back from the
 * main screen does not return here.
 */
package com.galdeno.speedvpns.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.momo.momovpn.R;

/**
 * The app's start: opens the main screen.
 */
public class LoadingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
