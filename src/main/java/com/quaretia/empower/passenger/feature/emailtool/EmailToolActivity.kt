/*
 * Hosts the political email tool screen and titles its toolbar when the layout has one. start puts
 * the given event context into the intent under the key "context", and EmailToolFragment reads
 * that same key back to build its view model, so both places must use one key.
 */
package com.quaretia.empower.passenger.feature.emailtool

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.core.model.PoliticalEmailToolRider
import com.quaretia.empower.passenger.databinding.ActivityEmailToolBinding

class EmailToolActivity : PassengerActivity() {

    private lateinit var binding: ActivityEmailToolBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmailToolBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        view.findViewById<Toolbar>(R.id.toolbar)?.let {
            setToolbar(it, R.string.political_email_tool_title)
        }
    }

    companion object {
        fun start(activity: Activity?,
                  context: PoliticalEmailToolRider.EventContext) {
            // The elvis return leaves start without doing anything when activity is null; after
            // it, activity is smart-cast to non-null.
            val intent = Intent(activity ?: return, EmailToolActivity::class.java)
            intent.putExtra("context", context)
            activity.startActivity(intent)
        }
    }

}
