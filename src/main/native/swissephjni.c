/*
 * JNI side of de.belbenex.astrolib.SwissChart: the six native methods, computed with the Swiss
 * Ephemeris (libswe). All Julian days are UT, calendar fields are UTC on the Gregorian calendar.
 * calcMode 1000 is the tropical zodiac, any other value a Swiss Ephemeris sidereal mode.
 */
#include <jni.h>
#include <math.h>
#include <string.h>
#include <stdio.h>
#include <swephexp.h>

/* Rows of a chart: AW.PLANETS ordinals, then the house cusps in columns 1..12. */
enum { NODE = 10, SNODE = 11, LILITH = 12, GP = 19, VERTEX = 20, AC = 21, MC = 22, IC = 23, DC = 24,
       HOUSES = 25, NROWS = 26, NCOLS = 13 };

static const int BODY[19] = { SE_SUN, SE_MOON, SE_MERCURY, SE_VENUS, SE_MARS, SE_JUPITER, SE_SATURN,
    SE_URANUS, SE_NEPTUNE, SE_PLUTO, SE_MEAN_NODE, SE_MEAN_NODE, SE_MEAN_APOG, SE_CHIRON, SE_CERES,
    SE_JUNO, SE_PALLAS, SE_PHOLUS, SE_VESTA };
static const int APOG[3] = { SE_MEAN_APOG, SE_INTP_APOG, SE_OSCU_APOG }; /* Enums.Lilith ordinals */

/* Calls a no-argument object method of obj; NULL (exception cleared) if that fails. */
static jobject call(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig);
    jobject r = m ? (*env)->CallObjectMethod(env, obj, m) : NULL;
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); r = NULL; }
    return r;
}

/*
 * Ephemeris path: the app's files dir (thiz.context.getFilesDir(), where CopyAssetfiles puts the
 * .se1 files) before libswe's default path. Without a context the last path set stays, else the
 * default. Sets the sidereal mode and returns the calculation flags for calcMode.
 */
static int32 setup(JNIEnv *env, jobject thiz, int calcMode)
{
    static char path[AS_MAXCH];
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "context", "Landroid/content/Context;");
    jobject ctx = f ? (*env)->GetObjectField(env, thiz, f) : NULL;
    jobject dir = ctx ? call(env, ctx, "getFilesDir", "()Ljava/io/File;") : NULL;
    jstring s = dir ? call(env, dir, "getAbsolutePath", "()Ljava/lang/String;") : NULL;
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (s) {
        char want[AS_MAXCH];
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(want, sizeof want, "%s:%s", c, SE_EPHE_PATH);
        (*env)->ReleaseStringUTFChars(env, s, c);
        if (strcmp(want, path) != 0) {
            strcpy(path, want);
            swe_set_ephe_path(path);
        }
    }
    if (calcMode == 1000)
        return SEFLG_SWIEPH | SEFLG_SPEED;
    swe_set_sid_mode(calcMode, 0, 0);
    return SEFLG_SWIEPH | SEFLG_SPEED | SEFLG_SIDEREAL;
}

static double julday(int y, int m, int d, int h, int min, int s)
{
    return swe_julday(y, m, d, h + min / 60.0 + s / 3600.0, SE_GREG_CAL);
}

/* Longitude and speed of AW.PLANETS id 0..18 at jd; lilith/meannode are the enum ordinals. */
static double body(int id, double jd, int32 fl, int lilith, int meannode, double *speed)
{
    double x[6] = { 0 };
    char serr[AS_MAXCH];
    int ipl = id == NODE || id == SNODE ? (meannode == 1 ? SE_TRUE_NODE : SE_MEAN_NODE)
            : id == LILITH ? APOG[lilith >= 0 && lilith < 3 ? lilith : 0] : BODY[id];
    if (id < 0 || id > 18 || swe_calc_ut(jd, ipl, fl, x, serr) < 0)
        x[0] = x[3] = 0;
    if (speed) *speed = x[3];
    return id == SNODE ? swe_degnorm(x[0] + 180) : x[0];
}

/*
 * Fills the 26 rows at jd. With armc >= 0 the houses come from that ARMC (and the true obliquity
 * at jd) instead of from jd and lng.
 */
static void chart(double r[NROWS][NCOLS], double jd, int32 fl, double lat, double lng, int hsys,
                  int lilith, int meannode, int gp, double armc)
{
    double cusps[13], ascmc[10], cspeed[13], aspeed[10], x[6];
    char serr[AS_MAXCH];
    int i;
    memset(r, 0, sizeof(double) * NROWS * NCOLS);
    for (i = 0; i < 19; i++)
        r[i][0] = body(i, jd, fl, lilith, meannode, &r[i][1]);
    if (armc < 0) {
        swe_houses_ex2(jd, fl, lat, lng, hsys, cusps, ascmc, cspeed, aspeed, serr);
    } else {
        double aya = 0;
        swe_calc_ut(jd, SE_ECL_NUT, 0, x, serr);
        swe_houses_armc_ex2(armc, lat, x[0], hsys, cusps, ascmc, cspeed, aspeed, serr);
        if (fl & SEFLG_SIDEREAL) swe_get_ayanamsa_ex_ut(jd, fl, &aya, serr);
        for (i = 1; i <= 12; i++) cusps[i] = swe_degnorm(cusps[i] - aya);
        for (i = 0; i < 4; i++) ascmc[i] = swe_degnorm(ascmc[i] - aya);
    }
    r[AC][0] = ascmc[SE_ASC];     r[AC][1] = aspeed[SE_ASC];
    r[MC][0] = ascmc[SE_MC];      r[MC][1] = aspeed[SE_MC];
    r[VERTEX][0] = ascmc[SE_VERTEX]; r[VERTEX][1] = aspeed[SE_VERTEX];
    r[DC][0] = swe_degnorm(r[AC][0] + 180); r[DC][1] = r[AC][1];
    r[IC][0] = swe_degnorm(r[MC][0] + 180); r[IC][1] = r[MC][1];
    /* Part of Fortune, gp: 0 day formula when the Sun is above the horizon, 1 day, 2 night */
    int day = gp == 1 || (gp == 0 && swe_degnorm(r[0][0] - r[AC][0]) > 180);
    r[GP][0] = swe_degnorm(r[AC][0] + (day ? r[1][0] - r[0][0] : r[0][0] - r[1][0]));
    for (i = 1; i <= 12; i++) r[HOUSES][i] = cusps[i];
}

static jobjectArray to_java(JNIEnv *env, double r[NROWS][NCOLS])
{
    jobjectArray out = (*env)->NewObjectArray(env, NROWS, (*env)->FindClass(env, "[D"), NULL);
    for (int i = 0; i < NROWS; i++) {
        jdoubleArray a = (*env)->NewDoubleArray(env, NCOLS);
        (*env)->SetDoubleArrayRegion(env, a, 0, NCOLS, r[i]);
        (*env)->SetObjectArrayElement(env, out, i, a);
        (*env)->DeleteLocalRef(env, a);
    }
    return out;
}

static int letter(JNIEnv *env, jstring s)
{
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    int h = c && c[0] ? c[0] : 'P';
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return h;
}

/* Chart at the given instant; naplante is an arc added to every position and cusp. tier is unused. */
JNIEXPORT jobjectArray JNICALL Java_de_belbenex_astrolib_SwissChart_calculateChart(JNIEnv *env, jobject thiz,
    jint planets, jint y, jint m, jint d, jint h, jint min, jint s, jdouble lat, jdouble lng, jstring houseS,
    jdouble naplante, jint tier, jint lE, jint mN, jint gpE, jint calcMode)
{
    double r[NROWS][NCOLS];
    int32 fl = setup(env, thiz, calcMode);
    chart(r, julday(y, m, d, h, min, s), fl, lat, lng, letter(env, houseS), lE, mN, gpE, -1);
    for (int i = 0; i < HOUSES; i++) r[i][0] = swe_degnorm(r[i][0] + naplante);
    for (int i = 1; i <= 12; i++) r[HOUSES][i] = swe_degnorm(r[HOUSES][i] + naplante);
    return to_java(env, r);
}

/*
 * Secondary progression: bodies at the progressed instant; houses for the birth place from the
 * natal ARMC advanced by the solar arc in right ascension (progressed minus natal Sun).
 * naplante is the natal JD UT; nasc (age in years) is implied by the two dates.
 */
JNIEXPORT jobjectArray JNICALL Java_de_belbenex_astrolib_SwissChart_calculateProgChart(JNIEnv *env, jobject thiz,
    jint planets, jint y, jint m, jint d, jint h, jint min, jint s, jdouble naplante, jdouble nasc,
    jdouble lat, jdouble lng, jstring houseSystem, jint lilith, jint meannode, jint gp, jint method)
{
    double r[NROWS][NCOLS], cusps[13], ascmc[10], natal[6], prog[6];
    char serr[AS_MAXCH];
    int32 fl = setup(env, thiz, method);
    double jd = julday(y, m, d, h, min, s);
    int hsys = letter(env, houseSystem);
    swe_houses_ex(naplante, 0, lat, lng, hsys, cusps, ascmc);
    swe_calc_ut(naplante, SE_SUN, SEFLG_SWIEPH | SEFLG_EQUATORIAL, natal, serr);
    swe_calc_ut(jd, SE_SUN, SEFLG_SWIEPH | SEFLG_EQUATORIAL, prog, serr);
    chart(r, jd, fl, lat, lng, hsys, lilith, meannode, gp, swe_degnorm(ascmc[SE_ARMC] + prog[0] - natal[0]));
    return to_java(env, r);
}

/* Longitude of AW.PLANETS id 0..18 at jd (mean node, mean Lilith). */
JNIEXPORT jdouble JNICALL Java_de_belbenex_astrolib_SwissChart_calculatePlanet(JNIEnv *env, jobject thiz,
    jint planet, jdouble jd, jint calcMode)
{
    return body(planet, jd, setup(env, thiz, calcMode), 0, 0, NULL);
}

/* [0] Sun longitude, [1] Ascendant. tier is unused. */
JNIEXPORT jdoubleArray JNICALL Java_de_belbenex_astrolib_SwissChart_calculateNewChart(JNIEnv *env, jobject thiz,
    jint y, jint m, jint d, jint h, jint min, jdouble lat, jdouble lng, jstring houseS, jint tier, jint calcMode)
{
    double cusps[13], ascmc[10], res[2];
    int32 fl = setup(env, thiz, calcMode);
    double jd = julday(y, m, d, h, min, 0);
    res[0] = body(0, jd, fl, 0, 0, NULL);
    swe_houses_ex(jd, fl & SEFLG_SIDEREAL, lat, lng, letter(env, houseS), cusps, ascmc);
    res[1] = ascmc[SE_ASC];
    jdoubleArray a = (*env)->NewDoubleArray(env, 2);
    (*env)->SetDoubleArrayRegion(env, a, 0, 2, res);
    return a;
}

/* JD UT in year sr_num when the Sun is back at its longitude at julianDate (UT). */
JNIEXPORT jdouble JNICALL Java_de_belbenex_astrolib_SwissChart_calculateSolarDateUT(JNIEnv *env, jobject thiz,
    jint sr_num, jdouble julianDate, jint calcMode)
{
    int y, m, d;
    double hour;
    char serr[AS_MAXCH];
    int32 fl = setup(env, thiz, calcMode);
    swe_revjul(julianDate, SE_GREG_CAL, &y, &m, &d, &hour);
    double start = swe_julday(sr_num, m, d, hour, SE_GREG_CAL) - 5;
    return swe_solcross_ut(body(0, julianDate, fl, 0, 0, NULL), start, fl, serr);
}

/* Signed distance of the body from longitude radix, in [-180, 180). */
static double dist(int planet, double jd, int32 fl, double radix)
{
    return swe_degnorm(body(planet, jd, fl, 0, 0, NULL) - radix + 180) - 180;
}

/*
 * {y, m, d, h, min, s} UTC of the first time from (year, month, day, hour, minute, second) on,
 * within a year, that the body reaches longitude radix; the start itself if it does not.
 */
JNIEXPORT jintArray JNICALL Java_de_belbenex_astrolib_SwissChart_calculateAspectDateUT(JNIEnv *env, jobject thiz,
    jdouble radix, jint planet, jint year, jint month, jint day, jint hour, jint minute, jint second, jint calcMode)
{
    int32 fl = setup(env, thiz, calcMode);
    double start = julday(year, month, day, hour, minute, second), found = start, a, b, hr;
    jint res[6];
    for (a = start; a < start + 366; a += 0.5) {  /* half-day steps, then bisection */
        double fa = dist(planet, a, fl, radix), fb = dist(planet, b = a + 0.5, fl, radix);
        if ((fa <= 0) != (fb <= 0) && fabs(fa - fb) < 180) {   /* not the jump at 180 */
            while (b - a > 1e-6) {
                double c = (a + b) / 2;
                if ((dist(planet, c, fl, radix) <= 0) == (fa <= 0)) a = c; else b = c;
            }
            found = a;
            break;
        }
    }
    swe_revjul(found + 0.5 / 86400, SE_GREG_CAL, &res[0], &res[1], &res[2], &hr);
    res[3] = (int)hr;
    res[4] = (int)((hr - res[3]) * 60);
    res[5] = (int)(((hr - res[3]) * 60 - res[4]) * 60);
    jintArray arr = (*env)->NewIntArray(env, 6);
    (*env)->SetIntArrayRegion(env, arr, 0, 6, res);
    return arr;
}
