/*
 * Runs a full-screen eight-pad drum screen. onCreate loads eight raw samples into one SoundPool,
 * adds a DrumPadView to the layout and builds a DrumTouchHandler that shares the pads, the pool
 * and the vibrator. Touch events that reach the activity go to that handler, the volume keys
 * change the music stream, and onDestroy releases the pool.
 */
package mcp.electomusicdrumpad.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import mcp.electomusicdrumpad.R;

public class DrumActivity extends AppCompatActivity {

    private DrumPadView padView;
    private DrumPad[] pads;
    private SoundPool soundPool;
    private TouchHandler touchHandler;
    private AudioManager audioManager;
    private Vibrator vibrator;
    Runnable noOpTask = new NoOpRunnable(this);

    /**
     * soundPool must already exist, which is why onCreate creates the pool before building the
     * pads array. Each sample is loaded with priority 1.
     */
    private DrumPad createPad(int rawId, int vibrateDuration) {
        return new DrumPad(soundPool.load(this, rawId, 1), vibrateDuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drum);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Up to 8 streams can sound at once, one for each pad, and they play on the music stream
        // that the volume keys adjust.
        soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        // Array order is the pad index that DrumPadView uses: 0 to 3 are the top row and 4 to 7
        // the bottom. The second argument is the vibration in milliseconds, e.g. 10 for clap and
        // 15 for the toms.
        pads = new DrumPad[] {
                createPad(R.raw.clap, 10),
                createPad(R.raw.crash01, 10),
                createPad(R.raw.crash02, 10),
                createPad(R.raw.hi_hat_open, 3),
                createPad(R.raw.ride_drum, 3),
                createPad(R.raw.rim_shot, 5),
                createPad(R.raw.tom_medium, 15),
                createPad(R.raw.low_tom, 15)
        };
        LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.mainLayout);
        padView = new DrumPadView(this);
        linearLayout.addView(padView);
        touchHandler = new DrumTouchHandler(padView, pads, soundPool,
                getBaseContext(), vibrator);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The event is forwarded before super runs, so the handler sees it whatever super returns.
        touchHandler.onTouchEvent(motionEvent);
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the two volume keys stops the default key handling from acting on
        // them as well.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                adjustMusicVolume(-1);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                adjustMusicVolume(+1);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * A value of +1 or -1 is passed as the adjustment direction, and FLAG_SHOW_UI shows the system
     * volume panel.
     */
    private void adjustMusicVolume(int value) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, value,
                AudioManager.FLAG_SHOW_UI);
    }

    class NoOpRunnable implements Runnable {
        final DrumActivity activity;

        NoOpRunnable(DrumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees every loaded sample, so no pad can play after this.
        soundPool.release();
    }

}
