/*
 * Robolectric tests that log in through the base class, open drawer screens of the main activity,
 * and check list rows, dialogs, toasts, the activities that open and what the test server records.
 * Helpers lay out a ListView at a fixed size so that its rows can be read. Other helpers post to
 * or fetch from the server directly, to check the state behind the screens. Counts, titles and ids
 * in the assertions come from the server's data. Where a test changes server state, such as a
 * participation request or a survey answer, it reads that state back afterwards.
 */
package demo.f1coders.schoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;

import demo.f1coders.schoolbell.Activity.Nevagation_Activity;
import demo.f1coders.schoolbell.Activity.Servay_Report_Activity;
import demo.f1coders.schoolbell.Activity.Servey_Question_Activity;
import demo.f1coders.schoolbell.Activity.ViewCircularsActivity;
import demo.f1coders.schoolbell.Activity.ViewCurricularActivity;
import demo.f1coders.schoolbell.Activity.WebQuickHelpActivity;
import demo.f1coders.schoolbell.Activity.WebViewScreenActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Extra-curricular activities, circulars, surveys, parent concern and quick help. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySurveyJobsTest extends AppTestBase {

    /** Opens a drawer entry on the main screen and waits until the list there has its adapter. */
    private static ListView open(Nevagation_Activity nav, int item, int listId) throws Exception {
        // Drawer items are fired through the menu as if tapped, and the screen then loads its
        // list. The wait therefore covers both the view appearing and its adapter arriving.
        nav.navigationView.getMenu().performIdentifierAction(item, 0);
        assertTrue(waitUntil(() -> nav.findViewById(listId) != null && ((ListView) nav.findViewById(listId)).getAdapter() != null));
        return nav.findViewById(listId);
    }

    /** The row at the given place, as the list lays it out. */
    private static View row(ListView list, int position) {
        // Measuring at 1080 px wide with up to 20000 px of height lets the list lay out many rows
        // at once. getChildAt can then reach rows that a real screen would need scrolling to show.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        // Children are indexed from the first visible position, so subtracting it turns a list
        // position into a child index. A position outside the laid-out area gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String lastToast() {
        // String.valueOf turns a missing toast into the text "null", so callers always get a
        // String to compare.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** What the school server answers to a form post to its API. */
    private static String post(String endpoint, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.schoolUrl() + endpoint).openConnection();
        // setDoOutput lets the connection send the form body, which turns the request into a POST.
        // The body is UTF-8 form text such as "class_id=10&section_id=21&student_id=5003".
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            // Reads the whole response body as UTF-8; try-with-resources closes the stream.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page at the given address. */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void extraCurricularListsActivitiesParticipatesOnceAndOpensTheReport() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("rahul.verma@example.com", "rahul123", 0);
        ListView list = open(nav, R.id.EXTRA_CURRICULAR, R.id.EXTRA_CURRICULAR_Id);
        // The list holds three activities in server order: one already participated in, one open
        // for participation and one pending.
        assertEquals(3, list.getAdapter().getCount());
        View quiz = row(list, 0);
        // The row text doubles as the assertion message, so a failure shows what the row actually
        // contained.
        assertTrue(texts(quiz), texts(quiz).startsWith("Activity On "));
        assertTrue(texts(quiz).contains("Inter-school Science Quiz\nActivity type  : Optional\nLast participation date  : "));
        assertTrue(texts(quiz).contains("10:00 AM\nTeams of two from class 5.\nParticipated\nView\n"));
        View sports = row(list, 1);
        assertTrue(texts(sports), texts(sports).contains("Annual Sports Day\nActivity type  : Mandatory\n"));
        assertTrue(texts(sports).endsWith("All students take part. Wear sports uniform.\nParticipate\n"));
        assertTrue(texts(row(list, 2)).contains("Painting Competition\nActivity type  : Optional\n"));
        assertTrue(texts(row(list, 2)).endsWith("Pending\n"));

        // Requesting the open activity shows a confirmation dialog. Its playid button closes the
        // dialog, after which the row must show Pending without a reload.
        sports.findViewById(R.id.Participate_Button_id).performClick();
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.playid) != null));
        Dialog sent = ShadowDialog.getLatestDialog();
        assertTrue(texts(sent.getWindow().getDecorView()).contains("Your participation request has been sent."));
        sent.findViewById(R.id.playid).performClick();
        assertTrue(texts(row(list, 1)).endsWith("Pending\n"));
        // Reads the same list straight from the server and takes the second activity. This
        // confirms the request was stored with stat "1" and status "Pending", not only shown on
        // screen.
        JSONObject onServer = new JSONObject(post("ExtraActivity", "class_id=10&section_id=21&student_id=5003"))
                .getJSONObject("Data").getJSONArray("activity").getJSONObject(1);
        assertEquals("Annual Sports Day", onServer.getString("name"));
        assertEquals("1", onServer.getString("stat"));
        assertEquals("Pending", onServer.getString("status"));

        // Opened again, the list comes from the server: the request is there and can't be sent twice.
        list = open(nav, R.id.EXTRA_CURRICULAR, R.id.EXTRA_CURRICULAR_Id);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.Participate_Button_id).getVisibility());
        assertTrue(texts(row(list, 1)).endsWith("Pending\n"));

        // The first, already participated activity offers View, which opens its report in
        // ViewCurricularActivity.
        row(list, 0).findViewById(R.id.view_activity_btn_id).performClick();
        Activity report = next(nav);
        assertEquals(ViewCurricularActivity.class, report.getClass());
        // The report address is built from the school URL with "api/" replaced by the file path.
        // That URL is URI-encoded and appended to the embedded document viewer address, which the
        // web view must load.
        String file = server.schoolUrl().replace("api/", "files/quiz_report.pdf");
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(file),
                shadowOf((WebView) report.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void circularsListsTheClassCircularsAndOpensTheDocument() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        ListView list = open(nav, R.id.CIRCULARS, R.id.CIRCULARS_Id);
        // There are two circulars. Only the first has a remark, so its row has a Remark section
        // that the second row's text lacks.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(row(list, 0)).startsWith("Circular on date "));
        assertTrue(texts(row(list, 0)).endsWith("\nAnnual Sports Day\nDescription\nSports day schedule and reporting time.\n"
                + "Remark\nParents are welcome\nView\n"));
        assertTrue(texts(row(list, 1)).endsWith("\nWinter timings\nDescription\nNew school timings for winter.\nView\n"));

        row(list, 1).findViewById(R.id.view_activity_btn_id).performClick();
        Activity doc = next(nav);
        assertEquals(ViewCircularsActivity.class, doc.getClass());
        // Same address rule as the activity report: the file path takes the place of "api/" in the
        // school URL.
        String file = server.schoolUrl().replace("api/", "files/circular_winter_timing.pdf");
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(file),
                shadowOf((WebView) doc.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void surveyIsAnsweredSubmittedAndItsReportCountsTheAnswers() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        ListView list = open(nav, R.id.SURVEY, R.id.Servey_List_Id);
        assertEquals(2, list.getAdapter().getCount());
        // The expected last dates are counted from today. The open survey, five days ahead, shows
        // Start; the expired one, three days back, shows Survey expired and View.
        assertTrue(texts(row(list, 0)).endsWith("\nCanteen feedback\nTell us about the school canteen.\nLast date: \n"
                + LocalDate.now().plusDays(5) + "\nStart\n"));
        assertTrue(texts(row(list, 1)).endsWith("\nClass 5 trip\nChoose the class trip destination.\nLast date: \n"
                + LocalDate.now().minusDays(3) + "\nSurvey expired\nView\n"));
        row(list, 1).findViewById(R.id.View_servey_Button_id).performClick();
        // An expired survey whose result isn't published answers View with a toast instead of
        // opening a report.
        assertEquals("Survey result not published.", lastToast());

        // Start opens the question form. Each of its rows lists a question, its options and an Add
        // comment control.
        row(list, 0).findViewById(R.id.Start_Button_id).performClick();
        Activity form = next(nav);
        assertEquals(Servey_Question_Activity.class, form.getClass());
        ListView questions = form.findViewById(R.id.Servey_Question_LIST_id);
        assertTrue(waitUntil(() -> questions.getAdapter() != null));
        assertEquals("Q 1.How is the food quality?\nGood\nAverage\nPoor\nAdd comment\n", texts(row(questions, 0)));
        assertEquals("Q 2.Should fruit be served daily?\nYes\nNo\nAdd comment\n", texts(row(questions, 1)));
        form.findViewById(R.id.Submit_Button_id).performClick();
        // Submitting with no option checked is refused with this toast.
        assertEquals("Please answer the question...", lastToast());

        ((RadioButton) row(questions, 0).findViewById(R.id.radioButton2)).setChecked(true);
        ((RadioButton) row(questions, 1).findViewById(R.id.radioButton2)).setChecked(true);
        // The comment dialog is opened from the first question's row and saved with btnOk, which
        // confirms with a toast.
        row(questions, 0).findViewById(R.id.commentid).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.textView1)).setText("More fruit please");
        comment.findViewById(R.id.btnOk).performClick();
        assertEquals("Comments added successfully.", lastToast());
        form.findViewById(R.id.Submit_Button_id).performClick();
        assertTrue(waitUntil(() -> "Survey submitted successfully...".equals(lastToast())));
        // A successful submit closes the form.
        assertTrue(form.isFinishing());

        // Back on the list, the answered survey offers its report, which now counts these answers.
        list = open(nav, R.id.SURVEY, R.id.Servey_List_Id);
        // After the survey is answered, Start is hidden but keeps its place in the layout
        // (INVISIBLE, not GONE), and View opens the report.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.Start_Button_id).getVisibility());
        row(list, 0).findViewById(R.id.View_servey_Button_id).performClick();
        Activity report = next(nav);
        assertEquals(Servay_Report_Activity.class, report.getClass());
        // The report holds two fragments: the first shows a chart per question, the second shows
        // per-option counts with percentages.
        List<Fragment> tabs = ((AppCompatActivity) report).getSupportFragmentManager().getFragments();
        ListView graph = tabs.get(0).getView().findViewById(R.id.lvonecardsystemhistory);
        assertTrue(waitUntil(() -> graph.getAdapter() != null));
        // Two respondents are counted after this submission.
        assertEquals("Total Number of Respondent : 2",
                ((TextView) tabs.get(0).getView().findViewById(R.id.NumberOfrespondedid)).getText().toString());
        PieData pie = ((PieChart) row(graph, 0).findViewById(R.id.chart1)).getData();
        assertEquals(Arrays.asList("Good", "Average", "Poor"), pie.getXVals());
        // The two respondents split one and one between the first two options, so each gets 1 / 2
        // = 50.0 and the third gets 0.0.
        assertEquals("[50.0, 50.0, 0.0]", pie.getDataSet().getYVals().stream().map(e -> e.getVal()).collect(Collectors.toList()).toString());
        assertEquals("Should fruit be served daily?\n", texts(row(graph, 1)));

        ListView counts = tabs.get(1).getView().findViewById(R.id.lvonecardsystemhistory);
        assertTrue(waitUntil(() -> counts.getAdapter() != null));
        assertEquals("Total Number of Respondent : 2",
                ((TextView) tabs.get(1).getView().findViewById(R.id.NumberOfrespondedid)).getText().toString());
        // In the counts view, each option line shows the count and its share to two decimals. Here
        // both Yes and No are 1 of 2 = 50.00%.
        assertEquals("Q2.Should fruit be served daily?\nYes\nNo\n"
                + "                1       50.00%\n                1       50.00%\n", texts(row(counts, 1)));
    }

    @Test
    public void parentConcernAndQuickHelpShowTheirPortalPages() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        // The portal base is the school URL without its "api/" part. Both pages open under it with
        // the same trailing id.
        String portal = server.schoolUrl().replace("api/", "");
        nav.navigationView.getMenu().performIdentifierAction(R.id.parent_concern, 0);
        Activity concern = next(nav);
        assertEquals(WebViewScreenActivity.class, concern.getClass());
        String url = shadowOf((WebView) concern.findViewById(R.id.webView_onlineTest)).getLastLoadedUrl();
        assertEquals(portal + "parent_concern/5001", url);
        // The loaded address is also fetched from the server directly, to check the page it serves
        // and not only the address.
        assertTrue(fetch(url).contains("<h3>Parent Concern</h3><p>Riya Sharma, admission no. A101</p>"));

        nav.navigationView.getMenu().performIdentifierAction(R.id.quick_help, 0);
        Activity help = next(nav);
        assertEquals(WebQuickHelpActivity.class, help.getClass());
        url = shadowOf((WebView) help.findViewById(R.id.webView_onlineTest)).getLastLoadedUrl();
        assertEquals(portal + "quick_help/5001", url);
        assertTrue(fetch(url).contains("<h3>Quick Help</h3><p>Riya Sharma, admission no. A101</p>"));
    }

    @Test
    public void surveyReportOpensWithoutAStoredSchoolLogo() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("rahul.verma@example.com", "rahul123", 0);
        ListView list = open(nav, R.id.SURVEY, R.id.Servey_List_Id);
        // commit writes synchronously, so the logo entry is gone before the report opens; the
        // report must still create both tabs.
        nav.getSharedPreferences("MyPref", 0).edit().remove("schoollogoUrl").commit();
        row(list, 0).findViewById(R.id.View_servey_Button_id).performClick();
        Activity report = next(nav);
        assertEquals(Servay_Report_Activity.class, report.getClass());
        assertEquals(2, ((AppCompatActivity) report).getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void extraCurricularShowsAnActivityWithoutImageAndKeepsOnlyAcceptedRequests() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 1);
        ListView list = open(nav, R.id.EXTRA_CURRICULAR, R.id.EXTRA_CURRICULAR_Id);
        // Arjun's class 3: Annual Sports Day, Story Telling, and Clay Modelling (no image, requests closed).
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(texts(row(list, 2)), texts(row(list, 2)).contains("Clay Modelling\n"));
        // The failed request leaves the row as it was: an error toast, and the Participate button
        // still visible.
        row(list, 2).findViewById(R.id.Participate_Button_id).performClick();
        assertTrue(waitUntil(() -> "something wrong please try later...".equals(lastToast())));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.Participate_Button_id).getVisibility());

        // While Story Telling's request runs, the list binds another row, as when scrolling.
        row(list, 1).findViewById(R.id.Participate_Button_id).performClick();
        // Binding row 0 while row 1's request is in flight checks that the result is applied to
        // the row that sent the request, not to whichever row was bound last.
        list.getAdapter().getView(0, null, list);
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.playid) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.playid).performClick();
        assertTrue(texts(row(list, 1)), texts(row(list, 1)).endsWith("Pending\n"));
        // Row 0 keeps its Participate label, which shows that the Pending state did not leak into
        // the newly bound row.
        assertTrue(texts(row(list, 0)), texts(row(list, 0)).endsWith("Participate\n"));
    }

    @Test
    public void aCommentOnAnUnratedPointIsSentAndALongSurveysReportOpens() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 1);
        ListView list = open(nav, R.id.SURVEY, R.id.Servey_List_Id);
        // Arjun's class 3 also has a term review of 41 points with 5 choices each.
        assertTrue(texts(row(list, 1)), texts(row(list, 1)).contains("Class 3 term review\n"));
        row(list, 1).findViewById(R.id.Start_Button_id).performClick();
        Activity form = next(nav);
        ListView questions = form.findViewById(R.id.Servey_Question_LIST_id);
        assertTrue(waitUntil(() -> questions.getAdapter() != null));
        View first = row(questions, 0);
        first.findViewById(R.id.commentid).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.textView1)).setText("More project work please");
        comment.findViewById(R.id.btnOk).performClick();
        // Scrolled away and back before the point is rated, the row is bound again.
        questions.getAdapter().getView(0, first, questions);
        ((RadioButton) first.findViewById(R.id.radioButton2)).setChecked(true);
        // The comment was entered before the point was rated, and the row was then rebound with
        // its own view. This submission checks that the comment survived both steps.
        form.findViewById(R.id.Submit_Button_id).performClick();
        assertTrue(waitUntil(() -> "Survey submitted successfully...".equals(lastToast())));
        // The server's last Submit_survey call must carry the comment as survey_comment[0], the
        // comment field for the first question.
        assertEquals("More project work please", server.lastCall("Submit_survey").get("survey_comment[0]"));

        list = open(nav, R.id.SURVEY, R.id.Servey_List_Id);
        row(list, 1).findViewById(R.id.View_servey_Button_id).performClick();
        Activity report = next(nav);
        List<Fragment> tabs = ((AppCompatActivity) report).getSupportFragmentManager().getFragments();
        ListView counts = tabs.get(1).getView().findViewById(R.id.lvonecardsystemhistory);
        assertTrue(waitUntil(() -> counts.getAdapter() != null));
        // Position 40 is the 41st and last point. With no answers for it, each of its five choices
        // shows 0 and 0.00%, so a zero count gives a zero share rather than a division error.
        assertEquals("Q41.Point 41\nExcellent\nGood\nFair\nPoor\nNo opinion\n"
                + "                0       0.00%\n".repeat(5), texts(row(counts, 40)));
    }
}
