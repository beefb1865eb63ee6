// Stand-in for ffmpeg4android's licence check. No licence can be had here, so the check always refuses
// with -2 (licence invalid); nothing ever passes it.
package com.netcompss.ffmpeg4android;

public class LicenseCheckJNI {

    public String licenseCheckComplexJNI(String workFolder) {
        return "-2";
    }
}
