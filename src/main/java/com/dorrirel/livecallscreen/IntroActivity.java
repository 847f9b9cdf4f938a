/*
 * Builds the intro on the MaterialIntroActivity base with a single slide, Wellcome_slide1, which
 * is added after the base class's own onCreate has run; nothing else is added here.
 */
package com.dorrirel.livecallscreen;

import android.os.Bundle;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import com.dorrirel.livecallscreen.fragment.Wellcome_slide1;

/**
 * The permission intro that the settings screen opens while permissions are missing: the welcome
 * slide, which lets the user on only once it has its permissions.
 */
public class IntroActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(new Wellcome_slide1());
    }
}
