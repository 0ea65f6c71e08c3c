/*
 * Stand-in for the adcrops offerwall SDK's checked exception (ad services are not rebuilt here).
 */
package net.adcrops.sdk.exception;

public class AdcSecurityException extends Exception {
}
