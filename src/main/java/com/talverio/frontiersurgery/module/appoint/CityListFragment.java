/*
 * Shows a pull-to-refresh list of cities fetched through SurgeryApi.getHotCities and opens
 * CityDocsActivity for the city the user taps. The inflated view is kept in rootView and returned
 * again on later onCreateView calls, so the list, adapter, listeners and first request are set up
 * only once. A load starts on first creation, on pull-to-refresh and on a tap of the empty view,
 * and every load reuses one lazily created response handler. When the started activity returns
 * RESULT_OK for request code 1992, selectMyTab is called on the host MainActivity.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talverio.frontiersurgery.MainActivity;
import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.base.BaseFragment;
import com.talverio.frontiersurgery.network.ApiResponseHandler;
import com.talverio.frontiersurgery.network.SurgeryApi;
import com.talverio.frontiersurgery.util.Logger;
import com.talverio.frontiersurgery.views.PullRefreshListener;
import com.talverio.frontiersurgery.views.RefreshListView;

public class CityListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullRefreshListener {

    /**
     * Null until the first loadCities call, then reused by every refresh and retry, so all
     * requests report to the same handler bound to this fragment.
     */
    private ApiResponseHandler cityRequestHandler;
    private View rootView;

    RefreshListView cityListView;
    DepartmentAdapter cityAdapter;

    /**
     * Needs the fragment to be attached, since getContext() is passed to both the handler and the
     * request; nothing is returned, and whatever is done with the response happens in the handler.
     */
    private void loadCities() {
        if (cityRequestHandler == null) {
            cityRequestHandler = new DoctorListResponseHandler(this, getContext());
        }

        SurgeryApi.getHotCities(cityRequestHandler, getContext());
    }

    @Override
    public void onRefresh() {
        loadCities();
    }

    /**
     * getHotCities takes no page argument, so a load-more gesture has no effect here.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a recreated fragment view the same rootView is returned with its list and adapter
        // intact, so no new request is made and the cities already shown stay.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_city_list, container,false);
            cityListView = (RefreshListView) rootView.findViewById(R.id.doctor_listview);
            cityAdapter = new DepartmentAdapter(getContext());
            cityListView.setAdapter(cityAdapter);
            cityListView.setOnItemClickListener(this);
            cityListView.setOnRefreshListener(this);

            // The empty view serves as a retry target: the list shows it while it has no items,
            // and a tap reaches onClick, which reloads.
            View emptyView = rootView.findViewById(R.id.appoint_empty_listview_layout);
            emptyView.setOnClickListener(this);

            cityListView.setEmptyView(emptyView);

            loadCities();
        } else if (rootView.getParent() != null) {
            // support-v4 r7 keeps the view in the NoSaveStateFrameLayout it wrapped it in
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1992 is the request code used in onItemClick, so only that screen's result is handled
        // here. The cast requires the host to be MainActivity; any other host throws
        // ClassCastException.
        if (requestCode == 1992) {
            if (resultCode == Activity.RESULT_OK) {
                ((MainActivity) getActivity()).selectMyTab();
            }
        }
    }


    @Override
    public void onClick(View view) {
        // The empty view is the only view given this listener here, so any other id falls through
        // unhandled.
        switch (view.getId()) {
            case R.id.appoint_empty_listview_layout:
                loadCities();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        trackEvent("appoint_city_item");

        Intent selectCityIntent = new Intent(getContext(), CityDocsActivity.class);
        // The item is read back from the adapter by position and must be a Department; its code
        // and name become the city_id and city_name extras.
        Department city = (Department) adapterView.getAdapter().getItem(i);
        Logger.debug(tag, "city " + city.getName() + ", " + city.getCode());
        selectCityIntent.putExtra("city_id", city.getCode());
        selectCityIntent.putExtra("city_name", city.getName());

        // Request code 1992 routes the result back to onActivityResult above.
        startActivityForResult(selectCityIntent, 1992);
    }
}
