/*
 * Mutable holder of one subject's result within an exam: marks, grade, status, and the median and
 * average marks, all as text. Getter names differ from the fields they return: the mark getters
 * use the singular "Mark", and getHeader returns examName.
 */
package demo.f1coders.schoolbell.model;

public class ProfileRecord {
    private String examId;
    private String subjectName;
    private String maxMarks;
    private String obtainedMarks;
    private String passingMarks;
    private String grade;
    private String status;
    private String medianMarks;
    private String averageMarks;
    private String examName;

    public void setExamId(String examId){
        this.examId = examId;
    }

    // collected once per exam header
    public String getExamId(){
        return examId;
    }

    public void setSubjectName(String subjectName){
        this.subjectName = subjectName;
    }

    public String getSubjectName(){
        return subjectName;
    }

    /**
     * Marks are Strings, so comparing obtained marks against passing marks needs parsing first.
     * Compared as text, "9" sorts after "10".
     */
    public void setMaxMarks(String maxMarks){
        this.maxMarks = maxMarks;
    }

    public String getMaxMark(){
        return maxMarks;
    }

    public void setObtainedMarks(String obtainedMarks){
        this.obtainedMarks = obtainedMarks;
    }

    public String getObtainedMark(){
        return obtainedMarks;
    }

    public void setPassingMarks(String passingMarks){
        this.passingMarks = passingMarks;
    }

    public String getPassingMark(){
        return passingMarks;
    }

    public void setGrade(String grade){
        this.grade = grade;
    }

    public String getGrade(){
        return grade;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public String getStatus(){
        return status;
    }

    /**
     * getMedianMark and getAverageMark return these values exactly as set. Neither is computed
     * here from the other marks.
     */
    public void setMedianMarks(String medianMarks){
        this.medianMarks = medianMarks;
    }

    public String getMedianMark(){
        return medianMarks;
    }

    public void setAverageMarks(String averageMarks){
        this.averageMarks = averageMarks;
    }

    public String getAverageMark(){
        return averageMarks;
    }

    /**
     * getHeader returns this value; there is no separate header field.
     */
    public void setExamName(String examName){
        this.examName = examName;
    }

    public String getHeader(){
        return examName;
    }
}
