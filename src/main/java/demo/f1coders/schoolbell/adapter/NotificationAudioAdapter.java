/*
 * Lists notifications with their message and date, plus an audio icon when an item has a file.
 * Tapping the icon stores that file's address in audioUrl and opens a confirmation dialog. Its
 * play button creates a MediaPlayer and prepares it asynchronously; when the player is ready it
 * starts and a second dialog opens, whose button stops playback. Tapping the message text opens a
 * dialog showing the message with its links highlighted. The three dialog methods all overwrite
 * the one dialog field. The static player is shared by every instance of the adapter, and
 * clickState blocks further taps on any row for 1.5 seconds.
 */
package demo.f1coders.schoolbell.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.Endpoint;

import java.io.IOException;
import java.util.ArrayList;

public class NotificationAudioAdapter extends ArrayAdapter<Endpoint> {
    ArrayList<Endpoint> items = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    /**
     * Holds only the dialog created most recently. Button handlers cancel through this field, so
     * they close whichever dialog was built last when they run.
     */
    Dialog dialog;
    /**
     * Static, so one reference serves every instance of this adapter. Each play tap replaces it,
     * and the stop button acts on whatever player it holds at that moment.
     */
    static MediaPlayer player;
    // "1" while a click is being handled; reset after a short delay to ignore double taps
    String clickState="0";


    public NotificationAudioAdapter(Context context, int resource, ArrayList<Endpoint> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;

    }

    public static class NotificationViewHolder {
        ImageView icon;
        TextView text;
        TextView date;
        ImageView audioIcon;
    }

    NotificationViewHolder holder;
    /**
     * Set by an icon tap just before showAudioDialog, then read when the play button is pressed.
     */
    String audioUrl;

    /**
     * Builds the confirmation dialog on the adapter's context and sizes it to 90% of the screen in
     * each direction, truncated by intValue. On a 1080 by 1920 display that is 972 by 1728 pixels.
     */
    public Dialog showAudioDialog(Context callerContext, int width, int height) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With both touch-outside and back cancelling turned off, only the dialog's buttons can
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_play_audiofile);
        Button playAudiobtn = (Button) dialog.findViewById(R.id.playid);
        Button cancelbtn = (Button) dialog.findViewById(R.id.cancleid);
        playAudiobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Postionaudio", "" + position);

                Log.d("Nottification>>>>>", audioUrl);

                // A new player is made for each tap. prepareAsync() below loads the address off the
                // UI thread; the player starts once it is prepared.
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    // A failure here only shows a message or a stack trace. prepareAsync() then throws
                    // IllegalStateException on the uninitialised player, and that catch closes the
                    // dialog and returns.
                    player.setDataSource(audioUrl);
                } catch (IllegalArgumentException | SecurityException | IllegalStateException e1) {

                    Toast.makeText(context, "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
                } catch (IOException e1) {

                    e1.printStackTrace();
                }
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The screen may have been left while the address loaded.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            mp.release();
                            return;
                        }
                        mp.start();
                        int height = 450;
                        int width = 600;
                        showStartAudioDialog(context, width, height);
                    }
                });
                // An address that cannot be loaded is reported here instead of by prepare().
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Toast.makeText(context, "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
                        // Returning true marks the error as handled, so MediaPlayer does not go on
                        // to report completion.
                        return true;
                    }
                });
                try {
                    player.prepareAsync();
                } catch (IllegalStateException e1) {

                    Toast.makeText(context, "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
                    dialog.cancel();
                    return;
                }
                // The confirmation dialog closes as soon as preparation begins. The playback
                // dialog appears later, from onPrepared.
                dialog.cancel();
            }
        });
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Scales the display size by 0.9, for example a width of 720 gives 648.
        Double dwidth = (0.9 * (context.getResources().getDisplayMetrics().widthPixels));
        Double dheight = (0.9 * (context.getResources().getDisplayMetrics().heightPixels));
        int width2 = dwidth.intValue();
        int hight = dheight.intValue();
        dialog.show();
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER | Gravity.CENTER;
        if (dialog.isShowing() == false) {
            dialog.show();
        }
        dialog.getWindow().setLayout(width2, hight);

        return dialog;
    }


    /**
     * Set by a text tap just before showNotificationDialog reads it into the dialog.
     */
    String messageText;

    public Dialog showNotificationDialog(Context callerContext, int width, int height) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_notification_dialog);
        AutoLinkTextView textView = (AutoLinkTextView) dialog.findViewById(R.id.textView1);
        // URLs, phone numbers and email addresses in the message are detected and underlined, and
        // URLs are drawn in red.
        textView.addAutoLinkMode(AutoLinkMode.MODE_URL,AutoLinkMode.MODE_PHONE,AutoLinkMode.MODE_EMAIL);
        textView.setUrlModeColor(ContextCompat.getColor(context, R.color.red));
        textView.enableUnderLine();
        textView.setText(messageText);
        Button okbtn = (Button) dialog.findViewById(R.id.playid);
        // Tapping a detected link only logs its mode and matched text; nothing is opened.
        textView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                Log.e("TAG", "ROBIN URL-autoLinkMode = " + autoLinkMode);
                Log.e("TAG", "ROBIN URL-matchedText = " + matchedText);
            }
        });

        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER | Gravity.CENTER;
        dialog.show();

        Double dwidth = (0.9 * (context.getResources().getDisplayMetrics().widthPixels));
        Double dheight = (0.9 * (context.getResources().getDisplayMetrics().heightPixels));
        int width2 = dwidth.intValue();
        int hight = dheight.intValue();
        dialog.getWindow().setLayout(width2, hight);

        return dialog;
    }


    /**
     * Opened from onPrepared once playback has begun. Its single button stops the shared player
     * and closes this dialog, and it is sized to 90% of the screen like the others.
     */
    public Dialog showStartAudioDialog(Context callerContext, int width, int height) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_start_audio_play);
        Button okbtn = (Button) dialog.findViewById(R.id.cancleid);
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                player.stop();
                dialog.cancel();
            }
        });

        Double dwidth = (0.9 * context.getResources().getDisplayMetrics().widthPixels);
        Double dheight = (0.9 * context.getResources().getDisplayMetrics().heightPixels);
        int width2 = dwidth.intValue();
        int hight = dheight.intValue();
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER | Gravity.CENTER;

        dialog.show();
        dialog.getWindow().setLayout(width2, hight);

        return dialog;
    }

    /**
     * Last index passed to getView. The click listeners read their row from the view's tag
     * instead, because this field changes as other rows are bound.
     */
    int position;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        this.position = position;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_notification, null);
            holder = new NotificationViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.notification_text_id);
            holder.date = (TextView) convertView.findViewById(R.id.Date_Id);
            holder.icon = (ImageView) convertView.findViewById(R.id.notification_icon_id);
            holder.audioIcon = (ImageView) convertView.findViewById(R.id.notification_audio_id);
            convertView.setTag(holder);
        } else {
            holder = (NotificationViewHolder) convertView.getTag();
        }

        holder.text.setText(items.get(position).getMessage());
        holder.date.setText(items.get(position).getDate());

        Log.d("postionAutopostion", items.get(position).getFile());
        // Only a file value equal to "null" in any letter case, such as "NULL", hides the icon.
        // INVISIBLE keeps the icon's space, so rows with and without audio line up the same.
        if (!items.get(position).getFile().equalsIgnoreCase("null")) {
            holder.audioIcon.setVisibility(View.VISIBLE);
        } else {
            holder.audioIcon.setVisibility(View.INVISIBLE);
        }

        // The tag is set on each bind, so a recycled icon reports the row it is currently showing.
        holder.audioIcon.setTag(position);
        holder.audioIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" means taps are accepted. The first tap sets "1", and the handler resets it
                // after 1500 ms. The flag is shared by the icon and text listeners on every row,
                // so a second tap anywhere within that time is ignored.
                if(clickState.equals("0")){
                    clickState = "1";
                    Integer position = (Integer) v.getTag();
                    Log.d("Position::-", Integer.toString(position));
                    audioUrl = items.get(position).getFile().toString();
                    // Only spaces are encoded, so "a b.mp3" becomes "a%20b.mp3"; other characters
                    // are left unchanged.
                    audioUrl = audioUrl.replaceAll(" ", "%20");
                    int width = 600;
                    int hight = 450;
                    showAudioDialog(context, width, hight);

                    // new Handler() binds to the current thread's looper, which is the UI thread
                    // here because click listeners run on it.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            clickState="0";
                        }
                    }, 1500);


                }
            }
        });
        holder.text.setTag(position);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickState.equals("0")){
                    clickState ="1";
                    Integer position = (Integer) v.getTag();
                    // Stored so that showNotificationDialog can show the tapped row's message.
                    messageText = items.get(position).getMessage().toString();
                    int width = 600;
                    int hight = 450;
                    showNotificationDialog(context, width, hight);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            clickState="0";
                        }
                    }, 1500);
                }

            }
        });

        return convertView;
    }


}
