package app.video.recorder;

/**
 * Run on the UI thread by the recorder: shows the FrameCreator's frameIndex on the animation and
 * moves frameIndex on to the next frame.
 */
public class NextFrameTask implements Runnable {
    public FrameCreator frameCreator;

    public NextFrameTask(FrameCreator frameCreator) {
        this.frameCreator = frameCreator;
    }

    @Override
    public void run() {
        FrameCreator creator = frameCreator;
        creator.lottieView.setFrame((int) creator.lottieView.getComposition().getStartFrame() + creator.frameIndex);
        creator.frameIndex++;
    }
}
