/*
 * Holds one pad's SoundPool sample id, its latest stream id and its vibration length in
 * milliseconds.
 */
package mcp.electomusicdrumpad.activity;

public class DrumPad {
    public int soundId;
    public int streamId;
    public int vibrateDuration;

    public DrumPad(int soundId, int vibrateDuration) {
        super();
        this.soundId = soundId;
        this.vibrateDuration = vibrateDuration;
    }
}
