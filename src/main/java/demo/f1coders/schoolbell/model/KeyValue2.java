/*
 * Mutable pair of a String key and value, each set and read independently with no checks.
 */
package demo.f1coders.schoolbell.model;

public class KeyValue2 {
    private String key;
    private String value;

    public void setKey(String key){
        this.key = key;
    }

    public String getKey(){
        return key;
    }

    public void setValue(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }
}
