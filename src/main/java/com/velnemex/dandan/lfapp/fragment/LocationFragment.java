/*
 * Shows a 2D AMap map centred at zoom 19 on MyApplication's static latitude and lontitude, with a
 * marker drawn from a drawable. The layout is inflated and its MapView is injected by xUtils. The
 * MapView then gets onCreate with the hosting activity's saved state when that host is
 * RentOrderDetailActivity or AcceptActivity. The fragment's onResume, onPause and onDestroyView
 * forward to the MapView, which the map SDK's MapView lifecycle expects.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.velnemex.dandan.lfapp.MyApplication;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.ui.driver.AcceptActivity;
import com.velnemex.dandan.lfapp.ui.driver.RentOrderDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LocationFragment extends BaseFragment {

    private AMap aMap;

    @ViewInject(R.id.map)
    private MapView mMapView;

    @Override
    protected View initFragment() {
        View messageLayout = View.inflate(mActivity, R.layout.fragment_order_location, null);
        // Must run before mMapView is touched, since this call is what fills the annotated field.
        ViewUtils.inject(this,messageLayout);
        // The map view is created with the hosting activity's saved state
        if(mActivity instanceof RentOrderDetailActivity){
            RentOrderDetailActivity activity = (RentOrderDetailActivity) mActivity;
            Bundle savedInstanceState = activity.getSavedInstanceState();
            // onCreate is only called for these two host types; getMap below follows it.
            mMapView.onCreate(savedInstanceState);
        }
        if(mActivity instanceof AcceptActivity){
            AcceptActivity activity = (AcceptActivity) mActivity;
            Bundle savedInstanceState = activity.getSavedInstanceState();
            mMapView.onCreate(savedInstanceState);
        }
        aMap = mMapView.getMap();

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setLogoPosition(5);
        uiSettings.getLogoPosition();
        uiSettings.setCompassEnabled(true);
        setMarker();
        return messageLayout;
    }

    private void setMarker() {
        // The camera and the marker use the same point, so the marker sits at the centre of the
        // view.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MyApplication.latitude,
                MyApplication.lontitude), 19));

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(MyApplication.latitude, MyApplication.lontitude));
        markerOptions.title("当前位置");
        markerOptions.visible(true);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_marker));
        markerOptions.icon(bitmapDescriptor);
        aMap.addMarker(markerOptions);
    }


    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the map with the view, pairing with the onCreate made in initFragment.
        mMapView.onDestroy();
    }

}
