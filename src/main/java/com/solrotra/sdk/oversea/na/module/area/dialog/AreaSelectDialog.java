/*
 * Shows a non-cancellable dialog that lists the regions from an AreaData as radio-button rows in a
 * grid, lets the user pick one, and passes the chosen AreaItemData to a callback as JSON with code
 * 200. showDialog is the only way to build one: it sets the callback and the data before show(),
 * because onCreate runs on the first show and reads areaData. A static flag is set by a successful
 * show and cleared by dismiss, so only one dialog opens at a time. The inner adapter holds the
 * items and the selected index, and the click handlers keep the confirm button and tracking events
 * in step with it.
 */
package com.solrotra.sdk.oversea.na.module.area.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.base.RSBaseDialog;
import com.solrotra.sdk.oversea.na.module.area.entity.AreaData;
import com.solrotra.sdk.oversea.na.module.area.entity.AreaItemData;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AreaSelectDialog extends RSBaseDialog{
    /**
     * Shared by every instance; it is true from a successful show until dismiss, and showDialog
     * returns null while it is true.
     */
    private static boolean showing;
    private RastarCallback callback;
    private AreaData areaData;
    /**
     * Private, so instances come only from showDialog, which sets the callback and data first.
     */
    private AreaSelectDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        // The flag is cleared after the dialog closes, so the next showDialog call can open a new
        // dialog.
        super.dismiss();
        showing = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rastar_sdk_dialog_area_select);
        final GridView view = findViewById(R.id.rs_gv_area_select_areas);
        final Button confirmButton = findViewById(R.id.rs_btn_area_select_confirm);
        final AreaAdapter adapter = new AreaAdapter(getContext());
        view.setAdapter(adapter);
        // A null or empty region list is ignored by addItems and leaves the grid empty.
        adapter.addItems(areaData.getRegion_list());

        // The cast requires the grid's parent in the layout resource to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

        // Stays 0 unless the list is short, so longer lists get no extra top or bottom margin.
        int marginVertical = 0;
        int marginHorizontal;
        // Counts pick the layout. With 5 or 6 items the grid has two columns plus maximum spacing
        // and margin. With 7 or more it has two columns with neither. Exactly 4 gives one column
        // with neither, and 1 to 3 give one column plus maximum spacing and margin.
        if(adapter.getCount() > 4){
            view.setNumColumns(2);
            marginHorizontal = getContext().getResources().getDimensionPixelSize(R.dimen.rastar_sdk_area_select_content_margin_horizontal_two_column);
            if(adapter.getCount() < 7) {
                view.setVerticalSpacing(getContext().getResources().getDimensionPixelSize(R.dimen.rastar_sdk_area_select_item_vertical_spacing_max));
                marginVertical = getContext().getResources().getDimensionPixelSize(R.dimen.rastar_sdk_area_select_content_top_margin_max);
            }
        }else{
            view.setNumColumns(1);
            marginHorizontal = getContext().getResources().getDimensionPixelSize(R.dimen.rastar_sdk_area_select_content_margin_horizontal_single_column);
            if(adapter.getCount() < 4) {
                view.setVerticalSpacing(getContext().getResources().getDimensionPixelSize(R.dimen.rastar_sdk_area_select_item_vertical_spacing_max));
                marginVertical = getContext().getResources().getDimensionPixelSize(R.dimen.rastar_sdk_area_select_content_top_margin_max);
            }
        }

        layoutParams.topMargin = marginVertical;
        layoutParams.bottomMargin = marginVertical;
        layoutParams.leftMargin = marginHorizontal;
        layoutParams.rightMargin = marginHorizontal;
        view.setLayoutParams(layoutParams);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Out-of-range taps leave the old selection, and no code path resets it to -1, so
                // once enabled the confirm button stays enabled.
                adapter.selectPosition(position);
                confirmButton.setEnabled(adapter.getSelectedPosition()>=0);
                if(adapter.getSelectedPosition()>=0){
                    AreaItemData areaItemData = adapter.getItem(adapter.getSelectedPosition());
                    // A choose event is logged on every tap, including repeat taps on the row
                    // already selected.
                    RastarSdkTrack.getInstance().trackingAction("init", null, "init-region-choose",
                            String.format("{\"sdk_entry\":\"%1s\", \"region_code\":\"%2s\", \"region_name\":\"%3s\"}",
                                    areaItemData.getSdk_entry(),
                                    areaItemData.getRegion_code(),
                                    areaItemData.getRegion_name()
                            ));
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = adapter.getSelectedPosition();
                // This guard stops a confirm with nothing selected, in case the button starts out
                // enabled in the layout.
                if(position<0){
                    return;
                }
                final AreaItemData areaItemData = adapter.getItem(position);
                RastarSdkTrack.getInstance().trackingAction("init", null, "init-region-selected",
                        String.format("{\"sdk_entry\":\"%1s\", \"region_code\":\"%2s\", \"region_name\":\"%3s\"}",
                                areaItemData.getSdk_entry(),
                                areaItemData.getRegion_code(),
                                areaItemData.getRegion_name()
                        ));
                // The whole item is serialized with Gson, so the callback gets every field,
                // including metadata, not only the code and name.
                RastarResult.onResult(callback, 200, "success", new Gson().toJson(areaItemData));

                // Dismissing here also clears the static flag.
                AreaSelectDialog.this.dismiss();
            }
        });
        // The show event is logged once, when the dialog's content is first built.
        RastarSdkTrack.getInstance().trackingAction("init", null,"init-region-show", null);
    }

    @Override
    public void show() {
        // If super.show() throws, the callback gets 400 and the flag stays false, so a later
        // showDialog can try again.
        try {
            super.show();
            showing = true;
        }catch (Exception e){
            showing = false;
            RastarResult.onResult(callback, 400, e.toString(), null);
        }
    }

    /**
     * The call returns null without calling the callback when a dialog is already showing. If show
     * fails, the dialog is still returned and the callback has already had code 400.
     */
    public static AreaSelectDialog showDialog(Context context, AreaData areaData, RastarCallback callback){
        if(showing){
            return null;
        }
        AreaSelectDialog dialog = new AreaSelectDialog(context);
        // Back presses and outside taps cannot close the dialog, so only the confirm button closes
        // it from this class.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Both values must be set before show(): onCreate reads areaData, and the show failure
        // path reports through the callback.
        dialog.setCallback(callback);
        dialog.setAreaData(areaData);
        dialog.show();
        return dialog;
    }

    private void setCallback(RastarCallback callback) {
        this.callback = callback;
    }

    private void setAreaData(AreaData areaData) {
        this.areaData = areaData;
    }

    /**
     * Holds the region items, which are only ever appended, plus a single selected index.
     */
    private static class AreaAdapter extends BaseAdapter{
        private final List<AreaItemData> items = new ArrayList<AreaItemData>();
        private final Context context;
        /**
         * -1 means no selection, and the confirm handler checks for it.
         */
        private int selectedPosition = -1;

        public AreaAdapter(Context context){
            this.context = context;
        }

        /**
         * Duplicates are appended again rather than merged.
         */
        public void addItems(Collection<AreaItemData> datas){
            if(datas == null || datas.isEmpty()){
                return;
            }
            items.addAll(datas);
            notifyDataSetChanged();
        }

        public void selectPosition(int position){
            // Positions at or past the item count are ignored, so a stale tap cannot select a
            // missing row.
            if(position >= items.size()) {
                return;
            }
            selectedPosition = position;
            // Every visible row is redrawn, so the previously checked row gets unchecked.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // New rows are inflated once with their RadioButton cached in the tag, and recycled
            // rows reuse that holder.
            if(convertView==null){
                convertView = View.inflate(context, R.layout.rastar_sdk_area_select_item, null);

                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.rs_rbtn_area_select_title);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(items.get(position).getRegion_name());
            // The checked state is set on every bind because a recycled row keeps the state of its
            // earlier position.
            holder.title.setChecked(position == selectedPosition);
            return convertView;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public AreaItemData getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, so ids shift if the list changes.
            return position;
        }

        private static class ViewHolder{
            RadioButton title;
        }
    }
}
