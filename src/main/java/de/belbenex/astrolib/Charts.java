/*
 * Builds one astrological chart and derives its tallies. calculateChart drives a fixed sequence:
 * it resets the lists, gets house cusps and bodies from a SwissChart, keeps only the bodies
 * enabled in the chart data's bitmask, and sorts each body into quality, element and energy
 * groups. It then finds one aspect per pair, assigns each body to a house, and can turn the
 * weighted sums into percentages. The steps share the planets array, planetsSize and the text-key
 * lists, whose outer index is the position of a visible body. calculateDoubleChart places another
 * chart's bodies into this chart's houses and needs this chart's houses to be set first.
 */
package de.belbenex.astrolib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Enums;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@SuppressWarnings("WeakerAccess")
public abstract class Charts implements Cloneable {

	/**
	 * Supplies birth date, location, house system, birth-time flag and the body and aspect
	 * bitmasks read throughout the calculation.
	 */
	private ChartData chartData;
	private Context context;

	/**
	 * Lists of bodies per sign quality, element, energy, quadrant and house group; cleanLists
	 * replaces each list with an empty one on every calculation.
	 */
	private ArrayList<AW.PLANETS> kardinals;
	private ArrayList<AW.PLANETS> fixes;
	private ArrayList<AW.PLANETS> flexibles;
	private ArrayList<AW.PLANETS> fire;
	private ArrayList<AW.PLANETS> earth;
	private ArrayList<AW.PLANETS> water;
	private ArrayList<AW.PLANETS> quadrant1;
	private ArrayList<AW.PLANETS> quadrant2;
	private ArrayList<AW.PLANETS> quadrant3;
	private ArrayList<AW.PLANETS> quadrant4;
	private ArrayList<AW.PLANETS> females;
	private ArrayList<AW.PLANETS> males;
	private ArrayList<AW.PLANETS> air;
	private ArrayList<AW.PLANETS> kardinalsHousePlanets;
	private ArrayList<AW.PLANETS> fixesHousePlanets;
	private ArrayList<AW.PLANETS> flexiblesHousePlanets;
	private ArrayList<AW.PLANETS> waterHousesPlanets;
	private ArrayList<AW.PLANETS> fireHousesPlanets;
	private ArrayList<AW.PLANETS> airHousesPlanets;
	private ArrayList<AW.PLANETS> earthHousesPlanets;
	private ArrayList<AW.PLANETS> femalesHousePlanets;
	private ArrayList<AW.PLANETS> malesHousePlanets;

	/**
	 * Until setVisiblePlanets runs, this holds every body indexed by planet id; afterwards it
	 * holds only visible bodies, in enum order, and index no longer equals id.
	 */
	Planet[] planets;
	/**
	 * House cusp longitudes; the house loops wrap index 11 to 0, so they assume twelve cusps.
	 */
	double[] houses;

	private Planet originMC;

	/**
	 * Count of bodies whose bit is set in the show-planets mask; sizes the visible array, the
	 * aspect grid and the per-body text lists.
	 */
	private int planetsSize;

	private SwissChart swissChart;

	/**
	 * Square grid of size planetsSize: the diagonal holds body headers, the upper triangle holds
	 * Grid or Aspect cells, and every lower cell shares one empty Aspect.
	 */
	public Aspect[][] aspectRows;
	/**
	 * Transpose of aspectRows, built by transponateAspectMatrix.
	 */
	public Aspect[][] aspectCols;

	/**
	 * Aspects found in the current calculation; each Aspect records its own position in this list
	 * as its index.
	 */
	public List<Aspect> aspects;
	/**
	 * aspectCols flattened row by row, so the list holds n*n cells for n visible bodies.
	 */
	public List<Aspect> rows;

	/**
	 * Per-visible-body lists of text keys: selectors gets sign and house keys, while syn1 and syn2
	 * get paired "1"/"2" variants; setEmphases creates one inner list per body.
	 */
	public List<List<String>> selectors;
	public List<List<String>> syn1;
	public List<List<String>> syn2;
	/**
	 * One house key per visible body; setEmphases seeds each entry with an empty string and
	 * setSelectors overwrites it.
	 */
	public List<String> synHouses1;
	public List<String> synHouses2;
	/**
	 * Flat list of "Ber_" keys gathered from sign placements and houses.
	 */
	public List<String> forecast;

	/**
	 * Per-body weights in the order the bodies joined each group, kept next to the summed floats
	 * below.
	 */
	private ArrayList<Integer> kardinalsValues;
	private ArrayList<Integer> fixesValues;
	private ArrayList<Integer> flexiblesValues;
	private ArrayList<Integer> kardinalsHousesValues;
	private ArrayList<Integer> fixesHousesValues;
	private ArrayList<Integer> flexiblesHousesValues;
	private ArrayList<Integer> malesValues;
	private ArrayList<Integer> femalesValues;
	private ArrayList<Integer> malesHousesValues;
	private ArrayList<Integer> femalesHousesValues;
	private ArrayList<Integer> fireValues;
	private ArrayList<Integer> earthValues;
	private ArrayList<Integer> airValues;
	private ArrayList<Integer> waterValues;
	private ArrayList<Integer> fireHousesValues;
	private ArrayList<Integer> earthHousesValues;
	private ArrayList<Integer> airHousesValues;
	private ArrayList<Integer> waterHousesValues;
	private ArrayList<Integer> quadrant1Values;
	private ArrayList<Integer> quadrant2Values;
	private ArrayList<Integer> quadrant3Values;
	private ArrayList<Integer> quadrant4Values;

	/**
	 * MC, AC, Vertex, IC and DC longitudes at indices 0–4, read by getMC, getASC, getVTX, getIC
	 * and getDC.
	 */
	private double[] sensetivePoints;
	protected double age;
	/**
	 * Passed to SwissChart in setHouses; no code in this class assigns it, so it stays 0.0.
	 */
	private double delta = 0.0;
	protected double maxInteraspectsOrbit = 0.0;
	/**
	 * Largest absolute orb deviation across all aspects found; cleanLists does not reset it, so it
	 * carries over from one calculation to the next.
	 */
	private double maxOrbit = 0.0;

	/**
	 * Weighted sums per group; setEmphasesPercentages may overwrite them with percentages rounded
	 * to one decimal.
	 */
	private float kardinalsValue = 0.0f;
	private float fixesValue = 0.0f;
	private float flexiblesValue = 0.0f;
	private float kardinalsHousesValue = 0.0f;
	private float fixesHousesValue = 0.0f;
	private float flexiblesHousesValue = 0.0f;
	private float fireValue = 0.0f;
	private float earthValue = 0.0f;
	private float airValue = 0.0f;
	private float waterValue = 0.0f;
	private float malesValue = 0.0f;
	private float femalesValue = 0.0f;
	private float malesHousesValue = 0.0f;
	private float femalesHousesValue = 0.0f;
	private float quadrant1Value = 0.0f;
	private float quadrant2Value = 0.0f;
	private float quadrant3Value = 0.0f;
	private float quadrant4Value = 0.0f;
	private float fireHousesValue = 0.0f;
	private float earthHousesValue = 0.0f;
	private float airHousesValue = 0.0f;
	private float waterHousesValue = 0.0f;

	/**
	 * Average year length in days; calcJDProgression divides by it to map one day of elapsed time
	 * to one year.
	 */
	protected static final double kAvgDaysInYear = 365.24219893;

	/**
	 * Chart-variant flags; each public setter below clears all of them before setting its own, so
	 * at most one is true.
	 */
	protected boolean isForecast = false;
	protected boolean isSolar = false;
	protected boolean isSynastry = false;
	protected boolean isCombine = false;
	protected boolean isComposit = false;
	protected boolean isProgression = false;
	protected boolean isPlanetArcDirection = false;
	protected boolean isDegreeDirection = false;
	protected boolean is7Rhythm = false;

	/**
	 * Taken from index 1 of the full body array in setPlanets, before the array is filtered.
	 */
	protected Planet moon;

	/**
	 * Chooses how two bodies' orbs combine in setAspects; the constructor overwrites this default
	 * with the stored preference.
	 */
	protected Enums.OrbCalculationMode orbCalculationMode = Enums.OrbCalculationMode.MeanValue;

	public Charts(Context context) {
		setContext(context);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored int is used as an ordinal of OrbCalculationMode, so a stored value outside
		// the enum's range throws ArrayIndexOutOfBoundsException.
		this.orbCalculationMode = Enums.OrbCalculationMode.values()[pref.getInt(Constants.KEYS.OrbCalculationMode.getKey(), (Integer) Constants.KEYS.OrbCalculationMode.getDefaultValue())];
	}

	/**
	 * isDouble suppresses the house selector keys and the quadrant and house tallies, and changes
	 * how the last share of four percentage groups is computed.
	 */
	public void calculateChart(boolean isDouble) {
		cleanLists();
		setHouses();
		setPlanets(true);
		// Sun and AC are read by planet id here because setVisiblePlanets has not yet reordered
		// the array.
		getChartData().setSunSign(this.planets[AW.PLANETS.Sun.getPlanetId()].getPlanetSign());
		getChartData().setACSign(this.planets[AW.PLANETS.AC.getPlanetId()].getPlanetSign());
		setPlanetsSize();
		// setPlanetsSize must run first, because setVisiblePlanets sizes its result from
		// planetsSize.
		planets = setVisiblePlanets();
		// The value lists must exist before setEmphases appends to them.
		initialiseEmphasesLists();
		setEmphases();
		setAspects();
		setPlanetsInHouseOfRad1(isDouble);
		setEmphasisValues(isDouble);
	}

	/**
	 * Places the other chart's current bodies (its visible ones if it has been calculated) into
	 * this chart's houses; this chart's houses must already be set.
	 */
	public void calculateDoubleChart(Charts chart) {
		Planet[] planets = chart.getPlanets();
		setPlanetsInHouseOfRad2(planets);
	}

	/**
	 * For each body of the other chart, this finds the cusp pair of this chart that encloses its
	 * longitude and writes the house (1–12) back into that Planet. The house loop does not break,
	 * so a later matching house overwrites an earlier one. The arc within the house is the raw
	 * difference from the opening cusp.
	 */
	private void setPlanetsInHouseOfRad2(Planet[] planets) {
		double decDegree;
		double decDegreeNext;
		int nextHouseLevel;
		int houseCount = this.houses.length;
		double decDegreeEndOfHouse = 0.0;

		// A null array is treated as empty, so the loop does nothing.
		final int cntPlanets = planets == null ? 0 : planets.length;


		for (int planetCnt = 0; planetCnt < cntPlanets; planetCnt++) {
			decDegree = planets[planetCnt].getDecDegree();

			for (int house = 0; house < houseCount; house++) {
				nextHouseLevel = house + 2;
				int nextHouse = (house + 1);
				// House 12 closes at cusp index 0.
				if (nextHouse > 11) {
					nextHouse = 0;
				}

				decDegreeNext = this.houses[nextHouse];

				if (CalcHelper.isBetweenDegrees(decDegree, this.houses[house], this.houses[nextHouse])) {

					decDegreeEndOfHouse = this.houses[nextHouse];
					// A longitude within AW.ORB_TO_NEXT_HOUSE before the next cusp is flagged as
					// at the end of the house, but it still counts as the current house.
					if (CalcHelper.isBetweenDegrees(decDegree, decDegreeEndOfHouse - AW.ORB_TO_NEXT_HOUSE, decDegreeEndOfHouse)) {
						planets[planetCnt].setInHouseOfRad2(house + 1);
						planets[planetCnt].setAtEndOfHouse2(true);

					} else {
						planets[planetCnt].setInHouseOfRad2(house + 1);
					}
					// Computed as longitude minus opening cusp without normalizing; for example, a
					// cusp at 350 and a body at 5 give -345.
					planets[planetCnt].setPlanet2InHouseOf1ArcDegree(decDegree - this.houses[house]);
				}
			}
		}
	}

	/**
	 * Builds a new SwissChart on every call, and setPlanets then reads its bodies from that chart,
	 * so this must run first.
	 */
	protected void setHouses() {
		final double latitude = this.chartData.getBirthLocation().getLatitude();
		final double longitude = this.chartData.getBirthLocation().getLongitude();

		this.swissChart = new SwissChart(this.context, this.chartData.getChartDateUTC(), latitude, longitude, this.chartData.getHouseSystem().getSwissChar(), this.delta);

		this.houses = this.swissChart.getSwissHouses();
		this.originMC = this.swissChart.getOriginMC();
	}

	/**
	 * isTrue decides whether planetsSize is recounted here.
	 */
	protected void setPlanets(boolean isTrue) {
		this.planets = this.swissChart.getSwissPlanets();

		// Index 1 is read from the unfiltered array, so the moon reference is the same whatever
		// the visibility mask.
		this.moon = this.planets[1];

		// Must run while the array is still indexed by planet id.
		setSensitivPoints();

		if (isTrue) {
			setPlanetsSize();
		}
	}

	protected void setSensitivPoints() {
		this.sensetivePoints = new double[5];

		this.sensetivePoints[0] = this.planets[AW.PLANETS.MC.getPlanetId()].getDecDegree();
		this.sensetivePoints[1] = this.planets[AW.PLANETS.AC.getPlanetId()].getDecDegree();
		this.sensetivePoints[2] = this.planets[AW.PLANETS.Vertex.getPlanetId()].getDecDegree();
		this.sensetivePoints[3] = this.planets[AW.PLANETS.IC.getPlanetId()].getDecDegree();
		this.sensetivePoints[4] = this.planets[AW.PLANETS.DC.getPlanetId()].getDecDegree();
	}

	public double getMC() {
		return this.sensetivePoints[0];
	}

	public double getASC() {
		return this.sensetivePoints[1];
	}

	public double getVTX() {
		return this.sensetivePoints[2];
	}

	public double getIC() {
		return this.sensetivePoints[3];
	}

	public double getDC() {
		return this.sensetivePoints[4];
	}

	void setPlanetsSize() {
		this.planetsSize = 0;
		// Body j is tested against the bit of AW.PLANETS.values()[j]. For example, with bits set
		// for ids 0, 1 and 3 out of five bodies, planetsSize becomes 3.
		for (int j = 0; j < this.planets.length; j++) if ((getChartData().getShowPlanets() & (0x1 << AW.PLANETS.values()[j].getPlanetId())) != 0) this.planetsSize++;
	}

	/**
	 * Walks the visible bodies and, for each, appends a new inner list to selectors, syn1 and syn2
	 * and a placeholder to synHouses1 and synHouses2, so every index lines up with the body index.
	 * It then adds the body's weight to the energy, element and quality groups of its sign and
	 * appends the sign text keys.
	 */
	void setEmphases() {
		AW.QUALITY quality;
		for (int cntPlanets = 0; cntPlanets < this.planetsSize; cntPlanets++) {
			this.selectors.add(new ArrayList<String>());
			this.syn1.add(new ArrayList<String>());
			this.syn2.add(new ArrayList<String>());
			this.synHouses1.add("");
			this.synHouses2.add("");

			final AW.PLANETS planetEnum = this.planets[cntPlanets].getPlanetEnum();
			final String selector = planetEnum.getPlanetSelector();
			final AW.SIGNS planetSign = this.planets[cntPlanets].getPlanetSign();
			final boolean isMale = planetSign.isSignMale();

			setEnergies(planetEnum, isMale);

			final AW.ELEMENT planetSignElement = planetSign.getSignElement();

			setElements(planetEnum, planetSignElement);
			quality = planetSign.getSignQuality();

			setQualities(planetEnum, quality);

			// Each visible body always receives a sign selector; with birth time unknown, AC, DC,
			// IC, MC, GP and Vertex get placeholder entries instead of real keys.
			if (selector != null) {
				if (getChartData().isBirthTimeUnknown() && (planetEnum == AW.PLANETS.AC
						|| planetEnum == AW.PLANETS.DC
						|| planetEnum == AW.PLANETS.IC
						|| planetEnum == AW.PLANETS.MC
						|| planetEnum == AW.PLANETS.GP
						|| planetEnum == AW.PLANETS.Vertex)) {
					this.syn1.get(cntPlanets).add("");
					this.syn2.get(cntPlanets).add(" ");

					this.selectors.get(cntPlanets).add(" ");
				} else {
					// The key is the body selector, then "_", then the sign selector; for selector
					// X in sign Y this gives "X_Y".
					this.selectors.get(cntPlanets).add(selector + "_" + planetSign.getSignSelector());

					// Sun and Moon get "X1_Y" and "X2_Y", and Venus gets these plus "Part_"
					// variants. Every other body gets a blank entry.
					if (planetEnum != AW.PLANETS.Sun && planetEnum != AW.PLANETS.Moon) {
						if (planetEnum == AW.PLANETS.Venus) {
							this.syn1.get(cntPlanets).add(selector + "1_" + planetSign.getSignSelector());
							this.syn2.get(cntPlanets).add(selector + "2_" + planetSign.getSignSelector());
							this.syn1.get(cntPlanets).add("Part_" + selector + "1_" + planetSign.getSignSelector());
							this.syn2.get(cntPlanets).add("Part_" + selector + "2_" + planetSign.getSignSelector());
						} else {
							this.syn1.get(cntPlanets).add(" ");
							this.syn2.get(cntPlanets).add(" ");
						}
					} else {
						this.syn1.get(cntPlanets).add(selector + "1_" + planetSign.getSignSelector());
						this.syn2.get(cntPlanets).add(selector + "2_" + planetSign.getSignSelector());
					}

					// Only Sun, Moon, Mercury, Venus and Mars add a sign key to forecast.
					if ((planetEnum == AW.PLANETS.Sun)
							|| (planetEnum == AW.PLANETS.Moon)
							|| (planetEnum == AW.PLANETS.Mercury)
							|| (planetEnum == AW.PLANETS.Venus)
							|| (planetEnum == AW.PLANETS.Mars)) {
						this.forecast.add("Ber_" + selector + "1_" + planetSign.getSignSelector());
					}

					// AC adds an extra "Faerb_" pair and MC adds a blank pair.
					if (planetEnum == AW.PLANETS.AC) {
						this.syn1.get(cntPlanets).add("Faerb_" + selector + "1_" + planetSign.getSignSelector());
						this.syn2.get(cntPlanets).add("Faerb_" + selector + "2_" + planetSign.getSignSelector());
					} else if (planetEnum == AW.PLANETS.MC) {
						this.syn1.get(cntPlanets).add(" ");
						this.syn2.get(cntPlanets).add(" ");
					}
				}
			} else {
				// Bodies without a selector still get a blank syn entry, which keeps the syn lists
				// non-empty.
				this.syn1.get(cntPlanets).add(" ");
				this.syn2.get(cntPlanets).add(" ");
			}
		}
	}

	/**
	 * Compares each pair of visible bodies once (body1 index below body2 index) and keeps the
	 * first enabled aspect, in enum order, whose orb window contains the angular separation. It
	 * fills aspectRows, records aspect text keys in syn1 and syn2 under body1's index, and finally
	 * builds the transposed grid and the flat list.
	 */
	void setAspects() {
		String aspsel1 = null;
		boolean isApplicate = false;
		AW.ASPECTS aspect = null;
		Aspect emptyAspect, aspectBox;
		this.aspects = new ArrayList<Aspect>();
		// One shared instance fills every lower-triangle cell.
		emptyAspect = new Aspect(AW.GRID_TYPE.None);
		float orb;

		final int CNT_ASPECTS = AW.ASPECTS.values().length;
		this.aspectRows = new Aspect[this.planetsSize][this.planetsSize];

		double decDegree1, decDegree2, speed1, speed2;
		double aspectStand;
		double differenceDegree = 0.0;
		int relation1 = 0;
		int relation2 = 0;
		String selector = "";

		for (int cntPlanet1 = 0; cntPlanet1 < this.planetsSize; cntPlanet1++) {
			for (int cntPlanet2 = 0; cntPlanet2 < cntPlanet1; cntPlanet2++) {
				this.aspectRows[cntPlanet1][cntPlanet2] = emptyAspect;
			}
			this.aspectRows[cntPlanet1][cntPlanet1] = new Aspect(AW.GRID_TYPE.Planet, this.planets[cntPlanet1].getPlanetEnum());

			for (int cntPlanet2 = cntPlanet1; cntPlanet2 < this.planetsSize; cntPlanet2++) {
				if (cntPlanet1 == cntPlanet2) continue;

				aspectBox = new Aspect(AW.GRID_TYPE.Grid, this.planets[cntPlanet1].getPlanetEnum(), this.planets[cntPlanet1].getDecDegree(), this.planets[cntPlanet2].getPlanetEnum(), this.planets[cntPlanet2].getDecDegree());

				decDegree1 = this.planets[cntPlanet1].getDecDegree();
				decDegree2 = this.planets[cntPlanet2].getDecDegree();
				speed1 = this.planets[cntPlanet1].getSpeed();
				speed2 = this.planets[cntPlanet2].getSpeed();

				// For these chart types body1's speed is treated as zero, so only body2's motion
				// decides whether an aspect is applying.
				switch (Core.CHART) {
					case Solar:
					case Transit:
					case Progression:
					case PlanetArcDirection:
					case DegreeDirection:
						speed1 = 0.0;
						break;
					default:
				}

				isApplicate = false;
				aspect = null;
				// Separation comes from CalcHelper.minDistance of the two longitudes.
				aspectStand = CalcHelper.minDistance(decDegree2, decDegree1);


				for (int i = 0; i < CNT_ASPECTS; i++) {
					// Aspects whose bit is not set in the show-aspects mask are skipped.
					if ((getChartData().getShowAspects() & (0x1 << AW.ASPECTS.values()[i].getAspectId())) != 0) {
						final int aspectDegree = AW.ASPECTS.values()[i].getAspectDegree();
						// With radix orbs of 8 and 6 for the two bodies, SmallerValue gives 6,
						// LargerValue gives 8 and MeanValue gives 7. A 120-degree aspect with orb
						// 7 then accepts separations from 113 to 127.
						switch (this.orbCalculationMode) {
							case SmallerValue:
								orb = Math.min(AW.radixOrbits[this.planets[cntPlanet1].getPlanetEnum().ordinal()][i], AW.radixOrbits[this.planets[cntPlanet2].getPlanetEnum().ordinal()][i]);
								break;
							case LargerValue:
								orb = Math.max(AW.radixOrbits[this.planets[cntPlanet1].getPlanetEnum().ordinal()][i], AW.radixOrbits[this.planets[cntPlanet2].getPlanetEnum().ordinal()][i]);
								break;
							case MeanValue:
							default:
								orb = ((AW.radixOrbits[this.planets[cntPlanet1].getPlanetEnum().ordinal()][i] + AW.radixOrbits[this.planets[cntPlanet2].getPlanetEnum().ordinal()][i]) / 2.0f);
								break;
						}

						if ((aspectStand >= (aspectDegree - orb)) && (aspectStand <= (aspectDegree + orb))) {
							// relation1 is -1 when body1 is slower than body2. relation2 is the
							// sign of CalcHelper.awiMinDifference of the two longitudes.
							relation1 = ((speed1 - speed2) < 0.0) ? -1 : 1;
							relation2 = (CalcHelper.awiMinDifference(decDegree2, decDegree1) < 0.0) ? -1 : 1;
							aspect = AW.ASPECTS.values()[i];
							// Signed deviation from the exact aspect: a separation of 117 against
							// 120 gives -3.
							differenceDegree = aspectStand - aspectDegree;
							if (Math.abs(differenceDegree) > this.maxOrbit) {
								this.maxOrbit = Math.abs(differenceDegree);
							}
							// applying when the combined sign of speed, direction and orb deviation is negative
							isApplicate = ((relation1 * relation2 * (differenceDegree < 0.0 ? -1 : 1)) < 0);
							break;
						} else {
							isApplicate = false;
						}
					}
				}

				// Pairs with no matching aspect keep the Grid cell built above.
				if (aspect != null) {
					String asp = aspect.getAspectSelector();
					aspsel1 = null;
					// The text key is built only when body2 has a selector. AC, MC, Lilith and
					// Chiron as body2 are put first in the key.
					if (this.planets[cntPlanet2].getPlanetEnum().getPlanetSelector() != null) {
						selector = this.planets[cntPlanet1].getPlanetEnum().getPlanetSelector();
						aspsel1 = this.planets[cntPlanet2].getPlanetEnum().getPlanetSelector();
						if (this.planets[cntPlanet2].getPlanetEnum() == AW.PLANETS.AC
								|| this.planets[cntPlanet2].getPlanetEnum() == AW.PLANETS.MC
								|| this.planets[cntPlanet2].getPlanetEnum() == AW.PLANETS.Lilith
								|| this.planets[cntPlanet2].getPlanetEnum() == AW.PLANETS.Chiron) {
							selector = this.planets[cntPlanet2].getPlanetEnum().getPlanetSelector();
							aspsel1 = this.planets[cntPlanet1].getPlanetEnum().getPlanetSelector();
						}

						// Oppositions and squares take the shared "SPA" suffix unless AC or MC is
						// involved or body2 is MeanNodeAsc.
						if (this.planets[cntPlanet1].getPlanetEnum() != AW.PLANETS.AC
								&& this.planets[cntPlanet2].getPlanetEnum() != AW.PLANETS.AC
								&& this.planets[cntPlanet1].getPlanetEnum() != AW.PLANETS.MC
								&& this.planets[cntPlanet2].getPlanetEnum() != AW.PLANETS.MC
								&& this.planets[cntPlanet2].getPlanetEnum() != AW.PLANETS.MeanNodeAsc
								&& (aspect == AW.ASPECTS.Opposition || aspect == AW.ASPECTS.Square)) {
							asp = "SPA";
						}

						// Keys follow the pattern "Rad1_" plus body selector, "1_", other
						// selector, "1_" and aspect; the "Rad2_" variant uses "2" in each place.
						this.syn1.get(cntPlanet1).add("Rad1_" + selector + "1_" + aspsel1 + "1_" + asp);
						this.syn2.get(cntPlanet1).add("Rad2_" + selector + "2_" + aspsel1 + "2_" + asp);
						// The Aspect keeps the shorter key "X_Y_asp", or null when body2 had no
						// selector.
						aspsel1 = selector + "_" + aspsel1 + "_" + asp;
					}
					// aspects.size() is read before the add, so it equals the new aspect's
					// position in the list.
					aspectBox = new Aspect(AW.GRID_TYPE.Aspect, aspect, this.planets[cntPlanet1].getPlanetEnum(), this.planets[cntPlanet1].getDecDegree(), this.planets[cntPlanet2].getPlanetEnum(), this.planets[cntPlanet2].getDecDegree(), differenceDegree, this.aspects.size(), aspsel1, isApplicate);
					this.aspects.add(aspectBox);
				}

				this.aspectRows[cntPlanet1][cntPlanet2] = aspectBox;
			}
		}
		// Must run after the grid is full, because it copies cell references.
		transponateAspectMatrix();
	}

	/**
	 * Copies the bodies whose mask bit is set, in order, into a new array and sets the field to
	 * null. The caller must assign the result back, as calculateChart does, or the body array is
	 * lost.
	 */
	Planet[] setVisiblePlanets() {
		Planet[] planets = new Planet[this.planetsSize];
		int i = 0;
		for (int j = 0; j < this.planets.length; j++) {
			if ((getChartData().getShowPlanets() & (0x1 << AW.PLANETS.values()[j].getPlanetId())) != 0) {
				planets[i] = this.planets[j];
				i++;
			}
		}
		this.planets = null;
		return planets;
	}

	/**
	 * Returns false when the two sides disagree with isApplicate: for example, body2 past body1
	 * with separation above the aspect while applying, or below it while separating. A retrograde
	 * body2 that is ahead turns the false result for the applying case back to true. When the
	 * longitudes are equal or the separation equals the aspect, no clause fires and the result is
	 * true.
	 */
	boolean isAspectAppl(double planet1, Planet planet2, double stand, boolean isApplicate, int aspect) {
		boolean tmp = !((planet2.getDecDegree() > planet1) && (stand > aspect) && isApplicate)
				&& !((planet2.getDecDegree() < planet1) && (stand < aspect) && isApplicate)
				&& !((planet2.getDecDegree() < planet1) && (stand > aspect) && (!isApplicate))
				&& !((planet2.getDecDegree() > planet1) && (stand < aspect) && (!isApplicate));

		if (!tmp && isApplicate) {
			if (planet2.isRetrograde()) {
				if (planet2.getDecDegree() > planet1) {
					tmp = !tmp;
				}
			}
		}
		return tmp;
	}

	/**
	 * Runs only for a non-empty square grid, so with zero visible bodies neither aspectCols nor
	 * rows is rebuilt and the old values remain.
	 */
	private void transponateAspectMatrix() {
		if (this.aspectRows.length > 0) {
			this.aspectCols = new Aspect[this.aspectRows.length][this.aspectRows[0].length];
			if (this.aspectRows.length == this.aspectRows[0].length) {
				for (int i = 0; i < this.aspectRows.length; i++)
					for (int j = 0; j < this.aspectRows[i].length; j++)
						this.aspectCols[j][i] = this.aspectRows[i][j];
				buildGridViewAspects();
			}
		}
	}

	private void buildGridViewAspects() {
		this.rows = new ArrayList<Aspect>();
		int dimensions = this.aspectCols.length;
		// Because aspectCols is the transpose, list index k is aspectRows[k % n][k / n]. For n = 3
		// and k = 5 this is aspectRows[2][1], a lower-triangle cell, so the list puts the
		// upper-triangle aspects into the lower-left of a row-major grid.
		for (int i = 0; i < dimensions; i++) for (int j = 0; j < dimensions; j++) this.rows.add(this.aspectCols[i][j]);
	}

	/**
	 * Finds the house of each visible body from this chart's own cusps and records it. Outside
	 * double mode, it also adds house selector keys and quadrant and house-group tallies.
	 */
	public void setPlanetsInHouseOfRad1(boolean isDouble) {
		double decDegree;
		double decDegreeNext;
		int nextHouseLevel;
		int houseCount = this.houses.length;
		double decDegreeEndOfHouse;

		final int cntPlanets = this.planetsSize;


		for (int planetCnt = 0; planetCnt < cntPlanets; planetCnt++) {
			decDegree = this.planets[planetCnt].getDecDegree();

			for (int house = 0; house < houseCount; house++) {
				nextHouseLevel = house + 2;

				// nextHouseLevel is the 1-based number of the following house, so house 12 wraps
				// to 1.
				if (nextHouseLevel > 12) {
					nextHouseLevel = 1;
				}

				int nextHouse = (house + 1);
				if (nextHouse > 11) {
					nextHouse = 0;
				}

				decDegreeNext = this.houses[nextHouse];

				if (!CalcHelper.isBetweenDegrees(decDegree, this.houses[house], decDegreeNext))
					continue;

				// within the last 5 degrees before the next cusp the next house counts as well
				decDegreeEndOfHouse = CalcHelper.degToNorm(decDegreeNext - AW.ORB_TO_NEXT_HOUSE);


				// The start of the end-of-house window is first normalized by
				// CalcHelper.degToNorm. A body in this window is counted in its own house, gets a
				// selector for that house, and setSelectors receives the next house number
				// instead.
				if (CalcHelper.isBetweenDegrees(decDegree, decDegreeEndOfHouse, decDegreeNext)) {
					this.planets[planetCnt].setInHouseOfRad1(house + 1);
					this.planets[planetCnt].setAtEndOfHouse(true);
					if (this.planets[planetCnt].getPlanetEnum().getPlanetSelector() != null && !isDouble) {
						this.selectors.get(planetCnt).add(this.planets[planetCnt].getPlanetEnum().getPlanetSelector() + "_" + String.valueOf(house + 1));
						setSelectors(planetCnt, this.planets[planetCnt].getPlanetEnum(), nextHouseLevel);
					}
				} else {
					this.planets[planetCnt].setInHouseOfRad1(house + 1);
					if (this.planets[planetCnt].getPlanetEnum().getPlanetSelector() != null && !isDouble) {
						setSelectors(planetCnt, this.planets[planetCnt].getPlanetEnum(), house + 1);
					}
				}

				// Axes (AC, MC, DC, IC) are tallied and end the house search only when the
				// axes-in-hemisphere option bit is set. Otherwise the loop keeps scanning the
				// houses, and a later matching house can overwrite the recorded one.
				if (((Core.GRAPHIC_OPTIONS & (0x1 << AW.GRAPHIC_OPTIONS.EmphasisShowAxesInHemisphere.getId())) != 0)
						|| (this.planets[planetCnt].getPlanetEnum() != AW.PLANETS.AC
						&& this.planets[planetCnt].getPlanetEnum() != AW.PLANETS.MC
						&& this.planets[planetCnt].getPlanetEnum() != AW.PLANETS.DC
						&& this.planets[planetCnt].getPlanetEnum() != AW.PLANETS.IC)) {
					if (!isDouble) {
						setToQuadrant(this.planets[planetCnt].getPlanetEnum(), house + 1);
						setToHouse(this.planets[planetCnt].getPlanetEnum(), house + 1);
					}
					break;
				}
			}
		}
	}

	/**
	 * Adds house keys only for Natal, Transit, Solar and Synastry charts, and expects a non-null
	 * selector, which both callers check. The house number is zero-padded, so house 7 becomes "07"
	 * in the "Ber_" keys but stays "7" in the selector.
	 */
	protected void setSelectors(int planetCnt, AW.PLANETS planetEnum, int house) {
		if ((Core.CHART == Core.RADIX.Natal
				|| Core.CHART == Core.RADIX.Transit
				|| Core.CHART == Core.RADIX.Solar
				|| Core.CHART == Core.RADIX.Synastry)) {
			final DecimalFormat fmt = new DecimalFormat("00");
			String zeroLeadingChar = fmt.format(house);
			String planetSelector = planetEnum.getPlanetSelector();

			this.selectors.get(planetCnt).add(planetSelector + "_" + String.valueOf(house));

			// Selector "MK" always gets an "H1" forecast key. Other bodies get a "D1" key only
			// when their enum ordinal is above 4.
			if (planetSelector.equalsIgnoreCase("MK")) {
				this.forecast.add("Ber_" + planetSelector + "1_" + zeroLeadingChar + "H1");
			} else {
				if (planetEnum.ordinal() > 4) {
					this.forecast.add("Ber_" + planetSelector + "1_" + zeroLeadingChar + "D1");
				}
			}

			// set rather than add, so when a body sits at the end of a house the next house's key
			// replaces any earlier one.
			this.synHouses1.set(planetCnt, "Ber_" + planetSelector + "1_" + zeroLeadingChar + "D1");
			this.synHouses2.set(planetCnt, "Ber_" + planetSelector + "2_" + zeroLeadingChar + "D2");

			// The seventh house adds "Faerb_" keys.
			if (house == 7) {
				this.syn1.get(planetCnt).add("Faerb_" + planetSelector + "1_" + house);
				this.syn2.get(planetCnt).add("Faerb_" + planetSelector + "2_" + house);
			}
		}
	}

	/**
	 * Only the per-body value lists are created here; the body lists and float sums are reset in
	 * cleanLists, and calculateChart calls both before setEmphases.
	 */
	protected void initialiseEmphasesLists() {
		this.kardinalsValues = new ArrayList<Integer>();
		this.fixesValues = new ArrayList<Integer>();
		this.flexiblesValues = new ArrayList<Integer>();
		this.malesValues = new ArrayList<Integer>();
		this.femalesValues = new ArrayList<Integer>();
		this.fireValues = new ArrayList<Integer>();
		this.earthValues = new ArrayList<Integer>();
		this.airValues = new ArrayList<Integer>();
		this.waterValues = new ArrayList<Integer>();
		this.kardinalsHousesValues = new ArrayList<Integer>();
		this.fixesHousesValues = new ArrayList<Integer>();
		this.flexiblesHousesValues = new ArrayList<Integer>();
		this.malesHousesValues = new ArrayList<Integer>();
		this.femalesHousesValues = new ArrayList<Integer>();
		this.fireHousesValues = new ArrayList<Integer>();
		this.earthHousesValues = new ArrayList<Integer>();
		this.airHousesValues = new ArrayList<Integer>();
		this.waterHousesValues = new ArrayList<Integer>();
		this.quadrant1Values = new ArrayList<Integer>();
		this.quadrant2Values = new ArrayList<Integer>();
		this.quadrant3Values = new ArrayList<Integer>();
		this.quadrant4Values = new ArrayList<Integer>();
	}

	/**
	 * Quality values with no case are ignored. With birth time unknown, the angles, GP and Vertex
	 * join their list with weight 0.
	 */
	private void setQualities(AW.PLANETS planetEnum, AW.QUALITY quality) {

		int planetValue = planetEnum.getPlanetValue();
		if (getChartData().isBirthTimeUnknown() && (planetEnum == AW.PLANETS.AC
				|| planetEnum == AW.PLANETS.MC
				|| planetEnum == AW.PLANETS.DC
				|| planetEnum == AW.PLANETS.IC
				|| planetEnum == AW.PLANETS.GP
				|| planetEnum == AW.PLANETS.Vertex)) {
			planetValue = 0;
		}

		switch (quality) {
			case Kardinal:
				this.kardinals.add(planetEnum);
				this.kardinalsValue += planetValue;
				this.kardinalsValues.add(planetValue);
				break;
			case Fix:
				this.fixes.add(planetEnum);
				this.fixesValue += planetValue;
				this.fixesValues.add(planetValue);
				break;
			case Flexible:
				this.flexibles.add(planetEnum);
				this.flexiblesValue += planetValue;
				this.flexiblesValues.add(planetValue);
				break;
		}
	}

	/**
	 * The element is chosen by ordinal, so reordering AW.ELEMENT would move bodies into other
	 * groups.
	 */
	private void setElements(AW.PLANETS planetEnum, AW.ELEMENT element) {
		int planetValue = planetEnum.getPlanetValue();
		if (getChartData().isBirthTimeUnknown() && (planetEnum == AW.PLANETS.AC
				|| planetEnum == AW.PLANETS.MC
				|| planetEnum == AW.PLANETS.DC
				|| planetEnum == AW.PLANETS.IC
				|| planetEnum == AW.PLANETS.GP
				|| planetEnum == AW.PLANETS.Vertex)) {
			planetValue = 0;
		}

		// element order: fire, earth, air, water
		switch (element.ordinal()) {
			case 0:
				this.fire.add(planetEnum);
				this.fireValue += planetValue;
				this.fireValues.add(planetValue);
				break;
			case 1:
				this.earth.add(planetEnum);
				this.earthValue += planetValue;
				this.earthValues.add(planetValue);
				break;
			case 2:
				this.air.add(planetEnum);
				this.airValue += planetValue;
				this.airValues.add(planetValue);
				break;
			case 3:
				this.water.add(planetEnum);
				this.waterValue += planetValue;
				this.waterValues.add(planetValue);
				break;
		}
	}

	/**
	 * Male sign polarity goes to males and every other sign goes to females, with the same zero
	 * weight for the angles when birth time is unknown.
	 */
	private void setEnergies(AW.PLANETS planetEnum, boolean isMale) {
		int planetValue = planetEnum.getPlanetValue();
		if (getChartData().isBirthTimeUnknown() && (planetEnum == AW.PLANETS.AC
				|| planetEnum == AW.PLANETS.MC
				|| planetEnum == AW.PLANETS.DC
				|| planetEnum == AW.PLANETS.IC
				|| planetEnum == AW.PLANETS.GP
				|| planetEnum == AW.PLANETS.Vertex)) {
			planetValue = 0;
		}

		if (isMale) {
			this.males.add(planetEnum);
			this.malesValue += planetValue;
			this.malesValues.add(planetValue);
		} else {
			this.females.add(planetEnum);
			this.femalesValue += planetValue;
			this.femalesValues.add(planetValue);
		}
	}

	/**
	 * Houses 1–3, 4–6, 7–9 and 10–12 map to quadrants 1–4, and other numbers are ignored. The raw
	 * planet value is used here, without the birth-time check.
	 */
	private void setToQuadrant(AW.PLANETS planetEnum, int house) {
		switch (house) {
			case 1:
			case 2:
			case 3:
				this.quadrant1.add(planetEnum);
				this.quadrant1Values.add(planetEnum.getPlanetValue());
				this.quadrant1Value += planetEnum.getPlanetValue();
				break;
			case 4:
			case 5:
			case 6:
				this.quadrant2.add(planetEnum);
				this.quadrant2Values.add(planetEnum.getPlanetValue());
				this.quadrant2Value += planetEnum.getPlanetValue();
				break;
			case 7:
			case 8:
			case 9:
				this.quadrant3.add(planetEnum);
				this.quadrant3Values.add(planetEnum.getPlanetValue());
				this.quadrant3Value += planetEnum.getPlanetValue();
				break;
			case 10:
			case 11:
			case 12:
				this.quadrant4.add(planetEnum);
				this.quadrant4Values.add(planetEnum.getPlanetValue());
				this.quadrant4Value += planetEnum.getPlanetValue();
				break;
		}
	}

	/**
	 * Each house feeds three independent groupings weighted by the planet's house value: odd or
	 * even house, quality by position in steps of three, and element by position in steps of four.
	 */
	private void setToHouse(AW.PLANETS planetEnum, int house) {
		int housePlanetValue = planetEnum.getPlanetHouseValue();
		if (getChartData().isBirthTimeUnknown() && (planetEnum == AW.PLANETS.AC
				|| planetEnum == AW.PLANETS.MC
				|| planetEnum == AW.PLANETS.DC
				|| planetEnum == AW.PLANETS.IC
				|| planetEnum == AW.PLANETS.GP
				|| planetEnum == AW.PLANETS.Vertex)) {
			housePlanetValue = 0;
		}

		switch (house) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 9:
			case 11:
				this.malesHousePlanets.add(planetEnum);
				this.malesHousesValues.add(housePlanetValue);
				this.malesHousesValue += housePlanetValue;
				break;
			case 2:
			case 4:
			case 6:
			case 8:
			case 10:
			case 12:
				this.femalesHousePlanets.add(planetEnum);
				this.femalesHousesValues.add(housePlanetValue);
				this.femalesHousesValue += housePlanetValue;
				break;
		}

		switch (house) {
			case 1:
			case 4:
			case 7:
			case 10:
				this.kardinalsHousePlanets.add(planetEnum);
				this.kardinalsHousesValues.add(housePlanetValue);
				this.kardinalsHousesValue += housePlanetValue;
				break;
			case 2:
			case 5:
			case 8:
			case 11:
				this.fixesHousePlanets.add(planetEnum);
				this.fixesHousesValues.add(housePlanetValue);
				this.fixesHousesValue += housePlanetValue;
				break;
			case 3:
			case 6:
			case 9:
			case 12:
				this.flexiblesHousePlanets.add(planetEnum);
				this.flexiblesHousesValues.add(housePlanetValue);
				this.flexiblesHousesValue += housePlanetValue;
				break;
		}

		switch (house) {
			case 1:
			case 5:
			case 9:
				this.fireHousesPlanets.add(planetEnum);
				this.fireHousesValues.add(housePlanetValue);
				this.fireHousesValue += housePlanetValue;
				break;
			case 2:
			case 6:
			case 10:
				this.earthHousesPlanets.add(planetEnum);
				this.earthHousesValues.add(housePlanetValue);
				this.earthHousesValue += housePlanetValue;
				break;
			case 3:
			case 7:
			case 11:
				this.airHousesPlanets.add(planetEnum);
				this.airHousesValues.add(housePlanetValue);
				this.airHousesValue += housePlanetValue;
				break;
			case 4:
			case 8:
			case 12:
				this.waterHousesPlanets.add(planetEnum);
				this.waterHousesValues.add((housePlanetValue));
				this.waterHousesValue += housePlanetValue;
				break;
		}
	}

	/**
	 * Without the percent option bit, the groups keep their raw weighted sums.
	 */
	protected void setEmphasisValues(boolean isDoubleChart) {
		if ((Core.GRAPHIC_OPTIONS & (0x1 << AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId())) != 0) {
			setEmphasesPercentages(isDoubleChart);
		}
	}

	/**
	 * In each group, every share except the last is a rounded percentage; the last is 100 minus
	 * the others, rounded and floored at 0, so the rounded shares add to 100. When isTrue is set,
	 * the last share of the quadrant, house-element, house-quality and house-energy groups is set
	 * to 0 instead.
	 */
	protected void setEmphasesPercentages(boolean isTrue) {
		float sum;

		// For example, cardinal 5, flexible 3 and fixed 2 give 50.0, 30.0 and 20.0. Three equal
		// weights give 33.3, 33.3 and 33.4. A zero sum gives 0, 0 and 100.
		sum = this.kardinalsValue + this.flexiblesValue + this.fixesValue;
		this.kardinalsValue = getPercentage(sum, this.kardinalsValue);
		this.flexiblesValue = getPercentage(sum, this.flexiblesValue);
		this.fixesValue = 100 - (this.kardinalsValue + this.flexiblesValue);
		this.fixesValue = Math.round(this.fixesValue * 10f) / 10f;
		this.fixesValue = this.fixesValue < 0.0f ? 0.0f : this.fixesValue;


		sum = this.malesValue + this.femalesValue;
		this.malesValue = getPercentage(sum, this.malesValue);
		this.femalesValue = 100 - this.malesValue;
		this.femalesValue = Math.round(this.femalesValue * 10f) / 10f;
		this.femalesValue = this.femalesValue < 0.0f ? 0.0f : this.femalesValue;


		sum = this.fireValue + this.earthValue + this.airValue + this.waterValue;
		this.fireValue = getPercentage(sum, this.fireValue);
		this.earthValue = getPercentage(sum, this.earthValue);
		this.airValue = getPercentage(sum, this.airValue);
		this.waterValue = 100 - (this.fireValue + this.earthValue + this.airValue);
		this.waterValue = Math.round(this.waterValue * 10f) / 10f;
		this.waterValue = this.waterValue < 0.0f ? 0.0f : this.waterValue;


		sum = this.quadrant1Value + this.quadrant2Value + this.quadrant3Value + this.quadrant4Value;
		this.quadrant1Value = getPercentage(sum, this.quadrant1Value);
		this.quadrant2Value = getPercentage(sum, this.quadrant2Value);
		this.quadrant3Value = getPercentage(sum, this.quadrant3Value);
		// With isTrue the fourth quadrant is 0 even if bodies are in it.
		this.quadrant4Value = isTrue ? (0.0f) : (100 - (this.quadrant1Value + this.quadrant2Value + this.quadrant3Value));
		this.quadrant4Value = Math.round(this.quadrant4Value * 10f) / 10f;
		this.quadrant4Value = this.quadrant4Value < 0.0f ? 0.0f : this.quadrant4Value;


		sum = this.fireHousesValue + this.earthHousesValue + this.airHousesValue + this.waterHousesValue;
		this.fireHousesValue = getPercentage(sum, this.fireHousesValue);
		this.earthHousesValue = getPercentage(sum, this.earthHousesValue);
		this.airHousesValue = getPercentage(sum, this.airHousesValue);
		this.waterHousesValue = isTrue ? (0.0f) : (100 - (this.fireHousesValue + this.earthHousesValue + this.airHousesValue));
		this.waterHousesValue = Math.round(this.waterHousesValue * 10f) / 10f;
		this.waterHousesValue = this.waterHousesValue < 0.0f ? 0.0f : this.waterHousesValue;


		sum = this.kardinalsHousesValue + this.flexiblesHousesValue + this.fixesHousesValue;
		this.kardinalsHousesValue = getPercentage(sum, this.kardinalsHousesValue);
		this.flexiblesHousesValue = getPercentage(sum, this.flexiblesHousesValue);
		this.fixesHousesValue = isTrue ? (0.0f) : (100 - (this.kardinalsHousesValue + this.flexiblesHousesValue));
		this.fixesHousesValue = Math.round(this.fixesHousesValue * 10f) / 10f;
		this.fixesHousesValue = this.fixesHousesValue < 0.0f ? (0.0f) : this.fixesHousesValue;


		sum = this.malesHousesValue + this.femalesHousesValue;
		this.malesHousesValue = getPercentage(sum, this.malesHousesValue);
		this.femalesHousesValue = isTrue ? (0.0f) : (100 - this.malesHousesValue);
		this.femalesHousesValue = Math.round(this.femalesHousesValue * 10f) / 10f;
		this.femalesHousesValue = this.femalesHousesValue < 0.0f ? (0.0f) : this.femalesHousesValue;
	}

	/**
	 * Rounds to one decimal: 1 out of 3 gives 33.333 * 10 = 333.33, rounded to 333, which is 33.3.
	 * A zero sum gives 0 instead of dividing by zero.
	 */
	private float getPercentage(float sum, float x) {
		return sum != 0 ? Math.round((x * 100) / sum * 10f) / 10f : 0f;
	}

	/**
	 * Replaces the text lists and body lists with new ones and zeroes the sums, so the lists
	 * handed out earlier keep their old contents.
	 */
	protected void cleanLists() {
		this.selectors = new ArrayList<List<String>>();
		this.syn1 = new ArrayList<List<String>>();
		this.syn2 = new ArrayList<List<String>>();
		this.synHouses1 = new ArrayList<String>();
		this.synHouses2 = new ArrayList<String>();
		this.forecast = new ArrayList<String>();
		this.kardinals = new ArrayList<AW.PLANETS>();
		this.fixes = new ArrayList<AW.PLANETS>();
		this.flexibles = new ArrayList<AW.PLANETS>();
		this.fire = new ArrayList<AW.PLANETS>();
		this.air = new ArrayList<AW.PLANETS>();
		this.water = new ArrayList<AW.PLANETS>();
		this.earth = new ArrayList<AW.PLANETS>();
		this.quadrant1 = new ArrayList<AW.PLANETS>();
		this.quadrant2 = new ArrayList<AW.PLANETS>();
		this.quadrant3 = new ArrayList<AW.PLANETS>();
		this.quadrant4 = new ArrayList<AW.PLANETS>();
		this.females = new ArrayList<AW.PLANETS>();
		this.males = new ArrayList<AW.PLANETS>();
		this.kardinalsHousePlanets = new ArrayList<AW.PLANETS>();
		this.fixesHousePlanets = new ArrayList<AW.PLANETS>();
		this.flexiblesHousePlanets = new ArrayList<AW.PLANETS>();
		this.fireHousesPlanets = new ArrayList<AW.PLANETS>();
		this.airHousesPlanets = new ArrayList<AW.PLANETS>();
		this.waterHousesPlanets = new ArrayList<AW.PLANETS>();
		this.earthHousesPlanets = new ArrayList<AW.PLANETS>();
		this.femalesHousePlanets = new ArrayList<AW.PLANETS>();
		this.malesHousePlanets = new ArrayList<AW.PLANETS>();

		this.kardinalsValue = 0.0f;
		this.fixesValue = 0.0f;
		this.flexiblesValue = 0.0f;
		this.kardinalsHousesValue = 0.0f;
		this.fixesHousesValue = 0.0f;
		this.flexiblesHousesValue = 0.0f;
		this.fireValue = 0.0f;
		this.earthValue = 0.0f;
		this.airValue = 0.0f;
		this.waterValue = 0.0f;
		this.fireHousesValue = 0.0f;
		this.earthHousesValue = 0.0f;
		this.airHousesValue = 0.0f;
		this.waterHousesValue = 0.0f;
		this.malesValue = 0.0f;
		this.femalesValue = 0.0f;
		this.malesHousesValue = 0.0f;
		this.femalesHousesValue = 0.0f;
		this.quadrant1Value = 0.0f;
		this.quadrant2Value = 0.0f;
		this.quadrant3Value = 0.0f;
		this.quadrant4Value = 0.0f;
	}

	/**
	 * The years are the truncated age and the months are the fraction times 12. For example, 2.5
	 * gives 2 years and 6.0 months, and -1.25 gives years -1 and months -3.0, shown with a leading
	 * "-" as 1 and 3.0.
	 */
	public String getProgressionAge(double age) {
		int years = (int) age;
		// Java's % keeps the sign, so an age of -0.5 gives 0 years and -6.0 months, and the
		// negative flag still shows.
		double months = (age % 1);

		months *= 12.0;

		boolean isNegativ = false;

		if (years < 0 || months < 0.0) {
			isNegativ = true;
			years = Math.abs(years);
			months = Math.abs(months);
		}

		// Uses the default locale for the decimal mark. A non-negative age leaves an empty first
		// field, so the text starts with a space.
		return String.format("%s %d %s %.1f %s", isNegativ ? "-" : "", years, this.getContext().getString(R.string.years), months, this.getContext().getString(R.string.months));
	}

	public String getProgressionDate(DateTime theTime) {
		DateTimeFormatter shortDate = DateTimeFormat.mediumDate();
		return shortDate.print(theTime);
	}

	public String getProgressionDateTime(DateTime theTime) {

		DateTimeFormatter shortDate = DateTimeFormat.mediumDate();
		DateTimeFormatter shortTime = DateTimeFormat.forPattern("HH:mm:ss");
		// The " UT" suffix is appended as fixed text; the time is printed in the DateTime's own
		// zone.
		return shortDate.print(theTime) + " " + shortTime.print(theTime) + " UT";
	}

	public String getProgressionTime(DateTime theTime) {
		DateTimeFormatter shortTime = DateTimeFormat.forPattern("HH:mm");
		return shortTime.print(theTime);
	}

	public List<Aspect> getSynRows() {
		return null;
	}

	public List<Aspect> getProgressionAspects() {
		return null;
	}

	public List<Aspect> getSynastryAspects() {
		return null;
	}

	public double getPlanet() {
		return 0.0;
	}

	/**
	 * Adds one day per elapsed year: 3652.4219893 days after birth, divided by the year length,
	 * adds 10 days to the natal Julian day.
	 */
	protected double calcJDProgression(double jdNatal, double jdDevelopment) {
		return jdNatal + (jdDevelopment - jdNatal) / kAvgDaysInYear;
	}

	public void setChartSolar(int solarYear, double lngSun) {
	}

	public void setChartForecast(DateTime forecastDate) {
	}

	public void setChartProgression(DateTime progressionDate) {
	}

	public void setChartDegreeDirection(DateTime progressionDate, double arcDegree) {
	}

	public void setChartPlanetArcDirection(DateTime progressionDate, AW.PLANETS planet, double natalPosition) {
	}

	public void setChartComposit(ChartNatal second) {
	}

	public void setChartComposit(String pathCompo) {
	}

	public void resetCharts() {
		this.isCombine = false;
		this.isComposit = false;
		this.isForecast = false;
		this.isSolar = false;
		this.isSynastry = false;
		this.isPlanetArcDirection = false;
		this.isDegreeDirection = false;
		this.isProgression = false;
		this.is7Rhythm = false;
	}

	/**
	 * Each set* flag method calls resetCharts first, so passing false leaves every flag cleared.
	 */
	public void setSynastry(boolean isSynastry) {
		resetCharts();
		this.isSynastry = isSynastry;
	}

	public void setCombine(boolean isCombine) {
		resetCharts();
		this.isCombine = isCombine;
	}

	public void setComposit(boolean isComposit) {
		resetCharts();
		this.isComposit = isComposit;
	}

	public void setForecast(boolean isForecast) {
		resetCharts();
		this.isForecast = isForecast;
	}

	public void setSolar(boolean isSolar) {
		resetCharts();
		this.isSolar = isSolar;
	}

	public void setProgression(boolean isProgression) {
		resetCharts();
		this.isProgression = isProgression;
	}

	public void setDegreeDirection(boolean isSolarArc) {
		resetCharts();
		this.isDegreeDirection = isSolarArc;
	}

	public void setPlanetArcDirection(boolean isPlanetArcDirection) {
		resetCharts();
		this.isPlanetArcDirection = isPlanetArcDirection;
	}

	public void set7Rhythm(boolean set7Rhythm) {
		resetCharts();
		this.is7Rhythm = set7Rhythm;
	}

	public void setChartSynastry(ChartNatal partner) {
	}

	public String getMoonAspect(double moonPos, double refposition, int maxOrb) {
		return null;
	}

	public void setChart7Rhythm(DateTime new7RhythmDate) {
	}

	public DateTime getProgDateTime() {
		return null;
	}

	public Charts getChart7Rhythm() {
		return null;
	}

	public Charts getChartForecast() {
		return null;
	}

	public List<Aspect> getForecastAspects() {
		return null;
	}

	public List<ArrayList<Aspect>> getForecastHouseAspects() {
		return null;
	}

	public List<ArrayList<Aspect>> getForecastPositions() {
		return null;
	}

	public Charts getChartDegreeDirection() {
		return null;
	}

	public double getDelta() {
		return 0.0;
	}

	public double getTheAge() {
		return 0.0;
	}

	public Charts getChartCombine() {
		return null;
	}

	public void setChartCombine(ChartNatal partner) {
	}

	public Charts getChartComposit() {
		return null;
	}

	public Charts getChartProgression() {
		return null;
	}

	public Charts getChartPlanetArcDirection() {
		return null;
	}

	public Charts getChartSolar() {
		return null;
	}

	public Charts getChartSynastry() {
		return null;
	}

	public List<ArrayList<String>> getSynastryPositions() {
		return null;
	}

	public double[] getHouses() {
		return this.houses;
	}

	/**
	 * Before calculateChart this is the full array indexed by id; afterwards it holds only the
	 * visible bodies.
	 */
	public Planet[] getPlanets() {
		return this.planets;
	}

	public ChartData getChartData() {
		return this.chartData;
	}

	public void setChartData(ChartData chartData) {
		this.chartData = chartData;
	}

	public Context getContext() {
		return this.context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Getters return the live lists, so changes made by callers show up in later reads.
	 */
	public ArrayList<AW.PLANETS> getKardinals() {
		return this.kardinals;
	}

	public ArrayList<AW.PLANETS> getFixes() {
		return this.fixes;
	}

	public ArrayList<AW.PLANETS> getFlexibles() {
		return this.flexibles;
	}

	public ArrayList<AW.PLANETS> getFire() {
		return this.fire;
	}

	public ArrayList<AW.PLANETS> getEarth() {
		return this.earth;
	}

	public ArrayList<AW.PLANETS> getAir() {
		return this.air;
	}

	public ArrayList<AW.PLANETS> getWater() {
		return this.water;
	}

	public ArrayList<AW.PLANETS> getFireHousesPlanets() {
		return this.fireHousesPlanets;
	}

	public ArrayList<AW.PLANETS> getEarthHousesPlanets() {
		return this.earthHousesPlanets;
	}

	public ArrayList<AW.PLANETS> getAirHousesPlanets() {
		return this.airHousesPlanets;
	}

	public ArrayList<AW.PLANETS> getWaterHousesPlanets() {
		return this.waterHousesPlanets;
	}

	public ArrayList<AW.PLANETS> getMales() {
		return this.males;
	}

	public ArrayList<AW.PLANETS> getFemales() {
		return this.females;
	}

	public ArrayList<AW.PLANETS> getQuadrant1() {
		return this.quadrant1;
	}

	public ArrayList<AW.PLANETS> getQuadrant2() {
		return this.quadrant2;
	}

	public ArrayList<AW.PLANETS> getQuadrant3() {
		return this.quadrant3;
	}

	public ArrayList<AW.PLANETS> getQuadrant4() {
		return this.quadrant4;
	}

	public boolean isSynastry() {
		return this.isSynastry;
	}

	public boolean isCombine() {
		return this.isCombine;
	}

	public boolean isComposit() {
		return this.isComposit;
	}

	public boolean isForecast() {
		return this.isForecast;
	}

	public boolean isSolar() {
		return this.isSolar;
	}

	public int getPlanetsSize() {
		return this.planetsSize;
	}

	public Planet getMoon() {
		return this.moon;
	}

	public float getAirValue() {
		return this.airValue;
	}

	public float getEarthValue() {
		return this.earthValue;
	}

	public float getFemalesValue() {
		return this.femalesValue;
	}

	public float getFireValue() {
		return this.fireValue;
	}

	public float getFixesValue() {
		return this.fixesValue;
	}

	public float getFlexiblesValue() {
		return this.flexiblesValue;
	}

	public float getKardinalsValue() {
		return this.kardinalsValue;
	}

	public float getMalesValue() {
		return this.malesValue;
	}

	public float getQuadrant1Value() {
		return this.quadrant1Value;
	}

	public float getQuadrant2Value() {
		return this.quadrant2Value;
	}

	public float getQuadrant3Value() {
		return this.quadrant3Value;
	}

	public float getQuadrant4Value() {
		return this.quadrant4Value;
	}

	public float getWaterValue() {
		return this.waterValue;
	}

	public boolean isProgression() {
		return this.isProgression;
	}

	public boolean isPlanetArcDirection() {
		return this.isPlanetArcDirection;
	}

	public boolean isDegreeDirection() {
		return this.isDegreeDirection;
	}

	/**
	 * Grows across calculations because cleanLists does not reset it.
	 */
	public double getMaxOrbit() {
		return this.maxOrbit;
	}

	public double getMaxInteraspectsOrbit() {
		return this.maxInteraspectsOrbit;
	}

	public float getFireHousesValue() {
		return this.fireHousesValue;
	}

	public float getEarthHousesValue() {
		return this.earthHousesValue;
	}

	public float getAirHousesValue() {
		return this.airHousesValue;
	}

	public float getWaterHousesValue() {
		return this.waterHousesValue;
	}

	/**
	 * super.clone copies field values, so the clone shares every list, array and Planet with this
	 * chart.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public ArrayList<AW.PLANETS> getKardinalsHousePlanets() {
		return this.kardinalsHousePlanets;
	}

	public ArrayList<AW.PLANETS> getFixesHousePlanets() {
		return this.fixesHousePlanets;
	}

	public ArrayList<AW.PLANETS> getFlexiblesHousePlanets() {
		return this.flexiblesHousePlanets;
	}

	public ArrayList<AW.PLANETS> getMalesHousePlanets() {
		return this.malesHousePlanets;
	}

	public ArrayList<AW.PLANETS> getFemalesHousePlanets() {
		return this.femalesHousePlanets;
	}

	public float getKardinalsHousesValue() {
		return this.kardinalsHousesValue;
	}

	public float getFixesHousesValue() {
		return this.fixesHousesValue;
	}

	public float getFlexiblesHousesValue() {
		return this.flexiblesHousesValue;
	}

	public float getMalesHousesValue() {
		return this.malesHousesValue;
	}

	public float getFemalesHousesValue() {
		return this.femalesHousesValue;
	}

	public List<Integer> getKardinalsHousesValues() {
		return this.kardinalsHousesValues;
	}

	public List<Integer> getFixesHousesValues() {
		return this.fixesHousesValues;
	}

	public List<Integer> getFlexiblesHousesValues() {
		return this.flexiblesHousesValues;
	}

	public List<Integer> getMalesHousesValues() {
		return this.malesHousesValues;
	}

	public List<Integer> getFemalesHousesValues() {
		return this.femalesHousesValues;
	}

	public Planet getOriginMC() {
		return this.originMC;
	}
}
