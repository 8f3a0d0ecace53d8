/*
 * Declares the school back end's endpoints as a Retrofit 1 interface whose proxies ApiClient
 * builds. Every method is asynchronous: it returns void and hands the parsed body or the failure
 * to the given Callback, which Retrofit on Android invokes on the main thread. Every call except
 * getAllStudents is a form-encoded POST, and each @Field name is the exact parameter name the
 * server receives.
 */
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

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public interface SchoolApi {
    /**
     * The only GET here, and it sends no parameters.
     */
    @GET("/getAllStudents")
    void getAllStudents(Callback<LabelContainer> callback);

    @POST("/checkDeviceStatus")
    @FormUrlEncoded
    void checkDeviceStatus(@Field("stud_id") String studId, @Field("device_id") String deviceId, Callback<SerializableRecord> callback);

    /**
     * The msgId argument is sent under the form name device_type.
     */
    @POST("/getInvoice")
    @FormUrlEncoded
    void getInvoice(@Field("invoice_id") String invoiceId, @Field("device_type") String msgId, Callback<TitleHolder> callback);

    @POST("/getClassInfo")
    @FormUrlEncoded
    void getClassInfo(@Field("class_id") String classId, Callback<ResultContainer> callback);

    @POST("/getSchoolDetails")
    @FormUrlEncoded
    void getSchoolDetails(@Field("school_id") String school_id, Callback<ItemContainer> callback);

    @POST("/getStudentCards")
    @FormUrlEncoded
    void getStudentCards(@Field("stud_id") String studId, @Field("device_id") String deviceId, Callback<ReportContainer> callback);

    /**
     * Sends the same two fields as checkDeviceStatus and expects the same response type; only the
     * path differs.
     */
    @POST("/verifyDevice")
    @FormUrlEncoded
    void verifyDevice(@Field("stud_id") String studId, @Field("device_id") String deviceId, Callback<SerializableRecord> callback);

    @POST("/getClassStudentDetails")
    @FormUrlEncoded
    void getClassStudentDetails(@Field("class_id") String classId, @Field("student_details_id") String studDetailsId, Callback<FeeContainer> callback);

    @POST("/getStudentDetails")
    @FormUrlEncoded
    void getStudentDetails(@Field("student_details_id") String studDetailsId, Callback<ListContainer> callback);

    /**
     * Month and year are passed through as strings with no formatting or checking here.
     */
    @POST("/getStudentMonthlyFees")
    @FormUrlEncoded
    void getStudentMonthlyFees(@Field("month") String month, @Field("year") String year, @Field("student_details_id") String studDetailsId, Callback<AttendanceResponse> callback);

    /**
     * Shares the ItemContainer response type with getSchoolDetails.
     */
    @POST("/getStudentMenu")
    @FormUrlEncoded
    void getStudentMenu(@Field("login_id") String loginId, Callback<ItemContainer> callback);
}
