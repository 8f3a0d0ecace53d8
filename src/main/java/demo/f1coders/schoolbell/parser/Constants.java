/*
 * Holds the default API base URL, which ends in a slash, and the name of the MyPref preferences
 * file.
 */
package demo.f1coders.schoolbell.parser;

public class Constants {
    public static String baseUrl = System.getProperty("schoolbell.host", "http://api.example") + "/demo_school_superadmin/api/";
    public static String prefName = "MyPref";
}
