/*
 * Drives the attendance, student in/out, almanac, holiday list and daily timetable screens from
 * the drawer after loginAs. Each check compares the screen with values this class recomputes from
 * the school server's known data. status, title and holidays rebuild the expected day words, and
 * cell and tapDay turn a date into a grid position or a touch point. waitUntil or settle lets the
 * app's requests finish before a check. The shared static server is stopped in one test and
 * restarted on its old port.
 */
package demo.f1coders.schoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.tabs.TabLayout;

import demo.f1coders.schoolbell.Activity.DailyTimeTableDetalis;
import demo.f1coders.schoolbell.Activity.Nevagation_Activity;
import demo.f1coders.schoolbell.adapter.CalendarAdapter;
import demo.f1coders.schoolbell.model.CodeOption;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Attendance calendar, student in/out times, almanac, holiday list and daily routine, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest extends AppTestBase {
    /**
     * Expected ARGB background for each calendar word; checkMonth falls back to Color.WHITE for
     * any other word, including an empty one.
     */
    private static final Map<String, Integer> COLOURS = Map.of("P", 0xFF2E7D32, "A", 0xFFC62828, "L", 0xFFF9A825, "H", 0xFF1565C0);

    /** The school data's holidays in its order: date ("MM-dd" repeats every year) and name. */
    private static List<String[]> holidays() {
        // Five-character entries are month-day and, through endsWith in status, match that day in
        // every year. The last two are full ISO dates relative to today, so one is always past and
        // one always future.
        return List.of(new String[] {"01-26", "Republic Day"}, new String[] {"08-15", "Independence Day"},
                new String[] {"10-02", "Gandhi Jayanti"}, new String[] {"12-25", "Christmas"},
                new String[] {LocalDate.now().minusDays(8).toString(), "Local Festival"},
                new String[] {LocalDate.now().plusDays(6).toString(), "Founders' Day"});
    }

    /** Riya (first child of anita.sharma) on that day in the school data: its holiday name or how she attended. */
    private static String status(LocalDate d) {
        // Order matters: future days are blank, Sundays win over holidays, and holidays win over
        // the day-of-month pattern. Otherwise days 9 and 23 are Absent, 14 is Late and the rest
        // are Present; a past Wednesday the 14th gives Late.
        if (d.isAfter(LocalDate.now())) return "";
        if (d.getDayOfWeek() == DayOfWeek.SUNDAY) return "Weekly off";
        for (String[] holiday : holidays()) {
            if (d.toString().endsWith(holiday[0])) return holiday[1];
        }
        int n = d.getDayOfMonth();
        return n == 9 || n == 23 ? "Absent" : n == 14 ? "Late" : "Present";
    }

    /** The calendar's word for that status: P, A, L, H or none. */
    private static String title(String status) {
        // Empty and Weekly off give no word, the three attendance statuses give their first
        // letter, and every holiday name gives H.
        return status.isEmpty() || status.equals("Weekly off") ? ""
                : status.equals("Present") || status.equals("Absent") || status.equals("Late") ? status.substring(0, 1) : "H";
    }

    /**
     * Logs in as the first child and fires the drawer item by its menu id; the screen opens inside
     * the returned navigation activity.
     */
    private static Nevagation_Activity open(int item) throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        nav.navigationView.getMenu().performIdentifierAction(item, 0);
        return nav;
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // An empty string for a view that is not there yet lets polling conditions call this
        // before a screen loads.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** The attendance grid's cell of that day (weeks start on Sunday). */
    private static View cell(GridView grid, LocalDate day) {
        // getValue() runs from Monday 1 to Sunday 7, so % 7 puts Sunday at 0 and gives the number
        // of blank cells before day 1. For a month starting on Thursday, that leaves 4 blanks, so
        // its 15th is position 4 + 15 - 1 = 18.
        int position = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Checks the month's title and that each day shows its number and the server's word and colour. */
    private static void assertMonthShown(Nevagation_Activity nav, YearMonth month) throws Exception {
        // The title changes at once; the grid when the month's answer has come.
        waitUntil(() -> {
            // Any failure, whether an assertion, a missing view or a bad cast, only means the
            // month has not arrived yet.
            try {
                checkMonth(nav, month);
                return true;
            } catch (Throwable notYet) {
                return false;
            }
        });
        // Running the check once more outside the poll reports the real assertion message after
        // the ten-second limit, not just a timeout.
        checkMonth(nav, month);
    }

    private static void checkMonth(Nevagation_Activity nav, YearMonth month) {
        String name = month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
        assertEquals(name, text(nav, R.id.title));
        GridView grid = nav.findViewById(R.id.gridview);
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            String word = title(status(month.atDay(d)));
            View cell = cell(grid, month.atDay(d));
            // A cell's visible texts are its day number, then its word if there is one: a past
            // non-holiday weekday the 14th reads "14\nL\n", while a Sunday shows only its number.
            assertEquals(name + " " + d, d + "\n" + (word.isEmpty() ? "" : word + "\n"), texts(cell));
            GradientDrawable background = (GradientDrawable) cell.findViewById(R.id.TextView01).getBackground();
            assertEquals(name + " " + d, (int) COLOURS.getOrDefault(word, Color.WHITE), shadowOf(background).getLastSetColor());
        }
    }

    @Test
    public void attendanceShowsEachDayOfTheMonthAndTheArrowsChangeMonth() throws Exception {
        Nevagation_Activity nav = open(R.id.ATTENDANCE);
        YearMonth now = YearMonth.now();
        assertMonthShown(nav, now);

        nav.findViewById(R.id.previous).performClick();
        assertMonthShown(nav, now.minusMonths(1));
        nav.findViewById(R.id.next).performClick();
        assertMonthShown(nav, now);
    }

    @Test
    public void aDayWithAnEmptyColourStillShowsItsDateOnWhite() {
        // One option has a status and a word but an empty colour string; the adapter is expected
        // to keep the word and fall back to white.
        CodeOption first = new CodeOption();
        first.setStatus("Present");
        first.setTitle("P");
        first.setColor("");
        // January 2026 starts on a Thursday, so its first day is the grid's fifth cell.
        View cell = new CalendarAdapter(RuntimeEnvironment.getApplication(), new GregorianCalendar(2026, 0, 15),
                new ArrayList<>(List.of(first))).getView(4, null, null);
        assertEquals("1\nP\n", texts(cell));
        GradientDrawable background = (GradientDrawable) cell.findViewById(R.id.TextView01).getBackground();
        assertEquals(Color.WHITE, shadowOf(background).getLastSetColor());
    }

    @Test
    public void tappingTheThirtyFirstShowsItsStatus() throws Exception {
        Nevagation_Activity nav = open(R.id.ATTENDANCE);
        YearMonth month = YearMonth.now();
        // Steps back month by month until it reaches a 31-day month, each time waiting for that
        // month's title and for the load dialog to close before pressing previous. The do-while
        // always moves back at least once, so the current month is never used.
        do {
            String name = month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
            // The arrows are under the load's modal dialog until the month has come.
            assertTrue(waitUntil(() -> text(nav, R.id.title).equals(name) && !ShadowDialog.getLatestDialog().isShowing()));
            month = month.minusMonths(1);
            nav.findViewById(R.id.previous).performClick();
        } while (month.lengthOfMonth() < 31);
        String name = month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
        assertTrue(waitUntil(() -> text(nav, R.id.title).equals(name)));

        cell(nav.findViewById(R.id.gridview), month.atDay(31)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The tap should open a dialog whose textView1 holds the day's full status, such as
        // Present or a holiday name, not its one-letter word.
        assertEquals(status(month.atDay(31)), ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
    }

    /** Taps the day on the in/out calendar, which a phone has drawn by then (weeks start on Monday, below a row of day names). */
    private static void tapDay(CompactCalendarView calendar, LocalDate day) {
        // Draws the calendar once, as a phone would have, before getHeightPerDay is read for the
        // touch point.
        calendar.draw(new Canvas());
        // Monday is column 0 here, unlike the Sunday-first attendance grid, and row 0 holds day
        // names. For a month starting on Thursday, the 10th is cell 3 + 9 = 12: column 5, row 2,
        // so the tap lands at x = 5.5 widths, y = 2.5 heights.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() - 1 + day.getDayOfMonth() - 1;
        float width = calendar.getWidth() / 7f, height = calendar.getHeightPerDay();
        float x = width / 2 + cell % 7 * width, y = height / 2 + (1 + cell / 7) * height;
        long time = SystemClock.uptimeMillis();
        // A down and then an up at the same point, 50 ms apart, make the tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static boolean loaded() {
        // The latest dialog is the screen's load dialog, so one must already have been shown.
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    /** Lets the in/out screen's second request for its first month come back too (2 s). */
    private static void settle() throws InterruptedException {
        // waitUntil keeps idling the main looper until the wall clock passes the end, so about 2 s
        // of app work runs well inside its 10 s limit.
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void inOutShowsTheTimesOfTheChosenDay() throws Exception {
        Nevagation_Activity nav = open(R.id.STUDENTINOUT);
        LocalDate today = LocalDate.now();
        // The status box shows the full status on P, A or L days and H otherwise. Today is never
        // in the future, so Sundays and holidays both give H.
        String todays = title(status(today)).matches("[PAL]") ? status(today) : "H";
        assertTrue(waitUntil(() -> text(nav, R.id.txtStudentStatus).equals(todays)));
        settle();
        assertEquals(today.format(DateTimeFormatter.ofPattern("MMM - yyyy")), text(nav, R.id.monthtitle));

        nav.findViewById(R.id.imgPrev).performClick();
        YearMonth month = YearMonth.now().minusMonths(1);
        assertTrue(waitUntil(AttendanceJobsTest::loaded));
        LocalDate day = month.atDay(1);
        while (!status(day).equals("Present")) day = day.plusDays(1);
        tapDay(nav.findViewById(R.id.compactcalendar_view), day);
        assertEquals(month.format(DateTimeFormatter.ofPattern("MMM - yyyy")), text(nav, R.id.monthtitle));
        assertEquals("Present", text(nav, R.id.txtStudentStatus));
        for (int id : new int[] {R.id.txtSchoolInTime, R.id.txtSchoolOutTime, R.id.txtSchoolBusInTime, R.id.txtSchoolBusOutTime,
                R.id.txtHomeBusInTime, R.id.txtHomeBusOutTime, R.id.txtThumbInTime, R.id.txtThumbOutTime}) {
            assertTrue(text(nav, id), text(nav, id).matches("\\d\\d:\\d\\d"));
        }
        assertEquals(0xFF007F30, ((ColorDrawable) nav.findViewById(R.id.studentStatusLayout).getBackground()).getColor());

        // The first Sunday on or after the 1st; status calls it Weekly off, but the screen is
        // expected to show H and a dash for each time.
        LocalDate sunday = month.atDay(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        tapDay(nav.findViewById(R.id.compactcalendar_view), sunday);
        assertEquals("H", text(nav, R.id.txtStudentStatus));
        assertEquals("-", text(nav, R.id.txtSchoolInTime));
    }

    @Test
    public void inOutDayTappedBeforeItsMonthArrivesSaysSoThenShowsIt() throws Exception {
        Nevagation_Activity nav = open(R.id.STUDENTINOUT);
        // -? matches an empty or a dash status, so this waits until a real status has come back.
        assertTrue(waitUntil(() -> !text(nav, R.id.txtStudentStatus).matches("-?")));
        settle();
        LocalDate day = YearMonth.now().minusMonths(1).atDay(1);
        while (!status(day).equals("Present")) day = day.plusDays(1);

        // Previous is pressed and the day is tapped at once, before that month's answer can
        // arrive, so the screen is expected to report that it has no data.
        nav.findViewById(R.id.imgPrev).performClick();
        tapDay(nav.findViewById(R.id.compactcalendar_view), day);
        assertEquals("Data not available right now!!!", ShadowToast.getTextOfLatestToast());

        assertTrue(waitUntil(AttendanceJobsTest::loaded));
        tapDay(nav.findViewById(R.id.compactcalendar_view), day);
        assertEquals("Present", text(nav, R.id.txtStudentStatus));
    }

    @Test
    public void almanacOpensTheSchoolsDocument() throws Exception {
        Nevagation_Activity nav = open(R.id.AlMANAC);
        assertTrue(waitUntil(() -> nav.findViewById(R.id.webView1) != null));
        WebView page = nav.findViewById(R.id.webView1);
        // The expected page is the docs.google.com gview viewer, with the file URL formed from the
        // school URL by replacing api/ with files/almanac.pdf.
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + server.schoolUrl().replace("api/", "files/almanac.pdf"),
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void holidayListShowsTheClassHolidays() throws Exception {
        Nevagation_Activity nav = open(R.id.HOLIDAY_LIST);
        assertTrue(waitUntil(() -> nav.findViewById(R.id.HOLIDAY_LIST_id) != null
                && ((ListView) nav.findViewById(R.id.HOLIDAY_LIST_id)).getAdapter() != null));
        ListView list = nav.findViewById(R.id.HOLIDAY_LIST_id);
        List<String> expected = new ArrayList<>();
        for (String[] holiday : holidays()) {
            // Yearly five-character entries get the current year and a dash in front, so every row
            // begins with a ten-character ISO date, then three spaces and the name.
            expected.add((holiday[0].length() == 5 ? LocalDate.now().getYear() + "-" : "") + holiday[0] + "   " + holiday[1]);
        }
        // ISO dates sort as text in date order, so comparing the first ten characters orders the
        // rows by date.
        expected.sort(Comparator.comparing(row -> row.substring(0, 10)));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        assertEquals(expected, rows);
    }

    @Test
    public void holidayListThatCannotReachTheSchoolSaysSoAndFreesTheScreen() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        // The port is kept so the restarted server listens where the schoolbell.host property, set
        // once by the base class, still points.
        int port = server.port();
        server.stop();
        try {
            nav.navigationView.getMenu().performIdentifierAction(R.id.HOLIDAY_LIST, 0);
            assertTrue(waitUntil(() -> "No data available.".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // server is static and shared by later tests, so it is restarted even when an
            // assertion fails.
            server = SchoolServer.start(port);
        }
    }

    /** The periods list of the timetable's day tab (0 = Monday) once it has loaded. */
    private static ListView day(Activity timetable, int tab) throws Exception {
        FragmentManager fragments = ((FragmentActivity) timetable).getSupportFragmentManager();
        // FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<item id>, and
        // the item id is the position by default.
        String tag = "android:switcher:" + R.id.viewpager + ":" + tab;
        assertTrue(waitUntil(() -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).getView() != null
                && ((ListView) fragments.findFragmentByTag(tag).getView().findViewById(R.id.list)).getAdapter() != null));
        return fragments.findFragmentByTag(tag).getView().findViewById(R.id.list);
    }

    @Test
    public void dailyTimetableShowsEachDaysPeriodsAndOpensTheMeeting() throws Exception {
        // Registers a package under this name so the meeting intent checked at the end can target
        // it.
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chrome);
        Nevagation_Activity nav = open(R.id.DAILY_TIME_TABLE);
        Activity timetable = next(nav);
        assertEquals(DailyTimeTableDetalis.class, timetable.getClass());
        TabLayout tabs = timetable.findViewById(R.id.tabs);
        String[] days = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        for (int i = 0; i < 6; i++) assertEquals(days[i] + "\n", tabs.getTabAt(i).getText().toString());

        List<String> firstPeriods = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            tabs.getTabAt(i).select();
            ListView periods = day(timetable, i);
            firstPeriods.add(texts(periods.getAdapter().getView(0, null, periods)));
        }
        // Class 5-A's first period of each day, its lectures counted through the week.
        assertEquals(List.of("08:00-08:40\nMathematics-Fractions\nMr. Iyer\nLecture 1\n",
                "08:00-08:40\nEnglish-The Kite\nMs. D'Souza\nLecture 2\n",
                "08:00-08:40\nScience-Plants\nMrs. Rao\nLecture 3\nJoin meeting\n",
                "08:00-08:40\nMathematics-Fractions\nMr. Iyer\nLecture 5\n",
                "08:00-08:40\nEnglish-The Kite\nMs. D'Souza\nLecture 6\n",
                "08:00-08:40\nMathematics-Fractions\nMr. Iyer\nLecture 7\n"), firstPeriods);

        // Monday (key "1") of class 5-A: Mathematics, English, Short Break, Science with its meeting, Yoga.
        tabs.getTabAt(0).select();
        ListView monday = day(timetable, 0);
        assertEquals(5, monday.getAdapter().getCount());
        assertEquals("09:20-09:35\nShort Break\n", texts(monday.getAdapter().getView(2, null, monday)));
        assertEquals("10:15-10:55\nYoga\n", texts(monday.getAdapter().getView(4, null, monday)));
        View science = monday.getAdapter().getView(3, null, monday);
        assertEquals("09:35-10:15\nScience-Plants\nMrs. Rao\nLecture 1\nJoin meeting\n", texts(science));

        science.findViewById(R.id.button_joinMeeting).performClick();
        // The Join meeting click is expected to start a VIEW intent for the meeting link, limited
        // to the package installed above.
        Intent meeting = shadowOf(timetable).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, meeting.getAction());
        assertEquals("https://meet.example.com/class-5a-science", meeting.getDataString());
        assertEquals("com.android.chrome", meeting.getPackage());
    }

    @Test
    public void dailyTimetableOpensWithoutAStoredSchoolLogo() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        // commit writes synchronously, so the logo URL is gone from MyPref before the timetable is
        // opened.
        nav.getSharedPreferences("MyPref", 0).edit().remove("schoollogoUrl").commit();
        nav.navigationView.getMenu().performIdentifierAction(R.id.DAILY_TIME_TABLE, 0);
        Activity timetable = next(nav);
        assertEquals(DailyTimeTableDetalis.class, timetable.getClass());
        assertEquals(6, ((TabLayout) timetable.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void aRowReusedFromAnActivityShowsOnlyItsLesson() throws Exception {
        Nevagation_Activity nav = open(R.id.DAILY_TIME_TABLE);
        Activity timetable = next(nav);
        TabLayout tabs = timetable.findViewById(R.id.tabs);
        // Class 5-A's activities: Monday's Yoga, Thursday's Chess Club, Friday's Library and Saturday's Games.
        for (int[] at : new int[][] {{0, 4}, {3, 5}, {4, 4}, {5, 3}}) {
            tabs.getTabAt(at[0]).select();
            ListView periods = day(timetable, at[0]);
            View activity = periods.getAdapter().getView(at[1], null, periods);
            String lesson = texts(periods.getAdapter().getView(0, null, periods));
            // Scrolled out of sight, the activity's row is reused for the day's first lesson.
            assertEquals(lesson, texts(periods.getAdapter().getView(0, activity, periods)));
        }
    }
}
