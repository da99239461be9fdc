/*
 * Parses INI text into ordered maps of sections. Values can be read, set and removed, and toString
 * writes the result back out. Lines before the first header are dropped, and names and values are
 * trimmed. A repeated section merges into the first one, and for a repeated key the later value
 * wins.
 */
package ds.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sections of an INI text: "[Section]" headers followed by "key=value" lines. Other lines are
 * skipped; sections and keys keep their order.
 */
public final class IniSections {
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    public IniSections(String text) {
        Map<String, String> current = null;
        for (String line : text.split("\\R")) {
            line = line.trim();
            // eq > 0 skips lines that start with '='. Only the first '=' splits the line, so
            // "a=b=c" gives key "a" and value "b=c".
            int eq = line.indexOf('=');
            // The header test comes before the key test, so "[a=b]" is read as a section.
            if (line.startsWith("[") && line.endsWith("]"))
                current = sections.computeIfAbsent(line.substring(1, line.length() - 1).trim(), k -> new LinkedHashMap<>());
            else if (current != null && eq > 0)
                current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
    }

    public String getValue(String section, String key, String defaultValue) {
        Map<String, String> values = sections.get(section);
        // An empty stored value is returned as it is. The default is used only for a missing
        // section or key.
        return values != null && values.containsKey(key) ? values.get(key) : defaultValue;
    }

    public void setValue(String section, String key, String value) {
        sections.computeIfAbsent(section, k -> new LinkedHashMap<>()).put(key, value);
    }

    public void removeValue(String section, String key) {
        Map<String, String> values = sections.get(section);
        if (values != null)
            values.remove(key);
    }

    @Override
    public String toString() {
        // Every section is followed by a blank line. One section with one key gives
        // "[HotFix]\napp_version=2\n\n".
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
            text.append('[').append(section.getKey()).append("]\n");
            for (Map.Entry<String, String> value : section.getValue().entrySet())
                text.append(value.getKey()).append('=').append(value.getValue()).append('\n');
            text.append('\n');
        }
        return text.toString();
    }
}
