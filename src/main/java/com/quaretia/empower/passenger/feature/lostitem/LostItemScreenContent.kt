/*
 * The lost-item report screen: LostItemScreen gets the view model from the activity, keeps the
 * draft report and the consent flag in remembered state, and passes them, the option lists and the
 * callbacks to a LostItemScreenContent that Scaffold calls with its inner padding. The content
 * shows a loading indicator until a ride is present and loading has stopped, then draws the form,
 * and submitting sends the current draft to the view model's submitLostItemInfo. The loading and
 * saving states of LostItemUiState choose the overlays and dialogs. A load error, a successful
 * submission or a 409 save error closes the activity, while any other save error is cleared so the
 * form can be sent again.
 */
package com.quaretia.empower.passenger.feature.lostitem

import androidx.activity.ComponentActivity
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.ui.components.DropdownOption
import com.quaretia.empower.passenger.core.ui.components.LoadingIndicator
import com.quaretia.empower.passenger.core.ui.components.PassengerAlertDialog
import com.quaretia.empower.passenger.core.ui.components.PassengerButton
import com.quaretia.empower.passenger.core.ui.components.PassengerDropdownMenu
import com.quaretia.empower.passenger.core.ui.components.PassengerTopBar
import com.quaretia.empower.passenger.core.ui.components.throttledClickable
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.core.ui.theme.placeholder
import com.quaretia.empower.passenger.format
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.model.LoadingState
import org.koin.androidx.compose.koinViewModel

/**
 * The lost-item form as the activity shows it: the report options from the view model fill the
 * two dropdowns, and back or a finished report closes the screen.
 */
@Composable
fun LostItemScreen(
    activity: ComponentActivity,
    uiState: LostItemUiState,
) {
    // Passing the activity as the owner makes Koin resolve the view model from the activity's
    // ViewModelStore, so the instance lives as long as the activity rather than this composable.
    val model = koinViewModel<LostItemViewModel>(viewModelStoreOwner = activity)
    // The draft starts from two empty strings, and the consent flag below starts unchecked.
    // remember keeps both across recompositions, but not across a configuration change, since it
    // is not rememberSaveable.
    val lostItemInfoState = remember { mutableStateOf(LostItemInfo("", "")) }
    val consentedState = remember { mutableStateOf(false) }
    // When uiState.options is null, orEmpty leaves both dropdowns with no entries. Each entry is
    // built from the same string passed twice to DropdownOption.
    Scaffold(
        topBar = {
            PassengerTopBar(
                string(R.string.lost_item_help_button),
                colors =
                    TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = PassengerTheme.colorScheme.primaryContainer,
                        titleContentColor = PassengerTheme.colorScheme.onPrimary,
                        navigationIconContentColor = PassengerTheme.colorScheme.onPrimary,
                    ),
                onGoBack = activity::finish,
            )
        },
    ) { innerPadding ->
        LostItemScreenContent(
            uiState = uiState,
            onGoBack = activity::finish,
            onClearSubmissionError = model::clearSubmissionError,
            itemTypeOptions = uiState.options?.itemTypeOptions.orEmpty().map { DropdownOption(it, it) },
            itemLocationOptions = uiState.options?.itemLocationOptions.orEmpty().map { DropdownOption(it, it) },
            onSubmitLostItemInfo = model::submitLostItemInfo,
            lostItemInfoState = lostItemInfoState,
            consentedState = consentedState,
        )(innerPadding)
    }
}

/**
 * The ride the report is about: the driver's name, the day and the pickup to drop-off times.
 */
@Composable
private fun RideDetails(
    ride: LostItemRideInfo,
    modifier: Modifier = Modifier,
) {
    // The third line joins the start and end times with " - ", both formatted with the same
    // pattern.
    Column(modifier = modifier.fillMaxWidth()) {
        Text(text = ride.driverName, fontWeight = FontWeight.SemiBold)
        Text(text = ride.startTime.format("MMMM dd, yyyy"))
        Text(
            text = ride.startTime.format("h:mm a") + " - " + ride.endTime.format("h:mm a"),
            style = PassengerTheme.typography.bodyMedium,
        )
    }
}

/**
 * This implements the composable function type, so an instance can be called like the Scaffold
 * content lambda. LostItemScreen builds a new instance on each composition and calls it at once,
 * which loses nothing because the mutable form state lives in the holders passed in, not in the
 * instance.
 */
private class LostItemScreenContent(
    private val uiState: LostItemUiState,
    private val onGoBack: () -> Unit,
    private val onClearSubmissionError: () -> Unit,
    private val itemTypeOptions: List<DropdownOption<String>>,
    private val itemLocationOptions: List<DropdownOption<String>>,
    private val onSubmitLostItemInfo: (LostItemInfo) -> Unit,
    private val lostItemInfoState: MutableState<LostItemInfo>,
    private val consentedState: MutableState<Boolean>,
) : @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart,
        ) {
            // Delegating to the MutableState holders means reads subscribe this scope to
            // recomposition. Each write replaces the whole LostItemInfo with a copy, so
            // LostItemScreen's state sees every change.
            var lostItemInfo by lostItemInfoState
            var consented by consentedState
            // This shadows the property with a local value, so the null and type checks below all
            // apply to the one captured state.
            val uiState = uiState
            val ride = uiState.ride

            // The form appears only when a ride exists and loading is not in progress. Otherwise
            // the indicator is shown instead, including when loading failed and ride is still
            // null; in that case the error dialog further down is drawn over it.
            if (ride != null && uiState.loading != LoadingState.Loading) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(state = rememberScrollState())
                        .padding(horizontal = 12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = string(R.string.lost_item_form_disclaimer),
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = string(R.string.lost_item_form_instructions),
                        modifier = Modifier.padding(top = 8.dp),
                    )

                    RideDetails(
                        ride = ride,
                        modifier = Modifier.padding(top = 16.dp),
                    )
                    Text(
                        text = string(R.string.lost_item_form_item_type_label),
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(top = 16.dp),
                    )
                    // The current itemType is the selection, and picking an entry copies the draft
                    // with only itemType changed, so the location and description survive.
                    PassengerDropdownMenu(
                        label = null,
                        selectedLabel = string(R.string.lost_item_form_item_type_placeholder),
                        list = itemTypeOptions,
                        selected = lostItemInfo.itemType,
                        onItemSelected = { lostItemInfo = lostItemInfo.copy(itemType = it) },
                        modifier = Modifier.padding(top = 4.dp),
                    )
                    // The free-text field appears only when the chosen type equals the options'
                    // otherItemType. Switching to another type hides the field, but the copy-based
                    // updates keep any description already typed in the draft.
                    if (lostItemInfo.itemType == uiState.options?.otherItemType) {
                        OutlinedTextField(
                            value = lostItemInfo.otherItemDescription ?: "",
                            onValueChange = {
                                if (it.length <= uiState.options.maxOtherItemDescriptionLength) {
                                    // An edit that would pass the limit is dropped whole, not
                                    // truncated. For example, with a limit of 100 and 98
                                    // characters typed, pasting 5 more leaves the value at 98.
                                    lostItemInfo = lostItemInfo.copy(otherItemDescription = it)
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 8.dp),
                            placeholder = {
                                Text(string(R.string.lost_item_form_item_type_placeholder))
                            },
                            // Character counter for the free-text description
                            trailingIcon = {
                                Text(
                                    text = "${lostItemInfo.otherItemDescription?.length ?: 0}/${uiState.options?.maxOtherItemDescriptionLength}",
                                )
                            },
                            singleLine = true,
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedPlaceholderColor = PassengerTheme.colorScheme.placeholder,
                                unfocusedPlaceholderColor = PassengerTheme.colorScheme.placeholder,
                            )
                        )
                    }
                    Text(
                        text = string(R.string.lost_item_form_item_location_label),
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(top = 16.dp, bottom = 4.dp),
                    )
                    // Unlike the type dropdown, this one carries no top padding, because the label
                    // above already adds 4 dp of bottom padding.
                    PassengerDropdownMenu(
                        label = null,
                        selectedLabel = string(R.string.lost_item_form_item_location_placeholder),
                        list = itemLocationOptions,
                        selected = lostItemInfo.itemLocation,
                        onItemSelected = { lostItemInfo = lostItemInfo.copy(itemLocation = it) },
                        modifier = Modifier.focusable(),
                    )

                    // The whole row toggles consent through throttledClickable, so tapping the
                    // text flips the flag as well as the box.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 12.dp)
                            .throttledClickable { consented = !consented },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // While a save is in progress the checkbox itself cannot be changed.
                        Checkbox(
                            checked = consented,
                            onCheckedChange = { consented = it },
                            enabled = uiState.saving != LoadingState.Loading,
                        )
                        Text(
                            text = string(R.string.lost_item_form_consent),
                            style = PassengerTheme.typography.bodyMedium,
                            modifier = Modifier.padding(start = 8.dp),
                        )
                    }

                    // Submit needs three things: consent, a draft that passes isValid against the
                    // options' otherItemType, and no save in progress. The click sends the draft
                    // as it stands at that moment.
                    PassengerButton(
                        text = string(R.string.lost_item_form_submit),
                        onThrottledClick = { onSubmitLostItemInfo(lostItemInfo) },
                        enabled = consented && lostItemInfo.isValid(uiState.options?.otherItemType) && uiState.saving != LoadingState.Loading,
                        modifier = Modifier.padding(top = 16.dp),
                    )
                }
            } else {
                LoadingIndicator(modifier = Modifier.align(Alignment.Center))
            }

            // This is drawn after the form inside the Box, so the saving indicator sits centered
            // on top of the still-visible form.
            if (uiState.saving == LoadingState.Loading) {
                LoadingIndicator(modifier = Modifier.align(Alignment.Center))
            }

            // Whether the dialog is confirmed or dismissed, it finishes the activity, because the
            // form cannot be shown without a loaded ride.
            if (uiState.loading is LoadingState.Error) {
                PassengerAlertDialog(
                    text = string(R.string.error_occurred_retry),
                    onConfirm = {
                        onGoBack.invoke()
                    },
                    onDismiss = { onGoBack.invoke() },
                )
            }

            if (uiState.saving is LoadingState.Error) {
                // A 409 code is read as an already-submitted report: the dialog gets a title and a
                // fixed message, and closing it leaves the screen. For any other code, such as 500
                // with a null message, it shows the generic retry text. Closing it then calls
                // onClearSubmissionError so the form can be resubmitted.
                val alreadySubmitted = uiState.saving.code == 409
                PassengerAlertDialog(
                    title = if (alreadySubmitted) string(R.string.lost_item_form_already_submitted_title) else null,
                    text =
                        if (alreadySubmitted) string(R.string.lost_item_form_already_submitted_message)
                        else uiState.saving.message ?: string(R.string.error_occurred_retry),
                    onConfirm = {
                        if (alreadySubmitted) onGoBack() else onClearSubmissionError()
                    },
                    onDismiss = {
                        if (alreadySubmitted) onGoBack() else onClearSubmissionError()
                    },
                )
            }

            // After a successful save, confirming or dismissing this dialog finishes the activity.
            if (uiState.saving == LoadingState.Success) {
                PassengerAlertDialog(
                    title = string(R.string.lost_item_form_submitted_title),
                    text = string(R.string.lost_item_form_submitted_message),
                    onConfirm = onGoBack,
                    onDismiss = onGoBack,
                )
            }
        }
    }
}
