/*
 * Mutable label and value pair of Strings; each setter replaces its field and each getter returns
 * it unchanged.
 */
package demo.f1coders.schoolbell.model;

public class LabelValue {
    private String label;
    private String value;

    public void setLabel(String label){
        this.label = label;
    }

    public String getLabel(){
        return label;
    }

    public void setValue(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }
}
