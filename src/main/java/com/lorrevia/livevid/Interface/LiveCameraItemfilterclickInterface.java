package com.lorrevia.livevid.Interface;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Click callback of the effect and filter lists. from is LiveCameraUtils.EFFECT or FILTER.
 */
public interface LiveCameraItemfilterclickInterface {
    void onfilterClick(int position, FilterRender render, int from);

    void onfiltereffectClick(int position, int resource, int from);
}
