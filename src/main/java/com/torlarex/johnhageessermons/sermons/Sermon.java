/*
 * Immutable record of one talk: the constructor sets its title, author, audio path and part once,
 * and the getters only read them back.
 */
package com.torlarex.johnhageessermons.sermons;

public class Sermon {
    private final String title;
    private final String author;
    private final String mp3Path;
    private final String part;

    /**
     * No argument is checked, so any of the four may be null or empty.
     */
    public Sermon(String title, String author, String mp3Path, String part) {
        this.title = title;
        this.author = author;
        this.mp3Path = mp3Path;
        this.part = part;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getMp3Path() {
        return mp3Path;
    }

    public String getPart() {
        return part;
    }
}
