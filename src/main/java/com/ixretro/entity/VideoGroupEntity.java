/*
 * Pairs a recording folder name with its file entries. The list starts empty rather than null, and
 * setChildren stores the given list object itself, so later changes to that list show here.
 */
package com.ixretro.entity;

import java.util.ArrayList;
import java.util.List;

/** One recording folder (a day) of a door bell's SD card with the files in it. */
public class VideoGroupEntity {
    public String folder;
    public List<VideoChildEntity> children = new ArrayList<>();

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public List<VideoChildEntity> getChildren() {
        return children;
    }

    public void setChildren(List<VideoChildEntity> children) {
        this.children = children;
    }
}
