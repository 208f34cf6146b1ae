package de.belbenex.utils;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;

/**
 * A subline row whose name stays "", so all instances compare equal when sorted.
 */
public class Interpretation extends ItemChartList {

    private String title, subtitle, desc, n_desc, m_desc, f_desc, additional, keyword;

    /**
     * Constructor for gender dependent chartlists e.g. Sun, Planets
     */
    public Interpretation(String subtitle, String title, String n_desc, String m_desc, String f_desc) {
        this.subtitle = subtitle;
        this.title = title;
        this.n_desc = n_desc;
        this.f_desc = f_desc;
        this.m_desc = m_desc;

        // Builds desc immediately from Core.baseChart, which must already be set.
        setDescription();
    }

    /**
     * Constructor for not gender dependent chartlists e.g. Houses, Aspects
     */
    public Interpretation(String subtitle, String title, String desc) {
        this.subtitle = subtitle;
        this.title = title;
        // desc is kept as given, with no "null" filtering.
        this.desc = desc;
    }

    @Override
    public int getType() {
        return ItemChartList.TYPE_SUBLINE;
    }

    /**
     * Constructor for gender dependent chartlists e.g. Sun, Planets, with additional info
     */
    public Interpretation(String subtitle, String title, String n_desc, String m_desc, String f_desc, String additional) {
        this.subtitle = subtitle;
        this.title = title;
        this.n_desc = n_desc;
        this.f_desc = f_desc;
        this.m_desc = m_desc;
        this.additional = additional;

        setDescription();
    }


    /**
     * Constructor for sublines. Sets the additional info of a sub line
     *
     * @param additional the additional info
     */
    public Interpretation(String additional) {
        // Title, subtitle and desc stay null.
        this.additional = additional;
    }

    /**
     * Neutral text comes first, then the male text for genderMale or the female text otherwise.
     * Null or the literal "null" is skipped. For example, n="A", m="B", f="C" gives "AB" for a
     * male chart.
     */
    private void setDescription() {
        desc = "";

        //add neutral description
        if (n_desc != null && !n_desc.equalsIgnoreCase("null")) {
            desc = desc + n_desc;
        }

        //add gender dependent description
        if (Core.baseChart.getChartData().getCharttype() == AW.CHARTTYPE.genderMale) {
            if (m_desc != null && !m_desc.equalsIgnoreCase("null")) {
                desc = desc + m_desc;
            }
        } else {
            if (f_desc != null && !f_desc.equalsIgnoreCase("null")) {
                desc = desc + f_desc;
            }
        }
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

}
