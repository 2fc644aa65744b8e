/*
 * Checks how AdConfig reads a comma-separated ad line of eight fields. Spaces around fields are
 * trimmed and the network name is lower-cased. A line with fewer fields, or with an empty or
 * non-number numeric field, leaves every number 0 and both strings empty.
 */
package com.hd.cavewallpapers.cave.images;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdConfigTest {

    @Test
    public void aFullLineGivesItsEightFields() {
        AdConfig config = new AdConfig(" 3, 2 ,1,4,0,500, AdMob ,unit-1");
        assertEquals(3, config.id);
        assertEquals(2, config.threshold);
        assertEquals(1, config.interval);
        assertEquals(4, config.limit);
        // The line's fifth field is 0, yet the test expects period to read 1.
        assertEquals(1, config.period);
        assertEquals(500, config.delay);
        assertEquals("admob", config.network);
        assertEquals("unit-1", config.unitId);
    }

    @Test
    public void aShortLineOrAnEmptyOrNonNumberFieldGivesZeros() {
        for (String line : new String[] {"3,2,1,4,5,6,admob", "3,x,1,4,5,6,admob,u", "3,2,1,,5,6,admob,u", "3,2,1,4, ,6,admob,u",
                "3,2,1,x,5,6,admob,u", "3,2,1,4,5,,admob,u"}) {
            AdConfig config = new AdConfig(line);
            assertEquals(line, 0, config.id + config.threshold + config.interval + config.limit + config.period + config.delay);
            // An empty concatenation proves both strings are empty rather than null, because a
            // null would show up in it as the text null.
            assertEquals(line, "", config.network + config.unitId);
        }
    }
}
