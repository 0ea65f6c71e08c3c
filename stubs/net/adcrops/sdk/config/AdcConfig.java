/*
 * Stand-in for the adcrops offerwall SDK's settings (ad services are not rebuilt here).
 */
package net.adcrops.sdk.config;

public class AdcConfig {
}
