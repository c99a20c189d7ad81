/*
 * A mutable holder for a recommendation reply's list of nested BookListDTO entries. The list stays
 * null until it is set, and Util.listEmpty treats a null list and an empty one alike.
 */
package com.vellelor.iReader.widget;

import java.util.List;

/**
 * The body of a recommendation reply: its list of books.
 */
public class RecomendBookBean {
    private List<BookListDTO> bookList;

    public List<BookListDTO> getBookList() {
        return bookList;
    }

    public void setBookList(List<BookListDTO> bookList) {
        this.bookList = bookList;
    }

    /**
     * One recommended book with an id, a name and a picture url. The id defaults to 0 and the
     * strings to null.
     */
    public static class BookListDTO {
        private int id;
        private String name;
        private String picUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
