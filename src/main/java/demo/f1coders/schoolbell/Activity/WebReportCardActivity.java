/*
 * Opens the portal's report card page, report_card/<Studentdetailid>, titled Report Card.
 */
package demo.f1coders.schoolbell.Activity;

public class WebReportCardActivity extends PortalWebActivity {

    public WebReportCardActivity() {
        super("  Report Card", "report_card");
    }
}
