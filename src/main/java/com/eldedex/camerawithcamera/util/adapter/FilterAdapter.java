/*
 * Shows a list of FilterConfig entries as thumbnails loaded with Glide and marks one selected
 * entry with a check image. selectedFilterIndex is shared by binding and clicks. A tap stores the
 * tapped position, passes that FilterConfig to FilterListener and rebinds all rows, while reset
 * and setSelectedFilterIndex change the index from outside. The list is the one given to the
 * constructor, and getFilterEffects returns that same reference.
 */
package com.eldedex.camerawithcamera.util.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eldedex.camerawithcamera.R;
import com.eldedex.camerawithcamera.util.SystemUtil;
import com.eldedex.camerawithcamera.util.bean.FilterConfig;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private List<FilterConfig> filterEffects;

    private Context context;
    private FilterListener mFilterListener;
    /**
     * Position of the checked filter. It starts at 0, so the first entry shows the check before
     * any tap.
     */
    private int selectedFilterIndex = 0;

    private int fifteenDp;
    private int oneDp;

    public FilterAdapter(Context context, FilterListener mFilterListener , List<FilterConfig> effects) {
        this.context = context;
        this.mFilterListener = mFilterListener;
        this.filterEffects = effects;
        // Converted once here so that each bind only chooses between two ready pixel values.
        fifteenDp = SystemUtil.dpToPx(context,15);
        oneDp =  SystemUtil.dpToPx(context,1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false);
        return new ViewHolder(view);
    }

    public List<FilterConfig> getFilterEffects() {
        return filterEffects;
    }





    /**
     * Only stores the index. Rows already on screen keep their old check mark until they are
     * rebound, for example by reset or by a notify call from the caller.
     */
    public void setSelectedFilterIndex(int selectedFilterIndex) {
        this.selectedFilterIndex = selectedFilterIndex;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.name.setText(filterEffects.get(position).getName());
        holder.name.setBackgroundColor(filterEffects.get(position).getColor());
        // When the index is inside the list, only the row at that position shows the check. When
        // the index is outside the list, no row does.
        if(selectedFilterIndex == position){
            holder.check.setVisibility(View.VISIBLE);
        }else{
            holder.check.setVisibility(View.GONE);
        }
        // The thumbnail is loaded from the config's asset URL, parsed as a Uri, and center-cropped
        // into the row's image view.
        Glide.with(context).load(Uri.parse(filterEffects.get(position).getAssetUrl())).centerCrop().into(holder.filterView);
        // the last item gets a wider right margin than the others
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.wrap.getLayoutParams();
        // The margin is chosen by the config's own isLastItem flag, not by comparing position with
        // getItemCount.
        if(filterEffects.get(position).isLastItem()){
            params.rightMargin = fifteenDp;
        }else{
            params.rightMargin = oneDp;
        }
    }
    /**
     * Moves the check back to the first entry and redraws all rows without calling the listener.
     */
    public void reset(){
        selectedFilterIndex = 0;
       notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filterEffects.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView filterView;
        TextView name ;
        LinearLayout wrap;
        ImageView check;

        ViewHolder(View itemView) {
            super(itemView);
            filterView = itemView.findViewById(R.id.filterView);
            name = itemView.findViewById(R.id.name);
            wrap = itemView.findViewById(R.id.wrap);
            check = itemView.findViewById(R.id.check);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is stored before the callback runs, so a listener that calls
                    // getSelectedFilterIndex already sees the tapped position.
                    selectedFilterIndex = getLayoutPosition();
                    mFilterListener.onFilterSelected(filterEffects.get(selectedFilterIndex));
                    // Rebinding every row moves the check from the old selection to the new one.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public interface FilterListener {
        void onFilterSelected(FilterConfig filterConfig);
    }

    public int getSelectedFilterIndex() {
        return selectedFilterIndex;
    }
}
