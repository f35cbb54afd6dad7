/*
 * Pushes drawer-open requests through a PublishSubject, which does not replay, so only subscribers
 * attached before onOpenDrawer receive them.
 */
package com.quaretia.empower.passenger.feature.home.drawer

import io.reactivex.subjects.PublishSubject

class DrawerCoordinator {
    val drawerOpen: PublishSubject<Boolean> = PublishSubject.create()

    fun onOpenDrawer() {
        drawerOpen.onNext(true)
    }
}
