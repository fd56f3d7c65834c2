package mcp.electomusicdrumpad;

// Aapt-generated styleable attribute arrays and indices
public final class Styleables {

    public static final class DrumArengeSetupStyleable {

        /**
         * Index 0 holds attr sound and index 1 holds attr sound2, so the order here must match the
         * index constants below.
         */
        public static final int[] DrumArengeSetup = {
                R.attr.sound, R.attr.sound2
        };

        // Index of attr sound in DrumArengeSetup
        public static final int DrumArengeSetup_sound = 0;
        // Index of attr sound2 in DrumArengeSetup
        public static final int DrumArengeSetup_sound2 = 1;
    }
}
