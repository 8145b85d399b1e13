package com.selrimex.mt.swing.models;

/**
 * Wrapper for an Object that shows the object's text
 * and whose value can be replaced.
 *
 */
public final class ValueHolder
{
    private Object value = null;

    public ValueHolder()
    {
    }

    private ValueHolder(final Object aValue)
    {
        this.value = aValue;
    }

    // the second argument is ignored
    public ValueHolder(final Object aValue, final byte unused)
    {
        this(aValue);
    }

    public void setValue(final String aValue)
    {
        this.value = aValue;
    }

    @Override
    public String toString()
    {
        // A value must be set first; the no-argument constructor leaves it null until setValue.
        return value.toString();
    }
}
