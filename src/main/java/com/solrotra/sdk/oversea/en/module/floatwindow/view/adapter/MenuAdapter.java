/*
 * Backs a menu list with its own copy of the entries and one new-message flag shared by all cells.
 * setData copies the given entries, so later changes to the caller's list do not show here, and it
 * redraws only when asked to; setHasNewMsg always redraws. getView reuses cells, picks the
 * built-in icon from the entry's tag, and lets Picasso load the remote icon over it, with the
 * built-in icon as placeholder and error image.
 */
package com.solrotra.sdk.oversea.en.module.floatwindow.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the float window's menus: each entry's icon (loaded from its address, the built-in icon
 * of its kind meanwhile), its name, and on the customer-service entry ("kefu_display") the dot that
 * tells of a new message.
 */
public class MenuAdapter extends BaseAdapter {

    /**
     * Tags are matched exactly, so any other spelling gets the default icon and never shows the
     * dot.
     */
    public static final String TAG_CUSTOMER_SERVICE = "kefu_display";
    public static final String TAG_GIFT = "gift_display";

    private final Context context;
    private final List<MenuItemData> items = new ArrayList<>();
    /**
     * The flag only affects the customer-service entry's cell.
     */
    private boolean hasNewMsg = false;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
        notifyDataSetChanged();
    }

    /**
     * Replaces the entries; with notify the cells are redrawn at once.
     */
    public void setData(List<MenuItemData> data, boolean notify) {
        // A null list empties the menu.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // With notify false the count changes at once, but the shown cells only refresh on a later
        // notify, such as one from setHasNewMsg.
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItemData getItem(int position) {
        // Out-of-range positions give null, e.g. position 5 with 3 entries; getView indexes
        // directly and has no such guard.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change meaning after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        // A reused cell keeps its previous entry's image, title and dot, which is why each of them
        // is set again below.
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.rastar_sdk_en_float_more_item_view, parent, false);
        }
        MenuItemData item = items.get(position);
        ImageView icon = cell.findViewById(R.id.rs_fw_iv_more_item_icon);
        TextView title = cell.findViewById(R.id.rs_fw_tv_more_item_title);
        View flag = cell.findViewById(R.id.rs_fl_iv_more_item_flag);

        title.setText(item.getName());
        int builtInIcon = builtInIcon(item.getTag());
        // A null or empty icon address uses the resource directly and skips Picasso.
        if (TextUtils.isEmpty(item.getIcon())) {
            icon.setImageResource(builtInIcon);
        } else {
            // Picasso's into() cancels any earlier request on the same ImageView, so a reused cell
            // does not get the old entry's image late.
            Picasso.get().load(item.getIcon()).placeholder(builtInIcon).error(builtInIcon).into(icon);
        }
        flag.setVisibility(hasNewMsg && TAG_CUSTOMER_SERVICE.equals(item.getTag()) ? View.VISIBLE : View.GONE);
        return cell;
    }

    /**
     * The icon of the entry's kind: customer service, gift, or any other page.
     */
    public static int builtInIcon(String tag) {
        if (TAG_CUSTOMER_SERVICE.equals(tag)) {
            return R.mipmap.rastar_sdk_en_ic_float_customer_service;
        }
        if (TAG_GIFT.equals(tag)) {
            return R.mipmap.rastar_sdk_en_ic_float_gift;
        }
        return R.mipmap.rastar_sdk_en_ic_float_default;
    }
}
