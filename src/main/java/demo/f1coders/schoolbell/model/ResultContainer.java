/*
 * Gson target for a "Status"/"Data" response whose Data holds a "holidays" array. Each Holiday
 * maps holiday_date and holiday_name.
 */
package demo.f1coders.schoolbell.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultContainer {
    @SerializedName("Status")
    private String status;
    @SerializedName("Data")
    private Data data;

    public String getStatus(){
        return status;
    }

    public Data getData(){
        return data;
    }

    public static class Data {
        /**
         * A missing "holidays" key gives a null list, not an empty one.
         */
        @SerializedName("holidays")
        private List<Holiday> holidays;

        public List<Holiday> getHolidays(){
            return holidays;
        }
    }

    public static class Holiday {
        /**
         * The date stays as the server's text, so sorting or comparing holidays by date needs
         * parsing first.
         */
        @SerializedName("holiday_date")
        private String holidayDate;
        @SerializedName("holiday_name")
        private String holidayName;

        public String getHolidayDate(){
            return holidayDate;
        }

        public String getHolidayName(){
            return holidayName;
        }
    }
}
