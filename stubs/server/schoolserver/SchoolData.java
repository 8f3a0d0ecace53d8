// Stand-in for the school's web API: the data of the one school it serves, read from
// school-data.json and kept in memory (requests change it; nothing is written back).
package schoolserver;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SchoolData {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    final JSONObject root;
    final JSONObject school;
    private final String portalUrl;

    SchoolData(JSONObject root, String portalUrl) {
        this.root = root;
        this.school = root.optJSONObject("school");
        this.portalUrl = portalUrl;
    }

    /** Reads stubs/server/school-data.json from the working directory, else the class path resource. */
    static JSONObject load() throws Exception {
        Path file = Path.of("stubs/server/school-data.json");
        if (Files.exists(file)) return new JSONObject(Files.readString(file, StandardCharsets.UTF_8));
        try (InputStream in = SchoolData.class.getResourceAsStream("/school-data.json")) {
            if (in == null) throw new IllegalStateException("school-data.json not found");
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    // ---- lookups ----

    JSONArray list(String name) {
        JSONArray a = root.optJSONArray(name);
        return a != null ? a : new JSONArray();
    }

    List<JSONObject> all(String name) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = list(name);
        for (int i = 0; i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    JSONObject find(String name, String key, String value) {
        for (JSONObject o : all(name)) if (o.optString(key).equals(value)) return o;
        return null;
    }

    /** A student by student id (sid) or by student_details_id (sdid): the app sends either. */
    JSONObject student(String id) {
        JSONObject s = find("students", "id", id);
        return s != null ? s : find("students", "details_id", id);
    }

    JSONObject parent(String id) {
        return find("parents", "id", id);
    }

    JSONObject parentByEmail(String email) {
        for (JSONObject p : all("parents")) if (p.optString("email").equalsIgnoreCase(email.trim())) return p;
        return null;
    }

    JSONObject classOf(String classId) {
        return find("classes", "id", classId);
    }

    JSONObject section(JSONObject cls, String sectionId) {
        return byId(cls == null ? null : cls.optJSONArray("sections"), sectionId);
    }

    /** The element of a list whose "id" is that id, or null. */
    static JSONObject byId(JSONArray list, String id) {
        for (int i = 0; list != null && i < list.length(); i++)
            if (list.optJSONObject(i).optString("id").equals(id)) return list.optJSONObject(i);
        return null;
    }

    /** True when the student belongs to that class and section. */
    boolean inClass(JSONObject student, String classId, String sectionId) {
        return student != null && student.optString("class_id").equals(classId)
                && student.optString("section_id").equals(sectionId);
    }

    JSONObject subject(JSONObject cls, String subjectId) {
        return byId(cls == null ? null : cls.optJSONArray("subjects"), subjectId);
    }

    JSONObject fileById(String id) {
        return find("files", "id", id.trim());
    }

    JSONObject fileByName(String name) {
        return find("files", "name", name);
    }

    /** A class list field such as "classes": empty means every class. */
    static boolean forClass(JSONObject o, String classId) {
        JSONArray a = o.optJSONArray("classes");
        if (a == null || a.length() == 0) return true;
        for (int i = 0; i < a.length(); i++) if (a.optString(i).equals(classId)) return true;
        return false;
    }

    static boolean contains(JSONArray a, String value) {
        for (int i = 0; a != null && i < a.length(); i++) if (a.optString(i).equals(value)) return true;
        return false;
    }

    // ---- URLs ----

    String portalUrl() {
        return portalUrl;
    }

    /** The served URL of a data file, or "null" (the app's "no file") for an empty name. */
    String fileUrl(String name) {
        return name == null || name.isEmpty() || name.equals("null") ? "null" : portalUrl + "files/" + name;
    }

    // ---- dates ----

    static LocalDate today() {
        return LocalDate.now();
    }

    /** "+n"/"-n"/"0" = days from today, "MM-dd" = that day this year, else yyyy-MM-dd; "" = none. */
    static LocalDate date(String spec) {
        if (spec == null || spec.isEmpty()) return null;
        if (spec.matches("[+-]?\\d{1,4}")) return today().plusDays(Integer.parseInt(spec.replace("+", "")));
        if (spec.matches("\\d\\d-\\d\\d")) return LocalDate.parse(today().getYear() + "-" + spec);
        return LocalDate.parse(spec);
    }

    static String day(String spec) {
        LocalDate d = date(spec);
        return d == null ? "" : d.format(DAY);
    }

    /** The name of the holiday on that date, or null. "MM-dd" holidays repeat every year. */
    String holiday(LocalDate d) {
        for (JSONObject h : all("holidays")) {
            String spec = h.optString("date");
            boolean hit = spec.matches("\\d\\d-\\d\\d")
                    ? d.format(DateTimeFormatter.ofPattern("MM-dd")).equals(spec) : d.equals(date(spec));
            if (hit) return h.optString("name");
        }
        return null;
    }

    /**
     * One day of a student's attendance, derived from the data's rules: Sundays are off, listed
     * holidays are holidays, the student's absent_days/late_days (days of the month) are absent
     * or late on school days, other past school days are present, future days are not marked.
     */
    String dayKind(JSONObject student, LocalDate d) {
        if (d.isAfter(today())) return "future";
        if (d.getDayOfWeek() == DayOfWeek.SUNDAY) return "off";
        if (holiday(d) != null) return "holiday";
        if (contains(student.optJSONArray("absent_days"), String.valueOf(d.getDayOfMonth()))) return "absent";
        if (contains(student.optJSONArray("late_days"), String.valueOf(d.getDayOfMonth()))) return "late";
        return "present";
    }

    /** A clock time of that day for that student: the data's base time plus a few minutes, 25 more on a late morning. */
    String time(JSONObject student, LocalDate d, String which, boolean late) {
        String base = school.optJSONObject("times").optString(which);
        if (base.isEmpty()) return "";
        int drift = Math.floorMod(d.getDayOfYear() * 7 + student.optString("id").hashCode(), 6);
        LocalTime t = LocalTime.parse(base);
        return t.plusMinutes(drift + (late && t.isBefore(LocalTime.NOON) ? 25 : 0)).toString();
    }

    // ---- marks ----

    /** Obtained marks of a student in an exam's subject, or null when not marked. */
    static String mark(JSONObject exam, String sdid, String subjectId) {
        JSONObject m = exam.optJSONObject("marks").optJSONObject(sdid);
        return m == null || !m.has(subjectId) ? null : m.optString(subjectId);
    }

    /** All obtained marks of the class in that exam's subject, sorted. */
    static List<Double> classMarks(JSONObject exam, String subjectId) {
        List<Double> out = new ArrayList<>();
        JSONObject marks = exam.optJSONObject("marks");
        for (java.util.Iterator<String> it = marks.keys(); it.hasNext(); ) {
            JSONObject m = marks.optJSONObject(it.next());
            if (m.has(subjectId)) out.add(m.optDouble(subjectId));
        }
        out.sort(null);
        return out;
    }

    static double median(List<Double> v) {
        if (v.isEmpty()) return 0;
        int n = v.size();
        return n % 2 == 1 ? v.get(n / 2) : (v.get(n / 2 - 1) + v.get(n / 2)) / 2;
    }

    static double average(List<Double> v) {
        return v.stream().mapToDouble(Double::doubleValue).average().orElse(0);
    }

    static String grade(double percent) {
        return percent >= 90 ? "A1" : percent >= 75 ? "A2" : percent >= 60 ? "B1" : percent >= 45 ? "B2"
                : percent >= 33 ? "C" : "E";
    }

    static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    /** True once every paper of the exam is over. */
    static boolean isPast(JSONObject exam) {
        JSONArray t = exam.optJSONArray("timetable");
        for (int i = 0; i < t.length(); i++)
            if (!date(t.optJSONObject(i).optString("date")).isBefore(today())) return false;
        return true;
    }
}
