/*
 * Shows a modal exit-confirmation dialog built from the dialog_close_application layout and sized
 * from the display dimensions the caller passes. Back presses and taps outside cannot dismiss it.
 * btnConnect only closes the dialog, while btnOk closes it and ends the process with
 * System.exit(0).
 */
package demo.f1coders.schoolbell.parser;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import demo.f1coders.schoolbell.R;

public class CloseDialog extends Activity{
    Activity activity;
    Dialog dialog;

    public CloseDialog(Activity activity) {
        this.activity=activity;
    }

    /**
     * The activity argument replaces the one given to the constructor.
     */
    public Dialog showCloseDialog(Activity activity, int displayWidth,
                                  int displayHeight) {
        this.activity=activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_close_application);

        final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnConnect = (Button) dialog.findViewById(R.id.btnConnect);

        btnConnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                System.exit(0);
            }
        });
        dialog.getWindow().getAttributes().gravity=  Gravity.CENTER;
        dialog.show();
        Window window = dialog.getWindow();
        // Set after show() so the size applies to the created window. For example, a 1080 by 1920
        // display gives an 890 by 533 pixel dialog: 1080 / 9.7 * 8 and 1920 / 3.6, each truncated.
        window.setLayout((int) (displayWidth / 9.7 * 8.0),
                (int) (displayHeight / 3.6));
        return dialog;
    }
}
