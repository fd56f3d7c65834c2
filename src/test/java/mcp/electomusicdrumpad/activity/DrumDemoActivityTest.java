/*
 * Runs DrumDemoActivity under Robolectric. The tests cover the sound on/off button, the slider
 * tied to the music stream, pad touches that play a raw resource through one MediaPlayer and light
 * the matching background, asset sound loading, and back. Before each test every MediaPlayer
 * source gets a 200 ms duration and the music volume is set to 4, so playback can finish and the
 * slider's first value is known. The activity's private mediaPlayer field is read by name to see
 * which resource plays and whether the earlier player was released.
 */
package mcp.electomusicdrumpad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import mcp.electomusicdrumpad.R;

@RunWith(RobolectricTestRunner.class)
public class DrumDemoActivityTest {
    /**
     * These backgrounds pair by position with img1 to img8, and at most one of them may show
     * padlight.
     */
    private static final int[] PAD_BACKGROUNDS = { R.id.view1, R.id.view2, R.id.view3,
            R.id.view4, R.id.view5, R.id.view6, R.id.view7, R.id.view8 };

    private AudioManager audio;
    private DrumDemoActivity activity;

    @Before
    public void startScreen() {
        // Robolectric's MediaPlayer needs media info for a source before it can play it. Here
        // every source lasts 200 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        audio = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        // The volume is set before the activity is built, because the slider reads it when the
        // screen is created.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        activity = Robolectric.buildActivity(DrumDemoActivity.class).setup().get();
    }

    private void assertSoundState(String text, int colour, int icon) {
        TextView label = (TextView) activity.findViewById(R.id.txtonoff);
        assertEquals(text, label.getText().toString());
        // The colour resource is resolved to its value and compared with the label's current text
        // colour.
        assertEquals(activity.getResources().getColor(colour), label.getCurrentTextColor());
        ImageView button = (ImageView) activity.findViewById(R.id.volumn_up_down);
        // getCreatedFromResId names the drawable resource the button's image was loaded from.
        assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void volumeButtonTogglesSoundOnAndOff() {
        assertSoundState("OFF", R.color.volumnoff, R.drawable.volumnbtn_off);
        activity.findViewById(R.id.volumn_up_down).performClick();
        assertSoundState("ON", R.color.volumnon, R.drawable.btn_on);
        activity.findViewById(R.id.volumn_up_down).performClick();
        assertSoundState("OFF", R.color.volumnoff, R.drawable.volumnbtn_off);
    }

    @Test
    public void sliderRunsOverTheMusicStreamAndSetsIt() {
        SeekBar slider = (SeekBar) activity.findViewById(R.id.seek_Volumn);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), slider.getMax());
        assertEquals(4, slider.getProgress());
        slider.setProgress(7);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void touchPad(int imageId) {
        // The down event is sent at (5, 5) in the image's own coordinates, straight to that view's
        // touch handling.
        activity.findViewById(imageId).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    private void assertOnlyLit(int lit, int rawId) {
        // This field holds only the latest player, so it reflects the most recent pad touched.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertEquals(rawId, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        for (int backgroundId : PAD_BACKGROUNDS) {
            Drawable background = activity.findViewById(backgroundId).getBackground();
            if (backgroundId == lit) {
                assertEquals(R.drawable.padlight, shadowOf(background).getCreatedFromResId());
            } else {
                // Unlit pads must hold exactly the grey ColorDrawable, not just any background
                // other than padlight.
                assertEquals(activity.getResources().getColor(R.color.grey),
                        ((ColorDrawable) background).getColor());
            }
        }
    }

    @Test
    public void padsPlayAndLightOnlyWhileSoundIsOn() {
        touchPad(R.id.img3);
        // Sound starts OFF, so a touch creates no player and lights no pad.
        assertNull(ReflectionHelpers.getField(activity, "mediaPlayer"));
        for (int backgroundId : PAD_BACKGROUNDS) {
            assertTrue(activity.findViewById(backgroundId).getBackground() instanceof ColorDrawable);
        }

        activity.findViewById(R.id.volumn_up_down).performClick();
        touchPad(R.id.img3);
        assertOnlyLit(R.id.view3, R.raw.floor);
        MediaPlayer floor = ReflectionHelpers.getField(activity, "mediaPlayer");
        touchPad(R.id.img7);
        assertOnlyLit(R.id.view7, R.raw.splash);
        // END is reached only after release, so touching a new pad frees the player of the
        // previous one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(floor).getState());
    }

    @Test
    public void aFinishedPlayerIsReleasedByTheNextPad() {
        activity.findViewById(R.id.volumn_up_down).performClick();
        touchPad(R.id.img1);
        MediaPlayer crash = ReflectionHelpers.getField(activity, "mediaPlayer");
        // Idling 300 ms passes the 200 ms duration, so the shadow player has finished by the next
        // touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(crash.isPlaying());
        touchPad(R.id.img8);
        assertOnlyLit(R.id.view8, R.raw.tom1);
        // A player that has already finished is still released when the next pad is touched.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(crash).getState());
    }

    @Test
    public void assetSoundsLoadAndAMissingOneGivesMinusOne() {
        // A sound id of -1 marks a failed load, so each asset id must differ from it.
        int[] ids = { activity.crash1SoundId, activity.crash2SoundId, activity.splashSoundId,
                activity.rideDrumSoundId, activity.closeHhSoundId, activity.openHhSoundId,
                activity.floorSoundId, activity.tom1SoundId };
        for (int id : ids) {
            assertNotEquals(-1, id);
        }
        // The private loadSound is called by name with a file that is absent from the assets.
        assertEquals(-1, (int) ReflectionHelpers.callInstanceMethod(activity, "loadSound",
                ClassParameter.from(String.class, "missing.ogg")));
    }

    @Test
    public void backStartsSecondActivityAsANewTask() {
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
        // Masking with the two flags ignores any others, while still requiring both NEW_TASK and
        // CLEAR_TASK.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, next.getFlags() & flags);
    }
}
