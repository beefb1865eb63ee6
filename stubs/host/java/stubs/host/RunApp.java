// Host for the start command (stands in for the phone, not a test of the app): starts the stub template server,
// runs the app from SplashActivity under Robolectric, prints each screen and saves it to target/screens/NN-<screen>.png.
// Run: mvn -q -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false -DredirectTestOutput=false
package stubs.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.lovelystatus.FirstActivity;
import com.android.lovelystatus.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.TemplateServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    static final long RUN_MS = 90_000, STEADY_MS = 1_000;

    List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    File screens = new File("target/screens");
    int saved;

    @Test
    public void run() throws Exception {
        TemplateServer.start(8089, new File("stubs/server/files"));
        try {
            assertTrue("the home screen did not list the templates in time", runApp());
        } finally {
            TemplateServer.stop();
        }
    }

    boolean runApp() throws Exception {
        screens.mkdirs();
        for (File old : screens.listFiles())
            old.delete();
        // On a phone Retrofit hands its callbacks to the main thread; it tells a phone by the VM's name,
        // so the host gives the VM a phone's name while Retrofit looks.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        System.setProperty("java.vm.name", vm);
        step("the phone starts SplashActivity (template server on http://localhost:8089/)");
        stack.add(Robolectric.buildActivity(SplashActivity.class).setup());
        ShadowActivity.PermissionsRequest answered = null;
        String screen = null;
        boolean shot = false;
        long since = 0, end = System.currentTimeMillis() + RUN_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Activity top = stack.get(stack.size() - 1).get();
            if (top.isFinishing()) {
                step(name(top) + " finishes");
                stack.remove(stack.size() - 1).pause().stop().destroy();
                if (stack.isEmpty()) {
                    step("the app has closed");
                    return false;
                }
                stack.get(stack.size() - 1).restart().resume();
                continue;
            }
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                // On a phone the system prompt waits for the user. This host grants every
                // requested permission at once and delivers the result straight to the activity.
                step("permission prompt " + Arrays.toString(asked.requestedPermissions) + ": the user taps Allow");
                Application app = RuntimeEnvironment.getApplication();
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                continue;
            }
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null) {
                // the permission prompt comes as an activity too: answered above
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    if (!shot)
                        save(top, screen);
                    open(top, next);
                    screen = null;
                }
                continue;
            }
            List<String> dialogs = new ArrayList<>();
            Dialog shown = showingDialog(top, dialogs);
            RecyclerView list = find(top.getWindow().getDecorView(), RecyclerView.class);
            String now = name(top) + (dialogs.isEmpty() ? "" : " + " + String.join(" + ", dialogs));
            if (list != null && list.getChildCount() > 0)
                now += " (" + list.getChildCount() + " items listed)";
            if (!now.equals(screen)) {
                step("screen: " + now);
                screen = now;
                shot = false;
                since = System.currentTimeMillis();
                continue;
            }
            if (shot || System.currentTimeMillis() - since < STEADY_MS)
                continue;
            save(top, screen);
            shot = true;
            if (top instanceof FirstActivity && shown == null && list != null && list.getChildCount() > 0) {
                step("the home screen lists " + list.getChildCount() + " templates: done");
                return true;
            }
            // The one thing a user must do to go on: the full-screen ad dialog only closes through its close button.
            if (dialogs.contains("FullCustomAdsDailog")) {
                View close = findByIdName(shown.getWindow().getDecorView(), "close");
                step("the user taps " + close.getResources().getResourceEntryName(close.getId()) + " on FullCustomAdsDailog");
                close.performClick();
            }
        }
        step("stopped after " + RUN_MS / 1000 + " s on " + screen);
        return false;
    }

    void open(Activity from, Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            // On a phone, an intent without a component leaves the app, for example for a store
            // page or a share target. This host only prints it, and the same screen stays on top.
            step(name(from) + " opens outside the app: " + intent);
            return;
        }
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        step(name(from) + " starts " + cls.getSimpleName());
        ActivityController<? extends Activity> current = stack.get(stack.size() - 1);
        current.pause();
        stack.add(Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup());
        if (from.isFinishing()) {
            current.stop().destroy();
            stack.remove(current);
        } else {
            current.stop();
        }
    }

    /** Names every dialog showing (a DialogFragment by its class) and returns the last one. */
    Dialog showingDialog(Activity top, List<String> names) {
        Dialog last = null;
        List<Dialog> owned = new ArrayList<>();
        if (top instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    last = ((DialogFragment) f).getDialog();
                    owned.add(last);
                    names.add(f.getClass().getSimpleName());
                }
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !owned.contains(d)) {
                last = d;
                names.add(d.getClass().getSimpleName());
            }
        }
        return last;
    }

    void save(Activity top, String screen) throws Exception {
        if (screen == null)
            return;
        View decor = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing())
                continue;
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x88000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - dv.getWidth()) / 2f, (bitmap.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File png = new File(screens, String.format("%02d-%s.png", ++saved,
                screen.replaceAll(" \\(.*\\)", "").replace(" + ", "-")));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        step("saved " + png.getPath());
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown())
            return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    static View findByIdName(View v, String part) {
        if (v.getId() >>> 24 == 0x7f && v.isClickable()
                && v.getResources().getResourceEntryName(v.getId()).toLowerCase().contains(part))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByIdName(((ViewGroup) v).getChildAt(i), part);
                if (found != null)
                    return found;
            }
        return null;
    }

    static String name(Activity a) {
        return a.getClass().getSimpleName();
    }

    static void step(String text) {
        System.out.println("[app] " + text);
    }
}
