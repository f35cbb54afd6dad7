/*
 * Drives a four-step animated progress display with a cancel button and a car icon picked from the
 * observed ride request. onViewCreated builds four ProgressNode objects, each holding a pulse,
 * dot, active and check view, a message and a duration in seconds; onResume then calls setStep
 * with the saved step. setStep marks earlier nodes complete and later ones pending, animates the
 * progress bar, activates the current node when that animation ends, and posts itself again after
 * the node's duration. Two main-looper handlers carry the step timer and the pulse loops; onPause
 * clears both, and onResume restarts from lastStep.
 */
package com.quaretia.empower.passenger.feature.ride.looking

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.core.content.ContextCompat
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.databinding.FragmentLookingBinding
import com.quaretia.empower.passenger.showCancelRideDialog
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.util.ViewWidthAnimation
import com.quaretia.empower.shared.util.dp2px
import com.quaretia.empower.shared.util.setThrottledOnClickListener
import org.koin.androidx.viewmodel.ext.android.viewModel

class LookingFragment : PassengerFragment() {

    private var _binding: FragmentLookingBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private val model by viewModel<LookingViewModel>()

    /**
     * Current step index, 0 to 3; it survives pause so onResume restarts that step instead of step
     * 0.
     */
    private var lastStep: Int = 0

    /**
     * Only Pulse runnables are posted here, so onPause can clear every pulse loop in one call.
     */
    private var handlerAnimation = Handler(Looper.getMainLooper())
    private val handler = Handler(Looper.getMainLooper())
    /**
     * List index equals step number, and setStep loops over 0..3, so it must hold exactly four
     * nodes.
     */
    private var nodes: ArrayList<ProgressNode> = ArrayList<ProgressNode>()

    override fun onDestroyView() {
        super.onDestroyView()
        this._binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this._binding = FragmentLookingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setText()
        binding.lookingCancel.setThrottledOnClickListener {
            showCancelRideDialog { model.cancelRide() }
        }
        model.loading.observe(viewLifecycleOwner) {
            showProgressDialog(it)
        }

        model.rideRequest.observe(viewLifecycleOwner) {
            binding.lookingIconCar.setImageResource(
                when {
                    // Both flags set gives premium_xl; premiumCar alone gives premium_sedan,
                    // largeCar alone gives standard_xl.
                    it.premiumCar && it.largeCar -> R.drawable.premium_xl
                    it.premiumCar -> R.drawable.premium_sedan
                    it.largeCar -> R.drawable.standard_xl
                    else -> R.drawable.standard_sedan
                }
            )
        }
        // onViewCreated runs again when the view is recreated; without clearing, the list would
        // grow past four and indexes 0 to 3 would still point at views from the old binding.
        nodes.clear()
        nodes.add(
            ProgressNode(
                binding.pulse0,
                binding.dot0,
                binding.activeDot0,
                binding.completeCheck0,
                string(R.string.looking_for_drivers0),
                8
            )
        )
        nodes.add(
            ProgressNode(
                binding.pulse1,
                binding.dot1,
                binding.activeDot1,
                binding.completeCheck1,
                string(R.string.looking_for_drivers1),
                12
            )
        )
        nodes.add(
            ProgressNode(
                binding.pulse2,
                binding.dot2,
                binding.activeDot2,
                binding.completeCheck2,
                string(R.string.looking_for_drivers2),
                30
            )
        )
        nodes.add(
            ProgressNode(
                binding.pulse3,
                binding.dot3,
                binding.activeDot3,
                binding.completeCheck3,
                string(R.string.looking_for_drivers3),
                60
            )
        )
    }


    /**
     * Each run scales the view to 1.7x while fading it to 0 over 700 ms, then reposts itself 1300
     * ms later, leaving about 600 ms of rest between pulses until removed from handlerAnimation.
     */
    private inner class Pulse(var view: View) : Runnable {
        override fun run() {
            view.animate()
                .scaleX(1.7f)
                .scaleY(1.7f)
                .alpha(0f)
                .setDuration(700)
                .withEndAction {
                    // Restores size and opacity so the next cycle starts from the normal state.
                    view.scaleX = 1f
                    view.scaleY = 1f
                    view.alpha = 1f
                }

            handlerAnimation.postDelayed(this, 1300)
        }
    }

    private inner class ProgressNode(
        pulse: View,
        var dot: View,
        var active: View,
        var complete: View,
        var message: String,
        var time: Int
    ) {
        /**
         * One Runnable instance per node, so stopPulse's removeCallbacks matches exactly what run
         * posted.
         */
        var pulser: Pulse = Pulse(pulse)

        fun setPending() {
            // Only removes the queued repost; a pulse animation already in progress still finishes
            // its 700 ms.
            stopPulse()
            dot.backgroundTintList = ContextCompat.getColorStateList(
                requireContext(),
                R.color.lookingStepPendingBackground
            )

            active.visibility = View.GONE
            complete.visibility = View.GONE
        }

        fun setActive() {
            dot.backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.colorPrimary)

            active.visibility = View.VISIBLE
            complete.visibility = View.GONE
            // Runs the first pulse at once; run itself schedules the following ones.
            pulser.run()
        }

        fun setComplete() {
            stopPulse()
            dot.backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.colorPrimary)

            active.visibility = View.GONE
            complete.visibility = View.VISIBLE
        }

        private fun stopPulse() {
            handlerAnimation.removeCallbacks(pulser)

        }

    }

    override fun onPause() {
        super.onPause()
        // A null token removes every pending callback, stopping the step timer and all pulses; the
        // node views keep their last state until onResume calls setStep.
        handler.removeCallbacksAndMessages(null)
        handlerAnimation.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // The current step restarts with its full duration, not the time left when paused.
        setStep(lastStep)
    }

    private fun setText() {
        binding.lookingTitle.text = ""
        binding.lookingCancelTitle.text = string(R.string.cancel_ride)

    }

    private fun setStep(step: Int) {
        lastStep = step

        val time = nodes[step].time
        binding.lookingTitle.text = nodes[step].message
        // The current step is left out here; it becomes active only after the bar animation ends.
        for (i in 0..3) {
            if (i < step) {
                nodes[i].setComplete()
            }
            if (i > step) {
                nodes[i].setPending()
            }
        }
        val width = resources.displayMetrics.widthPixels
        // For example, with a width of 1080 and 76.dp2px equal to 228, offset is 284, so step 2
        // passes 568 and step 0 passes 0.
        val offset = (width - 76.dp2px) / 3
        val anim = ViewWidthAnimation(binding.progressBar, offset * step)
        anim.setDuration(200)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // step is captured by this listener, so the node activated is the one this call
                // set up, not a later lastStep.
                nodes[step].setActive()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        binding.progressBar.startAnimation(anim)
        // After the last step, keep cycling between the last two steps
        handler.postDelayed({
            if (step < 3) {
                setStep(step + 1)
            } else setStep(2)
        }, time * 1000L)
    }
}
