/*
 * Shows the purchase choices for one comic on one tab as radio buttons, and keeps the current
 * choice with its price. setArguments picks the first choice as soon as the arguments arrive,
 * before any view exists, so the screen can read getOwnType and getRequiredCoin right away.
 * onCreateView lists the options with that choice checked, and each later check recomputes the
 * choice and asks a RenewalEpisodeListActivity host to update. Prices come from the
 * EpisodePurchaseVO, and any missing part counts as 0 coins.
 */
package com.belnerix.bomtoon.lib.renewal.episode;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.renewal.episode.data.EpisodePurchaseVO;
import com.belnerix.bomtoon.lib.renewal.episode.data.PackageVO;

/**
 * The purchase popup of the comic home: what can be bought on the shown tab (own or rent) with its price in coins:
 * the chosen episode, every episode, or the comic's package. The choice is read by the screen (own type, episode,
 * package, coins needed); "close" tells the complete listener. Arguments: "purchaseData" (EpisodePurchaseVO),
 * "isRentType", "pakageRent" (the bulk button: the package offered first).
 */
public class PurchaseFragment extends Fragment {

    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Final and possibly null: the no-argument constructor passes null, and addOption then falls
     * back to getActivity().
     */
    private final Activity hostActivity;
    private OnCompleteListener completeListener;
    private EpisodePurchaseVO purchaseData;
    private boolean rent;
    private Globals.EPISODE_OWN_TYPE ownType;
    /**
     * Always the price priceOf gives for ownType; choose sets the two together so they never
     * disagree.
     */
    private int requiredCoin;

    /** For the fragment manager, which builds the popup again after the screen is restored. */
    public PurchaseFragment() {
        this(null);
    }

    public PurchaseFragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.completeListener = listener;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args == null) {
            return;
        }
        // purchaseData and rent are read before choosing, because priceOf and hasPackage use both.
        purchaseData = (EpisodePurchaseVO) args.getSerializable("purchaseData");
        rent = args.getBoolean("isRentType");
        boolean packageFirst = args.getBoolean("pakageRent");
        PackageVO pkg = purchaseData != null ? purchaseData.getPackageInfo() : null;
        // The first choice is the single episode when the data carries one; otherwise the package,
        // when the bulk button asked for it and one is offered; otherwise every episode. For
        // example, on the own tab with no episode, pakageRent true and package idx 5 not flagged
        // isPurchase, the result is OWN_PACKAGE with that package's purchase coin.
        if (purchaseData != null && purchaseData.getEpisodeItem() != null) {
            choose(rent ? Globals.EPISODE_OWN_TYPE.RENT_EPISODE : Globals.EPISODE_OWN_TYPE.OWN_EPISODE);
        } else if (packageFirst && hasPackage(pkg)) {
            choose(rent ? Globals.EPISODE_OWN_TYPE.RENT_PACKAGE : Globals.EPISODE_OWN_TYPE.OWN_PACKAGE);
        } else {
            choose(rent ? Globals.EPISODE_OWN_TYPE.RENT_ALL : Globals.EPISODE_OWN_TYPE.OWN_ALL);
        }
    }

    private boolean hasPackage(PackageVO pkg) {
        // A package is offered only when its index is above 0 and, on the rent tab,
        // isIncludeRentPackage is false, or on the own tab, isPurchase is false.
        return pkg != null && pkg.getIdx() > 0 && !(rent ? pkg.isIncludeRentPackage() : pkg.isPurchase());
    }

    private void choose(Globals.EPISODE_OWN_TYPE type) {
        ownType = type;
        requiredCoin = priceOf(type);
    }

    private int priceOf(Globals.EPISODE_OWN_TYPE type) {
        // With no purchase data every option costs 0.
        if (purchaseData == null) {
            return 0;
        }
        switch (type) {
            case OWN_EPISODE:
                return purchaseData.getCoinInfo() != null ? purchaseData.getCoinInfo().getCoin() : 0;
            case RENT_EPISODE:
                return purchaseData.getEpisodeItem() != null && purchaseData.getEpisodeItem().getRentInfoVO() != null
                        ? purchaseData.getEpisodeItem().getRentInfoVO().getCoin() : 0;
            case OWN_ALL:
                return purchaseData.getTotalPurchaseInfo() != null ? purchaseData.getTotalPurchaseInfo().getCoin() : 0;
            case RENT_ALL:
                return purchaseData.getRentTotalPurchaseInfoVO() != null ? purchaseData.getRentTotalPurchaseInfoVO().getCoin() : 0;
            case OWN_PACKAGE:
                return purchaseData.getPackageInfo() != null ? purchaseData.getPackageInfo().getPurchaseCoin() : 0;
            case RENT_PACKAGE:
                return purchaseData.getPackageInfo() != null ? purchaseData.getPackageInfo().getRentPurchaseCoin() : 0;
            default:
                return 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        layout.setPadding(32, 24, 32, 24);
        RadioGroup group = new RadioGroup(inflater.getContext());
        // Options appear in the same order as the first-choice rule: the episode when present,
        // every episode, then the package when offered; the all-episodes option is always listed.
        if (purchaseData != null && purchaseData.getEpisodeItem() != null) {
            addOption(group, rent ? Globals.EPISODE_OWN_TYPE.RENT_EPISODE : Globals.EPISODE_OWN_TYPE.OWN_EPISODE,
                    purchaseData.getEpisodeItem().getEpisodeTitle());
        }
        addOption(group, rent ? Globals.EPISODE_OWN_TYPE.RENT_ALL : Globals.EPISODE_OWN_TYPE.OWN_ALL,
                getString(rent ? StringRes.purchase_option_rent_all : StringRes.purchase_option_own_all));
        if (purchaseData != null && hasPackage(purchaseData.getPackageInfo())) {
            addOption(group, rent ? Globals.EPISODE_OWN_TYPE.RENT_PACKAGE : Globals.EPISODE_OWN_TYPE.OWN_PACKAGE,
                    purchaseData.getPackageInfo().getTitle());
        }
        layout.addView(group);
        TextView close = new TextView(inflater.getContext());
        close.setText(StringRes.purchase_popup_close);
        close.setPadding(0, 16, 0, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (completeListener != null) {
                    completeListener.onComplete();
                }
            }
        });
        layout.addView(close);
        return layout;
    }

    private void addOption(RadioGroup group, final Globals.EPISODE_OWN_TYPE type, String title) {
        RadioButton option = new RadioButton(group.getContext());
        option.setText(getString(StringRes.purchase_option_format, title, priceOf(type)));
        // The check is set before the listener is attached, so marking the current choice here
        // does not call choose or the host again.
        option.setChecked(type == ownType);
        option.setOnCheckedChangeListener((button, checked) -> {
            // Only the newly checked button acts; the RadioGroup unchecks the old one, and that
            // call with false is ignored.
            if (checked) {
                choose(type);
                Activity host = hostActivity != null ? hostActivity : getActivity();
                // Only a RenewalEpisodeListActivity host is told; any other host has to read the
                // getters itself.
                if (host instanceof RenewalEpisodeListActivity) {
                    ((RenewalEpisodeListActivity) host).updatePurchaseSelection();
                }
            }
        });
        group.addView(option);
    }

    public Globals.EPISODE_OWN_TYPE getOwnType() {
        return ownType;
    }

    public String getEpisodeId() {
        return purchaseData != null && purchaseData.getEpisodeItem() != null
                ? purchaseData.getEpisodeItem().getEpisodeId() : null;
    }

    public int getPackageIndex() {
        // Returns the package index whenever package info exists, even when the chosen type is not
        // a package or the package is not offered; without package info it returns 0.
        return purchaseData != null && purchaseData.getPackageInfo() != null ? purchaseData.getPackageInfo().getIdx() : 0;
    }

    public int getRequiredCoin() {
        return requiredCoin;
    }
}
