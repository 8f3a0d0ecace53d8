/*
 * Mutable holder of a name, an activity date and a status, all kept as text. The date is never
 * parsed, so its format is whatever the setter received.
 */
package demo.f1coders.schoolbell.model;

public class Option {
    private String name;
    private String activityDate;
    private String status;

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public void setActivityDate(String activityDate){
        this.activityDate = activityDate;
    }

    public String getActivityDate(){
        return activityDate;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public String getStatus(){
        return status;
    }
}
