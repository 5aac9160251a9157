/*
 * Answers HTTP requests from one synchronized handler, so the JSON arrays it holds and edits in
 * place change one request at a time and return to the data file only when a new server starts.
 * handle routes by method and path, checks the Authorization header, and turns any runtime error
 * into a 400 reply. readBody, text and the find helpers read JSON, sendJson writes each JSON
 * reply, and serveFile writes the generated files itself.
 */
package com.evvetia.axus.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import javax.imageio.ImageIO;

/**
 * A small stand-in for the itinerary API server, for local runs and tests; it is not the real
 * server. It serves the JSON data file shipped beside it (data.json) from memory, applies the
 * mark-read, add-geocodes and booking calls to that copy, and makes the files under /files/ on the
 * fly (.png: a solid-colour image, .pdf: a one-page text PDF). Every /api/ call needs the header
 * "Authorization: <authCode from the data file>", except GET /api/geocodes. Any organization
 * global id is accepted.
 */
public final class ApiServer {
    private static final String DATA_RESOURCE = "data.json";
    private static final Path DATA_FILE = Paths.get("stubs", "com", "evvetia", "axus", "stub", DATA_RESOURCE);
    private static final DateTimeFormatter FORM_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final String authCode;
    private final JsonObject organization;
    private final JsonArray itineraries;
    private final JsonArray pastItineraries;
    private final JsonArray geocodes;
    private int nextBookingNumber = 1;

    private ApiServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.authCode = data.get("authCode").getAsString();
        this.organization = data.getAsJsonObject("organization");
        this.itineraries = data.getAsJsonArray("itineraries");
        this.pastItineraries = data.getAsJsonArray("pastItineraries");
        this.geocodes = data.getAsJsonArray("geocodes");
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port with a fresh copy of the data file. */
    public static ApiServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer apiServer = new ApiServer(httpServer, loadData());
        httpServer.start();
        return apiServer;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Stub API server listening on http://127.0.0.1:" + port + "/");
    }

    /** Reads data.json from the class path, or from the source tree when run from the repo root. */
    private static JsonObject loadData() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream(DATA_RESOURCE);
        if (in == null && Files.exists(DATA_FILE)) {
            in = Files.newInputStream(DATA_FILE);
        }
        if (in == null) {
            throw new IOException("Stub data file not found: " + DATA_RESOURCE);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (method.equals("GET") && path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            if (!path.startsWith("/api/")) {
                sendMessage(exchange, 404, "Not found");
                return;
            }
            String[] parts = path.substring("/api/".length()).split("/");
            boolean geocodeList = method.equals("GET") && path.equals("/api/geocodes");
            if (!geocodeList && !authCode.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                sendMessage(exchange, 401, "Unauthorized");
                return;
            }
            if (method.equals("GET") && parts[0].equals("organizations") && parts.length == 2) {
                sendJson(exchange, 200, organization);
            } else if (method.equals("GET") && parts[0].equals("organizations") && parts.length == 3
                    && parts[2].equals("itineraries")) {
                sendJson(exchange, 200, itineraries);
            } else if (method.equals("GET") && parts[0].equals("organizations") && parts.length == 3
                    && parts[2].equals("past-itineraries")) {
                sendJson(exchange, 200, pastItineraries);
            } else if (geocodeList) {
                JsonObject response = new JsonObject();
                response.add("geocodes", geocodes);
                sendJson(exchange, 200, response);
            } else if (method.equals("POST") && path.equals("/api/messages/mark-read")) {
                markRead(exchange, readBody(exchange));
            } else if (method.equals("POST") && path.equals("/api/geocodes/add")) {
                addGeocodes(exchange, readBody(exchange));
            } else if (method.equals("POST") && path.equals("/api/bookings")) {
                createBooking(exchange, readBody(exchange));
            } else if (method.equals("POST") && path.equals("/api/bookings/edit")) {
                editBooking(exchange, readBody(exchange));
            } else {
                sendMessage(exchange, 404, "Not found");
            }
        } catch (RuntimeException e) {
            // Malformed bodies (bad JSON, missing keys, bad dates) end up here.
            sendMessage(exchange, 400, "Bad request: " + e.getMessage());
        } finally {
            exchange.close();
        }
    }

    private void markRead(HttpExchange exchange, JsonObject body) throws IOException {
        JsonObject itinerary = findByInt(itineraries, "key", body.get("itineraryKey").getAsInt());
        JsonObject message = itinerary == null ? null
                : findByInt(itinerary.getAsJsonArray("messages"), "key", body.get("messageKey").getAsInt());
        if (message == null) {
            sendMessage(exchange, 200, "Not found");
            return;
        }
        message.addProperty("isRead", true);
        int unread = 0;
        for (JsonElement element : itinerary.getAsJsonArray("messages")) {
            if (!element.getAsJsonObject().get("isRead").getAsBoolean()) {
                unread++;
            }
        }
        itinerary.addProperty("unreadMessageCount", unread);
        sendMessage(exchange, 200, "Success");
    }

    private void addGeocodes(HttpExchange exchange, JsonObject body) throws IOException {
        JsonObject itinerary = findByInt(itineraries, "key", body.get("itineraryKey").getAsInt());
        if (itinerary == null) {
            sendMessage(exchange, 404, "Not found");
            return;
        }
        JsonArray guides = itinerary.getAsJsonArray("guides");
        for (JsonElement idElement : body.getAsJsonArray("geocodeIds")) {
            JsonObject geocode = findByString(geocodes, "id", idElement.getAsString());
            // A geocode already added has its guide URL in the list, so it is skipped.
            if (geocode == null || findByString(guides, "url", text(geocode, "url")) != null) {
                continue;
            }
            JsonObject guide = new JsonObject();
            guide.addProperty("name", text(geocode, "name"));
            guide.addProperty("imageUrl", "");
            guide.addProperty("url", text(geocode, "url"));
            guides.add(guide);
        }
        sendMessage(exchange, 200, "Success");
    }

    private void createBooking(HttpExchange exchange, JsonObject body) throws IOException {
        JsonObject itinerary = findByInt(itineraries, "key", body.get("itineraryKey").getAsInt());
        if (itinerary == null) {
            sendMessage(exchange, 404, "Not found");
            return;
        }
        String heading = LocalDate.parse(text(body, "date"), FORM_DATE).toString();
        String bookingId = nextBookingId();

        JsonObject booking = new JsonObject();
        booking.addProperty("bookingId", bookingId);
        booking.addProperty("customerCreated", true);
        booking.addProperty("bookingImageUrl", "");
        applyBookingFields(booking, body, heading);
        itinerary.getAsJsonArray("otherBookings").add(booking);

        JsonObject summary = new JsonObject();
        summary.addProperty("id", bookingId);
        summary.addProperty("type", "otherBooking");
        summary.addProperty("title", text(body, "title"));
        summary.addProperty("subtitle", text(body, "address"));
        summary.addProperty("duration", text(body, "time"));
        summary.addProperty("youtubeLink", "");
        summary.add("bookingImages", new JsonArray());
        overviewGroup(itinerary.getAsJsonArray("overview"), heading)
                .getAsJsonArray("bookingsSummary").add(summary);

        JsonObject response = new JsonObject();
        response.addProperty("message", "Success");
        response.addProperty("bookingId", bookingId);
        sendJson(exchange, 200, response);
    }

    private void editBooking(HttpExchange exchange, JsonObject body) throws IOException {
        String bookingId = text(body, "bookingId");
        for (JsonElement element : itineraries) {
            JsonObject itinerary = element.getAsJsonObject();
            JsonObject booking = findByString(itinerary.getAsJsonArray("otherBookings"), "bookingId", bookingId);
            if (booking == null) {
                continue;
            }
            applyBookingFields(booking, body, LocalDate.parse(text(body, "date"), FORM_DATE).toString());
            for (JsonElement group : itinerary.getAsJsonArray("overview")) {
                JsonObject summary = findByString(
                        group.getAsJsonObject().getAsJsonArray("bookingsSummary"), "id", bookingId);
                if (summary != null) {
                    summary.addProperty("title", text(body, "title"));
                }
            }
            JsonObject response = new JsonObject();
            response.addProperty("message", "Success");
            response.addProperty("bookingId", bookingId);
            sendJson(exchange, 200, response);
            return;
        }
        sendMessage(exchange, 404, "Not found");
    }

    private static void applyBookingFields(JsonObject booking, JsonObject body, String isoDate) {
        booking.addProperty("title", text(body, "title"));
        booking.addProperty("website", text(body, "website"));
        booking.addProperty("address", text(body, "address"));
        booking.addProperty("richNotes", text(body, "notes"));
        booking.addProperty("notes", text(body, "notes"));
        // startDate stays in the form's "MM/dd/yyyy", since the edit form shows it as is.
        booking.addProperty("startDate", text(body, "date"));
        booking.addProperty("startDateHeader", isoDate);
        booking.addProperty("startTime", text(body, "time"));
    }

    /** The overview group for a "yyyy-MM-dd" heading, added in date order when missing. */
    private static JsonObject overviewGroup(JsonArray overview, String heading) {
        JsonObject existing = findByString(overview, "heading", heading);
        if (existing != null) {
            return existing;
        }
        JsonObject group = new JsonObject();
        group.addProperty("heading", heading);
        group.addProperty("date", heading + "T00:00:00");
        group.add("bookingsSummary", new JsonArray());
        overview.add(group);
        for (int i = overview.size() - 1; i > 0
                && text(overview.get(i - 1).getAsJsonObject(), "heading").compareTo(heading) > 0; i--) {
            overview.set(i, overview.get(i - 1));
            overview.set(i - 1, group);
        }
        return group;
    }

    private String nextBookingId() {
        while (true) {
            String candidate = "custom-" + nextBookingNumber++;
            boolean taken = false;
            for (JsonElement itinerary : itineraries) {
                taken |= findByString(itinerary.getAsJsonObject().getAsJsonArray("otherBookings"),
                        "bookingId", candidate) != null;
            }
            if (!taken) {
                return candidate;
            }
        }
    }

    private static void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes;
        String type;
        if (name.endsWith(".png")) {
            bytes = png(name);
            type = "image/png";
        } else if (name.endsWith(".pdf")) {
            bytes = pdf(name);
            type = "application/pdf";
        } else {
            sendMessage(exchange, 404, "Not found");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 64x64 image in one colour picked from the file name, so different names differ. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF showing the file name, with a correct cross-reference table. */
    private static byte[] pdf(String name) {
        String text = name.replaceAll("[^A-Za-z0-9 ._-]", "_");
        String content = "BT /F1 18 Tf 20 70 Td (" + text + ") Tj ET\n";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 144] /Contents 4 0 R"
                + " /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\n")
                .append("startxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /** A string member, "" when absent or null. */
    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject findByInt(JsonArray array, String name, int value) {
        for (JsonElement element : array) {
            JsonElement member = element.getAsJsonObject().get(name);
            if (member != null && !member.isJsonNull() && member.getAsInt() == value) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findByString(JsonArray array, String name, String value) {
        for (JsonElement element : array) {
            JsonElement member = element.getAsJsonObject().get(name);
            if (member != null && !member.isJsonNull() && member.getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static void sendMessage(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject response = new JsonObject();
        response.addProperty("message", message);
        sendJson(exchange, status, response);
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
