/*
 * Downloads a zip archive into a Schoolbell folder on external storage and unpacks it there. The
 * start button creates the folder if needed and then runs DownloadTask. onPreExecute shows dialog
 * 0, and doInBackground streams the file to c2b.zip while publishing percentage strings.
 * onPostExecute dismisses the dialog and, only when doInBackground returned null, extracts the
 * archive and deletes the zip. progressDialog is created in onCreateDialog and used by
 * onProgressUpdate, so showDialog(0) has to run before any progress is published.
 */
package demo.f1coders.schoolbell.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import demo.f1coders.schoolbell.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class tastingfile extends Activity {
    private ProgressDialog progressDialog;
    private Button startButton;
    private void startDownload() {
        // The host comes from the system property schoolbell.host, with a built-in default used
        // when that property is unset.
        new DownloadTask().execute(System.getProperty("schoolbell.host", "http://203.0.113.10") + "/demo_school/assets/sample.zip");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tastingfile);
        startButton = (Button) findViewById(R.id.startBtn);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // mkdir creates only the last path level. success stays true when the folder
                // already exists, and the download is skipped if creation fails.
                File folder = new File(Environment.getExternalStorageDirectory() + "/Schoolbell");
                boolean success = true;
                if (!folder.exists()) {
                    success = folder.mkdir();
                }
                if (success) {
                    startDownload();
                }

            }
        });
    }

    /**
     * Builds the horizontal progress dialog for id 0, the only id this activity shows, and returns
     * null for any other id. The framework caches the returned managed dialog, so this runs on the
     * first showDialog(0) for an activity instance.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Downloading file..");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }
    class DownloadTask extends AsyncTask<String, String, String> {
        /**
         * Builds the target by concatenation, then compares canonical paths so that a name with
         * ".." or a link cannot land outside directoryName. For example, base /sd/Schoolbell with
         * entry "../x" resolves to /sd/x, fails both checks, and throws IOException.
         */
        private File entryFile(String directoryName, String zipEntryName) throws IOException
        {
            File target = new File(directoryName + zipEntryName);
            String basePath = new File(directoryName).getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // The separator suffix keeps a sibling such as /sd/SchoolbellX from passing the prefix
            // test.
            if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator))
            {
                throw new IOException("Zip entry is outside the target directory: " + zipEntryName);
            }
            return target;
        }

        /**
         * Extracts every entry of directoryName + zipFile into directoryName using a 1 KB buffer;
         * directoryName must end with a separator because paths are joined as plain strings. On
         * the first IOException it returns false and leaves the extracted entries and the zip in
         * place; on success it deletes the zip and returns true.
         */
        private boolean unzipFile(String directoryName, String zipFile)
        {
            int bufferSize  = 1024; //1 KB data transfer one time
            try
            {
                //Create fileInputStream pointing to .zip file
                FileInputStream fileInputStream = new FileInputStream(directoryName + zipFile);

                //Create zipped inputStream
                ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));

                //Loop through all entries
                ZipEntry zipEntry = null;
                while ((zipEntry = zipInputStream.getNextEntry()) != null)
                {
                    String zipEntryName = zipEntry.getName();
                    // Directory entries get mkdirs. File entries are opened with FileOutputStream,
                    // which needs their parent folder to exist already, for example from an
                    // earlier directory entry.
                    if (zipEntry.isDirectory())      //if the zipped file is a directory
                    {
                        File directory = entryFile(directoryName, zipEntryName);
                        directory.mkdirs();
                    }
                    else            //else it was a file
                    {
                        //Create a new OutputStream, pointing to the new file
                        FileOutputStream fileOutputStream = new FileOutputStream(entryFile(directoryName, zipEntryName));

                        byte[] bytesIn = new byte[bufferSize];
                        int read = 0;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so each loop copies exactly one entry.
                        while ((read = zipInputStream.read(bytesIn)) != -1)
                        {
                            fileOutputStream.write(bytesIn, 0, read);
                        }
                        fileOutputStream.close();
                        zipInputStream.closeEntry();
                    }
                }
                zipInputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();

                return false;
            }

            /**
             * After extracted all the Zip entries
             * delete the Zip file specified at zipFile path
             */
            File zip = new File(directoryName + zipFile.toString());
            zip.delete();
            return true;
        }
        @Override
        protected String doInBackground(String... urls) {
            // Returns null on success and the exception text on any failure; onPostExecute treats
            // a non-null result as an error. The first connection is used only to read the content
            // length, while the bytes come from url.openStream.
            int count;
            try {
                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + fileLength);
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Schoolbell"+"/c2b.zip");
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percentage is bytes so far times 100 divided by content length, so 512 of
                    // 2048 bytes publishes "25". total is a long, so the product does not overflow
                    // int for large files.
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                return e.toString();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String error) {
            // The dialog closes first; extraction then runs on the main thread with no dialog
            // shown.
            tastingfile.this.dismissDialog(0);
            if (error == null) unzipFile(Environment.getExternalStorageDirectory() + "/Schoolbell/", "c2b.zip");
        }
        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            // Runs on the main thread and relies on progressDialog having been created by
            // showDialog(0) in onPreExecute.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(0);
        }
    }
}
