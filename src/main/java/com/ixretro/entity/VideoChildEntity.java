/*
 * Plain holder for one recording file's name, type and length, with a getter and setter per field;
 * the fields are public as well, so code can read and write them either way.
 */
package com.ixretro.entity;

/** One recording file of a door bell's SD card folder: its name, type and length in seconds. */
public class VideoChildEntity {
    public String file;
    public String type;
    public String last;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }
}
