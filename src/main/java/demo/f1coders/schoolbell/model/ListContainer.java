/*
 * Gson target that keeps only a response's "Status" string and ignores any other keys.
 */
package demo.f1coders.schoolbell.model;

import com.google.gson.annotations.SerializedName;

public class ListContainer {
    @SerializedName("Status")
    private String status;

    public String getStatus(){
        return status;
    }
}
