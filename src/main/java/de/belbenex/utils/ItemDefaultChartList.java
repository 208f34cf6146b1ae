/*
 * A list row for one stored chart. The constructor keeps the ChartData, takes its name for
 * sorting, and the row reports TYPE_ITEM. castToTransitItem builds a ChartNatal from that data,
 * sets its forecast to the current time, and then setAspects picks at most one forecast aspect for
 * each of three planet groups. Until that call, chartNatal and all three aspects are null unless
 * set from outside.
 */
package de.belbenex.utils;

import android.content.Context;

import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.ChartData;
import de.belbenex.astrolib.ChartNatal;

import java.util.ArrayList;
import java.util.Random;

import org.joda.time.DateTime;

public class ItemDefaultChartList extends ItemChartList {

    private ChartData chart;
    private ChartNatal chartNatal;
    private Aspect aspect1;
    private Aspect aspect2;
    private Aspect aspect3;

    public ItemDefaultChartList(ChartData chart, Context context) {
        this.chart = chart;
        this.context = context;
        this.name = chart.getName();
    }

    public ChartData getChartData() {
        return chart;
    }

    @Override
    public int getType() {
        return ItemChartList.TYPE_ITEM;
    }

    @Override
    public void castToTransitItem() {
        // Uses the context saved by the constructor.
        this.chartNatal = new ChartNatal(this.context, this.chart);
        this.chartNatal.setChartForecast(new DateTime(DateTime.now()));
        setAspects();
    }

    public Aspect getAspect1() {
        return aspect1;
    }

    public Aspect getAspect2() {
        return aspect2;
    }

    public Aspect getAspect3() {
        return aspect3;
    }

    public void setAspect1(Aspect aspect) {
        this.aspect1 = aspect;
    }

    public void setAspect2(Aspect aspect) {
        this.aspect2 = aspect;
    }

    public void setAspect3(Aspect aspect) {
        this.aspect3 = aspect;
    }

    /**
     * Picks one random forecast aspect for each group of planets
     */
    private void setAspects() {
        ArrayList<Aspect> list1 = new ArrayList<>();
        ArrayList<Aspect> list2 = new ArrayList<>();
        ArrayList<Aspect> list3 = new ArrayList<>();

        // Aspects are grouped by their second planet: Sun to Venus in group one, Mars to Saturn in
        // group two, Uranus to Lilith in group three; any other planet is skipped.
        int size = this.chartNatal.getForecastAspects().size();
        for(int i = 0; i < size; i++) {

            switch (this.chartNatal.getForecastAspects().get(i).getPlanet2()) {
                case Sun:
                case Moon:
                case Mercury:
                case Venus:
                    list1.add(this.chartNatal.getForecastAspects().get(i));
                    break;

                case Mars:
                case Jupiter:
                case Saturn:
                    list2.add(this.chartNatal.getForecastAspects().get(i));
                    break;

                case Uranus:
                case Neptune:
                case Pluto:
                case Chiron:
                case Lilith:
                    list3.add(this.chartNatal.getForecastAspects().get(i));
                    break;

                default:
                    break;
            }
        }

        // A new Random on each call, so calling castToTransitItem again may pick different
        // aspects. An empty group leaves its aspect as it was, either null or an earlier pick.
        Random random = new Random();
        if (list1.size() > 0) {
            setAspect1(list1.get(random.nextInt(list1.size())));
        }

        if (list2.size() > 0) {
            setAspect2(list2.get(random.nextInt(list2.size())));
        }

        if (list3.size() > 0) {
            setAspect3(list3.get(random.nextInt(list3.size())));
        }
    }

    public ChartNatal getChartNatal() {
        return this.chartNatal;
    }

    public void setChartNatal(ChartNatal chartNatal) {
        this.chartNatal = chartNatal;
    }

    /**
     * Replaces only the data; name, chartNatal and the chosen aspects keep their old values.
     */
    public void setChartData( ChartData chart) {
        this.chart = chart;

    }
}
