package demo.f1coders.schoolbell.model;

/**
 * Mutable holder of an option: getValue returns the id and getTitle returns the option text.
 * questionId is stored but has no getter.
 */
public class TitledValue {
    private String id;
    private String questionId;
    private String option;

    public void setId(String id){
        this.id = id;
    }

    public String getValue(){
        return id;
    }

    public void setQuestionId(String questionId){
        this.questionId = questionId;
    }

    public void setOption(String option){
        this.option = option;
    }

    public String getTitle(){
        return option;
    }
}
