// Stand-in for ffmpeg4android's command validation exception (thrown by LoadJNI.run for an empty command).
package com.netcompss.ffmpeg4android;

public class CommandValidationException extends Exception {

    public CommandValidationException(String message) {
        super(message);
    }
}
