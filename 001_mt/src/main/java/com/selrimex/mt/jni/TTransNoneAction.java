package com.selrimex.mt.jni;

/**
 * The "None" action. It has no fields of its own; only its type is used.
 */
public class TTransNoneAction extends TTransAction
{
}
