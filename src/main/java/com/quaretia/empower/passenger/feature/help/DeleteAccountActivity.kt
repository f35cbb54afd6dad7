/*
 * Shows a warning screen with a button that opens a confirmation dialog before the passenger's
 * account is deleted. Confirming calls HelpViewModel.deletePassenger. A result of true logs the
 * passenger out, while false, null or an error shows a retry toast. The toolbar's action text
 * works as cancel and closes the screen. The dialog's button colors are set in an OnShowListener,
 * because AlertDialog buttons only exist once the dialog is shown.
 */
package com.quaretia.empower.passenger.feature.help

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityDeleteAccountBinding
import com.quaretia.empower.passenger.log
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.setNavigationBarColor
import com.quaretia.empower.shared.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeleteAccountActivity : PassengerActivity() {

    private lateinit var binding: ActivityDeleteAccountBinding

    private val model: HelpViewModel by viewModel()

    companion object {
        // If activity is null, nothing is started.
        fun start(activity: Activity?) {
            activity?.startActivity(Intent(activity, DeleteAccountActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeleteAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setNavigationBarColor(this, R.color.background)

        setText()
        observeUI()
    }

    private fun setText() {
        // The toolbar and its title and action views are looked up as optional, so a layout
        // without them just skips this setup.
        binding.root.findViewById<Toolbar?>(R.id.toolbar)?.apply {
            setToolbar(this, R.string.delete_account)
            findViewById<TextView>(R.id.toolbar_title)?.text = string(this@DeleteAccountActivity, R.string.delete_account)

            findViewById<TextView>(R.id.toolbar_action)?.apply {
                text = string(this@DeleteAccountActivity, R.string.cancel)
                setOnClickListener { finish() }
            }
        }

        binding.warningTitle.text = string(this, R.string.warning_title)
        binding.warningText.text = string(this, R.string.account_delete_warning_text)
        binding.deleteAccountButton.text = string(this, R.string.delete_account)
    }

    private fun observeUI() {
        binding.deleteAccountButton.setOnClickListener {
            showDeleteAccountDialog()
        }
    }

    private fun showDeleteAccountDialog() {
        val messageText = string(this, R.string.delete_account_dialog_message)
        val titleText = string(this, R.string.delete_account_dialog_title)
        val deleteText = string(this, R.string.delete_account_dialog_delete)
        val cancelText = string(this, R.string.delete_account_dialog_cancel)

        val alertBuilder = MaterialAlertDialogBuilder(this).apply {
            setTitle(titleText)
            setMessage(messageText)
            setPositiveButton(deleteText) { _, _ -> deleteAccount() }
            // A null listener means the cancel button only dismisses the dialog.
            setNegativeButton(cancelText, null)
        }

        val alertDialog = alertBuilder.create().apply {
            setOnShowListener {
                // getButton would return null before the dialog is shown, which is why this runs
                // inside the show listener.
                getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(
                        this@DeleteAccountActivity,
                        R.color.delete_button_red
                    )
                )
                getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(
                        this@DeleteAccountActivity,
                        R.color.cancel_button_grey
                    )
                )
            }
        }

        alertDialog.show()
    }

    private fun deleteAccount() {
        val disposable = model.deletePassenger()
            .subscribe ({ response ->
                if (response == true) {
                    passengerLogout()
                } else {
                    toast(this@DeleteAccountActivity, R.string.error_occurred_retry)
                }
            }, { e ->
                toast(this@DeleteAccountActivity, R.string.error_occurred_retry)
                e.log()
            })
        // The subscription is registered with the base class through safeSubscribe, as in the view
        // models.
        safeSubscribe(disposable)
    }
}
