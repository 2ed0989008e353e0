/*
 * Takes a ServiceDomain and stores its domain and flex values, each encrypted, in preferences.
 * Nothing is written when the response lacks either value.
 */
package com.belnerix.bomtoon.lib.activity

import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.network.data.ServiceDomain
import com.belnerix.bomtoon.lib.utils.EnDeUtils

internal class DefaultDomainListener(
    private val defaultDomain: String,
    private val flex: String
) : Function1<ServiceDomain?, Unit> {
    override fun invoke(domain: ServiceDomain?) {
        domain?.let {
            if (it.domain.isNullOrEmpty() || it.flex.isNullOrEmpty()) {
                return@let
            }

            // The domain is written only when it differs from the one this listener was built
            // with; the flex check below works the same way.
            if (defaultDomain == "" || defaultDomain != it.domain) {
                GlobalConfig.setStringPreferences("pref_service_domain", EnDeUtils.encrypt(it.domain))
            }
            if (flex == "" || flex != it.flex) {
                GlobalConfig.setStringPreferences("pref_flex_domain", EnDeUtils.encrypt(it.flex))
            }
        }
    }
}
