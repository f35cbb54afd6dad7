// Stand-in for Google's PlacesClient (the Places servers can't be had here, and places' own client needs Java 21):
// autocomplete and place details answered from the list in StubPlaces.
package com.quaretia.empower.stubs

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FetchResolvedPhotoUriRequest
import com.google.android.libraries.places.api.net.FetchResolvedPhotoUriResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.IsOpenRequest
import com.google.android.libraries.places.api.net.IsOpenResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.api.net.SearchByTextRequest
import com.google.android.libraries.places.api.net.SearchByTextResponse
import com.google.android.libraries.places.api.net.SearchNearbyRequest
import com.google.android.libraries.places.api.net.SearchNearbyResponse
import com.google.android.libraries.places.api.net.zzaa
import com.google.android.libraries.places.api.net.zzae
import com.google.android.libraries.places.internal.zznh

/**
 * Answers from StubPlaces using only each request's query text, place ID and field list, ignoring
 * the location bias, restrictions and session tokens that the Places service weighs.
 */
class StubPlacesClient : PlacesClient {

    override fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        val predictions = StubPlaces.search(request.query ?: "").map { place ->
            AutocompletePrediction.builder(place.id)
                .setPrimaryText(place.name)
                .setSecondaryText(place.formattedAddress)
                .setFullText("${place.name}, ${place.formattedAddress}")
                .build()
        }
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions))
    }

    /** Only the fields the request names are filled, as the Places server does. */
    override fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        // An unknown ID fails the task with an IllegalArgumentException, where Places fails with
        // an ApiException.
        val place = StubPlaces.byId(request.placeId)
            ?: return Tasks.forException(IllegalArgumentException("NOT_FOUND: no place ${request.placeId}"))
        val fields = request.placeFields
        // Only these four fields can be filled; any other requested field stays unset, where
        // Places would return it.
        val builder = Place.builder()
        if (Place.Field.ID in fields) builder.setId(place.id)
        if (Place.Field.LOCATION in fields) builder.setLocation(LatLng(place.lat, place.lon))
        if (Place.Field.FORMATTED_ADDRESS in fields) builder.setFormattedAddress(place.formattedAddress)
        if (Place.Field.DISPLAY_NAME in fields) builder.setDisplayName(place.name)
        return Tasks.forResult(FetchPlaceResponse.newInstance(builder.build()))
    }

    // Not called by the app.
    private fun <T> unsupported(): Task<T> = Tasks.forException(UnsupportedOperationException("not in the stand-in"))

    override fun fetchResolvedPhotoUri(request: FetchResolvedPhotoUriRequest): Task<FetchResolvedPhotoUriResponse> = unsupported()
    override fun isOpen(request: IsOpenRequest): Task<IsOpenResponse> = unsupported()
    override fun searchByText(request: SearchByTextRequest): Task<SearchByTextResponse> = unsupported()
    override fun searchNearby(request: SearchNearbyRequest): Task<SearchNearbyResponse> = unsupported()
    override fun zza(request: FindAutocompletePredictionsRequest, origin: zznh): Task<*> = findAutocompletePredictions(request)
    override fun zzb(request: FetchResolvedPhotoUriRequest, origin: zznh): Task<*> = unsupported<Any>()
    override fun zzc(request: FetchPlaceRequest, origin: zznh): Task<*> = fetchPlace(request)
    override fun zzd(latLng: LatLng): Task<*> = unsupported<Any>()
    override fun zze(request: IsOpenRequest, origin: zznh): Task<*> = unsupported<Any>()
    override fun zzf(request: SearchByTextRequest, origin: zznh): Task<*> = unsupported<Any>()
    override fun zzg(request: SearchNearbyRequest, origin: zznh): Task<*> = unsupported<Any>()
    override fun zzh(request: zzaa, origin: zznh): Task<*> = unsupported<Any>()
    override fun zzi(request: zzae, origin: zznh): Task<*> = unsupported<Any>()
    override fun zzj() {}
    override fun zzk() {}
}
