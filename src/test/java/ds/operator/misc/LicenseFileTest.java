/*
 * Covers two paths: LicenseCipher's hex encryption round trip, and how LicensePreviewPanel reads a
 * license file built byte by byte. The built file holds the signature, eight zero bytes, a
 * little-endian length with the UTF-8 description, then a little-endian length followed by the IV
 * and an AES-CBC encrypted 48-byte record. The preview is attached to a JFileChooser and fills its
 * fields whenever the selected file changes. A file without the signature shows the not-a-license
 * message instead.
 */
package ds.operator.misc;

import static org.junit.jupiter.api.Assertions.*;

import ds.errmsg.Messages;
import ds.util.locale.DateFormats;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseFileTest {
    // The signature that LicensePreviewPanel checks, as byte values.
    private static final byte[] SIGNATURE = {65, 83, 73, 71, 82, 65, 75, 69, 89};

    @TempDir
    Path dir;

    @Test
    void encryptedDataDecryptsBackForEveryLength() {
        // The lengths cover empty data, a partial 16-byte block, one exact block and several
        // blocks, so any padding is exercised.
        for (int length : new int[] {0, 5, 12, 16, 100}) {
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++)
                data[i] = (byte) (i * 7 + 1);
            String hex = LicenseCipher.encrypt(data);
            // The result carries a prefix naming the algorithm ahead of the hex text.
            assertTrue(hex.startsWith("aes-256-cbc$"));
            assertArrayEquals(data, LicenseCipher.decryptHex(hex));
        }
    }

    /** A license file of the given type: storage 2 GiB, BLM 1 GiB, type detail 7. */
    private File licenseFile(String name, int type) throws Exception {
        // Record layout: three int times in seconds, long storage, int type, two zero ints, long
        // BLM size, int type detail; 4+4+4+8+4+4+4+8+4 = 48 bytes.
        ByteBuffer plain = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
        // 86400 seconds is one day, which the preview must show as Date(86400000 ms); 2L << 30
        // bytes is 2 GiB, shown as "2.00 GB".
        plain.putInt(86400).putInt(2 * 86400).putInt(3 * 86400).putLong(2L << 30).putInt(type);
        plain.putInt(0).putInt(0).putLong(1L << 30).putInt(7);
        byte[] iv = new byte[16];
        iv[0] = 9;
        // NoPadding works only because 48 is a multiple of the 16-byte block size.
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[32], "AES"), new IvParameterSpec(iv));
        byte[] encrypted = aes.doFinal(plain.array());
        byte[] description = "Test license".getBytes(StandardCharsets.UTF_8);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(SIGNATURE);
        out.write(new byte[8]);
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(description.length).array());
        out.write(description);
        // This length counts the IV and the ciphertext together (16 + 48 = 64), since the IV is
        // stored in clear right before the encrypted record.
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(iv.length + encrypted.length).array());
        out.write(iv);
        out.write(encrypted);
        return Files.write(dir.resolve(name), out.toByteArray()).toFile();
    }

    @Test
    void previewFillsForLicenseAndRejectsOtherFiles() throws Exception {
        // A fixed locale makes the number and date formatting match the expected strings, such as
        // "2.00 GB" with a dot.
        Locale.setDefault(Locale.US);
        JFileChooser chooser = new JFileChooser(dir.toFile());
        LicensePreviewPanel preview = new LicensePreviewPanel(chooser);
        chooser.setAccessory(preview);

        // setSelectedFile fires the chooser's selection change, and that is what makes the preview
        // read the file.
        chooser.setSelectedFile(licenseFile("a.lic", 1));
        assertEquals("Test license", preview.descriptionArea.getText());
        // The type text is formatted from the detail value 7 and the type 1, in that order.
        assertEquals(MessageFormat.format(Messages.getString("licprev.type"), 7L, 1L), preview.licTypeField.getText());
        assertEquals(DateFormats.getDateFormat().format(new Date(86400000L)), preview.maintField.getText());
        assertEquals(DateFormats.getDateFormat().format(new Date(2 * 86400000L)), preview.upgradeField.getText());
        assertEquals(DateFormats.getDateFormat().format(new Date(3 * 86400000L)), preview.expiryField.getText());
        assertEquals("2.00 GB", preview.storageField.getText());
        assertEquals("1.00 GB", preview.blmField.getText());

        chooser.setSelectedFile(Files.writeString(dir.resolve("notes.txt"), "just some text, no license").toFile());
        assertEquals(Messages.getString("licprev.notsyslic"), preview.descriptionArea.getText());
        // Reading a file that is not a license clears the fields left from the license shown
        // before.
        assertEquals("", preview.licTypeField.getText());
    }

    @Test
    void onlyLicenseTypesCountAsLicenseFiles() throws Exception {
        // Both files are complete and valid, so only the type value (1 versus 2) decides the
        // result.
        assertTrue(LicensePreviewPanel.isLicenseFile(licenseFile("one.lic", 1)));
        assertFalse(LicensePreviewPanel.isLicenseFile(licenseFile("two.lic", 2)));
    }
}
