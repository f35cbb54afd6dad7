/*
 * Draws a location marker on a square canvas: a filled circle whose radius is half the width, so
 * it fills the square, with a smaller dot painted over its centre.
 */
package com.quaretia.empower.passenger.core.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme

@PassengerPreview
@Composable
private fun LocationDotIconPreview() {
    PassengerTheme {
        LocationDotIcon(
            size = 48.dp,
            color = PassengerTheme.colorScheme.primary.copy(alpha = 0.1f),
            dotSize = 16.dp,
            dotColor = PassengerTheme.colorScheme.primary,
        )
    }
}

@Composable
fun LocationDotIcon(
    size: Dp,
    color: Color,
    dotSize: Dp,
    dotColor: Color,
) {
    Canvas(modifier = Modifier.size(size)) {
        drawCircle(
            color = color,
            radius = this.size.width / 2
        )
        // Drawn second so it sits on top; dotSize is the radius, so the preview's 16.dp gives a
        // 32dp-wide dot.
        drawCircle(
            color = dotColor,
            radius = dotSize.toPx(),
        )
    }
}
