/*
 * Stand-in for the IronSource ad SDK's download result (not served). Nothing creates one: the SDK
 * stand-in never downloads.
 */
package com.ironsource.sdk.WPAD;

public class b_2 {
}
