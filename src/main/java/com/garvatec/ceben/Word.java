/*
 * Plain holder for one word row: its id, name and note.
 */
package com.garvatec.ceben;

public class Word {

    public int wordID;

    public String wordName;

    public String wordNote;
}
