// Stand-in for the geonames web services (api.geonames.org), which can't be had here. A small HTTP
// server on a loopback port answering the two calls the app makes, computed from the request and
// from its own data file (places.tsv beside this file):
//   GET  /search?name_startsWith=<term>&...&username=<u>   places whose name starts with the term
//        (case ignored), as geonames' XML in style FULL, each with its time zone and offsets;
//   POST /timezoneJSON?lat=<d>&lng=<d>&...&username=<u>      the time zone, country and raw offset
//        (hours) of the place nearest to lat/lng, as geonames' JSON.
// A missing user name or parameter gives geonames' error answer ({"status":..} / <status .../>).
// Start: java stubs/geonames/GeoNamesStandIn.java [port, default 8089] [data file] from the repo
// root, then point the app at it with Constants.GEO_SERVER = "http://127.0.0.1:<port>".
package geonames;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class GeoNamesStandIn {

    private static final class Place {
        int id;
        String name, region, iso, country, zone;
        double lat, lng;
    }

    private final List<Place> places = new ArrayList<>();

    private GeoNamesStandIn(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            Place p = new Place();
            // Ids are 1000 plus the place's position among the data lines, so the first place gets
            // 1000. In geonames, geonameId is the place's own id in its database.
            p.id = 1000 + places.size();
            p.name = f[0];
            p.region = f[1];
            p.iso = f[2];
            p.country = f[3];
            p.lat = Double.parseDouble(f[4]);
            p.lng = Double.parseDouble(f[5]);
            p.zone = f[6];
            places.add(p);
        }
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) with the places of the data file. */
    public static HttpServer start(int port, Path data) throws IOException {
        GeoNamesStandIn standIn = new GeoNamesStandIn(data);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/search", standIn::search);
        server.createContext("/timezoneJSON", standIn::timezone);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/geonames/places.tsv");
        HttpServer server = start(port, data);
        System.out.println("geonames stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void search(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String term = q.get("name_startsWith");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
        if (isEmpty(q.get("username")) || isEmpty(term)) {
            xml.append("<geonames><status message=\"").append(isEmpty(q.get("username"))
                    ? "user account not enabled to use the free webservice" : "invalid parameter")
                    .append("\" value=\"").append(isEmpty(q.get("username")) ? 10 : 14).append("\"/></geonames>");
        } else {
            StringBuilder hits = new StringBuilder();
            int count = 0;
            // Only name_startsWith and username are read. Other query parameters, such as country
            // or maxRows, are ignored here, unlike geonames, which filters and limits the results
            // by them.
            for (Place p : places) {
                if (!p.name.toLowerCase(Locale.ROOT).startsWith(term.toLowerCase(Locale.ROOT))) continue;
                count++;
                TimeZone tz = TimeZone.getTimeZone(p.zone);
                // Every hit gets feature class P and code PPL, and the same text as toponymName
                // and name, whatever the place; geonames reports each place's own feature class
                // and names.
                hits.append("<geoname><toponymName>").append(esc(p.name)).append("</toponymName><name>").append(esc(p.name))
                        .append("</name><lat>").append(p.lat).append("</lat><lng>").append(p.lng)
                        .append("</lng><geonameId>").append(p.id).append("</geonameId><countryCode>").append(p.iso)
                        .append("</countryCode><countryName>").append(esc(p.country))
                        .append("</countryName><fcl>P</fcl><fcode>PPL</fcode><adminName1>").append(esc(p.region))
                        .append("</adminName1><timezone dstOffset=\"").append(hours(tz.getRawOffset() + tz.getDSTSavings()))
                        .append("\" gmtOffset=\"").append(hours(tz.getRawOffset())).append("\">").append(p.zone)
                        .append("</timezone></geoname>\n");
            }
            xml.append("<geonames style=\"FULL\"><totalResultsCount>").append(count).append("</totalResultsCount>\n")
                    .append(hits).append("</geonames>");
        }
        send(ex, "text/xml;charset=UTF-8", xml.toString());
    }

    private void timezone(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String json;
        double lat, lng;
        try {
            lat = Double.parseDouble(q.get("lat"));
            lng = Double.parseDouble(q.get("lng"));
        } catch (RuntimeException e) {
            lat = lng = Double.NaN;
        }
        if (isEmpty(q.get("username"))) {
            json = "{\"status\":{\"message\":\"user account not enabled to use the free webservice\",\"value\":10}}";
        } else if (Double.isNaN(lat) || Double.isNaN(lng)) {
            json = "{\"status\":{\"message\":\"invalid lat/lng\",\"value\":14}}";
        } else {
            Place nearest = null;
            double best = Double.MAX_VALUE;
            for (Place p : places) {
                double d = distance(lat, lng, p.lat, p.lng);
                if (d < best) {
                    best = d;
                    nearest = p;
                }
            }
            TimeZone tz = TimeZone.getTimeZone(nearest.zone);
            json = "{\"countryCode\":\"" + nearest.iso + "\",\"countryName\":\"" + jsonEsc(nearest.country)
                    + "\",\"lat\":" + lat + ",\"lng\":" + lng + ",\"timezoneId\":\"" + nearest.zone
                    + "\",\"rawOffset\":" + hours(tz.getRawOffset())
                    + ",\"gmtOffset\":" + hours(tz.getRawOffset())
                    + ",\"dstOffset\":" + hours(tz.getRawOffset() + tz.getDSTSavings()) + "}";
        }
        send(ex, "application/json;charset=UTF-8", json);
    }

    /** Central angle between two points, enough to compare distances. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double c = Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl);
        return Math.acos(Math.max(-1, Math.min(1, c)));
    }

    private static String hours(int millis) {
        double h = millis / 3600000.0;
        return h == Math.rint(h) ? String.valueOf((int) h) : String.valueOf(h);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        ex.getRequestBody().readAllBytes();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String jsonEsc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
