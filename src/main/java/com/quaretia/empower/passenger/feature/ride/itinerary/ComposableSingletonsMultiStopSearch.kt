/*
 * Holds three composable lambdas as shared singletons, each created once through
 * composableLambdaInstance with a fixed key around a separate body object; the third takes a
 * RowScope receiver, so it can only run inside a row.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$MultiStopSearchKt` {
  internal var lambda_1: Function2<Composer, Int, Unit> =
    composableLambdaInstance(-431114790, false, `ComposableSingletons$MultiStopSearchKt$1`) as Function2<Composer, Int, Unit>

  internal var lambda_2: Function2<Composer, Int, Unit> =
    composableLambdaInstance(-548751559, false, `ComposableSingletons$MultiStopSearchKt$2`) as Function2<Composer, Int, Unit>

  /**
   * Its key matches the trace key used inside the third body object.
   */
  internal var lambda_3: Function3<RowScope, Composer, Int, Unit> =
    composableLambdaInstance(1384724882, false, `ComposableSingletons$MultiStopSearchKt$3`) as Function3<RowScope, Composer, Int, Unit>
}
