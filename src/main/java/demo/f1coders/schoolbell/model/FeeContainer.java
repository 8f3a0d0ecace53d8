package demo.f1coders.schoolbell.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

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
        @SerializedName("list")
        private List<ItemContainer.MenuEntry> list;

        public List<ItemContainer.MenuEntry> getList(){
            return list;
        }
    }
}
