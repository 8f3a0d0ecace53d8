// Stand-in for the school's web API: the school portal under <host>/demo_school/ - files
// (files/<name>), the pages the app's web screens open, and a plain payment-gateway stand-in
// (Cavenuepay/pay, Cavenuepay/payment_Status) that reports every payment as failed unless a
// test has called SchoolServer.setGatewayPaid(true).
package schoolserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import schoolserver.SchoolServer.Reply;

class Portal {
    private static final Pattern ZIP = Pattern.compile("(homework|study_material)_([0-9-]+)\\.zip");
    private static final Pattern RECEIPT = Pattern.compile("receipt_(\\d+)\\.pdf");

    private final SchoolData data;
    private final Api api;
    /** The amount that the pay page was given for each order. */
    private final Map<String, String> amounts = new LinkedHashMap<>();

    Portal(SchoolData data, Api api) {
        this.data = data;
        this.api = api;
    }

    Reply serve(String path, Map<String, String> p) throws Exception {
        synchronized (api) {
            String[] seg = path.split("/");
            String arg1 = seg.length > 1 ? seg[1] : "", arg2 = seg.length > 2 ? seg[2] : "";
            if (path.startsWith("files/")) return file(path.substring(6));
            if (path.equals("assets/sample.zip")) return sampleZip();
            if (path.equals("Cavenuepay/getInvoice")) return api.call("getInvoice", p);
            if (path.equals("Cavenuepay/pay")) return payPage(p);
            if (path.equals("Cavenuepay/payment_Status")) return Reply.json(gatewayResult(p));
            if (path.startsWith("Online_test_registration/my_list/")) return onlineTests(arg2);
            if (path.startsWith("fees_manager/view_student_invoice/"))
                return invoicePage(arg2, seg.length > 3 ? seg[3] : "");
            return switch (seg[0]) {
                case "homework", "study_material", "fees", "report_card", "grooming_report", "quick_help", "parent_concern" ->
                        modulePage(seg[0], arg1, arg2);
                default -> null;
            };
        }
    }

    // ---- files ----

    private Reply file(String name) throws Exception {
        JSONObject f = data.fileByName(name);
        if (f != null) return content(name, f.optString("text"));
        if (name.equals("almanac.pdf")) return content(name, almanac());
        Matcher m = RECEIPT.matcher(name);
        if (m.matches()) {
            JSONObject inv = data.find("invoices", "id", m.group(1));
            return inv == null || !inv.has("paid") ? null : content(name, receipt(inv));
        }
        m = ZIP.matcher(name);
        if (m.matches()) {
            List<JSONObject> files = api.zipFiles(m.group(1), m.group(2));
            if (files.isEmpty()) return null;
            Map<String, byte[]> entries = new LinkedHashMap<>();
            for (JSONObject e : files) entries.put(e.optString("name"), content(e.optString("name"), e.optString("text")).body());
            return new Reply(200, "application/zip", Media.zip(entries));
        }
        return null;
    }

    /** A file's bytes from its data text: PNG of a colour, WAV of a tone, PDF or plain text. */
    private static Reply content(String name, String text) throws Exception {
        String ext = name.substring(name.lastIndexOf('.') + 1);
        return switch (ext) {
            case "png" -> new Reply(200, "image/png", Media.png(text));
            case "wav" -> new Reply(200, "audio/wav", Media.wav(text));
            case "pdf" -> new Reply(200, "application/pdf", Media.pdf(text));
            default -> new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        };
    }

    private Reply sampleZip() throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("readme.txt", ("Sample download from " + data.school.optString("name") + "\n").getBytes(StandardCharsets.UTF_8));
        entries.put("logo.png", Media.png(data.fileByName(data.school.optString("logo")).optString("text")));
        return new Reply(200, "application/zip", Media.zip(entries));
    }

    /** The year's almanac: holidays, exams and activities in date order. */
    private String almanac() {
        List<String[]> rows = new ArrayList<>();
        for (JSONObject h : data.all("holidays")) rows.add(new String[] {SchoolData.day(h.optString("date")), "Holiday: " + h.optString("name")});
        for (JSONObject e : data.all("exams")) {
            JSONArray t = e.optJSONArray("timetable");
            if (t.length() == 0) continue;
            String cls = data.classOf(e.optString("class_id")).optString("name");
            rows.add(new String[] {SchoolData.day(t.optJSONObject(0).optString("date")), "Exam: " + e.optString("exam_name") + " (class " + cls + ")"});
        }
        for (JSONObject a : data.all("activities")) rows.add(new String[] {SchoolData.day(a.optString("date")), "Activity: " + a.optString("name")});
        rows.sort(Comparator.comparing(r -> r[0]));
        StringBuilder sb = new StringBuilder(data.school.optString("name") + " - Almanac " + SchoolData.today().getYear() + "\n\n");
        for (String[] r : rows) sb.append(r[0]).append("   ").append(r[1]).append('\n');
        return sb.toString();
    }

    private String receipt(JSONObject inv) {
        JSONObject st = data.student(inv.optString("sdid"));
        StringBuilder sb = new StringBuilder(data.school.optString("name") + " - Fee receipt\n\n")
                .append("Invoice: ").append(inv.optString("id")).append("   Plan: ").append(api.plan(inv.optString("plan_id")).optString("name"))
                .append("\nStudent: ").append(st.optString("name")).append(" (").append(st.optString("admission_no")).append(")\n\n");
        JSONArray items = inv.optJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.optJSONObject(i);
            sb.append(it.optString("type").matches("[45]") ? "Less " : "").append(it.optString("name"))
                    .append(": Rs. ").append(it.optString("amount")).append('\n');
        }
        return sb.append("\nNet amount: Rs. ").append(SchoolData.num(Api.totals(inv)[1]))
                .append("\nPaid on: ").append(Api.paidAt(inv)).append("\nTransaction: ").append(inv.optString("transaction_id"))
                .toString();
    }

    // ---- pages ----

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Reply page(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h2>"
                + esc(data.school.optString("name")) + "</h2><h3>" + esc(title) + "</h3>" + body + "</body></html>");
    }

    private Reply noStudent(String title) {
        return page(title, "<p>Student not found. Please log in again from the app.</p>");
    }

    /** A table of JSON rows: the given keys as columns; URL values become links. */
    private static String table(JSONArray rows, String... keys) {
        if (rows.length() == 0) return "<p>No data available.</p>";
        StringBuilder sb = new StringBuilder("<table border=\"1\" cellpadding=\"4\"><tr>");
        for (String k : keys) sb.append("<th>").append(esc(k.replace('_', ' '))).append("</th>");
        sb.append("</tr>");
        for (int i = 0; i < rows.length(); i++) {
            sb.append("<tr>");
            for (String k : keys) {
                StringBuilder cell = new StringBuilder();
                String value = rows.optJSONObject(i).optString(k);
                for (String v : value.startsWith("http") ? value.split(",") : new String[] {value}) {
                    if (cell.length() > 0) cell.append(' ');
                    cell.append(v.startsWith("http") ? "<a href=\"" + esc(v) + "\">" + esc(v.substring(v.lastIndexOf('/') + 1)) + "</a>" : esc(v));
                }
                sb.append("<td>").append(cell).append("</td>");
            }
            sb.append("</tr>");
        }
        return sb.append("</table>").toString();
    }

    /** The Data object of an API call made for that student. */
    private JSONObject apiData(String endpoint, JSONObject st, String... extra) throws Exception {
        Map<String, String> p = new LinkedHashMap<>(Map.of("class_id", st.optString("class_id"),
                "section_id", st.optString("section_id"), "student_details_id", st.optString("details_id")));
        for (int i = 0; i < extra.length; i += 2) p.put(extra[i], extra[i + 1]);
        return new JSONObject(new String(api.call(endpoint, p).body(), StandardCharsets.UTF_8)).optJSONObject("Data");
    }

    private Reply modulePage(String module, String studentId, String itemId) throws Exception {
        String title = Map.of("homework", "Homework", "study_material", "Study Material", "fees", "Fees",
                "report_card", "Report Card", "grooming_report", "Grooming Report", "quick_help", "Quick Help",
                "parent_concern", "Parent Concern").get(module);
        JSONObject st = data.student(studentId);
        if (st == null) return noStudent(title);
        String who = "<p>" + esc(st.optString("name")) + ", admission no. " + esc(st.optString("admission_no")) + "</p>";
        JSONObject section = data.section(data.classOf(st.optString("class_id")), st.optString("section_id"));
        switch (module) {
            case "homework": {
                JSONArray rows = apiData("Homework", st).optJSONArray("homework_material");
                if (!itemId.isEmpty()) {
                    JSONArray one = new JSONArray();
                    for (int i = 0; i < rows.length(); i++) if (rows.optJSONObject(i).optString("id").equals(itemId)) one.put(rows.optJSONObject(i));
                    if (one.length() == 0) return page(title, who + "<p>Homework not found.</p>");
                    rows = one;
                }
                return page(title, who + table(rows, "subject", "title", "homework_topic", "publish_date",
                        "homework_submission_date", "status", "remark", "F", "A", "I"));
            }
            case "study_material":
                return page(title, who + table(apiData("Study_material", st).optJSONArray("study_material"),
                        "subject", "chapter", "title", "publish_date", "study_comment", "F", "A", "I"));
            case "fees": {
                JSONObject d = apiData("student_fees_invoices", st);
                JSONArray unpaid = d.optJSONArray("unpaid_invoices");
                for (int i = 0; i < unpaid.length(); i++)
                    unpaid.optJSONObject(i).put("view", data.portalUrl() + "fees_manager/view_student_invoice/"
                            + st.optString("details_id") + "/" + unpaid.optJSONObject(i).optString("fee_invoice_id"));
                return page(title, who + "<h4>Unpaid</h4>" + table(unpaid, "fee_invoice_id", "fp_title", "fi_net_amount",
                        "fi_invoice_date", "fi_due_date", "view")
                        + "<h4>Paid</h4>" + table(d.optJSONArray("paid_invoices"), "fee_invoice_id", "fp_title", "fi_net_amount", "fi_payment_date")
                        + "<h4>Upcoming</h4>" + table(d.optJSONArray("future_invoices"), "fp_title", "fi_net_amount", "fi_invoice_date"));
            }
            case "report_card": {
                JSONArray exams = apiData("Marksheet", st).optJSONArray("marksheet");
                StringBuilder sb = new StringBuilder(who);
                for (int i = 0; i < exams.length(); i++)
                    sb.append("<h4>").append(esc(exams.optJSONObject(i).optString("exam_name"))).append("</h4>")
                            .append(table(exams.optJSONObject(i).optJSONArray("exam_marks"), "subject_name", "max_marks",
                                    "obtained_marks", "grade", "status", "average_marks"));
                return page(title, exams.length() == 0 ? who + "<p>No results published yet.</p>" : sb.toString());
            }
            case "grooming_report": {
                JSONArray rows = new JSONArray();
                for (JSONObject g : data.all("grooming"))
                    if (g.optString("sdid").equals(st.optString("details_id")))
                        rows.put(new JSONObject(g.toString()).put("date", SchoolData.day(g.optString("date"))));
                return page(title, who + table(rows, "date", "uniform", "hair", "nails", "shoes", "remark", "teacher_name"));
            }
            case "quick_help": {
                StringBuilder sb = new StringBuilder(who + "<ul>");
                JSONArray help = data.school.optJSONArray("help");
                for (int i = 0; i < help.length(); i++) sb.append("<li>").append(esc(help.optString(i))).append("</li>");
                return page(title, sb + "</ul><p>Office: " + esc(data.school.optString("phone")) + ", "
                        + esc(data.school.optString("email")) + "</p>");
            }
            default:
                return page(title, who + "<p>Please raise your concern with the class teacher, "
                        + esc(section.optString("teacher")) + ", or the school office: " + esc(data.school.optString("phone"))
                        + ", <a href=\"mailto:" + esc(data.school.optString("email")) + "\">" + esc(data.school.optString("email")) + "</a>.</p>");
        }
    }

    private Reply onlineTests(String encodedId) {
        JSONObject st;
        try {
            st = data.student(new String(Base64.getMimeDecoder().decode(encodedId.trim()), StandardCharsets.UTF_8).trim());
        } catch (IllegalArgumentException e) {
            st = null;
        }
        if (st == null) return noStudent("Online Tests");
        JSONArray rows = new JSONArray();
        for (JSONObject t : data.all("online_tests")) {
            if (!t.optString("class_id").equals(st.optString("class_id"))) continue;
            LocalDate d = SchoolData.date(t.optString("date"));
            rows.put(Api.obj("title", t.optString("title"), "subject", t.optString("subject"), "date", d.format(SchoolData.DAY),
                    "duration", t.optString("duration"), "status", d.isBefore(SchoolData.today()) ? "Completed"
                            : d.equals(SchoolData.today()) ? "Open today" : "Upcoming"));
        }
        return page("Online Tests", "<p>" + esc(st.optString("name")) + "</p>" + table(rows, "title", "subject", "date", "duration", "status"));
    }

    private Reply invoicePage(String sdid, String invoiceId) throws Exception {
        JSONObject st = data.student(sdid);
        if (st == null) return noStudent("Invoice");
        JSONObject d = apiData("view_invoice_new", st, "invoice_id", invoiceId, "payment_mode", "3");
        if (d == null) return page("Invoice", "<p>Invoice " + esc(invoiceId) + " not found for this student.</p>");
        JSONObject inv = d.optJSONArray("main_fees").optJSONObject(0);
        String body = "<p>" + esc(inv.optString("student_name")) + " - invoice " + esc(invoiceId) + " (" + esc(inv.optString("fp_title"))
                + "), due " + esc(inv.optString("fi_due_date")) + ", status " + esc(inv.optString("fi_status")) + "</p>"
                + table(inv.optJSONArray("fees"), "fee_item_name", "ind_fee_amount")
                + "<p>Net amount: Rs. " + esc(inv.optString("fi_net_amount")) + "</p>";
        if (!inv.optString("fi_status").equals("paid"))
            body += "<form method=\"post\" action=\"" + data.portalUrl() + "Cavenuepay/pay\"><input type=\"hidden\" name=\"invoice_id\" value=\""
                    + esc(invoiceId) + "\"><input type=\"hidden\" name=\"amount\" value=\"" + esc(inv.optString("net_payable_amount"))
                    + "\"><button type=\"submit\">Pay Rs. " + esc(inv.optString("net_payable_amount")) + "</button></form>";
        return page("Invoice", body);
    }

    // ---- payment gateway stand-in ----

    private Reply payPage(Map<String, String> p) {
        boolean paid = SchoolServer.gatewayPaid();
        String order = p.getOrDefault("order_id", "invoice " + p.getOrDefault("invoice_id", "")), back = p.getOrDefault("redirect_url", "");
        amounts.put(order, p.getOrDefault("amount", ""));
        String body = "<p>Order " + esc(order) + ", amount Rs. " + esc(p.getOrDefault("amount", "")) + "</p><p><b>Payment "
                + (paid ? "SUCCESSFUL" : "FAILED") + "</b>: " + (paid ? "marked as paid by a test."
                : "this is a stand-in for the payment gateway, no payment was made and the invoice stays unpaid.") + "</p>";
        if (!back.isEmpty())
            body += "<p><a href=\"" + esc(back) + (back.contains("?") ? "&" : "?") + "order_id=" + esc(order) + "\">Back to the school</a></p>";
        return page("Payment", body);
    }

    /** The gateway's result JSON (ResponseCode "0" = success) for an order. */
    private JSONObject gatewayResult(Map<String, String> p) throws Exception {
        boolean paid = SchoolServer.gatewayPaid();
        String order = p.getOrDefault("order_id", "");
        JSONObject inv = api.orders.get(order);
        JSONObject st = inv == null ? null : data.student(inv.optString("sdid"));
        JSONObject parent = st == null ? new JSONObject() : data.parent(st.optString("parent_id"));
        String amount = amounts.getOrDefault(order, "0");
        JSONObject r = Api.obj("Status", paid ? "Success" : "Failed", "PaymentId", paid ? "PAY-" + order : "",
                "TransactionId", paid ? "TXN-" + order : "", "AccountId", "stand-in", "MerchantRefNo", order, "Amount", amount,
                "DateCreated", LocalDateTime.now().withNano(0).toString().replace('T', ' '),
                "Description", inv == null ? "Unknown order" : "Invoice " + inv.optString("id"), "Mode", "TEST", "IsFlagged", "NO",
                "PaymentStatus", paid ? "Successful" : "Failed", "PaymentMode", p.getOrDefault("payment_option", ""),
                "SecureHash", "", "ResponseCode", paid ? "0" : "1");
        String[] bill = {"Name", st == null ? "" : st.optString("name"), "Address", parent.optString("parent_address"),
                "City", "Sampletown", "State", "Samplestate", "PostalCode", "000000", "Country", "India",
                "Phone", parent.optString("contact"), "Email", parent.optString("email_id")};
        for (int i = 0; i < bill.length; i += 2) {
            r.put("Billing" + bill[i], bill[i + 1]);
            r.put("Delivery" + bill[i], bill[i + 1]);
        }
        if (!paid) r.put("Message", "Payment failed");
        return r;
    }
}
