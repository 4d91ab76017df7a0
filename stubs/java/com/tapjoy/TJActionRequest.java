/*
 * Stand-in for the Tapjoy SDK: the action a placement asks the app to take, such as a reward.
 */
package com.tapjoy;

public class TJActionRequest {
}
