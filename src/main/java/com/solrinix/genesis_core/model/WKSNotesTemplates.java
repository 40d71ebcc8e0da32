/*
 * Public-field record: RecID defaults to 0, Notes and NoteType to "".
 */
package com.solrinix.genesis_core.model;

public class WKSNotesTemplates {

    public String Notes = "";
    public String NoteType = "";
    public int RecID = 0;

    public WKSNotesTemplates() {
    }
}
