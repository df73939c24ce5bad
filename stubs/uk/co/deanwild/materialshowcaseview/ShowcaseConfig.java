// Stand-in for MaterialShowcaseView's ShowcaseConfig: holds the mask colour, text colours and start delay shared by a sequence's items.
package uk.co.deanwild.materialshowcaseview;

import android.graphics.Color;

public class ShowcaseConfig {
    private int maskColor = Color.parseColor("#DD335075"), dismissTextColor = Color.WHITE, contentTextColor = Color.WHITE;
    private long delay = 0;

    public void setMaskColor(int color) { maskColor = color; }
    public void setDismissTextColor(int color) { dismissTextColor = color; }
    public void setContentTextColor(int color) { contentTextColor = color; }
    public void setDelay(long millis) { delay = millis; }

    public int getMaskColor() { return maskColor; }
    public int getDismissTextColor() { return dismissTextColor; }
    public int getContentTextColor() { return contentTextColor; }
    public long getDelay() { return delay; }
}
