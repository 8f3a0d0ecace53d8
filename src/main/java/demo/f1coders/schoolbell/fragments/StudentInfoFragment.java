/*
 * Shows a student's profile details, with the admission number and photo taken from shared
 * preferences and the rest fetched from the All_round_report endpoint. onCreateView binds every
 * text view, fills the admission number, starts the photo load with Picasso and, when online, runs
 * a StudentInfoTask with the stored ids. The task's doInBackground parses the student_info array
 * into the fragment's string fields, and onPostExecute copies those fields into the text views on
 * the main thread. One ProgressDialog belongs to the fragment: it is created in onCreateView,
 * shown by onPreExecute, and dismissed by onPostExecute or onDestroyView.
 */
package demo.f1coders.schoolbell.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;

public class StudentInfoFragment extends Fragment {

	/**
	 * Filled from the stored admission number in onCreateView, not from the server reply.
	 */
	TextView admissionNumberText;
	/**
	 * The text views from here down are written only in onPostExecute, each from the string field
	 * holding the same detail.
	 */
	TextView registrationText;
	TextView rollNumberText;
	TextView genderText;
	TextView dobText;
	TextView bloodGroupText;
	TextView busGpsText;
	TextView addressText;
	TextView admissionDateText;
	TextView fatherNameText;
	TextView fatherProfessionText;
	TextView fatherDobText;
	TextView motherNameText;
	TextView motherProfessionText;
	TextView motherDobText;
	TextView anniversaryText;
	TextView guardianNameText;
	TextView guardianProfessionText;
	TextView guardianDobText;
	TextView emailText;
	TextView alternateEmailText;
	TextView contactText;
	TextView alternateContactText;
	TextView parentAddressText;
	PrefsStore serverConfig;
	ImageView profileImage;
	NetworkHelper helper;
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the main thread.
	 * They hold the values of the last student_info element parsed, and stay null until a load
	 * sets them.
	 */
	String registrationNo, rollNo, gender, studentDob, bloodGroup, busTrackerId,
			address, admissionDate, fatherName, fatherProfession, fatherDob,
			motherName, motherProfession, motherDob, parentAnniversary,
			guardianName, guardianProfession, guardianDob, email,
			alternateEmail, contact, alternateContact, parentAddress,
			studentPhotoUrl, fatherPhotoUrl, motherPhotoUrl, guardianPhotoUrl;
	/**
	 * Read with empty-string defaults, so a missing id is sent to the server as an empty value.
	 */
	String classId, sectionId, studentDetailId, studentId, parentId;
	String schoolAdmissionNo, profileImageUrl;

	/**
	 * A fragment field rather than a task field, so the task and onDestroyView share the same
	 * dialog.
	 */
	ProgressDialog progressDialog;
	StudentInfoTask infoTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Display size is read but not used
		getActivity().getWindowManager().getDefaultDisplay().getWidth();

		getActivity().getWindowManager().getDefaultDisplay().getHeight();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.allround_basic_information, container, false);

		// Created before the task starts, because onPreExecute runs inside execute() below and
		// calls setMessage and show on this dialog.
		progressDialog = new ProgressDialog(getActivity());
		serverConfig = new PrefsStore(getActivity());
		helper = new NetworkHelper(getActivity());
		helper.init();
		admissionNumberText = (TextView) rootView
				.findViewById(R.id.School_Admission_Numberid);
		profileImage = (ImageView) rootView.findViewById(R.id.userprofilepicid);
		registrationText = (TextView) rootView
				.findViewById(R.id.registrationid);
		rollNumberText = (TextView) rootView.findViewById(R.id.rollnumberid);
		genderText = (TextView) rootView.findViewById(R.id.genderid);
		dobText = (TextView) rootView.findViewById(R.id.dataofbirthid);
		bloodGroupText = (TextView) rootView.findViewById(R.id.Bloodgroupid);
		busGpsText = (TextView) rootView.findViewById(R.id.BussGPSID);
		addressText = (TextView) rootView.findViewById(R.id.addressid);
		admissionDateText = (TextView) rootView
				.findViewById(R.id.admissiondataid);
		fatherNameText = (TextView) rootView.findViewById(R.id.fathernameid);
		fatherProfessionText = (TextView) rootView
				.findViewById(R.id.fatherproffectionid);
		fatherDobText = (TextView) rootView.findViewById(R.id.fatherDofBid);
		motherNameText = (TextView) rootView.findViewById(R.id.Mothernameid);
		motherProfessionText = (TextView) rootView
				.findViewById(R.id.motherproffectionid);
		motherDobText = (TextView) rootView.findViewById(R.id.motherDofBid);
		anniversaryText = (TextView) rootView
				.findViewById(R.id.parentanniverseryid);
		guardianNameText = (TextView) rootView.findViewById(R.id.gardennameid);
		guardianProfessionText = (TextView) rootView
				.findViewById(R.id.gradentproffectionid);
		guardianDobText = (TextView) rootView.findViewById(R.id.gradentDofBid);
		emailText = (TextView) rootView.findViewById(R.id.generalemailid);
		alternateEmailText = (TextView) rootView
				.findViewById(R.id.generalalternetemailid);
		contactText = (TextView) rootView.findViewById(R.id.generalcontactid);
		alternateContactText = (TextView) rootView
				.findViewById(R.id.generalaltcontactid);
		parentAddressText = (TextView) rootView.findViewById(R.id.adderssid);

		SharedPreferences prefs = getActivity().getApplicationContext()
				.getSharedPreferences(Constants.prefName, getActivity().MODE_PRIVATE);

		classId = prefs.getString("Studentclassid", "");
		sectionId = prefs.getString("StudentSectionid", "");
		studentDetailId = prefs.getString("Studentdetailid", "");
		studentId = prefs.getString("Studentid", "");
		parentId = prefs.getString("parentid", "");
		schoolAdmissionNo = prefs.getString("SchoolAdmissionNo", "");
		admissionNumberText.setText(schoolAdmissionNo);

		profileImageUrl = prefs.getString("Studentprofileimages", "");

		// Spaces are percent-encoded so the stored path forms a usable URL: "photos/my pic.jpg"
		// becomes "photos/my%20pic.jpg". Other characters pass through unchanged.
		profileImageUrl = profileImageUrl.replaceAll(" ", "%20");

		Log.d("Studentdetaliid", studentDetailId);

		// A stored literal "null", in any letter case, means there is no photo. The load is
		// skipped and the layout's own image stays. An empty one goes to Picasso as no path,
		// which shows the placeholder.
		if (!profileImageUrl.equalsIgnoreCase("null")) {
			RequestCreator request = Picasso.get().load(profileImageUrl.isEmpty() ? null : profileImageUrl);
			request.placeholder(R.drawable.profile);
			request.into(profileImage);
		}

		if (NetworkHelper.isConnected(getActivity())) {
			// The ids go in the order class, section, student detail, parent, student, matching
			// params[0] to params[4] in doInBackground. The cast is needed because execute returns
			// the AsyncTask type.
			infoTask = (StudentInfoTask) new StudentInfoTask().execute(classId, sectionId, studentDetailId,
					parentId, studentId);
		} else {
			// Offline, no request is made and the dialog is never shown, so only the admission
			// number and the photo appear.
			showToast("Please connect to an internet");
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A request still running when the view goes is cancelled, so it neither fills the old
		// views nor dismisses a dialog whose window is gone.
		if (infoTask != null)
			infoTask.cancel(true);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	private void showToast(String string) {

		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(getActivity(), string, duration);
		toast.show();

	}

	/**
	 * Each instance runs one request; the parsed values go into the outer fragment's fields, not
	 * into the task's result.
	 */
	class StudentInfoTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			try {

				NetworkClient client = new NetworkClient();

				String url = serverConfig.getBaseUrl() + "All_round_report";

				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("class_id", params[0]));
				nameValuePairs.add(new BasicNameValuePair("section_id",
						params[1]));
				nameValuePairs.add(new BasicNameValuePair(
						"student_details_id", params[2]));
				nameValuePairs
						.add(new BasicNameValuePair("parent_id", params[3]));
				nameValuePairs
						.add(new BasicNameValuePair("student_id", params[4]));

				Log.d("nameValuePairs>>", nameValuePairs + "");

				String result = client.fetchUrl(url, 2, nameValuePairs);
				// A reply that is not a JSON object throws here, and the catch below leaves every
				// field as it was.
				JSONObject jsonObject = new JSONObject(result);
				Log.d("nameValuePairs>>", jsonObject + "");

				// The value is discarded, but getString throws when Status is absent, which ends
				// the parse before any field is set.
				jsonObject.getString("Status");
				JSONObject dataObject = jsonObject.getJSONObject("Data");
				JSONArray jsonArray = dataObject.getJSONArray("student_info");

				// Every element overwrites the same fields, so with two entries the second one's
				// values are shown; an empty array leaves the fields unchanged.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);

					// A missing key makes getString throw. Fields read earlier in this element
					// keep their new values, and the rest keep their previous ones, which are null
					// on the first load.
					registrationNo = object.getString("registration_no");
					rollNo = object.getString("roll_no");
					gender = object.getString("gender");
					studentDob = object.getString("stud_dob");
					bloodGroup = object.getString("blood_group");
					busTrackerId = object.getString("school_bus_tracker_id");
					address = object.getString("address");
					admissionDate = object.getString("student_admission_date");
					fatherName = object.getString("father_name");
					fatherProfession = object.getString("father_profession");
					fatherDob = object.getString("father_dob");
					motherName = object.getString("mother_name");
					motherProfession = object.getString("mother_profession");
					motherDob = object.getString("mother_dob");
					parentAnniversary = object
							.getString("parent_annivrsory_date");
					guardianName = object.getString("guardian_name");
					guardianProfession = object
							.getString("guardian_profession");
					guardianDob = object.getString("guardian_dob");
					email = object.getString("email_id");
					alternateEmail = object.getString("alternative_email_id");
					contact = object.getString("contact");
					alternateContact = object.getString("alternative_contact");
					parentAddress = object.getString("parent_address");
					studentPhotoUrl = object.getString("student_photo");
					fatherPhotoUrl = object.getString("father_photo");
					motherPhotoUrl = object.getString("mother_photo");
					guardianPhotoUrl = object.getString("guardian_photo");

				}

			} catch (Exception e) {
				// A failure is only logged; onPostExecute still runs and shows whatever fields are
				// set.
				e.printStackTrace();
			}
			// The result is not used; onPostExecute reads the fragment's fields instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Closes the shared dialog that onPreExecute showed.
			progressDialog.dismiss();

			// Runs on the main thread, where views may be changed. A field still null is passed to
			// setText as it is.
			registrationText.setText(registrationNo);
			rollNumberText.setText(rollNo);
			genderText.setText(gender);
			dobText.setText(studentDob);
			bloodGroupText.setText(bloodGroup);
			busGpsText.setText(busTrackerId);
			addressText.setText(address);
			admissionDateText.setText(admissionDate);
			fatherNameText.setText(fatherName);
			fatherProfessionText.setText(fatherProfession);
			fatherDobText.setText(fatherDob);
			motherNameText.setText(motherName);
			motherProfessionText.setText(motherProfession);
			motherDobText.setText(motherDob);
			guardianNameText.setText(guardianName);
			guardianProfessionText.setText(guardianProfession);
			guardianDobText.setText(guardianDob);
			anniversaryText.setText(parentAnniversary);
			emailText.setText(email);
			alternateEmailText.setText(alternateEmail);
			contactText.setText(contact);
			alternateContactText.setText(alternateContact);
			parentAddressText.setText(parentAddress);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the dialog is up for the whole
			// request.
			progressDialog.setMessage("Login in....");
			progressDialog.show();
		}

	}

}
