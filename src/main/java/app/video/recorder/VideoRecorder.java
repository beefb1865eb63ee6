/*
 * Call order: construct, draw each frame into inputSurface, call drainEncoder(false) to pull out
 * whatever output is ready, call drainEncoder(true) once after the last frame, then call close.
 * The muxer is not started in the constructor. It starts only when the encoder reports its output
 * format, and trackIndex and muxerStarted carry that state into later drains and into close.
 */
package app.video.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes what is drawn on inputSurface into a video file: a MediaCodec encoder fed by its input
 * surface, its output written by a MediaMuxer (MPEG-4). drainEncoder moves the encoded output
 * into the file; drainEncoder(true) ends the stream; close releases both.
 */
public class VideoRecorder {
    /**
     * Each dequeue waits up to 10 ms (10000 microseconds) for an output buffer before returning
     * INFO_TRY_AGAIN_LATER.
     */
    private static final long TIMEOUT_USEC = 10000;

    public Surface inputSurface;
    public MediaCodec encoder;
    public MediaMuxer muxer;
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Stays -1 until the output format arrives and addTrack returns the real track.
     */
    public int trackIndex = -1;
    /**
     * close checks this because MediaMuxer.stop is only valid on a started muxer.
     */
    public boolean muxerStarted = false;

    public VideoRecorder(String mime, int bitRate, int iFrameInterval, int frameRate, int width, int height, File out) {
        MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
        // Surface color format: frames come from the input surface, not from byte buffers queued
        // by the caller.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        try {
            encoder = MediaCodec.createEncoderByType(mime);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface must be created after configure and before start.
            inputSurface = encoder.createInputSurface();
            encoder.start();
            muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            throw new RuntimeException("Video encoder could not be set up", e);
        }
    }

    public void drainEncoder(boolean endOfStream) {
        if (endOfStream)
            encoder.signalEndOfInputStream();

        // Without end of stream, the loop ends at the first INFO_TRY_AGAIN_LATER. With end of
        // stream, it keeps polling until a buffer carries the end-of-stream flag.
        while (true) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream)
                    break;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format change comes before the first data buffer, and the muxer can only
                // start once its track has been added.
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                // Codec config data is already part of the format passed to addTrack, so zeroing
                // its size keeps it from being written as a sample.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                    bufferInfo.size = 0;
                // Buffers that arrive before the muxer starts, or that are empty, are released
                // without being written.
                if (bufferInfo.size != 0 && muxerStarted) {
                    // Narrows the buffer to the valid bytes that bufferInfo describes.
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                // Every dequeued buffer goes back to the codec, written or not; otherwise the
                // encoder runs out of output buffers.
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    break;
            }
        }
    }

    public void close() {
        encoder.stop();
        encoder.release();
        inputSurface.release();
        if (muxerStarted)
            muxer.stop();
        muxer.release();
    }
}
