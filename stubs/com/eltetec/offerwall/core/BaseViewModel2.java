/*
 * Stand-in for the Eltetec offerwall SDK's BaseViewModel2 (the SDK is not served by Maven Central): the base of
 * TicketViewModel, a plain AndroidX ViewModel.
 */
package com.eltetec.offerwall.core;

import androidx.lifecycle.ViewModel;

public class BaseViewModel2 extends ViewModel {
}
