/*
 * Robolectric tests of the exam screens a parent reaches from the drawer: current and past exam
 * timetables, the marksheet list and graph, the all-round report's tabs with exam averages, and
 * the report card and grooming pages shown in web views. Helpers open a drawer item and run its
 * fragment swap at once. They find a shown page of a given fragment type by searching nested
 * fragment managers, and they flatten each adapter row's texts into one line so rows can be
 * compared as plain strings. Expected dates are counted from today, and web pages are fetched from
 * the URL the web view was given so their content can be checked as text.
 */
package demo.f1coders.schoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import demo.f1coders.schoolbell.Activity.Nevagation_Activity;
import demo.f1coders.schoolbell.Activity.WebReportCardActivity;
import demo.f1coders.schoolbell.fragments.AllRoundAcademicsFragment;
import demo.f1coders.schoolbell.fragments.ExamTimetableFragment;
import demo.f1coders.schoolbell.fragments.ExtraCurricularFragment;
import demo.f1coders.schoolbell.fragments.MarksheetGraphFragment;
import demo.f1coders.schoolbell.fragments.MarksheetResultFragment;
import demo.f1coders.schoolbell.fragments.OverallCommentsFragment;
import demo.f1coders.schoolbell.fragments.PastExamTimetableFragment;
import demo.f1coders.schoolbell.fragments.StudentInfoFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Exam timetable, marksheet, all-round report, report card and grooming report, as a parent uses them. */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest extends AppTestBase {

    /** Logs in as Riya's mother and picks the drawer item. */
    private static Nevagation_Activity open(int drawerItem) throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        nav.navigationView.getMenu().performIdentifierAction(drawerItem, 0);
        // Runs the queued fragment swap now, so page() and view lookups see the new screen rather
        // than the one it replaces.
        nav.getSupportFragmentManager().executePendingTransactions();
        return nav;
    }

    /** The view of the screen's page of that type, once shown (pages are the tab screen's own fragments). */
    private static View page(Nevagation_Activity nav, Class<? extends Fragment> type) throws InterruptedException {
        View[] shown = new View[1];
        // The assignment inside the condition keeps the last view found; waitUntil's result isn't
        // checked here, so the null test below turns a wait that ran out into a failure that names
        // the page type.
        waitUntil(() -> (shown[0] = find(nav.getSupportFragmentManager(), type)) != null);
        if (shown[0] == null) throw new AssertionError(type.getSimpleName() + " not shown");
        return shown[0];
    }

    /**
     * Searches depth first through each fragment's child fragments. A matching fragment that has a
     * view wins over any match nested inside it, and later fragments in the manager's list
     * override earlier ones. Fragments whose view is null are passed over, so pages not yet
     * created are not found.
     */
    private static View find(FragmentManager manager, Class<? extends Fragment> type) {
        View shown = null;
        for (Fragment f : manager.getFragments()) {
            View inside = find(f.getChildFragmentManager(), type);
            if (type.isInstance(f) && f.getView() != null) shown = f.getView();
            else if (inside != null) shown = inside;
        }
        return shown;
    }

    private static int count(ListView list) {
        // An unset adapter counts as zero rows, which lets a wait poll a list before its data
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The texts of each row the list shows, a row on a line. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            // Each row view is built fresh with no view to reuse, and runs of whitespace, line
            // breaks included, collapse to one space, so "Subject:" and "Science" on two lines
            // become "Subject: Science".
            String row = texts(list.getAdapter().getView(i, null, list)).replaceAll("\\s+", " ").trim();
            // Rows with no text are dropped, so the returned indexes can differ from adapter
            // positions.
            if (!row.isEmpty()) out.add(row);
        }
        return out;
    }

    /**
     * Like waitUntil, but runs the main looper a message at a time. The averages answer makes the
     * academics list smooth-scroll to its end; Robolectric's list never moves on a smooth scroll,
     * so the scroll asks for frames for ever and a whole idle would never end.
     */
    private static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Each step runs one queued main-thread task, or sleeps 5 ms when none is queued so
        // background threads can post their answers; the cap of 50000 steps bounds the loop, and
        // the final check reports whether the condition ever held.
        for (int i = 0; i < 50000 && !condition.getAsBoolean(); i++) {
            if (main.isIdle()) Thread.sleep(5);
            else main.runOneTask();
        }
        return condition.getAsBoolean();
    }

    private static BarData bars(ListView list, int row) {
        return ((BarChart) list.getAdapter().getView(row, null, list).findViewById(R.id.chart)).getData();
    }

    private static String day(int fromToday) {
        // LocalDate prints the ISO form, year-month-day, which matches the dates in the expected
        // rows; e.g. day(-7) is the date one week before today.
        return LocalDate.now().plusDays(fromToday).toString();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void pick(Spinner spinner, String item) throws InterruptedException {
        Adapter a = spinner.getAdapter();
        // Selects every position whose item equals the wanted one, so with duplicates the last one
        // wins; the wait's result isn't checked, so a missing item shows up in later assertions.
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i).equals(item)) spinner.setSelection(i);
        waitUntil(() -> spinner.getSelectedItem().equals(item));
    }

    @Test
    public void examTimetableShowsCurrentAndPastExamsAndFiltersByExam() throws Exception {
        Nevagation_Activity nav = open(R.id.EXAM_TIME_TABLE);
        assertTrue(texts(nav.findViewById(R.id.tabs)).contains("Current exam timetable\npast exam timetable"));
        ListView current = page(nav, ExamTimetableFragment.class).findViewById(R.id.list);
        ListView past = page(nav, PastExamTimetableFragment.class).findViewById(R.id.list);
        assertTrue(waitUntil(() -> count(current) == 2 && count(past) == 6));
        assertEquals(List.of("Date: " + day(12) + " Time: 09:00-10:00 Subject: Mathematics Max marks: 25",
                "Date: " + day(13) + " Time: 09:00-10:00 Subject: Science Max marks: 25"), rows(current));
        // The six past rows are two exams of three subjects each, so row 3 is the first subject of
        // the exam whose max marks are 80.
        assertEquals("Date: " + day(-12) + " Time: 09:00-11:00 Subject: Mathematics Max marks: 80", rows(past).get(3));

        page(nav, PastExamTimetableFragment.class).findViewById(R.id.filterid).performClick();
        ListView exams = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        assertEquals(List.of("Unit Test 1", "Half Yearly"), rows(exams));
        // Clicking position 1 with a freshly built row view picks the second exam, Half Yearly,
        // which leaves its three subjects, each out of 80.
        exams.performItemClick(exams.getAdapter().getView(1, null, exams), 1, 1);
        assertTrue(waitUntil(() -> count(past) == 3));
        for (String row : rows(past)) assertTrue(row, row.endsWith("Max marks: 80"));

        page(nav, PastExamTimetableFragment.class).findViewById(R.id.filterid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelid).performClick();
        assertTrue(waitUntil(() -> count(past) == 6));
    }

    @Test
    public void marksheetListsSubjectMarksUnderEachExamWithoutTotalAndFilters() throws Exception {
        Nevagation_Activity nav = open(R.id.MARKSHEET);
        View sheet = page(nav, MarksheetResultFragment.class);
        ListView list = sheet.findViewById(R.id.list);
        assertTrue(waitUntil(() -> count(list) == 6));
        List<String> rows = rows(list);
        // The exam name appears only in the first row of each exam's group, rows 0 and 3; the rows
        // between them carry just the subject details.
        assertEquals("Unit Test 1 Subject: Mathematics Max marks: 25 Passing marks: 9 Obtained marks: 21 Grade: A2 Status: Pass",
                rows.get(0));
        assertEquals("Subject: English Max marks: 25 Passing marks: 9 Obtained marks: 18 Grade: B1 Status: Pass", rows.get(1));
        assertTrue(rows.get(3), rows.get(3).startsWith("Half Yearly Subject: Mathematics"));
        // No row is a total, although the graph view of the same marks has a total per exam.
        assertFalse(String.join("\n", rows).contains("Total"));

        sheet.findViewById(R.id.filterid).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        pick(filter.findViewById(R.id.filterbyexamid), "Half Yearly");
        pick(filter.findViewById(R.id.filterbysublectid), "Science");
        // Filtering by both exam and subject narrows the six rows to the one row that matches
        // both.
        filter.findViewById(R.id.okID).performClick();
        assertTrue(waitUntil(() -> count(list) == 1));
        assertEquals("Half Yearly Subject: Science Max marks: 80 Passing marks: 27 Obtained marks: 72 Grade: A1 Status: Pass",
                rows(list).get(0));
    }

    @Test
    public void marksheetGraphShowsObtainedMarksBarPerSubject() throws Exception {
        Nevagation_Activity nav = open(R.id.MARKSHEET);
        ListView list = page(nav, MarksheetGraphFragment.class).findViewById(R.id.list);
        // The eight rows are two exams of four bars each: three subjects and a total.
        assertTrue(waitUntil(() -> count(list) == 8));
        List<String> obtained = new ArrayList<>();
        for (int i = 0; i < 8; i++)
            obtained.add(bars(list, i).getXVals().get(0) + " = " + bars(list, i).getDataSetByIndex(0).getYVals().get(0).getVal());
        // Each total is the sum of its exam's subject marks: 21 + 18 + 23 = 62 and 68 + 61 + 72 =
        // 201.
        assertEquals(List.of("Subject :- Mathematics = 21.0", "Subject :- English = 18.0", "Subject :- Science = 23.0",
                "Subject :- Total = 62.0", "Subject :- Mathematics = 68.0", "Subject :- English = 61.0",
                "Subject :- Science = 72.0", "Subject :- Total = 201.0"), obtained);
        assertEquals("Obtained Marks", bars(list, 0).getDataSetByIndex(0).getLabel());
        // Only the first row of each exam's group, rows 0 and 4, carries the exam name as text;
        // the texts of row 1 come out empty.
        assertEquals("Unit Test 1\n", texts(list.getAdapter().getView(0, null, list)));
        assertEquals("", texts(list.getAdapter().getView(1, null, list)));
        assertEquals("Half Yearly\n", texts(list.getAdapter().getView(4, null, list)));
    }

    @Test
    public void allRoundReportShowsItsFourTabsAndAveragesOfChosenExams() throws Exception {
        Nevagation_Activity nav = open(R.id.allRoundReport);
        assertTrue(texts(nav.findViewById(R.id.tabs)).contains(
                "Basic Information\nAcademics\nExtra Curricular Activity\nOver All Comments and Recommendation"));
        View info = page(nav, StudentInfoFragment.class);
        // Waiting on the student info text means the basic-information request has answered before
        // the tab is switched.
        assertTrue(waitUntil(() -> texts(info).contains("Registration no\nA101\nRoll number\n12")));
        assertTrue(texts(info).contains("Father\nName\nVikram Sharma"));

        ViewPager tabs = nav.findViewById(R.id.viewpager);
        // Switching without smooth scrolling changes the page at once, with no animation to wait
        // for.
        tabs.setCurrentItem(1, false);
        View academics = page(nav, AllRoundAcademicsFragment.class);
        ListView marks = academics.findViewById(R.id.list);
        assertTrue(waitUntil(() -> rows(marks).size() == 3));
        assertEquals("Half Yearly", ((TextView) academics.findViewById(R.id.ExamnameID)).getText().toString());
        assertEquals("Subject: Science Max marks: 80 Passing marks: 27 Obtained marks: 72 Grade: A1 Status: Pass",
                rows(marks).get(2));
        assertEquals(72f, bars(marks, 2).getDataSetByIndex(0).getYVals().get(0).getVal(), 0f);

        tabs.setCurrentItem(3, false);
        // Both the extra-curricular page and the comments page are looked up after moving to the
        // last tab, and the wait needs both of them to have loaded.
        View extra = page(nav, ExtraCurricularFragment.class), comments = page(nav, OverallCommentsFragment.class);
        assertTrue(waitUntil(() -> texts(extra).contains("Inter-school Science Quiz")
                && texts(comments).contains("Needs to revise spellings regularly.")));
        assertTrue(texts(extra).contains("Winner"));
        assertTrue(texts(comments).contains("Ms. D'Souza"));

        tabs.setCurrentItem(1, false);
        // Returning to the academics tab and waiting until it is shown keeps the click on a
        // visible page.
        waitUntil(() -> academics.isShown());
        academics.findViewById(R.id.AvrageButtonID).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView exams = choose.findViewById(R.id.list);
        assertEquals(List.of("Unit Test 1", "Half Yearly"), rows(exams));
        // Checking both exams before pressing the button asks for their averages together.
        exams.setItemChecked(0, true);
        exams.setItemChecked(1, true);
        choose.findViewById(R.id.testbutton).performClick();
        ListView averages = academics.findViewById(R.id.Average_of_Previous_ExamsID);
        List<String> both = List.of("Subject: Mathematics Average: 84.50", "Subject: English Average: 74.13",
                "Subject: Science Average: 91");
        // The expected averages match averaging each exam's percentage: Mathematics 21/25 is 84%
        // and 68/80 is 85%, giving 84.50; English 72% and 76.25% give 74.125, shown as 74.13;
        // Science 92% and 90% give 91.
        assertTrue(runUntil(() -> rows(averages).equals(both)));
        assertEquals(View.VISIBLE, academics.findViewById(R.id.footerviewid).getVisibility());
    }

    @Test
    public void reportCardOpensThePortalsReportCardOfTheChild() throws Exception {
        // Logs in without open() because the report card opens a new activity rather than a
        // fragment page.
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        nav.navigationView.getMenu().performIdentifierAction(R.id.reportcard, 0);
        Activity card = next(nav);
        assertEquals(WebReportCardActivity.class, card.getClass());
        String url = shadowOf((WebView) card.findViewById(R.id.webView_onlineTest)).getLastLoadedUrl();
        // The page address is the school URL without its api/ segment, followed by report_card and
        // the child's id, 5001.
        assertEquals(server.schoolUrl().replace("api/", "") + "report_card/5001", url);
        // Robolectric's web view only records the URL, so the same URL is fetched here to check
        // what the server serves.
        String shown = fetch(url);
        assertTrue(shown.contains("<h3>Report Card</h3><p>Riya Sharma, admission no. A101</p><h4>Unit Test 1</h4>"));
        assertTrue(shown.contains("<td>Science</td><td>80</td><td>72</td>"));
    }

    @Test
    public void groomingReportShowsTheChildsGroomingChecks() throws Exception {
        Nevagation_Activity nav = open(R.id.GROOMING_REPORT);
        assertEquals("  Grooming report", nav.toolbar.getTitle().toString());
        String url = shadowOf((WebView) nav.findViewById(R.id.webView1)).getLastLoadedUrl();
        // The address follows the same scheme as the report card, with grooming_report in place of
        // report_card.
        assertEquals(server.schoolUrl().replace("api/", "") + "grooming_report/5001", url);
        String shown = fetch(url);
        assertTrue(shown.contains("<h3>Grooming Report</h3><p>Riya Sharma, admission no. A101</p>"));
        // One table row, dated a week ago, holds each grooming result in order, followed by the
        // remark and a name.
        assertTrue(shown.contains("<td>" + day(-7) + "</td><td>Neat</td><td>Tidy</td><td>Need trimming</td><td>Polished</td>"
                + "<td>Please trim the nails</td><td>Mrs. Rao</td>"));
        assertFalse(shown.contains("Iron the uniform"));
    }

    @Test
    public void examTimetableShowsItsTimetablesAgainWhenOpenedASecondTime() throws Exception {
        Nevagation_Activity nav = open(R.id.EXAM_TIME_TABLE);
        ListView past = page(nav, PastExamTimetableFragment.class).findViewById(R.id.list);
        assertTrue(waitUntil(() -> count(past) == 6));
        // Opening another drawer item and then coming back makes the timetable pages get created a
        // second time.
        nav.navigationView.getMenu().performIdentifierAction(R.id.MARKSHEET, 0);
        nav.getSupportFragmentManager().executePendingTransactions();
        // The MarkSheet tab title confirms that the swap to the other screen finished before
        // switching back.
        assertTrue(waitUntil(() -> texts(nav.findViewById(R.id.tabs)).contains("MarkSheet")));
        nav.navigationView.getMenu().performIdentifierAction(R.id.EXAM_TIME_TABLE, 0);
        nav.getSupportFragmentManager().executePendingTransactions();
        ViewPager pages = nav.findViewById(R.id.viewpager);
        assertTrue(waitUntil(() -> texts(pages).replaceAll("\\s+", " ").contains(
                "Date: " + day(12) + " Time: 09:00-10:00 Subject: Mathematics Max marks: 25")));
        List<Integer> rowsPerPage = new ArrayList<>();
        // The pager's child views are counted in whatever order it holds them, so containsAll
        // accepts 2 and 6 rows in either order, and both lists must be filled again.
        for (int i = 0; i < pages.getChildCount(); i++) rowsPerPage.add(count(pages.getChildAt(i).findViewById(R.id.list)));
        assertTrue(rowsPerPage.toString(), rowsPerPage.containsAll(List.of(2, 6)));
    }

    @Test
    public void pastExamWithoutTimetableSaysSoUntilTheFilterIsCancelled() throws Exception {
        // Child 1 has a past exam, Class Test, that has no timetable rows.
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 1);
        nav.navigationView.getMenu().performIdentifierAction(R.id.EXAM_TIME_TABLE, 0);
        nav.getSupportFragmentManager().executePendingTransactions();
        View screen = page(nav, PastExamTimetableFragment.class);
        ListView past = screen.findViewById(R.id.list);
        View noData = screen.findViewById(R.id.Nodatavalibleid);
        assertTrue(waitUntil(() -> count(past) == 2));

        screen.findViewById(R.id.filterid).performClick();
        ListView exams = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        assertEquals(List.of("Unit Test 1", "Class Test"), rows(exams));
        exams.performItemClick(exams.getAdapter().getView(1, null, exams), 1, 1);
        // Choosing the exam with no rows empties the list and shows the no-data view.
        assertTrue(waitUntil(() -> count(past) == 0 && noData.getVisibility() == View.VISIBLE));

        screen.findViewById(R.id.filterid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelid).performClick();
        assertTrue(waitUntil(() -> count(past) == 2));
        // Cancelling the filter brings the two rows back and hides the no-data view again.
        assertFalse(noData.isShown());
    }

    @Test
    public void averagesOfSeveralCheckedExamsComeFromOneRequest() throws Exception {
        Nevagation_Activity nav = open(R.id.allRoundReport);
        ViewPager tabs = nav.findViewById(R.id.viewpager);
        tabs.setCurrentItem(1, false);
        View academics = page(nav, AllRoundAcademicsFragment.class);
        ListView marks = academics.findViewById(R.id.list);
        assertTrue(waitUntil(() -> rows(marks).size() == 3));

        academics.findViewById(R.id.AvrageButtonID).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView exams = choose.findViewById(R.id.list);
        exams.setItemChecked(0, true);
        exams.setItemChecked(1, true);
        // Counting the shown dialogs before and after the click isolates what the click opened:
        // one new loading dialog for both checked exams means a single request was sent.
        int shown = ShadowDialog.getShownDialogs().size();
        choose.findViewById(R.id.testbutton).performClick();
        assertEquals("one loading dialog for one request", 1, ShadowDialog.getShownDialogs().size() - shown);
        ListView averages = academics.findViewById(R.id.Average_of_Previous_ExamsID);
        // The averages are in once the adapter is set and the latest dialog, the loading one, has
        // closed.
        assertTrue(runUntil(() -> averages.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(List.of("Subject: Mathematics Average: 84.50", "Subject: English Average: 74.13",
                "Subject: Science Average: 91"), rows(averages));
    }
}
