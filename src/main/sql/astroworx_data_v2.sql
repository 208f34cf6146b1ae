-- The read-only data database astroworx_data_v2 (R.raw.astroworx_data_v2; DataBase.initDataDB copies it
-- to databases/astroworx_data_v2.sqlite). build.sh turns this file into the SQLite file with sqlite3.
--
-- Only the tables and columns the code reads are here:
--   places:  ix_countries, app_Belbenex_Geodata_Regions, app_Belbenex_Geodata_Cities
--            (Tab_SearchOffline, Tab_SearchManual, AdapterFragSettings, DialogLocationPicker, Location, DataBase)
--   texts:   app_Cortesi_Interpretations_Radix   (AdapterPlanetsSingle, OnClickAspect)
--            app_Example_Interpretations_Radix   (Tab_Texts_Single)
--            app_Cortesi_Interpretations_Forecast (Tab_Texts_Double, AdapterPlanetsDouble, AdapterHousesDouble,
--                                                  OnClickAspectTransit)
--            app_Cortesi_Interpretations_Synastry (OnClickAspectSynastry)
--            app_Halvorsk_Interpretations_Synastry (astrolib/Selectors)
-- `language` holds the upper-case names of Enums.Language (EN DE FR ES IT PT): the code passes
-- String.valueOf(Core.LANG) or Core.LANG.getAbbrev().toUpperCase(). Places exist in every language, texts
-- in EN and DE. The texts are short neutral placeholders that name what they describe.
--
-- The repetitive text rows are built with INSERT ... SELECT from small TEMP word lists (gone when the
-- build closes the file), one statement per selector form. Each form names the code that builds it.

PRAGMA user_version = 1;   -- DataBase.DB_VERSION: the helper then neither creates nor upgrades anything
BEGIN;

-- ---------------------------------------------------------------------------------------------------------
-- Places
-- ---------------------------------------------------------------------------------------------------------

-- geonameid doubles as the CursorAdapter's _id; unique per language, which every query filters on.
CREATE TABLE ix_countries (
    geonameid  INTEGER NOT NULL,
    iso_alpha2 TEXT NOT NULL,
    name       TEXT NOT NULL,
    language   TEXT NOT NULL,
    PRIMARY KEY (iso_alpha2, language)
);

-- region: the data's own region key, unique within a country, joined on (country, region). The code only
-- joins it, never shows it (the old update code uses DE/AF Lower Saxony, ES/AJ Canary Islands, BR/AY
-- Goias). Here the key is the rank of the region's geonames admin1 code within its country: AA, AB, ...
-- timezone: the region's IANA zone, used when the city has none.
CREATE TABLE app_Belbenex_Geodata_Regions (
    country  TEXT NOT NULL,
    region   TEXT NOT NULL,
    name     TEXT NOT NULL,
    timezone TEXT,
    PRIMARY KEY (country, region)
);

-- timezone: NULL unless the city's zone differs from its region's (Location prefers the city's zone).
CREATE TABLE app_Belbenex_Geodata_Cities (
    geonameid INTEGER PRIMARY KEY,
    country   TEXT NOT NULL,
    region    TEXT NOT NULL,
    city      TEXT NOT NULL,
    lat       REAL NOT NULL,
    lng       REAL NOT NULL,
    timezone  TEXT
);

INSERT INTO ix_countries (geonameid, iso_alpha2, language, name) VALUES
 (2921044,'DE','EN','Germany'),(2921044,'DE','DE','Deutschland'),(2921044,'DE','FR','Allemagne'),
 (2921044,'DE','ES','Alemania'),(2921044,'DE','IT','Germania'),(2921044,'DE','PT','Alemanha'),
 (2782113,'AT','EN','Austria'),(2782113,'AT','DE','Österreich'),(2782113,'AT','FR','Autriche'),
 (2782113,'AT','ES','Austria'),(2782113,'AT','IT','Austria'),(2782113,'AT','PT','Áustria'),
 (2658434,'CH','EN','Switzerland'),(2658434,'CH','DE','Schweiz'),(2658434,'CH','FR','Suisse'),
 (2658434,'CH','ES','Suiza'),(2658434,'CH','IT','Svizzera'),(2658434,'CH','PT','Suíça'),
 (6252001,'US','EN','United States'),(6252001,'US','DE','Vereinigte Staaten'),(6252001,'US','FR','États-Unis'),
 (6252001,'US','ES','Estados Unidos'),(6252001,'US','IT','Stati Uniti'),(6252001,'US','PT','Estados Unidos'),
 (2635167,'GB','EN','United Kingdom'),(2635167,'GB','DE','Vereinigtes Königreich'),(2635167,'GB','FR','Royaume-Uni'),
 (2635167,'GB','ES','Reino Unido'),(2635167,'GB','IT','Regno Unito'),(2635167,'GB','PT','Reino Unido'),
 (3017382,'FR','EN','France'),(3017382,'FR','DE','Frankreich'),(3017382,'FR','FR','France'),
 (3017382,'FR','ES','Francia'),(3017382,'FR','IT','Francia'),(3017382,'FR','PT','França'),
 (2510769,'ES','EN','Spain'),(2510769,'ES','DE','Spanien'),(2510769,'ES','FR','Espagne'),
 (2510769,'ES','ES','España'),(2510769,'ES','IT','Spagna'),(2510769,'ES','PT','Espanha'),
 (3175395,'IT','EN','Italy'),(3175395,'IT','DE','Italien'),(3175395,'IT','FR','Italie'),
 (3175395,'IT','ES','Italia'),(3175395,'IT','IT','Italia'),(3175395,'IT','PT','Itália'),
 (2264397,'PT','EN','Portugal'),(2264397,'PT','DE','Portugal'),(2264397,'PT','FR','Portugal'),
 (2264397,'PT','ES','Portugal'),(2264397,'PT','IT','Portogallo'),(2264397,'PT','PT','Portugal'),
 (3469034,'BR','EN','Brazil'),(3469034,'BR','DE','Brasilien'),(3469034,'BR','FR','Brésil'),
 (3469034,'BR','ES','Brasil'),(3469034,'BR','IT','Brasile'),(3469034,'BR','PT','Brasil'),
 (2077456,'AU','EN','Australia'),(2077456,'AU','DE','Australien'),(2077456,'AU','FR','Australie'),
 (2077456,'AU','ES','Australia'),(2077456,'AU','IT','Australia'),(2077456,'AU','PT','Austrália');

INSERT INTO app_Belbenex_Geodata_Regions (country, region, name, timezone) VALUES
 ('DE','AA','Baden-Württemberg','Europe/Berlin'),   -- admin1 01
 ('DE','AB','Bayern','Europe/Berlin'),              -- 02
 ('DE','AC','Bremen','Europe/Berlin'),              -- 03
 ('DE','AD','Hamburg','Europe/Berlin'),             -- 04
 ('DE','AE','Hessen','Europe/Berlin'),              -- 05
 ('DE','AF','Niedersachsen','Europe/Berlin'),       -- 06
 ('DE','AG','Nordrhein-Westfalen','Europe/Berlin'), -- 07
 ('DE','AM','Sachsen','Europe/Berlin'),             -- 13
 ('DE','AP','Berlin','Europe/Berlin'),              -- 16
 ('AT','AE','Salzburg','Europe/Vienna'),            -- 05
 ('AT','AF','Steiermark','Europe/Vienna'),          -- 06
 ('AT','AG','Tirol','Europe/Vienna'),               -- 07
 ('AT','AI','Wien','Europe/Vienna'),                -- 09
 ('CH','AD','Bern','Europe/Zurich'),                -- BE
 ('CH','AF','Basel-Stadt','Europe/Zurich'),         -- BS
 ('CH','AH','Genève','Europe/Zurich'),              -- GE
 ('CH','AZ','Zürich','Europe/Zurich'),              -- ZH
 ('US','AA','Alaska','America/Anchorage'),          -- AK
 ('US','AD','Arizona','America/Phoenix'),           -- AZ
 ('US','AE','California','America/Los_Angeles'),    -- CA
 ('US','AF','Colorado','America/Denver'),           -- CO
 ('US','AJ','Florida','America/New_York'),          -- FL
 ('US','AL','Hawaii','Pacific/Honolulu'),           -- HI
 ('US','AO','Illinois','America/Chicago'),          -- IL
 ('US','BI','New York','America/New_York'),         -- NY
 ('US','BQ','Texas','America/Chicago'),             -- TX
 ('US','BU','Washington','America/Los_Angeles'),    -- WA
 ('GB','AA','England','Europe/London'),             -- ENG
 ('GB','AB','Northern Ireland','Europe/London'),    -- NIR
 ('GB','AC','Scotland','Europe/London'),            -- SCT
 ('GB','AD','Wales','Europe/London'),               -- WLS
 ('FR','AA','Île-de-France','Europe/Paris'),        -- 11
 ('FR','AJ','Occitanie','Europe/Paris'),            -- 76
 ('FR','AK','Auvergne-Rhône-Alpes','Europe/Paris'), -- 84
 ('FR','AL','Provence-Alpes-Côte d''Azur','Europe/Paris'), -- 93
 ('ES','AC','Madrid','Europe/Madrid'),              -- 29
 ('ES','AH','Andalucía','Europe/Madrid'),           -- 51
 ('ES','AJ','Canarias','Atlantic/Canary'),          -- 53
 ('ES','AM','Cataluña','Europe/Madrid'),            -- 56
 ('ES','AQ','Comunidad Valenciana','Europe/Madrid'),-- 60
 ('IT','AD','Campania','Europe/Rome'),              -- 04
 ('IT','AG','Lazio','Europe/Rome'),                 -- 07
 ('IT','AI','Lombardia','Europe/Rome'),             -- 09
 ('IT','AP','Toscana','Europe/Rome'),               -- 16
 ('IT','AT','Veneto','Europe/Rome'),                -- 20
 ('PT','AI','Madeira','Atlantic/Madeira'),          -- 10
 ('PT','AL','Lisboa','Europe/Lisbon'),              -- 14
 ('PT','AN','Porto','Europe/Lisbon'),               -- 17
 ('PT','AT','Açores','Atlantic/Azores'),            -- 23
 ('BR','AG','Distrito Federal','America/Sao_Paulo'),-- 07
 ('BR','AQ','Rio de Janeiro','America/Sao_Paulo'),  -- 21
 ('BR','AW','São Paulo','America/Sao_Paulo'),       -- 27
 ('BR','AY','Goiás','America/Sao_Paulo'),           -- 29
 ('AU','AB','New South Wales','Australia/Sydney'),  -- 02
 ('AU','AG','Victoria','Australia/Melbourne');      -- 07

INSERT INTO app_Belbenex_Geodata_Cities (geonameid, country, region, city, lat, lng, timezone) VALUES
 (2867714,'DE','AB','München',48.13743,11.57549,NULL),
 (2861650,'DE','AB','Nürnberg',49.45421,11.07752,NULL),
 (2954172,'DE','AB','Augsburg',48.37154,10.89851,NULL),
 (2950159,'DE','AP','Berlin',52.52437,13.41053,NULL),
 (2911298,'DE','AD','Hamburg',53.57532,10.01534,NULL),
 (2925533,'DE','AE','Frankfurt am Main',50.11552,8.68417,NULL),
 (2886242,'DE','AG','Köln',50.93333,6.95,NULL),
 (2934246,'DE','AG','Düsseldorf',51.22172,6.77616,NULL),
 (2825297,'DE','AA','Stuttgart',48.78232,9.17702,NULL),
 (2879139,'DE','AM','Leipzig',51.33962,12.37129,NULL),
 (2935022,'DE','AM','Dresden',51.05089,13.73832,NULL),
 (2910831,'DE','AF','Hannover',52.37052,9.73322,NULL),
 (3221018,'DE','AF','Salzgitter',52.14139,10.38306,NULL),
 (2944388,'DE','AC','Bremen',53.07516,8.80777,NULL),
 (2761369,'AT','AI','Wien',48.20849,16.37208,NULL),
 (2766824,'AT','AE','Salzburg',47.79941,13.04399,NULL),
 (2778067,'AT','AF','Graz',47.06667,15.45,NULL),
 (2775220,'AT','AG','Innsbruck',47.26266,11.39454,NULL),
 (2657896,'CH','AZ','Zürich',47.36667,8.55,NULL),
 (2660646,'CH','AH','Genève',46.20222,6.14569,NULL),
 (2661552,'CH','AD','Bern',46.94809,7.44744,NULL),
 (2661604,'CH','AF','Basel',47.55839,7.57327,NULL),
 (5128581,'US','BI','New York City',40.71427,-74.00597,NULL),
 (5368361,'US','AE','Los Angeles',34.05223,-118.24368,NULL),
 (4887398,'US','AO','Chicago',41.85003,-87.65005,NULL),
 (4699066,'US','BQ','Houston',29.76328,-95.36327,NULL),
 (5520993,'US','BQ','El Paso',31.75872,-106.48693,'America/Denver'),
 (5308655,'US','AD','Phoenix',33.44838,-112.07404,NULL),
 (5419384,'US','AF','Denver',39.73915,-104.9847,NULL),
 (5856195,'US','AL','Honolulu',21.30694,-157.85833,NULL),
 (5879400,'US','AA','Anchorage',61.21806,-149.90028,NULL),
 (4164138,'US','AJ','Miami',25.77427,-80.19366,NULL),
 (5809844,'US','BU','Seattle',47.60621,-122.33207,NULL),
 (2643743,'GB','AA','London',51.50853,-0.12574,NULL),
 (2643123,'GB','AA','Manchester',53.48095,-2.23743,NULL),
 (2650225,'GB','AC','Edinburgh',55.95206,-3.19648,NULL),
 (2653822,'GB','AD','Cardiff',51.48,-3.18,NULL),
 (2655984,'GB','AB','Belfast',54.59682,-5.92541,NULL),
 (2988507,'FR','AA','Paris',48.85341,2.3488,NULL),
 (2996944,'FR','AK','Lyon',45.74846,4.84671,NULL),
 (2995469,'FR','AL','Marseille',43.29695,5.38107,NULL),
 (2972315,'FR','AJ','Toulouse',43.60426,1.44367,NULL),
 (3117735,'ES','AC','Madrid',40.4165,-3.70256,NULL),
 (3128760,'ES','AM','Barcelona',41.38879,2.15899,NULL),
 (2510911,'ES','AH','Sevilla',37.38283,-5.97317,NULL),
 (2509954,'ES','AQ','Valencia',39.46975,-0.37739,NULL),
 (2515270,'ES','AJ','Las Palmas de Gran Canaria',28.09973,-15.41343,NULL),
 (2511174,'ES','AJ','Santa Cruz de Tenerife',28.46824,-16.25462,NULL),
 (3169070,'IT','AG','Roma',41.89193,12.51133,NULL),
 (3173435,'IT','AI','Milano',45.46427,9.18951,NULL),
 (3172394,'IT','AD','Napoli',40.85216,14.26811,NULL),
 (3176959,'IT','AP','Firenze',43.77925,11.24626,NULL),
 (3164603,'IT','AT','Venezia',45.43713,12.33265,NULL),
 (2267057,'PT','AL','Lisboa',38.71667,-9.13333,NULL),
 (2735943,'PT','AN','Porto',41.14961,-8.61099,NULL),
 (2267827,'PT','AI','Funchal',32.66568,-16.92547,NULL),
 (3372783,'PT','AT','Ponta Delgada',37.73952,-25.66873,NULL),
 (3448439,'BR','AW','São Paulo',-23.5475,-46.63611,NULL),
 (3451190,'BR','AQ','Rio de Janeiro',-22.90642,-43.18223,NULL),
 (3469058,'BR','AG','Brasília',-15.77972,-47.92972,NULL),
 (3456881,'BR','AY','Monte Alegre de Goiás',-13.25822,-46.88871,NULL),
 (2147714,'AU','AB','Sydney',-33.86785,151.20732,NULL),
 (2158177,'AU','AG','Melbourne',-37.814,144.96332,NULL);

-- ---------------------------------------------------------------------------------------------------------
-- Interpretation tables
-- ---------------------------------------------------------------------------------------------------------

CREATE TABLE app_Cortesi_Interpretations_Radix (
    selector TEXT NOT NULL, language TEXT NOT NULL,
    title TEXT NOT NULL, subtitle TEXT, description TEXT, ext_desc_male TEXT, ext_desc_female TEXT
);
CREATE TABLE app_Example_Interpretations_Radix (
    selector TEXT NOT NULL, language TEXT NOT NULL,
    title TEXT NOT NULL, subtitle TEXT, description TEXT, ext_desc_male TEXT, ext_desc_female TEXT
);
CREATE TABLE app_Cortesi_Interpretations_Forecast (
    selector TEXT NOT NULL, language TEXT NOT NULL,
    title TEXT NOT NULL, subtitle TEXT, keyword TEXT NOT NULL, description TEXT,
    ext_desc_male TEXT, ext_desc_female TEXT
);
-- gender: 'M' for a genderMale base chart, else 'F'. @Vorname1/@Vorname2 in subtitle and description
-- become the two forenames.
CREATE TABLE app_Cortesi_Interpretations_Synastry (
    selector TEXT NOT NULL, language TEXT NOT NULL, gender TEXT NOT NULL,
    title TEXT NOT NULL, subtitle TEXT, description TEXT
);
CREATE TABLE app_Halvorsk_Interpretations_Synastry (
    selector TEXT NOT NULL, language TEXT NOT NULL, gender TEXT NOT NULL,
    title TEXT NOT NULL, subtitle TEXT, description TEXT
);

-- Word lists ---------------------------------------------------------------------------------------------

-- AW.PLANETS.getPlanetSelector(); ord = enum order (the order of a chart's visible planets).
-- core = 1: also in the forecast and synastry texts; the radix texts cover all of these.
CREATE TEMP TABLE w_planet (ord INTEGER, sel TEXT, lang TEXT, name TEXT, core INTEGER);
INSERT INTO w_planet VALUES
 (0,'SO','EN','Sun',1),(0,'SO','DE','Sonne',1),
 (1,'MO','EN','Moon',1),(1,'MO','DE','Mond',1),
 (2,'ME','EN','Mercury',1),(2,'ME','DE','Merkur',1),
 (3,'VE','EN','Venus',1),(3,'VE','DE','Venus',1),
 (4,'MA','EN','Mars',1),(4,'MA','DE','Mars',1),
 (5,'JU','EN','Jupiter',1),(5,'JU','DE','Jupiter',1),
 (6,'SA','EN','Saturn',1),(6,'SA','DE','Saturn',1),
 (7,'UR','EN','Uranus',0),(7,'UR','DE','Uranus',0),
 (8,'NE','EN','Neptune',0),(8,'NE','DE','Neptun',0),
 (9,'PL','EN','Pluto',0),(9,'PL','DE','Pluto',0),
 (10,'MK','EN','Lunar Node',1),(10,'MK','DE','Mondknoten',1),
 (12,'LI','EN','Lilith',0),(12,'LI','DE','Lilith',0),
 (13,'CH','EN','Chiron',0),(13,'CH','DE','Chiron',0),
 (21,'AC','EN','Ascendant',1),(21,'AC','DE','Aszendent',1),
 (22,'MC','EN','Midheaven',1),(22,'MC','DE','MC',1);

-- AW.SIGNS.getSignSelector()
CREATE TEMP TABLE w_sign (sel TEXT, lang TEXT, name TEXT, inph TEXT);
INSERT INTO w_sign VALUES
 ('WID','EN','Aries','in Aries'),             ('WID','DE','Widder','im Widder'),
 ('STI','EN','Taurus','in Taurus'),           ('STI','DE','Stier','im Stier'),
 ('ZWI','EN','Gemini','in Gemini'),           ('ZWI','DE','Zwillinge','in den Zwillingen'),
 ('KRE','EN','Cancer','in Cancer'),           ('KRE','DE','Krebs','im Krebs'),
 ('LOE','EN','Leo','in Leo'),                 ('LOE','DE','Löwe','im Löwen'),
 ('JUN','EN','Virgo','in Virgo'),             ('JUN','DE','Jungfrau','in der Jungfrau'),
 ('WAA','EN','Libra','in Libra'),             ('WAA','DE','Waage','in der Waage'),
 ('SKO','EN','Scorpio','in Scorpio'),         ('SKO','DE','Skorpion','im Skorpion'),
 ('SCH','EN','Sagittarius','in Sagittarius'), ('SCH','DE','Schütze','im Schützen'),
 ('STE','EN','Capricorn','in Capricorn'),     ('STE','DE','Steinbock','im Steinbock'),
 ('WAS','EN','Aquarius','in Aquarius'),       ('WAS','DE','Wassermann','im Wassermann'),
 ('FIS','EN','Pisces','in Pisces'),           ('FIS','DE','Fische','in den Fischen');

-- house number n; name "1st house" / "1. Haus"
CREATE TEMP TABLE w_house (n INTEGER, lang TEXT, name TEXT, inph TEXT);
WITH RECURSIVE h(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM h WHERE n < 12),
     en(n, name) AS (SELECT n, n || CASE n WHEN 1 THEN 'st' WHEN 2 THEN 'nd' WHEN 3 THEN 'rd' ELSE 'th' END || ' house' FROM h)
INSERT INTO w_house
 SELECT n, 'EN', name, 'in the ' || name FROM en
 UNION ALL SELECT n, 'DE', n || '. Haus', 'im ' || n || '. Haus' FROM h;

-- aspect codes: Charts.setAspects / ChartNatal (getAspectSelector, simple and extended aspect strings)
CREATE TEMP TABLE w_asp (code TEXT, lang TEXT, name TEXT);
INSERT INTO w_asp VALUES
 ('KON','EN','conjunct'),('KON','DE','Konjunktion'),
 ('000','EN','conjunct'),('000','DE','Konjunktion'),
 ('SPA','EN','square or opposite'),('SPA','DE','Quadrat oder Opposition'),
 ('HAR','EN','trine or sextile'),('HAR','DE','Trigon oder Sextil'),
 ('SWA','EN','in a minor aspect to'),('SWA','DE','im Nebenaspekt zu'),
 ('OPP','EN','opposite'),('OPP','DE','Opposition'),
 ('180','EN','opposite'),('180','DE','Opposition'),
 ('QUA','EN','square'),('QUA','DE','Quadrat'),
 ('090','EN','square'),('090','DE','Quadrat'),
 ('120','EN','trine'),('120','DE','Trigon'),
 ('060','EN','sextile'),('060','DE','Sextil');

CREATE TEMP TABLE w_lang (lang TEXT, gender TEXT);
INSERT INTO w_lang VALUES ('EN','M'),('EN','F'),('DE','M'),('DE','F');

-- ---------------------------------------------------------------------------------------------------------
-- Radix texts: Charts.setEmphases / setPlanetsInHouseOfRad1 / setAspects build the selectors.
-- ---------------------------------------------------------------------------------------------------------

-- planet in sign: "SO_WID" (selector + "_" + sign selector)
INSERT INTO app_Cortesi_Interpretations_Radix (selector, language, title, subtitle, description)
 SELECT p.sel || '_' || s.sel, p.lang, p.name || ' ' || s.inph,
        CASE p.lang WHEN 'DE' THEN 'Planet im Zeichen' ELSE 'Planet in sign' END,
        CASE p.lang WHEN 'DE' THEN 'Deutungstext für ' ELSE 'Interpretation of ' END || p.name || ' ' || s.inph || '.'
 FROM w_planet p JOIN w_sign s ON s.lang = p.lang;

-- planet in house: "SO_5" (unpadded house number; near a cusp the next house follows as well)
INSERT INTO app_Cortesi_Interpretations_Radix (selector, language, title, subtitle, description)
 SELECT p.sel || '_' || h.n, p.lang, p.name || ' ' || h.inph,
        CASE p.lang WHEN 'DE' THEN 'Planet im Haus' ELSE 'Planet in house' END,
        CASE p.lang WHEN 'DE' THEN 'Deutungstext für ' ELSE 'Interpretation of ' END || p.name || ' ' || h.inph || '.'
 FROM w_planet p JOIN w_house h ON h.lang = p.lang;

-- aspects within one chart, a before b in planet order. When b is AC, MC, Lilith or Chiron, b leads the key
-- ("AC_SO_KON", "LI_MO_HAR").
-- Squares and oppositions are "SPA" unless AC or MC takes part or b is the node; there they keep OPP/QUA.
-- Trine and sextile are both "HAR".
CREATE TEMP TABLE w_radix_asp (first TEXT, second TEXT, code TEXT, lang TEXT, title TEXT);
INSERT INTO w_radix_asp
 SELECT CASE WHEN b.sel IN ('AC','MC','LI','CH') THEN b.sel ELSE a.sel END,
        CASE WHEN b.sel IN ('AC','MC','LI','CH') THEN a.sel ELSE b.sel END,
        x.code, a.lang,
        CASE WHEN b.sel IN ('AC','MC','LI','CH') THEN b.name || ' ' || x.name || ' ' || a.name
             ELSE a.name || ' ' || x.name || ' ' || b.name END
 FROM w_planet a JOIN w_planet b ON b.lang = a.lang AND b.ord > a.ord
      JOIN w_asp x ON x.lang = a.lang
 WHERE (b.sel IN ('AC','MC','MK') AND x.code IN ('KON','OPP','QUA','HAR'))
    OR (b.sel NOT IN ('AC','MC','MK') AND x.code IN ('KON','SPA','HAR'));

INSERT INTO app_Cortesi_Interpretations_Radix (selector, language, title, subtitle, description)
 SELECT first || '_' || second || '_' || code, lang, title,
        CASE lang WHEN 'DE' THEN 'Aspekt' ELSE 'Aspect' END,
        CASE lang WHEN 'DE' THEN 'Deutungstext für ' ELSE 'Interpretation of ' END || title || '.'
 FROM w_radix_asp;

-- Tab_Texts_Single reads the same selectors from its own table.
INSERT INTO app_Example_Interpretations_Radix SELECT * FROM app_Cortesi_Interpretations_Radix;

-- ---------------------------------------------------------------------------------------------------------
-- Forecast texts (transit and solar): ChartNatal.calcForecastHouseAspects / calcForecastAspects /
-- getTransitMoon build the selectors. "2" marks the transit planet, "1" the natal point.
-- ---------------------------------------------------------------------------------------------------------

-- natal points: planets, and house cusps "02S".."12S" (04S = IC, 07S = DC; cusps 1 and 10 are AC1/MC1)
CREATE TEMP TABLE w_point (sel TEXT, lang TEXT, name TEXT);
INSERT INTO w_point SELECT sel, lang, name FROM w_planet WHERE core = 1;
INSERT INTO w_point
 SELECT printf('%02dS', n), lang,
        CASE WHEN n = 4 THEN 'IC' WHEN n = 7 AND lang = 'DE' THEN 'Deszendent' WHEN n = 7 THEN 'Descendant'
             WHEN lang = 'DE' THEN 'Spitze des ' || n || '. Hauses' ELSE name || ' cusp' END
 FROM w_house WHERE n NOT IN (1, 10);

CREATE TEMP TABLE w_mode (sel TEXT, lang TEXT, name TEXT);
INSERT INTO w_mode VALUES ('appl','EN','applying'),('appl','DE','applikativ'),
                          ('sepa','EN','separating'),('sepa','DE','separativ');

-- ChartForecast.KEYWORD -> the headline stored in `keyword`
CREATE TEMP TABLE w_kw (kw TEXT, lang TEXT, text TEXT);
INSERT INTO w_kw VALUES
 ('todayMoonMood','EN','Mood of the day'),('todayMoonMood','DE','Stimmung des Tages'),
 ('todayMoon','EN','The Moon today'),('todayMoon','DE','Der Mond heute'),
 ('todayAttribute','EN','Today'),('todayAttribute','DE','Heute'),
 ('theseDays','EN','These days'),('theseDays','DE','In diesen Tagen'),
 ('theseWeeks','EN','These weeks'),('theseWeeks','DE','In diesen Wochen'),
 ('nextWeeks','EN','The next weeks'),('nextWeeks','DE','In den nächsten Wochen'),
 ('theseMonths','EN','These months'),('theseMonths','DE','In diesen Monaten');

-- collects (selector, language) once; the first form that names a selector wins
CREATE TEMP TABLE w_fc (selector TEXT, lang TEXT, title TEXT, subtitle TEXT, kw TEXT, PRIMARY KEY (selector, lang));

-- "Transit Sun" / "Transit-Sonne", "natal Moon" / "Radix-Mond"
CREATE TEMP VIEW v_tr AS SELECT sel, lang, CASE lang WHEN 'DE' THEN 'Transit-' ELSE 'Transit ' END || name AS name FROM w_planet;
CREATE TEMP VIEW v_nat AS SELECT sel, lang, CASE lang WHEN 'DE' THEN 'Radix-' ELSE 'natal ' END || name AS name FROM w_point;

-- transit Moon's sign and degree band (getTransitMoon): "Ber_MO2_WID_MO2Winkel0-3",
-- "Ber_MO2_WID_Ber_MO1_F_MO2Winkel15-27" (F E L W = element of the natal Moon's sign)
INSERT OR IGNORE INTO w_fc
 SELECT 'Ber_MO2_' || s.sel || '_MO2Winkel' || b.band, s.lang, t.name || ' ' || s.inph || ', ' || b.deg || '°',
        t.name, 'todayMoonMood'
 FROM w_sign s JOIN v_tr t ON t.lang = s.lang AND t.sel = 'MO'
      JOIN (SELECT '0-3' AS band, '0-3' AS deg UNION ALL SELECT '03-15', '3-15' UNION ALL SELECT '27-30', '27-30') b;
INSERT OR IGNORE INTO w_fc
 SELECT 'Ber_MO2_' || s.sel || '_Ber_MO1_' || e.code || '_MO2Winkel15-27', s.lang,
        t.name || ' ' || s.inph || ', 15-27°, ' || CASE s.lang WHEN 'DE' THEN 'Radix-Mond in einem ' || e.de || 'zeichen'
                                                      ELSE 'natal Moon in ' || e.en || ' sign' END,
        t.name, 'todayMoonMood'
 FROM w_sign s JOIN v_tr t ON t.lang = s.lang AND t.sel = 'MO'
      JOIN (SELECT 'F' AS code, 'a fire' AS en, 'Feuer' AS de UNION ALL SELECT 'E', 'an earth', 'Erd'
            UNION ALL SELECT 'L', 'an air', 'Luft' UNION ALL SELECT 'W', 'a water', 'Wasser') e;

-- transit Sun on the natal Sun, applying: "Ber_SO1_WID_Trs_SO2_SO1_000appl"
INSERT OR IGNORE INTO w_fc
 SELECT 'Ber_SO1_' || s.sel || '_Trs_SO2_SO1_' || x.code || 'appl', s.lang,
        t.name || ' ' || x.name || ' ' || n.name || ' ' || s.inph || ', ' || m.name, t.name, 'theseDays'
 FROM w_sign s JOIN v_tr t ON t.lang = s.lang AND t.sel = 'SO' JOIN v_nat n ON n.lang = s.lang AND n.sel = 'SO'
      JOIN w_asp x ON x.lang = s.lang AND x.code IN ('000','HAR','SWA')
      JOIN w_mode m ON m.lang = s.lang AND m.sel = 'appl';

-- Venus to natal Venus, MC and Saturn, with the age band: "Trs_VE2_VE1_000appl_1Alter0-28"
INSERT OR IGNORE INTO w_fc
 SELECT 'Trs_VE2_' || n.sel || '1_' || x.code || m.sel || a.sfx, t.lang,
        t.name || ' ' || x.name || ' ' || n.name || ', ' || m.name || ', '
          || CASE t.lang WHEN 'DE' THEN 'Alter ' || a.de ELSE 'age ' || a.en END, t.name, 'theseDays'
 FROM v_tr t JOIN v_nat n ON n.lang = t.lang JOIN w_asp x ON x.lang = t.lang AND x.code IN ('000','HAR','SWA')
      JOIN w_mode m ON m.lang = t.lang
      JOIN (SELECT 'VE' AS pt, 'appl' AS mode, '_1Alter0-28' AS sfx, 'under 28' AS en, 'unter 28' AS de
            UNION ALL SELECT 'VE', 'appl', '_1Alter28-99', '28 and over', 'ab 28'
            UNION ALL SELECT 'VE', 'sepa', '_1Alter0-29', 'under 29', 'unter 29'
            UNION ALL SELECT 'VE', 'sepa', '_1Alter29-99', '29 and over', 'ab 29'
            UNION ALL SELECT 'MC', 'appl', '_1Alter0-27', 'under 27', 'unter 27'
            UNION ALL SELECT 'MC', 'appl', '_1Alter27-99', '27 and over', 'ab 27'
            UNION ALL SELECT 'SA', 'appl', '_1Alter0-31', 'under 31', 'unter 31'
            UNION ALL SELECT 'SA', 'appl', '_1Alter31-99', '31 and over', 'ab 31') a ON a.pt = n.sel AND a.mode = m.sel
 WHERE t.sel = 'VE';

-- Mercury on the IC/DC cusps, direct: "Trs_ME2_04S1_000appl_ME2_direkt"
INSERT OR IGNORE INTO w_fc
 SELECT 'Trs_ME2_' || n.sel || '1_000' || m.sel || '_ME2_direkt', t.lang,
        t.name || ' ' || x.name || ' ' || n.name || ', ' || m.name || ', '
          || CASE t.lang WHEN 'DE' THEN 'direktläufig' ELSE 'direct' END, t.name, 'nextWeeks'
 FROM v_tr t JOIN v_nat n ON n.lang = t.lang AND n.sel IN ('04S','07S')
      JOIN w_asp x ON x.lang = t.lang AND x.code = '000' JOIN w_mode m ON m.lang = t.lang
 WHERE t.sel = 'ME';

-- Sun, Venus, Mars over a house cusp: "Trs_SO2_AC1_000appl", "Trs_VE2_05S1_000sepa"
INSERT OR IGNORE INTO w_fc
 SELECT 'Trs_' || t.sel || '2_' || n.sel || '1_000' || m.sel, t.lang,
        t.name || ' ' || x.name || ' ' || n.name || ', ' || m.name, t.name, 'nextWeeks'
 FROM v_tr t JOIN v_nat n ON n.lang = t.lang AND (n.sel IN ('AC','MC') OR n.sel LIKE '__S')
      JOIN w_asp x ON x.lang = t.lang AND x.code = '000' JOIN w_mode m ON m.lang = t.lang
 WHERE t.sel IN ('SO','VE','MA');

-- Sun, Mars squaring the angles, Sun, Venus, Mars opposite the node, Mars square the node:
-- "Trs_SO2_MC1_090appl", "Trs_VE2_MK1_180sepa", "Trs_MA2_MK1_090appl"
INSERT OR IGNORE INTO w_fc
 SELECT 'Trs_' || t.sel || '2_' || n.sel || '1_' || x.code || m.sel, t.lang,
        t.name || ' ' || x.name || ' ' || n.name || ', ' || m.name, t.name, 'theseDays'
 FROM v_tr t JOIN v_nat n ON n.lang = t.lang JOIN w_asp x ON x.lang = t.lang JOIN w_mode m ON m.lang = t.lang
 WHERE (t.sel IN ('SO','MA') AND n.sel IN ('AC','MC') AND x.code = '090')
    OR (t.sel IN ('SO','VE','MA') AND n.sel = 'MK' AND x.code = '180')
    OR (t.sel = 'MA' AND n.sel = 'MK' AND x.code = '090');

-- Mercury to Saturn and the angles (an opposition to AC/MC is keyed to DC/IC), with its direct or retrograde phase: "Trs_ME2_SA1_HARappl_ME2_direkt",
-- "Trs_ME2_MC1_ASPappl_ME2_rueck" (ASP: an aspect during the retrograde phase)
INSERT OR IGNORE INTO w_fc
 SELECT 'Trs_ME2_' || n.sel || '1_' || x.code || m.sel || d.sfx, t.lang,
        t.name || ' ' || CASE x.code WHEN 'ASP' THEN CASE t.lang WHEN 'DE' THEN 'im Aspekt zu' ELSE 'in aspect to' END
                                     ELSE x.name END
          || ' ' || n.name || ', ' || m.name || CASE t.lang WHEN 'DE' THEN d.de ELSE d.en END, t.name, 'theseDays'
 FROM v_tr t JOIN v_nat n ON n.lang = t.lang AND n.sel IN ('SA','AC','MC','04S','07S')
      JOIN (SELECT code, lang, name FROM w_asp WHERE code IN ('000','SPA','HAR','SWA','090')
            UNION ALL SELECT 'ASP', 'EN', '' UNION ALL SELECT 'ASP', 'DE', '') x ON x.lang = t.lang
      JOIN w_mode m ON m.lang = t.lang
      JOIN (SELECT '' AS sfx, '' AS en, '' AS de UNION ALL SELECT '_ME2_direkt', ', direct', ', direktläufig'
            UNION ALL SELECT '_ME2_rueck', ', retrograde', ', rückläufig') d
 WHERE t.sel = 'ME';

-- Sun, Mercury, Venus, Mars to a natal planet or angle: "Trs_ME2_MO1_HARsepa" (000 SPA HAR SWA)
INSERT OR IGNORE INTO w_fc
 SELECT 'Trs_' || t.sel || '2_' || n.sel || '1_' || x.code || m.sel, t.lang,
        t.name || ' ' || x.name || ' ' || n.name || ', ' || m.name, t.name, 'theseDays'
 FROM v_tr t JOIN v_nat n ON n.lang = t.lang AND n.sel NOT LIKE '__S'
      JOIN w_asp x ON x.lang = t.lang AND x.code IN ('000','SPA','HAR','SWA') JOIN w_mode m ON m.lang = t.lang
 WHERE t.sel IN ('SO','ME','VE','MA');

-- transit Moon to a natal point: "Trs_MO2_VE1_090", "Trs_MO2_SO1_180", "Trs_MO2_AC1_120", "Trs_MO2_MK1_060"
INSERT OR IGNORE INTO w_fc
 SELECT 'Trs_MO2_' || n.sel || '1_' || x.code, t.lang, t.name || ' ' || x.name || ' ' || n.name, t.name,
        CASE WHEN n.sel IN ('AC','MC') THEN 'todayAttribute' ELSE 'todayMoon' END
 FROM v_tr t JOIN v_nat n ON n.lang = t.lang JOIN w_asp x ON x.lang = t.lang
 WHERE t.sel = 'MO' AND (   (n.sel IN ('ME','VE','MA','SA') AND x.code IN ('060','090','180'))
                         OR (n.sel IN ('SO','MO') AND x.code = '180')
                         OR (n.sel IN ('AC','MC','MK') AND x.code IN ('060','120'))
                         OR (n.sel = 'JU' AND x.code = '120'));
-- ... with applying/separating: "Trs_MO2_JU1_090appl", "Trs_MO2_AC1_090sepa"
INSERT OR IGNORE INTO w_fc
 SELECT 'Trs_MO2_' || n.sel || '1_' || x.code || m.sel, t.lang,
        t.name || ' ' || x.name || ' ' || n.name || ', ' || m.name, t.name, 'todayMoon'
 FROM v_tr t JOIN v_nat n ON n.lang = t.lang JOIN w_asp x ON x.lang = t.lang JOIN w_mode m ON m.lang = t.lang
 WHERE t.sel = 'MO' AND ((n.sel = 'JU' AND x.code IN ('060','090','180')) OR (n.sel IN ('AC','MC') AND x.code = '090'));

-- transit Moon to a natal point in its sign: "Ber_VE1_WID_Trs_MO2_VE1_KON", "Ber_SO1_STI_Trs_MO2_SO1_090"
INSERT OR IGNORE INTO w_fc
 SELECT 'Ber_' || n.sel || '1_' || s.sel || '_Trs_MO2_' || n.sel || '1_' || x.code, t.lang,
        t.name || ' ' || x.name || ' ' || n.name || ' ' || s.inph, t.name, 'todayAttribute'
 FROM v_tr t JOIN v_nat n ON n.lang = t.lang JOIN w_sign s ON s.lang = t.lang JOIN w_asp x ON x.lang = t.lang
 WHERE t.sel = 'MO' AND (   (n.sel IN ('ME','VE','MA') AND x.code IN ('KON','120'))
                         OR (n.sel IN ('SO','MO') AND x.code IN ('KON','060','090','120'))
                         OR (n.sel IN ('AC','MC') AND x.code IN ('KON','180')));

-- transit Moon to a natal point in its house: "Ber_SA1_05D1_Trs_MO2_SA1_KON", "Ber_JU1_05D1_Trs_MO2_JU1_KON",
-- "Ber_MK1_05H1_Trs_MO2_MK1_090"
INSERT OR IGNORE INTO w_fc
 SELECT 'Ber_' || n.sel || '1_' || printf('%02d', h.n) || CASE n.sel WHEN 'MK' THEN 'H1' ELSE 'D1' END
          || '_Trs_MO2_' || n.sel || '1_' || x.code, t.lang,
        t.name || ' ' || x.name || ' ' || n.name || ' ' || h.inph, t.name, 'todayAttribute'
 FROM v_tr t JOIN v_nat n ON n.lang = t.lang JOIN w_house h ON h.lang = t.lang JOIN w_asp x ON x.lang = t.lang
 WHERE t.sel = 'MO' AND (   (n.sel = 'SA' AND x.code IN ('KON','120'))
                         OR (n.sel = 'JU' AND x.code = 'KON')
                         OR (n.sel = 'MK' AND x.code IN ('KON','090','180')));

-- transit Moon to a natal planet that aspects a later planet in both the natal and the transit chart
-- (checkForAspectsInRad1AndRad2): "Rad2_SO2_MO2_ASP_Rad1_SO1_MO1_ASP_Trs_MO2_SO1_120"
INSERT OR IGNORE INTO w_fc
 SELECT 'Rad2_' || a.sel || '2_' || b.sel || '2_ASP_Rad1_' || a.sel || '1_' || b.sel || '1_ASP_Trs_MO2_' || a.sel || '1_'
          || x.code, t.lang,
        t.name || ' ' || x.name || ' ' || n.name || '; ' || a.name || CASE t.lang WHEN 'DE' THEN ' und ' ELSE ' and ' END
          || b.name || CASE t.lang WHEN 'DE' THEN ' im Aspekt in beiden Horoskopen' ELSE ' in aspect in both charts' END,
        t.name, 'todayAttribute'
 FROM v_tr t JOIN w_planet a ON a.lang = t.lang AND a.sel IN ('SO','MO','ME','VE','MA')
      JOIN v_nat n ON n.lang = t.lang AND n.sel = a.sel
      JOIN w_planet b ON b.lang = t.lang AND b.ord > a.ord AND b.sel IN ('MO','ME','VE','MA','JU','SA')
      JOIN w_asp x ON x.lang = t.lang AND x.code IN ('KON','060','120','180')
 WHERE t.sel = 'MO';

-- slow planets to a natal planet or angle, with the transit Moon's aspect to the transit planet:
-- "Trs_JU2_SO1_HAR_Rad2_MO2_JU2_060", "Trs_SA2_AC1_090_Rad2_MO2_SA2_KON"
INSERT OR IGNORE INTO w_fc
 SELECT 'Trs_' || t.sel || '2_' || n.sel || '1_' || x.code || '_Rad2_MO2_' || t.sel || '2_' || y.code, t.lang,
        t.name || ' ' || x.name || ' ' || n.name || ' ('
          || CASE t.lang WHEN 'DE' THEN mo.name || ' ' || y.name || ' ' || t.name
                         ELSE 'transit Moon ' || y.name || ' transit ' || substr(t.name, 9) END || ')', t.name,
        CASE t.sel WHEN 'JU' THEN 'theseDays' WHEN 'SA' THEN 'theseWeeks' ELSE 'theseMonths' END
 FROM v_tr t JOIN v_tr mo ON mo.lang = t.lang AND mo.sel = 'MO'
      JOIN v_nat n ON n.lang = t.lang JOIN w_asp x ON x.lang = t.lang JOIN w_asp y ON y.lang = t.lang
 WHERE t.sel IN ('JU','SA')
   AND (   (n.sel IN ('SO','MO','ME','VE','MA','JU','SA') AND x.code IN ('KON','SPA','HAR'))
        OR (n.sel IN ('AC','MC') AND x.code IN ('KON','000','HAR','090','180','SWA'))
        OR (t.sel = 'JU' AND n.sel = 'MK' AND x.code IN ('000','HAR','090','180')))
   AND (y.code IN ('KON','060','120','180') OR (t.sel = 'JU' AND y.code = '090'));

-- transit Jupiter to natal Venus with the Moon trine or conjunct Jupiter, by age; the code writes the
-- transit planet's selector for the natal one here: "Trs_JU2_JU1_KON_Rad2_MO2_JU2_120_1Alter0-30"
INSERT OR IGNORE INTO w_fc
 SELECT 'Trs_JU2_JU1_' || x.code || '_Rad2_MO2_JU2_' || y.code || a.sfx, t.lang,
        t.name || ' ' || x.name || ' ' || n.name || ' ('
          || CASE t.lang WHEN 'DE' THEN 'Transit-Mond ' || y.name || ' Transit-Jupiter), Alter ' || a.de
                         ELSE 'transit Moon ' || y.name || ' transit Jupiter), age ' || a.en END, t.name, 'theseDays'
 FROM v_tr t JOIN v_nat n ON n.lang = t.lang AND n.sel = 'VE'
      JOIN w_asp x ON x.lang = t.lang AND x.code IN ('KON','SPA','HAR','SWA')
      JOIN w_asp y ON y.lang = t.lang AND y.code IN ('KON','120')
      JOIN (SELECT '_1Alter0-30' AS sfx, 'under 30' AS en, 'unter 30' AS de
            UNION ALL SELECT '_1Alter30-99', '30 and over', 'ab 30') a
 WHERE t.sel = 'JU';

-- Jupiter and Saturn over a house cusp: "Trs_JU2_05S1_KON_Trs_MO2_05S1_KON"
INSERT OR IGNORE INTO w_fc
 SELECT 'Trs_' || t.sel || '2_' || n.sel || '1_KON_Trs_MO2_' || n.sel || '1_KON', t.lang,
        t.name || ' ' || x.name || ' ' || n.name, t.name, 'theseWeeks'
 FROM v_tr t JOIN v_nat n ON n.lang = t.lang AND n.sel LIKE '__S' JOIN w_asp x ON x.lang = t.lang AND x.code = 'KON'
 WHERE t.sel IN ('JU','SA');

INSERT INTO app_Cortesi_Interpretations_Forecast (selector, language, title, subtitle, keyword, description)
 SELECT f.selector, f.lang, f.title, f.subtitle, k.text,
        CASE f.lang WHEN 'DE' THEN 'Deutungstext für ' ELSE 'Interpretation of ' END || f.title || '.'
 FROM w_fc f JOIN w_kw k ON k.kw = f.kw AND k.lang = f.lang
 ORDER BY f.selector, f.lang;

-- ---------------------------------------------------------------------------------------------------------
-- Synastry texts: "1" marks the base chart's person (@Vorname1), "2" the partner (@Vorname2).
-- The same text is stored for both genders.
-- ---------------------------------------------------------------------------------------------------------

-- synastry aspects (ChartNatal.calcSynastryAspects, read by OnClickAspectSynastry and astrolib/Selectors):
-- "SO1_MO2_KON", "MK1_VE2_QUA"; squares and oppositions are "SPA" unless AC, MC or the node takes part.
CREATE TEMP TABLE w_syn_asp (selector TEXT, lang TEXT, title TEXT, subtitle TEXT, description TEXT);
INSERT INTO w_syn_asp
 SELECT a.sel || '1_' || b.sel || '2_' || x.code, a.lang,
        a.name || ' ' || x.name || ' ' || b.name,
        CASE a.lang WHEN 'DE' THEN a.name || ' von @Vorname1, ' || b.name || ' von @Vorname2'
                    ELSE a.name || ' of @Vorname1, ' || b.name || ' of @Vorname2' END,
        CASE a.lang WHEN 'DE' THEN a.name || ' von @Vorname1 ' || x.name || ' ' || b.name || ' von @Vorname2.'
                    ELSE '@Vorname1''s ' || a.name || ' ' || x.name || ' @Vorname2''s ' || b.name || '.' END
 FROM w_planet a JOIN w_planet b ON b.lang = a.lang JOIN w_asp x ON x.lang = a.lang
 WHERE a.core = 1 AND b.core = 1
   AND (   (a.sel NOT IN ('AC','MC','MK') AND b.sel NOT IN ('AC','MC','MK') AND x.code IN ('KON','SPA','HAR'))
        OR ((a.sel IN ('AC','MC','MK') OR b.sel IN ('AC','MC','MK')) AND x.code IN ('KON','OPP','QUA','HAR')));

INSERT INTO app_Cortesi_Interpretations_Synastry (selector, language, gender, title, subtitle, description)
 SELECT s.selector, s.lang, l.gender, s.title, s.subtitle, s.description
 FROM w_syn_asp s JOIN w_lang l ON l.lang = s.lang;

-- astrolib/Selectors.buildSynastrySelectors: per planet row the keys from Charts.syn1/syn2/synHouses1/2
-- and the synastry aspects whose first planet is that planet.
CREATE TEMP TABLE w_halv (selector TEXT, lang TEXT, title TEXT, subtitle TEXT, description TEXT);

-- Sun and Moon: "SO1_WID_SO2_STI" (both persons' signs), then "SO1_WID" and "SO2_STI"
INSERT INTO w_halv
 SELECT p.sel || '1_' || s1.sel || '_' || p.sel || '2_' || s2.sel, p.lang,
        p.name || ' ' || s1.inph || CASE p.lang WHEN 'DE' THEN ' und ' ELSE ' and ' END || p.name || ' ' || s2.inph,
        '@Vorname1: ' || s1.name || ', @Vorname2: ' || s2.name,
        CASE p.lang WHEN 'DE' THEN p.name || ' ' || s1.inph || ' bei @Vorname1, ' || p.name || ' ' || s2.inph || ' bei @Vorname2.'
                    ELSE p.name || ' ' || s1.inph || ' for @Vorname1, ' || p.name || ' ' || s2.inph || ' for @Vorname2.' END
 FROM w_planet p JOIN w_sign s1 ON s1.lang = p.lang JOIN w_sign s2 ON s2.lang = p.lang
 WHERE p.sel IN ('SO','MO');

-- one person's planet in a sign: "SO1_WID", "VE2_STI", "Part_VE1_WID", "Faerb_AC2_LOE"
INSERT INTO w_halv
 SELECT f.pre || p.sel || k.k || '_' || s.sel, p.lang,
        p.name || ' ' || s.inph || CASE WHEN f.pre = '' THEN '' WHEN p.lang = 'DE' THEN f.de ELSE f.en END,
        '@Vorname' || k.k,
        p.name || ' ' || s.inph || CASE WHEN f.pre = '' THEN '' WHEN p.lang = 'DE' THEN f.de ELSE f.en END
          || CASE p.lang WHEN 'DE' THEN ' bei @Vorname' ELSE ' for @Vorname' END || k.k || '.'
 FROM w_planet p JOIN w_sign s ON s.lang = p.lang
      JOIN (SELECT '1' AS k UNION ALL SELECT '2') k
      JOIN (SELECT '' AS pre, 'SO' AS pl, '' AS en, '' AS de UNION ALL SELECT '', 'MO', '', ''
            UNION ALL SELECT '', 'VE', '', ''
            UNION ALL SELECT 'Part_', 'VE', ' in the partnership', ' in der Partnerschaft'
            UNION ALL SELECT 'Faerb_', 'AC', ' as colouring', ' als Färbung') f ON f.pl = p.sel;

-- one person's planet in a house: "Ber_SO1_05D1", "Ber_MA2_11D2"; in the 7th house also "Faerb_VE1_7"
INSERT INTO w_halv
 SELECT 'Ber_' || p.sel || k.k || '_' || printf('%02d', h.n) || 'D' || k.k, p.lang, p.name || ' ' || h.inph,
        '@Vorname' || k.k,
        p.name || ' ' || h.inph || CASE p.lang WHEN 'DE' THEN ' bei @Vorname' ELSE ' for @Vorname' END || k.k || '.'
 FROM w_planet p JOIN w_house h ON h.lang = p.lang JOIN (SELECT '1' AS k UNION ALL SELECT '2') k
 WHERE p.core = 1 AND p.sel NOT IN ('AC','MC');
INSERT INTO w_halv
 SELECT 'Faerb_' || p.sel || k.k || '_7', p.lang,
        p.name || ' ' || h.inph || CASE p.lang WHEN 'DE' THEN ' als Färbung' ELSE ' as colouring' END,
        '@Vorname' || k.k,
        p.name || ' ' || h.inph || CASE p.lang WHEN 'DE' THEN ' als Färbung bei @Vorname' ELSE ' as colouring for @Vorname' END
          || k.k || '.'
 FROM w_planet p JOIN w_house h ON h.lang = p.lang AND h.n = 7 JOIN (SELECT '1' AS k UNION ALL SELECT '2') k
 WHERE p.core = 1 AND p.sel NOT IN ('AC','MC');

-- aspects within one person's chart: "Rad1_SO1_MO1_KON", "Rad2_AC2_VE2_HAR" (same keys as the radix aspects)
INSERT INTO w_halv
 SELECT 'Rad' || k.k || '_' || r.first || k.k || '_' || r.second || k.k || '_' || r.code, r.lang, r.title,
        '@Vorname' || k.k,
        r.title || CASE r.lang WHEN 'DE' THEN ' im Horoskop von @Vorname' ELSE ' in the chart of @Vorname' END || k.k || '.'
 FROM w_radix_asp r JOIN (SELECT '1' AS k UNION ALL SELECT '2') k
 WHERE r.first IN (SELECT sel FROM w_planet WHERE core = 1) AND r.second IN (SELECT sel FROM w_planet WHERE core = 1);

-- and the synastry aspects
INSERT INTO w_halv SELECT * FROM w_syn_asp;

INSERT INTO app_Halvorsk_Interpretations_Synastry (selector, language, gender, title, subtitle, description)
 SELECT h.selector, h.lang, l.gender, h.title, h.subtitle, h.description
 FROM w_halv h JOIN w_lang l ON l.lang = h.lang;

COMMIT;
