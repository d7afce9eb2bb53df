/*
 * Square NmxMatrix of the given size with 1 set on each diagonal cell.
 */
package ca.syberia.math;

public class IdentityMatrix extends NmxMatrix
{
	public IdentityMatrix(int _numRows)
	{
		super(_numRows,_numRows);
		
		for (int rowi=0;rowi<_numRows;rowi++)
		{
			set(rowi,rowi,1d);
		}
	}

}
