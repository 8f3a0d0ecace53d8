/*
 * Reads and writes the app's persistent settings in two SharedPreferences files. The default
 * preferences hold URLs, ids, images, flags and the password; the MyPref file named by
 * Constants.prefName holds student name, contact and fee plan. Each setter writes one key and
 * commits with apply(), which updates memory at once and writes to disk in the background. Each
 * string getter falls back to an empty string, except getCardLastSeen, which falls back to the
 * current time.
 */
package demo.f1coders.schoolbell.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsStore {
    SharedPreferences preferences;
    SharedPreferences studentPreferences;

    public PrefsStore(Context context){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        studentPreferences = context.getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
    }

    public void setBaseUrl(String baseUrl){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("base_url", baseUrl);
        editor.apply();
    }

    public String getBaseUrl(){
        return preferences.getString("base_url", "");
    }

    /**
     * MenuDbHelper.onUpgrade resets this to an empty string.
     */
    public void setMenuCall(String api_call){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("menu_call", api_call);
        editor.apply();
    }

    public  String getMenuCall(){
        return preferences.getString("menu_call", "");
    }

    /**
     * Stored under the key class_idd, which getClassId reads back.
     */
    public void setClassId(String class_id){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("class_idd", class_id);
        editor.apply();
    }

    public  String getClassId(){
        return preferences.getString("class_idd", "");
    }

    public void setParentId(String parent_id){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("parent_id", parent_id);
        editor.apply();
    }

    public  String getParentId(){
        return preferences.getString("parent_id", "");
    }


    /**
     * Set to true by MenuStore.open and to false by MenuStore.close.
     */
    public void setDbOpen(boolean db_open){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("DB_OPEN", db_open);
        editor.apply();
    }

    public void setSchoolImage(String school_image){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("school_image", school_image);
        editor.apply();
    }

    public  String getSchoolImage(){
        return preferences.getString("school_image", "");
    }


    public void setProfileImage(String img_userphoto){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("profile_image", img_userphoto);
        editor.apply();
    }

    public  String getProfilePhotoUrl(){
        return preferences.getString("profile_image", "");
    }


    public void setSplash(String splash){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("splash", splash);
        editor.apply();
    }

    public  String getSplash(){
        return preferences.getString("splash", "");
    }

    public void setLabelName(String label_name){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("label_name", label_name);
        editor.apply();
    }

    public void setNavigationLogo(String navigation_logo){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("navigation_logo", navigation_logo);
        editor.apply();
    }

    public  String getNavigationLogo(){
        return preferences.getString("navigation_logo", "");
    }

    public void setStudDetId(String student_details_id){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("stud_det_id", student_details_id);
        editor.apply();
    }

    public  String getStudDetId(){
        return preferences.getString("stud_det_id", "");
    }

    /**
     * Writes the same schoolId key as setSchoolCode, so whichever runs last wins and is what
     * getSchoolId returns.
     */
    public void setSchoolId(String school_id){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("schoolId", school_id);
        editor.apply();
    }

    public  String getSchoolId(){
        return preferences.getString("schoolId", "");
    }

    public void setCardLastSeen(String cardlastseen){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("cardlastseen", cardlastseen);
        editor.apply();
    }

    /**
     * With nothing stored, the fallback is the current time in the yyyy-MM-dd HH:mm:ss pattern, so
     * AppUtils.daysSince on it yields 0 hours.
     */
    public  String getCardLastSeen(){
        return preferences.getString("cardlastseen", AppUtils.currentDateTime());
    }

    public void setLoggedIn(boolean logged_in){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("logged_in", logged_in);
        editor.apply();
    }

    // The login id is the chosen child's student details id that login stores with setStudDetId.
    public void setLoginId(String login_id){
        SharedPreferences.Editor editor = preferences.edit();
        // Writes the stud_det_id key that setStudDetId also writes, so each of the two setters
        // overwrites the other.
        editor.putString("stud_det_id", login_id);
        editor.apply();
    }

    /**
     * Reads stud_det_id, so it returns the same value as getStudDetId.
     */
    public  String getLoginId(){
        return preferences.getString("stud_det_id", "");
    }

    public void setPassword(String password){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("password", password);
        editor.apply();
    }

    public void setSchoolCode(String school_code){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("schoolId", school_code);
        editor.apply();
    }

    // Student name and contact are the values that login writes to MyPref.
    public void setStudentName(String student_name){
        SharedPreferences.Editor editor = studentPreferences.edit();
        editor.putString("studentname", student_name);
        editor.apply();
    }

    /**
     * Stored in MyPref under the key Studentcontact.
     */
    public void setMobileNumber(String mobile_number){
        SharedPreferences.Editor editor = studentPreferences.edit();
        editor.putString("Studentcontact", mobile_number);
        editor.apply();
    }

    // The fee plan number is the "ChangeFeePlan" value that login writes to MyPref.
    public  String getFeeNumber(){
        return studentPreferences.getString("ChangeFeePlan", "");
    }

    /**
     * True for any stored ChangeFeePlan value other than an empty string, whitespace included.
     */
    public  boolean hasChangeFeePlan(){
        return !getFeeNumber().equals("");
    }

}
