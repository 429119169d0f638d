package com.weldatro.video.trimmer.editor.offline.Model;

/**
 * One video row: its file path, the source of its thumbnail and its display name.
 */
public class VideoLibraryModel {
    private String path;
    private String thumb;
    private String name;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setName(String name) {
        this.name = name;
    }
}
