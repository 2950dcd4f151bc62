// Stand-in for TableFixHeaders (not the library itself).
package com.inqbarna.tablefixheaders.adapters;

/** Base class for table adapters; TableFixHeaders asks it for every cell when the adapter is set. */
public abstract class BaseTableAdapter implements TableAdapter {
}
