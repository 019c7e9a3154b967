/*
 * Pins MD5 hex results for ASCII and non-ASCII text, compared lower-cased, and shows that null
 * still yields a hex string. It also checks that a file in a sub folder that does not exist yet
 * can be created, written, recreated and rewritten in UTF-8. Only the second contents remain, in a
 * single file.
 */
package com.solrotra.sdk.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

/**
 * The request signature (MD5 hex) and the order bill file on shared storage rest on these rules.
 */
public class LibraryUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void md5HexOfUtf8Text() {
        assertEquals("b6e7efebce836e28042d5c013ab2e08d",
                EncryptUtils.encryptMD5ToString("a=1&b=2&appkey123").toLowerCase());
        // Non-ASCII input, so the expected digest depends on the byte encoding used.
        assertEquals("be2525ebade48dee835e25c04f130725", EncryptUtils.encryptMD5ToString("签名").toLowerCase());
        // Never null: the signer lower-cases the result.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptUtils.encryptMD5ToString(null).toLowerCase());
    }

    @Test
    public void billFileIsReplacedInItsSubFolder() {
        // The "pay" folder does not exist in the fresh temporary root, so creating the file must
        // also create its parent.
        String path = tmp.getRoot().getAbsolutePath() + "/pay/.com.example.game_order_bill_data";
        assertTrue(FileUtils.createFileByDeleteOldFile(path));
        assertTrue(FileUtils.writeFileFromString(path, "first", false, "UTF-8"));
        assertTrue(FileUtils.createFileByDeleteOldFile(path));
        assertTrue(FileUtils.writeFileFromString(path, "订单", false, "UTF-8"));
        assertTrue(FileUtils.isFileExists(path));
        assertEquals("订单", FileUtils.readFile2String(path, "UTF-8"));
        // One entry: recreating the file replaced the old one rather than adding a second.
        assertEquals(1, new File(path).getParentFile().list().length);
    }
}
