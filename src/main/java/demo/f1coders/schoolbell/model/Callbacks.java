/*
 * Stores an exam's id and name as strings through two setters.
 */
package demo.f1coders.schoolbell.model;

public class Callbacks {
    private String examId;
    private String examName;

    public void setExamId(String examId){
        this.examId = examId;
    }

    public void setExamName(String examName){
        this.examName = examName;
    }
}
