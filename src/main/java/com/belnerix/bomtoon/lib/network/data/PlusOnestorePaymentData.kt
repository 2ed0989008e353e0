/*
 * Carries the fields of one payment request, each nullable and defaulting to null so callers set
 * only what a payment needs by name. paymentId, platform and ipAddress are var and can be filled
 * in after construction; the private properties are set only through the constructor yet still
 * take part in equals, hashCode, copy and toString.
 */
package com.belnerix.bomtoon.lib.network.data

data class PlusOnestorePaymentData(
    var paymentId:          String? = null,
    val coinProductId:      String? = null,
    val couponUserId:       String? = null, // 쿠폰사용자 couponUserId
    val episodeId:          String? = null,
    val purchaseType:       String? = null, // 구매형식
    val paymentMenu:        String? = null, // 결제 메뉴
    val paymentCondition:   String? = null, // 결제 조건
    val amount:             String? = null,

    val redirectUrl:        String? = null, // 리다이렉션 URL
    val serviceId:          String? = null, // 빌링 서비스ID
    val accessToken:        String? = null, // 빌링 접근 토큰

    var platform:           String? = null, // 플랫폼
    private var productName: String? = null, // 상품이름
    private var paymentName: String? = null, // 구매처
    private var currency:    String? = null, // 구매 화폐 단위
    private var exchangeCurrency: String? = null,
    var ipAddress:          String? = null,

    val shippingAddress:    String? = null,
    val couponId:           String? = null,
    val productCode:        String? = null,
    private val userId:     String? = null,
)
