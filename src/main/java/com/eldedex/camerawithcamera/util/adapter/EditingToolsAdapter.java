/*
 * Shows a fixed row of seven editing tools in a RecyclerView and reports taps to an OnItemSelected
 * callback. The constructor fills mToolList once. onBindViewHolder draws each row with its
 * selected or normal icon depending on selectedTool. The click listener set up in ViewHolder
 * toggles selectedTool and rebinds every row. The callback fires on every tap, including a tap
 * that clears the highlight.
 */
package com.eldedex.camerawithcamera.util.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldedex.camerawithcamera.R;
import com.eldedex.camerawithcamera.view.ToolType;

import java.util.ArrayList;
import java.util.List;

public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.ViewHolder> {

    private List<ToolModel> mToolList = new ArrayList<>();
    private OnItemSelected mOnItemSelected;
    /**
     * NO_POSITION means no tool is highlighted; otherwise it is a position in mToolList.
     */
    private int selectedTool = RecyclerView.NO_POSITION;

    /**
     * The order of these adds fixes the positions that selectedTool and getLayoutPosition refer
     * to. Each entry pairs a normal icon and a selected icon with its ToolType.
     */
    public EditingToolsAdapter(OnItemSelected onItemSelected) {
        mOnItemSelected = onItemSelected;
        mToolList.add(new ToolModel("Filter", R.drawable.ic_filter,R.drawable.ic_filter_selected, ToolType.FILTER));
        mToolList.add(new ToolModel("Dust", R.drawable.ic_dust,R.drawable.ic_dust_selected, ToolType.DUST));
        mToolList.add(new ToolModel("Light", R.drawable.ic_light,R.drawable.ic_light_selected, ToolType.LIGHT));
        mToolList.add(new ToolModel("Mask", R.drawable.ic_mask,R.drawable.ic_mask_selected, ToolType.MASK));
        mToolList.add(new ToolModel("Gradient", R.drawable.ic_gradient,R.drawable.ic_gradient_selected, ToolType.GRADIENT));
        mToolList.add(new ToolModel("Adjust", R.drawable.ic_adjust,R.drawable.ic_adjust_selected, ToolType.ADJUST));
        mToolList.add(new ToolModel("Time", R.drawable.ic_calendar,R.drawable.ic_calendar_selected, ToolType.TIME));
    }


    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);
    }

    /**
     * Row data that the outer adapter reads directly through these private fields in its bind and
     * click code.
     */
    class ToolModel {
        private String mToolName;
        private int mToolIcon;
        private int mToolIconSelected;
        private ToolType mToolType;

        ToolModel(String toolName, int toolIcon,int selectedToolIcon, ToolType toolType) {
            mToolName = toolName;
            mToolIcon = toolIcon;
            mToolType = toolType;
            mToolIconSelected = selectedToolIcon;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ToolModel item = mToolList.get(position);
         holder.txtTool.setText(item.mToolName);
         // Only the row whose position equals selectedTool gets the selected icon and the
         // highlight text color. Every other row gets the normal icon and black text, and so do
         // all rows while selectedTool is NO_POSITION.
         if(position == selectedTool){
             holder.imgToolIcon.setImageResource(item.mToolIconSelected);
             holder.txtTool.setTextColor(Color.parseColor("#00aeef"));
         }else{
             holder.imgToolIcon.setImageResource(item.mToolIcon);
             holder.txtTool.setTextColor(Color.BLACK);
         }

    }

    @Override
    public int getItemCount() {
        return mToolList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgToolIcon;
        TextView txtTool;
        LinearLayout wrapTool;

        /**
         * The click handler is attached to the wrapTool layout rather than the whole item view, so
         * only taps inside that layout select a tool.
         */
        ViewHolder(View itemView) {
            super(itemView);
            imgToolIcon = itemView.findViewById(R.id.imgToolIcon);
            txtTool = itemView.findViewById(R.id.txtTool);
            wrapTool = itemView.findViewById(R.id.wrapTool);
            wrapTool.setOnClickListener(v -> {
                // The listener is told about the tapped tool before the highlight toggles, so it
                // still gets the ToolType when the tap deselects. For example, tapping Filter
                // twice reports FILTER both times, and the second tap removes the highlight.
                mOnItemSelected.onToolSelected(mToolList.get(getLayoutPosition()).mToolType);
                // tapping the already selected tool clears the selection
                if(selectedTool == getLayoutPosition()){
                    selectedTool = RecyclerView.NO_POSITION;
                }else{
                    selectedTool = getLayoutPosition();
                }
                // A full refresh is needed because both the newly highlighted row and the
                // previously highlighted row must rebind to swap their icons and colors.
                notifyDataSetChanged();
            });
        }
    }
}
