package de.belbenex.utils;

import de.belbenex.astrolib.AW;

import java.util.ArrayList;

/**
 * Strukture for Child data
 */
public class ListChild {
    /**
     * One planet with the interpretations listed under it.
     */
    private AW.PLANETS planet;
    private ArrayList<Interpretation> interpretations;

    /**
     * Strukture for Child data
     *
     * @param planet Planet
     * @param interpretations Interpretation List
     */
    public ListChild(final AW.PLANETS planet, final ArrayList<Interpretation> interpretations) {
        this.planet = planet;
        // The list is kept as passed and returned as the same instance, so changes made by the
        // caller show up here.
        this.interpretations = interpretations;
    }

    /**
     * Get Planet Name
     *
     * @return Planet Enum
     */
    public AW.PLANETS getPlanet() {
        return planet;
    }

    /**
     * Get Interpretation
     *
     * @return interpretations
     */
    public ArrayList<Interpretation> getInterpretations() {
        return interpretations;
    }
}
