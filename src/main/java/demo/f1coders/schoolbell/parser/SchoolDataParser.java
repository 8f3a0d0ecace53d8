/*
 * Turns JSON response strings from a school API into ArrayLists of model objects, one public
 * method per response shape. Every method parses the whole string, steps into the top-level "Data"
 * object, picks one named array and copies fields from each element into a new model object
 * through its setters, using getString. Some methods go one level deeper and flatten or group the
 * nested items: routine days, marksheet exam_marks, survey question_options and study files. A
 * JSONException anywhere is caught and printed, and the method returns whatever it had already
 * added, so missing keys or malformed JSON give a partial or empty list. The methods do not depend
 * on each other and can be called in any order; the only state kept between calls is lastPosition,
 * which parseSurveyQuestionsWithOptions writes.
 */
package demo.f1coders.schoolbell.parser;

import android.util.Log;

import demo.f1coders.schoolbell.model.StudentRecord;
import demo.f1coders.schoolbell.model.EmptyCallbacks;
import demo.f1coders.schoolbell.model.Option;
import demo.f1coders.schoolbell.model.ProfileRecord;
import demo.f1coders.schoolbell.model.ContactRecord;
import demo.f1coders.schoolbell.model.TitledValue;
import demo.f1coders.schoolbell.model.AddressRecord;
import demo.f1coders.schoolbell.model.NameValuePair;
import demo.f1coders.schoolbell.model.ExamRecord;
import demo.f1coders.schoolbell.model.LabelValue;
import demo.f1coders.schoolbell.model.Comment;
import demo.f1coders.schoolbell.model.SummaryRecord;
import demo.f1coders.schoolbell.model.DetailRecord;
import demo.f1coders.schoolbell.model.CodeOption;
import demo.f1coders.schoolbell.model.Customer;
import demo.f1coders.schoolbell.model.Callbacks;
import demo.f1coders.schoolbell.model.Registration;
import demo.f1coders.schoolbell.model.KeyValue2;
import demo.f1coders.schoolbell.model.Endpoint;
import demo.f1coders.schoolbell.model.Article;
import demo.f1coders.schoolbell.model.Credentials;
import demo.f1coders.schoolbell.model.Person;
import demo.f1coders.schoolbell.model.KeyValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for school API JSON strings.
 */
public class SchoolDataParser {

    /**
     * Written only by parseSurveyQuestionsWithOptions, which sets it to the 1-based number of each
     * question as that question is reached. It is never reset. After a call it holds the number of
     * the last question visited, and an empty question array leaves the value from an earlier call
     * in place. On a new parser it starts at the int default of 0.
     */
    int lastPosition;

    /**
     * Does no setup; lastPosition keeps its default of 0 until a survey parse writes it.
     */
    public SchoolDataParser() {
    }

    /**
     * Maps each element of Data.survey_question to a Credentials holding its id, survey_id and
     * question text, in array order. A missing key or a non-object element throws JSONException,
     * which ends the loop; the questions parsed before it stay in the returned list.
     */
    public ArrayList<Credentials> parseSurveyQuestions(String str) {
        ArrayList<Credentials> packageGroups = new ArrayList<>();
        try {
            // Chained lookups: input that is not a JSON object, or that lacks Data or
            // survey_question, throws here, so the method returns an empty list.
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("survey_question");
            for (int i = 0; i < store.length(); i++) {
                JSONObject object = store.getJSONObject(i);
                JSONArray questionOptions = object.getJSONArray("question_options");

                Credentials packageGroup = new Credentials();
                packageGroup.setId(object.getString("id"));
                packageGroup.setSurveyId(object.getString("survey_id"));
                packageGroup.setQuestion(object.getString("question"));
                packageGroups.add(packageGroup);
            }
        } catch (JSONException e) {
            // Printing the stack trace is the only error report. The caller gets a list either way
            // and cannot tell a failed parse from an empty array.
            e.printStackTrace();
        }
        // The result is never null: on failure it holds the entries built before the error.
        return packageGroups;
    }

    /**
     * Reads Data.exam_timetable into one Customer per entry, with exam_date, time, subject and
     * marks copied as strings. Nothing is sorted, filtered or converted, so the output follows the
     * server's array order exactly.
     */
    public ArrayList<Customer> parseExamTimetable(String str) {
        ArrayList<Customer> packageGroups = new ArrayList<>();
        try {
            // If exam_timetable is absent or is not an array, this throws and an empty list comes
            // back.
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("exam_timetable");
            for (int i = 0; i < store.length(); i++) {
                JSONObject object = store.getJSONObject(i);

                Customer packageGroup = new Customer();
                packageGroup.setExamDate(object.getString("exam_date"));
                packageGroup.setTime(object.getString("time"));
                packageGroup.setSubject(object.getString("subject"));
                packageGroup.setMarks(object.getString("marks"));
                packageGroups.add(packageGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packageGroups;
    }

    /**
     * Collects the routine slots stored under the key "2" in every element of Data.daily_routine
     * and flattens them into one list. The methods for keys 1 to 6 read the same nine fields and
     * differ only in that key; this one also logs. Example: two elements holding three and two
     * slots under "2" give five records, the first element's three first. An element without a "2"
     * array throws JSONException, so the records already gathered are returned and later elements
     * are skipped.
     */
    public ArrayList<ContactRecord> parseRoutineDay2(String str) {
        ArrayList<ContactRecord> packages = new ArrayList<>();
        try {
            JSONObject innerObj = new JSONObject(str);
            // Logs the raw response at debug level before Data is read, so the input is recorded
            // even when the lookup below fails.
            Log.d("fristpanal1",""+str);
            JSONObject mainObj = innerObj.getJSONObject("Data");
            Log.d("fristpanal2",""+str);
            JSONArray store = mainObj.getJSONArray("daily_routine");
            for (int i = 0; i < store.length(); i++) {
                JSONObject day = store.getJSONObject(i);

                // "2" is a string key of the element object, not an array index. getJSONArray
                // throws if it is absent or holds something other than an array.
                JSONArray products = day.getJSONArray("2");
                for (int j = 0; j < products.length(); j++) {
                    ContactRecord contact = new ContactRecord();
                    JSONObject product = products.optJSONObject(j);
                     // Every field except meeting_url is required; a slot missing any of them ends
                     // parsing at that slot.
                     contact.setTimeslot(product.getString("timeslot"));
                    contact.setBreak(product.getString("break"));
                    contact.setActivity(product.getString("activity"));
                    contact.setSubject(product.getString("subject"));
                    contact.setTeacher(product.getString("teacher"));
                    contact.setChapter(product.getString("chapter"));
                    contact.setLectures(product.getString("lectures"));
                    contact.setRemark(product.getString("remark"));
                    // meeting_url is optional: when the key is absent the record gets the literal
                    // "No" instead of the parse failing, unlike the eight fields above.
                    contact.setMeetingUrl(product.has("meeting_url") ? product.getString("meeting_url") : "No");
                    packages.add(contact);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packages;
    }


    /**
     * Same flattening as parseRoutineDay2, but it reads the slots under key "1" and does not log.
     */
    public ArrayList<ContactRecord> parseRoutineDay1(String str) {
        ArrayList<ContactRecord> packages = new ArrayList<>();
        try {

            JSONObject mainObj = new JSONObject(str).getJSONObject("Data");
             JSONArray store = mainObj.getJSONArray("daily_routine");
            for (int i = 0; i < store.length(); i++) {
                JSONObject day = store.getJSONObject(i);

                // Each daily_routine element must carry a "1" array; the first one that lacks it
                // stops the outer loop.
                JSONArray products = day.getJSONArray("1");
                for (int j = 0; j < products.length(); j++) {

                    ContactRecord contact = new ContactRecord();

                    JSONObject product = products.optJSONObject(j);
                     contact.setTimeslot(product.getString("timeslot"));
                    contact.setBreak(product.getString("break"));
                    contact.setActivity(product.getString("activity"));
                     contact.setSubject(product.getString("subject"));
                    contact.setTeacher(product.getString("teacher"));
                    contact.setChapter(product.getString("chapter"));
                    contact.setLectures(product.getString("lectures"));
                    contact.setRemark(product.getString("remark"));
                    // Absent meeting_url becomes "No"; the other eight keys must be present.
                    contact.setMeetingUrl(product.has("meeting_url") ? product.getString("meeting_url") : "No");
                    packages.add(contact);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packages;
    }

    /**
     * Same flattening as parseRoutineDay2 for key "3": the slots of every daily_routine element
     * end up in one list, in element order.
     */
    public ArrayList<ContactRecord> parseRoutineDay3(String str) {
        ArrayList<ContactRecord> packages = new ArrayList<>();
        try {
            JSONObject mainObj = new JSONObject(str).getJSONObject("Data");
            JSONArray store = mainObj.getJSONArray("daily_routine");
            for (int i = 0; i < store.length(); i++) {
                JSONObject day = store.getJSONObject(i);

                // Key "3" is looked up by name in each element; a missing key ends parsing with
                // the earlier records kept.
                JSONArray products = day.getJSONArray("3");
                for (int j = 0; j < products.length(); j++) {
                    ContactRecord contact = new ContactRecord();
                    JSONObject product = products.optJSONObject(j);
                    contact.setTimeslot(product.getString("timeslot"));
                    contact.setBreak(product.getString("break"));
                    contact.setActivity(product.getString("activity"));
                    contact.setSubject(product.getString("subject"));
                    contact.setTeacher(product.getString("teacher"));
                    contact.setChapter(product.getString("chapter"));
                    contact.setLectures(product.getString("lectures"));
                    contact.setRemark(product.getString("remark"));
                    contact.setMeetingUrl(product.has("meeting_url") ? product.getString("meeting_url") : "No");
                    packages.add(contact);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packages;
    }



    /**
     * Same flattening as parseRoutineDay2 for key "5". The per-slot fields and the "No" default
     * for meeting_url are identical.
     */
    public ArrayList<ContactRecord> parseRoutineDay5(String str) {
        ArrayList<ContactRecord> packages = new ArrayList<>();
        try {
            JSONObject mainObj = new JSONObject(str).getJSONObject("Data");
            JSONArray store = mainObj.getJSONArray("daily_routine");
            for (int i = 0; i < store.length(); i++) {
                JSONObject day = store.getJSONObject(i);

                // Each element's "5" array is required; an element without it stops the loop.
                JSONArray products = day.getJSONArray("5");
                for (int j = 0; j < products.length(); j++) {
                    ContactRecord contact = new ContactRecord();
                    JSONObject product = products.optJSONObject(j);
                    contact.setTimeslot(product.getString("timeslot"));
                    contact.setBreak(product.getString("break"));
                    contact.setActivity(product.getString("activity"));
                    contact.setSubject(product.getString("subject"));
                    contact.setTeacher(product.getString("teacher"));
                    contact.setChapter(product.getString("chapter"));
                    contact.setLectures(product.getString("lectures"));
                    contact.setRemark(product.getString("remark"));
                    contact.setMeetingUrl(product.has("meeting_url") ? product.getString("meeting_url") : "No");
                    packages.add(contact);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packages;
    }



    /**
     * Same flattening as parseRoutineDay2 for key "4". Records from all daily_routine elements are
     * joined in element order.
     */
    public ArrayList<ContactRecord> parseRoutineDay4(String str) {
        ArrayList<ContactRecord> packages = new ArrayList<>();
        try {
            JSONObject mainObj = new JSONObject(str).getJSONObject("Data");
            JSONArray store = mainObj.getJSONArray("daily_routine");
            for (int i = 0; i < store.length(); i++) {
                JSONObject day = store.getJSONObject(i);

                // Each element's "4" array is required; an element without it stops the loop.
                JSONArray products = day.getJSONArray("4");
                for (int j = 0; j < products.length(); j++) {
                    ContactRecord contact = new ContactRecord();
                    JSONObject product = products.optJSONObject(j);
                    contact.setTimeslot(product.getString("timeslot"));
                    contact.setBreak(product.getString("break"));
                    contact.setActivity(product.getString("activity"));
                    contact.setSubject(product.getString("subject"));
                    contact.setTeacher(product.getString("teacher"));
                    contact.setChapter(product.getString("chapter"));
                    contact.setLectures(product.getString("lectures"));
                    contact.setRemark(product.getString("remark"));
                    contact.setMeetingUrl(product.has("meeting_url") ? product.getString("meeting_url") : "No");
                    packages.add(contact);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packages;
    }



    /**
     * Same flattening as parseRoutineDay2 for key "6". Example: three elements with two slots each
     * under "6" give six records.
     */
    public ArrayList<ContactRecord> parseRoutineDay6(String str) {
        ArrayList<ContactRecord> packages = new ArrayList<>();
        try {
            JSONObject mainObj = new JSONObject(str).getJSONObject("Data");
            JSONArray store = mainObj.getJSONArray("daily_routine");
            for (int i = 0; i < store.length(); i++) {
                JSONObject day = store.getJSONObject(i);

                // Each element's "6" array is required; an element without it stops the loop.
                JSONArray products = day.getJSONArray("6");
                for (int j = 0; j < products.length(); j++) {
                    ContactRecord contact = new ContactRecord();
                    JSONObject product = products.optJSONObject(j);
                    contact.setTimeslot(product.getString("timeslot"));
                    contact.setBreak(product.getString("break"));
                    contact.setActivity(product.getString("activity"));
                    contact.setSubject(product.getString("subject"));
                    contact.setTeacher(product.getString("teacher"));
                    contact.setChapter(product.getString("chapter"));
                    contact.setLectures(product.getString("lectures"));
                    contact.setRemark(product.getString("remark"));
                    contact.setMeetingUrl(product.has("meeting_url") ? product.getString("meeting_url") : "No");
                    packages.add(contact);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packages;
    }



    /**
     * Builds one DetailRecord per element of Data.exam_marks, with ten string fields including
     * grade, status, median and average marks. Values are passed through unchanged and no
     * arithmetic is done here. This array sits directly under Data, unlike the exam_marks arrays
     * that parseMarksheetMarks finds inside marksheet entries.
     */
    public ArrayList<DetailRecord> parseExamMarks(String str) {
        ArrayList<DetailRecord> packageGroups = new ArrayList<>();
        try {
            // A missing exam_marks array throws here and the method returns an empty list.
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("exam_marks");
            for (int i = 0; i < store.length(); i++) {


                JSONObject object = store.getJSONObject(i);
                DetailRecord packageGroup = new DetailRecord();
                packageGroup.setExamId(object.getString("exam_id"));
                packageGroup.setExamName(object.getString("exam_name"));
                packageGroup.setSubjectName(object.getString("subject_name"));
                packageGroup.setMaxMarks(object.getString("max_marks"));
                packageGroup.setObtainedMarks(object.getString("obtained_marks"));
                packageGroup.setPassingMarks(object.getString("passing_marks"));
                packageGroup.setGrade(object.getString("grade"));
                packageGroup.setStatus(object.getString("status"));
                packageGroup.setMedianMarks(object.getString("median_marks"));
                packageGroup.setAverageMarks(object.getString("average_marks"));
                packageGroups.add(packageGroup);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Holds every record parsed before any error, in array order.
        return packageGroups;



    }


    /**
     * Reads Data.extra_activity into Option objects carrying name, activity_date and status. An
     * entry lacking any of these three keys ends parsing, and the earlier entries are kept.
     */
    public ArrayList<Option> parseExtraActivities(String str) {
        ArrayList<Option> packageGroups = new ArrayList<>();
        try {
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("extra_activity");
            for (int i = 0; i < store.length(); i++) {

                JSONObject object = store.getJSONObject(i);


                Option packageGroup = new Option();
                packageGroup.setName(object.getString("name"));
                packageGroup.setActivityDate(object.getString("activity_date"));
                packageGroup.setStatus(object.getString("status"));

                packageGroups.add(packageGroup);


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return packageGroups;

    }

    /**
     * Pairs each subject_name with its average from Data.stud_avg. The JSON keys map onto
     * NameValuePair's name and value, so callers get a plain pair. Example:
     * {"subject_name":"Math","average":"72"} becomes name Math, value 72.
     */
    public ArrayList<NameValuePair> parseSubjectAverages(String str) {
        ArrayList<NameValuePair> packageGroups = new ArrayList<>();
        try {
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("stud_avg");
            for (int i = 0; i < store.length(); i++) {

                JSONObject object = store.getJSONObject(i);

                NameValuePair packageGroup = new NameValuePair();

                // subject_name feeds setName; the generic setter name hides that this is a
                // subject.
                packageGroup.setName(object.getString("subject_name"));

                // average feeds setValue and is kept as text, with no rounding or parsing.
                packageGroup.setValue(object.getString("average"));
                packageGroups.add(packageGroup);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


         return packageGroups;

    }


    /**
     * Builds Comment objects from Data.comments. The JSON key comment feeds setText, and time and
     * teacher_name feed the other two setters. All three keys are required per entry.
     */
    public ArrayList<Comment> parseComments(String str) {
        ArrayList<Comment> comments = new ArrayList<>();
        try {
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("comments");
            for (int i = 0; i < store.length(); i++) {

                JSONObject object = store.getJSONObject(i);

                Comment comment = new Comment();
                comment.setText(object.getString("comment"));
                comment.setTime(object.getString("time"));
                comment.setTeacherName(object.getString("teacher_name"));
                comments.add(comment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return comments;
    }



    //Half yearly
     public ArrayList<KeyValue2> parseHalfYearlyFees(String str) {
        // Takes only the first element of Data.fees, reads its "Half Yearly" object (the key
        // contains a space) and returns that object's criteria array as key/value pairs, with
        // fees_criteria_label as the key and fee_detail_amount as the value. An empty fees array
        // or a missing period key throws at once and gives an empty list.
        ArrayList<KeyValue2> fees = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(str).getJSONObject("Data").getJSONArray("fees");
            // Index 0 is fixed in all four period methods, so any later elements of fees are
            // ignored.
            JSONObject obj = array.getJSONObject(0).getJSONObject("Half Yearly");
            JSONArray criteria = obj.getJSONArray("criteria");

            for (int i = 0; i < criteria.length(); i++) {
                KeyValue2 fee = new KeyValue2();
                JSONObject object = criteria.optJSONObject(i);
                // Both keys must be present in each criteria entry; the first entry missing one
                // ends the loop with the earlier pairs kept.
                fee.setKey(object.getString("fees_criteria_label"));
                fee.setValue(object.getString("fee_detail_amount"));
                fees.add(fee);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fees;
    }


    /**
     * Lists each marksheet entry's exam_id and exam_name only; the nested exam_marks arrays are
     * not read. parseExamList reads the same array and the same fields, so both return equal lists
     * for the same input.
     */
    public ArrayList<Callbacks> parseMarksheetExams(String str) {
        ArrayList<Callbacks> packageGroups = new ArrayList<>();
        try {
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("marksheet");
            for (int i = 0; i < store.length(); i++) {
                JSONObject object = store.getJSONObject(i);

                Callbacks packageGroup = new Callbacks();
                packageGroup.setExamId(object.getString("exam_id"));
                packageGroup.setExamName(object.getString("exam_name"));
                packageGroups.add(packageGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packageGroups;
    }

    /**
     * Reads Data.marksheet the same way as parseMarksheetExams, building one Callbacks with
     * exam_id and exam_name per entry.
     */
    public ArrayList<Callbacks> parseExamList(String str) {
        ArrayList<Callbacks> packageGroups = new ArrayList<>();
        try {
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("marksheet");
            for (int i = 0; i < store.length(); i++) {
                JSONObject object = store.getJSONObject(i);

                Callbacks packageGroup = new Callbacks();
                packageGroup.setExamId(object.getString("exam_id"));
                packageGroup.setExamName(object.getString("exam_name"));
                packageGroups.add(packageGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packageGroups;
    }

    /**
     * Flattens the exam_marks arrays of every Data.marksheet entry into one list of ProfileRecord,
     * skipping rows whose subject is Total. Each row carries its own exam_id and exam_name, so
     * records from different exams can still be told apart after flattening.
     */
    public ArrayList<ProfileRecord> parseMarksheetSubjectMarks(String str) {
        ArrayList<ProfileRecord> packages = new ArrayList<>();
        try {
            JSONObject innerObj = new JSONObject(str);

            JSONObject mainObj = innerObj.getJSONObject("Data");
            JSONArray store = mainObj.getJSONArray("marksheet");
            for (int i = 0; i < store.length(); i++) {
                JSONObject day = store.getJSONObject(i);

                // Every marksheet entry must contain exam_marks; the first one without it stops
                // parsing, and the earlier exams' rows are kept.
                JSONArray products = day.getJSONArray("exam_marks");
                for (int j = 0; j < products.length(); j++) {

                    ProfileRecord contact = new ProfileRecord();
                    JSONObject product = products.optJSONObject(j);
                    // subject_name is read before the Total check, so a row lacking it ends
                    // parsing even though it would not be kept. The check ignores case but not
                    // spaces: "TOTAL" and "total" are skipped, while " Total" is kept as a
                    // subject. A ProfileRecord is created for every row, but the one for a Total
                    // row is simply not added.
                    String subject_name = product.getString("subject_name");

                    // the "Total" row is left out of the subject list
                    if (!subject_name.equalsIgnoreCase("Total")) {
                        contact.setExamId(product.getString("exam_id"));
                        contact.setSubjectName(product.getString("subject_name"));
                        contact.setMaxMarks(product.getString("max_marks"));
                        contact.setObtainedMarks(product.getString("obtained_marks"));
                        contact.setPassingMarks(product.getString("passing_marks"));
                        contact.setGrade(product.getString("grade"));
                        contact.setStatus(product.getString("status"));
                        contact.setMedianMarks(product.getString("median_marks"));
                        contact.setAverageMarks(product.getString("average_marks"));
                        contact.setExamName(product.getString("exam_name"));
                        packages.add(contact);
                    }
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packages;
    }
    /**
     * Uses the same traversal and fields as parseMarksheetSubjectMarks but keeps every row,
     * including a Total row. Example: an exam with four subjects and a Total row yields five
     * records here and four there.
     */
    public ArrayList<ProfileRecord> parseMarksheetMarks(String str) {
        ArrayList<ProfileRecord> packages = new ArrayList<>();
        try {
            JSONObject innerObj = new JSONObject(str);

            JSONObject mainObj = innerObj.getJSONObject("Data");
            JSONArray store = mainObj.getJSONArray("marksheet");
            for (int i = 0; i < store.length(); i++) {
                JSONObject day = store.getJSONObject(i);

                JSONArray products = day.getJSONArray("exam_marks");
                for (int j = 0; j < products.length(); j++) {
                    ProfileRecord contact = new ProfileRecord();
                    // No subject filter here, so each exam_marks row becomes exactly one record,
                    // in exam order and then row order.
                    JSONObject product = products.optJSONObject(j);
                    contact.setExamId(product.getString("exam_id"));
                    contact.setSubjectName(product.getString("subject_name"));
                    contact.setMaxMarks(product.getString("max_marks"));
                    contact.setObtainedMarks(product.getString("obtained_marks"));
                    contact.setPassingMarks(product.getString("passing_marks"));
                    contact.setGrade(product.getString("grade"));
                    contact.setStatus(product.getString("status"));
                    contact.setMedianMarks(product.getString("median_marks"));
                    contact.setAverageMarks(product.getString("average_marks"));
                    contact.setExamName(product.getString("exam_name"));
                    packages.add(contact);
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packages;
    }

    /**
     * Same steps as parseHalfYearlyFees, reading the "Monthly" object of fees[0] and returning its
     * criteria as label/amount pairs.
     */
    public ArrayList<KeyValue2> parseMonthlyFees(String str) {
        ArrayList<KeyValue2> fees = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(str).getJSONObject("Data").getJSONArray("fees");
            // Only the first fees element is consulted; a missing "Monthly" key throws and gives
            // an empty list.
            JSONObject obj = array.getJSONObject(0).getJSONObject("Monthly");
            JSONArray criteria = obj.getJSONArray("criteria");

            for (int i = 0; i < criteria.length(); i++) {
                KeyValue2 fee = new KeyValue2();
                JSONObject object = criteria.optJSONObject(i);
                fee.setKey(object.getString("fees_criteria_label"));
                fee.setValue(object.getString("fee_detail_amount"));
                fees.add(fee);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fees;
    }

    // Quarterly
    public ArrayList<KeyValue2> parseQuarterlyFees(String str) {
        // Quarterly version of the fee-period readers; only the object key read from fees[0]
        // differs.
        ArrayList<KeyValue2> fees = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(str).getJSONObject("Data").getJSONArray("fees");
            // The key is "Quarterly"; if it is absent the method returns an empty list.
            JSONObject obj = array.getJSONObject(0).getJSONObject("Quarterly");
            JSONArray criteria = obj.getJSONArray("criteria");

            for (int i = 0; i < criteria.length(); i++) {
                KeyValue2 fee = new KeyValue2();
                JSONObject object = criteria.optJSONObject(i);
                fee.setKey(object.getString("fees_criteria_label"));
                fee.setValue(object.getString("fee_detail_amount"));
                fees.add(fee);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fees;
    }



    /**
     * Walks Data.study_material and flattens every entry's study_file array into EmptyCallbacks
     * objects carrying study_material_id, id and file. The material entries contribute nothing but
     * their files; each file's own study_material_id links it back to its entry. An entry without
     * study_file ends parsing, and the files already gathered are kept.
     */
    public ArrayList<EmptyCallbacks> parseStudyFiles(String str) {
        ArrayList<EmptyCallbacks> files = new ArrayList<>();
        try {
            JSONArray materials = new JSONObject(str).getJSONObject("Data").getJSONArray("study_material");
            for (int i = 0; i < materials.length(); i++) {

                JSONObject object = materials.getJSONObject(i);
                // An empty study_file array adds nothing for that entry and does not stop the
                // loop.
                JSONArray studyFiles = object.getJSONArray("study_file");
                for (int j = 0; j < studyFiles.length(); j++) {

                    EmptyCallbacks file = new EmptyCallbacks();
                    JSONObject studyFile = studyFiles.optJSONObject(j);
                    file.setStudyMaterialId(studyFile.getString("study_material_id"));
                    file.setId(studyFile.getString("id"));
                    file.setFile(studyFile.getString("file"));
                    files.add(file);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return files;
    }


    /**
     * Yearly version of the fee-period readers. Before reading criteria it also logs the whole
     * fees array and the Yearly object at debug level.
     */
    public ArrayList<KeyValue2> parseYearlyFees(String str) {
        ArrayList<KeyValue2> fees = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(str).getJSONObject("Data").getJSONArray("fees");
            Log.d("yearlyfees",""+array);

            // Reads the "Yearly" object of fees[0]; if it is absent the log below is never reached
            // and an empty list returns.
            JSONObject obj = array.getJSONObject(0).getJSONObject("Yearly");
            Log.d("yearlyyearlyjson",""+obj);
            JSONArray criteria = obj.getJSONArray("criteria");

            for (int i = 0; i < criteria.length(); i++) {
                KeyValue2 fee = new KeyValue2();
                JSONObject object = criteria.optJSONObject(i);
                fee.setKey(object.getString("fees_criteria_label"));
                fee.setValue(object.getString("fee_detail_amount"));
                fees.add(fee);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fees;
    }

    /**
     * Builds one CodeOption per Data.attendance entry, with status, color and title as strings.
     * color is passed through as text and is not turned into a color value here.
     */
    public ArrayList<CodeOption> parseAttendance(String str) {
        ArrayList<CodeOption> days = new ArrayList<>();
        try {
            JSONArray attendance = new JSONObject(str).getJSONObject("Data").getJSONArray("attendance");
            for (int i = 0; i < attendance.length(); i++) {

                JSONObject object = attendance.getJSONObject(i);
                CodeOption day = new CodeOption();
                day.setStatus(object.getString("status"));
                day.setColor(object.getString("color"));
                day.setTitle(object.getString("title"));
                days.add(day);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return days;
    }


    /**
     * Maps Data.circular_list entries, whose keys carry a doc_ prefix, onto SummaryRecord's title,
     * description, file path, remark and date. All five keys are required per entry.
     */
    public ArrayList<SummaryRecord> parseCirculars(String str) {
        ArrayList<SummaryRecord> packageGroups = new ArrayList<>();
        try {
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("circular_list");
            for (int i = 0; i < store.length(); i++) {
                JSONObject object = store.getJSONObject(i);

                SummaryRecord packageGroup = new SummaryRecord();
                packageGroup.setTitle(object.getString("doc_title"));
                packageGroup.setDescription(object.getString("doc_desc"));
                packageGroup.setFilePath(object.getString("doc_file_path"));
                packageGroup.setRemark(object.getString("doc_remark"));
                packageGroup.setDate(object.getString("doc_date"));
                packageGroups.add(packageGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packageGroups;
    }

    /**
     * Builds ExamRecord objects from Data.activity with eleven string fields. stat and status are
     * separate keys copied to separate setters. All eleven keys must be present in each entry, or
     * parsing stops there.
     */
    public ArrayList<ExamRecord> parseActivities(String str) {
        ArrayList<ExamRecord> packageGroups = new ArrayList<>();
        try {
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("activity");
            for (int i = 0; i < store.length(); i++) {
                JSONObject object = store.getJSONObject(i);

                ExamRecord packageGroup = new ExamRecord();
                packageGroup.setId(object.getString("id"));
                packageGroup.setName(object.getString("name"));
                packageGroup.setActivityDate(object.getString("activity_date"));
                packageGroup.setLastParticipationDate(object.getString("last_participation_date"));
                packageGroup.setTime(object.getString("time"));
                packageGroup.setStat(object.getString("stat"));
                packageGroup.setTotalSeats(object.getString("total_seats"));
                packageGroup.setStatus(object.getString("status"));
                packageGroup.setActivityMsg(object.getString("activity_msg"));
                packageGroup.setFile(object.getString("file"));
                packageGroup.setActivityReport(object.getString("activity_report"));
                packageGroups.add(packageGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packageGroups;
    }



    public ArrayList<Registration> parseHomework(String str) {
        ArrayList<Registration> packageGroups = new ArrayList<>();
        try {
            JSONObject innerObj = new JSONObject(str);
            JSONObject mainArray = innerObj.getJSONObject("Data");
            JSONArray group = mainArray.getJSONArray("homework_material");
            for (int i = 0; i < group.length(); i++) {
                JSONObject object = group.getJSONObject(i);
                Registration packageGroup = new Registration();

                packageGroup.setId(object.getString("id"));
                packageGroup.setExamPart(object.getString("exam_part"));
                packageGroup.setTitle(object.getString("title"));
                packageGroup.setPublishDate(object.getString("publish_date"));
                packageGroup.setAddedDate(object.getString("added_date"));
                packageGroup.setSubject(object.getString("subject"));
                packageGroup.setChapter(object.getString("chapter"));
                packageGroup.setDownloadStatus(object.getString("download_status"));
                packageGroup.setFilesF(object.getString("F"));
                packageGroup.setFileIdsF(object.getString("F_id"));
                packageGroup.setFilesV(object.getString("V"));
                packageGroup.setFileIdsV(object.getString("V_id"));
                packageGroup.setFilesA(object.getString("A"));
                packageGroup.setFileIdsA(object.getString("A_id"));
                packageGroup.setFilesI(object.getString("I"));
                packageGroup.setFileIdsI(object.getString("I_id"));
                packageGroup.setFileIdsI(object.getString("I_id"));
                // homework_topic feeds setTopic, and color feeds setStatusColor, which is separate
                // from the background_color and header_color values set just below.
                packageGroup.setTopic(object.getString("homework_topic"));
                packageGroup.setStatus(object.getString("status"));
                packageGroup.setRemark(object.getString("remark"));
                packageGroup.setBackgroundColor(object.getString("background_color"));
                packageGroup.setHeaderColor(object.getString("header_color"));
                packageGroup.setStatusColor(object.getString("color"));
                packageGroup.setSubmissionDate(object.getString("homework_submission_date"));
                  // When the key is absent the record gets the literal "No", the same convention
                  // the routine parsers use for meeting_url.
                  packageGroup.setHomeworkSubmitted(object.has("homework_submitted") ? object.getString("homework_submitted") : "No");

                packageGroups.add(packageGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packageGroups;
    }


    //Real Fees



    public ArrayList<LabelValue> parseFeeDetails(String str) {
        // Reads the fees array inside the first element of Data.fee_details, so the nesting is
        // Data.fee_details[0].fees, not the period-keyed Data.fees[0].<period>.criteria that the
        // other fee readers use. Each entry becomes a LabelValue of fees_criteria_label and
        // fee_detail_amount. An empty fee_details array throws at index 0, and the method returns
        // an empty list.
        ArrayList<LabelValue> fees = new ArrayList<>();
        try {
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("fee_details");
            // Only the first fee_details element is read; later elements are ignored.
            JSONObject object = store.getJSONObject(0);
            JSONArray products = object.getJSONArray("fees");
            for (int i = 0; i < products.length(); i++) {

                JSONObject obj = products.getJSONObject(i);
                LabelValue fee = new LabelValue();


                fee.setLabel(obj.getString("fees_criteria_label"));
                fee.setValue(obj.getString("fee_detail_amount"));


                fees.add(fee);


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fees;
    }

    /**
     * Builds one StudentRecord per Data.study_material entry. This is the same array
     * parseStudyFiles walks, but here the entry's own fields are read and its nested study_file
     * array is ignored. study_comment is required along with the F/V/A/I file keys.
     */
    public ArrayList<StudentRecord> parseStudyMaterials(String str) {
        ArrayList<StudentRecord> packageGroups = new ArrayList<>();
        try {
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("study_material");
            for (int i = 0; i < store.length(); i++) {
                JSONObject object = store.getJSONObject(i);

                StudentRecord packageGroup = new StudentRecord();
                packageGroup.setId(object.getString("id"));
                packageGroup.setTitle(object.getString("title"));
                packageGroup.setPublishDate(object.getString("publish_date"));
                packageGroup.setAddedDate(object.getString("added_date"));
                packageGroup.setSubject(object.getString("subject"));
                packageGroup.setChapter(object.getString("chapter"));
                packageGroup.setDownloadStatus(object.getString("download_status"));
                packageGroup.setFilesF(object.getString("F"));
                packageGroup.setFileIdsF(object.getString("F_id"));
                packageGroup.setFilesV(object.getString("V"));
                packageGroup.setFileIdsV(object.getString("V_id"));
                packageGroup.setFilesA(object.getString("A"));
                packageGroup.setFileIdsA(object.getString("A_id"));
                packageGroup.setFilesI(object.getString("I"));
                packageGroup.setFileIdsI(object.getString("I_id"));
                packageGroup.setStudyComment(object.getString("study_comment"));
                packageGroups.add(packageGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packageGroups;
    }



    /**
     * Flattens the question_options of all survey questions into one list. Each TitledValue keeps
     * its question_id, which is its only link back to its question once the list is flat. Example:
     * questions with 3 and 4 options give 7 entries, the first question's three first.
     */
    public ArrayList<TitledValue> parseSurveyOptions(String str) {
        ArrayList<TitledValue> options = new ArrayList<>();
        try {
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("survey_question");
            for (int i = 0; i < store.length(); i++) {
                JSONObject question = store.getJSONObject(i);

                // A question without question_options ends parsing; the options of earlier
                // questions are returned.
                JSONArray questionOptions = question.getJSONArray("question_options");
                for (int j = 0; j < questionOptions.length(); j++) {
                    TitledValue option = new TitledValue();
                    JSONObject optionJson = questionOptions.optJSONObject(j);
                    option.setId(optionJson.getString("id"));
                    option.setQuestionId(optionJson.getString("question_id"));
                    option.setOption(optionJson.getString("question_option"));
                    options.add(option);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * Returns one inner list per survey question, in question order, so groups.get(i) holds the
     * options of question i. A question with an empty options array still adds an empty inner
     * list, which keeps the indexes aligned with the questions.
     */
    public ArrayList<ArrayList<TitledValue>> parseSurveyOptionGroups(String str) {
        ArrayList<ArrayList<TitledValue>> groups = new ArrayList<>();
        ArrayList<TitledValue> options = new ArrayList<>();
        try {
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("survey_question");
            for (int i = 0; i < store.length(); i++) {
                // A fresh list for each question; adding one shared list would make every group
                // the same object holding all options.
                options = new ArrayList<>();
                JSONObject question = store.getJSONObject(i);

                JSONArray questionOptions = question.getJSONArray("question_options");
                for (int j = 0; j < questionOptions.length(); j++) {

                    TitledValue option = new TitledValue();
                    JSONObject optionJson = questionOptions.optJSONObject(j);
                    option.setId(optionJson.getString("id"));
                    option.setQuestionId(optionJson.getString("question_id"));
                    option.setOption(optionJson.getString("question_option"));
                    options.add(option);
                }
                // The group is added only after all its options parse, so an error partway through
                // a question drops that group and all later ones; the earlier groups are returned.
                groups.add(options);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groups;
    }



    /**
     * Reads Data.notification into KeyValue objects, including notification_target. parseNotices
     * reads the same array but takes file instead of notification_target, so each entry must carry
     * the keys of whichever method is called.
     */
    public ArrayList<KeyValue> parseNotificationItems(String str) {
        ArrayList<KeyValue> packages = new ArrayList<>();
        try {
            JSONObject innerObj = new JSONObject(str);
            JSONObject mainObj = innerObj.getJSONObject("Data");
            JSONArray store = mainObj.getJSONArray("notification");
            for (int i = 0; i < store.length(); i++) {
                JSONObject object = store.getJSONObject(i);
                KeyValue packageGroup = new KeyValue();
                packageGroup.setId(object.getString("id"));
                packageGroup.setDate(object.getString("date"));
                packageGroup.setMessage(object.getString("message"));
                packageGroup.setNotificationTarget(object.getString("notification_target"));
                packageGroup.setNotificationType(object.getString("notification_type"));
                packageGroup.setReadStatus(object.getString("read_status"));
                packages.add(packageGroup);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packages;
    }

    /**
     * Reads Data.notification into Endpoint objects with id, date, message, type, read status and
     * file. A missing file key stops parsing here, even though parseNotificationItems would accept
     * the same entry.
     */
    public ArrayList<Endpoint> parseNotices(String str) {
        ArrayList<Endpoint> packageGroups = new ArrayList<>();
        try {
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("notification");
            for (int i = 0; i < store.length(); i++) {
                JSONObject object = store.getJSONObject(i);
                Endpoint packageGroup = new Endpoint();
                packageGroup.setId(object.getString("id"));
                packageGroup.setDate(object.getString("date"));
                packageGroup.setMessage(object.getString("message"));
                packageGroup.setNotificationType(object.getString("notification_type"));
                packageGroup.setReadStatus(object.getString("read_status"));
                packageGroup.setFile(object.getString("file"));
                packageGroups.add(packageGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packageGroups;
    }

    /**
     * Flattens every question's options as parseSurveyOptions does, adding ans_count and
     * ans_cnt_percentage, so every option needs those two extra keys. Both are kept as strings; no
     * count or percentage is computed here.
     */
    public ArrayList<Article> parseSurveyAnswers(String str) {
        ArrayList<Article> options = new ArrayList<>();
        try {
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("survey_question");
            for (int i = 0; i < store.length(); i++) {

                JSONObject question = store.getJSONObject(i);

                JSONArray questionOptions = question.getJSONArray("question_options");
                for (int j = 0; j < questionOptions.length(); j++) {
                    Article option = new Article();
                    JSONObject optionJson = questionOptions.optJSONObject(j);
                    option.setId(optionJson.getString("id"));
                    option.setQuestionId(optionJson.getString("question_id"));
                    option.setOption(optionJson.getString("question_option"));
                    // The JSON key ans_count feeds setAnswerCount, and ans_cnt_percentage feeds
                    // setAnswerPercentage.
                    option.setAnswerCount(optionJson.getString("ans_count"));
                    option.setAnswerPercentage(optionJson.getString("ans_cnt_percentage"));
                    options.add(option);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return options;
    }


    /**
     * Maps Data.survey entries onto AddressRecord; the JSON key desc feeds setDescription.
     * survey_status, report_status and survey_expired are copied as strings without being
     * interpreted.
     */
    public ArrayList<AddressRecord> parseSurveys(String str) {
        ArrayList<AddressRecord> packageGroups = new ArrayList<>();
        try {

            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("survey");

            for (int i = 0; i < store.length(); i++) {
                JSONObject object = store.getJSONObject(i);

                AddressRecord packageGroup = new AddressRecord();
                packageGroup.setId(object.getString("id"));
                packageGroup.setName(object.getString("name"));
                packageGroup.setDescription(object.getString("desc"));
                packageGroup.setPublishDate(object.getString("publish_date"));
                packageGroup.setLastDay(object.getString("last_day"));
                packageGroup.setSurveyStatus(object.getString("survey_status"));
                packageGroup.setReportStatus(object.getString("report_status"));
                packageGroup.setSurveyExpired(object.getString("survey_expired"));
                packageGroups.add(packageGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Surveys parsed before any error, in array order; an empty list when survey is absent.
        return packageGroups;
    }



    /**
     * Builds one Person per survey question. Every option of that question goes to the same Person
     * through its option setters, in array order. "question_options" is read before the
     * Person is created, so a question without that array stops parsing there: that question and
     * all later ones are dropped.
     */
    public ArrayList<Person> parseSurveyQuestionsWithOptions(String str) {
        ArrayList<Person> packageGroups = new ArrayList<>();
        try {


            // Missing Data or survey_question throws here, so the list comes back empty and
            // lastPosition keeps its previous value.
            JSONArray store = new JSONObject(str).getJSONObject("Data").getJSONArray("survey_question");
            for (int i = 0; i < store.length(); i++) {
                // 1-based question number
                lastPosition = i + 1;
                JSONObject object = store.getJSONObject(i);
                JSONArray questionOptions = object.getJSONArray("question_options");

                Person packageGroup = new Person();
                packageGroup.setId(object.getString("id"));
                packageGroup.setSurveyId(object.getString("survey_id"));
                // The number is stored as text: question index 0 becomes "1" and index 2 becomes
                // "3".
                packageGroup.setQuestionNumber("" + lastPosition);
                packageGroup.setQuestion(object.getString("question"));
                // Nothing is added per option; the loop only calls setters on the single Person. A
                // question with an empty options array is still added, with none of the option
                // setters called.
                for (int j = 0; j < questionOptions.length(); j++) {

                    JSONObject optionJson = questionOptions.optJSONObject(j);
                    packageGroup.setOptionId(optionJson.getString("id"));
                    packageGroup.setOptionQuestionId(optionJson.getString("question_id"));
                    packageGroup.setOption(optionJson.getString("question_option"));
                }

                // Added only after all its options parse, so a bad option drops this question and
                // every later one.
                packageGroups.add(packageGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return packageGroups;

    }



}
