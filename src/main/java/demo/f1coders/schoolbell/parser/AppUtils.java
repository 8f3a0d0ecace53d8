/*
 * Static helpers shared across the app's screens. They cover a file download through
 * DownloadManager into the Schoolbell folder on external storage, with a completion receiver that
 * extracts c2b.zip there. They also cover timestamp formatting, elapsed-hour arithmetic, runtime
 * permission checks, a single process-wide progress dialog and toasts. The download path links
 * three members: downloadFile registers downloadCompleteReceiver, the receiver calls unzip, and
 * unzip uses isWithinDirectory to keep extracted entries under the target folder.
 */
package demo.f1coders.schoolbell.parser;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AppUtils {
    /**
     * Holds at most one dialog at a time; showProgress sets it and dismissProgress clears it.
     */
    public static ProgressDialog progressDialog;
    /**
     * Checked by showToast; while it is false, every toast is skipped.
     */
    static boolean toastEnabled = true;

    static {
        Pattern.compile("^[A-Za-z0-9_]{3,15}$");
        Pattern.compile("^[A-Za-z]+\\s+[A-Za-z]{1,}$");
        Pattern.compile("((?=.*\\d)(?=.*[A-Za-z]).{3,20})");
        Pattern.compile("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+$");
        Pattern.compile("^[A-Za-z]{1,15}$");
        Pattern.compile("^[0-9]{0,18}$");
        Pattern.compile("^\\s*$");
        Pattern.compile("^([A-Z|a-z]{2}\\s{1}\\d{2}\\s{1}[A-Z|a-z]{1,2}\\s{1}\\d{1,4})?([A-Z|a-z]{3}\\s{1}\\d{1,4})?$");
        Pattern.compile("^[789]\\d{9}$");
    }

    /**
     * The receiver ignores the download id in the intent. On each completion broadcast it only
     * checks whether c2b.zip is present in the Schoolbell folder.
     */
    public static BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String status = "";
            if (new File(Environment
                    .getExternalStorageDirectory()
                    + "/Schoolbell/", "c2b.zip").exists()) {
                // The folder string ends with a slash because unzip joins it directly to entry
                // names and to the archive name.
                AppUtils.unzip(Environment.getExternalStorageDirectory()
                        + "/Schoolbell/", "c2b.zip");
                status = "NVD - FILE FOUND";
            } else {
                status = "NVD - FILE NOT FOUND";
            }
            Log.e("TAG", status);

        }

    };


    /**
     * Returns the DownloadManager id of the queued request, or 0 when anything in the try block
     * throws. The context must be an Activity whenever a permission is missing, because it is cast
     * for the request prompt. The file is saved in the Schoolbell folder under filename.
     */
    public static long downloadFile(Context context, Uri uri, String filename) {
        Log.e("finalydownloadfile>>>", "URL --- " + uri);
        Log.e("filename>>>", "Name --- " + filename);

        long downloadReference = 0;

        String[] PERMISSIONS = {
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasPermissions(context, PERMISSIONS)) {
            // This only opens the system prompt and returns at once, so the download below is
            // queued without waiting for the user's answer.
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, 1);
        }

        try {
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            File downloadDir = new File(Environment.getExternalStorageDirectory() + "/Schoolbell/");
            Log.e("file>>>", "File --- " + downloadDir);

            String title = filename;
            // Any filename containing "zip" gets the folder path as its notification title; other
            // files show their own name. For example, "c2b.zip" gets a title ending in
            // /Schoolbell, since File drops the trailing slash.
            if (filename.contains("zip")) {
                title = downloadDir.getAbsolutePath();
            }

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle(title)
                    .setDescription("Download in progress.Please wait...")
                    .setDestinationUri(Uri.fromFile(new File(downloadDir, filename)));
            // Registered before enqueue, so the receiver is already listening when the completion
            // broadcast arrives.
            context.registerReceiver(downloadCompleteReceiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            downloadReference = downloadManager.enqueue(request);

        } catch (Exception e) {

        }

        return downloadReference;
    }

    public static void showToast(Context context, String msg) {
        if (toastEnabled) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Uses the same pattern that daysSince parses and that getCardLastSeen falls back to, with
     * hours on a 24-hour clock.
     */
    public static String currentDateTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
    }

    /**
     * Uses a 12-hour clock, with aaa adding the AM/PM marker.
     */
    public static String currentTime() {
        SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss aaa");
        return df.format(new Date());
    }

    /**
     * Returns whole hours, not days. The millisecond gap from the timestamp to now is divided down
     * to minutes, then to hours, truncating at each step. For example, 51 hours 59 minutes ago is
     * 187,140,000 ms, which gives 3119 minutes and then 51. A future timestamp gives a negative
     * count, and an unparsable one returns 0.
     */
    public static int daysSince(String lastTimeStamp) {
        SimpleDateFormat dateFormat1 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Log.e("TAG", "Card Last Seen === " + lastTimeStamp);

        long hoursDiff = 0;
        try {
            Date date1 = dateFormat1.parse(lastTimeStamp);
            System.out.println(date1);

            Date date2 = new Date();

            //milliseconds
            long different = date2.getTime() - date1.getTime();

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            long elapsedSeconds = different / secondsInMilli;
            long elapsedMinutes = different / minutesInMilli;
            hoursDiff = elapsedMinutes / 60;
            long elapsedDays = different / daysInMilli;

            // Only the logging depends on this check; the returned value is computed either way.
            if (date1.before(date2)) {
                Log.e("oldDate", "is previous date " + date2.getTime());
                Log.e("Difference: ",
                        " seconds: " + elapsedSeconds + " minutes: "
                                + elapsedMinutes + " hours: " + hoursDiff
                                + " days: " + elapsedDays);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("TAG", "Card Last Seen Difference === " + hoursDiff);
        return (int) hoursDiff;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Before Android M, or with a null context or array, the check is skipped and true is
        // returned. Otherwise the first permission that is not granted returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only a dialog that is still showing is dismissed and released. One that exists but is hidden
     * stays in the field, and showProgress then creates no new one.
     */
    public static void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    public static void showProgress(String message, final Context context) {
        // When a dialog is already held, the call does nothing, and the new message is not
        // applied.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Extracts each entry of the archive at _targetLocation + _zipFile into _targetLocation, so
     * that folder path must end with a separator. Entries whose canonical path falls outside the
     * folder are skipped. The archive is deleted only after a full pass. Any IOException returns
     * false and leaves the archive in place.
     */
    public static boolean unzip(String _targetLocation, String _zipFile) {

        try {
            FileInputStream fin = new FileInputStream(_targetLocation + _zipFile);
            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fin));
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {

                //create dir if required while unzipping
                String filename = ze.getName();

                if (!isWithinDirectory(new File(_targetLocation), new File(_targetLocation + filename))) {
                    zin.closeEntry();
                    continue;
                }

                if (ze.isDirectory()) {
                    File unzipFile = new File(_targetLocation + filename);
                    unzipFile.mkdirs();
                } else {
                    // Parent folders are not created here. A file entry is written only if its
                    // folder already exists, for example from an earlier directory entry;
                    // otherwise the IOException ends the whole extraction with false.
                    FileOutputStream fout = new FileOutputStream(_targetLocation + filename);
                    byte[] buffer = new byte[1024];
                    int n = 0;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the current
                    // entry.
                    while ((n = zin.read(buffer)) != -1) {

                        fout.write(buffer, 0, n);
                    }
                    fout.close();
                    zin.closeEntry();
                }

            }
            zin.close();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        File file = new File(_targetLocation + _zipFile.toString());
        if (file.exists()) {
            file.delete();
        }

        return true;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. A separator is appended
     * before the prefix test, so a sibling such as /sd/SchoolbellX does not count as inside
     * /sd/Schoolbell. An entry "../a" resolves to /sd/a and fails the test.
     */
    private static boolean isWithinDirectory(File directory, File target) throws IOException {
        String directoryPath = directory.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(directoryPath)
                || targetPath.startsWith(directoryPath.endsWith(File.separator)
                ? directoryPath : directoryPath + File.separator);
    }



}
