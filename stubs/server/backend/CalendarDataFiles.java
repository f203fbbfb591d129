// Server replacement for Firebase Storage (the calendar data archive) and the Realtime Database's solar terms, which
// can't be had; it serves the calendar data shipped with the app (src/main/assets/calendar_data).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The calendar data files: zipped as the {version}_android.zip archive, and the solar terms of a year. */
final class CalendarDataFiles {

    /** The version the back end reports for its data (yyyyMMdd_vN, as the app compares versions). */
    static final String VERSION = "20261216_v1";
    /** A Storage object name: calendarDataAssets/{version}/json_zip/{version}_android.zip. */
    private static final Pattern ARCHIVE = Pattern.compile("calendarDataAssets/([^/]+)/json_zip/([^/]+)_android\\.zip");

    private final Path dir;

    CalendarDataFiles(Path dir) {
        this.dir = dir;
    }

    /** The folder named by -DcalendarData.dir, else src/main/assets/calendar_data in the working folder or one above it. */
    static CalendarDataFiles locate() {
        String configured = System.getProperty("calendarData.dir");
        if (configured != null) return new CalendarDataFiles(Paths.get(configured));
        Path here = Paths.get("").toAbsolutePath();
        for (Path p = here; p != null; p = p.getParent()) {
            Path candidate = p.resolve("src/main/assets/calendar_data");
            if (Files.isDirectory(candidate)) return new CalendarDataFiles(candidate);
        }
        return new CalendarDataFiles(here.resolve("src/main/assets/calendar_data"));
    }

    /** The Storage download address of the archive of a version on the server at [origin] (scheme, host and port). */
    static String downloadUrl(String origin, String bucket, String version) {
        return origin + "/v0/b/" + bucket.replace(" ", "%20") + "/o/calendarDataAssets%2F" + version + "%2Fjson_zip%2F"
                + version + "_android.zip?alt=media";
    }

    /** The archive for a Storage object name, or null when the name is not an archive's (its two versions must match). */
    byte[] archive(String objectName) throws IOException {
        Matcher m = ARCHIVE.matcher(objectName);
        if (!m.matches() || !m.group(1).equals(m.group(2))) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // flat entries: the app creates no folders while it extracts
            for (Path file : files()) {
                zip.putNextEntry(new ZipEntry(file.getFileName().toString()));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The solar terms of a year as the Realtime Database holds them: an array of JSON texts, one per term; null when absent. */
    String solarTerms(int year) throws IOException {
        Path file = dir.resolve("solar_terms_" + year + ".json");
        if (!Files.isRegularFile(file)) return null;
        JsonArray texts = new JsonArray();
        for (JsonElement term : JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonArray()) {
            texts.add(term.toString());
        }
        return texts.toString();
    }

    private List<Path> files() throws IOException {
        if (!Files.isDirectory(dir)) throw new IOException("no calendar data at " + dir);
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList());
        }
    }
}
