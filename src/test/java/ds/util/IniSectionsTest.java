/*
 * Checks that IniSections reads INI text with CRLF line ends and trims keys and values. Lines
 * starting with ';' and keys before the first section are ignored, and a value is split only at
 * its first '='. A missing section or key yields the given default, and removing from a missing
 * section does nothing. setValue either adds to an existing section or appends a new one. toString
 * writes LF line ends with a blank line after each section, and parsing its own output reproduces
 * it exactly.
 */
package ds.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IniSectionsTest {
    @Test
    void readsChangesAndWritesSections() {
        IniSections ini = new IniSections("; settings\r\nignored=1\r\n[HotFix]\r\n app_version = 2.1 \r\n\r\n[Other]\r\nkey=a=b\r\n");
        assertEquals("2.1", ini.getValue("HotFix", "app_version", ""));
        assertEquals("a=b", ini.getValue("Other", "key", ""));
        // "ignored=1" comes before any section, so it is not part of HotFix.
        assertEquals("none", ini.getValue("HotFix", "ignored", "none"));
        assertEquals("none", ini.getValue("Missing", "key", "none"));

        ini.setValue("HotFix", "need_clean_obsoleted", "true");
        ini.removeValue("HotFix", "app_version");
        ini.removeValue("Missing", "key");
        ini.setValue("New", "x", "1");
        // The new key replaces app_version in place, and the new section is appended after Other.
        assertEquals("[HotFix]\nneed_clean_obsoleted=true\n\n[Other]\nkey=a=b\n\n[New]\nx=1\n\n", ini.toString());
        assertEquals(ini.toString(), new IniSections(ini.toString()).toString());
    }
}
