package app.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A test download shows its size in the unit that fits: KB below 1 MB, MB below 1 GB, then GB. */
public class AssetUtilsTest {

    @Test
    public void downloadSizeUsesTheFittingUnit() {
        assertEquals("2 KB", AssetUtils.formatFileSize(1536));
        assertEquals("5 MB", AssetUtils.formatFileSize(5L * 1024 * 1024 + 1000));
        assertEquals("3 GB", AssetUtils.formatFileSize(3L * 1024 * 1024 * 1024));
    }
}
