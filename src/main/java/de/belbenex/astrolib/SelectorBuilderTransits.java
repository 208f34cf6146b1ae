/*
 * Extends SelectorBuilder without adding members, inheriting its nested enum.
 */
package de.belbenex.astrolib;

public class SelectorBuilderTransits extends SelectorBuilder{
}
