/*
 * Stand-in for the Eltetec offerwall SDK's EltetecAdPointInfo (the SDK is not served by Maven Central): the ad
 * points handed to EltetecAdPointImpl; the stand-in only ever hands an empty one.
 */
package com.eltetec.offerwall.util.point.model;

public class EltetecAdPointInfo {
}
