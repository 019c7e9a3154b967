/*
 * The menu list and the page container are wired in onCreate. The entries are built once from the
 * user data and the adapter draws them. A row tap calls select, which clears the fragment back
 * stack and puts that entry's first page in the container. A customer-service observer, registered
 * in onCreate and removed in onDestroy, posts its flag through the main-looper handler and redraws
 * the menu. webUrl adds the account parameters and clears the flag when that entry opens.
 */
package com.solrotra.sdk.oversea.en.module.floatwindow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.en.module.floatwindow.fragment.AccountManagerFragment;
import com.solrotra.sdk.oversea.en.module.floatwindow.fragment.MoreFragment;
import com.solrotra.sdk.oversea.en.module.floatwindow.fragment.WebFragment;
import com.solrotra.sdk.oversea.en.module.floatwindow.view.adapter.MenuAdapter;
import com.solrotra.sdk.oversea.na.base.BaseActivity;
import com.solrotra.sdk.oversea.na.framework.utils.SDKWebUtils;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;
import com.solrotra.sdk.oversea.na.user.observer.CSNoticeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The float window over the game: a side menu (the account, the menu entries the server gave for
 * the side, and "more" when the server gave entries for it) beside the pages of the chosen entry.
 * It opens on the account page, built from the intent's extras ("extra_flow_view_type", the
 * RSFunctionViewType asked for). A menu entry starts its own stack of pages; the back key goes to
 * the page on top first. The customer-service entry carries the new-message dot.
 */
public class FloatWindowActivity extends BaseActivity {

    /**
     * Used only to move observer updates onto the main thread; onDestroy clears it so no queued
     * redraw runs after the activity is gone.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The order fixes the row positions: the account at 0, then one web entry per outside item in
     * list order, then more last. select and the adapter both index this list, which is filled
     * only in onCreate.
     */
    private final List<MenuEntry> entries = new ArrayList<>();
    private MenuEntryAdapter menuAdapter;
    private boolean hasNewMsg = false;

    private final CSNoticeObserver csNoticeObserver = new CSNoticeObserver() {
        @Override
        public void onNoticeStateUpdate(final boolean newMsg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hasNewMsg = newMsg;
                    // Redrawing every row is enough, since getView reads hasNewMsg for each flag.
                    menuAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rastar_sdk_en_activity_float_window);

        entries.add(new MenuEntry(MenuEntry.ACCOUNT, null));
        for (MenuItemData item : RastarSdkUser.getInstance().getOutsideMenuDataList()) {
            entries.add(new MenuEntry(MenuEntry.WEB, item));
        }
        if (!RastarSdkUser.getInstance().getInsideMenuDataList().isEmpty()) {
            entries.add(new MenuEntry(MenuEntry.MORE, null));
        }
        // Read before registering the observer, so the dots are right from the first draw.
        hasNewMsg = RastarSdkUser.getInstance().hasCSNewMsg();
        menuAdapter = new MenuEntryAdapter();
        ListView menu = findViewById(R.id.rs_lv_fw_menu);
        menu.setAdapter(menuAdapter);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        RastarSdkUser.getInstance().registerCSNoticeObserver(csNoticeObserver);

        // After a restart the fragment manager restores the pages itself.
        if (null == savedInstanceState) {
            // Row 0 is the account entry, which matches the page added below.
            menuAdapter.selected = 0;
            // The intent's extras go only to this first account page; a later tap on the account
            // row passes null.
            getSupportFragmentManager().beginTransaction()
                    .add(getContainerId(), AccountManagerFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        RastarSdkUser.getInstance().unregisterCSNoticeObserver(csNoticeObserver);
        // Drops observer posts already queued, so none of them reaches menuAdapter after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int getContainerId() {
        return R.id.rs_fl_fw_container;
    }

    /**
     * Shows the entry's first page in place of the pages open now.
     */
    private void select(int position) {
        MenuEntry entry = entries.get(position);
        Fragment page;
        if (MenuEntry.ACCOUNT == entry.kind) {
            // Each tap builds a fresh page, even for the row that is already selected.
            page = AccountManagerFragment.newInstance(null);
        } else if (MenuEntry.MORE == entry.kind) {
            page = MoreFragment.newInstance(null);
        } else {
            Bundle args = new Bundle();
            args.putString("url", webUrl(entry.item));
            page = WebFragment.newInstance(args);
        }
        menuAdapter.selected = position;
        menuAdapter.notifyDataSetChanged();
        FragmentManager manager = getSupportFragmentManager();
        // Pops every back-stack entry, so back no longer returns to the pages of the previous
        // entry.
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // This replace is not added to the back stack, so the back stack is empty right after a
        // menu tap.
        manager.beginTransaction().replace(getContainerId(), page).commit();
    }

    /**
     * As on the more page: the customer-service and gift pages get the account's parameters and
     * the light theme, and opening customer service clears its message flag.
     */
    private String webUrl(MenuItemData item) {
        if (MenuAdapter.TAG_CUSTOMER_SERVICE.equals(item.getTag())) {
            // The flag is cleared when the URL is built, which happens as soon as the entry is
            // selected.
            RastarSdkUser.getInstance().clearCSMsgFlag();
            // The light-theme parameter is appended as plain text after whatever the helper
            // returns.
            return SDKWebUtils.buildWebUrlWithParams(this, item.getUrl(), RastarSdkUser.getInstance().getAccountInfo()) + "&theme=light";
        }
        if (MenuAdapter.TAG_GIFT.equals(item.getTag())) {
            return SDKWebUtils.buildWebUrlWithParams(this, item.getUrl(), RastarSdkUser.getInstance().getAccountInfo()) + "&theme=light";
        }
        // Any other tag opens the server's URL unchanged.
        return item.getUrl();
    }

    /**
     * One side-menu entry: the account, "more", or a server page (item).
     */
    private static class MenuEntry {
        /**
         * Values for kind. item is null for ACCOUNT and MORE, and only WEB entries read it.
         */
        static final int ACCOUNT = 0;
        static final int MORE = 1;
        static final int WEB = 2;

        final int kind;
        final MenuItemData item;

        MenuEntry(int kind, MenuItemData item) {
            this.kind = kind;
            this.item = item;
        }
    }

    private class MenuEntryAdapter extends BaseAdapter {

        /**
         * -1 means no row is highlighted; select and a fresh onCreate set it to a row position.
         */
        int selected = -1;

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public MenuEntry getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the selection, icon, title and flag are all set on every call,
            // not only when a row is inflated.
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(FloatWindowActivity.this)
                        .inflate(R.layout.rastar_sdk_en_float_window_menu_item_view, parent, false);
            }
            MenuEntry entry = getItem(position);
            boolean isSelected = position == selected;
            ImageView icon = row.findViewById(R.id.rs_fl_iv_menu_icon);
            TextView title = row.findViewById(R.id.rs_fl_iv_menu_title);
            View flag = row.findViewById(R.id.rs_fl_iv_menu_flag);
            row.setSelected(isSelected);
            if (MenuEntry.ACCOUNT == entry.kind) {
                icon.setImageResource(isSelected ? R.mipmap.rastar_sdk_en_ic_float_account_s : R.mipmap.rastar_sdk_en_ic_float_account);
                title.setText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_user_center);
                flag.setVisibility(View.GONE);
            } else if (MenuEntry.MORE == entry.kind) {
                icon.setImageResource(isSelected ? R.mipmap.rastar_sdk_en_ic_float_more_s : R.mipmap.rastar_sdk_en_ic_float_more);
                title.setText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_more);
                // A new message on a customer-service entry inside "more" shows here.
                flag.setVisibility(hasNewMsg && hasCustomerService(RastarSdkUser.getInstance().getInsideMenuDataList())
                        ? View.VISIBLE : View.GONE);
            } else {
                String tag = entry.item.getTag();
                // The built-in icon for the tag is the normal image; selectedIcon maps it to its
                // highlighted form.
                int normal = MenuAdapter.builtInIcon(tag);
                icon.setImageResource(isSelected ? selectedIcon(normal) : normal);
                title.setText(entry.item.getName());
                // Only a customer-service entry shows the dot itself.
                flag.setVisibility(hasNewMsg && MenuAdapter.TAG_CUSTOMER_SERVICE.equals(tag) ? View.VISIBLE : View.GONE);
            }
            return row;
        }

        private boolean hasCustomerService(List<MenuItemData> items) {
            // Stops at the first customer-service tag; an empty list gives false.
            for (MenuItemData item : items) {
                if (MenuAdapter.TAG_CUSTOMER_SERVICE.equals(item.getTag())) {
                    return true;
                }
            }
            return false;
        }

        private int selectedIcon(int normal) {
            if (R.mipmap.rastar_sdk_en_ic_float_customer_service == normal) {
                return R.mipmap.rastar_sdk_en_ic_float_customer_service_s;
            }
            if (R.mipmap.rastar_sdk_en_ic_float_gift == normal) {
                return R.mipmap.rastar_sdk_en_ic_float_gift_s;
            }
            // Icons other than customer service and gift all share one default selected image.
            return R.mipmap.rastar_sdk_en_ic_float_default_s;
        }
    }
}
