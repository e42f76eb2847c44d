/*
 * Lists five adjustments as text rows and tracks which one is selected. A tap stores the row's
 * position, tells the listener the chosen model and rebinds every row so only the chosen one is
 * highlighted. getFilterConfig joins each model's code and originValue into an @adjust chain, so
 * whatever value sits in a model's public field is what the chain carries.
 */
package com.eldedex.camerawithcamera.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldedex.camerawithcamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The adjustments, each with its range and neutral value in the filter language. One row is
 * selected at a time, the first at start.
 */
public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.ViewHolder> {

    private List<AdjustModel> adjustModels = new ArrayList<>();
    private Context context;
    private AdjustListener adjustListener;
    private int selectedIndex = 0;

    public AdjustAdapter(Context context, AdjustListener adjustListener) {
        this.context = context;
        this.adjustListener = adjustListener;
        // Arguments are label, filter code, minimum, maximum and neutral starting value;
        // brightness runs from -1 to 1 and starts at 0.
        adjustModels.add(new AdjustModel("Brightness", "brightness", -1, 1, 0));
        adjustModels.add(new AdjustModel("Contrast", "contrast", 0, 2, 1));
        adjustModels.add(new AdjustModel("Saturation", "saturation", 0, 2, 1));
        adjustModels.add(new AdjustModel("Exposure", "exposure", -2, 2, 0));
        adjustModels.add(new AdjustModel("Sharpen", "sharpen", 0, 10, 0));
    }

    public static class AdjustModel {
        public String name, code;
        /**
         * originValue starts at the neutral value and is the value getFilterConfig emits.
         */
        public float minValue, maxValue, originValue;

        AdjustModel(String name, String code, float minValue, float maxValue, float originValue) {
            this.name = name;
            this.code = code;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.originValue = originValue;
        }
    }

    public AdjustModel getCurrentAdjustModel() {
        return adjustModels.get(selectedIndex);
    }

    /**
     * Every adjustment at its current value, as one chain.
     */
    public String getFilterConfig() {
        StringBuilder config = new StringBuilder();
        for (AdjustModel model : adjustModels) {
            // Floats print with a decimal point, so at start the chain begins "@adjust brightness
            // 0.0 @adjust contrast 1.0"; trim drops the trailing space.
            config.append("@adjust ").append(model.code).append(' ').append(model.originValue).append(' ');
        }
        return config.toString().trim();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_adjust, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtAdjust.setText(adjustModels.get(position).name);
        // The selected row is drawn in the accent blue, the rest in black.
        holder.txtAdjust.setTextColor(position == selectedIndex ? Color.parseColor("#00aeef") : Color.BLACK);
    }

    @Override
    public int getItemCount() {
        return adjustModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtAdjust;

        ViewHolder(View itemView) {
            super(itemView);
            txtAdjust = itemView.findViewById(R.id.txtAdjust);
            itemView.setOnClickListener(v -> {
                // getLayoutPosition gives the row's position as last laid out.
                selectedIndex = getLayoutPosition();
                adjustListener.onAdjustSelected(getCurrentAdjustModel());
                // Rebinding every row clears the highlight from the row selected before.
                notifyDataSetChanged();
            });
        }
    }
}
