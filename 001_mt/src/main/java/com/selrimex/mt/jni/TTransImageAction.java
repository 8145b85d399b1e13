package com.selrimex.mt.jni;

/**
 * The "Show Image" action. It has no fields of its own; only its type is used.
 */
public class TTransImageAction extends TTransAction
{
}
