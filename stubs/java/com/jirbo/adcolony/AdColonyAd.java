/*
 * Stand-in for the old AdColony SDK: an ad being shown.
 */
package com.jirbo.adcolony;

public class AdColonyAd {
}
