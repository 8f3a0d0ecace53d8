package demo.f1coders.schoolbell.model;

public class RequestConfig {
    // index of the checked option; 1000 = none checked yet
    public int timeoutMillis = 1000;
    private String question;

    public RequestConfig(String question){
        this.question = question;
    }
}
