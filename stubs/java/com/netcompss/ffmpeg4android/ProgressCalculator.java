// Stand-in for ffmpeg4android's progress calculator: reads the vk.log LoadJNI writes and turns the last
// "time=HH:MM:SS.xx" (or "frame=N" at fps) into a percent of the expected duration.
package com.netcompss.ffmpeg4android;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProgressCalculator {

    private static final Pattern TIME = Pattern.compile("time=\\s*(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern FRAME = Pattern.compile("frame=\\s*(\\d+)");

    /** The highest whole percent reported in this run, so progress does not step back. */
    private int highestPercent;
    private final String logPath;

    public ProgressCalculator(String logPath) {
        this.logPath = logPath;
    }

    /**
     * Percent done of a run of durationSeconds: 0 when the log shows nothing yet, 100 once the run has
     * ended (LoadJNI's closing "ffmpeg4android: " line), below 100 while it runs.
     */
    public Float calcProgress(int durationSeconds, int fps) {
        String log;
        try {
            File file = new File(logPath);
            if (!file.exists())
                return 0f;
            log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return 0f;
        }
        if (log.contains("ffmpeg4android: ")) {
            highestPercent = 100;
            return 100f;
        }
        float percent = 0f;
        Matcher time = TIME.matcher(log);
        String last = null;
        while (time.find())
            last = time.group();
        if (last != null && durationSeconds > 0) {
            Matcher m = TIME.matcher(last);
            m.find();
            float seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Float.parseFloat(m.group(3));
            percent = seconds * 100f / durationSeconds;
        } else if (durationSeconds > 0 && fps > 0) {
            Matcher frame = FRAME.matcher(log);
            long frames = -1;
            while (frame.find())
                frames = Long.parseLong(frame.group(1));
            if (frames > 0)
                percent = frames * 100f / (durationSeconds * (float) fps);
        }
        percent = Math.min(percent, 99f);
        if (percent < highestPercent)
            percent = highestPercent;
        highestPercent = (int) percent;
        return percent;
    }

    /** Starts a new run: progress may begin again from 0. */
    public void initCalcParamsForNextInter() {
        highestPercent = 0;
    }
}
