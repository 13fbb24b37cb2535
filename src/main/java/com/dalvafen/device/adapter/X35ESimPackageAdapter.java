/*
 * Lists eSIM data packages in a RecyclerView, one row each with a day count, a traffic amount and
 * a price with a currency symbol. setPackages copies the caller's list into the adapter's own list
 * and refreshes every row. onBindViewHolder reads one PackageDetailInfo, replaces missing values
 * with defaults, and posts a check that runs after layout and narrows the name so the price and
 * detail still fit. getCurrencySymbol turns the package's currency code into the symbol printed
 * before the price.
 */
package com.dalvafen.device.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.http.pojo.device.PackageDetailInfo;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.TrafficFormatter;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class X35ESimPackageAdapter extends RecyclerView.Adapter<X35ESimPackageAdapter.ItemViewHolder> {

    /**
     * Stays null until setPackages is first called; getItemCount treats null as an empty list.
     */
    protected List<PackageDetailInfo>  packages;

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        PackageDetailInfo info = packages.get(position);
        Integer packageLength = info.getPackageLength();
        Integer packageShowLength = info.getPackageShowLength();
        // A positive display length overrides the package length: a length of 30 with a display
        // length of 31 shows 31, a display length of 0 or null keeps 30, and if both are null the
        // row shows 0.
        if (packageShowLength != null && packageShowLength > 0) {
            packageLength = packageShowLength;
        }
        if (packageLength == null) {
            packageLength = 0;
        }
        String nameFormat = holder.mNameTv.getResources().getString(StringResourceIds.live_lte_card_days);
        holder.mNameTv.setText(String.format(nameFormat, packageLength + ""));
        Float packageTotalFlow = info.getPackageTotalFlow();
        if (packageTotalFlow == null) {
            packageTotalFlow = 0f;
        }
        String trafficString = TrafficFormatter.format(packageTotalFlow);
        holder.mDetailTv.setText(trafficString);

        Integer isUnlimited = info.getIsUnlimited();
        // Unlimited packages (flag 1) show no traffic amount, and the empty detail also changes
        // the width sum in the posted check.
        if (isUnlimited != null && isUnlimited == 1) {
            holder.mDetailTv.setText("");
        }

        Integer packageCurrency = info.getPackageCurrency();
        // -1 matches no case in getCurrencySymbol, so a missing currency gets the default symbol.
        if (packageCurrency == null) {
            packageCurrency = -1;
        }
        Float packagePrice = info.getPackagePrice();
        if (packagePrice == null) {
            packagePrice = 0f;
        }
        // The price prints through Float's string form, so a price of 9.9 with currency 1 shows "$
        // 9.9".
        holder.mPriceTv.setText(String.format("%1$s %2$s", getCurrencySymbol(packageCurrency), packagePrice));

        // Limit the name width so that price and detail still fit in the row.
        holder.mRootLl.post(() -> {
            // A width of 0 means the row has not been measured yet, and in that case the name is
            // left as it is.
            if (holder.mRootLl.getWidth() > 0) {
                float priceWith = holder.mPriceTv.getPaint().measureText(holder.mPriceTv.getText().toString());
                boolean hasDetail = holder.mDetailTv.getText().length() > 0;
                float detailWidth = hasDetail ? holder.mDetailTv.getPaint().measureText(holder.mDetailTv.getText().toString()) : 0;
                float padding = hasDetail ? 48.199997f : 39.8f;
                // Example at one pixel per dp: a 360px row, an 80px price and a 60px detail with
                // the 48.2 allowance give (int)(360 - 80 - 60 - 48.2) = 171, so a larger max width
                // on the name is lowered to 171.
                int remainWith = (int) (holder.mRootLl.getWidth() - priceWith - detailWidth - DensityUtils.dpToPx(holder.mRootLl.getContext(), padding));
                int nameWidth = holder.mNameTv.getMaxWidth();
                if (remainWith > 0 && nameWidth > remainWith) {
                    holder.mNameTv.setMaxWidth(remainWith);
                }
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.u2, parent, false));
    }

    @Override
    public int getItemCount() {
        return packages == null ? 0 : packages.size();
    }

    /**
     * A null or empty argument leaves the adapter with an empty list, and later changes to the
     * argument do not reach the adapter.
     */
    public void setPackages(List<PackageDetailInfo> list) {
        if (packages == null) {
            packages = new ArrayList<>();
        } else {
            packages.clear();
        }
        if (list != null && !list.isEmpty()) {
            packages.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Codes 1 to 15 map to symbols except 6; code 6 and any other value return the default ￥.
     */
    protected String getCurrencySymbol(int i) {
        switch (i) {
            case 1:
                return "$";
            case 2:
                return "€";
            case 3:
                return "£";
            case 4:
                return "HK$";
            case 5:
                return "₽";
            case 7:
                return "NT$";
            case 8:
                return "₩";
            case 9:
                return "MOP$";
            case 10:
                return "C$";
            case 11:
                return "AUD";
            case 12:
                return "฿";
            case 13:
                return "S$";
            case 14:
                return "NZ$";
            case 15:
                return "₱";
        }
        return "￥";
    }


    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.G5)
        LinearLayout mRootLl;
        @BindView(R2.id.E5)
        TextView mNameTv;
        @BindView(R2.id.D5)
        TextView mDetailTv;
        @BindView(R2.id.F5)
        TextView mPriceTv;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the four annotated fields through
            // X35ESimPackageAdapter$ItemViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
