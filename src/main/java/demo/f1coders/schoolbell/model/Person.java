/*
 * Mutable holder of one question with its survey and option ids and its option text. Only id and
 * question have getters.
 */
package demo.f1coders.schoolbell.model;

public class Person {
    /**
     * This field is public and can also be set through setQuestionNumber, so code may write it
     * either way. It is the only field that can be read without a getter.
     */
    public String questionNumber;
    private String id;
    private String question;
    private String surveyId;
    private String optionId;
    private String optionQuestionId;
    private String option;

    public void setQuestionNumber(String questionNumber){
        this.questionNumber = questionNumber;
    }

    public void setId(String id){
        this.id = id;
    }

    public String getId(){
        return id;
    }

    public void setQuestion(String question){
        this.question = question;
    }

    public String getQuestion(){
        return question;
    }

    public void setSurveyId(String surveyId){
        this.surveyId = surveyId;
    }

    public void setOptionId(String optionId){
        this.optionId = optionId;
    }

    public void setOptionQuestionId(String optionQuestionId){
        this.optionQuestionId = optionQuestionId;
    }

    public void setOption(String option){
        this.option = option;
    }
}
