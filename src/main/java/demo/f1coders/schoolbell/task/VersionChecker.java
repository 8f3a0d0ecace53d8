/*
 * Runs on an AsyncTask background thread and uses jsoup, with a 30-second timeout, to fetch the
 * app's Play Store page. It returns the own text of one matched element on that page, and
 * AsyncTask passes that text on as the task result.
 */
package demo.f1coders.schoolbell.task;

import android.os.AsyncTask;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class VersionChecker extends AsyncTask<String,String,String> {

    private String versionName;

    @Override
    protected String doInBackground(String... strings) {
        System.out.println("Version Package :- " + "https://play.google.com/store/apps/details?id=demo.f1coders.schoolbell&hl=en");
        try {
            Connection connection = Jsoup.connect("https://play.google.com/store/apps/details?id=demo.f1coders.schoolbell&hl=en");
            connection.timeout(30000);
            connection.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            connection.referrer("http://www.google.com");
            // Index 7 is the eighth match. Fewer matches or a network error leave versionName
            // null, and null is then returned.
            versionName = connection.get().select(".hAyfc .htlgb").get(7).ownText();
        }catch (IOException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
