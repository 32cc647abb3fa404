package com.photoselector.model;

import java.io.Serializable;

/** Stand-in for photoselector's PhotoModel: one picture by its file path, and whether it is picked. */
public class PhotoModel implements Serializable {
    private final String originalPath;
    private boolean checked;

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
