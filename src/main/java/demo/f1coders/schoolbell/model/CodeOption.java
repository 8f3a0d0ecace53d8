/*
 * Holds one status option with its color and title, all strings set by setters; getDescription
 * returns the status value.
 */
package demo.f1coders.schoolbell.model;

public class CodeOption {
    private String status;
    private String color;
    private String title;

    public void setStatus(String status){
        this.status = status;
    }

    // the calendar dialog shows the day's status
    public String getDescription(){
        return status;
    }

    public void setColor(String color){
        this.color = color;
    }

    /**
     * Color is stored and returned as given; any parsing happens in the caller.
     */
    public String getColor(){
        return color;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getTitle(){
        return title;
    }
}
