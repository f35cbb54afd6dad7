/*
 * Offers a gender dropdown filled with the view model's display genders. Edits to the dropdown
 * text go to model.selectGender through a TextWatcher. Each value the model emits for gender is
 * written back as formatted text, with that watcher detached during the write. Submit is allowed
 * only for a male or female value. The model's loading, submission and error streams drive the
 * progress dialog and toasts, and can close the activity.
 */
package com.quaretia.empower.passenger.feature.gender

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.databinding.FragmentGenderFilterBinding
import com.quaretia.empower.passenger.okAlert
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.performTouchEvent
import com.quaretia.empower.shared.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

class GenderFilterFragment : PassengerFragment() {

    private var _binding: FragmentGenderFilterBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!
    private val model: GenderFilterViewModel by viewModel()
    private lateinit var genders: Array<String>
    /**
     * The reference is kept so the watcher can be detached before text is set from code.
     */
    private var genderTextWatcher: TextWatcher? = null

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGenderFilterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be assigned before setGenderDropdown, which reads this lateinit array.
        genders = model.displayGenders
        setGenderDropdown()

        model.gender.observe(viewLifecycleOwner) { gender ->
            genderTextWatcher?.let { binding.genderSelectionDropdown.removeTextChangedListener(it) }
            binding.genderSelectionDropdown.setText(model.getFormattedGender(gender))
            // Reattaches the watcher, and also resets the adapter, only after the programmatic
            // text is in place.
            setGenderDropdown()
        }
        model.genderChangeEnabled.observe(viewLifecycleOwner) {
            binding.genderSelectionDropdown.isEnabled = it
        }
        // Any loading error shows a toast and closes the screen.
        model.loadingError.observe(viewLifecycleOwner) {
            toast(context, R.string.error_occurred_retry)
            activity?.finish()
        }
        model.loading.observe(viewLifecycleOwner) {
            showProgressDialog(it)
        }
        model.submission.observe(viewLifecycleOwner) {
            dismissProgressDialog()
            // The progress dialog is dismissed on both outcomes. True closes the screen, while
            // false keeps it open so the user can retry.
            if (it) {
                activity?.finish()
            } else {
                toast(context, R.string.error_occurred_retry)
            }
        }
        model.genderValidationError.observe(viewLifecycleOwner) {
            toast(context, R.string.gender_required)
        }
    }

    fun onBackPressed() {
        activity?.run { finish() }
    }

    fun onPressSubmit() {
        val gender = model.gender.value
        when {
            // The model's value is checked case-insensitively, so "MALE" submits. Any other value
            // goes to the alert, and so does null, because the nullable String equals returns
            // false.
            gender.equals("male", true) || gender.equals("female", true) -> model.submit()
            else -> okAlert(R.string.gender_invalid)
        }
    }

    private fun setGenderDropdown() {
        binding.genderSelectionLayout.hint = string(R.string.gender)

        // The adapter is rebuilt on every call, including each time the model emits.
        binding.genderSelectionDropdown.setAdapter(ArrayAdapter(requireContext(), R.layout.dropdown_item, genders))
        binding.genderSelectionDropdown.setOnClickListener { hideKeyboardAndClearFocus(binding.genderSelectionDropdown) }
        binding.genderSelectionLayout.setEndIconOnClickListener {
            // Tapping the end icon simulates a touch on the dropdown so its list opens.
            binding.genderSelectionDropdown.performTouchEvent()
            hideKeyboardAndClearFocus(binding.genderSelectionDropdown)
        }
        genderTextWatcher?.let { binding.genderSelectionDropdown.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Empty text is skipped, so clearing the field never sends an empty selection to
                // the model.
                if (!binding.genderSelectionDropdown.text.isNullOrEmpty()) {
                    model.selectGender(binding.genderSelectionDropdown.text.toString())
                }
            }
        }
        genderTextWatcher = watcher
        binding.genderSelectionDropdown.addTextChangedListener(watcher)
    }

    /**
     * The keyboard is hidden for the given view, but focus is always cleared from the dropdown.
     */
    private fun hideKeyboardAndClearFocus(view: View) {
        hideKeyboard(view)
        binding.genderSelectionDropdown.clearFocus()
    }
}
