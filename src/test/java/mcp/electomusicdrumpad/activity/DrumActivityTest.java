/*
 * Runs DrumActivity under Robolectric with a SoundPool shadow that also records stop and setRate
 * calls in static lists. Each test clears those lists, starts a fresh screen, takes the pad view
 * as the first child of mainLayout and reads the activity's private soundPool field by name.
 * Helpers turn a pad index into window coordinates through the 1196x670 design grid and send
 * touches through the activity. The tests check the drawing, which pad is selected, the sound and
 * vibration of a hit, pitch bends, volume keys and back.
 */
package mcp.electomusicdrumpad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import mcp.electomusicdrumpad.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrumActivityTest.RecordingSoundPool.class)
public class DrumActivityTest {

    /** Records what Robolectric's SoundPool shadow leaves out: stop and setRate. */
    @Implements(SoundPool.class)
    public static class RecordingSoundPool extends ShadowSoundPool {
        /**
         * These lists are static, so every instance and every test shares them until startScreen
         * clears them.
         */
        static final List<Integer> stopped = new ArrayList<>();
        static final List<Float> rates = new ArrayList<>();

        @Implementation
        protected void stop(int streamId) {
            stopped.add(streamId);
        }

        @Implementation
        protected void setRate(int streamId, float rate) {
            rates.add(rate);
        }
    }

    private DrumActivity activity;
    private DrumPadView padView;
    private ShadowSoundPool soundPool;

    @Before
    public void startScreen() {
        // Without this clearing, calls left over from an earlier test would inflate the counts
        // asserted below.
        RecordingSoundPool.stopped.clear();
        RecordingSoundPool.rates.clear();
        // setup() takes the activity through create to a resumed, visible state, and the size
        // checks and pad positions below depend on that.
        activity = Robolectric.buildActivity(DrumActivity.class).setup().get();
        padView = (DrumPadView) ((LinearLayout) activity.findViewById(R.id.mainLayout))
                .getChildAt(0);
        // The field is read by the name soundPool, so renaming that field in DrumActivity breaks
        // every test here.
        soundPool = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "soundPool"));
    }

    /** Raw x and y of the middle of a pad, from DrumPadView's 1196x670 design rects. */
    private float[] padCentre(int pad) {
        int[] origin = new int[2];
        padView.getLocationOnScreen(origin);
        // pad % 4 picks the column and pad / 4 the row, so pads 0 to 3 are the top row and 4 to 7
        // the bottom row. For example, pad 5 gives 275 + 100 = 375 and 334 + 120 = 454, which on a
        // 598x335 view is 187.5, 227 from the view's corner.
        float left = new int[] { 60, 275, 496, 707 }[pad % 4] + 100;
        float top = new int[] { 85, 334 }[pad / 4] + 120;
        // Design units are scaled to the real view size, and the view's screen origin is added
        // because the activity dispatches raw window coordinates.
        return new float[] { origin[0] + left * padView.getWidth() / 1196,
                origin[1] + top * padView.getHeight() / 670 };
    }

    private void touch(int action, float x, float y) {
        // Pressure is 0.8 here, and it reappears as the volume of the played sound. Size,
        // precision and device arguments are fixed at harmless values.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0.8f, 1, 0, 1, 1, 0, 0));
    }

    private void down(int pad) {
        float[] at = padCentre(pad);
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
    }

    private long vibrated() {
        // The shadow reports the duration of the latest vibrate call, so each check sees only the
        // most recent hit.
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))
                .getMilliseconds();
    }

    @Test
    public void drawsBackgroundAndHighlightAboveTopPadOrBelowBottomPad() {
        assertTrue(padView.getWidth() > 0 && padView.getHeight() > 0);
        float scaleY = padView.getHeight() / 670f;
        // Before any touch the highlight sits at design y 53, above the top row, which starts at
        // 85. After pad 5 it moves to 595, below the bottom row. The tolerance of 1 absorbs
        // rounding from scaling.
        assertEquals(53 * scaleY, highlightY(), 1);
        down(5);
        assertEquals(595 * scaleY, highlightY(), 1);
    }

    private float highlightY() {
        // Robolectric's canvas shadow records a text description of each draw call instead of
        // pixels, and the checks below parse that text.
        Canvas canvas = new Canvas(Bitmap.createBitmap(padView.getWidth(), padView.getHeight(),
                Bitmap.Config.ARGB_8888));
        padView.draw(canvas);
        String drawn = shadowOf(canvas).getDescription();
        // The background bitmap must be drawn stretched to the full view size.
        assertTrue(drawn, drawn.contains("ic_bell_1 scaled to " + padView.getWidth() + " x "
                + padView.getHeight()));
        String highlight = drawn.substring(drawn.indexOf("padlight"));
        // The (?s) flag lets the lazy match cross line breaks, so the first "at (x,y)" after
        // padlight is kept and its y returned. For example, "padlight at (40.0,26.5)" yields 26.5.
        return Float.parseFloat(highlight.replaceAll("(?s).*?at \\([^,]+,([^)]+)\\).*", "$1"));
    }

    @Test
    public void fingerDownOnPadSelectsItPlaysItsSoundAndVibrates() {
        down(2);
        assertEquals(2, padView.selectedPad);
        // The volume equals the pressure of 0.8 that the touch helper sends.
        assertEquals(0.8f, soundPool.getResourcePlaybacks(R.raw.crash02).get(0).leftVolume, 0);
        // Pad 2 vibrates for 10 ms and pad 6 for 15 ms, so each pad keeps its own duration.
        assertEquals(10, vibrated());

        down(6);
        assertEquals(6, padView.selectedPad);
        assertTrue(soundPool.wasResourcePlayed(R.raw.tom_medium));
        assertEquals(15, vibrated());

        // A hit on the same pad stops its last stream first.
        down(6);
        // Only the repeated hit on pad 6 stopped a stream. The first hits on pads 2 and 6 stopped
        // nothing.
        assertEquals(1, RecordingSoundPool.stopped.size());
        assertEquals(2, soundPool.getResourcePlaybacks(R.raw.tom_medium).size());

        // A later finger picks the pad under itself, not under the first finger.
        float[] first = padCentre(0);
        float[] second = padCentre(5);
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(),
                new MotionEvent.PointerProperties() };
        ids[1].id = 1;
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(),
                new MotionEvent.PointerCoords() };
        coords[0].x = first[0];
        coords[0].y = first[1];
        coords[1].x = second[0];
        coords[1].y = second[1];
        coords[0].pressure = 1;
        coords[1].pressure = 0.5f;
        // The action carries pointer index 1 in its index bits, so the activity must use the
        // coordinates and pressure of pointer 1 (pad 5, 0.5) and not pointer 0 (pad 0).
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, coords, 0, 0, 1, 1, 0, 0,
                0, 0));
        assertEquals(5, padView.selectedPad);
        assertEquals(0.5f, soundPool.getResourcePlaybacks(R.raw.rim_shot).get(0).leftVolume, 0);
        assertFalse(soundPool.wasResourcePlayed(R.raw.clap));

        soundPool.clearPlayed();
        // A touch at (1, 1) lies outside every pad, so the selection stays on pad 5 and no sound
        // plays.
        touch(MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(5, padView.selectedPad);
        assertFalse(soundPool.wasResourcePlayed(R.raw.rim_shot));
    }

    @Test
    public void movingTheFingerBendsTheSelectedPadsRate() {
        float[] at = padCentre(1);
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        // getHeight() is an int, so the division truncates before the result becomes a float.
        float quarter = padView.getHeight() / 4;
        touch(MotionEvent.ACTION_MOVE, at[0], at[1] - quarter);
        touch(MotionEvent.ACTION_MOVE, at[0], at[1] + quarter * 2);
        touch(MotionEvent.ACTION_MOVE, at[0], at[1] - quarter / 2);
        List<Float> rates = RecordingSoundPool.rates;
        // Each move calls setRate once. The expected values fit a rate of 1 plus the upward
        // distance from the down point in quarter heights, never below 0. Up one quarter gives
        // 2.0, up half a quarter gives 1.5, and down two quarters gives 0.0.
        assertEquals(3, rates.size());
        assertEquals(2.0f, rates.get(0), 0.001);
        assertEquals(0.0f, rates.get(1), 0.001);
        assertEquals(1.5f, rates.get(2), 0.001);
    }

    @Test
    public void volumeKeysStepTheMusicStreamAndOtherKeysGoOn() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 5, so one step up and two steps down give the distinct values 6 and
        // 4. Flag 0 shows no volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, event));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, event));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, event));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Other keys return false, which leaves them to default handling.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void backFinishesTheScreen() {
        // On this screen back simply finishes the activity, while the demo screen starts another
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
