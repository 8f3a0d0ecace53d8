/*
 * A teacher's comment: getComment returns the text from setText and getDate returns the time
 * string from setTime, both unchanged, plus the teacher's name.
 */
package demo.f1coders.schoolbell.model;

public class Comment {
    private String text;
    private String time;
    private String teacherName;

    public void setText(String text){
        this.text = text;
    }

    public String getComment(){
        return text;
    }

    public void setTime(String time){
        this.time = time;
    }

    public String getDate(){
        return time;
    }

    public void setTeacherName(String teacherName){
        this.teacherName = teacherName;
    }

    public String getTeacherName(){
        return teacherName;
    }
}
