/*
 * Intro slide that asks, from a button, for the phone-state, external-storage and contacts
 * permissions. It reports that the user may advance only when all three are granted, and otherwise
 * supplies the error message. It also gives the slide's background and button color resources.
 */
package com.dorrirel.livecallscreen.fragment;

import agency.tango.materialintroscreen.SlideFragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorrirel.livecallscreen.R;

public class Wellcome_slide1 extends SlideFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_wellcome_slide1, container, false);


        Button btn_grant = (Button) view.findViewById(R.id.btn_grant);

        btn_grant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Requests all three permissions together with request code 7. The results are
                // delivered to the hosting activity's permission callback.
                ActivityCompat.requestPermissions(getActivity(), new String[]

                        {android.Manifest.permission.READ_PHONE_STATE,

                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,

                                android.Manifest.permission.READ_CONTACTS

                        }, 7);

            }
        });


        return view;
    }

    /**
     * Checks the current grant state each time it is asked, so permissions granted later in system
     * settings also count. A single missing permission blocks moving on.
     */
    @Override
    public boolean canMoveFurther() {

        int phoneStatePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);

        int contactStatePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);

        int writeStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return phoneStatePermission == PackageManager.PERMISSION_GRANTED && contactStatePermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED;

    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Allow permission to move further";
    }

    /**
     * Returns a color resource id, not a resolved color value.
     */
    @Override
    public int backgroundColor() {
        return R.color.bg_screen1;
    }

    @Override
    public int buttonsColor() {
        return R.color.tut_btn;
    }

}
