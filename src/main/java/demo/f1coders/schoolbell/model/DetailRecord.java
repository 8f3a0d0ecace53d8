/*
 * One exam result for one subject: exam id and name, subject, maximum, obtained, passing, median
 * and average marks, grade and status, all strings. getSubject returns subjectName.
 */
package demo.f1coders.schoolbell.model;

public class DetailRecord {
    private String examId;
    private String examName;
    private String subjectName;
    /**
     * Marks are text: compared as strings, "45" sorts after "100" because '4' follows '1', so a
     * pass check or ranking must parse them to numbers first.
     */
    private String maxMarks;
    private String obtainedMarks;
    private String passingMarks;
    private String grade;
    private String status;
    /**
     * Median and average are stored as received, not computed here.
     */
    private String medianMarks;
    private String averageMarks;

    public void setExamId(String examId){
        this.examId = examId;
    }

    public void setExamName(String examName){
        this.examName = examName;
    }

    public String getExamName(){
        return examName;
    }

    public void setSubjectName(String subjectName){
        this.subjectName = subjectName;
    }

    public String getSubject(){
        return subjectName;
    }

    public void setMaxMarks(String maxMarks){
        this.maxMarks = maxMarks;
    }

    public String getMaxMarks(){
        return maxMarks;
    }

    public void setObtainedMarks(String obtainedMarks){
        this.obtainedMarks = obtainedMarks;
    }

    public String getObtainedMarks(){
        return obtainedMarks;
    }

    public void setPassingMarks(String passingMarks){
        this.passingMarks = passingMarks;
    }

    public String getPassingMarks(){
        return passingMarks;
    }

    public void setGrade(String grade){
        this.grade = grade;
    }

    public String getGrade(){
        return grade;
    }

    /**
     * Status is stored as sent, like grade; nothing here derives it from the marks.
     */
    public void setStatus(String status){
        this.status = status;
    }

    public String getStatus(){
        return status;
    }

    public void setMedianMarks(String medianMarks){
        this.medianMarks = medianMarks;
    }

    public String getMedianMarks(){
        return medianMarks;
    }

    public void setAverageMarks(String averageMarks){
        this.averageMarks = averageMarks;
    }

    public String getAverageMarks(){
        return averageMarks;
    }
}
