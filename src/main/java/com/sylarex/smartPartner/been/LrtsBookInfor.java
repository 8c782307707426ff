/*
 * Holds eight string fields, each read and written through a plain getter and setter that store or
 * return the value as it is, with no parsing or checks. An LrtsEntityInfo holds one of these
 * beside its chapter list, so a page carries the book's details next to its chapters. Values such
 * as bookSections and bookPlay stay text, and parsing them is left to the reader.
 */
package com.sylarex.smartPartner.been;

/**
 * The description of an audio book.
 */
public class LrtsBookInfor {
    private String bookAnnouncer;
    private String bookAuthor;
    /**
     * The field and its accessors use the spelling bookDesription, so code that reads it by name
     * must use that spelling.
     */
    private String bookDesription;
    private String bookName;
    private String bookPhoto;
    private String bookPlay;
    private String bookSections;
    private String bookType;

    public String getBookAnnouncer() {
        return bookAnnouncer;
    }

    public void setBookAnnouncer(String bookAnnouncer) {
        this.bookAnnouncer = bookAnnouncer;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookDesription() {
        return bookDesription;
    }

    public void setBookDesription(String bookDesription) {
        this.bookDesription = bookDesription;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookPhoto() {
        return bookPhoto;
    }

    public void setBookPhoto(String bookPhoto) {
        this.bookPhoto = bookPhoto;
    }

    public String getBookPlay() {
        return bookPlay;
    }

    public void setBookPlay(String bookPlay) {
        this.bookPlay = bookPlay;
    }

    public String getBookSections() {
        return bookSections;
    }

    public void setBookSections(String bookSections) {
        this.bookSections = bookSections;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }
}
