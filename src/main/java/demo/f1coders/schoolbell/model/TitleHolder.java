/*
 * Gson target that reads only the "order_id" key of a response into a String.
 */
package demo.f1coders.schoolbell.model;

import com.google.gson.annotations.SerializedName;

public class TitleHolder {
    @SerializedName("order_id")
    private String orderId;

    // the order id
    public String a(){
        return orderId;
    }
}
