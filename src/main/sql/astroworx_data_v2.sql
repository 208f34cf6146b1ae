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
-- A row for each ISO code that AW.kCountryList names. The first eleven carry their geonames country ids; the
-- rest their ISO 3166-1 numeric code (Debian's iso-codes; AN from 3166-3; XK 900, the first user-assigned
-- code), all below 1000. Their names are the JDK 17's own (CLDR, java.util.Locale#getDisplayCountry).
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

INSERT INTO ix_countries (geonameid, iso_alpha2, language, name) VALUES
 (20,'AD','EN','Andorra'),(20,'AD','DE','Andorra'),(20,'AD','FR','Andorre'),
 (20,'AD','ES','Andorra'),(20,'AD','IT','Andorra'),(20,'AD','PT','Andorra'),
 (784,'AE','EN','United Arab Emirates'),(784,'AE','DE','Vereinigte Arabische Emirate'),(784,'AE','FR','Émirats arabes unis'),
 (784,'AE','ES','Emiratos Árabes Unidos'),(784,'AE','IT','Emirati Arabi Uniti'),(784,'AE','PT','Emirados Árabes Unidos'),
 (4,'AF','EN','Afghanistan'),(4,'AF','DE','Afghanistan'),(4,'AF','FR','Afghanistan'),
 (4,'AF','ES','Afganistán'),(4,'AF','IT','Afghanistan'),(4,'AF','PT','Afeganistão'),
 (28,'AG','EN','Antigua & Barbuda'),(28,'AG','DE','Antigua und Barbuda'),(28,'AG','FR','Antigua-et-Barbuda'),
 (28,'AG','ES','Antigua y Barbuda'),(28,'AG','IT','Antigua e Barbuda'),(28,'AG','PT','Antígua e Barbuda'),
 (660,'AI','EN','Anguilla'),(660,'AI','DE','Anguilla'),(660,'AI','FR','Anguilla'),
 (660,'AI','ES','Anguila'),(660,'AI','IT','Anguilla'),(660,'AI','PT','Anguila'),
 (8,'AL','EN','Albania'),(8,'AL','DE','Albanien'),(8,'AL','FR','Albanie'),
 (8,'AL','ES','Albania'),(8,'AL','IT','Albania'),(8,'AL','PT','Albânia'),
 (51,'AM','EN','Armenia'),(51,'AM','DE','Armenien'),(51,'AM','FR','Arménie'),
 (51,'AM','ES','Armenia'),(51,'AM','IT','Armenia'),(51,'AM','PT','Armênia'),
 (530,'AN','EN','Netherlands Antilles'),(530,'AN','DE','Niederländische Antillen'),(530,'AN','FR','Antilles Néerlandaises'),
 (530,'AN','ES','Antillas Holandesas'),(530,'AN','IT','Antille Olandesi'),(530,'AN','PT','Antilhas Holandesas'),
 (24,'AO','EN','Angola'),(24,'AO','DE','Angola'),(24,'AO','FR','Angola'),
 (24,'AO','ES','Angola'),(24,'AO','IT','Angola'),(24,'AO','PT','Angola'),
 (10,'AQ','EN','Antarctica'),(10,'AQ','DE','Antarktis'),(10,'AQ','FR','Antarctique'),
 (10,'AQ','ES','Antártida'),(10,'AQ','IT','Antartide'),(10,'AQ','PT','Antártida'),
 (32,'AR','EN','Argentina'),(32,'AR','DE','Argentinien'),(32,'AR','FR','Argentine'),
 (32,'AR','ES','Argentina'),(32,'AR','IT','Argentina'),(32,'AR','PT','Argentina'),
 (16,'AS','EN','American Samoa'),(16,'AS','DE','Amerikanisch-Samoa'),(16,'AS','FR','Samoa américaines'),
 (16,'AS','ES','Samoa Americana'),(16,'AS','IT','Samoa americane'),(16,'AS','PT','Samoa Americana'),
 (533,'AW','EN','Aruba'),(533,'AW','DE','Aruba'),(533,'AW','FR','Aruba'),
 (533,'AW','ES','Aruba'),(533,'AW','IT','Aruba'),(533,'AW','PT','Aruba'),
 (248,'AX','EN','Åland Islands'),(248,'AX','DE','Ålandinseln'),(248,'AX','FR','Îles Åland'),
 (248,'AX','ES','Islas Aland'),(248,'AX','IT','Isole Åland'),(248,'AX','PT','Ilhas Aland'),
 (31,'AZ','EN','Azerbaijan'),(31,'AZ','DE','Aserbaidschan'),(31,'AZ','FR','Azerbaïdjan'),
 (31,'AZ','ES','Azerbaiyán'),(31,'AZ','IT','Azerbaigian'),(31,'AZ','PT','Azerbaijão'),
 (70,'BA','EN','Bosnia & Herzegovina'),(70,'BA','DE','Bosnien und Herzegowina'),(70,'BA','FR','Bosnie-Herzégovine'),
 (70,'BA','ES','Bosnia y Herzegovina'),(70,'BA','IT','Bosnia ed Erzegovina'),(70,'BA','PT','Bósnia e Herzegovina'),
 (52,'BB','EN','Barbados'),(52,'BB','DE','Barbados'),(52,'BB','FR','Barbade'),
 (52,'BB','ES','Barbados'),(52,'BB','IT','Barbados'),(52,'BB','PT','Barbados'),
 (50,'BD','EN','Bangladesh'),(50,'BD','DE','Bangladesch'),(50,'BD','FR','Bangladesh'),
 (50,'BD','ES','Bangladés'),(50,'BD','IT','Bangladesh'),(50,'BD','PT','Bangladesh'),
 (56,'BE','EN','Belgium'),(56,'BE','DE','Belgien'),(56,'BE','FR','Belgique'),
 (56,'BE','ES','Bélgica'),(56,'BE','IT','Belgio'),(56,'BE','PT','Bélgica'),
 (854,'BF','EN','Burkina Faso'),(854,'BF','DE','Burkina Faso'),(854,'BF','FR','Burkina Faso'),
 (854,'BF','ES','Burkina Faso'),(854,'BF','IT','Burkina Faso'),(854,'BF','PT','Burquina Faso'),
 (100,'BG','EN','Bulgaria'),(100,'BG','DE','Bulgarien'),(100,'BG','FR','Bulgarie'),
 (100,'BG','ES','Bulgaria'),(100,'BG','IT','Bulgaria'),(100,'BG','PT','Bulgária'),
 (48,'BH','EN','Bahrain'),(48,'BH','DE','Bahrain'),(48,'BH','FR','Bahreïn'),
 (48,'BH','ES','Baréin'),(48,'BH','IT','Bahrein'),(48,'BH','PT','Barein'),
 (108,'BI','EN','Burundi'),(108,'BI','DE','Burundi'),(108,'BI','FR','Burundi'),
 (108,'BI','ES','Burundi'),(108,'BI','IT','Burundi'),(108,'BI','PT','Burundi'),
 (204,'BJ','EN','Benin'),(204,'BJ','DE','Benin'),(204,'BJ','FR','Bénin'),
 (204,'BJ','ES','Benín'),(204,'BJ','IT','Benin'),(204,'BJ','PT','Benin'),
 (652,'BL','EN','St. Barthélemy'),(652,'BL','DE','St. Barthélemy'),(652,'BL','FR','Saint-Barthélemy'),
 (652,'BL','ES','San Bartolomé'),(652,'BL','IT','Saint-Barthélemy'),(652,'BL','PT','São Bartolomeu'),
 (60,'BM','EN','Bermuda'),(60,'BM','DE','Bermuda'),(60,'BM','FR','Bermudes'),
 (60,'BM','ES','Bermudas'),(60,'BM','IT','Bermuda'),(60,'BM','PT','Bermudas'),
 (96,'BN','EN','Brunei'),(96,'BN','DE','Brunei Darussalam'),(96,'BN','FR','Brunei'),
 (96,'BN','ES','Brunéi'),(96,'BN','IT','Brunei'),(96,'BN','PT','Brunei'),
 (68,'BO','EN','Bolivia'),(68,'BO','DE','Bolivien'),(68,'BO','FR','Bolivie'),
 (68,'BO','ES','Bolivia'),(68,'BO','IT','Bolivia'),(68,'BO','PT','Bolívia'),
 (535,'BQ','EN','Caribbean Netherlands'),(535,'BQ','DE','Karibische Niederlande'),(535,'BQ','FR','Pays-Bas caribéens'),
 (535,'BQ','ES','Caribe neerlandés'),(535,'BQ','IT','Caraibi olandesi'),(535,'BQ','PT','Países Baixos Caribenhos'),
 (44,'BS','EN','Bahamas'),(44,'BS','DE','Bahamas'),(44,'BS','FR','Bahamas'),
 (44,'BS','ES','Bahamas'),(44,'BS','IT','Bahamas'),(44,'BS','PT','Bahamas'),
 (64,'BT','EN','Bhutan'),(64,'BT','DE','Bhutan'),(64,'BT','FR','Bhoutan'),
 (64,'BT','ES','Bután'),(64,'BT','IT','Bhutan'),(64,'BT','PT','Butão'),
 (74,'BV','EN','Bouvet Island'),(74,'BV','DE','Bouvetinsel'),(74,'BV','FR','Île Bouvet'),
 (74,'BV','ES','Isla Bouvet'),(74,'BV','IT','Isola Bouvet'),(74,'BV','PT','Ilha Bouvet'),
 (72,'BW','EN','Botswana'),(72,'BW','DE','Botsuana'),(72,'BW','FR','Botswana'),
 (72,'BW','ES','Botsuana'),(72,'BW','IT','Botswana'),(72,'BW','PT','Botsuana'),
 (112,'BY','EN','Belarus'),(112,'BY','DE','Belarus'),(112,'BY','FR','Biélorussie'),
 (112,'BY','ES','Bielorrusia'),(112,'BY','IT','Bielorussia'),(112,'BY','PT','Bielorrússia'),
 (84,'BZ','EN','Belize'),(84,'BZ','DE','Belize'),(84,'BZ','FR','Belize'),
 (84,'BZ','ES','Belice'),(84,'BZ','IT','Belize'),(84,'BZ','PT','Belize'),
 (124,'CA','EN','Canada'),(124,'CA','DE','Kanada'),(124,'CA','FR','Canada'),
 (124,'CA','ES','Canadá'),(124,'CA','IT','Canada'),(124,'CA','PT','Canadá'),
 (166,'CC','EN','Cocos (Keeling) Islands'),(166,'CC','DE','Kokosinseln'),(166,'CC','FR','Îles Cocos'),
 (166,'CC','ES','Islas Cocos'),(166,'CC','IT','Isole Cocos (Keeling)'),(166,'CC','PT','Ilhas Cocos (Keeling)'),
 (180,'CD','EN','Congo - Kinshasa'),(180,'CD','DE','Kongo-Kinshasa'),(180,'CD','FR','Congo-Kinshasa'),
 (180,'CD','ES','República Democrática del Congo'),(180,'CD','IT','Congo - Kinshasa'),(180,'CD','PT','Congo - Kinshasa'),
 (140,'CF','EN','Central African Republic'),(140,'CF','DE','Zentralafrikanische Republik'),(140,'CF','FR','République centrafricaine'),
 (140,'CF','ES','República Centroafricana'),(140,'CF','IT','Repubblica Centrafricana'),(140,'CF','PT','República Centro-Africana'),
 (178,'CG','EN','Congo - Brazzaville'),(178,'CG','DE','Kongo-Brazzaville'),(178,'CG','FR','Congo-Brazzaville'),
 (178,'CG','ES','Congo'),(178,'CG','IT','Congo-Brazzaville'),(178,'CG','PT','República do Congo'),
 (384,'CI','EN','Côte d’Ivoire'),(384,'CI','DE','Côte d’Ivoire'),(384,'CI','FR','Côte d’Ivoire'),
 (384,'CI','ES','Côte d’Ivoire'),(384,'CI','IT','Costa d’Avorio'),(384,'CI','PT','Costa do Marfim'),
 (184,'CK','EN','Cook Islands'),(184,'CK','DE','Cookinseln'),(184,'CK','FR','Îles Cook'),
 (184,'CK','ES','Islas Cook'),(184,'CK','IT','Isole Cook'),(184,'CK','PT','Ilhas Cook'),
 (152,'CL','EN','Chile'),(152,'CL','DE','Chile'),(152,'CL','FR','Chili'),
 (152,'CL','ES','Chile'),(152,'CL','IT','Cile'),(152,'CL','PT','Chile'),
 (120,'CM','EN','Cameroon'),(120,'CM','DE','Kamerun'),(120,'CM','FR','Cameroun'),
 (120,'CM','ES','Camerún'),(120,'CM','IT','Camerun'),(120,'CM','PT','Camarões'),
 (156,'CN','EN','China'),(156,'CN','DE','China'),(156,'CN','FR','Chine'),
 (156,'CN','ES','China'),(156,'CN','IT','Cina'),(156,'CN','PT','China'),
 (170,'CO','EN','Colombia'),(170,'CO','DE','Kolumbien'),(170,'CO','FR','Colombie'),
 (170,'CO','ES','Colombia'),(170,'CO','IT','Colombia'),(170,'CO','PT','Colômbia'),
 (188,'CR','EN','Costa Rica'),(188,'CR','DE','Costa Rica'),(188,'CR','FR','Costa Rica'),
 (188,'CR','ES','Costa Rica'),(188,'CR','IT','Costa Rica'),(188,'CR','PT','Costa Rica'),
 (192,'CU','EN','Cuba'),(192,'CU','DE','Kuba'),(192,'CU','FR','Cuba'),
 (192,'CU','ES','Cuba'),(192,'CU','IT','Cuba'),(192,'CU','PT','Cuba'),
 (132,'CV','EN','Cape Verde'),(132,'CV','DE','Cabo Verde'),(132,'CV','FR','Cap-Vert'),
 (132,'CV','ES','Cabo Verde'),(132,'CV','IT','Capo Verde'),(132,'CV','PT','Cabo Verde'),
 (531,'CW','EN','Curaçao'),(531,'CW','DE','Curaçao'),(531,'CW','FR','Curaçao'),
 (531,'CW','ES','Curazao'),(531,'CW','IT','Curaçao'),(531,'CW','PT','Curaçao'),
 (162,'CX','EN','Christmas Island'),(162,'CX','DE','Weihnachtsinsel'),(162,'CX','FR','Île Christmas'),
 (162,'CX','ES','Isla de Navidad'),(162,'CX','IT','Isola Christmas'),(162,'CX','PT','Ilha Christmas'),
 (196,'CY','EN','Cyprus'),(196,'CY','DE','Zypern'),(196,'CY','FR','Chypre'),
 (196,'CY','ES','Chipre'),(196,'CY','IT','Cipro'),(196,'CY','PT','Chipre'),
 (203,'CZ','EN','Czechia'),(203,'CZ','DE','Tschechien'),(203,'CZ','FR','Tchéquie'),
 (203,'CZ','ES','Chequia'),(203,'CZ','IT','Cechia'),(203,'CZ','PT','Tchéquia'),
 (262,'DJ','EN','Djibouti'),(262,'DJ','DE','Dschibuti'),(262,'DJ','FR','Djibouti'),
 (262,'DJ','ES','Yibuti'),(262,'DJ','IT','Gibuti'),(262,'DJ','PT','Djibuti'),
 (208,'DK','EN','Denmark'),(208,'DK','DE','Dänemark'),(208,'DK','FR','Danemark'),
 (208,'DK','ES','Dinamarca'),(208,'DK','IT','Danimarca'),(208,'DK','PT','Dinamarca'),
 (212,'DM','EN','Dominica'),(212,'DM','DE','Dominica'),(212,'DM','FR','Dominique'),
 (212,'DM','ES','Dominica'),(212,'DM','IT','Dominica'),(212,'DM','PT','Dominica'),
 (214,'DO','EN','Dominican Republic'),(214,'DO','DE','Dominikanische Republik'),(214,'DO','FR','République dominicaine'),
 (214,'DO','ES','República Dominicana'),(214,'DO','IT','Repubblica Dominicana'),(214,'DO','PT','República Dominicana'),
 (12,'DZ','EN','Algeria'),(12,'DZ','DE','Algerien'),(12,'DZ','FR','Algérie'),
 (12,'DZ','ES','Argelia'),(12,'DZ','IT','Algeria'),(12,'DZ','PT','Argélia'),
 (218,'EC','EN','Ecuador'),(218,'EC','DE','Ecuador'),(218,'EC','FR','Équateur'),
 (218,'EC','ES','Ecuador'),(218,'EC','IT','Ecuador'),(218,'EC','PT','Equador'),
 (233,'EE','EN','Estonia'),(233,'EE','DE','Estland'),(233,'EE','FR','Estonie'),
 (233,'EE','ES','Estonia'),(233,'EE','IT','Estonia'),(233,'EE','PT','Estônia'),
 (818,'EG','EN','Egypt'),(818,'EG','DE','Ägypten'),(818,'EG','FR','Égypte'),
 (818,'EG','ES','Egipto'),(818,'EG','IT','Egitto'),(818,'EG','PT','Egito'),
 (732,'EH','EN','Western Sahara'),(732,'EH','DE','Westsahara'),(732,'EH','FR','Sahara occidental'),
 (732,'EH','ES','Sáhara Occidental'),(732,'EH','IT','Sahara occidentale'),(732,'EH','PT','Saara Ocidental'),
 (232,'ER','EN','Eritrea'),(232,'ER','DE','Eritrea'),(232,'ER','FR','Érythrée'),
 (232,'ER','ES','Eritrea'),(232,'ER','IT','Eritrea'),(232,'ER','PT','Eritreia'),
 (231,'ET','EN','Ethiopia'),(231,'ET','DE','Äthiopien'),(231,'ET','FR','Éthiopie'),
 (231,'ET','ES','Etiopía'),(231,'ET','IT','Etiopia'),(231,'ET','PT','Etiópia'),
 (246,'FI','EN','Finland'),(246,'FI','DE','Finnland'),(246,'FI','FR','Finlande'),
 (246,'FI','ES','Finlandia'),(246,'FI','IT','Finlandia'),(246,'FI','PT','Finlândia'),
 (242,'FJ','EN','Fiji'),(242,'FJ','DE','Fidschi'),(242,'FJ','FR','Fidji'),
 (242,'FJ','ES','Fiyi'),(242,'FJ','IT','Figi'),(242,'FJ','PT','Fiji'),
 (238,'FK','EN','Falkland Islands'),(238,'FK','DE','Falklandinseln'),(238,'FK','FR','Îles Malouines'),
 (238,'FK','ES','Islas Malvinas'),(238,'FK','IT','Isole Falkland'),(238,'FK','PT','Ilhas Malvinas'),
 (583,'FM','EN','Micronesia'),(583,'FM','DE','Mikronesien'),(583,'FM','FR','Micronésie'),
 (583,'FM','ES','Micronesia'),(583,'FM','IT','Micronesia'),(583,'FM','PT','Micronésia'),
 (234,'FO','EN','Faroe Islands'),(234,'FO','DE','Färöer'),(234,'FO','FR','Îles Féroé'),
 (234,'FO','ES','Islas Feroe'),(234,'FO','IT','Isole Fær Øer'),(234,'FO','PT','Ilhas Faroé'),
 (266,'GA','EN','Gabon'),(266,'GA','DE','Gabun'),(266,'GA','FR','Gabon'),
 (266,'GA','ES','Gabón'),(266,'GA','IT','Gabon'),(266,'GA','PT','Gabão'),
 (308,'GD','EN','Grenada'),(308,'GD','DE','Grenada'),(308,'GD','FR','Grenade'),
 (308,'GD','ES','Granada'),(308,'GD','IT','Grenada'),(308,'GD','PT','Granada'),
 (268,'GE','EN','Georgia'),(268,'GE','DE','Georgien'),(268,'GE','FR','Géorgie'),
 (268,'GE','ES','Georgia'),(268,'GE','IT','Georgia'),(268,'GE','PT','Geórgia'),
 (254,'GF','EN','French Guiana'),(254,'GF','DE','Französisch-Guayana'),(254,'GF','FR','Guyane française'),
 (254,'GF','ES','Guayana Francesa'),(254,'GF','IT','Guyana francese'),(254,'GF','PT','Guiana Francesa'),
 (831,'GG','EN','Guernsey'),(831,'GG','DE','Guernsey'),(831,'GG','FR','Guernesey'),
 (831,'GG','ES','Guernesey'),(831,'GG','IT','Guernsey'),(831,'GG','PT','Guernsey'),
 (288,'GH','EN','Ghana'),(288,'GH','DE','Ghana'),(288,'GH','FR','Ghana'),
 (288,'GH','ES','Ghana'),(288,'GH','IT','Ghana'),(288,'GH','PT','Gana'),
 (292,'GI','EN','Gibraltar'),(292,'GI','DE','Gibraltar'),(292,'GI','FR','Gibraltar'),
 (292,'GI','ES','Gibraltar'),(292,'GI','IT','Gibilterra'),(292,'GI','PT','Gibraltar'),
 (304,'GL','EN','Greenland'),(304,'GL','DE','Grönland'),(304,'GL','FR','Groenland'),
 (304,'GL','ES','Groenlandia'),(304,'GL','IT','Groenlandia'),(304,'GL','PT','Groenlândia'),
 (270,'GM','EN','Gambia'),(270,'GM','DE','Gambia'),(270,'GM','FR','Gambie'),
 (270,'GM','ES','Gambia'),(270,'GM','IT','Gambia'),(270,'GM','PT','Gâmbia'),
 (324,'GN','EN','Guinea'),(324,'GN','DE','Guinea'),(324,'GN','FR','Guinée'),
 (324,'GN','ES','Guinea'),(324,'GN','IT','Guinea'),(324,'GN','PT','Guiné'),
 (312,'GP','EN','Guadeloupe'),(312,'GP','DE','Guadeloupe'),(312,'GP','FR','Guadeloupe'),
 (312,'GP','ES','Guadalupe'),(312,'GP','IT','Guadalupa'),(312,'GP','PT','Guadalupe'),
 (226,'GQ','EN','Equatorial Guinea'),(226,'GQ','DE','Äquatorialguinea'),(226,'GQ','FR','Guinée équatoriale'),
 (226,'GQ','ES','Guinea Ecuatorial'),(226,'GQ','IT','Guinea Equatoriale'),(226,'GQ','PT','Guiné Equatorial'),
 (300,'GR','EN','Greece'),(300,'GR','DE','Griechenland'),(300,'GR','FR','Grèce'),
 (300,'GR','ES','Grecia'),(300,'GR','IT','Grecia'),(300,'GR','PT','Grécia'),
 (239,'GS','EN','South Georgia & South Sandwich Islands'),(239,'GS','DE','Südgeorgien und die Südlichen Sandwichinseln'),(239,'GS','FR','Géorgie du Sud-et-les Îles Sandwich du Sud'),
 (239,'GS','ES','Islas Georgia del Sur y Sandwich del Sur'),(239,'GS','IT','Georgia del Sud e Sandwich australi'),(239,'GS','PT','Ilhas Geórgia do Sul e Sandwich do Sul'),
 (320,'GT','EN','Guatemala'),(320,'GT','DE','Guatemala'),(320,'GT','FR','Guatemala'),
 (320,'GT','ES','Guatemala'),(320,'GT','IT','Guatemala'),(320,'GT','PT','Guatemala'),
 (316,'GU','EN','Guam'),(316,'GU','DE','Guam'),(316,'GU','FR','Guam'),
 (316,'GU','ES','Guam'),(316,'GU','IT','Guam'),(316,'GU','PT','Guam'),
 (624,'GW','EN','Guinea-Bissau'),(624,'GW','DE','Guinea-Bissau'),(624,'GW','FR','Guinée-Bissau'),
 (624,'GW','ES','Guinea-Bisáu'),(624,'GW','IT','Guinea-Bissau'),(624,'GW','PT','Guiné-Bissau'),
 (328,'GY','EN','Guyana'),(328,'GY','DE','Guyana'),(328,'GY','FR','Guyana'),
 (328,'GY','ES','Guyana'),(328,'GY','IT','Guyana'),(328,'GY','PT','Guiana'),
 (344,'HK','EN','Hong Kong SAR China'),(344,'HK','DE','Sonderverwaltungsregion Hongkong'),(344,'HK','FR','R.A.S. chinoise de Hong Kong'),
 (344,'HK','ES','RAE de Hong Kong (China)'),(344,'HK','IT','RAS di Hong Kong'),(344,'HK','PT','Hong Kong, RAE da China'),
 (334,'HM','EN','Heard & McDonald Islands'),(334,'HM','DE','Heard und McDonaldinseln'),(334,'HM','FR','Îles Heard-et-MacDonald'),
 (334,'HM','ES','Islas Heard y McDonald'),(334,'HM','IT','Isole Heard e McDonald'),(334,'HM','PT','Ilhas Heard e McDonald'),
 (340,'HN','EN','Honduras'),(340,'HN','DE','Honduras'),(340,'HN','FR','Honduras'),
 (340,'HN','ES','Honduras'),(340,'HN','IT','Honduras'),(340,'HN','PT','Honduras'),
 (191,'HR','EN','Croatia'),(191,'HR','DE','Kroatien'),(191,'HR','FR','Croatie'),
 (191,'HR','ES','Croacia'),(191,'HR','IT','Croazia'),(191,'HR','PT','Croácia'),
 (332,'HT','EN','Haiti'),(332,'HT','DE','Haiti'),(332,'HT','FR','Haïti'),
 (332,'HT','ES','Haití'),(332,'HT','IT','Haiti'),(332,'HT','PT','Haiti'),
 (348,'HU','EN','Hungary'),(348,'HU','DE','Ungarn'),(348,'HU','FR','Hongrie'),
 (348,'HU','ES','Hungría'),(348,'HU','IT','Ungheria'),(348,'HU','PT','Hungria'),
 (360,'ID','EN','Indonesia'),(360,'ID','DE','Indonesien'),(360,'ID','FR','Indonésie'),
 (360,'ID','ES','Indonesia'),(360,'ID','IT','Indonesia'),(360,'ID','PT','Indonésia'),
 (372,'IE','EN','Ireland'),(372,'IE','DE','Irland'),(372,'IE','FR','Irlande'),
 (372,'IE','ES','Irlanda'),(372,'IE','IT','Irlanda'),(372,'IE','PT','Irlanda'),
 (376,'IL','EN','Israel'),(376,'IL','DE','Israel'),(376,'IL','FR','Israël'),
 (376,'IL','ES','Israel'),(376,'IL','IT','Israele'),(376,'IL','PT','Israel'),
 (833,'IM','EN','Isle of Man'),(833,'IM','DE','Isle of Man'),(833,'IM','FR','Île de Man'),
 (833,'IM','ES','Isla de Man'),(833,'IM','IT','Isola di Man'),(833,'IM','PT','Ilha de Man'),
 (356,'IN','EN','India'),(356,'IN','DE','Indien'),(356,'IN','FR','Inde'),
 (356,'IN','ES','India'),(356,'IN','IT','India'),(356,'IN','PT','Índia'),
 (86,'IO','EN','British Indian Ocean Territory'),(86,'IO','DE','Britisches Territorium im Indischen Ozean'),(86,'IO','FR','Territoire britannique de l’océan Indien'),
 (86,'IO','ES','Territorio Británico del Océano Índico'),(86,'IO','IT','Territorio britannico dell’Oceano Indiano'),(86,'IO','PT','Território Britânico do Oceano Índico'),
 (368,'IQ','EN','Iraq'),(368,'IQ','DE','Irak'),(368,'IQ','FR','Irak'),
 (368,'IQ','ES','Irak'),(368,'IQ','IT','Iraq'),(368,'IQ','PT','Iraque'),
 (364,'IR','EN','Iran'),(364,'IR','DE','Iran'),(364,'IR','FR','Iran'),
 (364,'IR','ES','Irán'),(364,'IR','IT','Iran'),(364,'IR','PT','Irã'),
 (352,'IS','EN','Iceland'),(352,'IS','DE','Island'),(352,'IS','FR','Islande'),
 (352,'IS','ES','Islandia'),(352,'IS','IT','Islanda'),(352,'IS','PT','Islândia'),
 (832,'JE','EN','Jersey'),(832,'JE','DE','Jersey'),(832,'JE','FR','Jersey'),
 (832,'JE','ES','Jersey'),(832,'JE','IT','Jersey'),(832,'JE','PT','Jersey'),
 (388,'JM','EN','Jamaica'),(388,'JM','DE','Jamaika'),(388,'JM','FR','Jamaïque'),
 (388,'JM','ES','Jamaica'),(388,'JM','IT','Giamaica'),(388,'JM','PT','Jamaica'),
 (400,'JO','EN','Jordan'),(400,'JO','DE','Jordanien'),(400,'JO','FR','Jordanie'),
 (400,'JO','ES','Jordania'),(400,'JO','IT','Giordania'),(400,'JO','PT','Jordânia'),
 (392,'JP','EN','Japan'),(392,'JP','DE','Japan'),(392,'JP','FR','Japon'),
 (392,'JP','ES','Japón'),(392,'JP','IT','Giappone'),(392,'JP','PT','Japão'),
 (404,'KE','EN','Kenya'),(404,'KE','DE','Kenia'),(404,'KE','FR','Kenya'),
 (404,'KE','ES','Kenia'),(404,'KE','IT','Kenya'),(404,'KE','PT','Quênia'),
 (417,'KG','EN','Kyrgyzstan'),(417,'KG','DE','Kirgisistan'),(417,'KG','FR','Kirghizstan'),
 (417,'KG','ES','Kirguistán'),(417,'KG','IT','Kirghizistan'),(417,'KG','PT','Quirguistão'),
 (116,'KH','EN','Cambodia'),(116,'KH','DE','Kambodscha'),(116,'KH','FR','Cambodge'),
 (116,'KH','ES','Camboya'),(116,'KH','IT','Cambogia'),(116,'KH','PT','Camboja'),
 (296,'KI','EN','Kiribati'),(296,'KI','DE','Kiribati'),(296,'KI','FR','Kiribati'),
 (296,'KI','ES','Kiribati'),(296,'KI','IT','Kiribati'),(296,'KI','PT','Quiribati'),
 (174,'KM','EN','Comoros'),(174,'KM','DE','Komoren'),(174,'KM','FR','Comores'),
 (174,'KM','ES','Comoras'),(174,'KM','IT','Comore'),(174,'KM','PT','Comores'),
 (659,'KN','EN','St. Kitts & Nevis'),(659,'KN','DE','St. Kitts und Nevis'),(659,'KN','FR','Saint-Christophe-et-Niévès'),
 (659,'KN','ES','San Cristóbal y Nieves'),(659,'KN','IT','Saint Kitts e Nevis'),(659,'KN','PT','São Cristóvão e Névis'),
 (408,'KP','EN','North Korea'),(408,'KP','DE','Nordkorea'),(408,'KP','FR','Corée du Nord'),
 (408,'KP','ES','Corea del Norte'),(408,'KP','IT','Corea del Nord'),(408,'KP','PT','Coreia do Norte'),
 (410,'KR','EN','South Korea'),(410,'KR','DE','Südkorea'),(410,'KR','FR','Corée du Sud'),
 (410,'KR','ES','Corea del Sur'),(410,'KR','IT','Corea del Sud'),(410,'KR','PT','Coreia do Sul'),
 (414,'KW','EN','Kuwait'),(414,'KW','DE','Kuwait'),(414,'KW','FR','Koweït'),
 (414,'KW','ES','Kuwait'),(414,'KW','IT','Kuwait'),(414,'KW','PT','Kuwait'),
 (136,'KY','EN','Cayman Islands'),(136,'KY','DE','Kaimaninseln'),(136,'KY','FR','Îles Caïmans'),
 (136,'KY','ES','Islas Caimán'),(136,'KY','IT','Isole Cayman'),(136,'KY','PT','Ilhas Cayman'),
 (398,'KZ','EN','Kazakhstan'),(398,'KZ','DE','Kasachstan'),(398,'KZ','FR','Kazakhstan'),
 (398,'KZ','ES','Kazajistán'),(398,'KZ','IT','Kazakistan'),(398,'KZ','PT','Cazaquistão'),
 (418,'LA','EN','Laos'),(418,'LA','DE','Laos'),(418,'LA','FR','Laos'),
 (418,'LA','ES','Laos'),(418,'LA','IT','Laos'),(418,'LA','PT','Laos'),
 (422,'LB','EN','Lebanon'),(422,'LB','DE','Libanon'),(422,'LB','FR','Liban'),
 (422,'LB','ES','Líbano'),(422,'LB','IT','Libano'),(422,'LB','PT','Líbano'),
 (662,'LC','EN','St. Lucia'),(662,'LC','DE','St. Lucia'),(662,'LC','FR','Sainte-Lucie'),
 (662,'LC','ES','Santa Lucía'),(662,'LC','IT','Saint Lucia'),(662,'LC','PT','Santa Lúcia'),
 (438,'LI','EN','Liechtenstein'),(438,'LI','DE','Liechtenstein'),(438,'LI','FR','Liechtenstein'),
 (438,'LI','ES','Liechtenstein'),(438,'LI','IT','Liechtenstein'),(438,'LI','PT','Liechtenstein'),
 (144,'LK','EN','Sri Lanka'),(144,'LK','DE','Sri Lanka'),(144,'LK','FR','Sri Lanka'),
 (144,'LK','ES','Sri Lanka'),(144,'LK','IT','Sri Lanka'),(144,'LK','PT','Sri Lanka'),
 (430,'LR','EN','Liberia'),(430,'LR','DE','Liberia'),(430,'LR','FR','Liberia'),
 (430,'LR','ES','Liberia'),(430,'LR','IT','Liberia'),(430,'LR','PT','Libéria'),
 (426,'LS','EN','Lesotho'),(426,'LS','DE','Lesotho'),(426,'LS','FR','Lesotho'),
 (426,'LS','ES','Lesoto'),(426,'LS','IT','Lesotho'),(426,'LS','PT','Lesoto'),
 (440,'LT','EN','Lithuania'),(440,'LT','DE','Litauen'),(440,'LT','FR','Lituanie'),
 (440,'LT','ES','Lituania'),(440,'LT','IT','Lituania'),(440,'LT','PT','Lituânia'),
 (442,'LU','EN','Luxembourg'),(442,'LU','DE','Luxemburg'),(442,'LU','FR','Luxembourg'),
 (442,'LU','ES','Luxemburgo'),(442,'LU','IT','Lussemburgo'),(442,'LU','PT','Luxemburgo'),
 (428,'LV','EN','Latvia'),(428,'LV','DE','Lettland'),(428,'LV','FR','Lettonie'),
 (428,'LV','ES','Letonia'),(428,'LV','IT','Lettonia'),(428,'LV','PT','Letônia'),
 (434,'LY','EN','Libya'),(434,'LY','DE','Libyen'),(434,'LY','FR','Libye'),
 (434,'LY','ES','Libia'),(434,'LY','IT','Libia'),(434,'LY','PT','Líbia'),
 (504,'MA','EN','Morocco'),(504,'MA','DE','Marokko'),(504,'MA','FR','Maroc'),
 (504,'MA','ES','Marruecos'),(504,'MA','IT','Marocco'),(504,'MA','PT','Marrocos'),
 (492,'MC','EN','Monaco'),(492,'MC','DE','Monaco'),(492,'MC','FR','Monaco'),
 (492,'MC','ES','Mónaco'),(492,'MC','IT','Monaco'),(492,'MC','PT','Mônaco'),
 (498,'MD','EN','Moldova'),(498,'MD','DE','Republik Moldau'),(498,'MD','FR','Moldavie'),
 (498,'MD','ES','Moldavia'),(498,'MD','IT','Moldavia'),(498,'MD','PT','Moldávia'),
 (499,'ME','EN','Montenegro'),(499,'ME','DE','Montenegro'),(499,'ME','FR','Monténégro'),
 (499,'ME','ES','Montenegro'),(499,'ME','IT','Montenegro'),(499,'ME','PT','Montenegro'),
 (663,'MF','EN','St. Martin'),(663,'MF','DE','St. Martin'),(663,'MF','FR','Saint-Martin'),
 (663,'MF','ES','San Martín'),(663,'MF','IT','Saint Martin'),(663,'MF','PT','São Martinho'),
 (450,'MG','EN','Madagascar'),(450,'MG','DE','Madagaskar'),(450,'MG','FR','Madagascar'),
 (450,'MG','ES','Madagascar'),(450,'MG','IT','Madagascar'),(450,'MG','PT','Madagascar'),
 (584,'MH','EN','Marshall Islands'),(584,'MH','DE','Marshallinseln'),(584,'MH','FR','Îles Marshall'),
 (584,'MH','ES','Islas Marshall'),(584,'MH','IT','Isole Marshall'),(584,'MH','PT','Ilhas Marshall'),
 (807,'MK','EN','North Macedonia'),(807,'MK','DE','Nordmazedonien'),(807,'MK','FR','Macédoine du Nord'),
 (807,'MK','ES','Macedonia del Norte'),(807,'MK','IT','Macedonia del Nord'),(807,'MK','PT','Macedônia do Norte'),
 (466,'ML','EN','Mali'),(466,'ML','DE','Mali'),(466,'ML','FR','Mali'),
 (466,'ML','ES','Mali'),(466,'ML','IT','Mali'),(466,'ML','PT','Mali'),
 (104,'MM','EN','Myanmar (Burma)'),(104,'MM','DE','Myanmar'),(104,'MM','FR','Myanmar (Birmanie)'),
 (104,'MM','ES','Myanmar (Birmania)'),(104,'MM','IT','Myanmar (Birmania)'),(104,'MM','PT','Mianmar (Birmânia)'),
 (496,'MN','EN','Mongolia'),(496,'MN','DE','Mongolei'),(496,'MN','FR','Mongolie'),
 (496,'MN','ES','Mongolia'),(496,'MN','IT','Mongolia'),(496,'MN','PT','Mongólia'),
 (446,'MO','EN','Macao SAR China'),(446,'MO','DE','Sonderverwaltungsregion Macau'),(446,'MO','FR','R.A.S. chinoise de Macao'),
 (446,'MO','ES','RAE de Macao (China)'),(446,'MO','IT','RAS di Macao'),(446,'MO','PT','Macau, RAE da China'),
 (580,'MP','EN','Northern Mariana Islands'),(580,'MP','DE','Nördliche Marianen'),(580,'MP','FR','Îles Mariannes du Nord'),
 (580,'MP','ES','Islas Marianas del Norte'),(580,'MP','IT','Isole Marianne settentrionali'),(580,'MP','PT','Ilhas Marianas do Norte'),
 (474,'MQ','EN','Martinique'),(474,'MQ','DE','Martinique'),(474,'MQ','FR','Martinique'),
 (474,'MQ','ES','Martinica'),(474,'MQ','IT','Martinica'),(474,'MQ','PT','Martinica'),
 (478,'MR','EN','Mauritania'),(478,'MR','DE','Mauretanien'),(478,'MR','FR','Mauritanie'),
 (478,'MR','ES','Mauritania'),(478,'MR','IT','Mauritania'),(478,'MR','PT','Mauritânia'),
 (500,'MS','EN','Montserrat'),(500,'MS','DE','Montserrat'),(500,'MS','FR','Montserrat'),
 (500,'MS','ES','Montserrat'),(500,'MS','IT','Montserrat'),(500,'MS','PT','Montserrat'),
 (470,'MT','EN','Malta'),(470,'MT','DE','Malta'),(470,'MT','FR','Malte'),
 (470,'MT','ES','Malta'),(470,'MT','IT','Malta'),(470,'MT','PT','Malta'),
 (480,'MU','EN','Mauritius'),(480,'MU','DE','Mauritius'),(480,'MU','FR','Maurice'),
 (480,'MU','ES','Mauricio'),(480,'MU','IT','Mauritius'),(480,'MU','PT','Maurício'),
 (462,'MV','EN','Maldives'),(462,'MV','DE','Malediven'),(462,'MV','FR','Maldives'),
 (462,'MV','ES','Maldivas'),(462,'MV','IT','Maldive'),(462,'MV','PT','Maldivas'),
 (454,'MW','EN','Malawi'),(454,'MW','DE','Malawi'),(454,'MW','FR','Malawi'),
 (454,'MW','ES','Malaui'),(454,'MW','IT','Malawi'),(454,'MW','PT','Malaui'),
 (484,'MX','EN','Mexico'),(484,'MX','DE','Mexiko'),(484,'MX','FR','Mexique'),
 (484,'MX','ES','México'),(484,'MX','IT','Messico'),(484,'MX','PT','México'),
 (458,'MY','EN','Malaysia'),(458,'MY','DE','Malaysia'),(458,'MY','FR','Malaisie'),
 (458,'MY','ES','Malasia'),(458,'MY','IT','Malaysia'),(458,'MY','PT','Malásia'),
 (508,'MZ','EN','Mozambique'),(508,'MZ','DE','Mosambik'),(508,'MZ','FR','Mozambique'),
 (508,'MZ','ES','Mozambique'),(508,'MZ','IT','Mozambico'),(508,'MZ','PT','Moçambique'),
 (516,'NA','EN','Namibia'),(516,'NA','DE','Namibia'),(516,'NA','FR','Namibie'),
 (516,'NA','ES','Namibia'),(516,'NA','IT','Namibia'),(516,'NA','PT','Namíbia'),
 (540,'NC','EN','New Caledonia'),(540,'NC','DE','Neukaledonien'),(540,'NC','FR','Nouvelle-Calédonie'),
 (540,'NC','ES','Nueva Caledonia'),(540,'NC','IT','Nuova Caledonia'),(540,'NC','PT','Nova Caledônia'),
 (562,'NE','EN','Niger'),(562,'NE','DE','Niger'),(562,'NE','FR','Niger'),
 (562,'NE','ES','Níger'),(562,'NE','IT','Niger'),(562,'NE','PT','Níger'),
 (574,'NF','EN','Norfolk Island'),(574,'NF','DE','Norfolkinsel'),(574,'NF','FR','Île Norfolk'),
 (574,'NF','ES','Isla Norfolk'),(574,'NF','IT','Isola Norfolk'),(574,'NF','PT','Ilha Norfolk'),
 (566,'NG','EN','Nigeria'),(566,'NG','DE','Nigeria'),(566,'NG','FR','Nigeria'),
 (566,'NG','ES','Nigeria'),(566,'NG','IT','Nigeria'),(566,'NG','PT','Nigéria'),
 (558,'NI','EN','Nicaragua'),(558,'NI','DE','Nicaragua'),(558,'NI','FR','Nicaragua'),
 (558,'NI','ES','Nicaragua'),(558,'NI','IT','Nicaragua'),(558,'NI','PT','Nicarágua'),
 (528,'NL','EN','Netherlands'),(528,'NL','DE','Niederlande'),(528,'NL','FR','Pays-Bas'),
 (528,'NL','ES','Países Bajos'),(528,'NL','IT','Paesi Bassi'),(528,'NL','PT','Países Baixos'),
 (578,'NO','EN','Norway'),(578,'NO','DE','Norwegen'),(578,'NO','FR','Norvège'),
 (578,'NO','ES','Noruega'),(578,'NO','IT','Norvegia'),(578,'NO','PT','Noruega'),
 (524,'NP','EN','Nepal'),(524,'NP','DE','Nepal'),(524,'NP','FR','Népal'),
 (524,'NP','ES','Nepal'),(524,'NP','IT','Nepal'),(524,'NP','PT','Nepal'),
 (520,'NR','EN','Nauru'),(520,'NR','DE','Nauru'),(520,'NR','FR','Nauru'),
 (520,'NR','ES','Nauru'),(520,'NR','IT','Nauru'),(520,'NR','PT','Nauru'),
 (570,'NU','EN','Niue'),(570,'NU','DE','Niue'),(570,'NU','FR','Niue'),
 (570,'NU','ES','Niue'),(570,'NU','IT','Niue'),(570,'NU','PT','Niue'),
 (554,'NZ','EN','New Zealand'),(554,'NZ','DE','Neuseeland'),(554,'NZ','FR','Nouvelle-Zélande'),
 (554,'NZ','ES','Nueva Zelanda'),(554,'NZ','IT','Nuova Zelanda'),(554,'NZ','PT','Nova Zelândia'),
 (512,'OM','EN','Oman'),(512,'OM','DE','Oman'),(512,'OM','FR','Oman'),
 (512,'OM','ES','Omán'),(512,'OM','IT','Oman'),(512,'OM','PT','Omã'),
 (591,'PA','EN','Panama'),(591,'PA','DE','Panama'),(591,'PA','FR','Panama'),
 (591,'PA','ES','Panamá'),(591,'PA','IT','Panamá'),(591,'PA','PT','Panamá'),
 (604,'PE','EN','Peru'),(604,'PE','DE','Peru'),(604,'PE','FR','Pérou'),
 (604,'PE','ES','Perú'),(604,'PE','IT','Perù'),(604,'PE','PT','Peru'),
 (258,'PF','EN','French Polynesia'),(258,'PF','DE','Französisch-Polynesien'),(258,'PF','FR','Polynésie française'),
 (258,'PF','ES','Polinesia Francesa'),(258,'PF','IT','Polinesia francese'),(258,'PF','PT','Polinésia Francesa'),
 (598,'PG','EN','Papua New Guinea'),(598,'PG','DE','Papua-Neuguinea'),(598,'PG','FR','Papouasie-Nouvelle-Guinée'),
 (598,'PG','ES','Papúa Nueva Guinea'),(598,'PG','IT','Papua Nuova Guinea'),(598,'PG','PT','Papua-Nova Guiné'),
 (608,'PH','EN','Philippines'),(608,'PH','DE','Philippinen'),(608,'PH','FR','Philippines'),
 (608,'PH','ES','Filipinas'),(608,'PH','IT','Filippine'),(608,'PH','PT','Filipinas'),
 (586,'PK','EN','Pakistan'),(586,'PK','DE','Pakistan'),(586,'PK','FR','Pakistan'),
 (586,'PK','ES','Pakistán'),(586,'PK','IT','Pakistan'),(586,'PK','PT','Paquistão'),
 (616,'PL','EN','Poland'),(616,'PL','DE','Polen'),(616,'PL','FR','Pologne'),
 (616,'PL','ES','Polonia'),(616,'PL','IT','Polonia'),(616,'PL','PT','Polônia'),
 (666,'PM','EN','St. Pierre & Miquelon'),(666,'PM','DE','St. Pierre und Miquelon'),(666,'PM','FR','Saint-Pierre-et-Miquelon'),
 (666,'PM','ES','San Pedro y Miquelón'),(666,'PM','IT','Saint-Pierre e Miquelon'),(666,'PM','PT','São Pedro e Miquelão'),
 (612,'PN','EN','Pitcairn Islands'),(612,'PN','DE','Pitcairninseln'),(612,'PN','FR','Îles Pitcairn'),
 (612,'PN','ES','Islas Pitcairn'),(612,'PN','IT','Isole Pitcairn'),(612,'PN','PT','Ilhas Pitcairn'),
 (630,'PR','EN','Puerto Rico'),(630,'PR','DE','Puerto Rico'),(630,'PR','FR','Porto Rico'),
 (630,'PR','ES','Puerto Rico'),(630,'PR','IT','Portorico'),(630,'PR','PT','Porto Rico'),
 (275,'PS','EN','Palestinian Territories'),(275,'PS','DE','Palästinensische Autonomiegebiete'),(275,'PS','FR','Territoires palestiniens'),
 (275,'PS','ES','Territorios Palestinos'),(275,'PS','IT','Territori palestinesi'),(275,'PS','PT','Territórios palestinos'),
 (585,'PW','EN','Palau'),(585,'PW','DE','Palau'),(585,'PW','FR','Palaos'),
 (585,'PW','ES','Palaos'),(585,'PW','IT','Palau'),(585,'PW','PT','Palau'),
 (600,'PY','EN','Paraguay'),(600,'PY','DE','Paraguay'),(600,'PY','FR','Paraguay'),
 (600,'PY','ES','Paraguay'),(600,'PY','IT','Paraguay'),(600,'PY','PT','Paraguai'),
 (634,'QA','EN','Qatar'),(634,'QA','DE','Katar'),(634,'QA','FR','Qatar'),
 (634,'QA','ES','Catar'),(634,'QA','IT','Qatar'),(634,'QA','PT','Catar'),
 (638,'RE','EN','Réunion'),(638,'RE','DE','Réunion'),(638,'RE','FR','La Réunion'),
 (638,'RE','ES','Reunión'),(638,'RE','IT','Riunione'),(638,'RE','PT','Reunião'),
 (642,'RO','EN','Romania'),(642,'RO','DE','Rumänien'),(642,'RO','FR','Roumanie'),
 (642,'RO','ES','Rumanía'),(642,'RO','IT','Romania'),(642,'RO','PT','Romênia'),
 (688,'RS','EN','Serbia'),(688,'RS','DE','Serbien'),(688,'RS','FR','Serbie'),
 (688,'RS','ES','Serbia'),(688,'RS','IT','Serbia'),(688,'RS','PT','Sérvia'),
 (643,'RU','EN','Russia'),(643,'RU','DE','Russland'),(643,'RU','FR','Russie'),
 (643,'RU','ES','Rusia'),(643,'RU','IT','Russia'),(643,'RU','PT','Rússia'),
 (646,'RW','EN','Rwanda'),(646,'RW','DE','Ruanda'),(646,'RW','FR','Rwanda'),
 (646,'RW','ES','Ruanda'),(646,'RW','IT','Ruanda'),(646,'RW','PT','Ruanda'),
 (682,'SA','EN','Saudi Arabia'),(682,'SA','DE','Saudi-Arabien'),(682,'SA','FR','Arabie saoudite'),
 (682,'SA','ES','Arabia Saudí'),(682,'SA','IT','Arabia Saudita'),(682,'SA','PT','Arábia Saudita'),
 (90,'SB','EN','Solomon Islands'),(90,'SB','DE','Salomonen'),(90,'SB','FR','Îles Salomon'),
 (90,'SB','ES','Islas Salomón'),(90,'SB','IT','Isole Salomone'),(90,'SB','PT','Ilhas Salomão'),
 (690,'SC','EN','Seychelles'),(690,'SC','DE','Seychellen'),(690,'SC','FR','Seychelles'),
 (690,'SC','ES','Seychelles'),(690,'SC','IT','Seychelles'),(690,'SC','PT','Seicheles'),
 (729,'SD','EN','Sudan'),(729,'SD','DE','Sudan'),(729,'SD','FR','Soudan'),
 (729,'SD','ES','Sudán'),(729,'SD','IT','Sudan'),(729,'SD','PT','Sudão'),
 (752,'SE','EN','Sweden'),(752,'SE','DE','Schweden'),(752,'SE','FR','Suède'),
 (752,'SE','ES','Suecia'),(752,'SE','IT','Svezia'),(752,'SE','PT','Suécia'),
 (702,'SG','EN','Singapore'),(702,'SG','DE','Singapur'),(702,'SG','FR','Singapour'),
 (702,'SG','ES','Singapur'),(702,'SG','IT','Singapore'),(702,'SG','PT','Singapura'),
 (654,'SH','EN','St. Helena'),(654,'SH','DE','St. Helena'),(654,'SH','FR','Sainte-Hélène'),
 (654,'SH','ES','Santa Elena'),(654,'SH','IT','Sant’Elena'),(654,'SH','PT','Santa Helena'),
 (705,'SI','EN','Slovenia'),(705,'SI','DE','Slowenien'),(705,'SI','FR','Slovénie'),
 (705,'SI','ES','Eslovenia'),(705,'SI','IT','Slovenia'),(705,'SI','PT','Eslovênia'),
 (744,'SJ','EN','Svalbard & Jan Mayen'),(744,'SJ','DE','Spitzbergen und Jan Mayen'),(744,'SJ','FR','Svalbard et Jan Mayen'),
 (744,'SJ','ES','Svalbard y Jan Mayen'),(744,'SJ','IT','Svalbard e Jan Mayen'),(744,'SJ','PT','Svalbard e Jan Mayen'),
 (703,'SK','EN','Slovakia'),(703,'SK','DE','Slowakei'),(703,'SK','FR','Slovaquie'),
 (703,'SK','ES','Eslovaquia'),(703,'SK','IT','Slovacchia'),(703,'SK','PT','Eslováquia'),
 (694,'SL','EN','Sierra Leone'),(694,'SL','DE','Sierra Leone'),(694,'SL','FR','Sierra Leone'),
 (694,'SL','ES','Sierra Leona'),(694,'SL','IT','Sierra Leone'),(694,'SL','PT','Serra Leoa'),
 (674,'SM','EN','San Marino'),(674,'SM','DE','San Marino'),(674,'SM','FR','Saint-Marin'),
 (674,'SM','ES','San Marino'),(674,'SM','IT','San Marino'),(674,'SM','PT','San Marino'),
 (686,'SN','EN','Senegal'),(686,'SN','DE','Senegal'),(686,'SN','FR','Sénégal'),
 (686,'SN','ES','Senegal'),(686,'SN','IT','Senegal'),(686,'SN','PT','Senegal'),
 (706,'SO','EN','Somalia'),(706,'SO','DE','Somalia'),(706,'SO','FR','Somalie'),
 (706,'SO','ES','Somalia'),(706,'SO','IT','Somalia'),(706,'SO','PT','Somália'),
 (740,'SR','EN','Suriname'),(740,'SR','DE','Suriname'),(740,'SR','FR','Suriname'),
 (740,'SR','ES','Surinam'),(740,'SR','IT','Suriname'),(740,'SR','PT','Suriname'),
 (728,'SS','EN','South Sudan'),(728,'SS','DE','Südsudan'),(728,'SS','FR','Soudan du Sud'),
 (728,'SS','ES','Sudán del Sur'),(728,'SS','IT','Sud Sudan'),(728,'SS','PT','Sudão do Sul'),
 (678,'ST','EN','São Tomé & Príncipe'),(678,'ST','DE','São Tomé und Príncipe'),(678,'ST','FR','Sao Tomé-et-Principe'),
 (678,'ST','ES','Santo Tomé y Príncipe'),(678,'ST','IT','São Tomé e Príncipe'),(678,'ST','PT','São Tomé e Príncipe'),
 (222,'SV','EN','El Salvador'),(222,'SV','DE','El Salvador'),(222,'SV','FR','Salvador'),
 (222,'SV','ES','El Salvador'),(222,'SV','IT','El Salvador'),(222,'SV','PT','El Salvador'),
 (534,'SX','EN','Sint Maarten'),(534,'SX','DE','Sint Maarten'),(534,'SX','FR','Saint-Martin (partie néerlandaise)'),
 (534,'SX','ES','Sint Maarten'),(534,'SX','IT','Sint Maarten'),(534,'SX','PT','Sint Maarten'),
 (760,'SY','EN','Syria'),(760,'SY','DE','Syrien'),(760,'SY','FR','Syrie'),
 (760,'SY','ES','Siria'),(760,'SY','IT','Siria'),(760,'SY','PT','Síria'),
 (748,'SZ','EN','Eswatini'),(748,'SZ','DE','Eswatini'),(748,'SZ','FR','Eswatini'),
 (748,'SZ','ES','Esuatini'),(748,'SZ','IT','Swaziland'),(748,'SZ','PT','Essuatíni'),
 (796,'TC','EN','Turks & Caicos Islands'),(796,'TC','DE','Turks- und Caicosinseln'),(796,'TC','FR','Îles Turques-et-Caïques'),
 (796,'TC','ES','Islas Turcas y Caicos'),(796,'TC','IT','Isole Turks e Caicos'),(796,'TC','PT','Ilhas Turcas e Caicos'),
 (148,'TD','EN','Chad'),(148,'TD','DE','Tschad'),(148,'TD','FR','Tchad'),
 (148,'TD','ES','Chad'),(148,'TD','IT','Ciad'),(148,'TD','PT','Chade'),
 (260,'TF','EN','French Southern Territories'),(260,'TF','DE','Französische Süd- und Antarktisgebiete'),(260,'TF','FR','Terres australes françaises'),
 (260,'TF','ES','Territorios Australes Franceses'),(260,'TF','IT','Terre australi francesi'),(260,'TF','PT','Territórios Franceses do Sul'),
 (768,'TG','EN','Togo'),(768,'TG','DE','Togo'),(768,'TG','FR','Togo'),
 (768,'TG','ES','Togo'),(768,'TG','IT','Togo'),(768,'TG','PT','Togo'),
 (764,'TH','EN','Thailand'),(764,'TH','DE','Thailand'),(764,'TH','FR','Thaïlande'),
 (764,'TH','ES','Tailandia'),(764,'TH','IT','Thailandia'),(764,'TH','PT','Tailândia'),
 (762,'TJ','EN','Tajikistan'),(762,'TJ','DE','Tadschikistan'),(762,'TJ','FR','Tadjikistan'),
 (762,'TJ','ES','Tayikistán'),(762,'TJ','IT','Tagikistan'),(762,'TJ','PT','Tadjiquistão'),
 (772,'TK','EN','Tokelau'),(772,'TK','DE','Tokelau'),(772,'TK','FR','Tokelau'),
 (772,'TK','ES','Tokelau'),(772,'TK','IT','Tokelau'),(772,'TK','PT','Tokelau'),
 (626,'TL','EN','Timor-Leste'),(626,'TL','DE','Timor-Leste'),(626,'TL','FR','Timor oriental'),
 (626,'TL','ES','Timor-Leste'),(626,'TL','IT','Timor Est'),(626,'TL','PT','Timor-Leste'),
 (795,'TM','EN','Turkmenistan'),(795,'TM','DE','Turkmenistan'),(795,'TM','FR','Turkménistan'),
 (795,'TM','ES','Turkmenistán'),(795,'TM','IT','Turkmenistan'),(795,'TM','PT','Turcomenistão'),
 (788,'TN','EN','Tunisia'),(788,'TN','DE','Tunesien'),(788,'TN','FR','Tunisie'),
 (788,'TN','ES','Túnez'),(788,'TN','IT','Tunisia'),(788,'TN','PT','Tunísia'),
 (776,'TO','EN','Tonga'),(776,'TO','DE','Tonga'),(776,'TO','FR','Tonga'),
 (776,'TO','ES','Tonga'),(776,'TO','IT','Tonga'),(776,'TO','PT','Tonga'),
 (792,'TR','EN','Turkey'),(792,'TR','DE','Türkei'),(792,'TR','FR','Turquie'),
 (792,'TR','ES','Turquía'),(792,'TR','IT','Turchia'),(792,'TR','PT','Turquia'),
 (780,'TT','EN','Trinidad & Tobago'),(780,'TT','DE','Trinidad und Tobago'),(780,'TT','FR','Trinité-et-Tobago'),
 (780,'TT','ES','Trinidad y Tobago'),(780,'TT','IT','Trinidad e Tobago'),(780,'TT','PT','Trinidad e Tobago'),
 (798,'TV','EN','Tuvalu'),(798,'TV','DE','Tuvalu'),(798,'TV','FR','Tuvalu'),
 (798,'TV','ES','Tuvalu'),(798,'TV','IT','Tuvalu'),(798,'TV','PT','Tuvalu'),
 (158,'TW','EN','Taiwan'),(158,'TW','DE','Taiwan'),(158,'TW','FR','Taïwan'),
 (158,'TW','ES','Taiwán'),(158,'TW','IT','Taiwan'),(158,'TW','PT','Taiwan'),
 (834,'TZ','EN','Tanzania'),(834,'TZ','DE','Tansania'),(834,'TZ','FR','Tanzanie'),
 (834,'TZ','ES','Tanzania'),(834,'TZ','IT','Tanzania'),(834,'TZ','PT','Tanzânia'),
 (804,'UA','EN','Ukraine'),(804,'UA','DE','Ukraine'),(804,'UA','FR','Ukraine'),
 (804,'UA','ES','Ucrania'),(804,'UA','IT','Ucraina'),(804,'UA','PT','Ucrânia'),
 (800,'UG','EN','Uganda'),(800,'UG','DE','Uganda'),(800,'UG','FR','Ouganda'),
 (800,'UG','ES','Uganda'),(800,'UG','IT','Uganda'),(800,'UG','PT','Uganda'),
 (581,'UM','EN','U.S. Outlying Islands'),(581,'UM','DE','Amerikanische Überseeinseln'),(581,'UM','FR','Îles mineures éloignées des États-Unis'),
 (581,'UM','ES','Islas menores alejadas de EE. UU.'),(581,'UM','IT','Altre isole americane del Pacifico'),(581,'UM','PT','Ilhas Menores Distantes dos EUA'),
 (858,'UY','EN','Uruguay'),(858,'UY','DE','Uruguay'),(858,'UY','FR','Uruguay'),
 (858,'UY','ES','Uruguay'),(858,'UY','IT','Uruguay'),(858,'UY','PT','Uruguai'),
 (860,'UZ','EN','Uzbekistan'),(860,'UZ','DE','Usbekistan'),(860,'UZ','FR','Ouzbékistan'),
 (860,'UZ','ES','Uzbekistán'),(860,'UZ','IT','Uzbekistan'),(860,'UZ','PT','Uzbequistão'),
 (336,'VA','EN','Vatican City'),(336,'VA','DE','Vatikanstadt'),(336,'VA','FR','État de la Cité du Vatican'),
 (336,'VA','ES','Ciudad del Vaticano'),(336,'VA','IT','Città del Vaticano'),(336,'VA','PT','Cidade do Vaticano'),
 (670,'VC','EN','St. Vincent & Grenadines'),(670,'VC','DE','St. Vincent und die Grenadinen'),(670,'VC','FR','Saint-Vincent-et-les Grenadines'),
 (670,'VC','ES','San Vicente y las Granadinas'),(670,'VC','IT','Saint Vincent e Grenadine'),(670,'VC','PT','São Vicente e Granadinas'),
 (862,'VE','EN','Venezuela'),(862,'VE','DE','Venezuela'),(862,'VE','FR','Venezuela'),
 (862,'VE','ES','Venezuela'),(862,'VE','IT','Venezuela'),(862,'VE','PT','Venezuela'),
 (92,'VG','EN','British Virgin Islands'),(92,'VG','DE','Britische Jungferninseln'),(92,'VG','FR','Îles Vierges britanniques'),
 (92,'VG','ES','Islas Vírgenes Británicas'),(92,'VG','IT','Isole Vergini Britanniche'),(92,'VG','PT','Ilhas Virgens Britânicas'),
 (850,'VI','EN','U.S. Virgin Islands'),(850,'VI','DE','Amerikanische Jungferninseln'),(850,'VI','FR','Îles Vierges des États-Unis'),
 (850,'VI','ES','Islas Vírgenes de EE. UU.'),(850,'VI','IT','Isole Vergini Americane'),(850,'VI','PT','Ilhas Virgens Americanas'),
 (704,'VN','EN','Vietnam'),(704,'VN','DE','Vietnam'),(704,'VN','FR','Viêt Nam'),
 (704,'VN','ES','Vietnam'),(704,'VN','IT','Vietnam'),(704,'VN','PT','Vietnã'),
 (548,'VU','EN','Vanuatu'),(548,'VU','DE','Vanuatu'),(548,'VU','FR','Vanuatu'),
 (548,'VU','ES','Vanuatu'),(548,'VU','IT','Vanuatu'),(548,'VU','PT','Vanuatu'),
 (876,'WF','EN','Wallis & Futuna'),(876,'WF','DE','Wallis und Futuna'),(876,'WF','FR','Wallis-et-Futuna'),
 (876,'WF','ES','Wallis y Futuna'),(876,'WF','IT','Wallis e Futuna'),(876,'WF','PT','Wallis e Futuna'),
 (882,'WS','EN','Samoa'),(882,'WS','DE','Samoa'),(882,'WS','FR','Samoa'),
 (882,'WS','ES','Samoa'),(882,'WS','IT','Samoa'),(882,'WS','PT','Samoa'),
 (900,'XK','EN','Kosovo'),(900,'XK','DE','Kosovo'),(900,'XK','FR','Kosovo'),
 (900,'XK','ES','Kosovo'),(900,'XK','IT','Kosovo'),(900,'XK','PT','Kosovo'),
 (887,'YE','EN','Yemen'),(887,'YE','DE','Jemen'),(887,'YE','FR','Yémen'),
 (887,'YE','ES','Yemen'),(887,'YE','IT','Yemen'),(887,'YE','PT','Iêmen'),
 (175,'YT','EN','Mayotte'),(175,'YT','DE','Mayotte'),(175,'YT','FR','Mayotte'),
 (175,'YT','ES','Mayotte'),(175,'YT','IT','Mayotte'),(175,'YT','PT','Mayotte'),
 (710,'ZA','EN','South Africa'),(710,'ZA','DE','Südafrika'),(710,'ZA','FR','Afrique du Sud'),
 (710,'ZA','ES','Sudáfrica'),(710,'ZA','IT','Sudafrica'),(710,'ZA','PT','África do Sul'),
 (894,'ZM','EN','Zambia'),(894,'ZM','DE','Sambia'),(894,'ZM','FR','Zambie'),
 (894,'ZM','ES','Zambia'),(894,'ZM','IT','Zambia'),(894,'ZM','PT','Zâmbia'),
 (716,'ZW','EN','Zimbabwe'),(716,'ZW','DE','Simbabwe'),(716,'ZW','FR','Zimbabwe'),
 (716,'ZW','ES','Zimbabue'),(716,'ZW','IT','Zimbabwe'),(716,'ZW','PT','Zimbábue');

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
