/*
 * Opens the portal's quick help page, quick_help/<Studentdetailid>, titled Quick Help.
 */
package demo.f1coders.schoolbell.Activity;

public class WebQuickHelpActivity extends PortalWebActivity {

    public WebQuickHelpActivity() {
        super("  Quick Help", "quick_help");
    }
}
