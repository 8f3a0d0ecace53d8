/*
 * Holds one answer option of a survey question: its question id, option text, answer count and
 * answer percentage, all strings. Count and percentage stay text, so a caller must parse them
 * before any arithmetic or sorting.
 */
package demo.f1coders.schoolbell.model;

public class Article {
    private String id;
    private String questionId;
    private String option;
    private String answerCount;
    private String answerPercentage;

    public void setId(String id){
        this.id = id;
    }

    public void setQuestionId(String questionId){
        this.questionId = questionId;
    }

    public String getQuestionId(){
        return questionId;
    }

    public void setOption(String option){
        this.option = option;
    }

    public String getOption(){
        return option;
    }

    public void setAnswerCount(String answerCount){
        this.answerCount = answerCount;
    }

    public String getAnswerCount(){
        return answerCount;
    }

    public void setAnswerPercentage(String answerPercentage){
        this.answerPercentage = answerPercentage;
    }

    public String getAnswerPercentage(){
        return answerPercentage;
    }
}
