package app.util.device.cpu;

import android.os.Build;

import com.android.helper.CpuArch;

public class CpuInfo {
    public static CpuArch getArch() {
        // Uses the primary ABI: "x86" or "x86_64" gives x86, and every other ABI gives ARM.
        return Build.SUPPORTED_ABIS[0].startsWith("x86") ? CpuArch.x86 : CpuArch.ARM;
    }
}
