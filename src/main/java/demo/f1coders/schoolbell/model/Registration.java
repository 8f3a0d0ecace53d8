/*
 * Mutable holder of one listed item: its title, dates, subject, chapter, four groups of file
 * fields, status, remark and display colours, all stored as Strings. Each field has a setter that
 * overwrites it and, except for headerColor, a getter that returns it unchanged. Nothing is parsed
 * or validated, so dates, colours and ids keep whatever text the caller supplied.
 */
package demo.f1coders.schoolbell.model;

public class Registration {
    private String id;
    private String examPart;
    private String title;
    private String publishDate;
    private String addedDate;
    private String subject;
    private String chapter;
    private String downloadStatus;
    private String filesF;
    private String fileIdsF;
    private String filesV;
    private String fileIdsV;
    private String filesA;
    private String fileIdsA;
    private String filesI;
    private String fileIdsI;
    private String topic;
    private String status;
    private String remark;
    private String backgroundColor;
    private String headerColor;
    private String statusColor;
    private String submissionDate;
    private String homeworkSubmitted;

    public void setId(String id){
        this.id = id;
    }

    public String getId(){
        return id;
    }

    /**
     * examPart is separate from title and topic; setting one never fills the others.
     */
    public void setExamPart(String examPart){
        this.examPart = examPart;
    }

    public String getExamPart(){
        return examPart;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    /**
     * publishDate, addedDate and submissionDate are three independent date strings. No order
     * between them is checked, so a submission date earlier than the publish date is stored
     * without complaint.
     */
    public void setPublishDate(String publishDate){
        this.publishDate = publishDate;
    }

    public String getPublishDate(){
        return publishDate;
    }

    public void setAddedDate(String addedDate){
        this.addedDate = addedDate;
    }

    public String getAddedDate(){
        return addedDate;
    }

    public void setSubject(String subject){
        this.subject = subject;
    }

    public String getSubject(){
        return subject;
    }

    public void setChapter(String chapter){
        this.chapter = chapter;
    }

    public String getChapter(){
        return chapter;
    }

    /**
     * downloadStatus is free text, so any check on it must compare the string value.
     */
    public void setDownloadStatus(String downloadStatus){
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadStatus(){
        return downloadStatus;
    }

    /**
     * The file fields come in four pairs, each set separately: filesF/fileIdsF, filesV/fileIdsV,
     * filesA/fileIdsA and filesI/fileIdsI. If a pair holds delimited lists, keeping their entries
     * aligned is up to the caller, because nothing here splits or counts them.
     */
    public void setFilesF(String filesF){
        this.filesF = filesF;
    }

    public String getFilesF(){
        return filesF;
    }

    public void setFileIdsF(String fileIdsF){
        this.fileIdsF = fileIdsF;
    }

    public String getFileIdsF(){
        return fileIdsF;
    }

    public void setFilesV(String filesV){
        this.filesV = filesV;
    }

    public String getFilesV(){
        return filesV;
    }

    public void setFileIdsV(String fileIdsV){
        this.fileIdsV = fileIdsV;
    }

    public String getFileIdsV(){
        return fileIdsV;
    }

    public void setFilesA(String filesA){
        this.filesA = filesA;
    }

    public String getFilesA(){
        return filesA;
    }

    public void setFileIdsA(String fileIdsA){
        this.fileIdsA = fileIdsA;
    }

    public String getFileIdsA(){
        return fileIdsA;
    }

    public void setFilesI(String filesI){
        this.filesI = filesI;
    }

    public String getFilesI(){
        return filesI;
    }

    public void setFileIdsI(String fileIdsI){
        this.fileIdsI = fileIdsI;
    }

    public String getFileIdsI(){
        return fileIdsI;
    }

    public void setTopic(String topic){
        this.topic = topic;
    }

    public String getTopic(){
        return topic;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public String getStatus(){
        return status;
    }

    public void setRemark(String remark){
        this.remark = remark;
    }

    public String getRemark(){
        return remark;
    }

    /**
     * backgroundColor, headerColor and statusColor are stored as raw text and never converted to
     * colour values here. A malformed colour string therefore fails only at the point where it is
     * parsed.
     */
    public void setBackgroundColor(String backgroundColor){
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundColor(){
        return backgroundColor;
    }

    public void setHeaderColor(String headerColor){
        this.headerColor = headerColor;
    }

    public void setStatusColor(String statusColor){
        this.statusColor = statusColor;
    }

    public String getStatusColor(){
        return statusColor;
    }

    public void setSubmissionDate(String submissionDate){
        this.submissionDate = submissionDate;
    }

    public String getSubmissionDate(){
        return submissionDate;
    }

    /**
     * homeworkSubmitted is text, not a boolean, so callers compare its string value.
     */
    public void setHomeworkSubmitted(String homeworkSubmitted){
        this.homeworkSubmitted = homeworkSubmitted;
    }

    public String getHomeworkSubmitted(){
        return homeworkSubmitted;
    }
}
