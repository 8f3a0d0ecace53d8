/*
 * Mutable holder of one activity entry's text fields, filled through setters and read through
 * getters, several of which have a different name from the field they return. Each value is kept
 * as a String exactly as given. Nothing is parsed, trimmed or checked for null, so callers must
 * handle null or empty text themselves.
 */
package demo.f1coders.schoolbell.model;

public class ExamRecord {
    private String id;
    private String name;
    private String activityDate;
    private String lastParticipationDate;
    private String time;
    private String stat;
    private String totalSeats;
    private String status;
    private String activityMsg;
    private String file;
    private String activityReport;

    public void setId(String id){
        this.id = id;
    }

    public String getActivityId(){
        return id;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getCompetitionName(){
        return name;
    }

    public void setActivityDate(String activityDate){
        this.activityDate = activityDate;
    }

    public String getActivityDate(){
        return activityDate;
    }

    public void setLastParticipationDate(String lastParticipationDate){
        this.lastParticipationDate = lastParticipationDate;
    }

    /**
     * Returns the value stored by setLastParticipationDate, unchanged and unparsed.
     */
    public String getLastDate(){
        return lastParticipationDate;
    }

    public void setTime(String time){
        this.time = time;
    }

    public String getTime(){
        return time;
    }

    public void setStat(String stat){
        this.stat = stat;
    }

    /**
     * getParticipationFlag returns stat and getParticipationStatus returns status. These are two
     * separate fields, so setting one never changes the other.
     */
    public String getParticipationFlag(){
        return stat;
    }

    public void setTotalSeats(String totalSeats){
        this.totalSeats = totalSeats;
    }

    public String getTotalSeats(){
        return totalSeats;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public String getParticipationStatus(){
        return status;
    }

    public void setActivityMsg(String activityMsg){
        this.activityMsg = activityMsg;
    }

    public String getMessage(){
        return activityMsg;
    }

    public void setFile(String file){
        this.file = file;
    }

    /**
     * getImageUrl returns what setFile stored, and getReportUrl returns what setActivityReport
     * stored. Nothing checks that either value is a URL.
     */
    public String getImageUrl(){
        return file;
    }

    public void setActivityReport(String activityReport){
        this.activityReport = activityReport;
    }

    public String getReportUrl(){
        return activityReport;
    }
}
