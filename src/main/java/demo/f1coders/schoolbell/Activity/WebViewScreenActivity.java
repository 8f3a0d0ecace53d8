/*
 * Opens the portal's parent_concern/<Studentdetailid> page under the toolbar title Parent Concern.
 */
package demo.f1coders.schoolbell.Activity;

public class WebViewScreenActivity extends PortalWebActivity {

    public WebViewScreenActivity() {
        super("  Parent Concern", "parent_concern");
    }
}
