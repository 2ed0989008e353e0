/*
 * Guide overlay showing one drawable: newInstance stores its resource id in the arguments, and
 * onCreateView reads it back into ivGuide and makes a tap on the root dismiss the dialog.
 * onCreateDialog drops the title bar and clears the window background so only the layout shows.
 * showDialog adds the fragment in its own transaction committed with commitAllowingStateLoss, so
 * it may be called after the host saved its state, though the dialog is then not kept if that
 * state is restored.
 */
package com.belnerix.bomtoon.lib.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.belnerix.bomtoon.lib.databinding.FragmentGuideDialogBinding

/**
 * Shows one guide image over the screen; a tap anywhere closes it.
 */
class GuideFragmentDialog : DialogFragment() {

    lateinit var binding: FragmentGuideDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGuideDialogBinding.inflate(inflater, container, false)
        // requireArguments throws when the fragment was built without newInstance.
        binding.ivGuide.setImageResource(requireArguments().getInt(ARG_GUIDE_IMAGE))
        binding.root.setOnClickListener { dialog?.dismiss() }
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    /**
     * Allows state loss, as PushFragmentDialog does.
     */
    fun showDialog(supportFragmentManager: FragmentManager, tag: String) {
        supportFragmentManager
            .beginTransaction()
            .add(this, tag)
            .commitAllowingStateLoss()
    }

    companion object {
        private const val ARG_GUIDE_IMAGE = "arg_guide_image"

        fun newInstance(@DrawableRes guideImage: Int): GuideFragmentDialog =
            GuideFragmentDialog().apply {
                arguments = Bundle().apply { putInt(ARG_GUIDE_IMAGE, guideImage) }
            }
    }
}
