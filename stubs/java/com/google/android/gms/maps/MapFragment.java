// Plain stand-in for the Google Maps SDK's MapFragment (the real map needs Google Play services and
// Google's map tiles): its view is a plain neutral area; taps and long presses on it reach the
// GoogleMap's click listeners at the tapped point. getMapAsync hands over its GoogleMap on the main
// thread once the current work is done, as the real one does when the map is ready.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFE5E3DF);
        final float density = view.getResources().getDisplayMetrics().density;
        final GestureDetector gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onTap(e.getX(), e.getY(), view.getWidth(), view.getHeight(), density, false);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.onTap(e.getX(), e.getY(), view.getWidth(), view.getHeight(), density, true);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestures.onTouchEvent(event);
            }
        });
        return view;
    }
}
