/*
 * Holds the SelectorElements enum, whose constants each carry a fixed string that getStr returns.
 */
package de.belbenex.astrolib;

public class SelectorBuilder {
    protected enum SelectorElements {

        TRS("Trs"),
        BER("Ber"),
        Mangel("Mangel_"),
        Betonung("Betonung_");

        private String str;


        SelectorElements(String str) {
            this.str = str;
        }

        public String getStr() {
            return str;
        }
    }

}
