/*
 * Inflates the map page and asks VehicleUtils for the vehicle's position as soon as the view is
 * created. When the answer arrives, a null position shows the no-vehicle text. Any other position
 * shows its latitude and longitude, and LocationUtils then looks up the place and writes it into
 * the address view.
 */
package com.mirelix.yadea.shouye;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.mirelix.tboard.util.LocationUtils;
import com.mirelix.yadea.R;
import com.mirelix.yadea.utils.VehicleUtils;

/**
 * The home tab's map page: the selected vehicle's position and its place. The AMap map renderer
 * can't run here, so a plain FrameLayout with text views stands in for the map view.
 */
public class ShouyeMapFragment extends Fragment {

    private TextView mTvPosition;
    private TextView mTvAddress;

    public static ShouyeMapFragment newInstance() {
        return new ShouyeMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shouye_map, container, false);
        mTvPosition = (TextView) view.findViewById(R.id.map_position);
        mTvAddress = (TextView) view.findViewById(R.id.map_address);
        VehicleUtils.fetchVehicleLocation(new VehicleUtils.FetchVehicleLocationCallback() {
            @Override
            public void onVehicleLocationFetched(LatLng latLng) {
                // The reply can arrive after the fragment has left its activity; getString and
                // getActivity need it attached, so the reply is dropped in that case.
                if (!isAdded()) {
                    return;
                }
                if (latLng == null) {
                    mTvPosition.setText(R.string.home_map_no_vehicle);
                    return;
                }
                mTvPosition.setText(getString(R.string.home_map_position, latLng.latitude, latLng.longitude));
                // Longitude is passed before latitude, and both are passed as strings.
                LocationUtils.getAddressForAccount(getActivity(), String.valueOf(latLng.longitude),
                        String.valueOf(latLng.latitude), mTvAddress);
            }
        });
        return view;
    }
}
