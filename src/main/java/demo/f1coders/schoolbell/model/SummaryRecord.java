/*
 * Mutable holder of a title, description, file path, remark and date, all as Strings.
 */
package demo.f1coders.schoolbell.model;

public class SummaryRecord {
    private String title;
    private String description;
    private String filePath;
    private String remark;
    private String date;

    public void setTitle(String title){
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return description;
    }

    public void setFilePath(String filePath){
        this.filePath = filePath;
    }

    /**
     * Returns filePath. The value is whatever setFilePath received, with no check that it is a
     * URL.
     */
    public String getReportUrl(){
        return filePath;
    }

    public void setRemark(String remark){
        this.remark = remark;
    }

    public String getRemark(){
        return remark;
    }

    /**
     * The date text is stored unparsed.
     */
    public void setDate(String date){
        this.date = date;
    }

    public String getDate(){
        return date;
    }
}
