/*
 * Empty class: it declares no fields, constructors or methods.
 */
package com.wellanex.trisversus;

public class XMPPChatDemoActivity {

}
