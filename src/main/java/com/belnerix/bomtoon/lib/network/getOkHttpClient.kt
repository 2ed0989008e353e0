/*
 * Runtime-retained qualifier that distinguishes one injected binding from others of its type.
 */
package com.belnerix.bomtoon.lib.network

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class getOkHttpClient
