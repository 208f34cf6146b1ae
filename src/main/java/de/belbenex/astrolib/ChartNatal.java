/*
 * Builds a natal chart from ChartData, ContentValues or an AAF file and, on request, derives
 * companion charts from it: forecast, solar, progression, directions, 7-rhythm, combine, composite
 * and synastry. For forecast and solar charts, calcForecastHouseAspects runs first and
 * calcForecastAspects second. Together they compare the companion's planets with the natal houses
 * and planets and turn matches into text keys such as Trs_..._appl, filed per house and per planet
 * position. Synastry, progression and direction setters instead run calcSynastryAspects or
 * calcProgressionAspects, which use the same orb and applying test without the text rules. Each of
 * these passes fills the shared synAspectRows grid, which transponateSynastryMatrix transposes and
 * buildGridViewAspects flattens into synRows, so the grid shows whichever pass wrote it last.
 * Several branches read the global Core.CHART mode, and setChartSynastry sets it.
 */
package de.belbenex.astrolib;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import de.belbenex.activities.Core;
import de.belbenex.exportimport.aaf.AAF_Validator;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Years;

/**
 * Calculate a chart out of the values found in a ContentValues object, a String file path or a passed ChartData object.
 */
public class ChartNatal extends Charts {

	/** The chart combine. */
	private ChartCombine chartCombine;
	
	/** The chart composit. */
	private ChartComposit chartComposit;

	/** The chart solar. */
	private ChartSolar chartSolar;

	/** The chart forecast. */
	private ChartForecast chartForecast;

	/** The chart progression. */
	private ChartProgression chartProgression;
	
	/** The chart planet arc direction. */
	private ChartPlanetArcDirection chartPlanetArcDirection;
	
	/** The chart degree direction. */
	private ChartDegreeDirection chartDegreeDirection;
	
	/** The chart7 rhythm. */
	private Chart7Rhythm chart7Rhythm;
	
	/** The chart synastry. */
	private ChartNatal chartSynastry;

	/** The synastry aspects. */
	private List<Aspect> synastryAspects;

	/** The progression aspects. */
	private List<Aspect> progressionAspects;

	/** The synast aspect rows. */
	private Aspect[][] synAspectRows;

	/** The syn apect cols. */
	private Aspect[][] synApectCols;

	/** The syn rows. */
	private List<Aspect> synRows;

	/** The forecast aspects. */
	private List<Aspect> forecastAspects;

	/** The forecast house aspects. */
	private List<ArrayList<Aspect>> forecastHouseAspects;

	/** The forecast positions. */
	private List<ArrayList<Aspect>> forecastPositions;

	/** The direction aspects. */
	private List<Aspect> directionAspects;

	/** The synastry positions. */
	private List<ArrayList<String>> synastryPositions;

	/**
	 * Init work data.
	 * 
	 * @param context the context
	 * @param data    the data
	 */
	public ChartNatal(Context context, ChartData data) {
		super(context);

		// Chart data must be stored before calculateChart runs, because the calculation and the
		// birth-time flag passed to it are both read back through getChartData.
		this.setChartData(data);
		this.calculateChart(getChartData().isBirthTimeUnknown());
	}

	/**
	 * Instantiates a chart natal.
	 * 
	 * @param context the context
	 * @param value   the ContentValues values
	 */
	public ChartNatal(Context context, ContentValues value) {

		super(context);

		// The ContentValues row is turned into ChartData with the same context before the chart is
		// calculated, so the row needs every field ChartData reads.
		this.setChartData(new ChartData(context, value));
		this.calculateChart(getChartData().isBirthTimeUnknown());
	}

	/**
	 * Instantiates a new chart natal.
	 * 
	 * @param context  the context
	 * @param filePath the file path
	 */
	public ChartNatal(Context context, String filePath) {
		super(context);

		// The AAF file is parsed into ChartData by the validator, and calculateChart then
		// dereferences getChartData. The file read must therefore yield a ChartData object or the
		// next line fails.
		AAF_Validator dimport = new AAF_Validator(context);
		this.setChartData(dimport.getChartDataFromFile(filePath));
		this.calculateChart(getChartData().isBirthTimeUnknown());
	}

	/**
	 * Instantiates a new chart natal without calculating it.
	 * 
	 * @param context        the context
	 * @param aspectSelector the aspect selector
	 * @param yearFrom       the year from
	 * @param yearTo         the year to
	 */
	public ChartNatal(Context context, String aspectSelector, int yearFrom, int yearTo) {
		// Only the base class is initialised here: none of the parameters is stored, no chart data
		// is set and nothing is calculated.
		super(context);

	}

	/**
	 * Calculate single aspect.
	 */
	private void calculateAspect() {

		int year = 2017;

		AW.PLANETS planet = AW.PLANETS.Pluto;
		// Natal Pluto is looked up by its planet id in the already calculated planets array, so
		// calculateChart must have run first.
		double planetDegree = this.planets[planet.getPlanetId()].getDecDegree();

		// The target is the point opposite natal Pluto, which is the natal longitude plus 180
		// brought back into range by degToNorm.
		double planetDegree2 = CalcHelper.degToNorm(planetDegree + 180);
		Log.d("ChartNatal","calculate Conjunction-Date for "+planet.getPlanetName()+" ("+planetDegree2+") "+year);
		// SwissChart is given the natal UTC date, the year and the target degree, and the time it
		// returns for Pluto is only written to the log.
		SwissChart swCharts = new SwissChart(getContext(), getChartData().getChartDateUTC(), year, planetDegree2);
		DateTime timeOfAspext = swCharts.getAspectDateTime(planet);
		Log.d("ChartNatal","natal position = "+planetDegree2);
		Log.d("ChartNatal","timeOfAspect = "+timeOfAspext.toString());
	}

	/**
	 * Gets the chart solar.
	 *
	 * @return the chart solar
	 */
	@Override
	public ChartSolar getChartSolar() {

		return this.chartSolar;
	}

	/**
	 * Gets the chart forecast.
	 * 
	 * @return the forecast
	 */
	@Override
	public ChartForecast getChartForecast() {

		return this.chartForecast;
	}
	
	/**
	 * Sets the forecast date.
	 * 
	 * @param forecastDate the new forecast date
	 */
	@Override
	public void setChartForecast(DateTime forecastDate) {

		// The forecast chart uses the residence location rather than the birth location, together
		// with the natal house system and the same planet and aspect masks.
		this.chartForecast = new ChartForecast(getContext(), forecastDate, getChartData().getHouseSystem(),
				getChartData().getResidenceLocation(), getChartData().getShowPlanets(), getChartData().getShowAspects());

		// The double chart is calculated before any aspect pass, so the forecast planets read
		// below already carry their positions and speeds.
		this.calculateDoubleChart(this.chartForecast);

		// The order matters: calcForecastHouseAspects recreates forecastPositions and
		// forecastHouseAspects, and calcForecastAspects checks their size and appends to them.
		// Swapping the calls would write into the previous forecast's lists, or into null on the
		// first run.
		calcForecastHouseAspects(this.chartForecast.getPlanets(), this.getHouses());
		calcForecastAspects(this.chartForecast.getPlanets());
		
		// The forecast flag is raised only after both lists and the grid have been rebuilt.
		this.setForecast(true);
	}

	/**
	 * Calc forecast house aspects.
	 *
	 * @param planets        the planets to aspect to
	 * @param houses         the houses to aspect to
	 */
	private void calcForecastHouseAspects(Planet[] planets, double[] houses) {

		int pLen = planets.length;
		// The house count is fixed at 12, so the houses array must hold at least twelve cusps,
		// with index 0 as house 1.
		int hLen = 12;

		// Both lists are replaced on every call, so results never pile up across forecasts.
		// forecastPositions is indexed by planet index, and forecastHouseAspects by house number
		// minus one.
		this.forecastPositions = new ArrayList<ArrayList<Aspect>>();
		this.forecastHouseAspects = new ArrayList<ArrayList<Aspect>>();

		for (int hIt = 0; hIt < hLen; hIt++) {
			this.forecastHouseAspects.add(new ArrayList<Aspect>());
		}

		for (int pIt = 0; pIt < pLen; pIt++) {
			this.forecastPositions.add(new ArrayList<Aspect>());
		}

		// With an unknown birth time, house cusps are not used. Twelve empty house lists and one
		// empty list per planet remain, and calcForecastAspects still relies on them existing.
		if (!getChartData().isBirthTimeUnknown()) {

			AW.ASPECTS aspect = null;
			int orbValue = 0;
			for (int pIt = 0; pIt < pLen; pIt++) {

				AW.PLANETS planet = planets[pIt].getPlanetEnum();
				// Only transits of Sun, Mercury, Venus, Mars, Jupiter and Saturn are tested
				// against the cusps; every other planet is skipped.
				if (planet != AW.PLANETS.Sun && planet != AW.PLANETS.Mercury && planet != AW.PLANETS.Venus
						&& planet != AW.PLANETS.Mars && planet != AW.PLANETS.Jupiter && planet != AW.PLANETS.Saturn) {
					continue;
				}

				for (int h1It = 0; h1It < hLen; h1It++) {

					// h2It is the 1-based house number, so cusp index 0 is house 1 (the AC) and
					// index 9 is house 10 (the MC).
					int h2It = h1It + 1;

					// Mercury, Jupiter and Saturn are not checked against the AC and MC cusps
					if ((planet == AW.PLANETS.Mercury || planet == AW.PLANETS.Jupiter
							|| planet == AW.PLANETS.Saturn) && ((h2It == 1) || (h2It == 10))) {
						continue;
					} else {

						double house = houses[h1It];
						double planetDegree = planets[pIt].getDecDegree();
						double gMax = Math.max(house, planetDegree);
						double gMin = Math.min(house, planetDegree);
						// houseBoth is the larger value minus the smaller, so it is never negative
						// and the lower bound of -5 below never excludes anything.
						double houseBoth = gMax - gMin;

						boolean isAspectAppl = false;
						// Example: cusp 100, planet 103 gives 3, a conjunction with orbValue 5. A
						// gap such as 6 or 300 falls through to null and nothing is recorded.
						if (houseBoth >= -5 && houseBoth <= 5) {
							aspect = AW.ASPECTS.Conjunction;
							orbValue = 5;
						} else if (houseBoth >= 355 && houseBoth <= 365) {
							aspect = AW.ASPECTS.Conjunction;
							orbValue = 0;
						} else {
							aspect = null;
							orbValue = 0;
						}

						if (aspect != null) {
							// calculate aspect isApplication
							isAspectAppl = this.isAspectAppl(house, planets[pIt], houseBoth, true,
									(orbValue > 0) ? 0 : 360);

							// The default horizon is nextWeeks; the faster Mercury and Mars are
							// moved to theseDays.
							ChartForecast.KEYWORD forecastCateg = ChartForecast.KEYWORD.nextWeeks;
							if (planet == AW.PLANETS.Mercury || planet == AW.PLANETS.Mars) {
								forecastCateg = ChartForecast.KEYWORD.theseDays;
							}

							String suffix = "";
							// Mercury yields an entry in only two cases: in house 4 while direct,
							// or in house 7 while applying and direct. Any other Mercury match
							// continues to the next house and stores nothing.
							if (planet == AW.PLANETS.Mercury) {
								if (h2It == 4 && !planets[pIt].isRetrograde()) {
									suffix = "_ME2_direkt";
								} else if ((h2It == 7) && isAspectAppl && !planets[pIt].isRetrograde()) {
									suffix = "_ME2_direkt";
								} else {
									continue;
								}
							}

							// The cusp code is AC1 for house 1 and MC1 for house 10; any other
							// house becomes a zero-padded code, for example house 7 gives 07S1.
							String dsc = "MC1";
							if (h2It == 1) {
								dsc = "AC1";
							} else if (h2It == 10) {

								// applying Venus on the MC gets an age dependent suffix
								if ((isAspectAppl) && (planet == AW.PLANETS.Venus)) {
									// getAge reads the solar or forecast chart chosen by
									// Core.CHART, so that chart must already be set. For example,
									// age 26 gives _1Alter0-27 and age 27 gives _1Alter27-99.
									int age = getAge();
									if (age < 27) {
										suffix = "_1Alter0-27";
									} else {
										suffix = "_1Alter27-99";
									}
								}

							} else {
								dsc = String.format("%02dS1", h2It);
							}

							if (planet == AW.PLANETS.Saturn || planet == AW.PLANETS.Jupiter) {
								// For Jupiter and Saturn, the cusp and planet are passed through
								// getMoonAspect with a 15 degree orb. Only the 060, 120, 180 and
								// 000 results produce an entry, and 000 is renamed KON.
								String moonAspect = this.getMoonAspect(house, planets[pIt].getDecDegree(), 15);
								if (moonAspect != null && (moonAspect.equalsIgnoreCase("060")
										|| moonAspect.equalsIgnoreCase("120") || moonAspect.equalsIgnoreCase("180")
										|| moonAspect.equalsIgnoreCase("000"))) {
									if (moonAspect.equalsIgnoreCase("000")) {
										moonAspect = "KON";
									}
									forecastCateg = ChartForecast.KEYWORD.theseWeeks;
									// The key names the transit planet, the cusp code twice and
									// the cusp aspect, and it is stored with the theseWeeks
									// horizon.
									String day = String.format("Trs_%s2_%s_KON_Trs_MO2_%s_%s",
											planet.getPlanetSelector(), dsc, dsc, moonAspect);
									// The same entry goes into two places: the list of the cusp's
									// house and the list of the transiting planet's position.
									this.forecastHouseAspects.get(h1It).add(new Aspect(day, forecastCateg, h1It));
									this.forecastPositions.get(pIt).add(new Aspect(day, forecastCateg, pIt));
								}
							} else {
								// Example: applying Venus on the cusp of house 7 gives Trs_
								// followed by Venus's selector, 2_07S1_000appl, and no suffix.
								String day = String.format("Trs_%s2_%s_000%s%s", planet.getPlanetSelector(), dsc,
										(isAspectAppl) ? "appl" : "sepa", suffix);

								this.forecastHouseAspects.get(h1It).add(new Aspect(day, forecastCateg, h1It));
								this.forecastPositions.get(pIt).add(new Aspect(day, forecastCateg, pIt));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Calc forecast aspects.
	 *
	 * @param forecastPlanets the planets to aspect to
	 */
	private void calcForecastAspects(Planet[] forecastPlanets) {

		// The aspect list is recreated on each call. Aspects are numbered by their position in
		// this list when they are built.
		this.forecastAspects = new ArrayList<Aspect>();

		Planet referenceMoon;
		int referencePlanets = forecastPlanets.length;
		int aspectTypesCnt = AW.ASPECTS.values().length;

		Aspect aspectToAdd = null;
		Aspect gridToAdd = new Aspect(AW.GRID_TYPE.None);

		// The Moon's entries are read from index 1, so at least two positions are needed. With
		// fewer, the method skips straight to the transpose of whatever synAspectRows already
		// holds.
		if (this.forecastPositions.size() >= 2) {
			// The reference moon comes from the solar chart in solar mode and from the forecast
			// chart otherwise, so that chart must be set before this runs.
			referenceMoon = (Core.CHART == Core.RADIX.Solar) ? this.chartSolar.getMoon() : this.chartForecast.getMoon();
			this.forecastPositions.get(1).add(new Aspect(
					getTransitMoon(getMoon(), referenceMoon), ChartForecast.KEYWORD.todayMoonMood, 1, AW.PLANETS.Moon));

			// The grid is sized by the forecast planet count but also indexes natal planets, so
			// both arrays must have at least that many entries. Row 0 and column 0 hold planet
			// headers.
			this.synAspectRows = new Aspect[referencePlanets + 1][referencePlanets + 1];
			this.synAspectRows[0][0] = gridToAdd;

			for (int idx = 0; idx < referencePlanets; idx++) {
				this.synAspectRows[0][idx + 1] = new Aspect(AW.GRID_TYPE.Planet, getPlanets()[idx].getPlanetEnum());
			}

			// forecastCateg is declared outside the loops, so a matched cell that no rule block
			// below touches keeps the category left by the last cell that set one.
			ChartForecast.KEYWORD forecastCateg = null;
			boolean isAspectAppl = false;

			for (int rIt = 0; rIt < referencePlanets; rIt++) {

				AW.PLANETS planet = getPlanets()[rIt].getPlanetEnum();
				this.synAspectRows[rIt + 1][0] = new Aspect(AW.GRID_TYPE.Planet, planet);

				for (int fIt = 0; fIt < referencePlanets; fIt++) {

					AW.ASPECTS aspectMatch = null;
					AW.PLANETS forecastPlanet = forecastPlanets[fIt].getPlanetEnum();
					final double refPlanetLng = getPlanets()[rIt].getDecDegree();
					final double forecastPlanetLng = forecastPlanets[fIt].getDecDegree();
					double refPlanetSpeed = getPlanets()[rIt].getSpeed();
					final double forecastPlanetSpeed = forecastPlanets[fIt].getSpeed();

					// grid cell used when no aspect is formed
					gridToAdd = new Aspect(AW.GRID_TYPE.Grid, getPlanets()[rIt].getPlanetEnum(), refPlanetLng,
							forecastPlanet, forecastPlanetLng);

					if ((Core.CHART == Core.RADIX.Transit) || (Core.CHART == Core.RADIX.Solar)
							|| (Core.CHART == Core.RADIX.Progression) || (Core.CHART == Core.RADIX.PlanetArcDirection)
							|| (Core.CHART == Core.RADIX.DegreeDirection)) {

						// In these modes the natal point is treated as standing still, so applying
						// or separating depends only on the moving chart's speed.
						refPlanetSpeed = 0.0d;
					}

					// calculate aspectmatch
					double diff = CalcHelper.minDistance(forecastPlanetLng, refPlanetLng);
					double aspectOrb = 0.0d;

					for (int aIt = 0; aIt < aspectTypesCnt; aIt++) {

						// An aspect is tested only if its bit is set in the show mask. For
						// example, aspect id 3 is tested only when the mask contains 8.
						if ((this.getChartData().getShowAspects() & (1 << AW.ASPECTS.values()[aIt].getAspectId())) == 0) {
							continue;
						}

						int refAspectRad = AW.ASPECTS.values()[aIt].getAspectDegree();

						float checkAspectOrb;
						// Example: with forecast orbs 8 and 6 for the two planets, LargerValue
						// uses 8, SmallerValue uses 6 and the default averages them to 7.
						switch (orbCalculationMode) {
						case LargerValue:
							checkAspectOrb = Math.max(
									AW.forecastOrbits[planet.ordinal()][aIt],
									AW.forecastOrbits[forecastPlanet.ordinal()][aIt]);
							break;

						case SmallerValue:
							checkAspectOrb = Math.min(
									AW.forecastOrbits[planet.ordinal()][aIt],
									AW.forecastOrbits[forecastPlanet.ordinal()][aIt]);
							break;

						default:
							checkAspectOrb =
										(AW.forecastOrbits[planet.ordinal()][aIt]
										+ AW.forecastOrbits[forecastPlanet.ordinal()][aIt]
									) / 2.0F
									;
							break;
						}

						// The first aspect in enum order whose window contains the distance wins,
						// and the loop then stops, so overlapping windows resolve to the earlier
						// enum entry.
						if ((diff >= (refAspectRad - checkAspectOrb)) && (diff <= (refAspectRad + checkAspectOrb))) {
							int speedMulti = ((refPlanetSpeed - forecastPlanetSpeed) < 0.0d) ? -1 : 1;
							int aspectAppl = (CalcHelper.awiMinDifference(forecastPlanetLng, refPlanetLng) < 0.0d) ? -1 : 1;
							aspectMatch = AW.ASPECTS.values()[aIt];
							// The orb is signed. A distance of 88 against a 90 degree square gives
							// -2; a distance of 92 gives +2.
							aspectOrb = diff - refAspectRad;
							if (Math.abs(aspectOrb) > maxInteraspectsOrbit) {
								// maxInteraspectsOrbit only ever grows, so it holds the largest
								// absolute orb seen by every aspect pass on this object, not just
								// this one.
								maxInteraspectsOrbit = Math.abs(aspectOrb);
							}
							// The result counts as applying when the product of three signs is
							// negative. Example: orb -2 gives -1, equal speeds give speedMulti 1,
							// a positive awiMinDifference gives 1, and the product -1 means
							// applying.
							isAspectAppl = ((((aspectOrb < 0.0d) ? -1.0d : 1.0d) * speedMulti * aspectAppl) < 0.0d)
									? true : false;
							break;
						}
					}

					if (aspectMatch != null) {

						String refplSelector = planet.getPlanetSelector();
						String fcplSelector = forecastPlanet.getPlanetSelector();
						String tmpExtAsp = getExtendedAspectAsString(aspectMatch);
						String tmpSimpleAsp = getSimpleAspectAsString(aspectMatch);
						String tmpAsp = "";
						// The selector starts empty for each matched cell. Every rule block below
						// may overwrite it, so when several blocks match, the last one decides the
						// key.
						String aspectSelector = "";
						// aspect between the transit planet and the transit moon
						String tmpMoonAspect = getMoonAspect(forecastPlanets[fIt].getDecDegree(),
								forecastPlanets[1].getDecDegree(), AW.MOON_ORB);

						// A conjunction from getMoonAspect arrives as 000 and is renamed KON,
						// which is the form the KON checks below test for.
						if (tmpMoonAspect != null && tmpMoonAspect.equalsIgnoreCase("000")) {
							tmpMoonAspect = "KON";
						}

						// slow planets on AC or MC
						if ((planet == AW.PLANETS.AC || planet == AW.PLANETS.MC)
								&& (forecastPlanet == AW.PLANETS.Uranus
										|| forecastPlanet == AW.PLANETS.Neptune
										|| forecastPlanet == AW.PLANETS.Pluto
										|| forecastPlanet == AW.PLANETS.Chiron
										|| forecastPlanet == AW.PLANETS.Saturn)
								&& (tmpSimpleAsp != null) && (tmpMoonAspect != null)) {

							// Only a transit moon in KON, 060, 120 or 180 produces a key. Squares
							// and oppositions are written as 090 and 180 rather than SPA, and
							// addAspectToHouseAspects files only AC or MC conjunctions and
							// oppositions.
							if (tmpMoonAspect.equalsIgnoreCase("KON") || tmpMoonAspect.equalsIgnoreCase("060")
									|| tmpMoonAspect.equalsIgnoreCase("120")
									|| tmpMoonAspect.equalsIgnoreCase("180")) {
								if (aspectMatch == AW.ASPECTS.Square) {
									tmpAsp = "090";
								} else if (aspectMatch == AW.ASPECTS.Opposition) {
									tmpAsp = "180";
								} else {
									tmpAsp = tmpSimpleAsp;
								}
								aspectSelector = String.format("Trs_%s2_%s1_%s_Rad2_MO2_%s2_%s", fcplSelector,
										refplSelector, tmpAsp, fcplSelector, tmpMoonAspect);
								forecastCateg = ChartForecast.KEYWORD.theseMonths;

								if (forecastPlanet == AW.PLANETS.Saturn) {
									forecastCateg = ChartForecast.KEYWORD.theseWeeks;
								}

								addAspectToHouseAspects(planet, aspectSelector, forecastCateg, aspectMatch);
							} else {
								tmpAsp = tmpSimpleAsp;
							}
						}

						// Jupiter on an angle or the node
						if ((planet == AW.PLANETS.AC || planet == AW.PLANETS.MC || planet == AW.PLANETS.MeanNodeAsc
								|| planet == AW.PLANETS.DC) && forecastPlanet == AW.PLANETS.Jupiter
								&& tmpMoonAspect != null && tmpExtAsp != null) {

							// The transit moon must not be in a minor (SWA) aspect, and for the
							// node the Jupiter aspect itself must not be minor either.
							if (!tmpMoonAspect.equalsIgnoreCase("SWA")
									&& ((planet == AW.PLANETS.MeanNodeAsc && !tmpExtAsp.equalsIgnoreCase("SWA"))
											|| planet == AW.PLANETS.AC || planet == AW.PLANETS.DC
											|| planet == AW.PLANETS.MC)) {

								tmpAsp = (aspectMatch == AW.ASPECTS.Sextile
										|| aspectMatch == AW.ASPECTS.Trine) ? "HAR" : tmpExtAsp;
								tmpAsp = (aspectMatch == AW.ASPECTS.Conjunction && (planet == AW.PLANETS.AC))
										? "KON"
										: tmpAsp;

								// A conjunction to the DC is written as an opposition, 180, to the
								// AC, so DC and AC share one set of keys.
								if ((aspectMatch == AW.ASPECTS.Conjunction) && (planet == AW.PLANETS.DC)) {
									tmpAsp = "180";
									refplSelector = AW.PLANETS.AC.getPlanetSelector();
								}

								aspectSelector = String.format("Trs_%s2_%s1_%s_Rad2_MO2_%s2_%s", fcplSelector,
										refplSelector, tmpAsp, fcplSelector, tmpMoonAspect);
								forecastCateg = ChartForecast.KEYWORD.theseDays;
								addAspectToHouseAspects(planet, aspectSelector, forecastCateg, aspectMatch);
							} else {
								tmpAsp = tmpExtAsp;
							}
						}

						// planet to generational planet
						if ((planet == AW.PLANETS.Sun || planet == AW.PLANETS.Moon || planet == AW.PLANETS.Mercury
								|| planet == AW.PLANETS.Venus || planet == AW.PLANETS.Mars || planet == AW.PLANETS.Jupiter
								|| planet == AW.PLANETS.Saturn || planet == AW.PLANETS.Uranus || planet == AW.PLANETS.Neptune
								|| planet == AW.PLANETS.Pluto || planet == AW.PLANETS.Chiron)
								&& (forecastPlanet == AW.PLANETS.Uranus
										|| forecastPlanet == AW.PLANETS.Neptune
										|| forecastPlanet == AW.PLANETS.Pluto
										|| forecastPlanet == AW.PLANETS.Chiron
										|| forecastPlanet == AW.PLANETS.Saturn)
								&& (tmpMoonAspect != null) && (tmpMoonAspect.equalsIgnoreCase("KON")
										|| tmpMoonAspect.equalsIgnoreCase("060") || tmpMoonAspect.equalsIgnoreCase("120")
										|| tmpMoonAspect.equalsIgnoreCase("180"))
								&& isSimpleAspect(tmpSimpleAsp)) {

							// These clauses drop specific combinations, for example Neptune to
							// Chiron, Pluto conjunct Pluto, and Uranus in tension to Uranus with
							// the moon in trine or conjunction.
							if ((forecastPlanet != AW.PLANETS.Neptune || planet != AW.PLANETS.Chiron)
									&& (!((forecastPlanet == AW.PLANETS.Neptune)
											&& (planet == AW.PLANETS.Pluto) && tmpSimpleAsp.equalsIgnoreCase("KON")))
									&& (!((forecastPlanet == AW.PLANETS.Neptune)
											&& (planet == AW.PLANETS.Neptune) && tmpSimpleAsp.equalsIgnoreCase("SPA")))
									&& (forecastPlanet != AW.PLANETS.Pluto || planet != AW.PLANETS.Chiron)
									&& (!((forecastPlanet == AW.PLANETS.Pluto)
											&& (planet == AW.PLANETS.Pluto) && tmpSimpleAsp.equalsIgnoreCase("KON")))
									&& (forecastPlanet != AW.PLANETS.Uranus || planet != AW.PLANETS.Chiron)
									&& (!((forecastPlanet == AW.PLANETS.Uranus)
											&& (planet == AW.PLANETS.Uranus) && tmpSimpleAsp.equalsIgnoreCase("SPA")
											&& tmpMoonAspect.equalsIgnoreCase("120")))
									&& (!((forecastPlanet == AW.PLANETS.Uranus)
											&& (planet == AW.PLANETS.Uranus) && tmpSimpleAsp.equalsIgnoreCase("SPA")
											&& tmpMoonAspect.equalsIgnoreCase("KON")))
									&& !((forecastPlanet == AW.PLANETS.Saturn)
											&& (planet == AW.PLANETS.Chiron))) {

								// Keys from this block reach only the final Aspect built below;
								// they are not filed into house or position lists.
								aspectSelector = String.format("Trs_%s2_%s1_%s_Rad2_MO2_%s2_%s", fcplSelector,
										refplSelector, tmpSimpleAsp, fcplSelector, tmpMoonAspect);
								forecastCateg = ChartForecast.KEYWORD.theseMonths;
								if (forecastPlanet == AW.PLANETS.Saturn) {
									forecastCateg = ChartForecast.KEYWORD.theseWeeks;
								}
							}
							tmpAsp = tmpSimpleAsp;
						}

						// Transit Jupiter to any natal body except Venus needs a non-minor transit
						// moon aspect and uses the theseDays horizon.
						if ((planet == AW.PLANETS.Sun || planet == AW.PLANETS.Moon || planet == AW.PLANETS.Mercury
								|| planet == AW.PLANETS.Mars || planet == AW.PLANETS.Jupiter || planet == AW.PLANETS.Saturn
								|| planet == AW.PLANETS.Uranus || planet == AW.PLANETS.Neptune || planet == AW.PLANETS.Pluto
								|| planet == AW.PLANETS.Chiron)
								&& (forecastPlanet == AW.PLANETS.Jupiter)
								&& (tmpMoonAspect != null) && isSimpleAspect(tmpSimpleAsp)
								&& !tmpMoonAspect.equalsIgnoreCase("SWA")) {

							aspectSelector = String.format("Trs_%s2_%s1_%s_Rad2_MO2_%s2_%s", fcplSelector, refplSelector,
									tmpSimpleAsp, fcplSelector, tmpMoonAspect);
							forecastCateg = ChartForecast.KEYWORD.theseDays;
							tmpAsp = tmpSimpleAsp;
						}

						if ((planet == AW.PLANETS.Venus) && (forecastPlanet == AW.PLANETS.Jupiter)
								&& isSimpleAspect(tmpSimpleAsp) && (tmpMoonAspect != null)) {

							if (tmpMoonAspect.equalsIgnoreCase("060") || tmpMoonAspect.equalsIgnoreCase("090")
									|| tmpMoonAspect.equalsIgnoreCase("180")) {

								aspectSelector = String.format("Trs_%s2_%s1_%s_Rad2_MO2_%s2_%s", fcplSelector,
										refplSelector, tmpSimpleAsp, fcplSelector, tmpMoonAspect);
								forecastCateg = ChartForecast.KEYWORD.theseDays;
							} else if (tmpMoonAspect.equalsIgnoreCase("120")
									|| tmpMoonAspect.equalsIgnoreCase("KON")) {

								// A moon in trine or conjunction adds an age band, so age 29 gives
								// 1Alter0-30 and age 30 gives 1Alter30-99.
								aspectSelector = String.format("Trs_%s2_%s1_%s_Rad2_MO2_%s2_%s_%s", fcplSelector,
										fcplSelector, tmpSimpleAsp, fcplSelector, tmpMoonAspect,
										(getAge() < 30) ? "1Alter0-30" : "1Alter30-99");
								forecastCateg = ChartForecast.KEYWORD.theseDays;
							}
							tmpAsp = tmpSimpleAsp;
						}

						// transit moon to a natal planet
						if ((planet == AW.PLANETS.Mercury || planet == AW.PLANETS.Venus || planet == AW.PLANETS.Mars
								|| planet == AW.PLANETS.Saturn || planet == AW.PLANETS.Uranus || planet == AW.PLANETS.Neptune
								|| planet == AW.PLANETS.Pluto || planet == AW.PLANETS.Chiron)
								&& (forecastPlanet == AW.PLANETS.Moon) && (tmpExtAsp != null)) {

							// For a transit moon aspect, a conjunction is spelled KON and every
							// other aspect keeps its numeric code.
							String moonAsp = (aspectMatch == AW.ASPECTS.Conjunction) ? "KON" : tmpExtAsp;

							if (aspectMatch == AW.ASPECTS.Sextile || aspectMatch == AW.ASPECTS.Square
									|| aspectMatch == AW.ASPECTS.Opposition) {

								forecastCateg = ChartForecast.KEYWORD.todayMoon;
								aspectSelector = String.format("Trs_%s2_%s1_%s", fcplSelector, refplSelector, moonAsp);

							} else if ((planet == AW.PLANETS.Mercury || planet == AW.PLANETS.Venus
									|| planet == AW.PLANETS.Mars)
									&& (aspectMatch == AW.ASPECTS.Conjunction || aspectMatch == AW.ASPECTS.Trine)) {

								forecastCateg = ChartForecast.KEYWORD.todayAttribute;
								// Personal planets in conjunction or trine with the transit moon
								// are keyed by the natal planet's sign selector.
								aspectSelector = String.format("Ber_%s1_%s_Trs_MO2_%s1_%s", refplSelector,
										getPlanets()[rIt].getPlanetSign().getSignSelector(), refplSelector, moonAsp);
							} else if ((planet == AW.PLANETS.Chiron || planet == AW.PLANETS.Neptune
									|| planet == AW.PLANETS.Pluto || planet == AW.PLANETS.Saturn
									|| planet == AW.PLANETS.Uranus)
									&& (aspectMatch == AW.ASPECTS.Trine || aspectMatch == AW.ASPECTS.Conjunction)) {

								forecastCateg = ChartForecast.KEYWORD.todayAttribute;
								// Outer planets are keyed by their natal house, zero-padded; for
								// example, house 3 gives 03D1.
								aspectSelector = String.format("Ber_%s1_%sD1_Trs_MO2_%s1_%s", refplSelector,
										String.format("%02d", getPlanets()[rIt].getInHouseOfRad1()), refplSelector,
										moonAsp);

								if (aspectMatch == AW.ASPECTS.Conjunction) {
									// The house list index is the natal house number minus one, so
									// getInHouseOfRad1 must return a value from 1 to 12.
									addAspectToHouseAspects(aspectSelector, forecastCateg,
											getPlanets()[rIt].getInHouseOfRad1() - 1, planet);
								}
								addAspectToPositions(aspectSelector, forecastCateg, rIt, planet);
							}

							// This is the aspect between the natal planet and the transit moon,
							// tested with the moon orb and written in numeric codes.
							String refMoonAspect = getMoonAspect(getPlanets()[rIt].getDecDegree(),
									forecastPlanets[1].getDecDegree(), AW.MOON_ORB);

							if ((refMoonAspect != null)
									&& (refMoonAspect.equalsIgnoreCase("120")
											|| refMoonAspect.equalsIgnoreCase("060")
											|| refMoonAspect.equalsIgnoreCase("180")
											|| refMoonAspect.equalsIgnoreCase("000"))
									&& (planet == AW.PLANETS.Mercury || planet == AW.PLANETS.Venus
											|| planet == AW.PLANETS.Mars)) {
								refMoonAspect = refMoonAspect.equalsIgnoreCase("000") ? "KON" : refMoonAspect;
								// For Mercury, Venus and Mars in a harmonious or conjunct moon
								// aspect, aspects this planet makes in both the natal and the
								// transit grid are added to its position list.
								checkForAspectsInRad1AndRad2(rIt, planet,
										String.format("Trs_%s2_%s1_%s", fcplSelector, refplSelector, refMoonAspect));
							}
							tmpAsp = moonAsp;
						}

						if (planet == AW.PLANETS.MeanNodeAsc && forecastPlanet == AW.PLANETS.Moon
								&& (tmpExtAsp != null)) {

							if ((aspectMatch == AW.ASPECTS.Sextile) || (aspectMatch == AW.ASPECTS.Trine)) {

								forecastCateg = ChartForecast.KEYWORD.todayMoon;
								// The node and Moon selectors are fixed in this key instead of
								// being taken from the selector variables.
								aspectSelector = String.format("Trs_MO2_MK1_%s", tmpExtAsp);
								tmpAsp = tmpExtAsp;
							} else if ((aspectMatch == AW.ASPECTS.Square) || (aspectMatch == AW.ASPECTS.Opposition)
									|| (aspectMatch == AW.ASPECTS.Conjunction)) {

								// The node's natal house is zero-padded into the key, and a
								// conjunction is also filed under that house.
								String h1Dsc1 = String.format("%02d", getPlanets()[rIt].getInHouseOfRad1());
								tmpAsp = tmpExtAsp.equalsIgnoreCase("000") ? "KON" : tmpExtAsp;

								forecastCateg = ChartForecast.KEYWORD.todayAttribute;
								aspectSelector = String.format("Ber_MK1_%sH1_Trs_MO2_MK1_%s", h1Dsc1, tmpAsp);

								if (aspectMatch == AW.ASPECTS.Conjunction) {
									addAspectToHouseAspects(aspectSelector, forecastCateg,
											getPlanets()[rIt].getInHouseOfRad1() - 1, planet);
								}

								addAspectToPositions(aspectSelector, forecastCateg, rIt, planet);
							} else {
								tmpAsp = tmpExtAsp;
							}
						}

						if (planet == AW.PLANETS.Jupiter && forecastPlanet == AW.PLANETS.Moon
								&& (tmpExtAsp != null)) {

							if ((aspectMatch == AW.ASPECTS.Sextile) || (aspectMatch == AW.ASPECTS.Square)
									|| (aspectMatch == AW.ASPECTS.Opposition)) {

								forecastCateg = ChartForecast.KEYWORD.todayMoon;
								// Sextiles, squares and oppositions to natal Jupiter carry appl or
								// sepa; a trine does not.
								aspectSelector = String.format("Trs_%s2_%s1_%s%s", fcplSelector, refplSelector, tmpExtAsp,
										(isAspectAppl) ? "appl" : "sepa");

							} else if (aspectMatch == AW.ASPECTS.Trine) {

								forecastCateg = ChartForecast.KEYWORD.todayMoon;
								aspectSelector = String.format("Trs_%s2_%s1_%s", fcplSelector, refplSelector, tmpExtAsp);
							} else if (aspectMatch == AW.ASPECTS.Conjunction) {

								String h1Dsc1 = String.format("%02d", getPlanets()[rIt].getInHouseOfRad1());

								forecastCateg = ChartForecast.KEYWORD.todayAttribute;
								// A conjunction with natal Jupiter uses a fixed key built on
								// Jupiter's natal house and is filed in both lists.
								aspectSelector = String.format("Ber_JU1_%sD1_Trs_MO2_JU1_KON", h1Dsc1);
								addAspectToHouseAspects(aspectSelector, forecastCateg,
										getPlanets()[rIt].getInHouseOfRad1() - 1, planet);
								addAspectToPositions(aspectSelector, forecastCateg, rIt, planet);
							}
							tmpAsp = tmpExtAsp;
						}

						// transit moon on AC or MC
						if ((planet == AW.PLANETS.AC || planet == AW.PLANETS.MC)
								&& forecastPlanet == AW.PLANETS.Moon && (tmpExtAsp != null)) {

							if (aspectMatch == AW.ASPECTS.Trine || aspectMatch == AW.ASPECTS.Sextile) {

								forecastCateg = ChartForecast.KEYWORD.todayAttribute;
								aspectSelector = String.format("Trs_%s2_%s1_%s", fcplSelector, refplSelector, tmpExtAsp);
								tmpAsp = tmpExtAsp;
							} else if (aspectMatch == AW.ASPECTS.Square) {

								forecastCateg = ChartForecast.KEYWORD.todayAttribute;
								// Only the square to AC or MC carries appl or sepa; trine and
								// sextile keys omit it.
								aspectSelector = String.format("Trs_%s2_%s1_%s%s", fcplSelector, refplSelector, tmpExtAsp,
										(isAspectAppl) ? "appl" : "sepa");
								tmpAsp = tmpExtAsp;
							} else if (aspectMatch == AW.ASPECTS.Conjunction || aspectMatch == AW.ASPECTS.Opposition) {

								tmpAsp = (aspectMatch == AW.ASPECTS.Conjunction) ? "KON" : tmpExtAsp;

								forecastCateg = ChartForecast.KEYWORD.todayAttribute;
								// Conjunctions and oppositions of the moon with AC or MC are keyed
								// by the angle's sign, and addAspectToHouseAspects files them
								// under house 1, 7, 10 or 4.
								aspectSelector = String.format("Ber_%s1_%s_Trs_MO2_%s1_%s", refplSelector,
										getPlanets()[rIt].getPlanetSign().getSignSelector(), refplSelector, tmpAsp);
								addAspectToHouseAspects(planet, aspectSelector, forecastCateg, aspectMatch);
							} else {
								tmpAsp = tmpExtAsp;
							}
						}

						// transit moon to natal Sun or Moon
						if ((planet == AW.PLANETS.Sun || planet == AW.PLANETS.Moon)
								&& forecastPlanet == AW.PLANETS.Moon && (tmpExtAsp != null)) {

							tmpAsp = (aspectMatch == AW.ASPECTS.Conjunction) ? "KON" : tmpExtAsp;

							// An opposition to natal Sun or Moon is a todayMoon entry. Sextile,
							// square, trine and conjunction become sign-based todayAttribute
							// entries instead.
							if (aspectMatch == AW.ASPECTS.Opposition) {
								forecastCateg = ChartForecast.KEYWORD.todayMoon;
								aspectSelector = String.format("Trs_%s2_%s1_%s", fcplSelector, refplSelector, tmpAsp);
							} else if ((aspectMatch == AW.ASPECTS.Sextile) || (aspectMatch == AW.ASPECTS.Square)
									|| (aspectMatch == AW.ASPECTS.Trine) || (aspectMatch == AW.ASPECTS.Conjunction)) {

								forecastCateg = ChartForecast.KEYWORD.todayAttribute;
								aspectSelector = String.format("Ber_%s1_%s_Trs_MO2_%s1_%s", refplSelector,
										getPlanets()[rIt].getPlanetSign().getSignSelector(), refplSelector, tmpAsp);
							}

							// As in the personal-planet block, a harmonious or conjunct
							// natal-to-transit-moon aspect triggers the search for aspects present
							// in both grids.
							String refMoonAspect = getMoonAspect(getPlanets()[rIt].getDecDegree(),
									forecastPlanets[1].getDecDegree(), AW.MOON_ORB);

							if ((refMoonAspect != null) && (refMoonAspect.equalsIgnoreCase("120")
									|| refMoonAspect.equalsIgnoreCase("060") || refMoonAspect.equalsIgnoreCase("180")
									|| refMoonAspect.equalsIgnoreCase("000"))) {

								refMoonAspect = refMoonAspect.equalsIgnoreCase("000") ? "KON" : refMoonAspect;

								checkForAspectsInRad1AndRad2(rIt, planet,
										String.format("Trs_%s2_%s1_%s", fcplSelector, refplSelector, refMoonAspect));
							}
						}

						// transit Sun
						if ((planet == AW.PLANETS.Sun || planet == AW.PLANETS.Moon || planet == AW.PLANETS.Mercury
								|| planet == AW.PLANETS.Venus || planet == AW.PLANETS.Mars || planet == AW.PLANETS.Jupiter
								|| planet == AW.PLANETS.Saturn || planet == AW.PLANETS.Uranus || planet == AW.PLANETS.Neptune
								|| planet == AW.PLANETS.Pluto || planet == AW.PLANETS.Chiron
								|| planet == AW.PLANETS.MeanNodeAsc || planet == AW.PLANETS.AC
								|| planet == AW.PLANETS.MC || planet == AW.PLANETS.DC || planet == AW.PLANETS.IC)
								&& forecastPlanet == AW.PLANETS.Sun && tmpSimpleAsp != null) {

							// The transit Sun writes a conjunction as 000 instead of KON.
							String sunAsp = (aspectMatch == AW.ASPECTS.Conjunction) ? "000" : tmpSimpleAsp;

							// Rejected here: the node in a square or minor aspect, and DC or IC in
							// anything other than a conjunction or opposition.
							if (isSimpleAspect(tmpSimpleAsp) && !(planet == AW.PLANETS.MeanNodeAsc
									&& aspectMatch == AW.ASPECTS.Square)
									&& !(planet == AW.PLANETS.MeanNodeAsc && tmpExtAsp.equalsIgnoreCase("SWA"))
									&& (!((planet == AW.PLANETS.DC || planet == AW.PLANETS.IC)
											&& (aspectMatch != AW.ASPECTS.Conjunction && aspectMatch != AW.ASPECTS.Opposition)))) {

								// An applying transit Sun to the natal Sun, in anything but a
								// tension aspect, is keyed by the natal Sun's sign.
								if (planet == AW.PLANETS.Sun && !tmpSimpleAsp.equalsIgnoreCase("SPA") && isAspectAppl) {

									aspectSelector = String.format("Ber_SO1_%s_Trs_SO2_SO1_%sappl",
											getPlanets()[rIt].getPlanetSign().getSignSelector(), sunAsp);
									forecastCateg = ChartForecast.KEYWORD.theseDays;
									tmpAsp = sunAsp;
								} else if ((planet == AW.PLANETS.DC || planet == AW.PLANETS.IC)
										&& aspectMatch == AW.ASPECTS.Conjunction
										|| ((planet == AW.PLANETS.MC || planet == AW.PLANETS.AC)
												&& aspectMatch == AW.ASPECTS.Opposition)) {

									tmpAsp = (aspectMatch == AW.ASPECTS.Opposition) ? "000" : sunAsp;

									// Oppositions to MC or AC are rewritten as conjunctions to IC
									// or DC. For example, transit Sun opposite natal MC becomes
									// 000 with IC's selector and the nextWeeks horizon.
									refplSelector = (planet == AW.PLANETS.MC) ? AW.PLANETS.IC.getPlanetSelector()
											: ((planet == AW.PLANETS.AC) ? AW.PLANETS.DC.getPlanetSelector() : refplSelector);

									forecastCateg = ChartForecast.KEYWORD.nextWeeks;
									aspectSelector = String.format("Trs_%s2_%s1_%s%s", fcplSelector, refplSelector,
											tmpAsp, (isAspectAppl) ? "appl" : "sepa");
								} else if ((planet == AW.PLANETS.MC || planet == AW.PLANETS.AC)
										&& aspectMatch == AW.ASPECTS.Conjunction
										|| ((planet == AW.PLANETS.DC || planet == AW.PLANETS.IC)
												&& aspectMatch == AW.ASPECTS.Opposition)) {

									tmpAsp = (aspectMatch == AW.ASPECTS.Opposition) ? "000" : sunAsp;

									// The mirror case rewrites DC and IC to AC and MC. An
									// opposition to DC becomes 000 to AC.
									refplSelector = (planet == AW.PLANETS.IC) ? AW.PLANETS.MC.getPlanetSelector()
											: ((planet == AW.PLANETS.DC) ? AW.PLANETS.AC.getPlanetSelector() : refplSelector);

									forecastCateg = ChartForecast.KEYWORD.nextWeeks;
									aspectSelector = String.format("Trs_%s2_%s1_%s%s", fcplSelector, refplSelector,
											tmpAsp, (isAspectAppl) ? "appl" : "sepa");
								} else {

									forecastCateg = ChartForecast.KEYWORD.theseDays;
									// The node's opposition stays numeric, 180, and a square to
									// the MC is written 090 instead of SPA.
									sunAsp = (planet == AW.PLANETS.MeanNodeAsc
											&& aspectMatch == AW.ASPECTS.Opposition) ? "180" : sunAsp;

									tmpAsp = (planet == AW.PLANETS.MC && aspectMatch == AW.ASPECTS.Square) ? "090"
											: sunAsp;

									aspectSelector = String.format("Trs_%s2_%s1_%s%s", fcplSelector, refplSelector,
											tmpAsp, (isAspectAppl) ? "appl" : "sepa");
								}
							} else {
								tmpAsp = sunAsp;
							}
						}

						// transit Mercury
						if ((planet == AW.PLANETS.Sun || planet == AW.PLANETS.Moon || planet == AW.PLANETS.Mercury
								|| planet == AW.PLANETS.Venus || planet == AW.PLANETS.Mars || planet == AW.PLANETS.Jupiter
								|| planet == AW.PLANETS.Uranus || planet == AW.PLANETS.Chiron
								|| planet == AW.PLANETS.MeanNodeAsc) && forecastPlanet == AW.PLANETS.Mercury
								&& tmpSimpleAsp != null && isSimpleAspect(tmpSimpleAsp)) {

							// For transit Mercury to personal bodies and the node, a conjunction
							// is 000 and every other aspect keeps its simple code, with appl or
							// sepa appended.
							tmpAsp = (aspectMatch == AW.ASPECTS.Conjunction) ? "000" : tmpSimpleAsp;

							forecastCateg = ChartForecast.KEYWORD.theseDays;
							aspectSelector = String.format("Trs_%s2_%s1_%s%s", fcplSelector, refplSelector,
									tmpAsp, (isAspectAppl) ? "appl" : "sepa");
						}

						if (((planet == AW.PLANETS.AC) || (planet == AW.PLANETS.MC) || (planet == AW.PLANETS.DC)
								|| (planet == AW.PLANETS.IC) || (planet == AW.PLANETS.Saturn)
								|| (planet == AW.PLANETS.Neptune) || (planet == AW.PLANETS.Pluto))
								&& forecastPlanet == AW.PLANETS.Mercury && (tmpSimpleAsp != null)) {

							tmpAsp = (aspectMatch == AW.ASPECTS.Conjunction) ? "000" : tmpSimpleAsp;
							// Saturn, Neptune and Pluto take the first branch; the four angles
							// take the else branch.
							if (!((planet == AW.PLANETS.MC) || (planet == AW.PLANETS.AC) || (planet == AW.PLANETS.DC)
									|| (planet == AW.PLANETS.IC))) {

								forecastCateg = ChartForecast.KEYWORD.theseDays;

								String modifier;

								// An applying major aspect that is neither conjunction nor
								// harmonious, made while Mercury is retrograde, becomes the
								// generic ASP code with the _ME2_rueck modifier.
								if ((aspectMatch != AW.ASPECTS.Conjunction) && !tmpSimpleAsp.equalsIgnoreCase("SPA")
										&& !tmpExtAsp.equalsIgnoreCase("HAR") && !tmpExtAsp.equalsIgnoreCase("SWA")
										&& isAspectAppl && forecastPlanets[fIt].isRetrograde()) {
									// retrograde phase of Mercury
									tmpAsp = "ASP";
									modifier = "_ME2_rueck";
								} else {
									modifier = "";
								}

								// An applying conjunction or simple aspect replaces any retrograde
								// modifier with _ME2_direkt.
								if (((aspectMatch == AW.ASPECTS.Conjunction) || (tmpSimpleAsp.equalsIgnoreCase("HAR"))
										|| (tmpSimpleAsp.equalsIgnoreCase("SWA"))
										|| tmpSimpleAsp.equalsIgnoreCase("SPA")) && isAspectAppl) {
									modifier = "_ME2_direkt";
								}

								aspectSelector = String.format("Trs_%s2_%s1_%s%s%s", fcplSelector, refplSelector,
										tmpAsp, (isAspectAppl) ? "appl" : "sepa", modifier);

							} else {

								forecastCateg = ChartForecast.KEYWORD.theseDays;
								String modifier;

								// For the angles, anything other than a conjunction, square,
								// harmonious or minor aspect is collapsed into ASP.
								if (aspectMatch != AW.ASPECTS.Conjunction && aspectMatch != AW.ASPECTS.Square
										&& !tmpSimpleAsp.equalsIgnoreCase("HAR")
										&& !tmpSimpleAsp.equalsIgnoreCase("SWA")) {
									tmpAsp = "ASP";
								}

								if ((tmpSimpleAsp.equalsIgnoreCase("SWA") || tmpAsp.equalsIgnoreCase("ASP"))
										&& forecastPlanets[fIt].isRetrograde()) {
									modifier = "_ME2_rueck";
								} else {
									modifier = "";
								}

								// _ME2_direkt is set for direct Mercury in these cases: a non-ASP
								// aspect to MC, an applying opposition to AC or MC, or an applying
								// conjunction to DC or IC.
								if (((aspectMatch == AW.ASPECTS.Conjunction || !tmpAsp.equalsIgnoreCase("ASP"))
										&& !forecastPlanets[fIt].isRetrograde() && planet != AW.PLANETS.DC
										&& planet != AW.PLANETS.IC && planet != AW.PLANETS.AC)
										|| (aspectMatch == AW.ASPECTS.Opposition && !forecastPlanets[fIt].isRetrograde()
												&& (planet == AW.PLANETS.AC || planet == AW.PLANETS.MC) && isAspectAppl)
										|| (aspectMatch == AW.ASPECTS.Conjunction && !forecastPlanets[fIt].isRetrograde()
												&& isAspectAppl && (planet == AW.PLANETS.DC || planet == AW.PLANETS.IC))) {
									modifier = "_ME2_direkt";
								}

								if (planet == AW.PLANETS.AC && !isAspectAppl && (tmpAsp.equalsIgnoreCase("SWA")
										|| tmpAsp.equalsIgnoreCase("000") || tmpAsp.equalsIgnoreCase("090")
										|| tmpAsp.equalsIgnoreCase("HAR"))) {
									modifier = "";
								}

								// A separating square to the AC is always written as plain 090
								// with no modifier.
								if (planet == AW.PLANETS.AC && !isAspectAppl && aspectMatch == AW.ASPECTS.Square) {
									tmpAsp = "090";
									modifier = "";
								}

								String mercuryKey;
								// When the aspect remains ASP and no retrograde exception applies,
								// the key falls back to whatever selector an earlier block
								// produced.
								if (!tmpAsp.equalsIgnoreCase("ASP")
										|| (forecastPlanets[fIt].isRetrograde() && (planet == AW.PLANETS.MC))
										|| (forecastPlanets[fIt].isRetrograde() && isAspectAppl
												&& (planet == AW.PLANETS.AC))) {
									mercuryKey = String.format("Trs_%s2_%s1_%s%s%s", fcplSelector, refplSelector,
											tmpAsp, (isAspectAppl) ? "appl" : "sepa", modifier);
								} else {
									mercuryKey = aspectSelector;
								}

								if (((planet == AW.PLANETS.DC || planet == AW.PLANETS.IC)
										&& aspectMatch == AW.ASPECTS.Conjunction)
										|| ((planet == AW.PLANETS.MC || planet == AW.PLANETS.AC)
												&& aspectMatch == AW.ASPECTS.Opposition)) {

									// As with the Sun, an opposition to MC or AC is written as a
									// conjunction, 000, to IC or DC.
									refplSelector = (planet == AW.PLANETS.MC) ? AW.PLANETS.IC.getPlanetSelector()
											: ((planet == AW.PLANETS.AC) ? AW.PLANETS.DC.getPlanetSelector()
													: refplSelector);

									if (aspectMatch == AW.ASPECTS.Opposition) {
										tmpAsp = "000";
									}

									mercuryKey = String.format("Trs_%s2_%s1_%s%s%s", fcplSelector, refplSelector,
											tmpAsp, (isAspectAppl) ? "appl" : "sepa", modifier);
								} else if ((planet == AW.PLANETS.DC || planet == AW.PLANETS.IC)
										&& aspectMatch != AW.ASPECTS.Conjunction) {
									// Non-conjunctions to DC or IC give an empty key, which also
									// blocks the house filing below.
									mercuryKey = "";
								}

								// Only conjunctions are filed under a house, and only AC and MC
								// have house slots in addAspectToHouseAspects.
								if (aspectMatch == AW.ASPECTS.Conjunction && !mercuryKey.equalsIgnoreCase("")) {
									addAspectToHouseAspects(planet, mercuryKey, forecastCateg, aspectMatch);
								}
								aspectSelector = mercuryKey;
							}
						}

						// transit Venus
						if ((planet == AW.PLANETS.Sun || planet == AW.PLANETS.Moon || planet == AW.PLANETS.Mercury
								|| planet == AW.PLANETS.Venus || planet == AW.PLANETS.Mars || planet == AW.PLANETS.Jupiter
								|| planet == AW.PLANETS.Saturn || planet == AW.PLANETS.Uranus || planet == AW.PLANETS.Neptune
								|| planet == AW.PLANETS.Pluto || planet == AW.PLANETS.Chiron
								|| planet == AW.PLANETS.MeanNodeAsc || planet == AW.PLANETS.AC
								|| planet == AW.PLANETS.MC || planet == AW.PLANETS.DC || planet == AW.PLANETS.IC)
								&& forecastPlanet == AW.PLANETS.Venus
								&& isSimpleAspect(tmpSimpleAsp)) {

							forecastCateg = ChartForecast.KEYWORD.theseDays;

							// Transit Venus uses the theseDays horizon, except a conjunction to
							// one of the four angles, which uses nextWeeks.
							if (((planet == AW.PLANETS.MC) || (planet == AW.PLANETS.AC)
									|| (planet == AW.PLANETS.DC) || (planet == AW.PLANETS.IC))
									&& (aspectMatch == AW.ASPECTS.Conjunction)) {
								forecastCateg = ChartForecast.KEYWORD.nextWeeks;
							}

							String tmpDesc = "";

							if (((planet == AW.PLANETS.MC)) && isAspectAppl
									&& ((aspectMatch == AW.ASPECTS.Conjunction) || tmpSimpleAsp.equalsIgnoreCase("HAR")
											|| tmpSimpleAsp.equalsIgnoreCase("SWA"))) {
								// Each age band belongs to a different natal planet, so at most
								// one of these suffixes applies to a given cell.
								tmpDesc = (getAge() < 27) ? "_1Alter0-27" : "_1Alter27-99";
							}
							if (((planet == AW.PLANETS.Saturn)) && isAspectAppl
									&& ((aspectMatch == AW.ASPECTS.Conjunction) || tmpSimpleAsp.equalsIgnoreCase("HAR")
											|| tmpSimpleAsp.equalsIgnoreCase("SWA"))) {
								tmpDesc = (getAge() < 31) ? "_1Alter0-31" : "_1Alter31-99";
							}
							if (((planet == AW.PLANETS.Neptune)) && isAspectAppl
									&& (tmpSimpleAsp.equalsIgnoreCase("SPA"))) {
								tmpDesc = (getAge() < 30) ? "_1Alter0-30" : "_1Alter30-99";
							}
							if (((planet == AW.PLANETS.Venus))
									&& ((aspectMatch == AW.ASPECTS.Conjunction) || tmpSimpleAsp.equalsIgnoreCase("HAR")
											|| tmpSimpleAsp.equalsIgnoreCase("SWA"))) {
								// For natal Venus the band boundary depends on direction: 28 when
								// applying and 29 when separating.
								if (isAspectAppl)
									tmpDesc = (getAge() < 28) ? "_1Alter0-28" : "_1Alter28-99";
								else
									tmpDesc = (getAge() < 29) ? "_1Alter0-29" : "_1Alter29-99";
							}

							if ((planet == AW.PLANETS.MeanNodeAsc) && (aspectMatch == AW.ASPECTS.Conjunction
									|| aspectMatch == AW.ASPECTS.Opposition || aspectMatch == AW.ASPECTS.Trine
									|| aspectMatch == AW.ASPECTS.Sextile)) {

								// For the node, trines and sextiles are written HAR and
								// conjunctions and oppositions keep their numeric code; squares
								// and minor aspects get no key here.
								aspectSelector = String.format("Trs_%s2_%s1_%s%s", fcplSelector, refplSelector,
										(aspectMatch == AW.ASPECTS.Trine || aspectMatch == AW.ASPECTS.Sextile)
												? "HAR"
												: tmpExtAsp,
										(isAspectAppl) ? "appl" : "sepa");
							} else if ((planet != AW.PLANETS.MeanNodeAsc) && (planet != AW.PLANETS.DC)
									&& (planet != AW.PLANETS.IC)) {
								aspectSelector = String.format("Trs_%s2_%s1_%s%s%s", fcplSelector, refplSelector,
										(aspectMatch == AW.ASPECTS.Conjunction) ? "000" : tmpSimpleAsp,
										(isAspectAppl) ? "appl" : "sepa", tmpDesc);
							} else if (((planet == AW.PLANETS.DC) || (planet == AW.PLANETS.IC))
									&& (aspectMatch == AW.ASPECTS.Conjunction)) {
								// tmpAsp here is whatever an earlier block left for this cell, or
								// the empty string if none set it.
								aspectSelector = String.format("Trs_%s2_%s1_%s%s%s", fcplSelector, refplSelector,
										tmpAsp, (isAspectAppl) ? "appl" : "sepa", tmpDesc);
							}
						}

						// transit Mars
						if ((planet == AW.PLANETS.Sun || planet == AW.PLANETS.Moon || planet == AW.PLANETS.Mercury
								|| planet == AW.PLANETS.Venus || planet == AW.PLANETS.Mars || planet == AW.PLANETS.Jupiter
								|| planet == AW.PLANETS.Saturn || planet == AW.PLANETS.Uranus || planet == AW.PLANETS.Neptune
								|| planet == AW.PLANETS.Pluto || planet == AW.PLANETS.Chiron || planet == AW.PLANETS.DC
								|| planet == AW.PLANETS.IC)
								&& forecastPlanet == AW.PLANETS.Mars && isSimpleAspect(tmpSimpleAsp)) {

							// tmpSimpleAsp is reassigned so that a conjunction reads 000 in the
							// key below.
							if (aspectMatch == AW.ASPECTS.Conjunction) {
								tmpSimpleAsp = "000";
							}
							forecastCateg = ChartForecast.KEYWORD.theseDays;

							// DC and IC take only conjunctions; every other listed natal planet
							// takes any simple aspect.
							if (((planet == AW.PLANETS.DC) && (aspectMatch == AW.ASPECTS.Conjunction))
									|| ((planet == AW.PLANETS.IC) && (aspectMatch == AW.ASPECTS.Conjunction))
									|| ((planet != AW.PLANETS.DC) && (planet != AW.PLANETS.IC))) {
								aspectSelector = String.format("Trs_%s2_%s1_%s%s", fcplSelector, refplSelector,
										tmpSimpleAsp, (isAspectAppl) ? "appl" : "sepa");
							}
						}

						if ((tmpExtAsp != null) && (forecastPlanet == AW.PLANETS.Mars)
								&& ((planet == AW.PLANETS.MeanNodeAsc) || (planet == AW.PLANETS.AC)
										|| (planet == AW.PLANETS.MC))) {

							// Harmonious aspects of transit Mars to node, AC or MC are written HAR
							// instead of their numeric code.
							String marsAsp = (aspectMatch == AW.ASPECTS.Sextile) || (aspectMatch == AW.ASPECTS.Trine)
									? "HAR"
									: tmpExtAsp;

							if ((aspectMatch == AW.ASPECTS.Conjunction) || (aspectMatch == AW.ASPECTS.Square)
									|| (aspectMatch == AW.ASPECTS.Trine)
									|| (aspectMatch == AW.ASPECTS.Sextile)
									|| ((planet == AW.PLANETS.MeanNodeAsc) && (aspectMatch == AW.ASPECTS.Opposition))
									|| (((planet == AW.PLANETS.AC) || (planet == AW.PLANETS.MC))
											&& ((tmpExtAsp.equalsIgnoreCase("SWA"))))
									|| (((planet == AW.PLANETS.AC) || (planet == AW.PLANETS.MC))
											&& ((aspectMatch == AW.ASPECTS.Opposition)))) {

								String aspText = "000";
								// An opposition of Mars to MC or AC is written as 000 to IC or DC,
								// while aspText keeps its 000 default.
								if (planet == AW.PLANETS.MC && aspectMatch == AW.ASPECTS.Opposition) {
									refplSelector = AW.PLANETS.IC.getPlanetSelector();
								} else if (planet == AW.PLANETS.AC && aspectMatch == AW.ASPECTS.Opposition) {
									refplSelector = AW.PLANETS.DC.getPlanetSelector();
								} else {
									aspText = marsAsp;
								}

								forecastCateg = ChartForecast.KEYWORD.theseDays;
								aspectSelector = String.format("Trs_%s2_%s1_%s%s", fcplSelector, refplSelector,
										aspText, (isAspectAppl) ? "appl" : "sepa");
							}
						}

						// The aspect's index is the current list size, so indices match list
						// positions only for aspects actually added below.
						aspectToAdd = new Aspect(AW.GRID_TYPE.Aspect, aspectMatch, forecastCateg, planet,
								refPlanetLng, forecastPlanet, forecastPlanetLng, aspectOrb,
								forecastAspects.size(), aspectSelector, isAspectAppl);

						// angles and points need a known birth time
						boolean checkForMoteOrb = getChartData().isBirthTimeUnknown()
								&& ((planet == AW.PLANETS.AC)
										|| (planet == AW.PLANETS.DC)
										|| (planet == AW.PLANETS.IC)
										|| (planet == AW.PLANETS.MC)
										|| (planet == AW.PLANETS.GP)
										|| (planet == AW.PLANETS.Vertex));

						if (!checkForMoteOrb) {
							this.forecastAspects.add(aspectToAdd);
							this.synAspectRows[rIt + 1][fIt + 1] = aspectToAdd;
						} else {
							// only the grid matrix is filled but not the aspect list
							this.synAspectRows[rIt + 1][fIt + 1] = gridToAdd;
						}
					} else {
						// Empty cell if no aspect is formed
						this.synAspectRows[rIt + 1][fIt + 1] = gridToAdd;
					}
				}
			}
		}
		// The transpose runs even when the size check above failed, so it may process a grid left
		// by an earlier pass.
		transponateSynastryMatrix();
	}

	/**
	 * Gets the transit moon.
	 *
	 * @param pplRad  the radix moon
	 * @param pplTrs  the transit moon
	 * @return the transit moon
	 */
	private String getTransitMoon(Planet pplRad, Planet pplTrs) {

		// This is the degree within the sign. For example, longitude 47.5 gives 17.5. In Java a
		// negative longitude gives a negative remainder, which matches no band and leaves the
		// classification empty.
		double moonTransitDegreePerSign = pplTrs.getDecDegree() % 30;
		String moonTransitDegreePerSignClassification = "";
		// The bands include their upper bound, so exactly 3, 15 and 27 fall into the lower band.
		if ((moonTransitDegreePerSign >= 0) && (moonTransitDegreePerSign <= 3)) {
			// 0-3°
			moonTransitDegreePerSignClassification = "MO2Winkel0-3";
		} else if ((moonTransitDegreePerSign > 3) && (moonTransitDegreePerSign <= 15)) {
			// 3-15°
			moonTransitDegreePerSignClassification = "MO2Winkel03-15";
		} else if ((moonTransitDegreePerSign > 15) && (moonTransitDegreePerSign <= 27)) {
			// 15-27°, combined with the element of the radix moon
			String moonRadixSignSubGroup = "";
			// Only the 15 to 27 band adds the element of the natal Moon's sign, coded F, E, W or
			// L.
			switch (pplRad.getPlanetSign().getSignElement()) {
			case Fire:
				moonRadixSignSubGroup = "F";
				break;
			case Earth:
				moonRadixSignSubGroup = "E";
				break;
			case Water:
				moonRadixSignSubGroup = "W";
				break;
			case Air:
				moonRadixSignSubGroup = "L";
				break;
			default:
				break;
			}

			// The sign comes from the transit Moon's full longitude, not from the natal Moon.
			String moonTransitSign = CalcHelper.getSign(pplTrs.getDecDegree()).getSignSelector();
			moonTransitDegreePerSignClassification = "MO2Winkel15-27";

			// Example: a transit Moon at 17.5 degrees into its sign with a natal Moon in an Air
			// sign gives Ber_MO2_, the transit sign selector, then _Ber_MO1_L_MO2Winkel15-27.
			return String.format("Ber_MO2_%s_Ber_MO1_%s_%s", moonTransitSign, moonRadixSignSubGroup,
					moonTransitDegreePerSignClassification);

		} else if ((moonTransitDegreePerSign > 27) && (moonTransitDegreePerSign <= 30)) {
			// 27-30°
			moonTransitDegreePerSignClassification = "MO2Winkel27-30";
		}

		// The other bands use the short form, with the transit sign and band only.
		return String.format("Ber_MO2_%s_%s", CalcHelper.getSign(pplTrs.getDecDegree()).getSignSelector(),
				moonTransitDegreePerSignClassification);
	}

	/**
	 * referece grid point
	 * this would be an UI-index
	 *   0 1 2 3     = referencePlanets+1
	 * 0            => referencePlanets+1
	 * 1    refPos
	 *
	 * @param refPos            the known position in the grid
	 * @param planet            the planet that acts as a reference point within the grid
	 * @param positionKeyPrefix the position key prefix
	 */
	private void checkForAspectsInRad1AndRad2(int refPos, AW.PLANETS planet, String positionKeyPrefix) {

		String positionKey;

		// first column to check depends on the planet
		int refPosDelta = 1;
		// The comparison grid is the solar chart's aspectRows in solar mode and the forecast
		// chart's otherwise. The natal aspectRows below is inherited, and both grids are indexed
		// with the same positions.
		Aspect[][] subgrid = (Core.CHART == Core.RADIX.Solar) ? this.chartSolar.aspectRows : this.chartForecast.aspectRows;
		int count = getPlanetsSize();

		// The first column scanned depends on the planet: 1 for the Sun and any other planet, 2
		// for the Moon, 3 for Mercury, 4 for Venus and 5 for Mars.
		if (planet == AW.PLANETS.Moon) {
			refPosDelta = 2;
		} else if (planet == AW.PLANETS.Mercury) {
			refPosDelta = 3;
		} else if (planet == AW.PLANETS.Venus) {
			refPosDelta = 4;
		} else if (planet == AW.PLANETS.Mars) {
			refPosDelta = 5;
		}

		// Columns run up to getPlanetsSize, so both grids need at least that many columns in row
		// refPos.
		for (int idx = refPosDelta; idx < count; idx++) {
			if (aspectRows[refPos][idx].getAspectType() == AW.GRID_TYPE.Aspect) {

				// aspect present in both charts
				if (subgrid[refPos][idx].getAspectType() == AW.GRID_TYPE.Aspect) {

					// The key names the pair twice, first for the transit chart and then for the
					// natal chart, followed by the transit moon prefix passed in.
					positionKey = String.format("Rad2_%s2_%s2_ASP_Rad1_%s1_%s1_ASP_%s", planet.getPlanetSelector(),
							getPlanets()[idx].getPlanetEnum().getPlanetSelector(),
							planet.getPlanetSelector(),
							getPlanets()[idx].getPlanetEnum().getPlanetSelector(),
							positionKeyPrefix);

					// The entry is appended to the reference planet's position list, which
					// calcForecastHouseAspects must already have created.
					this.forecastPositions.get(refPos)
							.add(new Aspect(positionKey, ChartForecast.KEYWORD.todayAttribute, refPos, planet));
				}
			}
		}
	}

	/**
	 * Adds the aspect to house aspects.
	 *
	 * @param forecastDesc the forecast desc
	 * @param forecastCat  the forecast cat
	 * @param myPos        the my pos
	 * @param planet       the planet
	 */
	private void addAspectToHouseAspects(String forecastDesc, ChartForecast.KEYWORD forecastCat, int myPos,
			AW.PLANETS planet) {

		// myPos is a zero-based house index from 0 to 11; callers pass the natal house number
		// minus one.
		this.forecastHouseAspects.get(myPos).add(new Aspect(forecastDesc, forecastCat, myPos, planet));

	}

	/**
	 * Adds the aspect to positions.
	 *
	 * @param forecastDesc the forecast desc
	 * @param forecastCat  the forecast cat
	 * @param myPos        the my pos
	 * @param planet       the planet
	 */
	private void addAspectToPositions(String forecastDesc, ChartForecast.KEYWORD forecastCat, int myPos,
			AW.PLANETS planet) {

		// myPos is the planet index in the natal planets array and must be below the number of
		// position lists.
		this.forecastPositions.get(myPos).add(new Aspect(forecastDesc, forecastCat, myPos, planet));
	}

	/**
	 * Adds the aspect to house aspects.
	 *
	 * @param planet       the planet
	 * @param periodDesc   the period desc
	 * @param forecastCat  the forecast cat
	 * @param aspectMatch  the aspect match
	 */
	private void addAspectToHouseAspects(AW.PLANETS planet, String periodDesc, ChartForecast.KEYWORD forecastCat,
			AW.ASPECTS aspectMatch) {

		// Only four combinations are filed: AC conjunction in house 1, AC opposition in house 7,
		// MC conjunction in house 10 and MC opposition in house 4. Every other planet or aspect is
		// ignored.
		if ((planet == AW.PLANETS.AC) && (aspectMatch == AW.ASPECTS.Conjunction)) {

			this.forecastHouseAspects.get(0).add(new Aspect(periodDesc, forecastCat, 0, planet));
		} else if ((planet == AW.PLANETS.AC) && (aspectMatch == AW.ASPECTS.Opposition)) {
			this.forecastHouseAspects.get(6).add(new Aspect(periodDesc, forecastCat, 6, planet));
		} else if ((planet == AW.PLANETS.MC) && (aspectMatch == AW.ASPECTS.Conjunction)) {
			this.forecastHouseAspects.get(9).add(new Aspect(periodDesc, forecastCat, 9, planet));
		} else if ((planet == AW.PLANETS.MC) && (aspectMatch == AW.ASPECTS.Opposition)) {
			this.forecastHouseAspects.get(3).add(new Aspect(periodDesc, forecastCat, 3, planet));
		}
	}

	/**
	 * Gets the age.
	 *
	 * @return the age
	 */
	private int getAge() {

		// The age is taken at the solar chart's date in solar mode and at the forecast chart's
		// date otherwise, so the matching chart must be set.
		DateTime forecastDate = (Core.CHART == Core.RADIX.Solar)
				? (this.getChartSolar().getChartData().getChartDateUTC())
				: (this.getChartForecast().getChartData().getChartDateUTC());
		// Joda counts whole years only, so someone born exactly 29 years and 364 days before the
		// date counts as 29.
		Years age = Years.yearsBetween(this.getChartData().getChartDate(), forecastDate);
		return age.getYears();
	}

	/**
	 * Sets the solar.
	 *
	 * @param solarYear the solar year
	 * @param lngSun    the lng sun
	 */
	@Override
	public void setChartSolar(int solarYear, double lngSun) {

		// The solar chart is seeded with the natal Sun's longitude from the planets array and uses
		// the residence location.
		this.chartSolar = new ChartSolar(getContext(), getChartData().getChartDate(), solarYear,
				this.planets[AW.PLANETS.Sun.ordinal()].getDecDegree(), getChartData().getHouseSystem(),
				getChartData().getResidenceLocation(), getChartData().getShowPlanets(), getChartData().getShowAspects());

		// The sequence is the same as for the forecast: double chart, then house aspects, then
		// planet aspects, for the same ordering reason.
		this.calculateDoubleChart(this.chartSolar);
		calcForecastHouseAspects(this.chartSolar.getPlanets(), this.getHouses());
		calcForecastAspects(this.chartSolar.getPlanets());
		
		this.setSolar(true);
    }

	/**
	 * Sets the chart combine.
	 *
	 * @param chartPartner the new chart combine
	 */
	@Override
	public void setChartCombine(ChartNatal chartPartner) {

		// The combined chart is built from this chart and the partner; this setter does not run
		// any aspect pass.
		this.chartCombine = new ChartCombine(getContext(), this, chartPartner);
		this.setCombine(true);
	}

	/**
	 * Gets the chart combine.
	 *
	 * @return the chart combine
	 */
	@Override
	public ChartCombine getChartCombine() {

		return this.chartCombine;
	}

	/**
	 * Sets the composit.
	 *
	 * @param pathCompo the new composit
	 */
	@Override
	public void setChartComposit(String pathCompo) {

		// A composite from a file path first builds and fully calculates a second natal chart from
		// that AAF file.
		this.chartComposit = new ChartComposit(getContext(), this, new ChartNatal(getContext(), pathCompo));
		this.setComposit(true);
	}

	/**
	 * Sets the composit.
	 *
	 * @param second the second chart
	 */
	@Override
	public void setChartComposit(ChartNatal second) {

		this.chartComposit = new ChartComposit(getContext(), this, second);
		this.setComposit(true);
	}

	/**
	 * Gets the composit.
	 *
	 * @return the composit
	 */
	@Override
	public ChartComposit getChartComposit() {

		return this.chartComposit;
	}

	/**
	 * Sets the progression.
	 *
	 * @param progressionDate the new progression
	 */
	@Override
	public void setChartProgression(DateTime progressionDate) {

		// Progressions use the birth location and the house system's Swiss character, not the
		// residence location.
		this.chartProgression = new ChartProgression(getContext(), this, progressionDate, getChartData().getBirthLocation().getLatitude(), 
				getChartData().getBirthLocation().getLongitude(), getChartData().getHouseSystem().getSwissChar());

		this.calculateDoubleChart(this.chartProgression);
		// calcProgressionAspects also stores its result in progressionAspects itself, so the
		// assignment here repeats that.
		this.progressionAspects = calcProgressionAspects(this.chartProgression.getPlanets());
		this.setProgression(true);
    }

	/**
	 * Gets the progression.
	 *
	 * @return the progression
	 */
	@Override
	public ChartProgression getChartProgression() {
		
		return this.chartProgression;
	}

	/**
	 * Gets the degree direction.
	 *
	 * @return the degree direction
	 */
	@Override
	public ChartDegreeDirection getChartDegreeDirection() {
		
		return this.chartDegreeDirection;
	}
	
	/**
	 * Sets the degree direction.
	 *
	 * @param progressionDate the progression date
	 * @param arcDegree the arc degree
	 */
	@Override
	public void setChartDegreeDirection(DateTime progressionDate, double arcDegree) {

		this.chartDegreeDirection = new ChartDegreeDirection(getContext(), this, progressionDate, getChartData().getBirthLocation().getLatitude(), 
				getChartData().getBirthLocation().getLongitude(), getChartData().getHouseSystem().getSwissChar(), arcDegree);

		this.calculateDoubleChart(this.chartDegreeDirection);
		// calcProgressionAspects also replaces progressionAspects, so after a direction,
		// getProgressionAspects returns the direction's aspects.
		this.directionAspects = calcProgressionAspects(this.chartDegreeDirection.getPlanets());
		this.setDegreeDirection(true);
    }

	/**
	 * Gets the planet arc direction.
	 *
	 * @return the planet arc direction
	 */
	@Override
	public ChartPlanetArcDirection getChartPlanetArcDirection() {
		
		return this.chartPlanetArcDirection;
	}
	
	/**
	 * Sets the chart7 rhythm.
	 *
	 * @param new7RhythmDate the new 7 rhythm
	 */
	@Override
	public void setChart7Rhythm(DateTime new7RhythmDate) {

		// The seven-year rhythm is built from the natal house cusps, the requested date and the
		// natal UTC date.
		this.chart7Rhythm = new Chart7Rhythm(getContext(), getHouses(), new7RhythmDate, getChartData().getChartDateUTC());		
		this.set7Rhythm(true);
	}

	/**
	 * Gets the chart7 rhythm.
	 *
	 * @return the chart7 rhythm
	 */
	@Override
	public Chart7Rhythm getChart7Rhythm() {
		
		return this.chart7Rhythm;
	}

	/**
	 * Sets the planet arc direction.
	 *
	 * @param progressionDate the progression date
	 * @param planet the planet
	 * @param natalPosition the natal position
	 */
	@Override
	public void setChartPlanetArcDirection(DateTime progressionDate, AW.PLANETS planet, double natalPosition) {

		this.chartPlanetArcDirection = new ChartPlanetArcDirection(getContext(), this, progressionDate, getChartData().getBirthLocation().getLatitude(), 
				getChartData().getBirthLocation().getLongitude(), getChartData().getHouseSystem().getSwissChar(), planet, natalPosition);

		this.calculateDoubleChart(this.chartPlanetArcDirection);
		// This shares directionAspects with the degree direction, so whichever direction was set
		// last is the one held.
		this.directionAspects = calcProgressionAspects(this.chartPlanetArcDirection.getPlanets());
		this.setPlanetArcDirection(true);
    }

	/**
	 * Sets the synastry.
	 *
	 * @param chartSecond the new synastry
	 */
	@Override
	public void setChartSynastry(ChartNatal chartSecond) {

		// The global chart mode is switched to synastry before anything else. Code that checks
		// Core.CHART, such as the speed reset in the other passes, sees synastry from here on.
		Core.CHART = Core.RADIX.Synastry;
		// The partner takes this chart's planet and aspect masks and is then recalculated, so both
		// charts have matching planet sets before the grid is built.
		chartSecond.getChartData().setShowPlanets(this.getChartData().getShowPlanets());
		chartSecond.getChartData().setShowAspects(this.getChartData().getShowAspects());
		// calculate the second chart with the copied settings
		chartSecond.calculateChart(chartSecond.getChartData().isBirthTimeUnknown());
		// chartSynastry must be assigned before calcSynastryAspects, which reads the partner's
		// birth-time flag through getChartSynastry.
		this.chartSynastry = chartSecond;

		this.calculateDoubleChart(this.chartSynastry);
		this.synastryAspects = calcSynastryAspects(this.chartSynastry.getPlanets());

		this.setSynastry(true);
	}

	/**
	 * Gets the synastry.
	 *
	 * @return the synastry
	 */
	@Override
	public ChartNatal getChartSynastry() {

		return this.chartSynastry;
	}

	/**
	 * Calc synastry aspects.
	 *
	 * @param planets the planets
	 * @return the array list
	 */
	private ArrayList<Aspect> calcSynastryAspects(Planet[] planets) {

		AW.ASPECTS matchAspect = null;

		// The list is recreated, and the returned reference is the same list stored in
		// synastryAspects.
		this.synastryAspects = new ArrayList<Aspect>();
		Aspect gridToAdd = new Aspect(AW.GRID_TYPE.None);
		Aspect aspectToAdd;

		// The grid is sized by this chart's planet count, so the partner's array must be at least
		// as long.
		int refPlanets = this.planets.length;

		int refAsps = AW.ASPECTS.values().length;
		boolean isAspectAppl = false;

		this.synAspectRows = new Aspect[refPlanets + 1][refPlanets + 1];
		this.synAspectRows[0][0] = gridToAdd;
		for (int idx = 0; idx < refPlanets; idx++) {
			this.synAspectRows[0][idx + 1] = new Aspect(AW.GRID_TYPE.Planet, getPlanets()[idx].getPlanetEnum());
		}

		for (int rIt = 0; rIt < refPlanets; rIt++) {
			AW.PLANETS planet = getPlanets()[rIt].getPlanetEnum();
			this.synAspectRows[rIt + 1][0] = new Aspect(AW.GRID_TYPE.Planet, planet);

			for (int fIt = 0; fIt < refPlanets; fIt++) {
				AW.PLANETS fctPlanet = planets[fIt].getPlanetEnum();
				double refPlanetLng = getPlanets()[rIt].getDecDegree();
				double forecastPlanetLng = planets[fIt].getDecDegree();
				// Unlike the forecast and progression passes, both speeds are kept here, because
				// both charts are natal.
				double refPlanetSpeed = getPlanets()[rIt].getSpeed();
				double forecastPlanetSpeed = planets[fIt].getSpeed();
				matchAspect = null;

				// grid cell used when no aspect is formed
				gridToAdd = new Aspect(AW.GRID_TYPE.Grid, getPlanets()[rIt].getPlanetEnum(), refPlanetLng,
						planets[fIt].getPlanetEnum(), forecastPlanetLng);

				// calculate aspectMatch
				double diff = CalcHelper.minDistance(forecastPlanetLng, refPlanetLng);
				double aspectOrb = 0.0d;

				for (int aIt = 0; aIt < refAsps; aIt++) {

					if ((this.getChartData().getShowAspects() & (1 << AW.ASPECTS.values()[aIt].getAspectId())) == 0) {
						continue;
					}

					int refAspectRad = AW.ASPECTS.values()[aIt].getAspectDegree();

					float checkAspectOrb;
					// The orb is chosen as in the forecast pass but from the synastry orb table.
					// Example: orbs 10 and 6 give 10, 6 or 8 depending on the mode.
					switch (orbCalculationMode) {
					case LargerValue:
						checkAspectOrb = Math.max(
								AW.synastryOrbits[planet.ordinal()][aIt],
								AW.synastryOrbits[planets[fIt].getPlanetEnum().ordinal()][aIt]);
						break;

					case SmallerValue:
						checkAspectOrb = Math.min(
								AW.synastryOrbits[planet.ordinal()][aIt],
								AW.synastryOrbits[planets[fIt].getPlanetEnum().ordinal()][aIt]);

						break;

					default:
						checkAspectOrb =
									(AW.synastryOrbits[planet.ordinal()][aIt]
									+ AW.synastryOrbits[planets[fIt].getPlanetEnum().ordinal()][aIt]
								) / 2.0F
								;
						break;
					}

					if ((diff >= (refAspectRad - checkAspectOrb)) && (diff <= (refAspectRad + checkAspectOrb))) {

						int speedMulti = ((refPlanetSpeed - forecastPlanetSpeed) < 0) ? -1 : 1;
						int aspectAppl = (CalcHelper.awiMinDifference(forecastPlanetLng, refPlanetLng) < 0.0d) ? -1 : 1;

						matchAspect = AW.ASPECTS.values()[aIt];
						aspectOrb = diff - refAspectRad;

						if (Math.abs(aspectOrb) > maxInteraspectsOrbit) {
							maxInteraspectsOrbit = Math.abs(aspectOrb);
						}

						// Applying uses the same sign product as the forecast pass. Example: orb
						// +1, speedMulti -1 and aspectAppl 1 give -1, which means applying.
						double checkOrb = ((aspectOrb < 0.0d) ? -1.0d : 1.0d) * speedMulti * aspectAppl;
						isAspectAppl = (checkOrb < 0.0d) ? true : false;
						break;
					}
				}

				if (matchAspect != null) {
					String aspectSelector = matchAspect.getAspectSelector();
					String refplSelector = planet.getPlanetSelector();
					String fcplSelector = fctPlanet.getPlanetSelector();

					// squares and oppositions without angles or node are written as tension
					if (!(((planet == AW.PLANETS.AC || planets[fIt].getPlanetEnum() == AW.PLANETS.AC)) ||
					((planet == AW.PLANETS.MC) || (planets[fIt].getPlanetEnum() == AW.PLANETS.MC)) ||
					((planet == AW.PLANETS.MeanNodeAsc) ||(planets[fIt].getPlanetEnum() == AW.PLANETS.MeanNodeAsc)))
					&& ((matchAspect == AW.ASPECTS.Opposition) || (matchAspect == AW.ASPECTS.Square))) {
						// Squares and oppositions are written SPA unless either side is AC, MC or
						// the node, in which case the aspect's own selector is kept.
						aspectSelector = "SPA";
					}

					// The key puts this chart's planet with suffix 1 before the partner's with
					// suffix 2, followed by the aspect code.
					String aspectKey = String.format("%s1_%s2_%s", refplSelector, fcplSelector, aspectSelector);

					aspectToAdd = new Aspect(AW.GRID_TYPE.Aspect, matchAspect, planet, getPlanets()[rIt].getDecDegree(),
							planets[fIt].getPlanetEnum(), planets[fIt].getDecDegree(), aspectOrb,
							this.synastryAspects.size(), aspectKey, isAspectAppl);

					// An angle, GP or Vertex is left out of the list if the chart it belongs to
					// has an unknown birth time. Each side is checked against its own chart's
					// flag.
					boolean checkForMoteOrb = getChartData().isBirthTimeUnknown()
							&& ((planet == AW.PLANETS.AC)
									|| (planet == AW.PLANETS.DC)
									|| (planet == AW.PLANETS.IC)
									|| (planet == AW.PLANETS.MC)
									|| (planet == AW.PLANETS.GP)
									|| (planet == AW.PLANETS.Vertex));

					// same for synastry partner
					checkForMoteOrb |= getChartSynastry().getChartData().isBirthTimeUnknown()
							&& ((fctPlanet == AW.PLANETS.AC)
									|| (fctPlanet == AW.PLANETS.DC)
									|| (fctPlanet == AW.PLANETS.IC)
									|| (fctPlanet == AW.PLANETS.MC)
									|| (fctPlanet == AW.PLANETS.GP)
									|| (fctPlanet == AW.PLANETS.Vertex));

					if (!checkForMoteOrb) {
						this.synastryAspects.add(aspectToAdd);
						this.synAspectRows[rIt + 1][fIt + 1] = aspectToAdd;
					} else {
						// only the grid matrix is filled but not the aspect list
						this.synAspectRows[rIt + 1][fIt + 1] = gridToAdd;
					}
				} else {
					this.synAspectRows[rIt + 1][fIt + 1] = gridToAdd;
				}
			}
		}
		transponateSynastryMatrix();

		// The cast succeeds because the field was just assigned an ArrayList above.
		return (ArrayList<Aspect>) this.synastryAspects;
	}

	/**
	 * Calc progression aspects.
	 *
	 * @param planets the planets
	 * @return the array list
	 */
	private ArrayList<Aspect> calcProgressionAspects(Planet[] planets) {

		AW.ASPECTS aspect = null;

		// This field is replaced on each call, including calls made for directions.
		this.progressionAspects = new ArrayList<Aspect>();

		// The moving chart's array must be at least as long as the natal planet array, since both
		// are walked with the same count.
		int refPlanets = this.planets.length;
		int refAsps = AW.ASPECTS.values().length;
		boolean isAspectAppl = false;
		Aspect aspectToAdd = null;
		Aspect gridToAdd = new Aspect(AW.GRID_TYPE.None);

		this.synAspectRows = new Aspect[refPlanets + 1][refPlanets + 1];
		this.synAspectRows[0][0] = gridToAdd;

		for (int idx = 0; idx < refPlanets; idx++) {
			this.synAspectRows[0][idx + 1] = new Aspect(AW.GRID_TYPE.Planet, getPlanets()[idx].getPlanetEnum());
		}

		for (int rIt = 0; rIt < refPlanets; rIt++) {

			AW.PLANETS planet = getPlanets()[rIt].getPlanetEnum();
			this.synAspectRows[rIt + 1][0] = new Aspect(AW.GRID_TYPE.Planet, planet);

			for (int fIt = 0; fIt < refPlanets; fIt++) {
				AW.PLANETS varPlanet = planets[fIt].getPlanetEnum();
				double refPlanetLng = getPlanets()[rIt].getDecDegree();
				double forecastPlanetLng = planets[fIt].getDecDegree();
				double refPlanetSpeed = getPlanets()[rIt].getSpeed();
				double forecastPlanetSpeed = planets[fIt].getSpeed();
				aspect = null;

				// grid cell used when no aspect is formed
				gridToAdd = new Aspect(AW.GRID_TYPE.Grid, getPlanets()[rIt].getPlanetEnum(), refPlanetLng,
						planets[fIt].getPlanetEnum(), forecastPlanetLng);

				// In progression and direction modes the natal speed is set to zero, as in the
				// forecast pass. A different mode, such as synastry left in Core.CHART, keeps both
				// speeds.
				if ((Core.CHART == Core.RADIX.Transit) || (Core.CHART == Core.RADIX.Solar)
						|| (Core.CHART == Core.RADIX.Progression) || (Core.CHART == Core.RADIX.PlanetArcDirection)
						|| (Core.CHART == Core.RADIX.DegreeDirection)) {

					refPlanetSpeed = 0.0d;
				}

				// calculate aspectmatch
				double diff = CalcHelper.minDistance(forecastPlanetLng, refPlanetLng);
				double aspectOrb = 0.0d;

				for (int aIt = 0; aIt < refAsps; aIt++) {

					if ((this.getChartData().getShowAspects() & (1 << AW.ASPECTS.values()[aIt].getAspectId())) == 0) {
						continue;
					}

					int refAspectRad = AW.ASPECTS.values()[aIt].getAspectDegree();
					
					float checkAspectOrb;
					switch (orbCalculationMode) {
					case LargerValue:
						checkAspectOrb = Math.max(
								AW.forecastOrbits[planet.ordinal()][aIt],
								AW.forecastOrbits[planets[fIt].getPlanetEnum().ordinal()][aIt]);
						break;

					case SmallerValue:
						checkAspectOrb = Math.min(
								AW.forecastOrbits[planet.ordinal()][aIt],
								AW.forecastOrbits[planets[fIt].getPlanetEnum().ordinal()][aIt]);
						break;

					default:
						checkAspectOrb =
									(AW.forecastOrbits[planet.ordinal()][aIt]
									+ AW.forecastOrbits[planets[fIt].getPlanetEnum().ordinal()][aIt]
								) / 2.0F
								;
						break;
					}

					if ((diff >= (refAspectRad - checkAspectOrb)) && (diff <= (refAspectRad + checkAspectOrb))) {

						int speedMulti = ((refPlanetSpeed - forecastPlanetSpeed) < 0) ? -1 : 1;
						int aspectAppl = (CalcHelper.awiMinDifference(forecastPlanetLng, refPlanetLng) < 0.0d) ? -1 : 1;

						aspect = AW.ASPECTS.values()[aIt];
						aspectOrb = diff - refAspectRad;

						if (Math.abs(aspectOrb) > maxInteraspectsOrbit) {
							maxInteraspectsOrbit = Math.abs(aspectOrb);
						}

						double checkOrb = ((aspectOrb < 0.0d) ? -1.0d : 1.0d) * speedMulti * aspectAppl;
						isAspectAppl = (checkOrb < 0.0d) ? true : false;
						break;
					}
				}

				if (aspect != null) {

					// Progression aspects carry no text key, so the selector is null.
					aspectToAdd = new Aspect(AW.GRID_TYPE.Aspect, aspect, planet, getPlanets()[rIt].getDecDegree(), planets[fIt].getPlanetEnum(), planets[fIt].getDecDegree(), aspectOrb,
							this.progressionAspects.size(), null, isAspectAppl);

					// angles and points need a known birth time
					boolean checkForMoteOrb = getChartData().isBirthTimeUnknown()
							&& ((planet == AW.PLANETS.AC)
									|| (planet == AW.PLANETS.DC)
									|| (planet == AW.PLANETS.IC)
									|| (planet == AW.PLANETS.MC)
									|| (planet == AW.PLANETS.GP)
									|| (planet == AW.PLANETS.Vertex));

					// Both sides are checked against this natal chart's birth-time flag, because
					// the progressed chart comes from the same birth data.
					checkForMoteOrb |= getChartData().isBirthTimeUnknown()
							&& ((varPlanet == AW.PLANETS.AC)
									|| (varPlanet == AW.PLANETS.DC)
									|| (varPlanet == AW.PLANETS.IC)
									|| (varPlanet == AW.PLANETS.MC)
									|| (varPlanet == AW.PLANETS.GP)
									|| (varPlanet == AW.PLANETS.Vertex));

					if (!checkForMoteOrb) {
						this.progressionAspects.add(aspectToAdd);
						this.synAspectRows[rIt + 1][fIt + 1] = aspectToAdd;
					} else {
						// only the grid matrix is filled but not the aspect list
						this.synAspectRows[rIt + 1][fIt + 1] = gridToAdd;
					}
				} else {
					// Empty cell if no aspect is formed
					this.synAspectRows[rIt + 1][fIt + 1] = gridToAdd;
				}
			}
			// The transpose runs after every row, so intermediate copies have null cells for rows
			// not yet filled; only the final run after the last row is complete.
			transponateSynastryMatrix();
		}

		// The cast succeeds because the field holds the ArrayList created above.
		return (ArrayList<Aspect>) this.progressionAspects;
	}

	/**
	 * Transposes the aspect rows into columns.
	 */
	private void transponateSynastryMatrix() {
		if (this.synAspectRows != null) {
			// The column grid has the row grid's dimensions, which is correct only for the square
			// case checked next.
			synApectCols = new Aspect[this.synAspectRows.length][this.synAspectRows[0].length];
			int rows = this.synAspectRows.length;
			int cols;
			// Only a square grid is transposed and flattened; a non-square grid leaves
			// synApectCols empty and synRows unchanged.
			if (rows == this.synAspectRows[0].length) {
				for (int rIt = 0; rIt < rows; rIt++) {
					cols = this.synAspectRows[rIt].length;
					for (int cIt = 0; cIt < cols; cIt++) {
						// Cell (r, c) moves to (c, r). For example, the header cell at row 0,
						// column 2 becomes row 2, column 0.
						synApectCols[cIt][rIt] = this.synAspectRows[rIt][cIt];
					}
				}
				// Flattening follows each transpose, so synRows stays in step with synApectCols.
				buildGridViewAspects();
			}
		}
	}

	/**
	 * Builds the grid view aspects.
	 */
	private void buildGridViewAspects() {

		// synRows is rebuilt from scratch, so a grid of n rows gives n times n entries.
		synRows = new ArrayList<Aspect>();
		int rows = synApectCols.length;

		// Reading the transposed grid row by row gives the original grid column by column. For a 3
		// by 3 grid, original cells (0,0), (1,0), (2,0) come first.
		for (int rIt = 0; rIt < rows; rIt++) {
			for (int cIt = 0; cIt < rows; cIt++) {
				synRows.add(synApectCols[rIt][cIt]);
			}
		}
	}

	/**
	 * Gets the moon aspect.
	 *
	 * @param moonPos     the first position
	 * @param refposition the reference position
	 * @param maxOrb      the orb in degrees
	 * @return the moon aspect
	 */
	@Override
	public String getMoonAspect(double moonPos, double refposition, int maxOrb) {

		int refAsps = AW.ASPECTS.values().length;

		int refAspectRad;
		int refAspectRadOpposite;
		double diff;
		
		String refAsp = null;

		// The difference is normalised by degToNorm, so either order of the two positions can be
		// tested against both an aspect angle and its complement.
		diff = CalcHelper.degToNorm(moonPos - refposition);

		for (int aIt = 0; aIt < refAsps; aIt++) {

			refAspectRad = AW.ASPECTS.values()[aIt].getAspectDegree();
			// Each aspect is also accepted at 360 minus its angle, so a moon 240 degrees ahead
			// counts as a trine, 120.
			refAspectRadOpposite = (360 - refAspectRad);
			// Example: positions 130 and 10 with an orb of 6 give 120, which lies within 114 to
			// 126. The result is 120, unless an aspect earlier in enum order also covers 120.
			if (((diff >= (refAspectRad - maxOrb)) && (diff <= (refAspectRad + maxOrb)))
					|| ((diff >= (refAspectRadOpposite - maxOrb))
							&& (diff <= (refAspectRadOpposite + maxOrb)))) {

				refAsp = getExtendedAspectAsString(AW.ASPECTS.values()[aIt]);
				break;
			}
		}

		// Null means no aspect in the enum lay within the orb; callers test for null before
		// comparing the code.
		return refAsp;

	}
	
    /**
     * Major aspects map to their degree codes, 000, 060, 090, 120 and 180, and the listed minor
     * aspects map to SWA. Any other enum value gives null.
     */
    private String getExtendedAspectAsString(AW.ASPECTS aspect) {
    	switch(aspect) {
	    case Conjunction:
			return("000");
	    case Opposition:
			return("180");
	    case Square:
			return("090");
	    case Trine:
			return("120");
	    case Sextile:
			return("060");
	    case Biquintile:
	    case Quincunx:
	    case Sesquisquare:
	    case Quintile:
		case Semisextile:
		case Halfsquare:
			return ("SWA");
		default:
			return(null);
		}
    }

    /**
     * Conjunction maps to KON, square and opposition to SPA, trine and sextile to HAR, and the
     * listed minor aspects to SWA; any other value gives null.
     */
    private String getSimpleAspectAsString(AW.ASPECTS aspect) {
    	switch(aspect) {
	    case Conjunction:
			return("KON");
	    case Opposition:
	    case Square:
			return("SPA");
	    case Trine:
	    case Sextile:
			return("HAR");
	    case Biquintile:
	    case Quincunx:
	    case Sesquisquare:
	    case Quintile:
		case Semisextile:
		case Halfsquare:
			return ("SWA");
		default:
			return(null);
		}
    }
    
    /**
     * The argument must not be null, since calling equalsIgnoreCase on null throws a
     * NullPointerException; the codes are compared without regard to case.
     */
    private boolean isSimpleAspect(String aspect) {
    	return (aspect.equalsIgnoreCase("HAR")
    		|| aspect.equalsIgnoreCase("KON")
    		|| aspect.equalsIgnoreCase("SPA")
    		|| aspect.equalsIgnoreCase("SWA"));
    }
    
	@Override
	public List<Aspect> getSynastryAspects() {

		// This is filled only by setChartSynastry and holds the list from the latest synastry
		// pass.
		return this.synastryAspects;
	}

	@Override
	public List<Aspect> getProgressionAspects() {

		return this.progressionAspects;
	}

	@Override
	public List<Aspect> getSynRows() {

		// This holds the flattened grid from whichever aspect pass last produced a square grid.
		return this.synRows;
	}

	@Override
	public List<Aspect> getForecastAspects() {

		// This is rebuilt by every forecast or solar setter; it stays null until one of them has
		// run.
		return this.forecastAspects;
	}

	@Override
	public List<ArrayList<Aspect>> getForecastHouseAspects() {

		// Twelve lists indexed by house number minus one, rebuilt by the forecast and solar
		// setters.
		return this.forecastHouseAspects;
	}

	@Override
	public List<ArrayList<String>> getSynastryPositions() {

		return this.synastryPositions;
	}

	@Override
	public List<ArrayList<Aspect>> getForecastPositions() {

		// One list per natal planet index, holding cusp, moon mood and double-grid entries from
		// the latest forecast or solar pass.
		return this.forecastPositions;
	}
}
