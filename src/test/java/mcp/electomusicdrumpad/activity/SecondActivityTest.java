/*
 * Resolves the app's launcher activity through the package manager, checks that it is
 * SecondActivity, then clicks each of its buttons and builds the screen named by the started
 * intent.
 */
package mcp.electomusicdrumpad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mcp.electomusicdrumpad.R;

/**
 * Starts the app as a launcher does, then opens both screens from the start screen's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {

    @Test
    public void launcherStartsSecondActivityWhoseButtonsOpenBothScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own manifest entries.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        // The activity class is loaded from the resolved name, so the test follows the manifest
        // rather than assuming SecondActivity.
        Activity start = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        assertEquals(SecondActivity.class, start.getClass());

        openFrom(start, R.id.btn_drum, DrumActivity.class);
        openFrom(start, R.id.btn_demo, DrumDemoActivity.class);
    }

    private static void openFrom(Activity start, int buttonId, Class<? extends Activity> screen) {
        start.findViewById(buttonId).performClick();
        // getNextStartedActivity removes the intent it returns, so the second call sees the demo
        // intent and not the drum intent again.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building the target from the captured intent shows that the screen starts without
        // finishing at once.
        assertFalse(Robolectric.buildActivity(screen, next).setup().get().isFinishing());
    }
}
