// Stand-in for the GeTui push SDK (com.igexin.sdk): GTNotificationMessage, a notification shown by the SDK.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
