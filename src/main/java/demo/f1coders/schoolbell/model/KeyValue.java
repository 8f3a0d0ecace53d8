/*
 * Mutable holder of six text fields, each set one at a time. Only date and message can be read
 * back, through getDate and getMessage.
 */
package demo.f1coders.schoolbell.model;

public class KeyValue {
    private String id;
    private String date;
    private String message;
    private String notificationTarget;
    private String notificationType;
    private String readStatus;

    public void setId(String id){
        this.id = id;
    }

    /**
     * Stored as text with no date parsing, so getDate returns exactly what was set, including
     * null.
     */
    public void setDate(String date){
        this.date = date;
    }

    public String getDate(){
        return date;
    }

    /**
     * Each setter replaces the previous value outright; nothing merges or appends.
     */
    public void setMessage(String message){
        this.message = message;
    }

    public String getMessage(){
        return message;
    }

    public void setNotificationTarget(String notificationTarget){
        this.notificationTarget = notificationTarget;
    }

    public void setNotificationType(String notificationType){
        this.notificationType = notificationType;
    }

    public void setReadStatus(String readStatus){
        this.readStatus = readStatus;
    }
}
