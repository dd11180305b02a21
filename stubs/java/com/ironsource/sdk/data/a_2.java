/*
 * Stand-in for the IronSource ad SDK's event payload (not served). Nothing creates one: the SDK
 * stand-in never fills.
 */
package com.ironsource.sdk.data;

public class a_2 {
}
