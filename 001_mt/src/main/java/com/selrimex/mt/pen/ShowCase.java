/*
 * Cause of an active-area update; TabletScreen only logs it.
 */
package com.selrimex.mt.pen;

enum ShowCase
{
  resized,  moved,  opened,  shown,  selected,  run;
  
  private ShowCase() {}
}
