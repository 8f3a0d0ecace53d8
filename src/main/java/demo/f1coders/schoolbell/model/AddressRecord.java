/*
 * Holds one survey listing as strings: id, name, description, publish and last dates, and survey,
 * report and expiry status. Several getters differ in name from their fields, so match them by
 * field, not by name.
 */
package demo.f1coders.schoolbell.model;

public class AddressRecord {
    private String id;
    private String name;
    private String description;
    private String publishDate;
    private String lastDay;
    private String surveyStatus;
    private String reportStatus;
    private String surveyExpired;

    public void setId(String id){
        this.id = id;
    }

    public String getId(){
        return id;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return description;
    }

    public void setPublishDate(String publishDate){
        this.publishDate = publishDate;
    }

    /**
     * getDate reads publishDate; further down, getLastDate reads lastDay, getStartStatus reads
     * surveyStatus, getResultStatus reads reportStatus and getExpiry reads surveyExpired.
     */
    public String getDate(){
        return publishDate;
    }

    public void setLastDay(String lastDay){
        this.lastDay = lastDay;
    }

    public String getLastDate(){
        return lastDay;
    }

    public void setSurveyStatus(String surveyStatus){
        this.surveyStatus = surveyStatus;
    }

    /**
     * Start and result status come from the separate survey and report setters, so either can
     * change without the other.
     */
    public String getStartStatus(){
        return surveyStatus;
    }

    public void setReportStatus(String reportStatus){
        this.reportStatus = reportStatus;
    }

    public String getResultStatus(){
        return reportStatus;
    }

    public void setSurveyExpired(String surveyExpired){
        this.surveyExpired = surveyExpired;
    }

    public String getExpiry(){
        return surveyExpired;
    }
}
