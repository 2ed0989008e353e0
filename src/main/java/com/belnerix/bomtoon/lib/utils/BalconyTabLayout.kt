/*
 * Draws a five-tab bottom bar and reports each tap to one registered listener as a position from 0
 * to 4, then redraws that tab as selected. Selection works by resetting every icon and label to
 * its normal look and then painting the chosen tab active. The my-page icon is picked on its own
 * by showNewIcon, using UserInfo's update flag. coverTab can lay a full-size colored LinearLayout
 * over the tabs and turn their clicks off. The layout it creates is kept in childLinearLayout so
 * that a later call can remove it.
 */
package com.belnerix.bomtoon.lib.utils

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.databinding.LayoutTabBalconyBinding

class BalconyTabLayout : LinearLayout {
  /**
   * Receives the position of a tapped tab, from 0 to 4, before the bar redraws its selection.
   */
  interface TabButtonClickListener {
    fun tabClick(position: Int)
  }

  constructor(context: Context) : super(context) {
    init(context, null)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    init(context, attrs)
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
    context, attrs
  ) {
    init(context, attrs)
  }

  /**
   * Every constructor body calls this. clickListener is already set here, even though it is
   * declared further down, because Kotlin runs property initializers before secondary constructor
   * bodies.
   */
  private fun init(context: Context, attrs: AttributeSet?) {
    // Passing true attaches the inflated views directly inside this LinearLayout.
    binding = LayoutTabBalconyBinding.inflate(LayoutInflater.from(context), this, true)
    binding.menuWebtoon.setOnClickListener(clickListener)
    binding.menuComic.setOnClickListener(clickListener)
    binding.menuNovel.setOnClickListener(clickListener)
    binding.menuPlay.setOnClickListener(clickListener)
    binding.menuMy.setOnClickListener(clickListener)
  }

  private lateinit var binding: LayoutTabBalconyBinding

  /**
   * Stays null until setTabButtonListener is called, and while it is null every tap is ignored.
   */
  private var buttonClickListener: TabButtonClickListener? = null
  /**
   * Holds the overlay most recently created by coverTab, or a layout passed to
   * setChildLinearLayout.
   */
  private var childLinearLayout: LinearLayout? = null

  private fun initBackgroundIcon() {
    binding.menuWebtoonIcon.setBackgroundResource(R.drawable.icon_bnb_webtoon_normal)
    binding.menuComicIcon.setBackgroundResource(R.drawable.icon_bnb_comic_normal)
    binding.menuNovelIcon.setBackgroundResource(R.drawable.icon_bnb_novel_normal)
    binding.menuPlayIcon.setBackgroundResource(R.drawable.icon_bnb_play_normal)
    binding.menuMyIcon.setBackgroundResource(R.drawable.icon_bnb_mypage_normal)
  }

  private fun initBackgroundText() {
    binding.menuWebtoonText.setTextColor(
      context.resources.getColor(
        R.color.gray_979797, context.theme
      )
    )
    binding.menuComicText.setTextColor(
      context.resources.getColor(
        R.color.gray_979797, context.theme
      )
    )
    binding.menuNovelText.setTextColor(
      context.resources.getColor(
        R.color.gray_979797, context.theme
      )
    )
    binding.menuPlayText.setTextColor(
      context.resources.getColor(
        R.color.gray_979797, context.theme
      )
    )
    binding.menuMyText.setTextColor(
      context.resources.getColor(
        R.color.gray_979797, context.theme
      )
    )
  }

  /**
   * Any index outside 0..4 leaves every tab in its normal look, while showNewIcon still picks the
   * my-page icon.
   */
  fun setSelectTab(index: Int) {
    initBackgroundIcon()
    initBackgroundText()

    // This must run after initBackgroundIcon, which would otherwise reset the my-page icon to the
    // plain normal drawable and drop the update variant.
    showNewIcon(index)

    when (index) {
      0 -> {
        binding.menuWebtoonIcon.setBackgroundResource(R.drawable.icon_bnb_webtoon_active)
        binding.menuWebtoonText.setTextColor(
          context.resources.getColor(
            R.color.pink_ff35ad, context.theme
          )
        )
      }

      1 -> {
        binding.menuComicIcon.setBackgroundResource(R.drawable.icon_bnb_comic_active)
        binding.menuComicText.setTextColor(
          context.resources.getColor(
            R.color.pink_ff35ad, context.theme
          )
        )
      }

      2 -> {
        binding.menuNovelIcon.setBackgroundResource(R.drawable.icon_bnb_novel_active)
        binding.menuNovelText.setTextColor(
          context.resources.getColor(
            R.color.pink_ff35ad, context.theme
          )
        )
      }

      3 -> {
        binding.menuPlayIcon.setBackgroundResource(R.drawable.icon_bnb_play_active)
        binding.menuPlayText.setTextColor(
          context.resources.getColor(
            R.color.pink_ff35ad, context.theme
          )
        )
      }

      4 -> {
        // the my-page icon is already set by showNewIcon
        binding.menuMyText.setTextColor(
          context.resources.getColor(
            R.color.pink_ff35ad, context.theme
          )
        )
      }
    }
  }

  fun setTabButtonListener(tabButtonClickListener: TabButtonClickListener) {
    this.buttonClickListener = tabButtonClickListener
  }

  fun getChildLinearLayout(): LinearLayout? {
    return childLinearLayout
  }

  fun setChildLinearLayout(childLinearLayout: LinearLayout?) {
    this.childLinearLayout = childLinearLayout
  }

  /**
   * Calling this with true twice removes the earlier overlay before adding a new one, so tabLayout
   * holds only one. Calling it with false removes the overlay but keeps the reference in
   * childLinearLayout.
   */
  fun coverTab(isCover: Boolean, activity: Activity) {
    clickAble(isCover)
    if (isCover) {
      if (null != childLinearLayout) {
        binding.tabLayout.removeView(childLinearLayout)
      } // if
      childLinearLayout =
        LinearLayout(activity).apply {
          orientation = LinearLayout.HORIZONTAL
          layoutParams =
            LayoutParams(
              LayoutParams.MATCH_PARENT,
              LayoutParams.MATCH_PARENT
            )
          setBackgroundResource(R.color.black_99000000)
        } // apply
      binding.tabLayout.addView(childLinearLayout)
    } else {
      if (null != childLinearLayout) {
        binding.tabLayout.removeView(childLinearLayout)
      } // if
    } // if ~ else
  }

  /**
   * When isCover is true, all five tab buttons stop being clickable; when it is false, they become
   * clickable again.
   */
  private fun clickAble(isCover: Boolean) {
    if (isCover) {
      binding.menuWebtoon.isClickable = false
      binding.menuComic.isClickable = false
      binding.menuNovel.isClickable = false
      binding.menuPlay.isClickable = false
      binding.menuMy.isClickable = false
    } else {
      binding.menuWebtoon.isClickable = true
      binding.menuComic.isClickable = true
      binding.menuNovel.isClickable = true
      binding.menuPlay.isClickable = true
      binding.menuMy.isClickable = true
    } // if ~ else
  }

  fun showNewIcon(index: Int) {
    // Index 4 with an update gives the active update drawable. Index 1 with no update gives the
    // plain normal drawable.
    val iconId =
      if (4 == index) { // 선택된 마이메뉴일 때
        if (UserInfo.isUpdated()) R.drawable.icon_bnb_mypage_active_update// 업데이트 있음.
        else R.drawable.icon_bnb_mypage_active // 업데이트 없음.
      } else { // 선택된 게 아닌 마이메뉴일 때
        if (UserInfo.isUpdated()) R.drawable.icon_bnb_mypage_nomal_update // 업데이트 있음.
        else R.drawable.icon_bnb_mypage_normal // 업데이트 없음.
      } // if ~ else
    binding.menuMyIcon.setBackgroundResource(iconId)
  }

  /**
   * Shared by all five tab buttons and matched by view id. Each tab maps to a fixed position, from
   * menuWebtoon at 0 to menuMy at 4.
   */
  private val clickListener =
    OnClickListener {
      // With no listener, the tap returns here, so the highlighted tab does not change either.
      if (null == buttonClickListener) {
        return@OnClickListener
      }

      when (it.id) {
        binding.menuWebtoon.id -> {
          // The listener is told about the tap before the bar repaints, so at that moment the
          // previous tab still shows as selected.
          buttonClickListener?.tabClick(0)
          setSelectTab(0)
        }

        binding.menuComic.id -> {
          buttonClickListener?.tabClick(1)
          setSelectTab(1)
        }

        binding.menuNovel.id -> {
          buttonClickListener?.tabClick(2)
          setSelectTab(2)
        }

        binding.menuPlay.id -> {
          buttonClickListener?.tabClick(3)
          setSelectTab(3)
        }

        binding.menuMy.id -> {
          buttonClickListener?.tabClick(4)
          setSelectTab(4)
        }
      }
    }
}
