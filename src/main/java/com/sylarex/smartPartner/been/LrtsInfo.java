/*
 * Offers getters only, with no setters and no constructor arguments, so its private fields can be
 * filled only by reflection; until then each reads null.
 */
package com.sylarex.smartPartner.been;

/**
 * A chapter of an audio book, as its JSON gives it.
 */
public class LrtsInfo {
    private String id;
    private String name;
    private String path;
    private String bookName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getBookName() {
        return bookName;
    }
}
