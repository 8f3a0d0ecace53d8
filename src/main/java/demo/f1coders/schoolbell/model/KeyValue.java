package demo.f1coders.schoolbell.model;

public class KeyValue {
    private String id;
    private String title;
    private String value;
    private String notificationTarget;
    private String notificationType;
    private String readStatus;

    public void setId(String id){
        this.id = id;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    public void setValue(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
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
