/*
 * Shows a student's monthly attendance on a calendar and, for a chosen day, its school, bus and
 * thumb times and its status. loadAttendance asks the API for one month's records for the stored
 * student detail id, replaces the records list with the reply and, when given a date, fills the
 * detail views for that date. A day click looks its date up in whatever month was loaded last,
 * while scrolling the calendar loads the new month without a date. onCreateView binds the views,
 * sets up the calendar and arrow buttons, and requests the current month twice, first with today's
 * date and then without one.
 */
package demo.f1coders.schoolbell.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.api.ApiClient;
import demo.f1coders.schoolbell.api.SchoolApi;
import demo.f1coders.schoolbell.model.AttendanceResponse;
import demo.f1coders.schoolbell.parser.AppUtils;
import demo.f1coders.schoolbell.parser.PrefsStore;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StudentInOutFragment extends Fragment {
    /**
     * monthFormat renders the title as abbreviated month name, a dash and the four-digit year;
     * monthNumberFormat gives a two-digit month, so March becomes "03", which is the form sent to
     * the API.
     */
    private SimpleDateFormat monthFormat, monthNumberFormat;
    private CompactCalendarView calendarView;
    /**
     * Detail views for the selected day; both loadAttendance and the day-click handler write into
     * them, so they must be bound in onCreateView before either runs.
     */
    TextView monthTitle, schoolInTime, schoolOutTime, schoolBusInTime, schoolBusOutTime, homeBusInTime, homeBusOutTime, studentStatus, thumbInTime, thumbOutTime;
    LinearLayout statusLayout, thumbOutLayout, thumbInLayout;
    ImageView prevButton, nextButton;
    /**
     * Created without an explicit locale, unlike the two formats above, so it takes the default
     * locale when formatting.
     */
    SimpleDateFormat yearFormat;
    PrefsStore session;

    /**
     * The formats are built here, before any view exists, and reused by every load, title update
     * and scroll.
     */
    public StudentInOutFragment() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        SimpleDateFormat time = new SimpleDateFormat("dd-M-yyyy hh:mm:ss a", Locale.getDefault());
        monthFormat = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());
        monthNumberFormat = new SimpleDateFormat("MM", Locale.getDefault());
        yearFormat = new SimpleDateFormat("yyyy");
    }

    /**
     * The rows of the month whose reply last came back with status Success; loadAttendance,
     * findDateIndex and the day-click handler all share it.
     */
    ArrayList<AttendanceResponse.AttendanceRecord> records = new ArrayList<>();

    /**
     * month and year go to the API as strings, as produced by monthNumberFormat and yearFormat.
     * clickedDate may be null, in which case the rows are replaced but no detail view changes. A
     * failure, or any status other than exactly "Success", only closes the progress indicator and
     * leaves records as it was.
     */
    public void loadAttendance(String month, String year, Date clickedDate) {
        AppUtils.showProgress("Please wait", getActivity());
        ApiClient.createServiceWithBaseUrl(SchoolApi.class, getActivity())
                .getStudentMonthlyFees(month + "", year + "", session.getStudDetId(), new Callback<AttendanceResponse>() {
                    @Override
                    public void failure(RetrofitError er) {
                        AppUtils.dismissProgress();
                    }

                    @Override
                    public void success(AttendanceResponse response, Response response2) {
                        AppUtils.dismissProgress();
                        if (response.getStatus().equals("Success")) {
                            // Replaces the rows already held; findDateIndex then returns the
                            // first row with a matching date.
                            records.clear();
                            records.addAll(response.getData().getAttendanceList());
                            if (clickedDate != null) {
                                // yyyy-MM-dd pads month and day to two digits, so the lookup only
                                // succeeds when the rows store their dates in that same text form.
                                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                                String date = sd.format(clickedDate);
                                int position = findDateIndex(date);

                                if (position >= 0) {
                                    // A matching row with no day type changes nothing, and the
                                    // views keep what they showed before.
                                    if (records.get(position).getDayType() != null) {

                                        // Day type "0" shows the thumb rows, copies each time and
                                        // the status, with "-" for any null field, and colours the
                                        // status strip green.
                                        if (records.get(position).getDayType().equals("0")) {
                                            thumbInLayout.setVisibility(View.VISIBLE);
                                            thumbOutLayout.setVisibility(View.VISIBLE);
                                            if (records.get(position).getSchoolInTime() != null) {
                                                schoolInTime.setText(records.get(position).getSchoolInTime());
                                            } else {
                                                schoolInTime.setText("-");

                                            }
                                            if (records.get(position).getSchoolOutTime() != null) {
                                                schoolOutTime.setText(records.get(position).getSchoolOutTime());
                                            } else {
                                                schoolOutTime.setText("-");

                                            }
                                            if (records.get(position).getHomeBusInTime() != null) {
                                                homeBusInTime.setText(records.get(position).getHomeBusInTime());
                                            } else {
                                                homeBusInTime.setText("-");

                                            }
                                            if (records.get(position).getHomeBusOutTime() != null) {
                                                homeBusOutTime.setText(records.get(position).getHomeBusOutTime());
                                            } else {
                                                homeBusOutTime.setText("-");

                                            }
                                            if (records.get(position).getSchoolBusInTime() != null) {
                                                schoolBusInTime.setText(records.get(position).getSchoolBusInTime());
                                            } else {
                                                schoolBusInTime.setText("-");

                                            }
                                            if (records.get(position).getSchoolBusOutTime() != null) {
                                                schoolBusOutTime.setText(records.get(position).getSchoolBusOutTime());
                                            } else {
                                                schoolBusOutTime.setText("-");

                                            }
                                            if (records.get(position).getStatus() != null) {
                                                studentStatus.setText(records.get(position).getStatus());
                                            } else {
                                                studentStatus.setText("-");

                                            }
                                            if (records.get(position).getThumbOutTime() != null) {
                                                thumbOutTime.setText(records.get(position).getThumbOutTime());

                                            } else {
                                                thumbOutTime.setText("-");

                                            }

                                            if (records.get(position).getThumbInTime() != null) {
                                                thumbInTime.setText(records.get(position).getThumbInTime());

                                            } else {
                                                thumbInTime.setText("-");
                                            }
                                            statusLayout.setBackgroundColor(Color.parseColor("#007F30"));

                                        } else {
                                            // Every time field resets to "-" and the status to "H"
                                            // on an orange strip; thumb row visibility is not
                                            // touched, so it stays as an earlier day left it.
                                            schoolInTime.setText("-");
                                            schoolOutTime.setText("-");
                                            homeBusInTime.setText("-");
                                            homeBusOutTime.setText("-");
                                            schoolBusInTime.setText("-");
                                            schoolBusOutTime.setText("-");
                                            thumbInTime.setText("-");
                                            thumbOutTime.setText("-");
                                            studentStatus.setText("H");
                                            statusLayout.setBackgroundColor(Color.parseColor("#FF8F00"));


                                        }
                                    }
                                } else {
                                    // Shown when no records have been loaded at all, or when the
                                    // chosen date has no row.
                                    Toast.makeText(getActivity(), "Data not available right now!!!", Toast.LENGTH_SHORT).show();


                                }

                            }
                        }
                    }
                });
    }

    /**
     * Compares with exact string equality, so the argument must use the rows' date format; returns
     * -1 for an empty list or no match, which both callers turn into the not-available toast.
     */
    public int findDateIndex(String date) {
        for (int g = 0; g < records.size(); g++) {
            if (records.get(g).getDate().equals(date)) {
                return g;
            }
        }
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_studen_in_out, container, false);
        // Read by loadAttendance for the student detail id, so it must be set before the first
        // load below.
        session = new PrefsStore(getActivity());

        calendarView = (CompactCalendarView) v.findViewById(R.id.compactcalendar_view);

        monthTitle = (TextView) v.findViewById(R.id.monthtitle);
        schoolInTime = (TextView) v.findViewById(R.id.txtSchoolInTime);
        schoolOutTime = (TextView) v.findViewById(R.id.txtSchoolOutTime);
        schoolBusInTime = (TextView) v.findViewById(R.id.txtSchoolBusInTime);
        schoolBusOutTime = (TextView) v.findViewById(R.id.txtSchoolBusOutTime);
        homeBusInTime = (TextView) v.findViewById(R.id.txtHomeBusInTime);
        homeBusOutTime = (TextView) v.findViewById(R.id.txtHomeBusOutTime);
        studentStatus = (TextView) v.findViewById(R.id.txtStudentStatus);
        thumbInTime = (TextView) v.findViewById(R.id.txtThumbInTime);
        thumbOutTime = (TextView) v.findViewById(R.id.txtThumbOutTime);
        statusLayout = (LinearLayout) v.findViewById(R.id.studentStatusLayout);
        prevButton = (ImageView) v.findViewById(R.id.imgPrev);
        nextButton = (ImageView) v.findViewById(R.id.imgNext);
        LinearLayout SchoolInLayout = (LinearLayout) v.findViewById(R.id.schoolInLayout);
        LinearLayout SchoolOutLayout = (LinearLayout) v.findViewById(R.id.schoolOutLayout);
        LinearLayout SchoolBusInLayout = (LinearLayout) v.findViewById(R.id.schoolBusInLayout);
        LinearLayout SchoolBusoutLayout = (LinearLayout) v.findViewById(R.id.schoolBusOutLayout);
        thumbOutLayout = (LinearLayout) v.findViewById(R.id.thumbOutLayout);
        thumbInLayout = (LinearLayout) v.findViewById(R.id.thumbInLayout);

        // Weekday headers use full names and weeks start on Monday.
        calendarView.setUseThreeLetterAbbreviation(false);
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);


        // The title and month number come from the calendar's current page, while the year comes
        // from the system clock.
        monthTitle.setText(monthFormat.format(calendarView.getFirstDayOfCurrentMonth()));
        final String currentMonth = monthNumberFormat.format(calendarView.getFirstDayOfCurrentMonth());
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Passing today's date makes the reply fill in today's details once the current month's
        // rows arrive.
        loadAttendance(currentMonth + "", currentYear + "", new Date());

        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(final Date dateClicked) {
                // Only the title follows the click; no request is made here, so the lookup runs
                // against the month loaded last.
                monthTitle.setText(monthFormat.format(dateClicked));

                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                String date = sd.format(dateClicked);
                // If the clicked day lies in a month whose reply has not yet arrived, no row
                // matches and the toast is shown.
                int position = findDateIndex(date);

                if (records != null) {
                    if (position >= 0) {
                        if (records.get(position).getDayType() != null) {

                            // a day type of "0" carries attendance times; any other day is shown as "H"
                            if (records.get(position).getDayType().equals("0")) {
                                thumbInLayout.setVisibility(View.VISIBLE);
                                thumbOutLayout.setVisibility(View.VISIBLE);
                                if (records.get(position).getSchoolInTime() != null) {
                                    schoolInTime.setText(records.get(position).getSchoolInTime());
                                } else {
                                    schoolInTime.setText("-");

                                }
                                if (records.get(position).getSchoolOutTime() != null) {
                                    schoolOutTime.setText(records.get(position).getSchoolOutTime());
                                } else {
                                    schoolOutTime.setText("-");

                                }
                                if (records.get(position).getHomeBusInTime() != null) {
                                    homeBusInTime.setText(records.get(position).getHomeBusInTime());
                                } else {
                                    homeBusInTime.setText("-");

                                }
                                if (records.get(position).getHomeBusOutTime() != null) {
                                    homeBusOutTime.setText(records.get(position).getHomeBusOutTime());
                                } else {
                                    homeBusOutTime.setText("-");

                                }

                                if (records.get(position).getSchoolBusInTime() != null) {
                                    schoolBusInTime.setText(records.get(position).getSchoolBusInTime());
                                } else {
                                    schoolBusInTime.setText("-");

                                }

                                if (records.get(position).getSchoolBusOutTime() != null) {
                                    schoolBusOutTime.setText(records.get(position).getSchoolBusOutTime());
                                } else {
                                    schoolBusOutTime.setText("-");

                                }

                                if (records.get(position).getStatus() != null) {
                                    studentStatus.setText(records.get(position).getStatus());
                                } else {
                                    studentStatus.setText("-");

                                }
                                if (records.get(position).getThumbOutTime() != null) {
                                    thumbOutTime.setText(records.get(position).getThumbOutTime());

                                } else {
                                    thumbOutTime.setText("-");

                                }

                                if (records.get(position).getThumbInTime() != null) {
                                    thumbInTime.setText(records.get(position).getThumbInTime());

                                } else {
                                    thumbInTime.setText("-");

                                }
                                statusLayout.setBackgroundColor(Color.parseColor("#007F30"));


                            } else {
                                schoolInTime.setText("-");
                                schoolOutTime.setText("-");
                                homeBusInTime.setText("-");
                                homeBusOutTime.setText("-");
                                schoolBusInTime.setText("-");
                                schoolBusOutTime.setText("-");
                                thumbInTime.setText("-");
                                thumbOutTime.setText("-");
                                studentStatus.setText("H");
                                statusLayout.setBackgroundColor(Color.parseColor("#FF8F00"));

                            }

                        }
                    } else {
                        // Also shown when a day is clicked before any Success reply has arrived,
                        // since records is then still empty.
                        Toast.makeText(getActivity(), "Data not available right now!!!", Toast.LENGTH_SHORT).show();


                    }
                }

            }

            @Override
            public void onMonthScroll(final Date date) {
                monthTitle.setText(monthFormat.format(date));
                final String month = monthNumberFormat.format(date);
                Calendar cale = Calendar.getInstance();
                final String year = yearFormat.format(date);

                // With a null date only records is refreshed; the detail views keep the values of
                // the day shown before.
                loadAttendance(month + "", year + "", null);

            }

        });
        // The arrow images move the calendar one page left or right.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.scrollLeft();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.scrollRight();
            }
        });

        final Calendar cal1 = Calendar.getInstance();
        final Date date1 = new Date();
        // The year comes from today's date and the month from the calendar's current page.
        final String year = yearFormat.format(date1);
        final int weekNumber = cal1.get(Calendar.WEEK_OF_YEAR);


        String month = monthNumberFormat.format(calendarView.getFirstDayOfCurrentMonth());

        // Repeats the current-month request without a date; the last Success reply to arrive
        // decides which rows records holds.
        loadAttendance(month, year + "", null);


        return v;
    }

}
