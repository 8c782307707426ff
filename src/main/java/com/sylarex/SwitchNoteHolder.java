/*
 * Holds the four channel names set in the constructor. The fields are public, so they can still be
 * changed directly, and the getters return them as stored, null included.
 */
package com.sylarex;

/** The notes (names) of the four channels of a Wi-Fi switch, A to D. */
public class SwitchNoteHolder {
    public String noteA;
    public String noteB;
    public String noteC;
    public String noteD;

    public SwitchNoteHolder(String noteA, String noteB, String noteC, String noteD) {
        this.noteA = noteA;
        this.noteB = noteB;
        this.noteC = noteC;
        this.noteD = noteD;
    }

    public String getNoteA() {
        return noteA;
    }

    public String getNoteB() {
        return noteB;
    }

    public String getNoteC() {
        return noteC;
    }

    public String getNoteD() {
        return noteD;
    }
}
