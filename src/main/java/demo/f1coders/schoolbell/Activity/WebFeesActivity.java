/*
 * Opens the portal's fees page, fees/<Studentdetailid>, under the toolbar title Fees.
 */
package demo.f1coders.schoolbell.Activity;

public class WebFeesActivity extends PortalWebActivity {

    public WebFeesActivity() {
        super("  Fees", "fees");
    }
}
