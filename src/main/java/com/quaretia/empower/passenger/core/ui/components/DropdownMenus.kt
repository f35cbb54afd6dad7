/*
 * Renders a generic dropdown picker: an outlined button shows the current choice, and tapping it
 * opens a Material 3 menu listing every option. Picking an option sends its value to the caller's
 * callback and closes the menu. The caller owns the selection and passes it back in as `selected`.
 * The component itself remembers only whether the menu is open and the button's measured width,
 * which sets the menu's minimum width. A preview binds two string-valued instances to remembered
 * state.
 */
package com.quaretia.empower.passenger.core.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme

@PassengerPreview
@Composable
private fun PassengerDropdownMenuPreview() {
  val itemTypeOptions = remember {
    mutableStateOf(
      listOf(
        DropdownOption("Phone", "Phone"),
        DropdownOption("Wallet", "Wallet"),
        DropdownOption("Keys", "Keys"),
        DropdownOption("Bag", "Bag"),
        DropdownOption("Other", "Other"),
      )
    )
  }

  val itemLocationOptions = remember {
    mutableStateOf(
      listOf(
        DropdownOption("Back seat", "Back seat"),
        DropdownOption("Front passenger seat", "Front passenger seat"),
        DropdownOption("Rear left door pocket", "Rear left door pocket"),
        DropdownOption("Rear right door pocket", "Rear right door pocket"),
        DropdownOption("Front passenger door pocket", "Front passenger door pocket"),
        DropdownOption("Other", "Other"),
      )
    )
  }

  // These initial values equal option values, so the buttons resolve them to option labels from
  // the first frame.
  val selectedItemType = remember { mutableStateOf("Phone") }
  val selectedItemLocation = remember { mutableStateOf("Back seat") }

  PassengerTheme {
    Scaffold { innerPadding ->
      Column(modifier = Modifier.padding(innerPadding)) {
        PassengerDropdownMenu(
          selectedLabel = selectedItemType.value,
          list = itemTypeOptions.value,
          selected = selectedItemType.value,
          onItemSelected = { selectedItemType.value = it },
        )
        PassengerDropdownMenu(
          selectedLabel = selectedItemLocation.value,
          list = itemLocationOptions.value,
          selected = selectedItemLocation.value,
          onItemSelected = { selectedItemLocation.value = it },
        )
      }
    }
  }
}

/**
 * Matches `selected` against each option's `value` with `==`. With the defaults (an empty list and
 * a null `selected`), the button shows an empty label and the menu has no items.
 */
@Composable
fun <T> PassengerDropdownMenu(
  label: String? = null,
  selectedLabel: String = "",
  list: List<DropdownOption<T>> = emptyList(),
  selected: T? = null,
  onItemSelected: (T) -> Unit = { },
  modifier: Modifier = Modifier,
) {
  // This state is local, so each instance opens and closes independently, and the state survives
  // recomposition but not removal from composition.
  val expanded = remember { mutableStateOf(false) }
  // Stays `Unspecified` until the first layout pass, so on that frame `widthIn` sets no minimum on
  // the menu.
  val buttonWidth = remember { mutableStateOf(Dp.Unspecified) }
  // Used to convert the button's measured pixel width into `Dp` for the menu's `widthIn`.
  val density = LocalDensity.current

  Column(modifier = modifier) {
    if (label != null) {
      Text(
        text = label,
        modifier = Modifier.padding(bottom = 4.dp),
      )
    }

    Box(
      modifier = Modifier.wrapContentSize(Alignment.TopStart)
    ) {
      // Button that opens the dropdown
      OutlinedButton(
        onClick = { expanded.value = true },
        modifier = Modifier
          .fillMaxWidth()
          .onSizeChanged { buttonWidth.value = with(density) { it.width.toDp() } },
        shape = MaterialTheme.shapes.extraSmall,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
      ) {
        // Uses the first option whose value equals `selected`; if none matches, it shows
        // `selectedLabel`. For example, `selected = "Keys"` finds the "Keys" option and shows its
        // label.
        Text(text = list.firstOrNull { it.value == selected }?.label ?: selectedLabel)
      }

      // Dropdown menu items
      DropdownMenu(
        expanded = expanded.value,
        onDismissRequest = { expanded.value = false },
        modifier = Modifier.widthIn(min = buttonWidth.value),
        containerColor = MaterialTheme.colorScheme.surface,
      ) {
        // The click reports the value and then closes the menu. The button text changes only after
        // the caller passes the new value back as `selected`.
        list.forEach { option ->
          DropdownMenuItem(
            text = { Text(text = option.label) },
            onClick = {
              onItemSelected(option.value)
              expanded.value = false
            },
          )
        }
      }
    }
  }
}
