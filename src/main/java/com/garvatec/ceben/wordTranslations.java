/*
 * Pairs a translation's numeric id with its display name for list rows.
 */
package com.garvatec.ceben;

public class wordTranslations {

    public String translationName;

    public int translationID;

    public wordTranslations(int translationID, String translationName) {
        this.translationID = translationID;
        this.translationName = translationName;
    }
}
