package com.aldator.Noisesoundmeter.Decibelmeter.ads;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the main screen. The ad network is not part of this build, so it adds nothing to
 * AppCompatActivity.
 */
public class MyBaseMainActivity extends AppCompatActivity {
}
