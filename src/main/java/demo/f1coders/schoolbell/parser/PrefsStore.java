package demo.f1coders.schoolbell.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsStore {
    SharedPreferences preferences;

    public PrefsStore(Context context){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setBaseUrl(String baseUrl){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("base_url", baseUrl);
        editor.apply();
    }

    public String getBaseUrl(){
        return preferences.getString("base_url", "");
    }

    public void setMenuCall(String api_call){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("menu_call", api_call);
        editor.apply();
    }

    public  String getMenuCall(){
        return preferences.getString("menu_call", "");
    }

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


    public void setDbOpen(boolean db_open){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("DB_OPEN", db_open);
        editor.apply();
    }

    public void setSchoolImage(String img_userphoto){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("school_image", img_userphoto);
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


    public void setSplash(String splash){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("splash", splash);
        editor.apply();
    }

    public  String getSplash(){
        return preferences.getString("splash", "");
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

    public  String getCardLastSeen(){
        return preferences.getString("cardlastseen", AppUtils.currentDateTime());
    }

}
