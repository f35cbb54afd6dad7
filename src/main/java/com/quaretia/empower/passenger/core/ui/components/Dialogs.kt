package com.quaretia.empower.passenger.core.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.string

/**
 * A message with an optional title and one button (OK unless given). Dismissing it outside the
 * button calls onDismiss, which is onConfirm unless given.
 */
@Composable
fun PassengerAlertDialog(
    text: String,
    onConfirm: () -> Unit,
    title: String? = null,
    onDismiss: () -> Unit = onConfirm,
    confirmButtonText: String = string(R.string.ok),
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = title?.let { { Text(it) } },
        text = { Text(text) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmButtonText) } },
    )
}

/**
 * A question with a confirm button (confirmText, OK unless given) and a cancel button that
 * dismisses it.
 */
@Composable
fun PassengerConfirmationDialog(
    title: String?,
    message: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    confirmText: String = string(R.string.ok),
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = title?.let { { Text(it) } },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(string(R.string.cancel)) } },
    )
}

/** A dialog window around the content. */
@Composable
fun PassengerDialog(onDismiss: () -> Unit, content: @Composable () -> Unit) {
    Dialog(onDismissRequest = onDismiss, content = content)
}
