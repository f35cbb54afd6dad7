/*
 * Shows a map with a tinted pin and lets the user pan it to choose a pickup or, when the activity
 * intent's boolean extra is true, a destination. When the camera comes to rest, the map centre
 * goes to the view model, whose resolved place fills the address label; any camera move clears the
 * label. Confirm returns the place and the flag as the activity result. The map arrives
 * asynchronously, so the code that uses it runs from map callbacks or first checks that it is
 * initialized. MapView lifecycle calls are forwarded from the matching fragment callbacks.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary.pin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MapStyleOptions
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.databinding.FragmentSetPinBinding
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.setTint
import com.quaretia.empower.shared.toLatLng
import com.quaretia.empower.shared.toast
import com.quaretia.empower.shared.util.registerEmpowerActivityResultLauncher
import org.koin.androidx.viewmodel.ext.android.viewModel

class SetPinFragment : PassengerFragment() {

    private val model by viewModel<SetPinViewModel>()

    private var _binding: FragmentSetPinBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private lateinit var map: GoogleMap
    /**
     * While true, location updates move the camera; a user gesture clears it and the location
     * button sets it again.
     */
    private var isCameraTracking = true

    private val requestPermission =
        registerEmpowerActivityResultLauncher(ActivityResultContracts.RequestPermission())

    override fun onDestroyView() {
        // The MapView is destroyed first because once _binding is nulled it can no longer be
        // reached.
        _binding?.setPinMapView?.onDestroy()
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentSetPinBinding.inflate(inflater, container, false)
            .run { _binding = this; root }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The MapView must receive onCreate before getMapAsync and the other forwarded lifecycle
        // calls.
        binding.setPinMapView.onCreate(savedInstanceState)
        setText()

        if (isDestination()) {
            binding.setPinMapPin.setTint(R.color.dropoff)
            binding.setPinButtonConfirm.text = string(R.string.set_destination)
        }
        else {
            binding.setPinMapPin.setTint(R.color.pickup)
            binding.setPinButtonConfirm.text = string(R.string.set_pickup)
        }

        binding.setPinMapView.getMapAsync { googleMap ->
            map = googleMap

            map.uiSettings.isMyLocationButtonEnabled = false
            map.uiSettings.isCompassEnabled = false
            map.uiSettings.isTiltGesturesEnabled = false
            map.uiSettings.isRotateGesturesEnabled = false
            map.uiSettings.isIndoorLevelPickerEnabled = false
            map.uiSettings.isMapToolbarEnabled = false
            // The camera target is the centre of the padded area, so the 200 px top and 20 px
            // bottom padding put it 90 px below the view's centre.
            map.setPadding(20, 200, 20, 20)
            centerCameraOnLastLocation()

            displayUserLocation()
            // Location observation starts only after the map has loaded, so the first follow
            // animation has a rendered map.
            map.setOnMapLoadedCallback {
                try {
                    loadMapObservables()
                } catch (ex: Exception) {

                }
            }

            // Any move clears the address and, through onMapMove, makes a pending lookup stale.
            // Only gestures stop tracking, so the camera's own follow animations keep it on.
            map.setOnCameraMoveStartedListener { reason ->
                binding.setPinAddress.text = ""
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    isCameraTracking = false
                }
                model.onMapMove()
            }
            // Runs each time the camera comes to rest; the resting centre is what gets
            // reverse-geocoded.
            map.setOnCameraIdleListener {
                val camera = map.cameraPosition
                val position = camera.target

                model.updateMapCenter(position)
            }

            updateMapStyle()
        }

        binding.setPinBackButton.setOnClickListener {
            activity?.finish()
        }
        binding.setPinLocationButton.setOnClickListener {
            // Taps are ignored until getMapAsync has delivered the map.
            if (!::map.isInitialized) return@setOnClickListener
            isCameraTracking = true
            // force skips the tracking check and jumps straight to the latest known location, if
            // one exists.
            updateCamera(force = true)
        }

        binding.setPinButtonConfirm.setOnClickListener {
            // place is null from the start of a camera move until a lookup result arrives, and
            // during that time confirm does nothing.
            val place = model.place.value
            if (place != null) {
                val intent = Intent()
                intent.putExtra("EXTRA_IS_DESTINATION", isDestination())
                intent.putExtra("EXTRA_PLACE", place)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        }

        model.place.observe(viewLifecycleOwner) {
            binding.setPinAddress.text = it?.name ?: ""
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateMapStyle()
    }

    private fun updateMapStyle() {
        if (!::map.isInitialized) return
        // If the context is gone, the subject is null and falls to else; a null style restores the
        // default map look.
        val style = when(context?.resources?.configuration?.let {
            it.uiMode and Configuration.UI_MODE_NIGHT_MASK
        }) {
            Configuration.UI_MODE_NIGHT_YES -> MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style_dark)
            else -> null
        }
        map.setMapStyle(style)
    }

    private fun setText() {
        binding.setPinButtonConfirm.text = string(R.string.select)
    }

    private fun isDestination(): Boolean {
        return activity?.intent?.getBooleanExtra("EXTRA_IS_DESTINATION", false) == true
    }

    private fun loadMapObservables() {
        model.location.observe(viewLifecycleOwner) { location ->
            if (isCameraTracking)
                // Zoom 15 matches the other location-based camera moves in this class.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(location!!.toLatLng(), 15f))
        }
    }

    private fun centerCameraOnLastLocation() {
        // With a last known location the camera opens at zoom 15; without one it opens at
        // defaultMapLocation at zoom 5.
        val lastLocation = model.lastLocation
        map.moveCamera(
            if (lastLocation != null)
                CameraUpdateFactory.newLatLngZoom(lastLocation.latLng, 15F)
            else
                CameraUpdateFactory.newLatLngZoom(model.defaultMapLocation, 5F)
        )
    }

    private fun displayUserLocation() {
        // The blue my-location layer is enabled only when the permission is granted; a denial just
        // shows a toast.
        requestPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION) { success ->
            if (success) {
                map.isMyLocationEnabled = true
            } else {
                toast(requireContext(), string(R.string.location_required))
            }
        }
    }

    private fun updateCamera(force: Boolean = false) {
        // With tracking off, a call without force returns at once; force = true still animates,
        // provided a location has arrived.
        if (!isCameraTracking && !force) return
        model.location.value?.let {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(it.toLatLng(), 15f))
        }
    }

    override fun onResume() {
        super.onResume()
        binding.setPinMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.setPinMapView.onPause()
    }

    override fun onStart() {
        super.onStart()
        binding.setPinMapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        binding.setPinMapView.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.setPinMapView.onLowMemory()
    }
}
