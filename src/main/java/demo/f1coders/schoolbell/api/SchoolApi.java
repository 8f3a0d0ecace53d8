package demo.f1coders.schoolbell.api;

import demo.f1coders.schoolbell.model.AttendanceResponse;
import demo.f1coders.schoolbell.model.FeeContainer;
import demo.f1coders.schoolbell.model.ItemContainer;
import demo.f1coders.schoolbell.model.LabelContainer;
import demo.f1coders.schoolbell.model.ListContainer;
import demo.f1coders.schoolbell.model.ReportContainer;
import demo.f1coders.schoolbell.model.ResultContainer;
import demo.f1coders.schoolbell.model.SerializableRecord;
import demo.f1coders.schoolbell.model.TitleHolder;

import g.w.e_2;
import g.w.g_2;

public interface SchoolApi {
    void getAllStudents(g.a_2<LabelContainer> callback);

    @g_2
    void checkDeviceStatus(@e_2("stud_id") String studId, @e_2("device_id") String deviceId, g.a_2<SerializableRecord> callback);

    @g_2
    void getInvoice(@e_2("invoice_id") String invoiceId, @e_2("device_type") String msgId, g.a_2<TitleHolder> callback);

    @g_2
    void getClassInfo(@e_2("class_id") String classId, g.a_2<ResultContainer> callback);

    @g_2
    void getSchoolDetails(@e_2("school_id") String school_id, g.a_2<ItemContainer> callback);

    @g_2
    void getStudentCards(@e_2("stud_id") String studId, @e_2("device_id") String deviceId, g.a_2<ReportContainer> callback);

    @g_2
    void verifyDevice(@e_2("stud_id") String studId, @e_2("device_id") String deviceId, g.a_2<SerializableRecord> callback);

    @g_2
    void getClassStudentDetails(@e_2("class_id") String classId, @e_2("student_details_id") String studDetailsId, g.a_2<FeeContainer> callback);

    @g_2
    void getStudentDetails(@e_2("student_details_id") String studDetailsId, g.a_2<ListContainer> callback);

    @g_2
    void getStudentMonthlyFees(@e_2("month") String month, @e_2("year") String year, @e_2("student_details_id") String studDetailsId, g.a_2<AttendanceResponse> callback);
}
