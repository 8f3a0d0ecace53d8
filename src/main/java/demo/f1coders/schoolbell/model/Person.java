package demo.f1coders.schoolbell.model;

public class Person {
    public String email;
    private String firstName;
    private String lastName;
    private String surveyId;
    private String optionId;
    private String optionQuestionId;
    private String option;

    public void setEmail(String email){
        this.email = email;
    }

    public void setFirstName(String firstName){
        this.firstName = firstName;
    }

    public String getFirstName(){
        return firstName;
    }

    public void setLastName(String lastName){
        this.lastName = lastName;
    }

    public String getLastName(){
        return lastName;
    }

    public void onDelete(String surveyId){
        this.surveyId = surveyId;
    }

    public void onOpen(String optionId){
        this.optionId = optionId;
    }

    public void onClose(String optionQuestionId){
        this.optionQuestionId = optionQuestionId;
    }

    public void onSave(String option){
        this.option = option;
    }
}
