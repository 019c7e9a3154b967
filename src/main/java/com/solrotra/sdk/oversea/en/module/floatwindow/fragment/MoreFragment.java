/*
 * Shows a grid of menu items taken from the shared user instance and opens each item's URL in a
 * WebFragment. A customer-service notice observer keeps the adapter's new-message flag current
 * while the view exists. It is registered in onCreateView and unregistered in onDestroyView, so it
 * lives and dies with the view rather than the fragment.
 */
package com.solrotra.sdk.oversea.en.module.floatwindow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.en.module.floatwindow.view.adapter.MenuAdapter;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.SDKWebUtils;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;
import com.solrotra.sdk.oversea.na.user.observer.CSNoticeObserver;

public class MoreFragment extends BaseFragment {

    private GridView gridView;
    private MenuAdapter adapter;

    /**
     * adapter is null until onCreateView runs, and the check drops any update that arrives before
     * then.
     */
    private CSNoticeObserver csNoticeObserver = new CSNoticeObserver() {
        @Override
        public void onNoticeStateUpdate(boolean hasNewMsg) {
            if (adapter != null) adapter.setHasNewMsg(hasNewMsg);
        }
    };

    public static MoreFragment newInstance(Bundle args) {
        MoreFragment fragment = new MoreFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rastar_sdk_en_fragment_float_more, container, false);

        initViews(rootView);

        // The adapter is rebuilt on every view creation, so the observer always updates the grid
        // that is currently shown.
        adapter = new MenuAdapter(getActivity());
        // The flag is set before the data, so the first render already shows the current message
        // state.
        adapter.setHasNewMsg(RastarSdkUser.getInstance().hasCSNewMsg());
        gridView.setAdapter(adapter);
        adapter.setData(RastarSdkUser.getInstance().getInsideMenuDataList(), true);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item from the adapter is ignored, and nothing is opened.
                final MenuItemData item = adapter.getItem(position);
                if (item == null) return;
                Bundle args = new Bundle();
                String urlWithParams;
                // Customer-service and gift items get account parameters added by SDKWebUtils,
                // with "&theme=light" appended after them. Any other tag opens its URL unchanged.
                // Opening the customer-service item also clears the new-message flag.
                if ("kefu_display".equals(item.getTag())) {
                    urlWithParams = SDKWebUtils.buildWebUrlWithParams(
                            getActivity(), item.getUrl(), RastarSdkUser.getInstance().getAccountInfo()) + "&theme=light";
                    RastarSdkUser.getInstance().clearCSMsgFlag();
                } else if ("gift_display".equals(item.getTag())) {
                    urlWithParams = SDKWebUtils.buildWebUrlWithParams(
                            getActivity(), item.getUrl(), RastarSdkUser.getInstance().getAccountInfo()) + "&theme=light";
                } else {
                    urlWithParams = item.getUrl();
                }
                args.putString("url", urlWithParams);
                openNewFragmentWithoutAnimation(WebFragment.newInstance(args));
            }
        });

        // Registered only after the adapter exists, so the first callback always finds an adapter
        // to update.
        RastarSdkUser.getInstance().registerCSNoticeObserver(csNoticeObserver);

        return rootView;
    }

    private void initViews(View rootView) {
        gridView = rootView.findViewById(R.id.rs_fw_gv_fragment_float_more_items);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so the observer never outlives the view it
        // updates.
        RastarSdkUser.getInstance().unregisterCSNoticeObserver(csNoticeObserver);
    }

    @Override
    public void onClick(View v) {
        // Other ids go to the base handling first; only the close button calls exit() here.
        super.onClick(v);
        final int id = v.getId();
        if (id == RSTitleBar.ID_BTN_CLOSE) {
            exit();
        }
    }
}
