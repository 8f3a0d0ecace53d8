// Stand-in for the school's web API: the form-POST endpoints the app calls, answered from the
// school data by their parameters. Requests that change things (surveys, participation,
// notifications read, boarding point, invoices, payments, ID-card devices) change the data in memory.
package schoolserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import schoolserver.SchoolServer.Reply;

class Api {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    final SchoolData data;
    /** Gateway orders made by getInvoice: order id -> invoice. */
    final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();     // sdid|device -> OTP
    private final Map<String, String> cardDevice = new HashMap<>(); // sdid -> bound device
    private final SecureRandom random = new SecureRandom();
    private final Set<String> downloaded = new HashSet<>();          // sdid:item id
    private int orderCount;

    Api(SchoolData data) {
        this.data = data;
    }

    /** Answers "<name>[/<extra>]" (the path after "api/"), or null when there is no such endpoint. */
    synchronized Reply call(String path, Map<String, String> p) throws Exception {
        String[] seg = path.split("/");
        JSONObject r = switch (seg[0]) {
            case "ParentLogin" -> parentLogin(p);
            case "getChildDetails" -> childDetails(p);
            case "getAllStudents" -> ok(obj("label_name", data.school.optString("name")));
            case "getStudentMenu", "getSchoolDetails", "getClassStudentDetails" -> menu(seg[0], p);
            case "getClassInfo" -> holidays(p);
            case "getStudentMonthlyFees" -> inOutTimes(p);
            case "getStudentCards", "verifyDevice", "checkDeviceStatus" -> idCard(seg[0], p);
            case "getStudentDetails" -> data.student(s(p, "student_details_id")) == null ? fail("Unknown student") : ok(obj());
            case "getInvoice" -> order(p);
            case "Notification", "Notification_count", "Update_notification_status" -> notifications(seg[0], p);
            case "get_event_photos_byID" -> eventPhotos(p);
            case "Attendance" -> attendance(p);
            case "Homework", "Study_material" -> learning(seg[0], p);
            case "Download_homework" -> download("homework", s(p, "student_details_id"), s(p, "homework_id"));
            case "Download_study_material" -> download("study_material", s(p, "student_details_id"), s(p, "study_material_id"));
            case "Exam_timetable", "Exam_timetable_past" -> examTimetable(seg[0].endsWith("_past"), p);
            case "Exam_list_exam_timetable", "Exam_list_exam_timetable_past", "Exam_list_marksheet",
                    "Exam_list_all_round_report" -> examList(seg[0], p);
            case "Marksheet" -> marksheet(p);
            case "Marksheet_subject_list" -> subjects(p);
            case "Student_Avg" -> averages(p);
            case "All_round_report" -> allRound(p);
            case "ExtraActivity" -> activities(p);
            case "Participate_activity" -> participate(p);
            case "circular_list" -> circulars(p);
            case "Survey", "View_survey_questions", "View_survey_report" -> surveys(seg[0], p);
            case "Submit_survey" -> submitSurvey(p);
            case "Daily_Routine" -> routine(p);
            case "student_fees" -> feePlans(p);
            case "student_fees_invoices" -> invoiceLists(p);
            case "view_invoice_new" -> viewInvoice(p);
            case "download_receipt" -> receipt(seg.length > 1 ? seg[1] : "", s(p, "invoice_id"));
            case "generate_fees_invoice" -> generateInvoice(p);
            case "generate_hash_key" -> hashKey(p);
            case "update_payment_status_new" -> paymentUpdate(p);
            case "Bus_boarding_location", "Update_latlng", "Get_all_buses", "Get_bus_cord" -> bus(seg[0], p);
            default -> null;
        };
        return r == null ? null : Reply.json(r);
    }

    // ---- JSON helpers ----

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONObject ok(Object data) {
        return obj("Status", "Success", "Data", data);
    }

    static JSONObject fail(String message) {
        return obj("Status", "Failed", "Message", message);
    }

    private static JSONObject okList(String key, JSONArray list) {
        return ok(obj(key, list));
    }

    private static JSONObject copy(JSONObject src, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, src.optString(k));
        return o;
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static String money(double v) {
        return SchoolData.num(Math.round(v * 100) / 100.0);
    }

    // ---- login and menu ----

    private JSONObject parentLogin(Map<String, String> p) {
        JSONObject parent = data.parentByEmail(s(p, "email"));
        if (parent == null || !parent.optString("password").equals(p.getOrDefault("password", "")))
            return fail("Invalid Username or password");
        JSONArray kids = new JSONArray();
        JSONArray ids = parent.optJSONArray("children");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject st = data.student(ids.optString(i));
            kids.put(obj("name", st.optString("name"), "email", parent.optString("email"), "id", st.optString("id"),
                    "school_id", data.school.optString("id"), "student_school_fk_id", st.optString("details_id")));
        }
        return okList("student_data", kids);
    }

    private JSONObject childDetails(Map<String, String> p) {
        JSONObject parent = data.parentByEmail(s(p, "email"));
        JSONObject st = data.student(s(p, "id"));
        if (parent == null || st == null || !st.optString("parent_id").equals(parent.optString("id"))
                || !s(p, "school_id").equals(data.school.optString("id")))
            return fail("Unknown child");
        JSONObject cls = data.classOf(st.optString("class_id"));
        JSONObject sec = data.section(cls, st.optString("section_id"));
        JSONObject d = obj("name", st.optString("name"), "id", st.optString("id"),
                "student_details_id", st.optString("details_id"), "class", cls.optString("name"),
                "section", sec.optString("name"), "class_id", cls.optString("id"), "section_id", sec.optString("id"),
                "roll_number", st.optString("roll_number"), "class_teacher", sec.optString("teacher"),
                "email", st.optString("email"), "contact", parent.optString("contact"), "PRN", st.optString("PRN"),
                "profile_image", data.fileUrl(st.optString("photo")), "parent_id", parent.optString("id"),
                "school_name", data.school.optString("name"), "school_url", data.portalUrl() + "api/",
                "school_logo", data.fileUrl(data.school.optString("logo")),
                "school_almanac", data.fileUrl("almanac.pdf"), "school_admission_no", st.optString("admission_no"),
                "schoolbellq_logo", data.fileUrl(data.school.optString("app_logo")),
                "schoolbellq_splshscreen", data.fileUrl(data.school.optString("splash")),
                "schoolbellq_loginscreen", data.fileUrl(data.school.optString("login_screen")));
        return okList("student_data", new JSONArray().put(d));
    }

    private JSONObject menu(String which, Map<String, String> p) {
        JSONArray menu = data.list("menu");
        JSONArray grid = new JSONArray(); // the dashboard grid: the modules switched on, without Dashboard and Logout
        for (JSONObject e : data.all("menu"))
            if (e.optString("menu_status").equals("1") && !e.optString("menu_key").matches("DASHBOARD|logoutid")) grid.put(e);
        switch (which) {
            case "getStudentMenu": {
                String id = s(p, "login_id");
                boolean known = data.parent(id) != null || data.parentByEmail(id) != null || data.student(id) != null;
                return known ? ok(obj("list", menu, "menu_list", menu)) : fail("Unknown login");
            }
            case "getSchoolDetails":
                return s(p, "school_id").equals(data.school.optString("id"))
                        ? ok(obj("list", grid, "menu_list", menu)) : fail("Unknown school");
            default: { // the class's grid and the school's events
                JSONObject st = data.student(s(p, "student_details_id"));
                if (st == null || !st.optString("class_id").equals(s(p, "class_id"))) return fail("Unknown student");
                JSONArray events = new JSONArray();
                for (JSONObject e : data.all("events"))
                    events.put(obj("id", e.optString("id"), "title", e.optString("title"), "image", data.fileUrl(e.optString("image")),
                            "start_date", SchoolData.day(e.optString("start")) + " 09:00:00",
                            "end_date", e.optString("end").isEmpty() ? "" : SchoolData.day(e.optString("end")) + " 17:00:00"));
                return ok(obj("list", grid, "events", events));
            }
        }
    }

    // ---- calendar: holidays, attendance, in/out times ----

    private JSONObject holidays(Map<String, String> p) {
        JSONArray out = new JSONArray();
        if (data.classOf(s(p, "class_id")) != null) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject h : data.all("holidays"))
                rows.add(obj("holiday_date", SchoolData.day(h.optString("date")), "holiday_name", h.optString("name")));
            rows.sort(Comparator.comparing(o -> o.optString("holiday_date")));
            rows.forEach(out::put);
        }
        return ok(obj("holidays", out));
    }

    /** The asked month's days (month 1-12 or "MM", year yyyy), or null when unreadable. */
    private static YearMonth month(Map<String, String> p) {
        try {
            return YearMonth.of(Integer.parseInt(s(p, "year")), Integer.parseInt(s(p, "month")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JSONObject attendance(Map<String, String> p) {
        JSONArray out = new JSONArray();
        JSONObject st = data.student(s(p, "student_details_id"));
        YearMonth ym = month(p);
        for (int d = 1; st != null && ym != null && d <= ym.lengthOfMonth(); d++) {
            LocalDate day = ym.atDay(d);
            String kind = data.dayKind(st, day);
            out.put(switch (kind) {
                case "present" -> obj("status", "Present", "color", "#2E7D32", "title", "P");
                case "late" -> obj("status", "Late, in at " + data.time(st, day, "school_in", true), "color", "#F9A825", "title", "L");
                case "absent" -> obj("status", "Absent", "color", "#C62828", "title", "A");
                case "holiday" -> obj("status", data.holiday(day), "color", "#1565C0", "title", "H");
                case "off" -> obj("status", "Weekly off", "color", "#FFFFFF", "title", "");
                default -> obj("status", "", "color", "#FFFFFF", "title", "");
            });
        }
        return okList("attendance", out);
    }

    private JSONObject inOutTimes(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject st = data.student(s(p, "student_details_id"));
        YearMonth ym = month(p);
        String[] school = {"school_in", "school_out", "thumb_in", "thumb_out"};
        String[] bus = {"home_bus_in", "home_bus_out", "school_bus_in", "school_bus_out"};
        for (int d = 1; st != null && ym != null && d <= ym.lengthOfMonth(); d++) {
            LocalDate day = ym.atDay(d);
            String kind = data.dayKind(st, day);
            boolean off = kind.equals("holiday") || kind.equals("off");
            boolean came = kind.equals("present") || kind.equals("late");
            JSONObject row = obj("date", day.format(SchoolData.DAY), "day_type", off ? "1" : "0", "status",
                    switch (kind) {
                        case "present" -> "Present";
                        case "late" -> "Late";
                        case "absent" -> "Absent";
                        case "holiday" -> data.holiday(day);
                        case "off" -> "Weekly off";
                        default -> "";
                    });
            for (String t : school) row.put(t + "_time", came ? data.time(st, day, t, kind.equals("late")) : "");
            boolean rides = came && !st.optString("bus").isEmpty();
            for (String t : bus) row.put(t + "_time", rides ? data.time(st, day, t, kind.equals("late")) : "");
            out.put(row);
        }
        return ok(obj("attendance_list", out));
    }

    // ---- ID card ----

    private JSONObject idCard(String which, Map<String, String> p) {
        JSONObject st = data.student(s(p, "stud_id"));
        String device = s(p, "device_id");
        if (st == null) return fail("Unknown student");
        String sdid = st.optString("details_id"), key = sdid + "|" + device;
        switch (which) {
            case "getStudentCards": {
                int digits = 4 + random.nextInt(3), low = (int) Math.pow(10, digits - 1);
                String otp = String.valueOf(low + random.nextInt(9 * low));
                otps.put(key, otp);
                JSONArray fields = new JSONArray()
                        .put(obj("label", "otp", "value", otp))
                        .put(obj("label", "dob", "value", LocalDate.parse(st.optString("dob")).format(DMY)))
                        .put(obj("label", "admission_number", "value", st.optString("admission_no")));
                return ok(obj("fields", fields));
            }
            case "verifyDevice":
                if (otps.remove(key) == null) return fail("Ask for an OTP first");
                cardDevice.putIfAbsent(sdid, device);
                return card(st, device);
            default:
                return cardDevice.containsKey(sdid) ? card(st, device) : fail("Card not verified on any device");
        }
    }

    private JSONObject card(JSONObject st, String device) {
        JSONObject cls = data.classOf(st.optString("class_id"));
        JSONObject parent = data.parent(st.optString("parent_id"));
        LocalDate end = LocalDate.of(SchoolData.today().getYear(), 3, 31);
        if (end.isBefore(SchoolData.today())) end = end.plusYears(1);
        JSONArray student = new JSONArray();
        String[][] rows = {{"student_name", st.optString("name")},
                {"class", cls.optString("name") + "-" + data.section(cls, st.optString("section_id")).optString("name")},
                {"admission_number", st.optString("admission_no")}, {"valid_until", end.format(DMY)},
                {"blood_group", st.optString("blood_group")}, {"address", parent.optString("parent_address")},
                {"phone", parent.optString("contact")}};
        for (String[] r : rows) student.put(obj("data_type", r[0], "data_value", r[1]));
        String bound = cardDevice.get(st.optString("details_id"));
        JSONArray school = new JSONArray();
        String[][] srows = {{"school_logo", data.fileUrl(data.school.optString("logo"))},
                {"school_name", data.school.optString("name")}, {"school_subtitle", data.school.optString("subtitle")},
                {"student_photo", data.fileUrl(st.optString("photo"))},
                {"expires_in", data.school.optString("card_expires_in")},
                {"device_status", device.equals(bound) ? "Active" : "Used"}};
        for (String[] r : srows) school.put(obj("data_type", r[0], "data_value", r[1]));
        return ok(obj("student_details", student, "school_details", school));
    }

    // ---- notifications and events ----

    private List<JSONObject> noticesFor(JSONObject st) {
        List<JSONObject> out = new ArrayList<>();
        if (st == null) return out;
        for (JSONObject n : data.all("notifications")) {
            JSONArray t = n.optJSONArray("targets");
            if (t.length() == 0 || SchoolData.contains(t, st.optString("details_id"))) out.add(n);
        }
        out.sort(Comparator.comparing((JSONObject n) -> SchoolData.date(n.optString("date"))).reversed());
        return out;
    }

    private JSONObject notice(JSONObject n, String sdid) {
        boolean read = SchoolData.contains(n.optJSONArray("read"), sdid);
        return obj("id", n.optString("id"), "date", SchoolData.day(n.optString("date")), "message", n.optString("message"),
                "notification_type", n.optString("notification_type"),
                "notification_target", n.optJSONArray("targets").length() == 0 ? "All" : "Student",
                "read_status", read ? "1" : "0", "file", data.fileUrl(n.optString("file")));
    }

    private JSONObject notifications(String which, Map<String, String> p) {
        JSONObject st = data.student(s(p, "student_details_id"));
        String sdid = st == null ? "" : st.optString("details_id");
        int unread = 0;
        JSONArray out = new JSONArray();
        for (JSONObject n : noticesFor(st)) {
            boolean read = SchoolData.contains(n.optJSONArray("read"), sdid);
            if (which.equals("Update_notification_status") && !read) n.optJSONArray("read").put(sdid);
            else if (!read) unread++;
            out.put(notice(n, sdid));
        }
        if (which.equals("Notification_count")) return ok(obj("notification_count", String.valueOf(unread)));
        if (which.equals("Update_notification_status"))
            return st == null ? fail("Unknown student") : ok(obj("status", "Read"));
        return okList("notification", out);
    }

    private JSONObject eventPhotos(Map<String, String> p) {
        JSONArray out = new JSONArray();
        JSONObject ev = data.find("events", "id", s(p, "event_id"));
        JSONArray photos = ev == null ? new JSONArray() : ev.optJSONArray("photos");
        for (int i = 0; i < photos.length(); i++) {
            JSONObject ph = photos.optJSONObject(i);
            out.put(obj("image_path", data.fileUrl(ph.optString("file")), "image_title", ph.optString("image_title"),
                    "image_desc", ph.optString("image_desc")));
        }
        return okList("event_photos", out);
    }

    // ---- homework and study material ----

    /** The student of a class/section request, or null when it is not in that class and section. */
    private JSONObject classStudent(Map<String, String> p, String idKey) {
        JSONObject st = data.student(s(p, idKey));
        return data.inClass(st, s(p, "class_id"), s(p, "section_id")) ? st : null;
    }

    /** F (file), V (video), A (audio) or I (image) by the file name's extension. */
    static String kind(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return ext.matches("png|jpe?g|gif") ? "I" : ext.matches("wav|mp3|m4a") ? "A" : ext.matches("mp4|3gp") ? "V" : "F";
    }

    private void putFiles(JSONObject row, JSONArray fileIds) throws JSONException {
        for (String k : new String[] {"F", "V", "A", "I"}) {
            List<String> urls = new ArrayList<>(), ids = new ArrayList<>();
            for (int i = 0; i < fileIds.length(); i++) {
                JSONObject f = data.fileById(fileIds.optString(i));
                if (f != null && kind(f.optString("name")).equals(k)) {
                    urls.add(data.fileUrl(f.optString("name")));
                    ids.add(f.optString("id"));
                }
            }
            row.put(k, String.join(",", urls));
            row.put(k + "_id", String.join(",", ids));
        }
    }

    private JSONObject learning(String which, Map<String, String> p) throws JSONException {
        boolean hw = which.equals("Homework");
        JSONArray out = new JSONArray();
        JSONObject st = classStudent(p, "student_details_id");
        String sdid = st == null ? "" : st.optString("details_id");
        for (JSONObject item : st == null ? List.<JSONObject>of() : data.all(hw ? "homework" : "study_material")) {
            if (!data.inClass(st, item.optString("class_id"), item.optString("section_id"))) continue;
            JSONObject row = copy(item, "id", "title", "subject", "chapter");
            row.put("publish_date", SchoolData.day(item.optString("publish")));
            row.put("added_date", SchoolData.day(item.optString("publish")));
            row.put("download_status", downloaded.contains(sdid + ":" + item.optString("id")) ? "1" : "0");
            putFiles(row, item.optJSONArray("files"));
            if (hw) {
                // Homework without a "submitted" map takes no submissions: no homework_submitted is sent.
                JSONObject submitted = item.optJSONObject("submitted");
                String count = submitted == null ? "0" : submitted.optString(sdid, "0");
                boolean late = SchoolData.date(item.optString("due")).isBefore(SchoolData.today());
                String[] look = !count.equals("0") ? new String[] {"Submitted", "#E8F5E9", "#2E7D32"}
                        : late ? new String[] {"Overdue", "#FFEBEE", "#C62828"} : new String[] {"Pending", "#FFF8E1", "#F57F17"};
                for (String k : new String[] {"exam_part", "homework_topic", "remark"}) row.put(k, item.optString(k));
                row.put("status", look[0]);
                row.put("background_color", look[1]);
                row.put("header_color", look[2]);
                row.put("color", look[2]);
                row.put("homework_submission_date", SchoolData.day(item.optString("due")));
                if (submitted != null) row.put("homework_submitted", count);
            } else {
                row.put("study_comment", item.optString("study_comment"));
                JSONArray files = new JSONArray(), ids = item.optJSONArray("files");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject f = data.fileById(ids.optString(i));
                    if (f != null) files.put(obj("study_material_id", item.optString("id"), "id", f.optString("id"),
                            "file", data.fileUrl(f.optString("name"))));
                }
                row.put("study_file", files);
            }
            out.put(row);
        }
        return okList(hw ? "homework_material" : "study_material", out);
    }

    /** The files a download zip holds: each id is a homework/study material (its files) or a file id. */
    List<JSONObject> zipFiles(String list, String ids) {
        Map<String, JSONObject> files = new LinkedHashMap<>();
        for (String id : ids.split("[,\\s-]+")) {
            if (id.isEmpty()) continue;
            JSONObject item = data.find(list, "id", id);
            JSONArray fileIds = item != null ? item.optJSONArray("files") : new JSONArray().put(id);
            for (int i = 0; i < fileIds.length(); i++) {
                JSONObject f = data.fileById(fileIds.optString(i));
                if (f != null) files.put(f.optString("name"), f);
            }
        }
        return new ArrayList<>(files.values());
    }

    private JSONObject download(String list, String studentId, String ids) {
        if (zipFiles(list, ids).isEmpty()) return fail("Nothing to download");
        JSONObject st = data.student(studentId);
        if (st == null) return fail("Unknown student");
        String joined = String.join("-", ids.split("[,\\s]+"));
        for (String id : joined.split("-"))
            if (st != null) downloaded.add(st.optString("details_id") + ":" + id);
        String name = list + "_" + joined + ".zip";
        return ok(obj("file_path", data.fileUrl(name), "file_name", name));
    }

    // ---- exams and marks ----

    private List<JSONObject> exams(String classId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : data.all("exams")) if (e.optString("class_id").equals(classId)) out.add(e);
        return out;
    }

    private JSONObject examTimetable(boolean past, Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<>();
        JSONObject st = classStudent(p, "student_details_id");
        JSONObject cls = data.classOf(s(p, "class_id"));
        for (JSONObject e : st == null ? List.<JSONObject>of() : exams(s(p, "class_id"))) {
            if (SchoolData.isPast(e) != past || (!s(p, "exam_id").isEmpty() && !e.optString("id").equals(s(p, "exam_id"))))
                continue;
            JSONArray t = e.optJSONArray("timetable");
            for (int i = 0; i < t.length(); i++) {
                JSONObject r = t.optJSONObject(i);
                rows.add(obj("exam_date", SchoolData.day(r.optString("date")), "time", r.optString("time"),
                        "subject", data.subject(cls, r.optString("subject_id")).optString("name"), "marks", r.optString("marks")));
            }
        }
        rows.sort(Comparator.comparing(o -> o.optString("exam_date")));
        return okList("exam_timetable", new JSONArray(rows));
    }

    private JSONObject examList(String which, Map<String, String> p) {
        JSONArray out = new JSONArray();
        boolean marksheet = which.equals("Exam_list_marksheet");
        List<JSONObject> list = marksheet ? data.all("exams")
                : data.section(data.classOf(s(p, "class_id")), s(p, "section_id")) == null ? List.of() : exams(s(p, "class_id"));
        for (JSONObject e : list) {
            boolean marked = e.optJSONObject("marks").length() > 0;
            boolean keep = which.startsWith("Exam_list_exam_timetable")
                    ? SchoolData.isPast(e) == which.endsWith("_past") : marked;
            if (keep) out.put(obj("exam_name", e.optString("exam_name"), marksheet ? "exam_pk_id" : "id", e.optString("id")));
        }
        return okList("exam", out);
    }

    /** One marks row: the student's marks in a subject with the class's median and average. */
    private static JSONObject markRow(JSONObject exam, String subject, double max, double got, List<Double> cls) {
        double pass = Math.ceil(max * 0.33);
        return obj("exam_id", exam.optString("id"), "exam_name", exam.optString("exam_name"), "subject_name", subject,
                "max_marks", SchoolData.num(max), "obtained_marks", SchoolData.num(got), "passing_marks", SchoolData.num(pass),
                "grade", SchoolData.grade(got * 100 / max), "status", got >= pass ? "Pass" : "Fail",
                "median_marks", money(SchoolData.median(cls)), "average_marks", money(SchoolData.average(cls)));
    }

    /** The student's marks rows of an exam (optionally one subject), with a "Total" row when asked. */
    private List<JSONObject> examMarks(JSONObject exam, JSONObject st, String subjectId, boolean total) {
        List<JSONObject> rows = new ArrayList<>();
        JSONObject cls = data.classOf(exam.optString("class_id"));
        String sdid = st.optString("details_id");
        double max = 0, got = 0;
        Map<String, Double> totals = new HashMap<>();
        JSONArray t = exam.optJSONArray("timetable");
        for (int i = 0; i < t.length(); i++) {
            JSONObject paper = t.optJSONObject(i);
            String sub = paper.optString("subject_id");
            String mark = SchoolData.mark(exam, sdid, sub);
            if (mark == null || (!subjectId.isEmpty() && !sub.equals(subjectId))) continue;
            double m = paper.optDouble("marks");
            rows.add(markRow(exam, data.subject(cls, sub).optString("name"), m, Double.parseDouble(mark),
                    SchoolData.classMarks(exam, sub)));
            max += m;
            got += Double.parseDouble(mark);
            for (Iterator<String> it = exam.optJSONObject("marks").keys(); it.hasNext(); ) {
                String other = it.next();
                String om = SchoolData.mark(exam, other, sub);
                if (om != null) totals.merge(other, Double.parseDouble(om), Double::sum);
            }
        }
        if (total && !rows.isEmpty()) {
            List<Double> all = new ArrayList<>(totals.values());
            all.sort(null);
            rows.add(markRow(exam, "Total", max, got, all));
        }
        return rows;
    }

    private List<JSONObject> markedExams(JSONObject st) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : exams(st.optString("class_id")))
            if (e.optJSONObject("marks").has(st.optString("details_id"))) out.add(e);
        return out;
    }

    private JSONObject marksheet(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject st = classStudent(p, "student_details_id");
        String examId = s(p, "exam_id"), subjectId = s(p, "subject_id");
        for (JSONObject e : st == null ? List.<JSONObject>of() : markedExams(st)) {
            if (!examId.isEmpty() && !e.optString("id").equals(examId)) continue;
            List<JSONObject> rows = examMarks(e, st, subjectId, subjectId.isEmpty());
            // the app heads a section with a row's exam name: only an exam's first row names it
            for (int i = 1; i < rows.size(); i++) rows.get(i).put("exam_name", "");
            if (!rows.isEmpty()) out.put(obj("exam_id", e.optString("id"), "exam_name", e.optString("exam_name"),
                    "exam_marks", new JSONArray(rows)));
        }
        return okList("marksheet", out);
    }

    private JSONObject subjects(Map<String, String> p) {
        JSONArray out = new JSONArray();
        JSONObject st = classStudent(p, "student_details_id");
        JSONArray subs = st == null ? new JSONArray() : data.classOf(st.optString("class_id")).optJSONArray("subjects");
        for (int i = 0; i < subs.length(); i++)
            out.put(obj("subject_name", subs.optJSONObject(i).optString("name"), "subject_id", subs.optJSONObject(i).optString("id")));
        return okList("subject", out);
    }

    private JSONObject averages(Map<String, String> p) {
        JSONArray out = new JSONArray();
        JSONObject st = classStudent(p, "student_details_id");
        List<String> chosen = List.of(s(p, "exam_id").split("\\s*,\\s*"));
        Map<String, List<Double>> percents = new LinkedHashMap<>();
        for (JSONObject e : st == null ? List.<JSONObject>of() : markedExams(st))
            if (chosen.contains(e.optString("id")))
                for (JSONObject r : examMarks(e, st, "", false))
                    percents.computeIfAbsent(r.optString("subject_name"), k -> new ArrayList<>())
                            .add(r.optDouble("obtained_marks") * 100 / r.optDouble("max_marks"));
        percents.forEach((subject, v) -> out.put(obj("subject_name", subject, "average", money(SchoolData.average(v)))));
        return okList("stud_avg", out);
    }

    private JSONObject allRound(Map<String, String> p) throws JSONException {
        JSONObject st = classStudent(p, "student_details_id");
        JSONArray info = new JSONArray(), marks = new JSONArray(), extra = new JSONArray(), comments = new JSONArray();
        if (st != null) {
            JSONObject parent = data.parent(st.optString("parent_id"));
            JSONObject row = copy(parent, "father_name", "father_profession", "father_dob", "mother_name",
                    "mother_profession", "mother_dob", "parent_annivrsory_date", "guardian_name", "guardian_profession",
                    "guardian_dob", "email_id", "alternative_email_id", "contact", "alternative_contact", "parent_address");
            String[][] own = {{"registration_no", st.optString("admission_no")}, {"roll_no", st.optString("roll_number")},
                    {"gender", st.optString("gender")}, {"stud_dob", st.optString("dob")},
                    {"blood_group", st.optString("blood_group")}, {"school_bus_tracker_id", st.optString("tracker_id")},
                    {"address", parent.optString("parent_address")}, {"student_admission_date", st.optString("admission_date")},
                    {"student_photo", data.fileUrl(st.optString("photo"))},
                    {"father_photo", data.fileUrl(parent.optString("father_photo"))},
                    {"mother_photo", data.fileUrl(parent.optString("mother_photo"))},
                    {"guardian_photo", data.fileUrl(parent.optString("guardian_photo"))}};
            for (String[] kv : own) row.put(kv[0], kv[1]);
            info.put(row);
            JSONObject latest = null;
            for (JSONObject e : markedExams(st)) latest = e; // exams are listed in date order
            if (latest != null) examMarks(latest, st, "", false).forEach(marks::put);
            String sdid = st.optString("details_id");
            for (JSONObject a : data.all("activities"))
                if (a.optJSONObject("participants").has(sdid))
                    extra.put(obj("name", a.optString("name"), "activity_date", SchoolData.day(a.optString("date")),
                            "status", a.optJSONObject("participants").optString(sdid)));
            for (JSONObject c : data.all("comments"))
                if (c.optString("sdid").equals(sdid))
                    comments.put(obj("comment", c.optString("comment"), "time", SchoolData.day(c.optString("time")),
                            "teacher_name", c.optString("teacher_name")));
        }
        return ok(obj("student_info", info, "exam_marks", marks, "extra_activity", extra, "comments", comments));
    }

    // ---- activities, circulars, surveys ----

    private static int seatsLeft(JSONObject a) {
        return a.optInt("seats") - a.optJSONObject("participants").length();
    }

    private JSONObject activities(Map<String, String> p) {
        JSONArray out = new JSONArray();
        JSONObject st = classStudent(p, "student_id");
        String sdid = st == null ? "" : st.optString("details_id");
        for (JSONObject a : st == null ? List.<JSONObject>of() : data.all("activities")) {
            if (!SchoolData.forClass(a, st.optString("class_id"))) continue;
            JSONObject who = a.optJSONObject("participants");
            LocalDate last = SchoolData.date(a.optString("last_date"));
            String open = last == null ? "Mandatory" : last.isBefore(SchoolData.today()) ? "Closed" : "Open";
            out.put(obj("id", a.optString("id"), "name", a.optString("name"),
                    "activity_date", SchoolData.day(a.optString("date")), "last_participation_date", SchoolData.day(a.optString("last_date")),
                    "time", a.optString("time"), "stat", who.has(sdid) ? "1" : "0", "total_seats", String.valueOf(seatsLeft(a)),
                    "status", who.has(sdid) ? who.optString(sdid) : open, "activity_msg", a.optString("activity_msg"),
                    "file", a.optString("image").isEmpty() ? "" : data.fileUrl(a.optString("image")), "activity_report", data.fileUrl(a.optString("report"))));
        }
        return okList("activity", out);
    }

    private JSONObject participate(Map<String, String> p) throws JSONException {
        JSONObject st = data.student(s(p, "student_id"));
        JSONObject a = data.find("activities", "id", s(p, "activity_id"));
        if (st == null || a == null || !SchoolData.forClass(a, st.optString("class_id"))) return fail("Unknown activity");
        String sdid = st.optString("details_id");
        LocalDate last = SchoolData.date(a.optString("last_date"));
        if (a.optJSONObject("participants").has(sdid)) return fail("Already applied");
        if (last != null && last.isBefore(SchoolData.today())) return fail("Participation is closed");
        if (seatsLeft(a) <= 0) return fail("No seats left");
        a.optJSONObject("participants").put(sdid, "Pending");
        return ok(obj("status", "Pending"));
    }

    private JSONObject circulars(Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<>();
        JSONObject st = data.student(s(p, "student_id"));
        for (JSONObject c : st == null ? List.<JSONObject>of() : data.all("circulars"))
            if (SchoolData.forClass(c, st.optString("class_id")))
                rows.add(obj("doc_title", c.optString("doc_title"), "doc_desc", c.optString("doc_desc"),
                        "doc_file_path", c.optString("file").isEmpty() ? "" : data.fileUrl(c.optString("file")),
                        "doc_remark", c.optString("doc_remark"), "doc_date", SchoolData.day(c.optString("date"))));
        rows.sort(Comparator.comparing((JSONObject o) -> o.optString("doc_date")).reversed());
        return okList("circular_list", new JSONArray(rows));
    }

    private JSONObject surveys(String which, Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        if (which.equals("Survey")) {
            JSONObject parent = data.parent(s(p, "parent_id"));
            for (JSONObject sv : parent == null ? List.<JSONObject>of() : data.all("surveys")) {
                if (!SchoolData.forClass(sv, s(p, "class_id"))) continue;
                boolean expired = SchoolData.date(sv.optString("last_day")).isBefore(SchoolData.today());
                boolean answered = sv.optJSONObject("responses").has(parent.optString("id"));
                out.put(obj("id", sv.optString("id"), "name", sv.optString("name"), "desc", sv.optString("desc"),
                        "publish_date", SchoolData.day(sv.optString("publish")), "last_day", SchoolData.day(sv.optString("last_day")),
                        "survey_status", expired || answered ? "1" : "0", "report_status", sv.optBoolean("report_published") ? "0" : "1",
                        "survey_expired", expired ? "Survey expired" : ""));
            }
            return okList("survey", out);
        }
        JSONObject sv = data.find("surveys", "id", s(p, "survey_id"));
        boolean report = which.equals("View_survey_report");
        if (sv == null) return report ? fail("Unknown survey") : okList("survey_question", out);
        if (report && !sv.optBoolean("report_published")) return fail("Survey result not published.");
        JSONObject responses = sv.optJSONObject("responses");
        int respondents = responses.length();
        JSONArray qs = sv.optJSONArray("questions");
        for (int i = 0; i < qs.length(); i++) {
            JSONObject q = qs.optJSONObject(i);
            JSONArray opts = new JSONArray(), src = q.optJSONArray("options");
            for (int j = 0; j < src.length(); j++) {
                JSONObject o = src.optJSONObject(j);
                JSONObject row = obj("id", o.optString("id"), "question_id", q.optString("id"), "question_option", o.optString("text"));
                if (report) {
                    int count = 0;
                    for (Iterator<String> it = responses.keys(); it.hasNext(); )
                        if (responses.optJSONObject(it.next()).optString(q.optString("id")).equals(o.optString("id"))) count++;
                    double pct = respondents == 0 ? 0 : count * 100.0 / respondents;
                    row.put("ans_count", String.valueOf(count));
                    row.put("ans_cnt_percentage", String.format(Locale.ROOT, "%.2f", pct));
                }
                opts.put(row);
            }
            out.put(obj("id", q.optString("id"), "survey_id", sv.optString("id"), "question", q.optString("question"),
                    "question_options", opts));
        }
        return report ? ok(obj("no_of_respondent", String.valueOf(respondents), "survey_question", out))
                : okList("survey_question", out);
    }

    private JSONObject submitSurvey(Map<String, String> p) throws JSONException {
        JSONObject parent = data.parent(s(p, "parent_id"));
        JSONObject sv = data.find("surveys", "id", s(p, "survey_id"));
        if (parent == null || sv == null) return fail("Unknown survey");
        if (SchoolData.date(sv.optString("last_day")).isBefore(SchoolData.today())) return fail("Survey is closed");
        if (sv.optJSONObject("responses").has(parent.optString("id"))) return fail("Survey already submitted");
        JSONObject answers = new JSONObject(), comments = new JSONObject();
        for (int i = 0; p.containsKey("question_id[" + i + "]"); i++) {
            String q = s(p, "question_id[" + i + "]"), o = s(p, "question_option[" + i + "]");
            if (!optionOf(sv, q, o)) return fail("Invalid answer for question " + q);
            answers.put(q, o);
            if (!s(p, "survey_comment[" + i + "]").isEmpty()) comments.put(q, s(p, "survey_comment[" + i + "]"));
        }
        if (answers.length() == 0) return fail("No answers");
        sv.optJSONObject("responses").put(parent.optString("id"), answers);
        if (!sv.has("comments")) sv.put("comments", new JSONObject());
        sv.optJSONObject("comments").put(parent.optString("id"), comments);
        return ok(obj("status", "Submitted"));
    }

    private static boolean optionOf(JSONObject survey, String questionId, String optionId) {
        JSONArray qs = survey.optJSONArray("questions");
        for (int i = 0; i < qs.length(); i++) {
            if (!qs.optJSONObject(i).optString("id").equals(questionId)) continue;
            JSONArray opts = qs.optJSONObject(i).optJSONArray("options");
            for (int j = 0; j < opts.length(); j++) if (opts.optJSONObject(j).optString("id").equals(optionId)) return true;
        }
        return false;
    }

    // ---- daily routine ----

    private JSONObject routine(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject st = classStudent(p, "student_details_id");
        if (st != null) {
            JSONObject cls = data.classOf(st.optString("class_id"));
            JSONArray slots = data.list("routine_slots");
            JSONObject week = new JSONObject();
            Map<String, Integer> lectures = new HashMap<>();
            for (int day = 1; day <= 6; day++) {
                JSONArray periods = new JSONArray(), plan = cls.optJSONObject("routine").optJSONArray(String.valueOf(day));
                for (int i = 0; i < plan.length() && i < slots.length(); i++) {
                    String e = plan.optString(i);
                    JSONObject sub = e.contains(":") ? null : data.subject(cls, e);
                    int n = sub == null ? 0 : lectures.merge(e, 1, Integer::sum);
                    JSONObject period = obj("timeslot", slots.optString(i), "break", e.startsWith("b:") ? e.substring(2) : "",
                            "activity", e.startsWith("a:") ? e.substring(2) : "", "subject", sub == null ? "" : sub.optString("name"),
                            "teacher", sub == null ? "" : sub.optString("teacher"), "chapter", sub == null ? "" : sub.optString("chapter"),
                            "lectures", sub == null ? "" : "Lecture " + n, "remark", "");
                    if (sub != null && sub.has("meeting_url")) period.put("meeting_url", sub.optString("meeting_url"));
                    periods.put(period);
                }
                week.put(String.valueOf(day), periods);
            }
            out.put(week);
        }
        return okList("daily_routine", out);
    }

    // ---- fees ----

    JSONObject plan(String id) {
        return data.find("fee_plans", "id", id);
    }

    /** {gross, net}: gross = fee items (1), remarks (2) and late charges (3); net less concessions (4) and waivers (5). */
    static double[] totals(JSONObject inv) {
        double gross = 0, less = 0;
        JSONArray items = inv.optJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.optJSONObject(i);
            if (it.optString("type").matches("[123]")) gross += it.optDouble("amount");
            else less += it.optDouble("amount");
        }
        return new double[] {gross, gross - less};
    }

    /** "paid", "future" (not yet issued) or "unpaid". */
    static String state(JSONObject inv) {
        return inv.has("paid") ? "paid" : SchoolData.date(inv.optString("date")).isAfter(SchoolData.today()) ? "future" : "unpaid";
    }

    List<JSONObject> invoicesOf(JSONObject st) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject inv : data.all("invoices"))
            if (st != null && inv.optString("sdid").equals(st.optString("details_id"))) out.add(inv);
        return out;
    }

    static String paidAt(JSONObject inv) {
        return SchoolData.day(inv.optString("paid")) + " " + inv.optString("paid_time", "10:30:00");
    }

    private JSONObject invoiceLists(Map<String, String> p) throws JSONException {
        JSONArray unpaid = new JSONArray(), paid = new JSONArray(), future = new JSONArray();
        for (JSONObject inv : invoicesOf(classStudent(p, "student_details_id"))) {
            String state = state(inv), title = plan(inv.optString("plan_id")).optString("name");
            String net = money(totals(inv)[1]), date = SchoolData.day(inv.optString("date")), due = SchoolData.day(inv.optString("due"));
            if (state.equals("future")) {
                future.put(obj("fi_plan_id", inv.optString("plan_id"), "fp_title", title, "fi_net_amount", net,
                        "fi_invoice_date", date, "fi_invoice_due_date", due));
                continue;
            }
            JSONObject row = obj("fee_invoice_id", inv.optString("id"), "fi_plan_id", inv.optString("plan_id"), "fp_title", title,
                    "fi_net_amount", net, "fi_invoice_date", date, "fi_due_date", due, "fi_status", state);
            if (state.equals("paid")) row.put("fi_payment_date", paidAt(inv));
            (state.equals("paid") ? paid : unpaid).put(row);
        }
        return ok(obj("payment_button_setting", data.school.optString("payment_button_setting"),
                "unpaid_invoices", unpaid, "paid_invoices", paid, "future_invoices", future));
    }

    private JSONObject viewInvoice(Map<String, String> p) {
        JSONObject st = data.student(s(p, "student_details_id"));
        JSONObject inv = data.find("invoices", "id", s(p, "invoice_id"));
        if (st == null || inv == null || !inv.optString("sdid").equals(st.optString("details_id"))) return fail("Unknown invoice");
        JSONObject parent = data.parent(st.optString("parent_id"));
        double[] t = totals(inv);
        boolean paid = inv.has("paid");
        double charges = paid ? 0 : Math.round(t[1] * data.school.optJSONObject("handling_charges").optDouble(s(p, "payment_mode"), 0)) / 100.0;
        double outstanding = 0;
        for (JSONObject other : invoicesOf(st))
            if (other != inv && state(other).equals("unpaid")) outstanding += totals(other)[1];
        JSONArray fees = new JSONArray(), items = inv.optJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.optJSONObject(i);
            fees.put(obj("ind_item_type", it.optString("type"), "fee_item_name", it.optString("name"),
                    "ind_remarks", it.optString("name"), "ind_fee_amount", it.optString("amount")));
        }
        JSONObject main = obj("fp_title", plan(inv.optString("plan_id")).optString("name"), "student_name", st.optString("name"),
                "student_school_admission_no", st.optString("admission_no"), "details_fk_section_id", st.optString("section_id"),
                "fee_invoice_id", inv.optString("id"), "fi_invoice_date", SchoolData.day(inv.optString("date")),
                "in_generated_date", SchoolData.day(inv.optString("date")) + " 09:00:00", "fi_due_date", SchoolData.day(inv.optString("due")),
                "fi_status", state(inv), "fi_gross_amount", money(t[0]), "fi_net_amount", money(t[1]),
                "net_payable_amount", money(paid ? 0 : t[1] + charges), "total_outstanding_amount", money(outstanding),
                "internet_handeling_charges", money(charges),
                "fi_amount_paid", paid ? inv.optString("paid_amount", money(t[1])) : "null",
                "parent_fk_school_id", data.school.optString("id"), "parent_guardian_email", parent.optString("email_id"),
                "student_address", parent.optString("parent_address"), "fees", fees);
        return ok(obj("main_fees", new JSONArray().put(main)));
    }

    private JSONObject receipt(String studentId, String invoiceId) {
        JSONObject inv = data.find("invoices", "id", invoiceId);
        JSONObject st = data.student(studentId);
        if (st == null || inv == null || !inv.optString("sdid").equals(st.optString("details_id")))
            return fail("No such invoice for this student");
        if (!inv.has("paid")) return fail("Receipt is available after payment");
        String name = "receipt_" + invoiceId + ".pdf";
        return ok(obj("file_path", data.fileUrl(name), "file_name", name));
    }

    /** First day of the next installment after today: installments split the session from its start month. */
    private LocalDate nextInstallment(JSONObject plan) {
        int step = 12 / plan.optInt("installments", 12), start = data.school.optInt("session_start_month", 4);
        LocalDate d = LocalDate.of(SchoolData.today().getYear() - 1, start, 1);
        while (!d.isAfter(SchoolData.today())) d = d.plusMonths(step);
        return d;
    }

    private JSONArray installmentCriteria(JSONObject fee, JSONObject plan) {
        JSONArray out = new JSONArray(), criteria = fee.optJSONArray("criteria");
        for (int i = 0; i < criteria.length(); i++) {
            JSONObject c = criteria.optJSONObject(i);
            out.put(obj("fees_criteria_label", c.optString("fees_criteria_label"),
                    "fee_detail_amount", money(c.optDouble("fee_detail_amount") / plan.optInt("installments", 1))));
        }
        return out;
    }

    private static double sum(JSONArray criteria) {
        double total = 0;
        for (int i = 0; i < criteria.length(); i++) total += criteria.optJSONObject(i).optDouble("fee_detail_amount");
        return total;
    }

    private JSONObject feePlans(Map<String, String> p) throws JSONException {
        JSONObject st = classStudent(p, "student_details_id");
        JSONArray submissions = new JSONArray(), fees = new JSONArray();
        if (st != null) {
            JSONObject fee = data.classOf(st.optString("class_id")).optJSONObject("fee"), plans = new JSONObject();
            for (JSONObject plan : data.all("fee_plans")) {
                JSONArray criteria = installmentCriteria(fee, plan);
                double total = sum(criteria), discount = Math.round(total * plan.optDouble("discount_percent") / 100);
                LocalDate next = nextInstallment(plan);
                JSONObject row = obj("criteria", criteria, "fee_pk_id", fee.optString("fee_pk_id"), "fee_fk_plan_id", plan.optString("id"),
                        "number_of_installment", plan.optString("installments"), "fee_invoice_date", next.format(SchoolData.DAY),
                        "fee_due_date", next.plusDays(10).format(SchoolData.DAY), "fee_discount", money(discount),
                        "fee_penaulty", plan.optString("penalty"), "fee_total", money(total - discount));
                if (plan.optString("name").equals("Monthly")) row.put("next_date", next.format(SchoolData.DAY));
                plans.put(plan.optString("name"), row);
            }
            fees.put(plans);
            JSONObject latest = null;
            for (JSONObject inv : invoicesOf(st)) if (state(inv).equals("unpaid")) latest = inv;
            if (latest != null) submissions.put(obj("submission_pk_id", latest.optString("id")));
        }
        return ok(obj("fee_submission", submissions, "fees", fees));
    }

    private JSONObject generateInvoice(Map<String, String> p) throws JSONException {
        JSONObject st = data.student(s(p, "student_details_id"));
        JSONObject plan = plan(s(p, "fee_plan"));
        JSONObject fee = st == null ? null : data.classOf(st.optString("class_id")).optJSONObject("fee");
        if (fee == null || plan == null || !fee.optString("fee_pk_id").equals(s(p, "fee_id"))) return fail("Unknown fee plan");
        String today = SchoolData.today().format(SchoolData.DAY);
        JSONObject inv = null;
        int lastId = 0;
        for (JSONObject other : data.all("invoices")) {
            lastId = Math.max(lastId, Integer.parseInt(other.optString("id")));
            if (other.optString("sdid").equals(st.optString("details_id")) && other.optString("plan_id").equals(plan.optString("id"))
                    && other.optString("date").equals(today) && !other.has("paid")) inv = other; // asked again today
        }
        JSONArray criteria = installmentCriteria(fee, plan);
        double total = sum(criteria), discount = Math.round(total * plan.optDouble("discount_percent") / 100);
        if (inv == null) {
            JSONArray items = new JSONArray();
            for (int i = 0; i < criteria.length(); i++)
                items.put(obj("type", "1", "name", criteria.optJSONObject(i).optString("fees_criteria_label"),
                        "amount", criteria.optJSONObject(i).optString("fee_detail_amount")));
            if (discount > 0) items.put(obj("type", "4", "name", plan.optString("name") + " plan discount", "amount", money(discount)));
            inv = obj("id", String.valueOf(lastId + 1), "sdid", st.optString("details_id"), "plan_id", plan.optString("id"),
                    "date", today, "due", SchoolData.today().plusDays(10).format(SchoolData.DAY), "items", items);
            data.list("invoices").put(inv);
        }
        JSONObject invoice = obj("submission_invoice_number", inv.optString("id"), "submission_invoice_date", today,
                "submission_invoice_due_date", SchoolData.day(inv.optString("due")), "submission_total_amount", money(total),
                "submission_discount_amount", money(discount), "submission_penalty_amount", "0",
                "submission_final_total_amount", money(totals(inv)[1]), "submission_pk_id", inv.optString("id"));
        return ok(obj("fee_details", new JSONArray().put(obj("fees", criteria, "invoice", new JSONArray().put(invoice)))));
    }

    private JSONObject hashKey(Map<String, String> p) throws Exception {
        if (s(p, "transaction_id").isEmpty() || s(p, "amount").isEmpty()) return fail("transaction_id and amount are needed");
        String text = String.join("|", s(p, "transaction_id"), s(p, "amount"), s(p, "productName"), s(p, "firstName"),
                s(p, "email"), data.school.optString("hash_salt"));
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return ok(obj("key", String.format("%064x", new BigInteger(1, digest))));
    }

    private JSONObject paymentUpdate(Map<String, String> p) throws JSONException {
        JSONObject inv = data.find("invoices", "id", s(p, "invoice_id"));
        if (inv == null) return fail("Unknown invoice");
        if (!s(p, "status").equals("Success")) return fail("Payment not successful");
        if (inv.has("paid")) return fail("Invoice already paid");
        inv.put("paid", SchoolData.today().format(SchoolData.DAY));
        inv.put("paid_time", LocalTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
        inv.put("transaction_id", s(p, "transaction_id"));
        inv.put("paid_amount", s(p, "paid_amount").isEmpty() ? money(totals(inv)[1]) : s(p, "paid_amount"));
        return ok(obj("status", "paid"));
    }

    private JSONObject order(Map<String, String> p) {
        JSONObject inv = data.find("invoices", "id", s(p, "invoice_id"));
        if (inv == null) return fail("Unknown invoice");
        if (inv.has("paid")) return fail("Invoice already paid");
        String id = "ORD" + inv.optString("id") + "-" + (++orderCount);
        orders.put(id, inv);
        return obj("Status", "Success", "order_id", id);
    }

    // ---- bus ----

    private JSONObject bus(String which, Map<String, String> p) throws JSONException {
        JSONObject st = data.student(s(p, "student_id"));
        switch (which) {
            case "Bus_boarding_location": {
                JSONObject byDetails = data.student(s(p, "student_details_id"));
                JSONArray info = new JSONArray(), notes = new JSONArray();
                if (byDetails != null && byDetails == st) {
                    JSONObject b = st.optJSONObject("boarding");
                    if (!b.optString("lat").isEmpty())
                        info.put(obj("lattitude", b.optString("lat"), "longitude", b.optString("lng"), "boarding_point", b.optString("place")));
                    for (JSONObject n : noticesFor(st))
                        if (n.optString("notification_type").equals("Transport")) notes.put(notice(n, st.optString("details_id")));
                }
                return ok(obj("student_info", info, "notification", notes));
            }
            case "Update_latlng": {
                double lat, lng;
                try {
                    lat = Double.parseDouble(s(p, "lat"));
                    lng = Double.parseDouble(s(p, "lng"));
                } catch (NumberFormatException e) {
                    return fail("Invalid location");
                }
                if (st == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) return fail("Invalid location");
                st.put("boarding", obj("lat", s(p, "lat"), "lng", s(p, "lng"), "place", "Chosen on map"));
                return ok(obj("lattitude", s(p, "lat"), "longitude", s(p, "lng")));
            }
            case "Get_all_buses": {
                JSONArray out = new JSONArray();
                // A student with no bus gets one row with no vehicle: the app's sign for "no bus".
                if (st != null)
                    out.put(obj("vehicle_number", st.optString("bus").isEmpty() ? JSONObject.NULL : st.optString("bus"), "default_vehical", "1"));
                return ok(out);
            }
            default: {
                JSONObject b = data.find("buses", "vehicle_number", s(p, "vehicle_number"));
                if (b == null) return fail("Unknown vehicle");
                double[] at = busPosition(b.optJSONArray("route"));
                String distance;
                try {
                    distance = String.format(Locale.ROOT, "%.2f", km(at[0], at[1], Double.parseDouble(s(p, "current_lat")), Double.parseDouble(s(p, "current_lang"))));
                } catch (NumberFormatException e) {
                    distance = "";
                }
                return ok(obj("calculated_latitude", String.format(Locale.ROOT, "%.6f", at[0]),
                        "calculated_longitude", String.format(Locale.ROOT, "%.6f", at[1]), "distance", distance,
                        "speed", b.optString("speed")));
            }
        }
    }

    /** Where the bus is now: it runs its route out and back every 20 minutes. */
    private static double[] busPosition(JSONArray route) {
        double phase = (System.currentTimeMillis() / 1000 % 1200) / 600.0; // 0..2
        double along = (phase <= 1 ? phase : 2 - phase) * (route.length() - 1);
        int i = Math.min((int) along, route.length() - 2);
        double f = along - i;
        JSONArray a = route.optJSONArray(i), b = route.optJSONArray(i + 1);
        return new double[] {a.optDouble(0) + (b.optDouble(0) - a.optDouble(0)) * f, a.optDouble(1) + (b.optDouble(1) - a.optDouble(1)) * f};
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
