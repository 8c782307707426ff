/*
 * getFieldIndexBy and setFieldIndexBy both work on name, so the index field and the shown name are
 * one value. pinyin and sortLetters have no setters and are filled only through
 * setFieldPinyinIndexBy, which keeps the pinyin and derives sortLetters from it in the same call.
 * brand_id and modeList are carried unchanged.
 */
package com.sylarex.smartPartner.been;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * A brand in the indexed brand list: its name, id and model list, and the letter it sorts under
 * ("#" for names that start with no letter).
 */
public class SortModel implements IndexableEntity {
    private String name;
    private String brand_id;
    private String modeList;
    private String pinyin;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getModeList() {
        return modeList;
    }

    public void setModeList(String modeList) {
        this.modeList = modeList;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.name = indexField;
    }

    /** The list gives the pinyin of the name; its first letter is the sort letter. */
    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
        // A null or empty pinyin, or one that starts with a digit or symbol, falls to "#":
        // "xiaomi" gives "X", and "3m" gives "#". Character.isLetter also accepts letters outside
        // the Latin alphabet, and such a first letter becomes the sort letter as it is,
        // upper-cased where it has a case.
        if (pinyin != null && !pinyin.isEmpty() && Character.isLetter(pinyin.charAt(0))) {
            this.sortLetters = pinyin.substring(0, 1).toUpperCase();
        } else {
            this.sortLetters = "#";
        }
    }
}
