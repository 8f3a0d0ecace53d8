package demo.f1coders.schoolbell.ccavenue;

/**
 * Form helpers for the payment gateway extras.
 */
public class FormUtils {

    public static Object nullToEmpty(Object value) {
        return value == null ? "" : value;
    }
}
