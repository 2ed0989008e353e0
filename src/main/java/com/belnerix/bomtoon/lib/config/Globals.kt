package com.belnerix.bomtoon.lib.config

/**
 * Settings and constants of the current version. The server type and the three base URLs are the
 * setting that says which server the app talks to: a run or a test that uses another server (a
 * local stand-in, for example) sets serverType = ServerType.LOCAL and the base URLs to it, e.g.
 * "http://127.0.0.1:8080/", before the first request.
 */
object Globals {

    /**
     * LOCAL, STAGE_DEV and PRODUCT_DEV always use the base URLs. PRODUCT uses the domains that the
     * domain list gave (stored encrypted), and the base URLs while none is stored.
     */
    enum class ServerType {
        LOCAL, STAGE_DEV, PRODUCT_DEV, PRODUCT
    }

    @JvmStatic
    @get:JvmName("serverType")
    var serverType: ServerType = ServerType.PRODUCT

    /**
     * The same value as serverType, for the callers that ask for it with a call.
     */
    @JvmStatic
    fun getServerType(): ServerType = serverType

    /**
     * The service's web site and its API (balcony-api/, api/).
     */
    @JvmStatic
    var bomtoon_base_url: String = "https://webtoon.example/"

    /**
     * The flex (payment) web site and the payment API (v1/app/).
     */
    @JvmStatic
    var bomtoon_flex_base_url: String = "https://flex.webtoon.example/"

    /**
     * The domain list, read as {x_balcony_id}/domain.json.
     */
    @JvmStatic
    var domain_list_base_url: String = "https://domain.webtoon.example/"

    /**
     * The offerwall service, where OfferwallActivity asks for the coins earned (api/ad_info.pin).
     */
    @JvmStatic
    var offerwall_base_url: String = "https://ssl.eltetec.com/"

    /**
     * The offerwall SDK's publisher key (a placeholder).
     */
    const val offerwallPubKey = "ELTETEC_PUBKEY"

    /**
     * The service's code: the folder of its domain list, and the X-Balcony-Id request header.
     */
    const val x_balcony_id = "bomtoon"

    /**
     * The app's platform: what the web pages get from jsAppType, and the X-Platform request header.
     */
    const val x_platform = "ANDROID"

    const val EXTRA_ACTION_TYPE = "extra_action_type"
    const val EXTRA_MOVE_INDEX = "extra_move_index"
    const val EXTRA_OPEN_URL = "extra_open_url"
    const val EXTRA_FREE_PURCHASE_POINT_URL = "extra_free_purchase_point_url"
    const val EXTRA_FREE_PURCHASE_POINT_SUM = "extra_free_purchase_point_sum"
}
