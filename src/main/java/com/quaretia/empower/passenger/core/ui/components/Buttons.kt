/*
 * Draws a full-width, 58dp-tall Material 3 button with 5dp rounded corners, 2dp elevation and the
 * theme's button text style. The caller's handler goes through throttleClick, and the wrapped
 * lambda is used as onClick, so taps reach onThrottledClick only through that wrapper.
 */
package com.quaretia.empower.passenger.core.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.core.ui.theme.button

@Composable
fun PassengerButton(
    text: String,
    onThrottledClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val onClick = throttleClick { onThrottledClick() }
    val elevation =
        ButtonDefaults.buttonElevation(
            defaultElevation = 2.dp,
        )
    Button(
        onClick = onClick,
        modifier = modifier
            .height(58.dp)
            .fillMaxWidth(),
        enabled = enabled,
        shape = RoundedCornerShape(5.dp),
        elevation = elevation,
    ) {
        Text(
            text = text,
            style = PassengerTheme.typography.button,
        )
    }
}
