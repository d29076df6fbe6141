/*
 * Default push handler; it adds no members to the interface.
 */
package com.belmevia.sdk.pub.core;

public class SCPushHandler implements IPushHandler {
}
