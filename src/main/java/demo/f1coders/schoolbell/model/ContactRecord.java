/*
 * One timetable slot: time, break, activity, subject, teacher, chapter, lecture count, remark and
 * meeting link, all strings. Several getters are aliases over one field, so a setter changes every
 * alias at once.
 */
package demo.f1coders.schoolbell.model;

public class ContactRecord {
    private String timeslot;
    private String breakText;
    private String activity;
    private String subject;
    private String teacher;
    private String chapter;
    private String lectures;
    private String remark;
    private String meetingUrl;

    public void setTimeslot(String timeslot){
        this.timeslot = timeslot;
    }

    /**
     * The slot's time text is what setTimeslot stored.
     */
    public String getTimeInterval(){
        return timeslot;
    }

    public void setBreak(String breakText){
        this.breakText = breakText;
    }

    /**
     * getBreak, getBreakText and getBreakName all return the value from setBreak.
     */
    public String getBreak(){
        return breakText;
    }

    public String getBreakText(){
        return breakText;
    }

    public String getBreakName(){
        return breakText;
    }

    public void setActivity(String activity){
        this.activity = activity;
    }

    public String getActivity(){
        return activity;
    }

    /**
     * Same value as getActivity.
     */
    public String getActivityName(){
        return activity;
    }

    public void setSubject(String subject){
        this.subject = subject;
    }

    public String getSubject(){
        return subject;
    }

    public void setTeacher(String teacher){
        this.teacher = teacher;
    }

    public String getTeacher(){
        return teacher;
    }

    /**
     * Same value as getTeacher.
     */
    public String getTeacherName(){
        return teacher;
    }

    public void setChapter(String chapter){
        this.chapter = chapter;
    }

    // shown as subject-chapter
    public String getSection(){
        return chapter;
    }

    /**
     * Returns chapter too, the same value as getSection.
     */
    public String getSubjectNo(){
        return chapter;
    }

    public void setLectures(String lectures){
        this.lectures = lectures;
    }

    public String getLectures(){
        return lectures;
    }

    public void setRemark(String remark){
        this.remark = remark;
    }

    public String getRemark(){
        return remark;
    }

    public void setMeetingUrl(String meetingUrl){
        this.meetingUrl = meetingUrl;
    }

    /**
     * Returns the URL given to setMeetingUrl, as stored.
     */
    public String getMeetingLink(){
        return meetingUrl;
    }
}
