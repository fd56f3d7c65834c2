/*
 * Checks that the DrumArengeSetup attribute array holds R.attr.sound and R.attr.sound2 at the
 * positions its two index constants name, so lookups by those indexes get the right ids.
 */
package mcp.electomusicdrumpad;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import mcp.electomusicdrumpad.Styleables.DrumArengeSetupStyleable;

public class StyleablesTest {

    @Test
    public void drumArengeSetupHoldsTheIdsOfSoundAndSound2() {
        int[] attrs = DrumArengeSetupStyleable.DrumArengeSetup;
        assertEquals(R.attr.sound, attrs[DrumArengeSetupStyleable.DrumArengeSetup_sound]);
        assertEquals(R.attr.sound2, attrs[DrumArengeSetupStyleable.DrumArengeSetup_sound2]);
    }
}
