/*
 * Qualifier kept at runtime to tell apart same-typed injected bindings.
 */
package com.belnerix.bomtoon.lib.network

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class PaymentRetrofit
