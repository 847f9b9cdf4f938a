// Stand-in for AdMob (an ad service, not rebuilt): an ad request, built with a_2().b(device)...a().
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

    final List<String> testDevices;

    private c_2(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class a_2 {

        private final List<String> testDevices = new ArrayList<String>();

        public a_2 b(String testDevice) {
            testDevices.add(testDevice);
            return this;
        }

        public c_2 a() {
            return new c_2(testDevices);
        }
    }
}
