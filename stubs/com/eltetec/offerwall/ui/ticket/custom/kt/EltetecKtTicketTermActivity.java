/*
 * Stand-in for the Eltetec offerwall SDK's EltetecKtTicketTermActivity (the SDK is not served by Maven Central and its ad screens are
 * not rebuilt): EltetecOfferwall names it as the target of a start intent, and it has no members.
 */
package com.eltetec.offerwall.ui.ticket.custom.kt;

import android.app.Activity;

public class EltetecKtTicketTermActivity extends Activity {
}
