// Stand-in for the GeTui push SDK (com.igexin.sdk): GTCmdMessage, the result of a push command.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
