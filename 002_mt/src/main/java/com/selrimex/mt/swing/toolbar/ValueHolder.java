package com.selrimex.mt.swing.toolbar;

/** Holds a value whose text form is returned by toString(). The value can be replaced by a String.
 */
public final class ValueHolder 
{

  private Object value = null;

  public ValueHolder()
  {
	this( (Object) null );
  }

  public ValueHolder( Object o )
  {
	super();
	this.value = o;
  }

  public final void setValue(String something)
  {
	value = something;
  }

  /**
   * Throws NullPointerException while the value is null, as it is after the no-argument
   * constructor.
   */
  public final String toString()
  {
	return value.toString();
  }
}
