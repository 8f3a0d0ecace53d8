/*
 * One exam timetable row: date, time, subject and marks, each a string stored by a setter and
 * returned unchanged by its getter. Marks stay text, so any sum or comparison must parse them
 * first.
 */
package demo.f1coders.schoolbell.model;

public class Customer {
    private String examDate;
    private String time;
    private String subject;
    private String marks;

    public void setExamDate(String examDate){
        this.examDate = examDate;
    }

    public String getExamDate(){
        return examDate;
    }

    public void setTime(String time){
        this.time = time;
    }

    public String getTime(){
        return time;
    }

    public void setSubject(String subject){
        this.subject = subject;
    }

    public String getSubject(){
        return subject;
    }

    public void setMarks(String marks){
        this.marks = marks;
    }

    public String getMarks(){
        return marks;
    }
}
