/*
 * Turns touches into drum hits and pitch bends. A finger down finds the pad under it, selects and
 * redraws it, restarts that pad's sample at the finger's pressure and vibrates. A move changes the
 * playback rate of the selected pad's latest stream according to how far the finger has travelled
 * vertically since the last down. The pads' stream ids and lastTouchY are the state the two paths
 * share.
 */
package mcp.electomusicdrumpad.activity;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.MotionEvent;

public class DrumTouchHandler implements TouchHandler {
    /**
     * Raw Y of the first pointer at the latest down, the zero point for pitch bend.
     */
    private float lastTouchY;
    private DrumPadView padView;
    private DrumPad[] pads;
    private SoundPool soundPool;
    private Context context;
    private Vibrator vibrator;

    public DrumTouchHandler(DrumPadView padView, DrumPad[] pads,
            SoundPool soundPool, Context context, Vibrator vibrator) {
        this.padView = padView;
        this.pads = pads;
        this.soundPool = soundPool;
        this.context = context;
        this.vibrator = vibrator;
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN
                || motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            triggerPad(motionEvent);
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
            adjustPitchBend(motionEvent);
        }
    }

    // Dragging up raises the playback rate, dragging down lowers it
    private void adjustPitchBend(MotionEvent motionEvent) {
        // With a view 800 high the full bend is 200. Dragging up 100 gives rawDy -100, a ratio of
        // 0.5 and a rate of 1.5; dragging down 300 clamps to 200, giving a ratio of -1 and a rate
        // of 0. The rate therefore stays between 0 and 2.
        float rawDy = motionEvent.getRawY() - lastTouchY;
        // getHeight()/4 divides integers before the float conversion, so a height of 802 also
        // gives 200.
        float fullBendDistance = padView.getHeight() / 4;
        float pitchBendRatio = Math.abs(rawDy);
        if (pitchBendRatio > fullBendDistance) {
            pitchBendRatio = fullBendDistance;
        }
        pitchBendRatio /= fullBendDistance;
        if (rawDy > 0) {
            pitchBendRatio *= -1;
        }
        soundPool.setRate(pads[padView.selectedPad].streamId,
                1 + pitchBendRatio);
    }

    private void triggerPad(MotionEvent motionEvent) {
        // getRawX() and getRawY() are the first pointer's, so the finger that went down is found
        // by adding its offset from the first pointer.
        int index = motionEvent.getActionIndex();
        int touchedPad = padView.findPadAt(
                motionEvent.getRawX() - motionEvent.getX() + motionEvent.getX(index),
                motionEvent.getRawY() - motionEvent.getY() + motionEvent.getY(index));
        // Recorded even when the touch misses every pad, so a later move bends relative to this
        // point.
        lastTouchY = motionEvent.getRawY();
        if (touchedPad < 0) {
            return;
        }
        if (padView.selectedPad != touchedPad) {
            padView.selectedPad = touchedPad;
            padView.invalidate();
        }
        DrumPad pad = pads[touchedPad];
        // 0 means the pad has never played, since int fields start at 0. Otherwise the previous
        // stream is stopped, so hitting the pad again restarts it.
        if (pad.streamId != 0) {
            soundPool.stop(pad.streamId);
        }

        // The finger's pressure sets both the left and right volume, with priority 1, no loop and
        // a normal rate of 1.0. The returned id is kept for stop and setRate.
        pad.streamId = soundPool.play(pad.soundId, motionEvent.getPressure(index),
                motionEvent.getPressure(index), 1, 0, 1.0f);
        vibrator.vibrate(pad.vibrateDuration);
    }
}
