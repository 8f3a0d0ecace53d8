/*
 * Gson target for an attendance reply shaped as {"Status": ..., "Data": {"attendance_list":
 * [...]}}. Gson fills the private fields through the @SerializedName keys, so the JSON names, not
 * the Java names, must match the server. Absent keys leave fields null, and an absent list leaves
 * getAttendanceList() null rather than empty.
 */
package demo.f1coders.schoolbell.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceResponse {
    /**
     * Capital "Status" here; each record uses lower-case "status".
     */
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

    /**
     * Nested classes are static so Gson can create them without an enclosing instance.
     */
    public static class Data {
        @SerializedName("attendance_list")
        private List<AttendanceRecord> attendanceList;

        /**
         * Returns the list Gson stored, not a copy, so changes to it alter this response.
         */
        public List<AttendanceRecord> getAttendanceList(){
            return attendanceList;
        }
    }

    /**
     * One day's record: date, day type, status, and in and out times for school, both buses and
     * thumb, each kept as the sent string.
     */
    public static class AttendanceRecord {
        @SerializedName("date")
        private String date;
        @SerializedName("day_type")
        private String dayType;
        @SerializedName("school_in_time")
        private String schoolInTime;
        @SerializedName("school_out_time")
        private String schoolOutTime;
        @SerializedName("home_bus_in_time")
        private String homeBusInTime;
        @SerializedName("home_bus_out_time")
        private String homeBusOutTime;
        @SerializedName("school_bus_in_time")
        private String schoolBusInTime;
        @SerializedName("school_bus_out_time")
        private String schoolBusOutTime;
        @SerializedName("status")
        private String status;
        @SerializedName("thumb_in_time")
        private String thumbInTime;
        @SerializedName("thumb_out_time")
        private String thumbOutTime;

        public String getDate(){
            return date;
        }

        public String getDayType(){
            return dayType;
        }

        public String getSchoolInTime(){
            return schoolInTime;
        }

        public String getSchoolOutTime(){
            return schoolOutTime;
        }

        public String getHomeBusInTime(){
            return homeBusInTime;
        }

        public String getHomeBusOutTime(){
            return homeBusOutTime;
        }

        public String getSchoolBusInTime(){
            return schoolBusInTime;
        }

        public String getSchoolBusOutTime(){
            return schoolBusOutTime;
        }

        public String getStatus(){
            return status;
        }

        public String getThumbInTime(){
            return thumbInTime;
        }

        public String getThumbOutTime(){
            return thumbOutTime;
        }
    }
}
