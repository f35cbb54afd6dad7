// Stand-in for Google Maps' GoogleMap (play-services-maps, a renderer that can't draw here, is left out of the
// build): draws nothing, keeps the markers, polylines, camera, style and switches the app sets for a run to read,
// and calls the app's camera listeners as a map does (move started, then idle once the main loop runs).
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.quaretia.empower.stubs.StubLocation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private final int[] padding = new int[4];
    private boolean myLocationEnabled;
    private MapStyleOptions mapStyle;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraIdleListener idleListener;

    GoogleMap(MapView view) { this.view = view; }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left; padding[1] = top; padding[2] = right; padding[3] = bottom;
    }

    public CameraPosition getCameraPosition() { return cameraPosition; }

    public void moveCamera(CameraUpdate update) { move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION); }

    public void animateCamera(CameraUpdate update) { animateCamera(update, null); }

    /**
     * The camera jumps at once and onFinish is posted to the main loop; onCancel is never called,
     * whereas Google Maps animates over time and calls onCancel when a later move or gesture stops
     * the animation.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        if (callback != null) handler.post(callback::onFinish);
    }

    /** For runs: the user drags the map so that its centre is the given point. */
    public void dragTo(LatLng target) { move(CameraUpdateFactory.newLatLngZoom(target, cameraPosition.zoom), OnCameraMoveStartedListener.REASON_GESTURE); }

    private void move(CameraUpdate update, int reason) {
        if (update.bounds != null) {
            cameraPosition = fit(update.bounds, update.padding);
        } else {
            cameraPosition = new CameraPosition(update.target, update.zoom);
        }
        if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(reason);
        handler.post(() -> { if (idleListener != null) idleListener.onCameraIdle(); });
    }

    /** The camera that shows the box inside the view less padding, with 256 pixels for the world at zoom 0. */
    private CameraPosition fit(LatLngBounds bounds, int boxPadding) {
        int width = view.getWidth() - padding[0] - padding[2] - 2 * boxPadding;
        int height = view.getHeight() - padding[1] - padding[3] - 2 * boxPadding;
        if (width <= 0 || height <= 0) throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0");
        double lonSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-9);
        double latSpan = Math.max(mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude), 1e-9);
        double zoom = Math.min(log2(width * 360.0 / (lonSpan * 256)), log2(height * 2 * Math.PI / (latSpan * 256)));
        return new CameraPosition(bounds.getCenter(), (float) Math.max(2, Math.min(21, zoom)));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static double log2(double x) { return Math.log(x) / Math.log(2); }

    /**
     * The callback is posted to the main loop straight away, since nothing draws here; Google Maps
     * waits until the map has finished rendering.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) handler.post(callback::onMapLoaded);
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) { moveStartedListener = listener; }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) { idleListener = listener; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    /** The device location (the one a run sets) while the my-location layer is on. */
    public Location getMyLocation() { return myLocationEnabled ? StubLocation.get() : null; }

    /**
     * Always true and the JSON is never read, whereas Google Maps returns false when it finds
     * problems in the style.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    public MapStyleOptions getMapStyle() { return mapStyle; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /** For runs: the markers and polylines on the map now. */
    public List<Marker> getMarkers() { return Collections.unmodifiableList(markers); }

    public List<Polyline> getPolylines() { return Collections.unmodifiableList(polylines); }
}
