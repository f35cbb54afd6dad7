package com.quaretia.empower.passenger.core.repository

import com.google.gson.reflect.TypeToken
import com.quaretia.empower.passenger.core.model.FavoritePlace

/**
 * [TypeToken] used to deserialize the String content of the persisted [FavoritePlace]s.
 */
private class PersistedPlacesType : TypeToken<List<FavoritePlace>>()
