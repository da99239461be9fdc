package ds.util;

import ds.errmsg.ExceptionHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * An INI settings file: read when opened, a missing file reading as empty, and written back by
 * save(). Read and write errors go to ExceptionHandler.
 */
public final class SettingsFile {
    public final IniSections sections;
    private final Path path;

    public SettingsFile(String fileName) {
        path = Paths.get(fileName);
        String text = "";
        try {
            if (Files.exists(path))
                text = Files.readString(path);
        } catch (IOException ex) {
            ExceptionHandler.printException(ex);
        }
        sections = new IniSections(text);
    }

    public void save() {
        try {
            Files.writeString(path, sections.toString());
        } catch (IOException ex) {
            ExceptionHandler.printException(ex);
        }
    }
}
