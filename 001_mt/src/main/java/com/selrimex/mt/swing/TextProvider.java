/*
 * Supplies three strings: a title, a name and a description.
 */
package com.selrimex.mt.swing;

public interface TextProvider
{
   public abstract String getTitle();

   public abstract String getName();

   public abstract String getDescription();
}
