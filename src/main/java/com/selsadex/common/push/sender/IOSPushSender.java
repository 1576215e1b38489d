/*
 * Declares an empty public class with no fields or methods.
 */
package com.selsadex.common.push.sender;

public class IOSPushSender {
}
