/*
 * Callback to which DrumActivity forwards each touch event it receives.
 */
package mcp.electomusicdrumpad.activity;

import android.view.MotionEvent;

public interface TouchHandler {
    public void onTouchEvent(MotionEvent motionEvent);
}
