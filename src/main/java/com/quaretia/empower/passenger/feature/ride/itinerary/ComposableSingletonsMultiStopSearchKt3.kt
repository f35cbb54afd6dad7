/*
 * Draws a row's content when run through the third singleton lambda, skipping work when
 * recomposition is not needed and wrapping the drawing in trace events while tracing runs.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.string

// Content of the "add custom place" text button: a plus icon followed by the label.
internal object `ComposableSingletons$MultiStopSearchKt$3` : Function3<RowScope, Composer, Int, Unit> {
  override fun invoke(textButtonScope: RowScope, composer: Composer, changed: Int) {
    // When the changed flags mark nothing as changed and the composer may skip, the group is
    // closed without drawing.
    if ((changed and 17) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(1384724882, changed, -1, "com.quaretia.empower.passenger.feature.ride.itinerary.ComposableSingletons\$MultiStopSearchKt.lambda-3.<anonymous> (MultiStopSearch.kt:384)")
      }
      // The 4dp end padding lies inside the 20dp size and spaces the icon from the label; the
      // unspecified tint keeps the drawable's own colors.
      Icon(painter = painterResource(id = R.drawable.ic_add, composer, 6), contentDescription = null, modifier = Modifier.size(20.dp).padding(end = 4.dp), tint = Color.Unspecified, composer, 432, 8)
      Text(text = R.string.add_custom_place.string(composer, 6), fontSize = 16.sp, composer, 3072, 0, 131062)
      // Closes the trace section opened above.
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
