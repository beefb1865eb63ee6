package app.video.recorder;

import android.app.Activity;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Steps the editor's Lottie animation frame by frame while it is recorded: the animation is
 * paused, frameIndex is the next frame to show (0 .. frameCount), frameCount is the
 * composition's frame count, and currentFrame is the view the recorder draws.
 */
public class FrameCreator {
    public LottieAnimationView lottieView;
    public Activity activity;
    public volatile int frameIndex;
    public int frameCount;
    public ImageView currentFrame;

    public FrameCreator(LottieAnimationView lottieView, Activity activity) {
        this.lottieView = lottieView;
        this.activity = activity;
        lottieView.pauseAnimation();
        frameCount = (int) lottieView.getComposition().getDurationFrames();
        frameIndex = 0;
        currentFrame = lottieView;
    }
}
