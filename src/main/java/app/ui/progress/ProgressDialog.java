/*
 * Progress dialog built from a layout with a rotating image and an optional message, which the
 * user cannot cancel. A caller sets a message and an optional style on the Builder, then calls
 * create. create inflates the layout, applies those settings and returns the dialog without
 * showing it.
 */
package app.ui.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixtarex.daan.library.base.R;
import com.ixtarex.daan.library.base.widget.RotateImage;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        public Context context;
        public String message;
        /**
         * Picks the styling branch in create: a negative value gives a transparent background,
         * zero keeps the layout's own look, and a positive value is a drawable resource id.
         */
        public int background;
        /**
         * progressImage and textColor take effect only when background is positive.
         */
        public int progressImage;
        public int textColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessageRes(int messageRes) {
            // The message is resolved at once through context. A later setMessage call overwrites
            // it.
            message = context.getString(messageRes);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setStyle(int background, int progressImage, int textColor) {
            this.background = background;
            this.progressImage = progressImage;
            this.textColor = textColor;
            return this;
        }

        public ProgressDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ProgressDialog dialog = new ProgressDialog(context, R.style.Dialog);
            Window window = dialog.getWindow();
            View dview = window.getDecorView();
            // Clears the window decor's padding around the inflated content.
            dview.setPadding(0, 0, 0, 0);

            View layout = inflater.inflate(R.layout.library_dialog_progress_layout, null);
            // A null or empty message hides the message view rather than showing blank text.
            if(!TextUtils.isEmpty(message)) {
                ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            }
            layout.findViewById(R.id.dialog_message).setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            if (background < 0) {
                layout.setBackgroundColor(Color.TRANSPARENT);
            } else if (background > 0) {
                layout.setBackgroundResource(background);
                ((RotateImage) layout.findViewById(R.id.dialog_progress)).setImageResource(progressImage);
                ((TextView) layout.findViewById(R.id.dialog_message)).setTextColor(context.getResources().getColor(textColor));
            }
            dialog.setContentView(layout);
            // Neither an outside touch nor the back key dismisses the dialog, so the caller has to
            // dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
