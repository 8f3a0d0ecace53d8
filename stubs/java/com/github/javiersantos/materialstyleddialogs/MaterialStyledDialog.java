// Stand-in for MaterialStyledDialogs (not served by any registry): a dialog with a coloured header
// strip holding an image, then a title, a description and a negative and a positive button. Each
// button calls its callback with the dialog and its DialogAction; closing is left to the callback.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog {

    private final MaterialDialog dialog;

    private MaterialStyledDialog(Builder builder) {
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        dialog = new MaterialDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        ImageView header = new ImageView(context);
        header.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        header.setPadding(pad, pad, pad, pad);
        if (builder.headerColor != 0) {
            header.setBackgroundColor(context.getResources().getColor(builder.headerColor, context.getTheme()));
        }
        if (builder.headerDrawable != 0) {
            header.setImageResource(builder.headerDrawable);
        }
        root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (120 * density)));

        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextSize(20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(0xFF212121);
        title.setPadding(pad, pad, pad, 0);
        root.addView(title);

        TextView description = new TextView(context);
        description.setText(builder.description);
        description.setTextSize(15);
        description.setTextColor(0xFF616161);
        description.setPadding(pad, pad / 2, pad, pad);
        root.addView(description);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(pad / 2, 0, pad / 2, pad / 2);
        addButton(buttons, builder.negativeText, builder.negativeCallback, DialogAction.NEGATIVE);
        addButton(buttons, builder.positiveText, builder.positiveCallback, DialogAction.POSITIVE);
        root.addView(buttons);

        dialog.setContentView(root);
    }

    private void addButton(LinearLayout buttons, CharSequence text,
                           final MaterialDialog.SingleButtonCallback callback, final DialogAction action) {
        if (text == null) {
            return;
        }
        Button button = new Button(buttons.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike MaterialStyledDialogs, whose buttons close the dialog by default, a press
                // here only runs the callback.
                if (callback != null) {
                    callback.onClick(dialog, action);
                }
            }
        });
        buttons.addView(button);
    }

    public MaterialDialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence description;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int headerDrawable;
        private int headerColor;
        private MaterialDialog.SingleButtonCallback positiveCallback;
        private MaterialDialog.SingleButtonCallback negativeCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        /** A drawable resource shown in the header. */
        public Builder setHeaderDrawable(int drawableRes) {
            headerDrawable = drawableRes;
            return this;
        }

        /** A colour resource for the header's background. */
        public Builder setHeaderColor(int colorRes) {
            headerColor = colorRes;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            negativeCallback = callback;
            return this;
        }

        public MaterialStyledDialog build() {
            return new MaterialStyledDialog(this);
        }

        public MaterialStyledDialog show() {
            MaterialStyledDialog styled = build();
            styled.show();
            return styled;
        }
    }
}
