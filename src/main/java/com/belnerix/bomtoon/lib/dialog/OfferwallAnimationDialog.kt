/*
 * Shows a full-screen, transparent reward dialog that counts a coin total up from zero while a
 * character animation plays, then closes itself. The coin total arrives through the arguments
 * bundle built by newInstance and is read in onCreate before onCreateView starts the animations.
 * When the character's show animation ends, it starts the left-coin animation and the right-coin
 * chain. The right-coin chain alternates up and down animations through its own listener, using
 * animationCount to stop after three up-down cycles and dismiss the dialog. Any exception while
 * starting an animation dismisses the dialog instead of leaving it half-drawn.
 */
package com.belnerix.bomtoon.lib.dialog

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.fragment.app.DialogFragment

import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.databinding.FragmentOfferwallAnimationDialogBinding

import java.text.NumberFormat

private const val OFFERWALL_COINS = "offerwall_coins"

class OfferwallAnimationDialog : DialogFragment() {

    lateinit var binding: FragmentOfferwallAnimationDialogBinding
    /**
     * Coin total to count up to; it stays 0 when no arguments were supplied, so the counter then
     * only shows 0.
     */
    private var coins = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            coins = it.getInt(OFFERWALL_COINS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOfferwallAnimationDialogBinding.inflate(inflater, container, false)
        initView()

        return binding.root
    }

    private fun initView() {
        try {
            // 캐쉬 애니매이션
            val animation = ValueAnimator.ofInt(0, coins)
            animation.duration = 1000

            // Each frame writes the current interpolated value formatted with the default locale's
            // NumberFormat, so a total of 12000 ends as "12,000" under an English locale; this
            // counter runs over 1000 ms independently of the view animations below.
            animation.addUpdateListener {
                binding.tvFreePurchaseCoinSum.text =
                    NumberFormat.getInstance().format(it.animatedValue)
            }
            animation.start()

            // 또봐미 애니매이션
            val ttobomiShowAnim =
                AnimationUtils.loadAnimation(requireActivity(), R.anim.offerwall_dialog_ttobomi_show)

            // The coin animations wait for the show animation to finish, so the coins only start
            // moving once the character's entrance is complete.
            ttobomiShowAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    startLeftCoinAnimation()
                    startRightCoinAnimation(true)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

            binding.ivFreePurchaseTtobomi.startAnimation(ttobomiShowAnim)
        } catch (e: Exception) {
            dialog?.dismiss()
        }
    }

    /**
     * Counts down legs that restarted the chain and is never reset, so an instance runs three
     * up-down cycles: downs ending with count 0 and 1 restart the chain, and the down ending with
     * count 2 dismisses the dialog.
     */
    private var animationCount = 0

    /**
     * Runs one leg of the right-coin chain: true loads the up animation and false the down
     * animation. Each leg's end callback starts the next leg, so one call with true keeps the
     * chain going until the dismissal branch.
     */
    internal fun startRightCoinAnimation(isUp: Boolean) {
        try {
            var coinAnim: Animation
            coinAnim = if (isUp) {
                AnimationUtils.loadAnimation(
                    requireActivity(),
                    R.anim.offerwall_dialog_right_coin_up
                )
            } else {
                AnimationUtils.loadAnimation(
                    requireActivity(),
                    R.anim.offerwall_dialog_right_coin_down
                )
            }
            binding.ivFreePurchaseTtobomiRightCoin.visibility = View.VISIBLE
            coinAnim.setAnimationListener(object : Animation.AnimationListener {
                // Each up leg restores the plain character drawable, and the down leg's end swaps
                // in the coin-holding drawable, so the picture alternates with the coin's motion.
                override fun onAnimationStart(animation: Animation) {
                    if (isUp) {
                        binding.ivFreePurchaseTtobomi.setBackgroundResource(R.drawable.offerwall_dialog_ttobomi)
                    }
                }

                override fun onAnimationEnd(animation: Animation) {
                    if (isUp) {
                        binding.ivFreePurchaseTtobomiRightCoin.clearAnimation()
                        binding.ivFreePurchaseTtobomiRightCoin.visibility =
                            View.INVISIBLE

                        // An up leg chains straight into the down leg with no pause; the down leg
                        // makes the coin visible again before starting.
                        startRightCoinAnimation(false)
                    } else {
                        if (animationCount < 2) {
                            binding.ivFreePurchaseTtobomiRightCoin.clearAnimation()
                            binding.ivFreePurchaseTtobomiRightCoin.visibility =
                                View.INVISIBLE
                            binding.ivFreePurchaseTtobomi.setBackgroundResource(R.drawable.offerwall_dialog_ttobomi_coin)
                            animationCount++

                            val handler = Handler(requireActivity().mainLooper)
                            // A 400 ms pause on the main looper separates one cycle from the next
                            // up leg.
                            handler.postDelayed({
                                startRightCoinAnimation(true)
                            }, 400)
                        } else {
                            // After the third down leg, all three views stop animating, which also
                            // ends the left coin's animation, and the dialog closes.
                            binding.ivFreePurchaseTtobomi.setBackgroundResource(R.drawable.offerwall_dialog_ttobomi_coin)
                            binding.ivFreePurchaseTtobomiRightCoin.clearAnimation()
                            binding.ivFreePurchaseTtobomiLeftCoin.clearAnimation()
                            binding.ivFreePurchaseTtobomi.clearAnimation()

                            binding.ivFreePurchaseTtobomiRightCoin.visibility =
                                View.INVISIBLE

                            dialog?.dismiss()
                        }
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

            binding.ivFreePurchaseTtobomiRightCoin.startAnimation(coinAnim)
        } catch (e: Exception) {
            dialog?.dismiss()
        }
    }

    /**
     * Runs the left coin's single loaded animation; only the final right-coin leg or onDismiss
     * stops it.
     */
    private fun startLeftCoinAnimation() {
        try {
            val coinAnim =
                AnimationUtils.loadAnimation(activity, R.anim.offerwall_dialog_left_coin_updown)
            binding.ivFreePurchaseTtobomiLeftCoin.visibility = View.VISIBLE
            binding.ivFreePurchaseTtobomiLeftCoin.startAnimation(coinAnim)
        } catch (e: Exception) {
            dialog?.dismiss()
        }
    }

    /**
     * Removes the title bar and makes the window transparent and full-size, so only the layout's
     * own drawing is visible.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.setCancelable(true)

        return dialog
    }

    /**
     * Sets the window to full size again on every start, after the content view is in place.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            it.window!!.setLayout(width, height)
        }
    }

    /**
     * Stops all three view animations before the dismissal continues.
     */
    override fun onDismiss(dialog: DialogInterface) {
        binding.ivFreePurchaseTtobomiRightCoin.clearAnimation()
        binding.ivFreePurchaseTtobomiLeftCoin.clearAnimation()
        binding.ivFreePurchaseTtobomi.clearAnimation()
        super.onDismiss(dialog)
    }

    companion object {

        /**
         * Puts the coin total in the arguments bundle, which the fragment framework keeps across
         * recreation, so onCreate can read it back.
         */
        @JvmStatic
        fun newInstance(coin: Int) =
            OfferwallAnimationDialog().apply {
                arguments = Bundle().apply {
                    putInt(OFFERWALL_COINS, coin)
                }
            }
    }
}
