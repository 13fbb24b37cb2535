/*
 * Shows one guide step built from a single GuideStep: a picture, a title and a text. When the
 * step's content starts with "http", that content is loaded as a picture with Glide and the text
 * row is hidden. Otherwise the local picture resource from getStep is shown, along with the
 * content as text. setGuideConfig replaces the step and refreshes the list.
 */
package com.dalvafen.device.activity.guide.adapt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.guide.model.GuideStep;

/**
 * The body of a base-station guide page: the step's picture, its title and its text; a guide
 * picture fetched for the product (an address in the text) replaces the local picture.
 */
public class X35GuideCommonAdapt extends RecyclerView.Adapter<X35GuideCommonAdapt.StepHolder> {

    protected final Context context;
    /**
     * The default object means onBindViewHolder never has to handle a null config.
     */
    protected GuideStep guideConfig = new GuideStep();

    public X35GuideCommonAdapt(Context context) {
        this.context = context;
    }

    public void setGuideConfig(GuideStep config) {
        // Passing null resets to an empty step instead of storing null.
        guideConfig = config != null ? config : new GuideStep();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StepHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StepHolder(LayoutInflater.from(context).inflate(R.layout.device_item_guide_step, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StepHolder holder, int position) {
        String content = guideConfig.getContent();
        // The prefix test also matches "https" addresses, and a null content counts as text.
        boolean remotePicture = content != null && content.startsWith("http");
        if (remotePicture) {
            Glide.with(context).load(content).into(holder.image);
        } else if (guideConfig.getStep() != 0) {
            holder.image.setImageResource(guideConfig.getStep());
        }
        holder.title.setText(guideConfig.getTitle());
        holder.title.setVisibility(TextUtils.isEmpty(guideConfig.getTitle()) ? View.GONE : View.VISIBLE);
        // The address is not shown as text; for a picture loaded from an address the text is
        // cleared and hidden.
        holder.content.setText(remotePicture ? null : content);
        holder.content.setVisibility(remotePicture || TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whatever the config holds.
        return 1;
    }

    static class StepHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView content;

        StepHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.guide_step_iv);
            title = itemView.findViewById(R.id.guide_step_title_tv);
            content = itemView.findViewById(R.id.guide_step_content_tv);
        }
    }
}
