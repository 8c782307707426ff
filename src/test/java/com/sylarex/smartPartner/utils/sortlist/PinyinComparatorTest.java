/*
 * Checks that PinyinComparator orders remote-control brands by their pinyin field and puts entries
 * whose pinyin does not start with a letter after all the lettered ones.
 */
package com.sylarex.smartPartner.utils.sortlist;

import static org.junit.Assert.assertEquals;

import com.sylarex.smartPartner.been.SortModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The order of the remote brand list: by the letter of each brand's pinyin, names without a letter last. */
public class PinyinComparatorTest {

    /**
     * Builds a list entry with a display name and a pinyin field, which is the field the
     * comparator sorts on.
     */
    private static SortModel brand(String name, String pinyin) {
        SortModel model = new SortModel();
        model.setFieldIndexBy(name);
        model.setFieldPinyinIndexBy(pinyin);
        return model;
    }

    @Test
    public void sortsByLetterWithNonLettersLast() {
        List<SortModel> brands = new ArrayList<>(Arrays.asList(
                brand("TCL", "tcl"), brand("3M", "3m"), brand("Haier", "haier"), brand("Aux", "aux")));
        // The input is deliberately out of order, with the digit entry second, so a comparator
        // that left it in place would fail.
        Collections.sort(brands, new PinyinComparator());
        List<String> names = new ArrayList<>();
        for (SortModel model : brands) {
            names.add(model.getName());
        }
        // "3m" starts with a digit, so it goes last even though a plain string order would put '3'
        // before any letter.
        assertEquals(Arrays.asList("Aux", "Haier", "TCL", "3M"), names);
    }
}
