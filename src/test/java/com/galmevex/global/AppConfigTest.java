/*
 * Checks AppConfig.getImageUrl: empty and null paths give an empty string, relative paths get the
 * endpoint prefixed, and absolute URLs come back unchanged.
 */
package com.galmevex.global;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void imageUrlKeepsAbsoluteAndPrefixesRelativePaths() {
        // ENDPOINT is static, so this value is what every later getImageUrl call in the run
        // prefixes.
        AppConfig.ENDPOINT = "http://127.0.0.1:8080/";
        assertEquals("", AppConfig.getImageUrl(""));
        assertEquals("", AppConfig.getImageUrl(null));
        assertEquals("http://127.0.0.1:8080/upload/a.png", AppConfig.getImageUrl("upload/a.png"));
        assertEquals("http://cdn.example/a.png", AppConfig.getImageUrl("http://cdn.example/a.png"));
    }
}
