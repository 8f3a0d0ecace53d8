package demo.f1coders.schoolbell.Activity;

/**
 * The portal's homework page; HomeworkFragment opens one homework with the extras studentID and
 * homeworkID, the drawer opens the student's list.
 */
public class WebHomeWorkActivity extends PortalWebActivity {

    public WebHomeWorkActivity() {
        super("  Homework", "homework");
    }

    @Override
    protected String pagePath(String studentDetailId) {
        String studentId = getIntent().getStringExtra("studentID");
        String homeworkId = getIntent().getStringExtra("homeworkID");
        if (studentId != null && homeworkId != null) {
            return "homework/" + studentId + "/" + homeworkId;
        }
        return super.pagePath(studentDetailId);
    }
}
