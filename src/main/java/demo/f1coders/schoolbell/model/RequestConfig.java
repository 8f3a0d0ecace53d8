/*
 * Holds a question's text and a public, mutable checkedOption index that callers update directly.
 */
package demo.f1coders.schoolbell.model;

public class RequestConfig {
    // 1000 = none checked yet
    public int checkedOption = 1000;
    private String question;

    public RequestConfig(String question){
        this.question = question;
    }
}
