/*
 * Gson target whose top-level "Status" key fills the field named title, so getTitle returns the
 * response status. "Data" fills a Section that holds a list of label/value Field pairs under
 * "fields".
 */
package demo.f1coders.schoolbell.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportContainer {
    @SerializedName("Status")
    private String title;
    @SerializedName("Data")
    private Section section;

    public String getTitle(){
        return title;
    }

    public Section getSection(){
        return section;
    }

    public static class Section {
        @SerializedName("fields")
        private List<Field> fields;

        public List<Field> getFields(){
            return fields;
        }
    }

    /**
     * Each Field keeps its label and value as raw strings, in the order of the response array.
     */
    public static class Field {
        @SerializedName("label")
        private String label;
        @SerializedName("value")
        private String value;

        public String getLabel(){
            return label;
        }

        public String getValue(){
            return value;
        }
    }
}
