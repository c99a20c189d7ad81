/*
 * A mutable holder for one recently read book's numeric id, display name and cover path, with a
 * getter and a setter for each field. Until set, the id stays 0 and the strings stay null.
 */
package com.vellelor.iReader.widget;

/**
 * A recently read book, as the reader app's service lists it.
 */
public class RecentBookBean {
    private int bookId;
    private String bookName;
    private String bookCoverPath;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookCoverPath() {
        return bookCoverPath;
    }

    public void setBookCoverPath(String bookCoverPath) {
        this.bookCoverPath = bookCoverPath;
    }
}
