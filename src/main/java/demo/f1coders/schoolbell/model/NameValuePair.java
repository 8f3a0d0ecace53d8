/*
 * Mutable name and value pair of Strings; setters overwrite the stored text and getters return it
 * unchanged.
 */
package demo.f1coders.schoolbell.model;

public class NameValuePair {
    private String name;
    private String value;

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public void setValue(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }
}
