package demo.f1coders.schoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import demo.f1coders.schoolbell.Activity.Nevagation_Activity;
import demo.f1coders.schoolbell.Activity.WebHomeWorkActivity;
import demo.f1coders.schoolbell.Activity.WebStudyMaterialActivity;
import demo.f1coders.schoolbell.Activity.tastingfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest extends AppTestBase {
    /**
     * The folder where downloads land; c2b.zip inside it is the archive name the tests expect to
     * see removed once it has been unpacked.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Schoolbell");

    @Test
    public void homeworkListSearchAndDownloadUnpackTheTickedHomework() throws Exception {
        Activity hw = homework("anita.sharma@example.com", "anita123");
        ListView list = hw.findViewById(R.id.Study_Material_id);
        String maths = texts(row(list, 0));
        // Each expected field is checked with its trailing newline, so it must be the whole text
        // of one view, not part of a longer one.
        for (String shown : new String[] {"Mathematics", "Fractions", "Add unlike fractions", "Fractions worksheet",
                "Pending", "Term 2", "Show all steps", "Open homework"}) {
            assertTrue(shown + " in " + maths, maths.contains(shown + "\n"));
        }
        // The Pending status colour is compared as an exact ARGB value, alpha included.
        assertEquals(0xFFF57F17, ((TextView) row(list, 0).findViewById(R.id.statusid)).getCurrentTextColor());
        String english = texts(row(list, 1));
        // The English row's date is six days back and its submission date one day back, so it
        // shows as Overdue.
        assertTrue(english, english.startsWith(day(-6) + "\nEnglish\nThe Kite\n") && english.contains("Overdue\n"));
        assertTrue(english, english.contains("Submission date: \n" + day(-1) + "\n"));

        search(hw, "kite");
        // The adapter reports one entry more than the matching rows, so a count minus one of 1
        // means exactly one homework matched "kite".
        assertEquals(1, list.getAdapter().getCount() - 1);
        String kite = texts(row(list, 0));
        assertTrue(kite, kite.contains("English\n") && !kite.contains("Remark"));
        search(hw, "");
        // Clearing the search brings back both homework rows.
        assertEquals(2, list.getAdapter().getCount() - 1);

        row(list, 0).findViewById(R.id.datecheakid).performClick();
        hw.findViewById(R.id.Download_button_id).performClick();
        // Success means the unpacked file exists and the archive has been deleted, so the test
        // waits for both.
        assertTrue(waitUntil(() -> new File(folder, "fractions_help.wav").exists() && !new File(folder, "c2b.zip").exists()));
        // The PDF's opening bytes are read as text here, and only the "%PDF" header is checked.
        assertTrue(Files.readString(new File(folder, "fractions_sheet.pdf").toPath()).startsWith("%PDF"));
        assertEquals("Homework download successfully..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeworkFileIconsOfferEachFileOfTheirKind() throws Exception {
        Activity hw = homework("anita.sharma@example.com", "anita123");
        ListView list = hw.findViewById(R.id.Study_Material_id);
        View maths = row(list, 0);
        // The icons for file kinds this row lacks are hidden but still take their space.
        assertEquals(View.INVISIBLE, maths.findViewById(R.id.iconthreeid).getVisibility());
        assertEquals(View.INVISIBLE, maths.findViewById(R.id.icononeid).getVisibility());
        // Each single-file icon asks first and then hands the download manager one file, whose
        // name is returned.
        assertEquals("fractions_sheet.pdf", downloadThrough(hw, maths.findViewById(R.id.icontfourid)));
        assertEquals("fractions_help.wav", downloadThrough(hw, maths.findViewById(R.id.icontwoid)));
        assertEquals("kite_picture.png", downloadThrough(hw, row(list, 1).findViewById(R.id.icononeid)));

        // After those one-file icons, the two-file icon lists and sends its own files only.
        row(list, 1).findViewById(R.id.icontfourid).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView files = choose.findViewById(R.id.gridview);
        // This wait's result is not asserted; the text check that follows fails if the two file
        // rows never appear.
        waitUntil(() -> files.getChildCount() == 2);
        assertEquals("the_kite_questions.pdf\nkite_words.pdf\n", texts(files));
        // Only the second file, kite_words.pdf, is ticked before OK.
        files.getChildAt(1).findViewById(R.id.selectedfileid).performClick();
        choose.findViewById(R.id.btnOk).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) hw.getSystemService(Context.DOWNLOAD_SERVICE));
        // The three single-file downloads above made requests 0 to 2, so this choice is the fourth
        // request.
        assertTrue(waitUntil(() -> downloads.getRequestCount() == 4));
        // Request 3 is the archive of the chosen file, served from the school's files path.
        assertEquals(server.schoolUrl().replace("api/", "files/study_material_46.zip"), shadowOf(downloads.getRequest(3)).getUri().toString());
    }

    @Test
    public void openHomeworkAndTheDrawerShowThePortalPages() throws Exception {
        Activity hw = homework("anita.sharma@example.com", "anita123");
        row(hw.findViewById(R.id.Study_Material_id), 0).findViewById(R.id.button_OpenHomework).performClick();
        Activity page = next(hw);
        assertEquals(WebHomeWorkActivity.class, page.getClass());
        // The Open homework button loads the portal's page for that homework into the web screen.
        assertEquals(server.schoolUrl().replace("api/", "homework/101/11"), loaded(page));

        // The homework link opens Nevagation_Activity, so the same screen also gives access to the
        // drawer.
        Nevagation_Activity nav = (Nevagation_Activity) hw;
        nav.navigationView.getMenu().performIdentifierAction(R.id.HOMEWORK, 0);
        page = next(nav);
        assertEquals(WebHomeWorkActivity.class, page.getClass());
        // The drawer's homework and study material items open portal pages keyed by the student
        // details id 5001.
        assertEquals(server.schoolUrl().replace("api/", "homework/5001"), loaded(page));
        nav.navigationView.getMenu().performIdentifierAction(R.id.STUDY_MATERIAL, 0);
        page = next(nav);
        assertEquals(WebStudyMaterialActivity.class, page.getClass());
        assertEquals(server.schoolUrl().replace("api/", "study_material/5001"), loaded(page));
    }

    @Test
    public void submittedHomeworkShowsItsCount() throws Exception {
        Activity hw = homework("rahul.verma@example.com", "rahul123");
        String maths = texts(row(hw.findViewById(R.id.Study_Material_id), 0));
        // This account's maths homework is already submitted, so its row ends with the count of
        // submitted files and then the button.
        assertTrue(maths, maths.contains("Submitted\n") && maths.endsWith("1 File Submitted\nOpen homework\n"));
    }

    @Test
    public void studyMaterialListSearchAndDownloadUnpackTheTickedMaterial() throws Exception {
        Activity sm = studyMaterial();
        ListView list = sm.findViewById(R.id.Study_Material_id);
        String plants = texts(row(list, 0));
        // The first material is dated ten days back, and its fields follow in this order.
        assertTrue(plants, plants.startsWith(day(-10) + "\nScience\nPlants\nStudy Topic :\nPlant parts notes\nRead before the unit test\n"));
        search(sm, "fraction");
        // As with homework, the adapter count is one more than the matching rows, so this means
        // one match.
        assertEquals(1, list.getAdapter().getCount() - 1);
        assertTrue(texts(row(list, 0)).contains("Fraction rules\n"));
        search(sm, "");

        row(list, 0).findViewById(R.id.datecheakid).performClick();
        sm.findViewById(R.id.Download_button_id).performClick();
        // The test waits for a file from the archive to appear and for the archive itself to be
        // removed.
        assertTrue(waitUntil(() -> new File(folder, "plant_questions.pdf").exists() && !new File(folder, "c2b.zip").exists()));
        assertTrue(new File(folder, "plant_parts.pdf").exists() && new File(folder, "plant_diagram.png").exists());
        assertEquals("Study material download successfully..", ShadowToast.getTextOfLatestToast());
        // After a successful download the study material screen starts Nevagation_Activity.
        assertEquals(Nevagation_Activity.class, next(sm).getClass());
    }

    @Test
    public void studyMaterialFileIconsOfferEachFileAndZipTheChosenOnesForTheStudent() throws Exception {
        Activity sm = studyMaterial();
        View plants = row(sm.findViewById(R.id.Study_Material_id), 0);
        // The third icon of the plants row offers its image as a single download.
        assertEquals("plant_diagram.png", downloadThrough(sm, plants.findViewById(R.id.iconthreeid)));

        plants.findViewById(R.id.icontfourid).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView files = choose.findViewById(R.id.gridview);
        waitUntil(() -> files.getChildCount() == 2);
        assertEquals("plant_parts.pdf\nplant_questions.pdf\n", texts(files));
        // Both files are ticked, so one archive covers both of them.
        files.getChildAt(0).findViewById(R.id.selectedfileid).performClick();
        files.getChildAt(1).findViewById(R.id.selectedfileid).performClick();
        choose.findViewById(R.id.btnOk).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) sm.getSystemService(Context.DOWNLOAD_SERVICE));
        // Request 0 is the image from above, and request 1 is the archive for the two chosen
        // files.
        assertTrue(waitUntil(() -> downloads.getRequestCount() == 2));
        Uri zip = shadowOf(downloads.getRequest(1)).getUri();
        assertEquals(server.schoolUrl().replace("api/", "files/study_material_35-39.zip"), zip.toString());

        // The phone's download manager fetches the zip and announces it; the app unpacks it.
        File target = new File(shadowOf(downloads.getRequest(1)).getDestination().getPath());
        assertEquals(new File(folder, "c2b.zip"), target);
        // The test copies the server's zip to the destination itself, doing the part the phone's
        // download manager would do.
        try (InputStream in = new URL(zip.toString()).openStream()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The app unpacks the archive when it receives the download-complete broadcast, and it
        // deletes the archive afterward.
        sm.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        assertTrue(waitUntil(() -> new File(folder, "plant_questions.pdf").exists() && !target.exists()));
        assertTrue(new File(folder, "plant_parts.pdf").exists());
    }

    @Test
    public void downloadWithNothingTickedAsksForASelectionEvenAfterADownload() throws Exception {
        Activity hw = homework("anita.sharma@example.com", "anita123");
        row(hw.findViewById(R.id.Study_Material_id), 0).findViewById(R.id.datecheakid).performClick();
        hw.findViewById(R.id.Download_button_id).performClick();
        // Each screen first completes a download of one ticked row, so a later empty selection is
        // not explained by a screen that never downloaded.
        assertTrue(waitUntil(() -> "Homework download successfully..".equals(ShadowToast.getTextOfLatestToast())));
        Activity sm = studyMaterialLink();
        row(sm.findViewById(R.id.Study_Material_id), 0).findViewById(R.id.datecheakid).performClick();
        sm.findViewById(R.id.Download_button_id).performClick();
        assertTrue(waitUntil(() -> "Study material download successfully..".equals(ShadowToast.getTextOfLatestToast())));

        // A screen opened again from its link starts with nothing ticked, so Download must ask for
        // a selection; the two messages differ in their spelling of "at least".
        homeworkLink().findViewById(R.id.Download_button_id).performClick();
        assertEquals("Please select at least one Homework.", ShadowToast.getTextOfLatestToast());
        studyMaterialLink().findViewById(R.id.Download_button_id).performClick();
        assertEquals("Please select atleast one Study material.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testDownloadScreenShowsItsProgressAndUnpacksTheSample() throws Exception {
        Activity screen = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), tastingfile.class));
        screen.findViewById(R.id.startBtn).performClick();
        // The latest dialog is the progress dialog that the start button opens.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(waitUntil(() -> new File(folder, "readme.txt").exists() && !new File(folder, "c2b.zip").exists()));
        assertTrue(Files.readString(new File(folder, "readme.txt").toPath()).startsWith("Sample download from Demo Public School"));
        assertTrue(new File(folder, "logo.png").exists());
        // At the end the progress reads 100 and the dialog is closed.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void homeworkRowShowsItsOpenButtonAgainAfterASearchShowedOneWithout() throws Exception {
        Activity hw = homework("anita.sharma@example.com", "anita123");
        ListView list = hw.findViewById(R.id.Study_Material_id);
        search(hw, "kite");
        // A search leaves only the English row, which has no Open homework button.
        assertFalse(texts(row(list, 0)).contains("Open homework\n")); // English takes no submissions
        search(hw, "");
        String maths = texts(row(list, 0));
        // The maths row shown again after the search must have its button back.
        assertTrue(maths, maths.endsWith("Open homework\n"));
    }

    @Test
    public void ticksStayWithTheirRowsThroughASearch() throws Exception {
        Activity hw = homework("anita.sharma@example.com", "anita123");
        ListView list = hw.findViewById(R.id.Study_Material_id);
        row(list, 0).findViewById(R.id.datecheakid).performClick();
        search(hw, "kite");
        // During the search row 0 is the English row, which was never ticked.
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.datecheakid)).isChecked());
        search(hw, "");
        // After clearing, the tick is back on maths and is still absent from English.
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.datecheakid)).isChecked());
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.datecheakid)).isChecked());

        Activity sm = studyMaterialLink();
        ListView materials = sm.findViewById(R.id.Study_Material_id);
        // The same check is repeated on the study material screen.
        row(materials, 0).findViewById(R.id.datecheakid).performClick();
        search(sm, "fraction");
        assertFalse(((CheckBox) row(materials, 0).findViewById(R.id.datecheakid)).isChecked());
        search(sm, "");
        assertTrue(((CheckBox) row(materials, 0).findViewById(R.id.datecheakid)).isChecked());
        assertFalse(((CheckBox) row(materials, 1).findViewById(R.id.datecheakid)).isChecked());
    }

    @Test
    public void chosenFilesWhileTheSchoolIsUnreachableSayItFailedInsteadOfFetchingTheLastOnes() throws Exception {
        Activity hw = homework("anita.sharma@example.com", "anita123");
        View english = row(hw.findViewById(R.id.Study_Material_id), 1);
        // With the server reachable, choosing both files makes one request, the archive.
        assertEquals(1, chooseBothFiles(hw, english, false));
        Activity sm = studyMaterialLink();
        View plants = row(sm.findViewById(R.id.Study_Material_id), 0);
        // The earlier homework row is used again after the study material screen has opened; with
        // the server out of reach it must make no request at all.
        assertEquals(0, chooseBothFiles(hw, english, true));
        assertEquals(1, chooseBothFiles(sm, plants, false));
        // Opening the homework screen again makes it the last one shown before the study material
        // row is reused offline.
        homeworkLink();
        assertEquals(0, chooseBothFiles(sm, plants, true));
    }

    @Test
    public void fileChoiceClosedWithBackOpensAgain() throws Exception {
        Activity hw = homework("anita.sharma@example.com", "anita123");
        View english = row(hw.findViewById(R.id.Study_Material_id), 1);
        english.findViewById(R.id.icontfourid).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // Back closes the file choice dialog.
        first.onBackPressed();
        assertFalse(first.isShowing());
        english.findViewById(R.id.icontfourid).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // A second tap must open a new dialog, not the closed one.
        assertTrue(again != first && again.isShowing());
        ListView files = again.findViewById(R.id.gridview);
        assertTrue(waitUntil(() -> files.getChildCount() == 2));
        assertEquals("the_kite_questions.pdf\nkite_words.pdf\n", texts(files));
    }

    @Test
    public void homeworkDownloadAsksForTheChildAndAnArchiveThatCannotBeSavedIsNotReportedAsDone() throws Exception {
        Activity hw = homework("anita.sharma@example.com", "anita123");
        row(hw.findViewById(R.id.Study_Material_id), 0).findViewById(R.id.datecheakid).performClick();
        // Storage that cannot take the archive: a folder already holds its name.
        assertTrue(new File(folder, "c2b.zip").mkdirs());
        hw.findViewById(R.id.Download_button_id).performClick();
        // The wait accepts either toast, so a wrong outcome fails on the check below instead of
        // timing out.
        assertTrue(waitUntil(() -> "something wrong please try later...".equals(ShadowToast.getTextOfLatestToast())
                || String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("successfully..")));
        // server.lastCall gives the parameters of the latest Download_homework call, and the
        // request must carry the child's details id.
        assertEquals("5001", server.lastCall("Download_homework").get("student_details_id"));
        assertEquals("something wrong please try later...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeworkDownloadWhileTheSchoolIsUnreachableDoesNotFetchTheLastArchiveAgain() throws Exception {
        Activity hw = homework("anita.sharma@example.com", "anita123");
        row(hw.findViewById(R.id.Study_Material_id), 0).findViewById(R.id.datecheakid).performClick();
        hw.findViewById(R.id.Download_button_id).performClick();
        assertTrue(waitUntil(() -> "Homework download successfully..".equals(ShadowToast.getTextOfLatestToast())));
        // Dialogs are counted before, so the check after can see whether the failed attempt opened
        // another download.
        int downloading = downloadDialogs();
        schoolUnreachable(hw, () -> {
            hw.findViewById(R.id.Download_button_id).performClick();
            assertTrue(waitUntil(() -> "something wrong please try later...".equals(ShadowToast.getTextOfLatestToast())));
        });
        // An unchanged count means no "Downloading file.." dialog was opened while the server was
        // unreachable.
        assertEquals(downloading, downloadDialogs());
    }

    @Test
    public void studyMaterialDownloadAsksForTheChildAndAnArchiveThatCannotBeSavedIsNotReportedAsDone() throws Exception {
        Activity sm = studyMaterial();
        // After the tick, the next line drains the activities started so far, so the final next
        // check sees only what the failed download starts.
        row(sm.findViewById(R.id.Study_Material_id), 0).findViewById(R.id.datecheakid).performClick();
        while (shadowOf(sm).getNextStartedActivity() != null) ;
        // Storage that cannot take the archive: a folder already holds its name.
        assertTrue(new File(folder, "c2b.zip").mkdirs());
        sm.findViewById(R.id.Download_button_id).performClick();
        assertTrue(waitUntil(() -> "something wrong please try later...".equals(ShadowToast.getTextOfLatestToast())
                || String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("successfully..")));
        assertEquals("5001", server.lastCall("Download_study_material").get("student_details_id"));
        assertEquals("something wrong please try later...", ShadowToast.getTextOfLatestToast());
        // A download that failed must not move on to another screen.
        assertEquals(null, next(sm));
    }

    @Test
    public void studyMaterialDownloadWhileTheSchoolIsUnreachableDoesNotFetchTheLastArchiveAgain() throws Exception {
        Activity sm = studyMaterial();
        row(sm.findViewById(R.id.Study_Material_id), 0).findViewById(R.id.datecheakid).performClick();
        sm.findViewById(R.id.Download_button_id).performClick();
        assertTrue(waitUntil(() -> "Study material download successfully..".equals(ShadowToast.getTextOfLatestToast())));
        // This mirrors the homework case for the study material screen.
        int downloading = downloadDialogs();
        schoolUnreachable(sm, () -> {
            sm.findViewById(R.id.Download_button_id).performClick();
            assertTrue(waitUntil(() -> "something wrong please try later...".equals(ShadowToast.getTextOfLatestToast())));
        });
        assertEquals(downloading, downloadDialogs());
    }

    // ---- helpers ----

    /**
     * Chooses both files of the row's first icon and fetches them, with the school's server in or
     * out of reach; out of reach, the screen must say so. Returns how many files the download
     * manager got.
     */
    private int chooseBothFiles(Activity screen, View row, boolean unreachable) throws Exception {
        // base_url in the default preferences is where the app looks for the school server.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(screen);
        // The current address is kept so it can be written back after the failure.
        String school = settings.getString("base_url", "");
        if (unreachable) {
            settings.edit().putString("base_url", "http://127.0.0.1:1/").commit(); // nothing listens there
        }
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        // The request count before the tap lets the method return only the requests this choice
        // made.
        int before = downloads.getRequestCount();
        // The reset leaves only this call's toasts for the showedToast check.
        ShadowToast.reset();
        row.findViewById(R.id.icontfourid).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView files = choose.findViewById(R.id.gridview);
        // As in the tests, this wait is not asserted; the clicks below fail if the two file rows
        // are not there.
        waitUntil(() -> files.getChildCount() == 2);
        files.getChildAt(0).findViewById(R.id.selectedfileid).performClick();
        files.getChildAt(1).findViewById(R.id.selectedfileid).performClick();
        choose.findViewById(R.id.btnOk).performClick();
        if (unreachable) {
            // Offline, the only sign expected is the failure toast; the base_url is written back
            // after it appears.
            assertTrue(waitUntil(() -> ShadowToast.showedToast("something wrong please try later...")));
            settings.edit().putString("base_url", school).commit();
        } else {
            // Online, the method waits until at least one new request has been made.
            assertTrue(waitUntil(() -> downloads.getRequestCount() > before));
        }
        return downloads.getRequestCount() - before;
    }

    /**
     * A Runnable that may also throw checked exceptions, so that test steps can call waitUntil and
     * assertions inside it.
     */
    private interface Steps {
        void run() throws Exception;
    }

    /** How many "Downloading file.." dialogs have been shown. */
    private static int downloadDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog counts only when it is a ProgressDialog whose message, read through its
            // shadow, is "Downloading file..".
            if (dialog instanceof ProgressDialog && "Downloading file..".equals(String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()))) count++;
        }
        return count;
    }

    /** Runs the steps while the school's server is out of reach: nothing listens where the app looks for it. */
    private static void schoolUnreachable(Activity screen, Steps steps) throws Exception {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(screen);
        // The current base_url is saved, and the finally block restores it even when a step fails.
        String school = settings.getString("base_url", "");
        settings.edit().putString("base_url", "http://127.0.0.1:1/").commit();
        try {
            steps.run();
        } finally {
            settings.edit().putString("base_url", school).commit();
        }
    }

    /** Logs in and opens the homework screen as the app's homework link does (extra web_key). */
    private static Activity homework(String email, String password) throws Exception {
        // The login's child index 0 picks the child that the link then opens the screen for.
        loginAs(email, password, 0);
        return homeworkLink();
    }

    /** Opens the homework screen with the web_key extra, as from outside the app, for the child chosen last. */
    private static Activity homeworkLink() throws Exception {
        // The web_key extra makes Nevagation_Activity open its homework screen.
        Activity hw = start(new Intent(RuntimeEnvironment.getApplication(), Nevagation_Activity.class).putExtra("web_key", "web_value"));
        ListView list = hw.findViewById(R.id.Study_Material_id);
        // The screen is returned only once its list has an adapter and at least one laid-out row.
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0));
        return hw;
    }

    /** Logs in as Anita (Riya) and opens the study material link (module=study_material). */
    private static Activity studyMaterial() throws Exception {
        loginAs("anita.sharma@example.com", "anita123", 0);
        return studyMaterialLink();
    }

    /** Opens the study material link, as from outside the app, for the child chosen last. */
    private static Activity studyMaterialLink() throws Exception {
        Activity sm = openLink("schoolbell://open?module=study_material");
        ListView list = sm.findViewById(R.id.Study_Material_id);
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0));
        return sm;
    }

    /** Scrolls the list to that row, as a person would, and returns its view. */
    private static View row(ListView list, int position) {
        // setSelection scrolls the list, and the wait then holds until the row is among the
        // laid-out children.
        list.setSelection(position);
        waitUntilQuietly(() -> list.getFirstVisiblePosition() <= position
                && position - list.getFirstVisiblePosition() < list.getChildCount());
        // Children are indexed from the first visible position, so the row's view is at position
        // minus that offset.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void search(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.inputSearch)).setText(text);
        // The condition is already true; the call is used only for the wait's single pass, which
        // lets the filter's queued work run before the caller reads rows.
        waitUntilQuietly(() -> true);
    }

    /** Taps a file icon and Download in its dialog; returns the file name the download manager got. */
    private String downloadThrough(Activity screen, View icon) {
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must begin with the confirmation question before Download is tapped.
        assertTrue(texts(dialog.getWindow().getDecorView()).startsWith("Download this file?"));
        dialog.findViewById(R.id.btnConnect).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)); // ids count from 0
        String name = request.getUri().getLastPathSegment();
        // The file is fetched from the school's files path with the same name.
        assertEquals(server.schoolUrl().replace("api/", "files/" + name), request.getUri().toString());
        // Each file is saved under its own name in the Schoolbell folder.
        assertEquals(new File(folder, name).getPath(), request.getDestination().getPath());
        return name;
    }

    private static String loaded(Activity page) {
        // The URL last loaded into the web screen's WebView, read through its shadow.
        return shadowOf((WebView) page.findViewById(R.id.webView_onlineTest)).getLastLoadedUrl();
    }

    private static String day(int offset) {
        // Dates are written as ISO yyyy-MM-dd relative to today; an offset of -1 gives yesterday.
        return java.time.LocalDate.now().plusDays(offset).toString();
    }

    private static void waitUntilQuietly(java.util.function.BooleanSupplier condition) {
        try {
            // InterruptedException is turned into an unchecked exception, so row and search can
            // use waitUntil without declaring it.
            waitUntil(condition);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void testDownloadThatCannotReachTheServerUnpacksNothing() throws Exception {
        // An earlier download broke off and left its archive behind.
        folder.mkdirs();
        // A zip holding only readme.txt stands in for what a broken-off earlier download left
        // behind.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "c2b.zip")))) {
            zip.putNextEntry(new ZipEntry("readme.txt"));
            zip.write("part of an earlier download".getBytes(StandardCharsets.UTF_8));
        }
        String host = System.getProperty("schoolbell.host");
        // The schoolbell.host property is pointed at a local port so the test download cannot
        // reach any server; the old value is put back in the finally block.
        System.setProperty("schoolbell.host", "http://127.0.0.1:9");
        try {
            Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), tastingfile.class));
            screen.findViewById(R.id.startBtn).performClick();
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // The test waits until the progress dialog has closed, which marks the end of the
            // attempt.
            assertTrue(waitUntil(() -> !progress.isShowing()));
        } finally {
            System.setProperty("schoolbell.host", host);
        }
        // The leftover archive from the earlier run must not be unpacked when the new download
        // fails.
        assertFalse(new File(folder, "readme.txt").exists());
    }
}
