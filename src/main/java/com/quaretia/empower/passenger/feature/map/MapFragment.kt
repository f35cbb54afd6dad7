/*
 * Hosts a Google MapView and draws the passenger's map: the user's own location, nearby driver
 * cars, and the markers and line of the current route. onActivityCreated passes the saved state to
 * the MapView, waits for the map, sets up its UI and starting camera, asks for location permission
 * and listens for my-location taps. It attaches the view-model observers only once the map has
 * loaded. Three fields steer the camera together: bounds (set while a route is shown),
 * isCameraTracking (turned off by user gestures) and animating (blocks overlapping animated moves
 * until mapAnimationCallback fires). Each lifecycle override forwards its stage to the MapView.
 */
package com.quaretia.empower.passenger.feature.map

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.ui.IconGenerator
import com.tbruyelle.rxpermissions2.RxPermissions
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.core.model.DriverLocation
import com.quaretia.empower.passenger.core.model.latLng
import com.quaretia.empower.passenger.log
import com.quaretia.empower.passenger.safeRequest
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.model.VehicleInfo
import com.quaretia.empower.shared.toLatLng
import com.quaretia.empower.shared.toast
import io.reactivex.rxkotlin.subscribeBy
import kotlin.math.roundToInt
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MapFragment : PassengerFragment(R.layout.fragment_map) {

    /**
     * Assigned only inside the getMapAsync callback, so anything that can run before that callback
     * must check isInitialized, as onMyLocationPressed does.
     */
    private lateinit var map: GoogleMap
    private val model: MapViewModel by viewModel()
    private val mapCoordinator: MapCoordinator by inject()

    /**
     * Car markers currently on the map; each driverLocations emission removes them all and
     * rebuilds the list.
     */
    private val driverLocations: MutableList<Marker> = arrayListOf()

    /**
     * The line, pickupMarker and destinationMarker belong to the route on screen, and each route
     * emission removes all three before anything new is drawn.
     */
    private var destinationRouteLine: Polyline? = null
    /**
     * Cleared only by a user gesture on the map; a my-location tap or a new route line sets it
     * back to true.
     */
    private var isCameraTracking: Boolean = true
    private var pickupMarker: Marker? = null
    private var destinationMarker: Marker? = null

    /**
     * Box around the current route's points and endpoints. When it is null, no route is shown, and
     * the camera follows the user's location instead.
     */
    private var bounds: LatLngBounds? = null
    /**
     * Set just before updateCamera starts an animated move and cleared by mapAnimationCallback, so
     * a second updateCamera call in the meantime does nothing.
     */
    private var animating = false

    /**
     * Both outcomes must clear the flag, because an animation cut short by a gesture or a newer
     * camera move reports onCancel and never reaches onFinish.
     */
    private val mapAnimationCallback = object : GoogleMap.CancelableCallback {
        override fun onFinish() {
            animating = false
        }

        override fun onCancel() {
            animating = false
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The layout is already inflated here, and MapView.onCreate must get the saved state
        // before getMapAsync is called.
        view!!.findViewById<MapView>(R.id.map_view).apply {
            onCreate(savedInstanceState)
            getMapAsync { googleMap ->
                map = googleMap
                map.apply {
                    uiSettings.isMyLocationButtonEnabled = false
                    uiSettings.isCompassEnabled = false
                    uiSettings.isTiltGesturesEnabled = false
                    uiSettings.isRotateGesturesEnabled = false
                    uiSettings.isIndoorLevelPickerEnabled = false
                    uiSettings.isMapToolbarEnabled = false
                }
                // Padding is in pixels; the extra 200 at the top keeps camera targets and fitted
                // bounds out of the top strip of the view.
                map.setPadding(20,200,20,20)
                // Zoom 6 gives a wide first view; centerCameraOnLastLocation moves to zoom 15 once
                // the model's location arrives.
                val default = model.getDefaultMapLocation()
                map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        default,
                        6f
                    )
                )
                centerCameraOnLastLocation()
                displayUserLocation()
                observeMapCoordinator()
                // Observers are attached only after the map has loaded, and any exception thrown
                // while attaching them is swallowed.
                map.setOnMapLoadedCallback {
                    try { loadMapObservables() } catch (e: Exception) {}
                }
                // Only REASON_GESTURE stops tracking, so the app's own animateCamera calls leave
                // tracking on.
                map.setOnCameraMoveStartedListener { reason ->
                    if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
                        isCameraTracking = false
                }
            }
        }
    }

    private fun observeMapCoordinator() {
        mapCoordinator.myLocationClick.observe(viewLifecycleOwner) {
            onMyLocationPressed()
        }
    }

    /**
     * With a route shown, this fits the route bounds again. Otherwise it zooms to the blue-dot
     * position, which exists only after displayUserLocation has enabled the layer and a fix is
     * known. It is also the fallback when the route becomes null.
     */
    private fun onMyLocationPressed() {

        // ensure map is initialized
        if (!::map.isInitialized)
            return

        // re-enable camera tracking
        isCameraTracking = true
        if (bounds != null) {
            updateCamera()
        } else {
            val myLocation = if (map.isMyLocationEnabled) map.myLocation else null
            if (myLocation != null) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation.toLatLng(), 15f))
            }
        }
    }

    /**
     * If the permissions are granted, the model is told and the my-location layer turns on; if
     * they are refused or the request fails, a toast appears instead.
     */
    @SuppressLint("CheckResult")
    private fun displayUserLocation() {
        safeSubscribe(
            RxPermissions(this)
                .safeRequest(model.requestedPermissions)
                .subscribe({ result ->
                    model.onPermissionGranted()
                    @SuppressLint("MissingPermission") // already requested by safeRequest
                    map.isMyLocationEnabled = true
                }, {
                    toast(activity!!, string(R.string.location_required))
                })
        )
    }

    /**
     * A one-shot lookup: on error the throwable is logged and the camera stays on the default
     * location.
     */
    private fun centerCameraOnLastLocation() {
        safeSubscribe(
            model.getCurrentLocation()
                .subscribeBy(
                    onError = { throwable: Throwable -> throwable.log() },
                    onSuccess = { location ->
                        map.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                location.latLng,
                                15f
                            )
                        )
                    }
                )
        )
    }

    /**
     * These moves use animateCamera without mapAnimationCallback, so they neither check nor change
     * the animating flag.
     */
    private fun loadMapObservables() {
        // listen for location updates
        model.location.observe(viewLifecycleOwner) { location ->
            if (isCameraTracking && bounds == null) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(location!!.toLatLng(), 15f))
            }
        }

        // listen for route updates
        model.route.observe(viewLifecycleOwner) { routeData: RouteData? ->

            pickupMarker?.remove()
            // Old markers and line go first, and bounds is reset. A null route or an unknown type
            // then reaches onMyLocationPressed, which centres on the user because bounds is null.
            destinationMarker?.remove()
            destinationRouteLine?.remove()

            bounds = null
            when (routeData?.type) {
                RouteType.ESTIMATE -> {
                    loadEstimateRoute(routeData)
                }
                RouteType.PICKUP -> {
                    loadPickupRoute(routeData)
                }
                RouteType.NEXT_STOP -> {
                    loadDropoffRoute(routeData)
                }
                else -> onMyLocationPressed()
            }
        }

        // listen for driver location updates
        model.driverLocations.observe(viewLifecycleOwner) { locations ->
            driverLocations.forEach {
                it.remove()
            }
            driverLocations.clear()

            // A null list leaves the map with no car markers; only markers that addMarker actually
            // returns are kept for later removal.
            locations?.forEach { driverLocation ->
                val icon = getCarIconForDriverLocation(driverLocation)
                val options = MarkerOptions()
                    .icon(icon)
                    .position(driverLocation.latLng) ?: return@forEach
                val marker = map.addMarker(options)
                if (marker != null)
                    driverLocations.add(marker)
            }
        }
    }

    /**
     * Maps the two flags to one of four icons: neither gives a standard sedan, both gives premium
     * XL, XL only gives standard XL, and premium only gives premium sedan.
     */
    private fun getCarIconForDriverLocation(
        location: DriverLocation
    ): BitmapDescriptor {
        if (!location.isVehiclePremium && !location.isVehicleXL) {
            return bitmapDescriptorFromVector(R.drawable.standard_sedan)
        } else if (location.isVehiclePremium && location.isVehicleXL) {
            return bitmapDescriptorFromVector(R.drawable.premium_xl)
        } else if (!location.isVehiclePremium && location.isVehicleXL) {
            return bitmapDescriptorFromVector(R.drawable.standard_xl)
        } else if (location.isVehiclePremium && !location.isVehicleXL) {
            return bitmapDescriptorFromVector(R.drawable.premium_sedan)
        }
        return bitmapDescriptorFromVector(R.drawable.standard_sedan)
    }

    /**
     * Same mapping from VehicleInfo. A null vehicleInfo makes each ?. comparison false (null ==
     * false is false), so no branch matches and the standard sedan is returned.
     */
    private fun getCarIconForVehicleInfo(vehicleInfo: VehicleInfo?): BitmapDescriptor {
        if (vehicleInfo?.premium == false && vehicleInfo?.isXl == false) {
            return bitmapDescriptorFromVector(R.drawable.standard_sedan)
        } else if (vehicleInfo?.premium == true && vehicleInfo?.isXl == true) {
            return bitmapDescriptorFromVector(R.drawable.premium_xl)
        } else if (vehicleInfo?.premium == false && vehicleInfo?.isXl == true) {
            return bitmapDescriptorFromVector(R.drawable.standard_xl)
        } else if (vehicleInfo?.premium == true && vehicleInfo?.isXl == false) {
            return bitmapDescriptorFromVector(R.drawable.premium_sedan)
        }
        return bitmapDescriptorFromVector(R.drawable.standard_sedan)
    }

    /**
     * Estimate phase: with no eta, the start gets the plain pickup pin. Otherwise the start gets
     * an EtaMarker view drawn into a bitmap by IconGenerator on a transparent background, and the
     * end gets the drop-off pin.
     */
    private fun loadEstimateRoute(route: RouteData) {

        val etaMarkerIcon = if (null == route.eta) {
            bitmapDescriptorFromVector(R.drawable.ic_pickup_map)
        } else {
            val ctx = requireContext()
            val iconFactory = IconGenerator(ctx)
            val marker = EtaMarker(ctx)
            marker.setEta(route.eta)
            iconFactory.run {
                setContentView(marker)
                setBackground(ColorDrawable(Color.TRANSPARENT))
                BitmapDescriptorFactory.fromBitmap(makeIcon())
            }
        }

        pickupMarker = map.addMarker(
            MarkerOptions().icon(etaMarkerIcon).position(route.start)
        )

        val destinationIcon = bitmapDescriptorFromVector(R.drawable.ic_dropoff_map)
        destinationMarker = map.addMarker(
            MarkerOptions().icon(destinationIcon).position(route.end)
        )

        drawRouteLine(route)
    }

    /**
     * Pickup phase: the vehicle's car icon sits at the route start, and an EtaMarker built with
     * setEta(eta, true) sits at the end.
     */
    private fun loadPickupRoute(route: RouteData) {

        val ctx = requireContext()
        val iconFactory = IconGenerator(ctx)
        val marker = EtaMarker(ctx)
        marker.setEta(route.eta, true)
        val etaMarkerIcon = iconFactory.run {
            setContentView(marker)
            setBackground(ColorDrawable(Color.TRANSPARENT))
            BitmapDescriptorFactory.fromBitmap(makeIcon())
        }

        val pickupMarkerIcon = getCarIconForVehicleInfo(route.vehicleInfo)
        pickupMarker = map.addMarker(
            MarkerOptions().icon(pickupMarkerIcon).position(route.start)
        )

        destinationMarker = map.addMarker(
            MarkerOptions().icon(etaMarkerIcon).position(route.end)
        )

        drawRouteLine(route)
    }

    /**
     * Next-stop phase: the car icon sits at the start, and an EtaMarker flagged with
     * setIsDropoff(true) sits at the end.
     */
    private fun loadDropoffRoute(route: RouteData) {

        val pickupMarkerIcon = getCarIconForVehicleInfo(route.vehicleInfo)
        pickupMarker = map.addMarker(
            MarkerOptions().icon(pickupMarkerIcon).position(route.start)
        )

        val ctx = requireContext()
        val iconFactory = IconGenerator(ctx)
        val marker = EtaMarker(ctx)
        marker.setEta(route.eta)
        marker.setIsDropoff(true)
        val etaMarkerIcon = iconFactory.run {
            setContentView(marker)
            setBackground(ColorDrawable(Color.TRANSPARENT))
            BitmapDescriptorFactory.fromBitmap(makeIcon())
        }

        destinationMarker = map.addMarker(
            MarkerOptions().icon(etaMarkerIcon).position(route.end)
        )

        drawRouteLine(route)
    }

    private fun drawRouteLine(route: RouteData) {
        // Without directions, the method returns before drawing, so the markers stay but bounds
        // stays null and the camera is not refitted.
        val steps = route.directions ?: return

        destinationRouteLine?.remove()
        destinationRouteLine = map.addPolyline(
            PolylineOptions().apply {
                addAll(steps)
                color(resources.getColor(R.color.routeline))
            }
        )

        // update the maps bounds
        val boundsBuilder = LatLngBounds.builder()
        for (point in steps) {
            boundsBuilder.include(point)
        }
        boundsBuilder.include(route.start)
        boundsBuilder.include(route.end)
        bounds = boundsBuilder.build()

        // A new route restores tracking and passes ignoreCameraTracking, so the camera fits it
        // even after the user has dragged the map.
        isCameraTracking = true
        updateCamera(true)
    }

    private fun updateCamera(ignoreCameraTracking: Boolean = false) {
        // Does nothing while an earlier animated move is still running; bounds takes priority over
        // the user's location.
        if ((isCameraTracking || ignoreCameraTracking) && !animating) {
            animating = true
            if (bounds != null) {
                animateBounds(bounds!!)
            } else {
                val location = model.location.value ?: return
                map.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        location.toLatLng(),
                        15f
                    ), mapAnimationCallback
                )
            }
        }
    }

    /**
     * newLatLngBounds with padding can throw, for example before the map has a size or when the
     * padding leaves no room. On failure the flag is cleared and the move is tried once with
     * padding 0; the padding > 0 check ends the retries, so 200 fails, then 0 is tried, then it
     * stops.
     */
    private fun animateBounds(bounds: LatLngBounds, padding: Int = 200) {
        try {
            map.animateCamera(
                CameraUpdateFactory.newLatLngBounds(bounds, padding),
                mapAnimationCallback
            )
        } catch (e: Exception) {
            animating = false
            if (padding > 0) { // prevent endless recursion
                animateBounds(bounds, 0)
            }
            e.printStackTrace()
        }
    }

    /**
     * MapView needs its host to forward each lifecycle stage; these overrides do that in the
     * matching order around super.
     */
    override fun onResume() {
        super.onResume()
        view!!.findViewById<MapView>(R.id.map_view).onResume()
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<MapView>(R.id.map_view).onPause()
    }

    override fun onStart() {
        super.onStart()
        view!!.findViewById<MapView>(R.id.map_view).onStart()
    }

    override fun onStop() {
        super.onStop()
        view!!.findViewById<MapView>(R.id.map_view).onStop()
    }

    override fun onDestroyView() {
        // Called before super so the view still exists; the ?. calls skip it when there is no
        // view.
        view?.findViewById<MapView>(R.id.map_view)?.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        view!!.findViewById<MapView>(R.id.map_view).onLowMemory()
    }

    /**
     * Renders a drawable resource to a BitmapDescriptor for a marker icon. The drawable is drawn
     * at its intrinsic size onto an ARGB_8888 bitmap resized by multiSize; with the default of 1,
     * a 48x48 drawable gives a 48x48 icon.
     */
    private fun bitmapDescriptorFromVector(
        @DrawableRes resId: Int,
        multiSize: Float = 1f
    ): BitmapDescriptor {
        val context = requireContext()
        val vectorDrawable = ContextCompat.getDrawable(context, resId)
        // getDrawable returns null for a missing resource, so !! throws there. The bounds start at
        // 0,0 so drawing begins at the bitmap's top-left corner.
        vectorDrawable!!.setBounds(0, 0, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)
        val bitmap = Bitmap.createBitmap(
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        var map = Bitmap.createScaledBitmap(
            bitmap,
            (vectorDrawable.intrinsicWidth * multiSize).roundToInt(),
            (vectorDrawable.intrinsicHeight * multiSize).roundToInt(),
            false
        );
        val canvas = Canvas(map)
        vectorDrawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(map)
    }
}
