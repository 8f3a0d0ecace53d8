/*
 * Shows the student's name, class and photo from shared preferences, and a list of holidays for
 * the student's class. When connected, view creation calls loadHolidays, which asks the school API
 * for class info using the class id from PrefsStore and fills the list with one text line per
 * holiday, date first and then name; otherwise a toast is shown instead.
 */
package demo.f1coders.schoolbell.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.api.ApiClient;
import demo.f1coders.schoolbell.api.SchoolApi;
import demo.f1coders.schoolbell.model.ResultContainer;
import demo.f1coders.schoolbell.parser.AppUtils;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HolidayListFragment extends Fragment {

  PrefsStore prefsStore;
  NetworkHelper networkHelper;
  ListView listView;
  TextView studentNameText, classText;
  ImageView profileImage;
  String profileImageUrl;
  ArrayList<Object> holidays = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.holiday_list_fragment, container, false);

    prefsStore = new PrefsStore(getActivity());
    networkHelper = new NetworkHelper(getActivity());
    networkHelper.init();
    int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
    int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

    profileImage = (ImageView) view.findViewById(R.id.Student_image_Id);
    studentNameText = (TextView) view.findViewById(R.id.Student_Name_Id);
    classText = (TextView) view.findViewById(R.id.Class_Id);
    listView = (ListView) view.findViewById(R.id.HOLIDAY_LIST_id);

    String prefsName = Constants.prefName;
    SharedPreferences sharedPreferences = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    String studentName = sharedPreferences.getString("studentname", "");
    studentNameText.setText(studentName + "");
    String studentClass = sharedPreferences.getString("Studentclass", "");
    String studentSection = sharedPreferences.getString("Studentsection", "");
    // Class 5, section B shows "class  5 (B) ".
    classText.setText("class  " + studentClass + " (" + studentSection + ") ");
    profileImageUrl = sharedPreferences.getString("Studentprofileimages", "");
    // Only the exact text "null" (any case) skips the image request. Any other stored value goes
    // to Picasso as it is, an empty one as no path, which shows the placeholder.
    if (!profileImageUrl.equalsIgnoreCase("null")) {


      RequestCreator request = Picasso.get().load(profileImageUrl.isEmpty() ? null : profileImageUrl);
      request.placeholder(R.drawable.profile);
      request.into(profileImage);


    }
    if (NetworkHelper.isConnected(getActivity())) {
      loadHolidays();
    } else {
      Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
    }
    return view;
  }

  /**
   * The progress indicator is shown before the request and dismissed first thing in either
   * callback.
   */
  public void loadHolidays() {
    AppUtils.showProgress("Please wait", getActivity());
    ApiClient.createServiceWithPrefs(SchoolApi.class, getActivity())
      .getClassInfo(prefsStore.getClassId(), new Callback<ResultContainer>() {
        @Override
        public void success(ResultContainer result, Response response) {
          AppUtils.dismissProgress();
          // The status must equal "Success" exactly, case included; any other status shows the
          // no-data toast.
          if (result.getStatus().equals("Success")) {
            if (getActivity() != null && result != null) {
              // Each line is the date, three spaces, then the name. Lines are appended to the
              // holidays field, which nothing here empties.
              for (ResultContainer.Holiday holiday : result.getData().getHolidays())
                holidays.add(holiday.getHolidayDate() + "   " + holiday.getHolidayName());
              // A new adapter over the whole holidays list is set on each successful response.
              listView.setAdapter(new ArrayAdapter<Object>(getActivity(), R.layout.mylisttextview, holidays));
            }
          } else {
            if (getActivity() != null)
              Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT).show();
          }
        }

        @Override
        public void failure(RetrofitError error) {
          // A failed request dismisses the progress and shows the same message as a non-success
          // status.
          AppUtils.dismissProgress();
          if (getActivity() != null)
            Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT).show();
        }
      });
  }
}
