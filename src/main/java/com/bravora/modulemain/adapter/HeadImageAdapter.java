/*
 * Shows a list of drawable resource ids as head images, loading each one with Glide into a shaped
 * image view. Tapping an image hands the whole list to the gallery screen through a static field
 * and opens that screen by route name, passing the tapped position.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bravora.commonutils.weight.MultiShapeView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.alertmessage.AlertMessageHeadGalleryActivity;

import java.util.List;

public class HeadImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept by reference, so changes the caller makes to the list show up here and are what the
     * gallery is handed.
     */
    private List<Integer> headIds;

    public HeadImageAdapter(Context context, List<Integer> headIds) {
        this.context = context;
        this.headIds = headIds;
    }

    @Override
    public int getItemCount() {
        return headIds.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_head_image, parent, false);
        return new PersonImagetHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PersonImagetHolder personHolder = (PersonImagetHolder) holder;

        int id = headIds.get(position);
        // The same resource id is also the error image, so a failed load falls back to that same
        // drawable.
        Glide.with(context).load(id)
                .apply(new RequestOptions()
                .error(id))
                .into(personHolder.mPersonHeadSv);
    }

    public class PersonImagetHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.mv_person_head_image)
        MultiShapeView mPersonHeadSv;

        public PersonImagetHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.mv_person_head_image)
        void onClickHead() {
            // The list goes through a static field, set before routing, and only the tapped
            // position travels in the bundle.
            AlertMessageHeadGalleryActivity.imageIds = headIds;
            Bundle bundle = new Bundle();
            // The adapter position is the index into the same headIds list, sent under the
            // INTENT_FILE_INDEX key.
            bundle.putInt("INTENT_FILE_INDEX", getAdapterPosition());
            IRouter router = Router.build("com.bravora.modulemain.alertmessage.AlertMessageHeadGalleryActivity");
            router.with(bundle);
            router.go(context);
        }
    }
}
