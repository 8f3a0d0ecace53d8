/*
 * Lists study-material records: each row shows subject, chapter, title and publish date, a tick
 * box, and up to four icons that appear only when the record has a file list of that kind. Tapping
 * an icon splits the record's comma lists of file URLs and ids into fileNames and fileIds. One
 * file opens a confirm dialog that downloads it directly. Several files open a checklist dialog
 * (CategoryAdapter) whose ticks go to selectedFileIds; on OK, DownloadHomeworkTask posts them to
 * the server and downloads the path it returns. filterItems narrows the rows from the full copy in
 * allItems, and the dialogs rely on state that getView leaves behind: inflater, categoryView and
 * studentId.
 */
package demo.f1coders.schoolbell.adapter;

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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.EmptyCallbacks;
import demo.f1coders.schoolbell.model.StudentRecord;
import demo.f1coders.schoolbell.parser.AppUtils;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.PrefsStore;

import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

public class HomeworkAdapter extends ArrayAdapter<StudentRecord> {
  LayoutInflater inflater;
  /**
   * The same list object handed to super, so filterItems changes the adapter's data and the
   * caller's list in place.
   */
  ArrayList<StudentRecord> displayedItems = new ArrayList<StudentRecord>();
  /**
   * Copy taken once in the constructor; every filter starts from it, so records added to the
   * caller's list later never come back after a filter.
   */
  private ArrayList<StudentRecord> allItems;
  Context context;
/**
 * Filled by an icon click; CategoryAdapter reads it live for its row count and labels.
 */
ArrayList<String> 	fileNames = new ArrayList<String>();
ArrayList<String> 	fileIds = new ArrayList<String>();
/**
 * Re-read from shared preferences on each getView, "" when unset; it becomes the first argument of
 * DownloadHomeworkTask.
 */
String studentId;
 /**
  * Static, so selections are shared by every instance; a new adapter clears them. Entries are added
  * and removed by value.
  */
 public static ArrayList<String> selectedIds=new ArrayList<String>();
/**
 * Ids ticked in the checklist dialog; emptied when that dialog closes by either button, but not by
 * the constructor.
 */
public static ArrayList<String> selectedFileIds=new ArrayList<String>();
/**
 * One flag per record of allItems, sized once at construction. A row finds its flag by record, so
 * a tick stays with its record when the list is filtered.
 */
boolean[] checkedStates;
 /**
  * Set to 1 by the first icon, 2 by the second and 3 by the last two, just before the checklist
  * opens.
  */
 public static int downloadType=0; 
 HomeworkViewHolder holder = null;
 PrefsStore serverConfig;
public int screenWidth,screenHeight;
/**
 * Drawable shown beside every checklist row; the icon click sets it before the dialog is built.
 */
int downloadIcon;
 /**
  * Written by DownloadHomeworkTask on its background thread and read in onPostExecute, since
  * doInBackground returns null.
  */
 String status,filePath,fileName;
 /**
  * Replaced by each getView and after each checklist dialog closes; createCategoryDialog wires up
  * whichever view is current at that moment.
  */
 View categoryView;
 String fileUrl,currentFileName;
 /**
  * Holds the last dialog built by either method; the button handlers dismiss whatever this field
  * points to when they run.
  */
 Dialog dialog;
 ListView categoryListView;
public static class HomeworkViewHolder {
	RelativeLayout homeworkLayout;
	TextView subjectText,chapterText, statusText,
			topicText,topicIdText, downloadStatusText;
	ImageView   videoIcon,audioIcon,audioIconTwo,docIcon;
	CheckBox selectCheckBox;
}
  
  	/**
  	 * Sizes checkedStates to the initial list, clears the shared row ticks, records the screen
  	 * size for dialog layout, and keeps a copy of the list in allItems for filtering.
  	 */
  	public HomeworkAdapter (Context context, int textViewResourceId,
			ArrayList<StudentRecord> studentRecordArrayList,
			ArrayList<EmptyCallbacks> searchData) {
		super(context, textViewResourceId, studentRecordArrayList);
		this.context = context;
		this.displayedItems = studentRecordArrayList;
		serverConfig=new PrefsStore(context);
		checkedStates=new boolean[displayedItems.size()];
		// A new list starts with nothing ticked.
		selectedIds.clear();
		  // The context must be an Activity, or this cast throws ClassCastException.
		  Activity activity = (Activity) context;
			  screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
			  screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
			  
		  
		allItems = new ArrayList<StudentRecord>();
		allItems.addAll(displayedItems);
		// Makes the Schoolbell folder on external storage; a failed mkdir is not checked here.
		File demoFile = new File(Environment.getExternalStorageDirectory()+"/Schoolbell");
		if(!demoFile.exists()){
			demoFile.mkdir();
	  		}
	
	}

  /**
   * Builds a dialog with no title that neither back nor an outside touch can close, so only its
   * two buttons end it. Both buttons clear fileNames and fileIds so the next icon click starts
   * from empty lists.
   */
  public Dialog showDownloadDialog(Context context, int screenWidth, int screenHeight,String currentFileName,String fileUrl)
	{
		// Overwrites the adapter's context with the one passed in, which later getView calls then
		// use.
		this.context = context;
	
		dialog = new Dialog(this.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.row_activity_dialogbox);
		Button   buttonOk=(Button)dialog.findViewById(R.id.btnOk);
		Button buttonConnect=(Button)dialog.findViewById(R.id.btnConnect);
		buttonConnect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("finalydownloadfile>>>", fileUrl+" "+HomeworkAdapter.this.currentFileName);
				String downloadFileName = "";
				// The saved name is the text after the last '/': "a/b/notes.pdf" gives
				// "notes.pdf"; with no '/', lastIndexOf gives -1 and the whole string is kept.
				int folderIndex = fileUrl.lastIndexOf('/');
				downloadFileName = fileUrl.substring(folderIndex+1);
				AppUtils.downloadFile(HomeworkAdapter.this.context, Uri.parse(fileUrl), downloadFileName);
		    		dialog.dismiss();
		    		fileNames.clear();
		    		fileIds.clear();
				
				
				
			}
		});
		
		buttonOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			    dialog.dismiss();
			    fileNames.clear();
			    fileIds.clear();
			    
			}
		});
		
		
		
		WindowManager.LayoutParams iLayoutParms = dialog.getWindow().getAttributes();
		iLayoutParms.gravity = Gravity.CENTER;
		dialog.show();
		// The size is set after show(). The width is 8/9.7 of the screen and the height 1/3.6: for
		// 1080x1920, 1080/9.7*8 = 890.7 becomes 890, and 1920/3.6 = 533.3 becomes 533.
		dialog.getWindow().setLayout((int) (screenWidth / 9.7 * 8),
				(int) ((screenHeight / 3.6)));
		
		
		return dialog;
		
	}
  
  // Filter
	public void filterItems(String constraintCharSequence) {
		
		// The search text is lowercased with the default locale, as each field is below, so the
		// match ignores case: "math" matches the subject "Mathematics".
		String constraint = constraintCharSequence.toLowerCase(Locale.getDefault());
		displayedItems.clear();
		// Empty text brings back every record, in allItems order.
		if (constraint.length() == 0) {
			displayedItems.addAll(allItems);
		} else {
			// A record stays if its subject or its chapter contains the text. checkedStates is
			// indexed by allItems, so ticks survive filtering.
			for (StudentRecord record : allItems) {

				if (record.getSubject().toLowerCase(Locale.getDefault())
						.contains(constraint)
						|| record.getChapter().toLowerCase(Locale.getDefault())
								.contains(constraint)) {

					displayedItems.add(record);
					
				}
			}

		}
	 notifyDataSetChanged();
		

	}
  
  /**
   * Only id 0 builds a dialog; any other id returns null. The icon handlers call show() on the
   * result inside try/catch.
   */
  public Dialog createCategoryDialog(int id) {

		switch (id) {
		
		case 0:
			
			 // The list gets a new CategoryAdapter, which reads fileNames as they stand when it
			 // draws.
			 categoryListView = (ListView) categoryView.findViewById(R.id.gridview);
					       categoryListView.setAdapter(new CategoryAdapter(context));
			      	       categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
						
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
					
					}
				});
		         
					    Button close=(Button)categoryView.findViewById(R.id.close);
		         		close.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 dialog.dismiss();
							 // A fresh categoryView is inflated because the old one belongs to the
							 // dismissed dialog; the next dialog then starts with no parent and no
							 // ticks. inflater must already be set, which happens when getView
							 // inflates its first row.
							 categoryView=(inflater).inflate(R.layout.categorydialog, null);
							 fileNames.clear();
							 fileIds.clear();
							 selectedFileIds.clear();
						}
					});
		
		                    
		         		Button  buttonOk=(Button)categoryView.findViewById(R.id.btnOk);
			            		buttonOk.setOnClickListener(new View.OnClickListener() {
		        	
				
					
					@Override
					           	public void onClick(View v) {
								
								// With nothing ticked, a toast is shown and the dialog stays open.
								if(selectedFileIds.size()==0){
									Toast.makeText(context, "please select at least one item..", Toast.LENGTH_LONG).show();	
								}else{
								    dialog.dismiss();
				            		categoryView=(inflater).inflate(R.layout.categorydialog, null);
				            		fileNames.clear();
				            		fileIds.clear();
				            		// List.toString gives "[12, 15]" for ids 12 and 15; taking off
				            		// the brackets leaves "12, 15", which is sent as the material
				            		// id list.
				            		String selection=selectedFileIds.toString();
				            		// The selection is cleared only after it has been turned into
				            		// text, so the task still gets every ticked id.
				            		selectedFileIds.clear();
				            		String fileIdList=selection.substring(1,  selection.length()-1);
				            			
				            		File demoFile = new File(Environment.getExternalStorageDirectory()+"/Schoolbell");
			 boolean	success = true;
			 if(!demoFile.exists()){
				 success = demoFile.mkdir();
			 }
			 // If the folder cannot be made, nothing is sent and no message is shown.
			 if(success){
				
				 new DownloadHomeworkTask().execute(studentId,fileIdList);
			 
			 }
								
			 	 }
			         		} 
			          	});
		      
			    
			         // The AlertDialog wraps categoryView and cannot be cancelled, so only Close
			         // or OK ends it.
			         AlertDialog.Builder iBuilderCategory = new AlertDialog.Builder(context);
			         iBuilderCategory.setView(categoryView);
			         dialog = iBuilderCategory.create();
			         dialog.setCancelable(false);
		         
				break;
					
		default:
			dialog = null;
			break;
			
		}

		return dialog;
	}

  
  @Override
	public View getView(final int position, View convertView,
			ViewGroup parentView) {

		// Runs for every bound row, so studentId always reflects the latest stored value.
		SharedPreferences userSessionPrefs = context.getApplicationContext()
				.getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);

		studentId = userSessionPrefs.getString(
				"Studentdetailid", "");
	  
	   // Rows are recycled: a new view gets a holder stored as its tag, and a reused view gives
	   // its holder back.
	   if (convertView == null) {
			inflater = (LayoutInflater)
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (inflater).inflate(
					R.layout.row_studey_metrial, null);
			holder = new HomeworkViewHolder();
		    holder.subjectText=(TextView)convertView.findViewById(R.id.Subjetnameid);
		    holder.chapterText=(TextView)convertView.findViewById(R.id.chapaternameid);
		    holder.statusText=(TextView)convertView.findViewById(R.id.statudid);
		    holder.topicText=(TextView)convertView.findViewById(R.id.topicnameid);
		    holder.topicIdText=(TextView)convertView.findViewById(R.id.topicidtext);
		    holder.downloadStatusText=(TextView)convertView.findViewById(R.id.Downloadstatusid);
		    holder.videoIcon=(ImageView)convertView.findViewById(R.id.icontfourid);
		    holder.audioIcon=(ImageView)convertView.findViewById(R.id.iconthreeid);
		    holder.audioIconTwo=(ImageView)convertView.findViewById(R.id.icontwoid);
		    holder.docIcon=(ImageView)convertView.findViewById(R.id.icononeid);
		     holder.selectCheckBox=(CheckBox)convertView.findViewById(R.id.datecheakid);
		    holder.homeworkLayout=(RelativeLayout)convertView.findViewById(R.id.relativeLayout_HomeworkLayout);
		    convertView.setTag(holder);
		   
		}else{
		holder = (HomeworkViewHolder) convertView.getTag();

		} 
	// Each row's tick is looked up by the record's index in allItems, using equals, so records
	// equal to each other share the first one's flag. The search is linear in the list size for
	// every bound row.
	holder.selectCheckBox.setChecked(checkedStates[allItems.indexOf(displayedItems.get(position))]);
	holder. homeworkLayout.setVisibility(View.GONE);

	// The listener is set again on each bind so that it uses this row's current position. It keeps
	// checkedStates and selectedIds in step.
	holder.selectCheckBox.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		
			if (((CheckBox) v).isChecked()) {
				checkedStates[allItems.indexOf(displayedItems.get(position))] = true;
				selectedIds.add(displayedItems.get(position).getId());
			}else{
				
				 checkedStates[allItems.indexOf(displayedItems.get(position))] = false;
				selectedIds.remove(displayedItems.get(position).getId());
			}
		}
	});
	// The tick box's label is the record's publish date.
	holder.selectCheckBox.setText( displayedItems.get(position).getPublishDate());
	holder.topicIdText.setText("Study Topic :");
	holder.subjectText.setText(displayedItems.get(position).getSubject());
    holder.chapterText.setText(displayedItems.get(position).getChapter());
    holder.topicText.setText(displayedItems.get(position).getTitle());
    // Each icon shows only when its file list is non-empty. INVISIBLE keeps its space, so the
    // other icons stay in place.
    if(!displayedItems.get(position).getFilesF().equalsIgnoreCase("")){
    	holder.videoIcon.setVisibility(View.VISIBLE);
    }else{
    	holder.videoIcon.setVisibility(View.INVISIBLE);
    }
    if(!displayedItems.get(position).getFilesI().equalsIgnoreCase("")){
    	holder.audioIcon.setVisibility(View.VISIBLE);
    }else{
    	holder.audioIcon.setVisibility(View.INVISIBLE);
    }
    if(!displayedItems.get(position).getFilesA().equalsIgnoreCase("")){
    	holder.audioIconTwo.setVisibility(View.VISIBLE);
    }else{
    	holder.audioIconTwo.setVisibility(View.INVISIBLE);
    }
    if(!displayedItems.get(position).getFilesV().equalsIgnoreCase("")){
    	holder.docIcon.setVisibility(View.VISIBLE);
    	}else{
    	holder.docIcon.setVisibility(View. INVISIBLE);
    	}
    holder.downloadStatusText.setText( displayedItems.get(position).getDownloadStatus());
    // Only the later color takes effect before drawing, so the status text shows in black.
    holder.statusText.setTextColor(Color.RED);
    holder.statusText.setText( displayedItems.get(position).getStudyComment());
    holder. statusText.setTextColor(Color.BLACK);
    holder.videoIcon.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String fileList = displayedItems.get(position).getFilesF();
			String idList = displayedItems.get(position).getFileIdsF();
			// The two comma lists are parallel: the nth file pairs with the nth id. The id
			// list needs at least as many entries, or get(j) throws.
			ArrayList<String> fileItems = new ArrayList<String>(Arrays.asList(fileList.split(",")));
		    ArrayList<String> ids = new ArrayList<String>(Arrays.asList(idList.split(",")));
			downloadIcon=R.drawable.downloadfile;
			// The nth id must line up with the nth file, as noted above.
			if(fileItems.size()>0){
				for(int j=0;j<fileItems.size();j++){
					String filepath=fileItems.get(j).toString();
					String fileId=ids.get(j).toString();
					 // The file name is the text after the last '/': "a/b/x.pdf" gives "x.pdf".
					 String[] segments = filepath.split("/");
			         String fileName = segments[segments.length-1];
                   // fileNames and fileIds are cleared when the download dialog or the
                   // category dialog closes.
                   fileNames.add(fileName);
                   fileIds.add(fileId);
                     }
				
			  // One file goes straight to the confirm dialog. Two or more, such as
			  // "a/x.pdf,a/y.pdf", open the checklist built from fileNames and fileIds.
			  if(fileItems.size()==1){
			     for(int i=0;i<fileItems.size();i++){
				
				     fileUrl=fileItems.get(i).toString();
				     currentFileName=fileNames.get(i).toString();
				     showDownloadDialog(context, screenWidth, screenHeight,currentFileName,fileUrl);
				 Log.d("filestringstate>>>", " -->"+fileItems.get(i)+" "+fileNames.get(i));
			       
		         }	
			  }else{
				  downloadType=1;
				  try  
				  {
				  // If building or showing the checklist throws, the error is logged and fileNames
				  // and fileIds keep their entries, so the next click adds to them.
				  createCategoryDialog(0).show();
				  }
				  catch (Exception e) 
				  { 
				
				   Log.e("TAG", "ERROR ON CLICK");
				  }	
			      
			 }
		   }
		}
	});
	holder.audioIcon.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String fileList = displayedItems.get(position).getFilesI();
			String idList = displayedItems.get(position).getFileIdsI();
			ArrayList<String> fileItems = new ArrayList<String>(Arrays.asList(fileList.split(",")));
			ArrayList<String> ids = new ArrayList<String>(Arrays.asList(idList.split(",")));
			downloadIcon=R.drawable.downloadaudio;
			for(int j=0;j<fileItems.size();j++){
				String filepath=fileItems.get(j).toString();
				String fileId=ids.get(j).toString();
				 String[] segments = filepath.split("/");
		         String fileName = segments[segments.length-1];
                 fileNames.add(fileName);
                 fileIds.add(fileId);
                   }
			if(fileItems.size()==1){
		     for(int i=0;i<fileItems.size();i++){
			
			     fileUrl=fileItems.get(i).toString();
			     currentFileName=fileNames.get(i).toString();
			     showDownloadDialog(context, screenWidth, screenHeight,currentFileName,fileUrl);
			
		 	 }	
		  }else{
			  downloadType=2;
			  try 
			  {
			  createCategoryDialog(0).show();
			  }
			  catch (Exception e) 
			  { 
			
			   Log.e("TAG", "ERROR ON CLICK");
			  }	
		      
		 }
		}
	});
	holder.audioIconTwo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The third icon works like the second but reads the A lists.
			String fileList = displayedItems.get(position).getFilesA();
			String idList = displayedItems.get(position).getFileIdsA();
			ArrayList<String> fileItems = new ArrayList<String>(Arrays.asList(fileList.split(",")));
			ArrayList<String> ids = new ArrayList<String>(Arrays.asList(idList.split(",")));
			downloadIcon=R.drawable.downloadaudio;
			for(int j=0;j<fileItems.size();j++){
				String filepath=fileItems.get(j).toString();
				String fileId=ids.get(j).toString();
				 String[] segments = filepath.split("/");
		         String fileName = segments[segments.length-1];
                 fileNames.add(fileName);
                 fileIds.add(fileId);
                   }
			
			if(fileItems.size()==1){
		     for(int i=0;i<fileItems.size();i++){
			
			     Log.d("filestringstate>>>", " -->"+fileItems.get(i)+" "+fileIds+" "+fileNames.get(i));
			     fileUrl=fileItems.get(i).toString();
			     currentFileName=fileNames.get(i).toString();
			     showDownloadDialog(context, screenWidth, screenHeight,currentFileName,fileUrl);
			     		 }	
		  }else{
			  downloadType=3;
			  try 
			  {
			  createCategoryDialog(0).show();
			  }
			  catch (Exception e) 
			  { 
			
			   Log.e("TAG", "ERROR ON CLICK");
			  }	
		      
		 }
		}
	});
	holder.docIcon.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The fourth icon reads the V lists and, like the third, sets downloadType to 3.
			String fileList = displayedItems.get(position).getFilesV();
			String idList = displayedItems.get(position).getFileIdsV();
			ArrayList<String> fileItems = new ArrayList<String>(Arrays.asList(fileList.split(",")));
			ArrayList<String> ids = new ArrayList<String>(Arrays.asList(idList.split(",")));
			downloadIcon=R.drawable.downloadaudio;
			for(int j=0;j<fileItems.size();j++){
				String filepath=fileItems.get(j).toString();
				String fileId=ids.get(j).toString();
				 String[] segments = filepath.split("/");
		         String fileName = segments[segments.length-1];
                 fileNames.add(fileName);
                 fileIds.add(fileId);
                   }
			
			if(fileItems.size()==1){
		     for(int i=0;i<fileItems.size();i++){
			
			     Log.d("filestringstate>>>", " -->"+fileItems.get(i)+" "+fileIds+" "+fileNames.get(i));
			     fileUrl=fileItems.get(i).toString();
			     currentFileName=fileNames.get(i).toString();
			     showDownloadDialog(context, screenWidth, screenHeight,currentFileName,fileUrl);
			     		 }	
		  }else{
			  downloadType=3;
			  try 
			  {
			  createCategoryDialog(0).show();
			  }
			  catch (Exception e) 
			  { 
			
			   Log.e("TAG", "ERROR ON CLICK");
			  }	
		      
		 }
		}
	});

	// With a non-null root, LayoutInflater.inflate attaches the new view to that root and returns
	// the root; with a null root it returns the detached view. The last row bound decides the view
	// that the next checklist dialog uses.
	categoryView=((LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ))
			.inflate(R.layout.categorydialog, (ViewGroup) convertView.findViewById(R.id.layout_root));


	return convertView;
	  }
   
  
  /**
   * Takes the student id and the comma list of selected material ids. It posts them to the server,
   * keeps the reply's status and file path in adapter fields, and downloads that file on the UI
   * thread.
   */
  class DownloadHomeworkTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			// Any network or JSON failure is printed and status is cleared, so onPostExecute
			// reports it instead of reading an earlier request's status and path.
			try {
				NetworkClient networkClient;
				JSONObject jsonObject;



					networkClient = new NetworkClient();

					// The endpoint is the base URL from PrefsStore followed by
					// "Download_study_material".
					String url = serverConfig.getBaseUrl()+"Download_study_material";

					ArrayList postParameters = new ArrayList();

					postParameters.add(new BasicNameValuePair("student_details_id",
							params[0]));
					postParameters.add(new BasicNameValuePair("study_material_id",
							params[1]));
					
					Log.d("matrinal size>>>", postParameters+"    "+studentId);

					String response = networkClient
							.fetchUrl(url, 2, postParameters);
					Log.e("TAG", "RESPONSE ==== " + response);
					jsonObject = new JSONObject(response);
					
					// A reply without "Status", or without "Data" and its two fields, throws
					// JSONException and ends in the catch below.
					status= (jsonObject.getString("Status"));
				JSONObject data=	jsonObject.getJSONObject("Data");
					 filePath = (data.getString("file_path"));
					fileName = (data.getString("file_name"));

				
			} catch (Exception e) {

				e.printStackTrace();
				status = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		// status is null when the request failed.
		if(status != null && status.equalsIgnoreCase("Success")){
			String downloadFileName = "";
			int folderIndex = filePath.lastIndexOf('/');
			downloadFileName = filePath.substring(folderIndex+1);
			// The file is always saved as "c2b.zip", whatever file_name the server sent.
			AppUtils.downloadFile(context, Uri.parse(filePath), "c2b.zip");
		}else{
				// Any status other than a case-insensitive "Success", including a failed request,
				// shows this toast.
				Toast.makeText(context, "something wrong please try later...", Toast.LENGTH_LONG).show();	
	 }
		
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
  
  /**
   * Checklist over fileNames. Row n maps to fileIds at the same index.
   */
  class CategoryAdapter extends BaseAdapter {
		
	    CategoryViewHolder holder;
		private LayoutInflater inflater;
		
		
		
		/**
		 * Keeps its own inflater built from the given context; rows come from the outer adapter's
		 * fileNames and fileIds.
		 */
		public CategoryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
		
			// Counts the outer adapter's fileNames, so the checklist has one row per file
			// collected by the last icon click.
			return fileNames.size();
		}

		@Override
		public Object getItem(int position) {
			// No item object or id is provided; callers must work from the position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.categorycontent, null);
				holder = new CategoryViewHolder();
				holder.categoryText=(TextView) convertView.findViewById(R.id.categoryText);
				holder.categoryImage=(ImageView) convertView.findViewById(R.id.categoryimage);
				holder.selectedCheckBox=(CheckBox) convertView.findViewById(R.id.selectedfileid);
				convertView.setTag(holder);
			} else {
				holder = (CategoryViewHolder) convertView.getTag();
			}
			
			// Setting all values in listview
			holder.categoryImage.setAdjustViewBounds(true);
			holder.categoryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			holder.categoryText.setText(fileNames.get(position));
			// Every row shows the same icon, the one the opening click chose.
			holder.categoryImage.setImageResource(downloadIcon);
			// Rebound on each bind so a recycled row adds or removes the id at its current
			// position.
			holder.selectedCheckBox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v ;
					
				     // Mirrors the checked state onto the box's selected state.
				     holder.selectedCheckBox.setSelected(cb.isChecked());
				     if(cb.isChecked()){
				    	 // remove drops only the first equal entry, so duplicate ids stay in
				    	 // step with ticks one at a time.
				    	 selectedFileIds.add(fileIds.get(position));
				     }else{
				    	 selectedFileIds.remove(fileIds.get(position));
				     }
					
				}
			});
			
			return convertView;
		}
		class CategoryViewHolder {
			TextView categoryText;
			ImageView categoryImage;
			CheckBox selectedCheckBox;
			
		}




	}
  
}
