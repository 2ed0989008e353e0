/*
 * Bundles the data needed for one episode purchase: coin info, package info, total purchase and
 * total rent figures, the episode item and the comic item, all passed in through the constructor.
 * It has no JSON mapping of its own; its parts are types that the neighbouring classes map from
 * JSON. Coin info, package info, total purchase and episode item can be replaced later through
 * setters, while the comic item and the rent totals are fixed after construction. Position is not
 * a constructor argument and stays 0 until setPosition is called.
 */
package com.belnerix.bomtoon.lib.renewal.episode.data;

import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.EpisodeItemVO;

import java.io.Serializable;

public class EpisodePurchaseVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private CoinInfoVO coinInfo;

    private ComicItemVO comicItemVO;

    /**
     * Rent totals typed as the nested TotalRentVO of the episode response, returned by
     * getRentTotalPurchaseInfoVO.
     */
    private EpisodeResponseVO.EpisodeDataVO.TotalRentVO rentPurchaseInfoVO;

    private EpisodeItemVO episodeItem;

    private int position;

    private PackageVO packageInfo;

    private TotalPurchaseVO totalPurchaseInfo;

    public EpisodePurchaseVO(CoinInfoVO coinInfo, PackageVO packageInfo, TotalPurchaseVO totalPurchaseInfo, EpisodeItemVO episodeItem, ComicItemVO comicItemVO, EpisodeResponseVO.EpisodeDataVO.TotalRentVO rentPurchaseInfoVO) {
        this.coinInfo = coinInfo;
        this.packageInfo = packageInfo;
        this.totalPurchaseInfo = totalPurchaseInfo;
        this.episodeItem = episodeItem;
        this.comicItemVO = comicItemVO;
        this.rentPurchaseInfoVO = rentPurchaseInfoVO;
    }

    public CoinInfoVO getCoinInfo() {
        return coinInfo;
    }

    public ComicItemVO getComicItemVO() {
        return comicItemVO;
    }

    public EpisodeItemVO getEpisodeItem() {
        return episodeItem;
    }

    public PackageVO getPackageInfo() {
        return packageInfo;
    }

    public int getPosition() {
        return position;
    }

    public EpisodeResponseVO.EpisodeDataVO.TotalRentVO getRentTotalPurchaseInfoVO() {
        return rentPurchaseInfoVO;
    }

    public TotalPurchaseVO getTotalPurchaseInfo() {
        return totalPurchaseInfo;
    }

    public void setCoinInfo(CoinInfoVO coinInfo) {
        this.coinInfo = coinInfo;
    }

    public void setEpisodeItem(EpisodeItemVO episodeItem) {
        this.episodeItem = episodeItem;
    }

    public void setPackageInfo(PackageVO packageInfo) {
        this.packageInfo = packageInfo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTotalPurchaseInfo(TotalPurchaseVO totalPurchaseInfo) {
        this.totalPurchaseInfo = totalPurchaseInfo;
    }

}
