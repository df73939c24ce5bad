// Stand-in for MaterialShowcaseView's MaterialShowcaseSequence: shows tutorial overlays one after another, once per sequence id.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    public interface OnSequenceItemShownListener { void onShow(MaterialShowcaseView itemView, int position); }
    public interface OnSequenceItemDismissedListener { void onDismiss(MaterialShowcaseView itemView, int position); }

    private static final String PREFS = "showcase_sequences", KEY_PREFIX = "shown_";
    private final Activity activity;
    private final String sequenceId;
    private final List<Object[]> items = new ArrayList<>(); // {View target, String content, String dismissText}
    private ShowcaseConfig config = new ShowcaseConfig();
    private OnSequenceItemShownListener shownListener;
    private OnSequenceItemDismissedListener dismissedListener;
    private int position = -1;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) { if (config != null) this.config = config; }

    public MaterialShowcaseSequence addSequenceItem(View target, String content, String dismissText) {
        items.add(new Object[]{target, content, dismissText});
        return this;
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) { shownListener = listener; }
    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) { dismissedListener = listener; }

    private SharedPreferences prefs() { return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE); }

    /** Shows the items in turn after the config's delay, unless this sequence id was already completed. */
    public void start() {
        // Only completion is saved here, so a sequence left unfinished starts again at its first
        // item, whereas the library saves the position reached and resumes there.
        if (position >= 0 || items.isEmpty() || prefs().getBoolean(KEY_PREFIX + sequenceId, false)) return;
        position = 0;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override public void run() { showItem(); }
        }, config.getDelay());
    }

    private void showItem() {
        if (activity.isFinishing()) return;
        final ViewGroup parent = activity.findViewById(android.R.id.content);
        if (parent == null) return;
        Object[] item = items.get(position);
        final int shownPosition = position;
        final MaterialShowcaseView view = new MaterialShowcaseView(activity, (View) item[0], (String) item[1], (String) item[2], config);
        view.setOnDismissClick(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (view.getParent() == null) return; // already dismissed
                parent.removeView(view);
                if (dismissedListener != null) dismissedListener.onDismiss(view, shownPosition);
                position = shownPosition + 1;
                if (position < items.size()) showItem();
                else prefs().edit().putBoolean(KEY_PREFIX + sequenceId, true).apply();
            }
        });
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (shownListener != null) shownListener.onShow(view, shownPosition);
    }
}
