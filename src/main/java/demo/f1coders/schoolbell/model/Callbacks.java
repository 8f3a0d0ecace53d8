package demo.f1coders.schoolbell.model;

public class Callbacks {
    private String examId;
    private String examName;

    public void onMessage(String examId){
        this.examId = examId;
    }

    public void onWarning(String examName){
        this.examName = examName;
    }
}
