/*
 * Opens the portal's study material page, study_material/<Studentdetailid>, titled Study Material.
 */
package demo.f1coders.schoolbell.Activity;

public class WebStudyMaterialActivity extends PortalWebActivity {

    public WebStudyMaterialActivity() {
        super("  Study Material", "study_material");
    }
}
