/*
 * Shows notifications as rows of text, with HTML breaks turned into newlines and a fixed portal
 * link removed. Tapping a row's text opens the full text in a dialog. getView sets the row's text
 * and date. The tap listener rebuilds the cleaned text into notificationText, which showDialog
 * then reads, so that field must be set before showDialog runs. The dialog can be closed only by
 * its button.
 */
package demo.f1coders.schoolbell.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.KeyValue;

import java.util.ArrayList;

public class NotificationAdapter extends ArrayAdapter<KeyValue> {
	
	ArrayList<KeyValue> notifications = new ArrayList<KeyValue>();
	
	NotificationViewHolder holder;
	
	LayoutInflater inflater;
	
	/**
	 * Holds the dialog opened last; its close button cancels whatever this field refers to.
	 */
	Dialog dialog;
	
	Context context;
	
	/**
	 * messageText holds the row text from the latest getView call; notificationText holds the text
	 * for the dialog.
	 */
	String messageText,notificationText;
	
	public NotificationAdapter(Context context, int resource, ArrayList<KeyValue> objects) {
		super(context, resource, objects);
		this.context = context;
		notifications = objects;
	}
	
	/**
	 * Builds a dialog with no title and a transparent background that ignores back presses and
	 * outside taps. It then sizes the dialog to width / 11.7 * 8 by height / 13.7 * 8, truncated
	 * to int.
	 */
	public Dialog showDialog(Context mContext, int width, int height) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_notification_dialog);
		TextView text = (TextView) dialog.findViewById(R.id.textView1);
		 text.setText(notificationText);
		text.setMovementMethod(new ScrollingMovementMethod());
		
		Button dialogButton = (Button) dialog.findViewById(R.id.playid);
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				dialog.cancel();
			}
		});
		dialog.show();
		LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		dialog.show();
		dialog.getWindow().setLayout((int) (width / 11.7 * 8), (int) (height / 13.7 * 8));
		return dialog;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_notification, null);
			holder = new NotificationViewHolder();
			holder.messageView = (TextView) convertView.findViewById(R.id.notification_text_id);
			holder.dateView = (TextView) convertView.findViewById(R.id.Date_Id);
			holder.iconView = (ImageView) convertView.findViewById(R.id.notification_icon_id);
			holder.audioIconView = (ImageView) convertView.findViewById(R.id.notification_audio_id);
			convertView.setTag(holder);
		}
		else{
			holder = (NotificationViewHolder) convertView.getTag();
		}

		// The double break is replaced first, so it becomes one newline rather than two;
		// replaceAll treats each pattern as a regular expression.
		messageText = notifications.get(position).getMessage()
				.replaceAll("<br/><br/>", "\n")
				.replaceAll("<br/>", "\n")
				.replaceAll("<br />", "\n");
		
		// Removes the portal link's opening tag and its fixed label, leaving a newline; each '.'
		// in these patterns matches any character.
		messageText = messageText
				.replaceAll(
						"<br /><br /><a href=\"http://portal-one.example/demo_superadmin/parent_login\" target=\"_blank\">Click Here to view the details of notification.",
						"\n");
		
		messageText = messageText.replaceAll("<a href=\"http://portal-one.example/demo_superadmin/parent_login\" target=\"_blank\">Click Here to view the details of notification.", "\n");
		// This variant has no space before target, so it needs its own pattern.
		messageText = messageText.replaceAll("<a href=\"http://portal-two.example/demo_superadmin/parent_login\"target=\"_blank\">Click Here to view the details of notification.", "\n");
		
		messageText = messageText.replaceAll("<a href=\"http://portal-two.example/demo_superadmin/parent_login\" target=\"_blank\">Click Here to view the details of notification.", "\n");
		// Any closing anchor tag left over also becomes a newline.
		messageText = messageText.replaceAll("</a>", "\n");
		
		holder.messageView.setText("" + messageText);
		holder.dateView.setText(notifications.get(position).getDate());

		// The row's position is also stored as the text view's tag.
		holder.messageView.setTag(position);
		holder.messageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Repeats the row-text cleanup for the tapped item, since messageText may already
				// hold another row's text from a later getView call.
				notificationText = notifications
						.get(position)
						.getMessage()
						.replaceAll("<br/><br/>", "\n")
						.replaceAll("<br/>", "\n").replaceAll("<br />", "\n");
				notificationText = notificationText
						.replaceAll(
								"<br /><br /><a href=\"http://portal-one.example/demo_superadmin/parent_login\" target=\"_blank\">Click Here to view the details of notification.",
								"\n");
				notificationText = notificationText.replaceAll(
						"<a href=\"http://portal-two.example/demo_superadmin/parent_login\"target=\"_blank\">Click Here to view the details of notification.",
						"\n");
				notificationText = notificationText.replaceAll(
						"<a href=\"http://portal-two.example/demo_superadmin/parent_login\" target=\"_blank\">Click Here to view the details of notification.",
						"\n");
				notificationText = notificationText.replaceAll(
						"<a href=\"http://portal-one.example/demo_superadmin/parent_login\" target=\"_blank\">Click Here to view the details of notification.",
						"\n");
				
				notificationText = notificationText.replaceAll("</a>", "\n");
				
				Log.d("pandend>>", "s" + notificationText);
				// With 600 by 600, the dialog becomes 410 by 350 pixels (600 / 11.7 * 8 = 410.25,
				// 600 / 13.7 * 8 = 350.36).
				showDialog(context, 600, 600);
			}
		});

		return convertView;

	}

	/**
	 * Views of one row, looked up once and cached in the row's tag.
	 */
	static public class NotificationViewHolder {
		TextView messageView;
		TextView dateView;
		ImageView iconView;
		ImageView audioIconView;
	}

}
