/*
 * Likes under 1000 show as they are, and from 1000 on in thousands with one decimal and k: 12345
 * gives 12.3k.
 */
package pl.weldevo.pianos.repository;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void likesFromAThousandAreShownInThousands() {
        assertEquals("999", Utils.getLikesString(999));
        assertEquals("1.0k", Utils.getLikesString(1000));
        assertEquals("12.3k", Utils.getLikesString(12345));
    }
}
