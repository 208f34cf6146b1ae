/*
 * Extends SelectorBuilder with one private method that only declares four four-element boolean
 * arrays, all false, for base and synastry element comparison and emphasis.
 */
package de.belbenex.astrolib;

public class SelectorBuilderSynastry extends SelectorBuilder{



    private void calculateElementSelectors() {

        boolean baseElementComparison[] = {false, false, false, false};
        boolean synElementComparison[] = {false, false, false, false};
        boolean baseElementEmphasis[] = {false, false, false, false};
        boolean synElementEmphasis[] = {false, false, false, false};


    }
}
