// Stand-in for MaterialShowcaseView's overlay view: a full-screen mask showing an item's text and a clickable dismiss word.
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    final View target;
    final TextView contentView, dismissView;

    MaterialShowcaseView(Context context, View target, String content, String dismissText, ShowcaseConfig config) {
        super(context);
        // The target is only stored and nothing marks it, unlike the library, which highlights the
        // target through the mask.
        this.target = target;
        setBackgroundColor(config.getMaskColor());
        setClickable(true); // swallow touches so the screen behind is not tapped while the tutorial shows
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(pad, pad, pad, pad);
        contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(config.getContentTextColor());
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        contentView.setGravity(Gravity.CENTER);
        dismissView = new TextView(context);
        dismissView.setText(dismissText);
        dismissView.setTextColor(config.getDismissTextColor());
        dismissView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dismissView.setPadding(pad, pad, pad, pad);
        dismissView.setClickable(true);
        box.addView(contentView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        box.addView(dismissView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    void setOnDismissClick(View.OnClickListener listener) { dismissView.setOnClickListener(listener); }
}
