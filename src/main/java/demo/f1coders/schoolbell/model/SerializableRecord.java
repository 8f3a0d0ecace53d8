/*
 * Gson target for a "Status"/"Data" response carrying two lists of the same Detail shape, one
 * under student_details and one under school_details. Each Detail is a data_type/data_value pair
 * of strings.
 */
package demo.f1coders.schoolbell.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SerializableRecord {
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
        @SerializedName("student_details")
        private List<Detail> studentDetails;
        @SerializedName("school_details")
        private List<Detail> schoolDetails;

        public List<Detail> getStudentDetails(){
            return studentDetails;
        }

        public List<Detail> getSchoolDetails(){
            return schoolDetails;
        }
    }

    /**
     * Values of different kinds share this one shape; dataType is the only field that tells them
     * apart.
     */
    public static class Detail {
        @SerializedName("data_type")
        private String dataType;
        @SerializedName("data_value")
        private String dataValue;

        public String getDataType(){
            return dataType;
        }

        public String getDataValue(){
            return dataValue;
        }
    }
}
