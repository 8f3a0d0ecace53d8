// Stand-in for material-dialogs' MaterialDialog: the real 0.9.6.0 needs the old Android support
// libraries, which no registry serves. A plain Dialog plus the button callback type.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;

public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public MaterialDialog(Context context) {
        super(context);
    }
}
