/*
 * Class whose static initializer creates one throwaway instance when the class is first loaded; it
 * keeps no state.
 */
package com.sylarex.smartPartner.utils.sortlist;

public class CharacterParser {

    static {
        new CharacterParser();
    }
}
