package com.lorrevia.livevid.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ezandroid.ezfilter.core.FilterRender;

import com.lorrevia.livevid.Interface.LiveCameraItemfilterclickInterface;
import com.lorrevia.livevid.R;

import java.util.ArrayList;

/**
 * Thumbnail list under the camera preview. Built with renders it is the effect list (item i shows
 * thumbnail i and picks render i); built with an int array it is the filter list (item i shows
 * resources[i] and picks that lookup table).
 */
public class LiveCameraFilterAdapter extends RecyclerView.Adapter<LiveCameraFilterAdapter.ViewHolder> {

    private Context context;
    private ArrayList<FilterRender> renders;
    private ArrayList<Integer> thumbnails;
    private int[] resources;
    private LiveCameraItemfilterclickInterface itemclick;
    private int type;

    public LiveCameraFilterAdapter(Context context, ArrayList<FilterRender> renders, ArrayList<Integer> thumbnails,
                                   LiveCameraItemfilterclickInterface itemclick, int type) {
        this.context = context;
        this.renders = renders;
        this.thumbnails = thumbnails;
        this.itemclick = itemclick;
        this.type = type;
    }

    public LiveCameraFilterAdapter(Context context, int[] resources, LiveCameraItemfilterclickInterface itemclick, int type) {
        this.context = context;
        this.resources = resources;
        this.itemclick = itemclick;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.image.setImageResource(resources != null ? resources[position] : thumbnails.get(position));
    }

    @Override
    public int getItemCount() {
        // The effect list pairs thumbnail i with render i, so only complete pairs are shown.
        return resources != null ? resources.length : Math.min(renders.size(), thumbnails.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.itemimage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || itemclick == null) {
                return;
            }
            if (resources != null) {
                itemclick.onfiltereffectClick(position, resources[position], type);
            } else {
                itemclick.onfilterClick(position, renders.get(position), type);
            }
        }
    }
}
