// Stand-in for the old Google AdMob SDK class com.google.ads.AdRequest.
package com.google.ads;

public class AdRequest {
    /** Stands for the emulator in addTestDevice. */
    public static final String TEST_EMULATOR = "TEST_EMULATOR";

    public AdRequest addTestDevice(String testDevice) {
        return this;
    }
}
