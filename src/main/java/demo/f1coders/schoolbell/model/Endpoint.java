package demo.f1coders.schoolbell.model;

public class Endpoint {
    private String id;
    private String host;
    private String port;
    private String notificationType;
    private String readStatus;
    private String path;

    public void onStart(String id){
        this.id = id;
    }

    public void setHost(String host){
        this.host = host;
    }

    public String getHost(){
        return host;
    }

    public void setPort(String port){
        this.port = port;
    }

    public String getPort(){
        return port;
    }

    public void onStop(String notificationType){
        this.notificationType = notificationType;
    }

    public void onReset(String readStatus){
        this.readStatus = readStatus;
    }

    public void setPath(String path){
        this.path = path;
    }

    public String getPath(){
        return path;
    }
}
