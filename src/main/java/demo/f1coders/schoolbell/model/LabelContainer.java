/*
 * Gson target for a "Status"/"Data" response whose Data carries a single "label_name" string. If
 * "Data" is absent, getData returns null, so callers must check it before reading the label.
 */
package demo.f1coders.schoolbell.model;

import com.google.gson.annotations.SerializedName;

public class LabelContainer {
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
        @SerializedName("label_name")
        private String labelName;

        public String getLabelName(){
            return labelName;
        }
    }
}
