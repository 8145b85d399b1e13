package com.selrimex.mt.jni;

/**
 * The "WM Message" action. It has no fields of its own; only its type is used.
 */
public class TTransWindowMsgAction extends TTransAction
{
}
