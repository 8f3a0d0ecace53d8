/*
 * Builds a month grid for a calendar view: fillDays writes one yyyy-MM-dd string per cell into the
 * static days list, with the last days of the previous month before the 1st and the first days of
 * the next month after the last day, so the grid holds whole weeks. getView turns each string into
 * a cell, paints the padding days white, colours days that have an entry in events with that
 * entry's title and colour, and marks today's cell as selected. Tapping a cell opens showDialog
 * with the matching event's description. The month must sit on its first day before fillDays runs,
 * since the grid is counted from that day's weekday.
 */
package demo.f1coders.schoolbell.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.CodeOption;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter {


    int firstWeekday;
    int weeksInMonth;
    int previousMonthDays;
    public GregorianCalendar previousMonth;
    public GregorianCalendar gridDate;
    int gridStartDay;

    /**
     * Static, so it is shared by every instance; each constructor and fillDays call clears it, so
     * a new adapter resets the grid any other adapter reads.
     */
    public static List<String> days;
    private Context context;
    TextView dateView;
    TextView eventView;
    LinearLayout layout;
    Dialog dialog;
    String todayString;
    int cellCount;
    String cellDate;
    private Calendar currentMonth;
    private GregorianCalendar today;
    private ArrayList<String> dayStrings;
    private View selectedView;
    DateFormat dateFormat;
    Context appContext;
    ArrayList<CodeOption> events = new ArrayList<CodeOption>();

    /**
     * currentMonth is the caller's calendar object itself and is moved to day 1 here, while today
     * is cloned before that step, so todayString keeps the caller's original day, e.g. a calendar
     * on the 14th yields the 14th as today and a grid counted from the 1st.
     */
    public CalendarAdapter(Context context, GregorianCalendar monthCalendar, ArrayList<CodeOption> list) {
        days = new ArrayList<String>();
        // Changes the default locale for the whole process, not just for this adapter.
        Locale.setDefault(Locale.US);
        currentMonth = monthCalendar;
        today = (GregorianCalendar) monthCalendar.clone();
        this.context = context;


        currentMonth.set(Calendar.DAY_OF_MONTH, 1);
        dayStrings = new ArrayList<String>();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        todayString = dateFormat.format(today.getTime());
        this.events = list;

        logMonth();

        fillDays();


    }

    /**
     * Moves previousMonth, which fillDays has just cloned from currentMonth, back one month and
     * returns that month's length. January is the minimum month, so it goes to December of the
     * year before instead of to month -1, e.g. a January grid measures December and gets 31.
     */
    private int previousMonthLength() {
        if (currentMonth.get(Calendar.MONTH) == currentMonth.getActualMinimum(Calendar.MONTH)) {
            previousMonth.set((currentMonth.get(Calendar.YEAR) - 1), currentMonth.getActualMaximum(Calendar.MONTH), 1);

        } else
            previousMonth.set(Calendar.MONTH, currentMonth.get(Calendar.MONTH) - 1);

        return previousMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Builds a dialog with no title that neither Back nor an outside tap closes, so the close
     * button is the only way to dismiss it.
     */
    public Dialog showDialog(Context c, int w, int h, String msg) {
        dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_notification_dialog);

        TextView tv = (TextView) dialog.findViewById(R.id.textView1);
        tv.setText(msg + "");
        tv.setMovementMethod(new ScrollingMovementMethod());
        Button closeButton = (Button) dialog.findViewById(R.id.playid);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.cancel();
            }
        });

        dialog.show();
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
        Window window = dialog.getWindow();
        // The window size is scaled from w and h and truncated to int: the 400 by 400 passed from
        // getView gives 400 / 11.7 * 8 = 273 wide and 400 / 13.7 * 12 = 350 high.
        window.setLayout((int) ((w / 11.7) * 8), (int) ((h / 13.7) * 12));


        return dialog;
    }

    /**
     * Returns true for any non-empty list; getView calls it before indexing into events.
     */
    public boolean hasEvents(ArrayList<CodeOption> list) {
        if (!list.isEmpty())
            return true;
        else return false;
    }

    public void fillDays() {
        dayStrings.clear();
        days.clear();

         Locale.setDefault(Locale.US);
        // previousMonth has to be cloned before previousMonthLength runs, because that method both
        // reads and moves it.
        previousMonth = (GregorianCalendar) currentMonth.clone();

        // maximum number of cells
        firstWeekday = currentMonth.get(GregorianCalendar.DAY_OF_WEEK);
        weeksInMonth = currentMonth.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
        // The maximum WEEK_OF_MONTH counts partial weeks, so a month touching five weeks gives 35
        // cells and one touching six weeks gives 42.
        cellCount = weeksInMonth * 7;

        // figure out date to start counting from for grid
        previousMonthDays = previousMonthLength();
        // firstWeekday is 1 for Sunday, so firstWeekday - 1 cells come before the 1st. For a month
        // starting on Wednesday (4) after a 30-day month, gridStartDay is 30 - 3 = 27 and the grid
        // starts on the 28th, showing 28, 29, 30, then 1. For a Sunday start it is 30, the lenient
        // calendar rolls day 31 over to the 1st of the current month, and no padding cells appear.
        gridStartDay = previousMonthDays - (firstWeekday - 1);

        gridDate = (GregorianCalendar) previousMonth.clone();
        gridDate.set(Calendar.DAY_OF_MONTH, gridStartDay + 1);

        // Each pass formats the cell before advancing one day, so the loop walks without a gap
        // from the previous month through the current one into the next.
        for (int i = 0; i < cellCount; i++) {
            cellDate = dateFormat.format(gridDate.getTime());
            gridDate.add(Calendar.DAY_OF_MONTH, 1);
            days.add(cellDate);
        }
    }

    public void logMonth() {
        String month = ((currentMonth.get(Calendar.MONTH) + 1) + "");
        Log.d("Adapter>>>", month);
    }

    /**
     * Pads one-character entries with a leading zero, e.g. "7" becomes "07", changing the caller's
     * list in place before keeping it.
     */
    public void setDayStrings(ArrayList<String> dayStrings) {
        for (int j = 0; j != dayStrings.size(); j++) {
            if (dayStrings.get(j).length() == 1)
                dayStrings.set(j, "0" + dayStrings.get(j));
        }
        this.dayStrings = dayStrings;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing view is inflated; a recycled one is reused, and its child views are
        // looked up again below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.calendar_item, null);

        }
        layout = (LinearLayout) convertView.findViewById(R.id.LLayout);
        eventView = (TextView) convertView.findViewById(R.id.TextView01);
        dateView = (TextView) convertView.findViewById(R.id.date);
        String day = days.get(position);
        String[] separatedTime = day.split("-");
        // The third dash-separated part is the day; leading zeros are stripped, so "05" becomes
        // "5", which is also the text the cell shows.
        String gridvalue = separatedTime[2].replaceFirst("^0*", "");
        int dayOfMonth ;
        // Everything up to the catch below is guarded: an exception stops the styling of this cell
        // without failing getView, and the click listener is still attached afterwards.
        try {
            // Padding from the previous month is a day above 1 in the first firstWeekday
            // positions. The 1st itself can sit at position firstWeekday - 1 but fails the > 1
            // test, so it is shown normally.
            if (Integer.parseInt(gridvalue) > 1 && position < firstWeekday) {
                eventView.setTextColor(Color.WHITE);
                dateView.setTextColor(Color.WHITE);
                ((GradientDrawable) eventView.getBackground()).setColor(Color.WHITE);
                // Padding cells are painted white on white, so they look empty, and their date
                // views stop taking clicks.
                dateView.setClickable(false);
                dateView.setFocusable(false);
            } else if (Integer.parseInt(gridvalue) < 7 && position > 28) {
                eventView.setTextColor(Color.WHITE);
                dateView.setTextColor(Color.WHITE);
                ((GradientDrawable) eventView.getBackground()).setColor(Color.WHITE);
                dateView.setClickable(false);
                dateView.setFocusable(false);
            } else {
                dayOfMonth = Integer.parseInt(gridvalue);
                Log.d("gridvalue>>", "" + dayOfMonth);
                dateView.setTextColor(Color.BLACK);
                eventView.setTextColor(Color.WHITE);
                if (hasEvents(events) && dayOfMonth <= events.size()) {
                    // events is indexed by day of month minus 1, so day 5 reads events.get(4); a
                    // day past the list's end shows no event. An empty title, or a colour that
                    // Color.parseColor rejects, gives a white background.
                    eventView.setText(events.get(dayOfMonth - 1).getTitle());
                    if(events.get(dayOfMonth - 1).getTitle().equalsIgnoreCase(""))
                    {
                        ((GradientDrawable) eventView.getBackground()).setColor(Color.WHITE);

                    }else
                    {
                    try {
                    ((GradientDrawable) eventView.getBackground()).setColor(Color.parseColor(events.get(dayOfMonth - 1).getColor()));
                    } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                        ((GradientDrawable) eventView.getBackground()).setColor(Color.WHITE);
                    }
                    }
                }

            }


            // The today cell becomes the selected view, and setSelectedView first restores the
            // normal background on the cell selected before; every other cell gets that normal
            // background directly.
            if (days.get(position).equals(todayString)) {
                setSelectedView(convertView);
                selectedView = convertView;
            } else
                convertView.setBackgroundResource(R.drawable.list_item_background);
            dateView.setText(gridvalue);

            String date = days.get(position);

            if (date.length() == 1) {
                date = "0" + date;
            }
            String monthStr = "" + (currentMonth.get(GregorianCalendar.MONTH) + 1);
            if (monthStr.length() == 1) {
                monthStr = "0" + monthStr;
            }


        } catch (Exception e) {

        }

        // This listener is attached to every cell, greyed-out ones included, and keys on the day
        // number alone, day d opening the event at index d - 1. An empty
        // description also opens nothing. If the lookup throws, the first event's description is
        // shown instead.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int dayOfMonth = Integer.parseInt(gridvalue);
                int eventIndex = dayOfMonth;
                // && skips the pre-decrement when events is empty, so eventIndex only becomes
                // dayOfMonth - 1 when it is compared; on an empty list no cell opens anything.
                if (events.size() > 0 && --eventIndex < events.size()) {
                    try {

                        if (!events.get(eventIndex).getDescription().equalsIgnoreCase("")) {
                            // getView always passes 400 by 400, which showDialog scales to the
                            // dialog window size.
                            int w = 400;
                            int h = 400;
                            String msg = "" + events.get(eventIndex).getDescription();
                            showDialog(context, w, h, msg);
                        }

                    } catch (Exception e) {
                        int w = 400;
                        int h = 400;
                        String msg = "" + events.get(0).getDescription();
                        showDialog(context, w, h, msg);
                    }
                }

            }
        });
        return convertView;
    }

    /**
     * Restores the normal background on the previously selected cell, if there is one, then
     * records the new cell and returns it unchanged; the new cell itself is not restyled here.
     */
    public View setSelectedView(View view) {

        if (selectedView != null) {
            selectedView.setBackgroundResource(R.drawable.list_item_background);
        }
        selectedView = view;
        return view;
    }

}
