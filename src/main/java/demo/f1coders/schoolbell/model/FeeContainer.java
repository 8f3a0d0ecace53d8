/*
 * Gson target for a response whose top-level "Status" and "Data" keys fill the two fields. Data
 * reuses ItemContainer.MenuEntry for its "list" entries, so both response types share one entry
 * shape.
 */
package demo.f1coders.schoolbell.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class FeeContainer {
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
         * A missing "list" key leaves this field null rather than empty, because Gson skips absent
         * keys.
         */
        @SerializedName("list")
        private List<ItemContainer.MenuEntry> list;
        /** The school's events for the dashboard pager: id, title, image, start_date, end_date. */
        @SerializedName("events")
        private List<Map<String, String>> events;

        public List<ItemContainer.MenuEntry> getList(){
            return list;
        }

        public List<Map<String, String>> getEvents(){
            return events;
        }
    }
}
