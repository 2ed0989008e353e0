/*
 * Stand-in for the Eltetec offerwall SDK's Constants (the SDK is not served by Maven Central): the one constant
 * TicketViewModel reads, the colour type of the ticket pages.
 */
package com.eltetec.offerwall.core;

public final class Constants {
    public static final int TICKET_COLOR_TYPE = 2;

    private Constants() {
    }
}
