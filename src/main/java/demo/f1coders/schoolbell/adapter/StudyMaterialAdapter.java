/*
 * Shows study-material records as list rows with subject, chapter, status, dates, remark, a
 * homework block and up to four attachment icons, and lets the user tick rows and download
 * attachments. Row ticks go into the shared static selectedIds and a per-material flag array,
 * while filterMaterials narrows the shown list from a saved copy of the full list. Tapping an icon
 * splits that row's comma-separated URLs and ids into fileNames and fileIds. One file opens a
 * confirm dialog that downloads it directly; several open a selection dialog backed by
 * CategoryFileAdapter, whose ticks fill selectedFileIds. Confirming that dialog posts the joined
 * ids in DownloadStudyMaterialTask and downloads the returned file path. getView must have run
 * before an icon is tapped, since it sets the inflater that startFileChoice and the dialogs use.
 */
package demo.f1coders.schoolbell.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.Registration;
import demo.f1coders.schoolbell.parser.AppUtils;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.PrefsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StudyMaterialAdapter extends ArrayAdapter<Registration> {

	LayoutInflater inflater;
	/**
	 * Rows currently shown; the same list object given to the superclass, emptied and refilled by
	 * filterMaterials.
	 */
	ArrayList<Registration> materials = new ArrayList<Registration>();
	/**
	 * Full unfiltered copy taken in the constructor; filtering reads from it, and checkedStates is
	 * indexed by position in it.
	 */
	private ArrayList<Registration> originalMaterials;
	boolean[] checkedStates;
	Context context;
	String studentDetailId;
	public int screenWidth, screenHeight;
	ListView categoryListView;
	/**
	 * Ids of ticked rows; being static, it is shared by every instance and cleared by each new
	 * adapter.
	 */
	public static ArrayList<String> selectedIds = new ArrayList<String>();
	PrefsStore apiConfig;

	/**
	 * Ids ticked in the file selection dialog; emptied when that dialog is closed or confirmed, or
	 * when a new icon is tapped.
	 */
	public static ArrayList<String> selectedFileIds = new ArrayList<String>();
	/**
	 * fileNames and fileIds hold the files of the icon last tapped and stay aligned by index, so
	 * row i of the selection dialog shows fileNames[i] and ticks fileIds[i].
	 */
	ArrayList<String> fileNames = new ArrayList<String>();
	ArrayList<String> fileIds = new ArrayList<String>();

	public StudyMaterialAdapter(Context context, int textViewResourceId,
			ArrayList<Registration> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		materials = objects;
		apiConfig = new PrefsStore(context);
		// One flag per row of originalMaterials, sized once here. A row finds its flag by material,
		// so a tick stays with its material when the list is filtered.
		checkedStates = new boolean[materials.size()];
		// A new list starts with nothing ticked.
		selectedIds.clear();
		// The context is cast to Activity, so the adapter must be built with an Activity; the
		// screen size later sizes the download dialog.
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		screenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		originalMaterials = new ArrayList<Registration>();
		originalMaterials.addAll(materials);

		// Makes sure a Schoolbell folder exists on external storage before any download.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/Schoolbell");
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * Shows a non-cancellable confirm dialog for one file and returns it, also storing it in the
	 * dialog field. The connect button downloads fileUrl under the last path segment of the URL;
	 * either button dismisses the dialog.
	 */
	public Dialog showDownloadDialog(Context mContext, int screenWidth,
			int screenHeight, final String fileName, final String fileUrl) {

		// Replaces the adapter's context, which later dialogs, toasts and getView also use.
		context = mContext;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.row_activity_dialogbox);

		Button okBtn = (Button) dialog.findViewById(R.id.btnOk);
		Button connectBtn = (Button) dialog.findViewById(R.id.btnConnect);

		connectBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("finalydownloadfile>>>", currentFileUrl + " "
						+ currentFileName);
				// Example: a URL ending in /docs/notes.pdf gives notes.pdf; a URL with no slash
				// keeps the whole string, since lastIndexOf returns -1 and substring starts at 0.
				String filename = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
				AppUtils.downloadFile(context, Uri.parse(fileUrl), filename);
				dialog.dismiss();
			}
		});

		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		dialog.show();
		// Width is 8/9.7 of the screen, about 82%, and height a 3.6th of it; e.g. 1080 x 1920
		// gives 890 x 533 after truncation.
		dialog.getWindow().setLayout((int) (screenWidth / 9.7 * 8),
				(int) (screenHeight / 3.6));
		return dialog;

	}

	// Filters materials by subject or chapter text
	public void filterMaterials(String charText) {
		// Case-insensitive match on subject or chapter using the default locale; an empty string
		// restores every row, and a null argument throws.
		charText = charText.toLowerCase(Locale.getDefault());
		materials.clear();
		// An empty query refills the full list, undoing any earlier filter.
		if (charText.length() == 0) {
			materials.addAll(originalMaterials);
		} else {
			for (Registration material : originalMaterials) {
				// Matching is a substring test on the lowercased text, e.g. "ALG" becomes "alg"
				// and keeps a row whose chapter is "Linear Algebra".
				if (material.getSubject().toLowerCase(Locale.getDefault())
						.contains(charText)
						|| material.getChapter()
								.toLowerCase(Locale.getDefault())
								.contains(charText)) {
					materials.add(material);
				}
			}
		}
		// Tells the list to redraw from the refilled materials.
		notifyDataSetChanged();
	}

	// builds the dialog for choosing files to download
	@SuppressLint("InflateParams")
	public  Dialog createCategoryDialog(int id) {
		Dialog categoryDialog = null;
		switch (id) {
		case 0:

			 // A null dialogView throws here; the icon handlers catch and log that.
			 categoryListView = (ListView) dialogView.findViewById(R.id.gridview);
			CategoryFileAdapter categoryAdapter = new CategoryFileAdapter(context);
			categoryListView.setAdapter(categoryAdapter);

			categoryListView.setOnItemClickListener(new OnItemClickListener() {

				// Row taps do nothing; files are picked only through each row's checkbox.
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
				}
			});
			// close button of dialog
			((Button) dialogView.findViewById(R.id.close))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// dialog here is the field, which createCategoryDialog sets to this
							// dialog just before returning it.
							dialog.dismiss();
							// A fresh view is inflated so the next dialog does not reuse the one
							// attached to this dialog.
							dialogView = inflater.inflate(
									R.layout.categorydialog, null);
							fileNames.clear();
							selectedFileIds.clear();
						}
					});

			// ok button of dialog
			((Button) dialogView.findViewById(R.id.btnOk))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Confirming with nothing ticked only warns and leaves the dialog
							// open.
							if (selectedFileIds.size() == 0) {
								Toast.makeText(context,
										"please select at least one item..",
										Toast.LENGTH_LONG).show();
							} else {
								dialog.dismiss();
								dialogView = inflater.inflate(
										R.layout.categorydialog, null);
								fileNames.clear();
								// List.toString gives a bracketed, comma-and-space list, so
								// dropping the first and last characters leaves the ids, e.g. [12,
								// 15] becomes "12, 15". The string is taken before selectedFileIds
								// is cleared.
								String selection = selectedFileIds.toString();
								selectedFileIds.clear();
								String fileIdList = selection.substring(1,
										selection.length() - 1);
								File file = new File(
										Environment.getExternalStorageDirectory()
												+ "/Schoolbell");
								// The task runs only when the folder exists or can be made;
								// otherwise nothing is sent and no message is shown.
								if (file.exists() || file.mkdir()) {
									// Sends the student id read by the last getView call together
									// with the id list.
									new DownloadStudyMaterialTask().execute(
											studentDetailId, fileIdList);
								}
							}
						}
					});

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(dialogView);
			categoryDialog = builder.create();

			break;
		}

		dialog = categoryDialog;
		return dialog;
	}

	// Each icon lists, and sends, only its own row's files, in a fresh dialog view (one closed with
	// back still has its old parent).
	private void startFileChoice() {
		// Clearing fileIds along with fileNames keeps the two aligned by index for
		// CategoryFileAdapter.
		dialogView = inflater.inflate(R.layout.categorydialog, null);
		fileNames.clear();
		fileIds.clear();
		selectedFileIds.clear();
	}

	/**
	 * Records which icon opened the selection dialog: 1 for the first icon handler, 2 for the
	 * second, 3 for the third and fourth.
	 */
	public static int selectedFileType;

	// this class download the selected material from server..
	class DownloadStudyMaterialTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		/**
		 * Expects params[0] to be the student id and params[1] the comma-separated material ids.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				NetworkClient mNetworkClient = new NetworkClient();
				String url = apiConfig.getBaseUrl()
						+ "Download_study_material";
				ArrayList namevaluepairs = new ArrayList();
				namevaluepairs.add(new BasicNameValuePair("student_details_id",
						params[0]));
				namevaluepairs.add(new BasicNameValuePair("study_material_id",
						params[1]));
				Log.d("matrinal size>>>", namevaluepairs + "    "
						+ studentDetailId);

				Log.d("TAG>>>", "Study_Material_id ====== > " + params[1]);
				String result = mNetworkClient.fetchUrl(url,
						2, namevaluepairs);
				// Expects a JSON object with Status and a Data object holding file_path and
				// file_name; bad JSON or a missing key goes to the catch.
				JSONObject json = new JSONObject(result);
				status = json.getString("Status");
				JSONObject json2 = json.getJSONObject("Data");
				filePath = json2.getString("file_path");
				fileName = json2.getString("file_name");

			} catch (Exception e) {
				e.printStackTrace();
				// A failure is not read as the last request's success.
				status = null;
			}
			// Results travel through the status, filePath and fileName fields rather than the
			// return value, and onPostExecute reads those fields on the main thread.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Calling equalsIgnoreCase on the literal accepts a null status, as set by the catch,
			// and then the toast shows.
			if ("Success".equalsIgnoreCase(status)) {
				// The file is saved as c2b.zip whatever name the server returned.
				AppUtils.downloadFile(context, Uri.parse(filePath), "c2b.zip");
			} else {
				Toast.makeText(context,
						"something wrong please try later...", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	// callback for the open homework button of a row
	private OnOpenHomeworkListener itemClickListener;

	/**
	 * Lets the host react to a row's open-homework button; it receives the row's position in the
	 * filtered list.
	 */
	public interface OnOpenHomeworkListener {
		public void onOpenHomeworkClick(int index);
	}

	/**
	 * With no listener set, the button does nothing.
	 */
	public void setItemClickListener(OnOpenHomeworkListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Each call reads the student id from preferences, fills the row, rebinds every listener to
	 * this position, and inflates a new dialogView.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
		// Defaults to empty when nothing is stored; the download task sends whatever the last call
		// read.
		studentDetailId = pref.getString("Studentdetailid", "");
		System.out.println("Home Work Student Detail ID :- " + studentDetailId);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_studey_metrial, null);
			holder = new StudyMaterialHolder();
			holder.headerLayout = (LinearLayout) convertView
					.findViewById(R.id.headercolorid);
			holder.submittedByLayout = (LinearLayout) convertView
					.findViewById(R.id.submitbylayoutid);
			holder.partOfExamLayout = (LinearLayout) convertView
					.findViewById(R.id.partofexamlayoutid);
			holder.remarkLayout = (LinearLayout) convertView
					.findViewById(R.id.remarklayoutid);
			holder.submittedDateLayout = (LinearLayout) convertView
					.findViewById(R.id.Submited_Date_layout);
			holder.remarkView = (TextView) convertView
					.findViewById(R.id.remarkValueId);
			holder.submittedDateView = (TextView) convertView
					.findViewById(R.id.Submited_Date_id);
			// These sections are made visible once, when the row is created, and nothing below
			// hides them.
			holder.submittedByLayout.setVisibility(View.VISIBLE);
			holder.partOfExamLayout.setVisibility(View.VISIBLE);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.statusid);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.submittedDateLayout.setVisibility(View.VISIBLE);
			holder.subjectView = (TextView) convertView
					.findViewById(R.id.Subjetnameid);
			holder.chapterView = (TextView) convertView
					.findViewById(R.id.chapaternameid);
			holder.stateView = (TextView) convertView
					.findViewById(R.id.statudid);
			holder.downloadStatusView = (TextView) convertView
					.findViewById(R.id.Downloadstatusid);
			holder.topicView = (TextView) convertView
					.findViewById(R.id.topicnameid);
			holder.partOfExamView = (TextView) convertView
					.findViewById(R.id.isapartofexamid);
			holder.submitDateView = (TextView) convertView
					.findViewById(R.id.submitdateid);
			holder.icon4View = (ImageView) convertView
					.findViewById(R.id.icontfourid);
			holder.icon3View = (ImageView) convertView
					.findViewById(R.id.iconthreeid);
			holder.icon2View = (ImageView) convertView
					.findViewById(R.id.icontwoid);
			holder.icon1View = (ImageView) convertView
					.findViewById(R.id.icononeid);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.datecheakid);
			
			holder.homeworkLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_HomeworkLayout);
			holder.homeworkCountView = (TextView) convertView.findViewById(R.id.textView_HomeworkCount);
			holder.openHomeworkButton = (Button) convertView.findViewById(R.id.button_OpenHomework);
			convertView.setTag(holder);
		} else {
			holder = (StudyMaterialHolder) convertView.getTag();
		}
		// Rows are recycled, so the checkbox is restored from checkedStates for this row's material.
		holder.checkBox.setChecked(checkedStates[originalMaterials.indexOf(materials.get(position))]);
		
		// getHomeworkSubmitted holds a submission count as text. "0" shows the plain button without a count,
		// "No" hides the whole homework block, and any other value shows the count, e.g. "3"
		// becomes "3 Files Submitted" and "1" becomes "1 File Submitted". A recycled row may come
		// from a "No" row, so the block is shown first.
		holder.homeworkLayout.setVisibility(View.VISIBLE);
		// matches needs the whole text to match, so "0" matches only the exact text "0", not "10".
		if(materials.get(position).getHomeworkSubmitted().matches("0")) {
			holder.openHomeworkButton.setBackgroundResource(R.drawable.button_style);
			holder.homeworkCountView.setVisibility(View.GONE);
		} else if(materials.get(position).getHomeworkSubmitted().matches("No")) {
			holder.homeworkLayout.setVisibility(View.GONE);
		} else {
			
			holder.openHomeworkButton.setBackgroundResource(R.drawable.button_green_style);
			holder.homeworkCountView.setVisibility(View.VISIBLE);
			
			if(materials.get(position).getHomeworkSubmitted().matches("1")) {
				holder.homeworkCountView.setText(materials.get(position).getHomeworkSubmitted() + " File Submitted");
			} else {
				holder.homeworkCountView.setText(materials.get(position).getHomeworkSubmitted() + " Files Submitted");	
			}
		}

		// Add Or Remove Checked Items
		holder.checkBox.setOnClickListener(new OnClickListener() {

			// A click listener, unlike a change listener, is not fired by the setChecked call
			// above while the row is bound. Unticking removes one occurrence of the id from
			// selectedIds.
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				holder.checkBox.setSelected(cb.isChecked());
				if (cb.isChecked()) {
					checkedStates[originalMaterials.indexOf(materials.get(position))] = true;
					selectedIds.add(materials.get(position).getId());
				} else {
					checkedStates[originalMaterials.indexOf(materials.get(position))] = false;
					selectedIds.remove(materials.get(position).getId());
				}
			}
		});
		// parseColor throws IllegalArgumentException for text in a form it does not know, such as
		// a malformed #RRGGBB value.
		holder.headerLayout.setBackgroundColor(Color.parseColor(materials.get(
				position).getBackgroundColor()));
		holder.checkBox.setText(materials.get(position).getPublishDate());
		holder.subjectView.setText(materials.get(position).getSubject());
		holder.chapterView.setText(materials.get(position).getChapter());
		holder.topicView.setText(materials.get(position).getTopic());
		holder.statusView.setText(materials.get(position).getStatus());
		holder.statusView.setTextColor(Color.parseColor(materials.get(position)
				.getStatusColor()));
		holder.submittedDateView.setText(materials.get(position)
				.getSubmissionDate());
		// Each icon shows only when its file string is non-empty; INVISIBLE rather than GONE keeps
		// the other icons in their places.
		if (!materials.get(position).getFilesF().equalsIgnoreCase("")) {
			holder.icon4View.setVisibility(View.VISIBLE);
		} else {
			holder.icon4View.setVisibility(View.INVISIBLE);
		}
		if (!materials.get(position).getFilesV().equalsIgnoreCase("")) {
			holder.icon3View.setVisibility(View.VISIBLE);
		} else {
			holder.icon3View.setVisibility(View.INVISIBLE);
		}
		if (!materials.get(position).getFilesA().equalsIgnoreCase("")) {
			holder.icon2View.setVisibility(View.VISIBLE);
		} else {
			holder.icon2View.setVisibility(View.INVISIBLE);
		}
		if (!materials.get(position).getFilesI().equalsIgnoreCase("")) {
			holder.icon1View.setVisibility(View.VISIBLE);
		} else {
			holder.icon1View.setVisibility(View.INVISIBLE);
		}
		holder.downloadStatusView.setText(materials.get(position).getDownloadStatus());
		holder.stateView.setText(materials.get(position).getTitle());
		holder.partOfExamView.setText(materials.get(position).getExamPart());
		holder.submitDateView.setText(materials.get(position).getAddedDate());

		// The remark section is shown only for a non-empty remark, and hidden otherwise so a
		// recycled row does not keep an old one.
		if (!materials.get(position).getRemark().equalsIgnoreCase("")) {
			holder.remarkLayout.setVisibility(View.VISIBLE);
			holder.remarkView
					.setText(materials.get(position).getRemark());
		} else {
			holder.remarkLayout.setVisibility(View.GONE);
		}
		
		// position is captured at bind time, so the callback gets the position this row was last
		// bound to.
		holder.openHomeworkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemClickListener != null)
					itemClickListener.onOpenHomeworkClick(position);
			}
		});

		// add click action listener on first attachment icon...
		holder.icon4View.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				startFileChoice();
				// Example: URLs "a/x.pdf,a/y.pdf" with ids "7,9" give names x.pdf and y.pdf with
				// ids 7 and 9; the loop reads ids by the URL index, so both lists must have the
				// same count.
				String uriImage = materials.get(position).getFilesF();
				String imageUploadId = materials.get(position).getFileIdsF();

				ArrayList<String> myList = new ArrayList<String>(
						Arrays.asList(uriImage.split(",")));
				ArrayList<String> imageUploadIdList = new ArrayList<String>(
						Arrays.asList(imageUploadId.split(",")));
				
				// fileIconRes is the picture each row of the selection dialog shows.
				fileIconRes = R.drawable.downloadfile;
				for (int i = 0; i < myList.size(); i++) {
					String imageUrl = myList.get(i).toString();
					String imageId = imageUploadIdList.get(i).toString();
					String[] elements = imageUrl.split("/");
					// The last path segment becomes the shown file name.
					String lastElem = elements[elements.length - 1];
					fileNames.add(lastElem);
					fileIds.add(imageId);
				}
				// A single file skips the selection dialog and goes straight to the confirm
				// dialog; this loop runs once.
				if (myList.size() == 1) {
					for (int i = 0; i < myList.size(); i++) {
						currentFileUrl = myList.get(i).toString();
						currentFileName = fileNames.get(i).toString();
						showDownloadDialog(context, screenWidth, screenHeight,
								currentFileName, currentFileUrl);
						Log.d("filestringstate>>>", " -->" + myList.get(i)
								+ " " + fileNames.get(i));
					}
				} else {
					selectedFileType = 1;
					try {
						// Any exception while building or showing the dialog is only logged.
						Dialog dialog = createCategoryDialog(0);
						dialog.show();
					} catch (Exception e) {
						Log.e("TAG", "ERROR ON CLICK");
					}
				}
			}
		});

		// add click action listener on second Audio item...
		holder.icon3View.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startFileChoice();
				// Same flow as the first icon, over the V files and ids.
				String uriImage = materials.get(position).getFilesV();
				String imageUploadId = materials.get(position).getFileIdsV();
				ArrayList<String> myList = new ArrayList<String>(
						Arrays.asList(uriImage.split(",")));
				ArrayList<String> imageUploadIdList = new ArrayList<String>(
						Arrays.asList(imageUploadId.split(",")));
				fileIconRes = R.drawable.downloadaudio;
				for (int i = 0; i < myList.size(); i++) {
					String imageUrl = myList.get(i).toString();
					String imageId = imageUploadIdList.get(i).toString();
					String[] elements = imageUrl.split("/");
					String lastElem = elements[elements.length - 1];
					fileNames.add(lastElem);
					fileIds.add(imageId);
				}
				if (myList.size() == 1) {
					for (int i = 0; i < myList.size(); i++) {
						currentFileUrl = myList.get(i).toString();
						currentFileName = fileNames.get(i).toString();
						showDownloadDialog(context, screenWidth, screenHeight,
								currentFileName, currentFileUrl);
					}
				} else {
					selectedFileType = 2;
					try {
						Dialog dialog = createCategoryDialog(0);
						dialog.show();
					} catch (Exception e) {
						Log.e("TAG", "ERROR ON CLICK");
					}
				}

			}
		});

		// add click action listener on third item..
		holder.icon2View.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startFileChoice();
				// Same flow over the A files and ids, with the audio picture.
				String uriImage = materials.get(position).getFilesA();
				String imageUploadId = materials.get(position).getFileIdsA();
				ArrayList<String> myList = new ArrayList<String>(
						Arrays.asList(uriImage.split(",")));
				ArrayList<String> imageUploadIdList = new ArrayList<String>(
						Arrays.asList(imageUploadId.split(",")));
				fileIconRes = R.drawable.downloadaudio;
				for (int i = 0; i < myList.size(); i++) {
					String imageUrl = myList.get(i).toString();
					String imageId = imageUploadIdList.get(i).toString();
					String[] elements = imageUrl.split("/");
					String lastElem = elements[elements.length - 1];
					fileNames.add(lastElem);
					fileIds.add(imageId);
				}
				if (myList.size() == 1) {
					for (int i = 0; i < myList.size(); i++) {
						Log.d("filestringstate>>>",
								" -->" + myList.get(i) + " " + fileIds + " "
										+ fileNames.get(i));
						currentFileUrl = myList.get(i).toString();
						currentFileName = fileNames.get(i).toString();
						showDownloadDialog(context, screenWidth, screenHeight,
								currentFileName, currentFileUrl);
					}
				} else {
					selectedFileType = 3;
					try {
						Dialog dialog = createCategoryDialog(0);
						dialog.show();
					} catch (Exception e) {
						Log.e("TAG", "ERROR ON CLICK");
					}
				}

			}
		});

		// add click action listener on fourth attachment icon...
		holder.icon1View.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startFileChoice();
				String uriImage = materials.get(position).getFilesI();
				String imageUploadId = materials.get(position).getFileIdsI();
				ArrayList<String> myList = new ArrayList<String>(
						Arrays.asList(uriImage.split(",")));
				ArrayList<String> imageUploadIdList = new ArrayList<String>(
						Arrays.asList(imageUploadId.split(",")));
				fileIconRes = R.drawable.downloadaudio;
				for (int i = 0; i < myList.size(); i++) {
					String imageUrl = myList.get(i).toString();
					String imageId = imageUploadIdList.get(i).toString();
					String[] elements = imageUrl.split("/");
					String lastElem = elements[elements.length - 1];
					fileNames.add(lastElem);
					fileIds.add(imageId);
				}
				if (myList.size() == 1) {
					for (int i = 0; i < myList.size(); i++) {
						Log.d("filestringstate>>>",
								" -->" + myList.get(i) + " " + fileIds + " "
										+ fileNames.get(i));
						currentFileUrl = myList.get(i).toString();
						currentFileName = fileNames.get(i).toString();
						showDownloadDialog(context, screenWidth, screenHeight,
								currentFileName, currentFileUrl);
					}
				} else {
					selectedFileType = 3;
					try {
						Dialog dialog = createCategoryDialog(0);
						dialog.show();
					} catch (Exception e) {
						Log.e("TAG", "ERROR ON CLICK");
					}
				}

			}
		});

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Gives dialogView a new value on every bind, replacing whatever startFileChoice made
		// earlier.
		dialogView = inflater.inflate(R.layout.categorydialog,
				(ViewGroup) convertView.findViewById(R.id.layout_root));
		return convertView;
	}

	// this is holder classs of this adapter
	public static class StudyMaterialHolder {
		/**
		 * Views of one row, found once when the row is inflated and kept as its tag.
		 */
		TextView subjectView, chapterView, topicView, stateView,
				downloadStatusView, statusView, submittedDateView,
				partOfExamView, submitDateView, remarkView;
		ImageView icon1View, icon2View, icon3View, icon4View;
		CheckBox checkBox;
		LinearLayout headerLayout, remarkLayout, submittedDateLayout,
				submittedByLayout, partOfExamLayout;
		Button openHomeworkButton;
		RelativeLayout homeworkLayout;
		TextView homeworkCountView;
	}

	/**
	 * holder is one adapter field set by each getView call, not one per row; click handlers read
	 * it when clicked.
	 */
	StudyMaterialHolder holder;
	/**
	 * status, fileName and filePath hold the results of the last download request, written in
	 * doInBackground and read in onPostExecute.
	 */
	String status;
	String fileName;
	String filePath;
	int fileIconRes;
	/**
	 * Last dialog shown or built; button handlers dismiss it through this field.
	 */
	Dialog dialog;
	View dialogView;
	/**
	 * Name and URL of the single file picked by the last icon tap.
	 */
	String currentFileName;
	String currentFileUrl;


	// this class lists the files of an icon item for selection in the dialog..
	class CategoryFileAdapter extends BaseAdapter {
		CategoryViewHolder holder;
		private LayoutInflater inflater;

		public CategoryFileAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * The row count follows fileNames, so the list shows the icon last tapped.
		 */
		@Override
		public int getCount() {

			return fileNames.size();
		}

		/**
		 * No item objects or ids are given; rows are read from fileNames and fileIds by position.
		 */
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.categorycontent, null);
				holder = new CategoryViewHolder();
				holder.titleView = (TextView) convertView
						.findViewById(R.id.categoryText);

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.categoryimage);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.selectedfileid);

				convertView.setTag(holder);
			} else {
				holder = (CategoryViewHolder) convertView.getTag();

			}
			// Pictures are cropped to fill their view, keeping their aspect ratio.
			holder.imageView.setAdjustViewBounds(true);
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.titleView.setText(fileNames.get(position));
			holder.imageView.setImageResource(fileIconRes);

			// Ticking adds this row's id to selectedFileIds, and unticking removes one occurrence
			// of it.
			holder.checkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					holder.checkBox.setSelected(cb.isChecked());
					if (cb.isChecked()) {
						selectedFileIds.add(fileIds.get(position));
					} else {
						selectedFileIds.remove(fileIds.get(position));
					}
				}
			});

			return convertView;
		}

		class CategoryViewHolder {
			TextView titleView;
			ImageView imageView;
			CheckBox checkBox;
		}
	}
}
