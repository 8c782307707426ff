/*
 * Links a page index and its LrtsBookInfor to the LrtsInfo chapters on that page. The chapter list
 * starts empty, so adding needs no null check. getLrtsInfos hands out the list itself, so changes
 * made through it change this page, and the setter replaces the list outright, with null if given
 * null.
 */
package com.sylarex.smartPartner.been;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of an audio book: its index, the book and the chapters on the page.
 */
public class LrtsEntityInfo {
    /**
     * A boxed Integer, so it reads null rather than 0 until set.
     */
    private Integer index;
    private LrtsBookInfor lrtsBookInfor;
    private List<LrtsInfo> lrtsInfos = new ArrayList<>();

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public LrtsBookInfor getLrtsBookInfor() {
        return lrtsBookInfor;
    }

    public void setLrtsBookInfor(LrtsBookInfor lrtsBookInfor) {
        this.lrtsBookInfor = lrtsBookInfor;
    }

    public List<LrtsInfo> getLrtsInfos() {
        return lrtsInfos;
    }

    public void setLrtsInfos(List<LrtsInfo> lrtsInfos) {
        this.lrtsInfos = lrtsInfos;
    }
}
