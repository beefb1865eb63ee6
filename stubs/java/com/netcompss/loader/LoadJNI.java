// Stand-in for ffmpeg4android's LoadJNI: instead of the native library it runs the system's `ffmpeg`
// program with the given arguments. ffmpeg's stderr goes to workFolder/vk.log, followed by the line
// "ffmpeg4android: 0" (done), "ffmpeg4android: 1" (failed) or "ffmpeg4android: 2" (stopped by fexit).
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.netcompss.ffmpeg4android.CommandValidationException;

public class LoadJNI {

    private volatile Process process;
    private volatile boolean stopped;

    /** Runs ffmpeg with args (without the program name) and waits for it to end. */
    public void run(String[] args, String workFolder, Context context) throws CommandValidationException {
        if (args == null || args.length == 0)
            throw new CommandValidationException("Command validation failed: empty command");
        for (String arg : args) {
            if (arg == null)
                throw new CommandValidationException("Command validation failed: null argument in " + Arrays.toString(args));
        }
        File log = new File(workFolder, "vk.log");
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        stopped = false;
        int status;
        try {
            ProcessBuilder builder = new ProcessBuilder(command)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(log);
            if (new File(workFolder).isDirectory())
                builder.directory(new File(workFolder));
            process = builder.start();
            process.getOutputStream().close();
            int exitCode = process.waitFor();
            status = stopped ? 2 : exitCode == 0 ? 0 : 1;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            status = 2;
        } catch (IOException e) {
            status = 1;
            append(log, e.toString() + "\n");
        } finally {
            process = null;
        }
        append(log, "\nffmpeg4android: " + status + "\n");
    }

    /** Stops the running ffmpeg, if any; run() then ends with "ffmpeg4android: 2". */
    public void fexit(String vkLogPath) {
        Process running = process;
        if (running != null) {
            stopped = true;
            running.destroy();
        }
    }

    /** Where run() writes its log for the app's files folder as the working folder. */
    public static String getVkLogPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/vk.log";
    }

    private static void append(File log, String text) {
        try (Writer writer = new FileWriter(log, true)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
