package com.android.helper;

/**
 * The device's processor family, which picks the setup file to download.
 */
public enum CpuArch {
    x86, ARM
}
