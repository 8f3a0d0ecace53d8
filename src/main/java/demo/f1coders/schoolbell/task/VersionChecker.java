package demo.f1coders.schoolbell.task;

import android.os.AsyncTask;

import f.b.c_2;

import java.io.IOException;

public class VersionChecker extends AsyncTask<String,String,String> {

    private String versionName;

    @Override
    protected String doInBackground(String... strings) {
        System.out.println("Version Package :- " + "https://play.google.com/store/apps/details?id=demo.f1coders.schoolbell&hl=en");
        try {
            f.b.a_2 connection = c_2.a("https://play.google.com/store/apps/details?id=demo.f1coders.schoolbell&hl=en");
            connection.c(30000);
            connection.b("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            connection.a("http://www.google.com");
            versionName = connection.get().l0(".hAyfc .htlgb").get(7).g0();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
