/*
 * Robolectric tests of MyVideosActivity, which lists the videos in the app's "Lovely Status"
 * folder on external storage, and of VideoViewerActivity, which pages through them and deletes
 * them. makeVideos builds three real MP4 files with the ffmpeg command line and sets their
 * modification times so the expected order is known. The grid tests check order, column count and
 * the empty-folder button; the viewer test opens a video from the grid and deletes pages until
 * none is left, at which point the viewer closes.
 */
package com.android.lovelystatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapters.VideoPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {

    /** Three real one-second videos in the app's folder; b is the newest, c the oldest. */
    private File[] makeVideos() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Lovely Status");
        dir.mkdirs();
        // Index order matters: files[0] is c, files[1] is a and files[2] is b, and the times below
        // make files[2] the newest.
        String[] names = {"c", "a", "b"};
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            files[i] = new File(dir, names[i] + ".mp4");
            assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                    "testsrc=duration=1:size=160x120:rate=10", "-c:v", "mpeg4", files[i].getPath()).inheritIO().start().waitFor());
            // Times a minute apart: c gets the base time, a one minute later, b two minutes later,
            // so newest first gives b, a, c.
            files[i].setLastModified(1_600_000_000_000L + i * 60_000L);
        }
        return files;
    }

    /**
     * Returns the page fragment now shown by the pager.
     */
    private VideoPageFragment currentPage(VideoViewerActivity viewer) {
        // The adapter's path list is indexed by pager position, so the current item gives the path
        // being shown.
        String path = viewer.adapter.paths.get(viewer.mViewPager.getCurrentItem());
        for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            // The pager can hold several page fragments at once, so the one shown is the resumed
            // fragment with the matching path; every fragment the viewer holds is expected to be a
            // VideoPageFragment.
            if (f.isResumed() && ((VideoPageFragment) f).path.equals(path)) return (VideoPageFragment) f;
        }
        throw new AssertionError("no page playing " + path);
    }

    @Test
    public void gridListsNewestFirstInTwoColumnsAndBackArrowCloses() throws Exception {
        makeVideos();
        MyVideosActivity activity = Robolectric.buildActivity(MyVideosActivity.class).setup().get();

        assertEquals(2, ((GridLayoutManager) activity.recycleMyVideos.getLayoutManager()).getSpanCount());
        String[] expected = {"b.mp4", "a.mp4", "c.mp4"};
        for (int i = 0; i < 3; i++) {
            View item = activity.recycleMyVideos.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i], ((TextView) item.findViewById(R.id.mTxtFilename)).getText().toString());
        }
        // With videos present, the make button stays hidden.
        assertEquals(View.GONE, activity.mRelMakeBtn.getVisibility());

        Toolbar toolbar = activity.findViewById(R.id.mToolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation arrow is an ImageButton child, so clicking each such child
            // presses it.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFolderShowsMakeButtonWhichCloses() {
        // No videos are made first, so the folder holds no files.
        MyVideosActivity activity = Robolectric.buildActivity(MyVideosActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.mRelMakeBtn.getVisibility());
        assertEquals(View.GONE, activity.recycleMyVideos.getVisibility());
        activity.mRelMakeBtn.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOpensViewerOnThatVideoWhichPagesAndDeletesDownToNone() throws Exception {
        File[] files = makeVideos();
        MyVideosActivity activity = Robolectric.buildActivity(MyVideosActivity.class).setup().get();

        // Position 1 in the newest-first grid is a.mp4, which is files[1].
        activity.recycleMyVideos.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewerActivity.class.getName(), open.getComponent().getClassName());
        VideoViewerActivity viewer = Robolectric.buildActivity(VideoViewerActivity.class, open).setup().get();
        // The viewer receives all three videos, not only the one tapped.
        assertEquals(3, viewer.adapter.getCount());
        assertEquals(files[1].getPath(), currentPage(viewer).path);

        viewer.mViewPager.setCurrentItem(2);
        // Idling lets the pager resume the new page before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Page 2 is the oldest video, c.mp4, which is files[0].
        assertEquals(files[0].getPath(), currentPage(viewer).path);

        // delete the oldest (last page), then the two others
        currentPage(viewer).getView().findViewById(R.id.mTxtDelete).performClick();
        assertFalse(files[0].exists());
        // With the last page gone, the pager falls back to the page before it, a.mp4.
        assertEquals(2, viewer.adapter.getCount());
        assertEquals(files[1].getPath(), currentPage(viewer).path);
        // Two deletes remain: after the first, one page is left and the viewer stays open; after
        // the second, none is left.
        for (int left = 1; left >= 0; left--) {
            assertFalse(viewer.isFinishing());
            currentPage(viewer).getView().findViewById(R.id.mTxtDelete).performClick();
            assertEquals(left, viewer.adapter.getCount());
        }
        assertFalse(files[1].exists() || files[2].exists());
        // Deleting the last video closes the viewer.
        assertTrue(viewer.isFinishing());
    }
}
