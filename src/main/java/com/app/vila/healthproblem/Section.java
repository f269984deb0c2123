/*
 * A title and body pair, one part of an illness's text.
 */
package com.app.vila.healthproblem;

public class Section {
    public String title;
    public String body;

    public Section (String title, String body) {
        this.title = title;
        this.body = body;
    }
}
