/*
 * Holds one mod's data as an immutable value. The four strings are set only in the constructor,
 * without null checks, so each getter returns exactly what was passed.
 */
package park.oouurr.mmmaa.pps;

import java.io.Serializable;

/**
 * One mod of base.json: description, name, image file under assets/downward/ and mod file under
 * assets/exodus/. Serializable, so Bridge receives it as the "afas" extra.
 */
public class ModeMinecraft implements Serializable {
    /**
     * The fields stay String so the whole object can be serialized into an intent extra. A field
     * of a non-serializable type would fail when the extra is written.
     */
    private final String description;
    private final String name;
    private final String imagePath;
    private final String fileName;

    public ModeMinecraft(String description, String name, String imagePath, String fileName) {
        this.description = description;
        this.name = name;
        this.imagePath = imagePath;
        this.fileName = fileName;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getFileName() {
        return fileName;
    }
}
