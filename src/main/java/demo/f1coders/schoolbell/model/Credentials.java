/*
 * Holds one survey question: its id, the id of its survey and the question text, each a string
 * stored by a setter.
 */
package demo.f1coders.schoolbell.model;

public class Credentials {
    private String id;
    private String surveyId;
    private String question;

    public void setId(String id){
        this.id = id;
    }

    public String getId(){
        return id;
    }

    public void setSurveyId(String surveyId){
        this.surveyId = surveyId;
    }

    public void setQuestion(String question){
        this.question = question;
    }

    public String getQuestion(){
        return question;
    }
}
