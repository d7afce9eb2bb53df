/*
 * Holds a rectangular grid of Complex values and provides element-wise arithmetic, matrix
 * products, conjugation, slicing and concatenation over it. Every constructor builds a Complex[][]
 * and passes it through setMatrix, whose validation rejects null rows, ragged rows and null
 * elements. The arithmetic methods without InPlace in their name work from a deep copy or a
 * freshly built array and return a new ComplexMatrix. The InPlace methods instead mutate the
 * stored Complex objects through Complex's own InPlace calls. Because set, getComplexValue,
 * getMatrix and the Complex[][] constructor pass array or element references, elements can be
 * shared with callers.
 */
package ca.syberia.math;

import ca.syberia.util.InvalidInputException;

import no.uib.cipr.matrix.DenseMatrix;

public class ComplexMatrix
{
    /**
     * Row-major storage, m_matrix[row][col]. An empty outer array is a 0x0 matrix; otherwise
     * validateMatrix ensures all rows have equal length and no element is null.
     */
    private Complex[][] m_matrix;  //index0 = row, index1=col
    
    /**
     * Keeps the given array itself rather than a copy, so later changes to the caller's array or
     * its Complex objects show through this matrix.
     */
    public ComplexMatrix(Complex[][] matrix)
    {
        setMatrix(matrix);
    }

    /**
     * Builds a real-valued matrix of the same shape from an MTJ DenseMatrix, with each element
     * given an imaginary part of 0.
     */
    public ComplexMatrix(DenseMatrix realMatrix) 
    {
    	Complex[][] data = new Complex[realMatrix.numRows()][realMatrix.numColumns()];
    	for (int row=0;row<realMatrix.numRows();row++)
    	{
    		for (int col=0;col<realMatrix.numColumns();col++)
    		{
    			data[row][col] = new Complex(realMatrix.get(row, col),0);
    		}
    	}
    	setMatrix(data);
    }

    /**
     * Works like the DenseMatrix constructor, but reads from an NmxMatrix through getNumRows,
     * getNumCols and get.
     */
    public ComplexMatrix(NmxMatrix nmxM) 
    {
    	Complex[][] data = new Complex[nmxM.getNumRows()][nmxM.getNumCols()];
    	for (int row=0;row<nmxM.getNumRows();row++)
    	{
    		for (int col=0;col<nmxM.getNumCols();col++)
    		{
    			data[row][col] = new Complex(nmxM.get(row, col),0);
    		}
    	}
    	setMatrix(data);
    }

    /**
     * Used for real data.  Note that all complex values will be real.  Each value in
     * <code>reals</code> becomes one row, repeated across <code>numCols</code> columns.
     * @param reals
     * @param numCols
     */
    public ComplexMatrix(double[] reals, int numCols)
    {
    	// Example: reals {1, 2} with numCols 3 gives a 2x3 matrix whose first row holds three 1+0i
    	// values and whose second row holds three 2+0i values, each in its own Complex object.
    	Complex[][] data = new Complex[reals.length][numCols];
    	
    	for (int row=0;row<data.length;row++)
    	{
    		// data[0] is only read inside the outer loop, so an empty reals array never indexes
    		// row 0.
    		for (int col=0; col<data[0].length;col++)
    		{
    			data[row][col] = new Complex(reals[row],0);
    		}
   
    	}
    	setMatrix(data);
    }

    /**
     * Each value in <code>rowVals</code> becomes one row, copied across
     * <code>numCols</code> columns.
     * @param rowVals
     * @param numCols
     */
    public ComplexMatrix(Complex[] rowVals, int numCols)
    {
    	Complex[][] data = new Complex[rowVals.length][numCols];
    	
    	for (int row=0;row<data.length;row++)
    	{
    		for (int col=0; col<data[0].length;col++)
    		{
    			// A new Complex is built for every cell, so the cells of a row do not share one
    			// object.
    			data[row][col] = new Complex(rowVals[row]);
    		}
   
    	}
    	setMatrix(data);
    }

	/**
	 * Pairs reals[i] with imags[i] as the value of row i, repeated across numCols columns. The
	 * arrays must be the same length, or InvalidInputException is thrown before anything is built.
	 */
	public ComplexMatrix(double[] reals, double[] imags, int numCols) throws InvalidInputException {
        if (reals.length != imags.length)
        {
        	throw new InvalidInputException("Real and imaginary arrays must be the same size.");
        }

        Complex[][] data = new Complex[reals.length][numCols];
        
        for (int row=0;row<data.length;row++)
        {
                for (int col=0; col<data[0].length;col++)
                {
                        data[row][col] = new Complex(reals[row],imags[row]);
                }
            
        }
        setMatrix(data);
    }

	/**
	 * Constructs a new ComplexMatrix by replicating the given matrix for a
	 * given number of times to form a new matrix.
	 * 
	 * @param matrix
	 *            The ComplexMatrix to replicate
	 * @param numReps
	 *            The number of times to repeat the given matrix in the new matrix.
	 * @throws InvalidInputException
	 */
    public ComplexMatrix(ComplexMatrix matrix, int numReps) throws InvalidInputException
    {
    	// Repetition is horizontal: each pass of concatByRows appends another copy of matrix to
    	// the right, so a 2x3 matrix with numReps 3 becomes 2x9. With numReps 0 the result has the
    	// same number of rows, each of length zero, and those rows pass validation because they
    	// contain no elements.
    	if (numReps == 0)
    	{
    		Complex[][] data = new Complex[matrix.getNumRows()][matrix.getNumCols()*numReps];
    		setMatrix(data);
    		return;
    	}
    	// Starting from a copy means the result never shares Complex objects with the source, and
    	// concatByRows copies both operands again on each pass.
    	ComplexMatrix concatMatrix = matrix.copy();
    	for (int j=1;j<numReps;j++)
    	{
    		concatMatrix = concatMatrix.concatByRows(matrix);
    	}
    	setMatrix(concatMatrix.getMatrix());
    }
    

    /**
     * Validates before assigning, so the field is never given an array that fails validation.
     */
    private void setMatrix(Complex[][] matrix)  
    {
        validateMatrix(matrix);
        this.m_matrix = matrix;
    }
    
    protected Complex[][] getMatrix()
    {
        return m_matrix;
    }

    /**
     * Throws IllegalArgumentException for a null row, a row whose length differs from row 0, or a
     * null element. An empty outer array is accepted. A null argument, or a null row 0, fails
     * earlier with NullPointerException when its length is read.
     */
    private void validateMatrix(Complex[][] matrix) 
    {
        if (matrix.length == 0)
        {
                return;
        }
        int colLen = matrix[0].length;
        for (int row=0;row<matrix.length;row++)
        {
                if (matrix[row] == null)
                {
                	throw new IllegalArgumentException("Cannot have null columns.  Row "+row+" is a null pointer.");
                }
                if (colLen != matrix[row].length)
                {
                	throw new IllegalArgumentException("All rows must have the same length.  Row "+row+" has unequal length.");
                }
                for (int col=0;col<matrix[0].length;col++)
                {
                        if (matrix[row][col] == null)
                        {
                        	throw new IllegalArgumentException("All elements must be defined.  Element "+row+","+col+" is null.");
                        }
                }
        }
    }

    public int getNumRows()
    {
    	return getMatrix().length;
    }
    
    public int getNumCols()
    {
    	// With no rows there is no row 0 to measure, so the column count is reported as 0.
    	if (getNumRows()==0)
    	{
    		return 0;
    	}
    	return getMatrix()[0].length;
    }
	
    public ComplexMatrix add(ComplexMatrix m) 
    {
        checkEqualSize(m);
        // Copies first so that neither operand is changed; the size check fails before any copy is
        // made, and addInPlace checks again.
        ComplexMatrix newMatrix = copy(this);
        newMatrix.addInPlace(m);
        return newMatrix;
    }

    public ComplexMatrix addInPlace(ComplexMatrix m) 
    {
        checkEqualSize(m);
        
        for (int row=0;row<getNumRows();row++)
        {
                for (int col=0;col<getNumCols();col++)
                {
                        // Mutates each Complex of this matrix through Complex.addInPlace, so any
                        // other holder of those objects sees the change; m is only read.
                        getMatrix()[row][col].addInPlace(m.getMatrix()[row][col]);
                }
        }
        return this;
    }

    private void checkEqualSize(ComplexMatrix m) 
    {
        if (!isEqualSize(m))
        {
            throw new IllegalArgumentException("Both matrices must be exactly the same size.");
        }
    }

    private void checkValidMultiplySizes(ComplexMatrix m) 
    {
    	
    	// This matrix must have as many columns as m has rows: 2x3 times 3x4 is allowed and gives
    	// 2x4, while 2x3 times 2x3 throws.
    	if (this.getNumCols() != m.getNumRows())
    	{
    		throw new IllegalArgumentException("Cannot multiply "+this.getSizeString()+" by "+m.getSizeString());
    	}
    }

    private String getSizeString() 
    {

        // Formats the shape as rows x cols, e.g. "2x3", for error messages.
        return ""+this.getNumRows()+"x"+this.getNumCols();
    }

	public ComplexMatrix sub(ComplexMatrix m) 
	{
        checkEqualSize(m);
        ComplexMatrix newMatrix = copy(this);
        newMatrix.subInPlace(m);
        return newMatrix;
    }

    public ComplexMatrix subInPlace(ComplexMatrix m) 
    {
        checkEqualSize(m);
        
        for (int row=0;row<getNumRows();row++)
        {
                for (int col=0;col<getNumCols();col++)
                {
                        getMatrix()[row][col].subInPlace(m.getMatrix()[row][col]);
                }
        }
        return this;
    }

    /**
     * Returns a deep copy of this matrix.
     */
    public ComplexMatrix copy()
    {
        return copy(this);
    }

	/**
	 * Returns a deep copy of the given matrix.  Every element is copied into a new
	 * Complex, so the new ComplexMatrix shares no values with the given one.
	 * @param matrix
	 * @return
	 */
    public ComplexMatrix copy(ComplexMatrix matrix) 
    {
        // Ignores this and copies only the argument. The result has the argument's shape, a new
        // Complex in every cell, and passes validation again in the constructor.
        Complex[][] newMatrix = new Complex[matrix.getNumRows()][matrix.getNumCols()];

        for (int row=0;row<matrix.getNumRows();row++)
        {
            for (int col=0;col<matrix.getNumCols();col++)
            {
                newMatrix[row][col] = new Complex(matrix.getComplexValue(row, col));
            }
        }
        return new ComplexMatrix(newMatrix);
    }

    /**
     * Returns the element specified by the row parameter and the col parameter 
     * of this matrix.
     * @param row
     * @param col
     * @return
     */
    public Complex getComplexValue(int row, int col)
    {
    	// Returns the stored object itself, so Complex InPlace calls on it alter this matrix.
    	// Unlike get, there is no explicit bounds check; a bad index fails on the array access.
    	return getMatrix()[row][col];
    }

    private boolean isEqualSize(int numRows, int numCols) 
	{
        return numRows == getNumRows() && numCols == getNumCols();
    }

    private boolean isEqualSize(ComplexMatrix m) 
	{
        return isEqualSize(m.getNumRows(), m.getNumCols());
    }

    private boolean isEqualSize(NmxMatrix m) 
    {
        return isEqualSize(m.getNumRows(), m.getNumCols());
    }
    

    /**
     * Returns the matrix product of this matrix and thatMatrix (this * thatMatrix).
     * @param thatMatrix
     * @return
     */
    public ComplexMatrix mul(ComplexMatrix thatMatrix) 
    {
    	// Each result cell (i,j) is the sum over k of this(i,k) times that(k,j); for 2x3 times
    	// 3x4, each of the 8 cells sums 3 products.
    	this.checkValidMultiplySizes(thatMatrix);
    	
    	Complex sum = new Complex();
    	Complex[][] newMatrix = new Complex[this.getNumRows()][thatMatrix.getNumCols()];
    	
        for (int i=0;i<this.getNumRows();i++)
        {
        	for (int j=0;j<thatMatrix.getNumCols();j++)
        	{
        		for (int k=0;k<this.getNumCols();k++)
        		{
        			sum.addInPlace(this.getComplexValue(i,k).mul(thatMatrix.getComplexValue(k, j)));
        		}
        		// Storing sum hands that object to the result, so the next cell needs a fresh
        		// accumulator; reusing it would make every cell share one object that keeps
        		// growing.
        		newMatrix[i][j] = sum;
        		sum = new Complex();
        	}
        }
        
        return new ComplexMatrix(newMatrix);
	}

    /**
     * Returns the element-wise quotient, dividing each element by the corresponding element in thatMatrix.
     * @param thatMatrix
     * @return
     */
	public ComplexMatrix div(ComplexMatrix thatMatrix)
	{
		// Element-wise: cell (r,c) is this(r,c) divided by that(r,c). A shape mismatch throws
		// IllegalArgumentException here, whereas arrayRightDivide throws InvalidInputException for
		// the same case.
		checkEqualSize(thatMatrix);
		Complex[][] m = new Complex[getNumRows()][getNumCols()];

		for (int row=0;row<getNumRows();row++)
		{
			for (int col=0;col<getNumCols();col++)
			{
				m[row][col] = get(row,col).div(thatMatrix.get(row, col));
			}
		}

		return new ComplexMatrix(m);
	}

	public ComplexMatrix mul(Complex val) 
	{
		// The copy supplies the shape. Each of its cells is then replaced with the product
		// computed from this matrix's element, so this matrix is only read.
		ComplexMatrix copy = copy();

		for (int row=0;row<getNumRows();row++)
        {
			for (int col=0;col<getNumCols();col++)
			{
				Complex newVal = get(row,col);
				newVal = newVal.mul(val);
				copy.set(newVal, row, col);
			}
        }

		return copy;
	}

	public ComplexMatrix mul(double val) 
	{
		// Same as mul(Complex), but each element is multiplied through the Complex.mul overload
		// that takes a double.
		ComplexMatrix copy = copy();

		for (int row=0;row<getNumRows();row++)
        {
			for (int col=0;col<getNumCols();col++)
			{
				Complex newVal = get(row,col);
				newVal = newVal.mul(val);
				copy.set(newVal, row, col);
			}
        }

		return copy;
	}

	public ComplexMatrix sumAllRows() throws InvalidInputException
	{
		// Sums down each column and returns the sums as a column vector: a 3x4 matrix gives a 4x1
		// result whose row c holds the total of column c.
		Complex[] sums = new Complex[getNumCols()];

		for (int col=0;col<getNumCols();col++)
		{
			Complex sum = new Complex();
			for (int row=0;row<getNumRows();row++)
			{
				sum = sum.add(get(row,col));
			}
			sums[col] = sum;
		}

		return new ComplexMatrix(sums,1);
	}

	/**
	 * Returns a deep copy of the conjugate transpose of this matrix.  Creates a new ComplexMatrix and does not
	 * modify the original matrix.
	 * @return
	 */
    public ComplexMatrix transpose() 
    {
        // The result is getNumCols() by getNumRows(). Element (row,i) of this lands at (i,row) as
        // a conjugated new Complex, so a 2x3 input gives a 3x2 output and the source is not
        // touched.
        Complex[][] newMatrix = new Complex[getNumCols()][getNumRows()];
        Complex[][] matrix = getMatrix();
            
        for (int row=0;row<getNumRows();row++)
        {
        	Complex[] oldRow = matrix[row];
        	
        	for (int i=0;i<oldRow.length;i++)
        	{
        		//conjugate transpose
        		newMatrix[i][row] = new Complex(oldRow[i]).conj();
        	}
        }

        return new ComplexMatrix(newMatrix);
    }

    /**
     * Returns a deep copy of this matrix conjugated.  Creates a new ComplexMatrix and does not
     * modify the original matrix.
     * @return
     */
    public ComplexMatrix conjugate() 
    {
    	ComplexMatrix matrix = copy();
        return matrix.conjugateInPlace();
    }

	/**
	 * Conjugates each element of this matrix in place and returns this matrix.
	 * @return
	 */
    public ComplexMatrix conjugateInPlace() 
    {
    	for (int row=0;row<getNumRows();row++)
    	{
    		for (int col=0;col<getNumCols();col++)
    		{
    			// Complex.conjInPlace changes the stored object, so any caller holding this
    			// element also sees the conjugate.
    			getComplexValue(row,col).conjInPlace();
    		}
    	}
        return this;
    }

    /**
     * Returns a deep copy of this matrix negated.  Creates a new ComplexMatrix and does not
     * modify the original matrix.
     * @return
     */
    public ComplexMatrix changeSign() 
    {
        ComplexMatrix newMatrix = copy();
        newMatrix.changeSignInPlace();
        return newMatrix;
    }

    public void changeSignInPlace() 
    {
        for (int row=0;row<getNumRows();row++)
        {
                for (int col=0;col<getNumCols();col++)
                {
                        getComplexValue(row, col).changeSignInPlace();
                }
        }
    }

    /**
     * Returns a deep copy of this matrix with each element inverted.  Creates a new ComplexMatrix and does not
     * modify the original matrix.
     * @return
     */
    public ComplexMatrix invert()
    {
    	ComplexMatrix m = copy();
    	m.invertInPlace();
    	return m;
    }

    /**
     * Inverts each element of this matrix in place.
     */
    public void invertInPlace() 
    {
        // Each element is inverted on its own through Complex.invInPlace; no matrix inverse is
        // computed.
        for (int row=0;row<getNumRows();row++)
        {
                for (int col=0;col<getNumCols();col++)
                {
                    getComplexValue(row, col).invInPlace();
                }
        }
    }

    @Override
    public String toString()
    {
        // Reports only the shape, e.g. "A 2x3 ComplexMatrix"; printMatrix gives the values.
        return "A "+getNumRows()+"x"+getNumCols()+" ComplexMatrix";
    }

    public String printMatrix()
    {
        // Builds the text as a header line, then one line per row, with each element's
        // getNumberAsString followed by a tab.
        String s = "Values formatted as real, imag\n";
        for (int row=0;row<getNumRows();row++)
        {
                for (int col=0;col<getNumCols();col++)
                {
                        s+=getComplexValue(row,col).getNumberAsString()+"\t";
                }
                s+="\n";
        }
        
        return s;
    }

    public double[][] getReals() 
    {
        // Copies the real parts into a new array of the same shape and drops the imaginary parts
        // without any check, unlike toReals.
        double[][] retVals = new double[getNumRows()][getNumCols()];
        
        for (int row=0;row<getNumRows();row++)
        {
            for (int col=0;col<getNumCols();col++)
            {
                    retVals[row][col] = getComplexValue(row, col).getReal();
            }
        }
        
        return retVals;
    }

	public double[][] toReals() throws InvalidInputException 
	{
		double[][] reals = new double[getNumRows()][getNumCols()];
		double[][] imags = getImags();

		for (int row=0;row<getNumRows();row++)
		{
			for (int col=0;col<getNumCols();col++)
			{
				// Any element whose imaginary part exceeds 2.2e-16 in magnitude aborts the whole
				// conversion with InvalidInputException, and no partial result is returned.
				if (Math.abs(imags[row][col]) > 2.2e-16)
				{
					throw new InvalidInputException("Matrix is not wholly real, imagVal: "+imags[row][col]);
				}
				reals[row][col] = get(row,col).getReal();
			}
		}

		return reals;
	}

    public double[][] getImags() 
    {
        double[][] retVals = new double[getNumRows()][getNumCols()];
        
        for (int row=0;row<getNumRows();row++)
        {
                for (int col=0;col<getNumCols();col++)
                {
                        retVals[row][col] = getComplexValue(row, col).getImag();
                }
        }
        
        return retVals;
    }

	public boolean equalsWithinDelta(ComplexMatrix b, double realMaxErr, double imagMaxErr) 
	{
		// Matrices of different shapes are never within tolerance. ErrorCalc measures each
		// difference relative to the absolute value of this matrix's element, or as an absolute
		// difference when that is zero. For example, 2+0i against 2.1+0i gives a real error of
		// 0.05. The first element over either limit returns false.
		if (!this.isEqualSize(b)) return false;

		for (int row=0;row<getNumRows();row++)
		{
			for (int col=0;col<getNumCols();col++)
			{
				Complex thisVal = getComplexValue(row,col);
				Complex thatVal = b.getComplexValue(row,col);
				double realErr = ErrorCalc.getRealError(thisVal, thatVal);
				double imagErr = ErrorCalc.getImagError(thisVal, thatVal);

				if (realErr>realMaxErr) return false;
				if (imagErr>imagMaxErr) return false;
			}
		}

		return true;
	}


    public Complex get(int row, int col)
    {
    	// Only the upper bounds are tested explicitly; a negative index passes the test and then
    	// fails on the array access itself with the same exception type.
    	if (row<getNumRows() && col<getNumCols())
    	{
    		return m_matrix[row][col];
    	}
    	else
    	{
    		throw new ArrayIndexOutOfBoundsException("No value from row "+row+", col "+col);
    	}
    }
    
    public void set(Complex val, int row, int col)
    {
    	if (row<getNumRows() && col<getNumCols())
    	{
    		// Stores the given object itself, so later InPlace changes the caller makes to it show
    		// up in this matrix.
    		m_matrix[row][col]=val;
    		return;
    	}
    	else
    	{
    		throw new ArrayIndexOutOfBoundsException("Value cannot be set to row "+row+", col "+col);
    	}
    }

    @Override
    public boolean equals(Object obj)
    {
    	if (!(obj instanceof ComplexMatrix))
    	{
    		return false;
    	}
    	
    	ComplexMatrix that = (ComplexMatrix) obj;
    	
    	// Shapes are compared first, then each element with Complex.equals, stopping at the first
    	// mismatch; no tolerance is applied, unlike equalsWithinDelta.
    	if (this.getNumCols()!=that.getNumCols())
    	{
    		return false;
    	}
    	
    	if (this.getNumRows()!=that.getNumRows())
    	{
    		return false;
    	}
    	
    	for (int row=0;row<this.getNumRows();row++)
    	{
    		for (int col=0;col<this.getNumCols();col++)
    		{
    			if (!this.get(row,col).equals(that.get(row, col)))
    			{
    				return false;
    			}
    		}
    	}
    	
    	return true;
    }

	/**
	 * Returns a deep copy of the block of numRows rows starting at the 0-based startRow
	 * and numCols columns starting at the 0-based startCol.
	 * 
	 * @param startRow
	 * @param numRows
	 * @param startCol
	 * @param numCols
	 * @return
	 * @throws InvalidInputException 
	 */
	public ComplexMatrix subMatrix(int startRow, int numRows, int startCol, int numCols) throws InvalidInputException
	{
		// Both ranges must end within the matrix. On a 4x5 matrix, startRow 1 with numRows 3
		// covers rows 1 to 3 and is accepted, while numRows 4 would need row 4 and throws
		// InvalidInputException.
		if (startRow+numRows<=this.getNumRows() && startCol+numCols<=this.getNumCols())
		{
			Complex[][] subData = new Complex[numRows][numCols];
			for (int row=startRow;row<numRows+startRow;row++)
			{
				for (int col=startCol;col<numCols+startCol;col++)
				{
					// Subtracting startRow and startCol shifts source indexes to 0-based positions
					// in the block.
					subData[row-startRow][col-startCol] = new Complex(this.get(row,col));
				}
			}
			
			ComplexMatrix sub = new ComplexMatrix(subData);
			return sub;
		}
		else
		{
			throw new InvalidInputException("Cannot get subMatrix; too many rows or columns");
		}
	}

	public ComplexMatrix concatByRows(ComplexMatrix m) throws InvalidInputException
	{
		// Joins the matrices side by side, so the row counts must match; the result has this
		// matrix's columns followed by m's, e.g. 2x3 with 2x2 gives 2x5.
		if (this.getNumRows()!=m.getNumRows())
		{
			throw new InvalidInputException("Cannot concatenate by rows if number of rows are different.");
		}
		
		// Both operands are deep-copied first because System.arraycopy copies references; without
		// this the result would share Complex objects with the inputs.
		Complex[][] thisM = this.copy().getMatrix();
		Complex[][] thatM = m.copy().getMatrix();
		Complex[][] newM = new Complex[this.getNumRows()][this.getNumCols()+m.getNumCols()];
		
		for (int row=0;row<this.getNumRows();row++)
		{
			System.arraycopy(thisM[row], 0, newM[row],0,thisM[row].length);
			System.arraycopy(thatM[row], 0, newM[row],thisM[row].length,thatM[row].length);
		}

		ComplexMatrix matrix = new ComplexMatrix(newM);

		return matrix;
	}

	public ComplexMatrix concatByCols(ComplexMatrix m) throws InvalidInputException
	{
		// Stacks m below this matrix, so the column counts must match; a 2x3 matrix with a 4x3
		// matrix gives a 6x3 result.
		if (this.getNumCols()!=m.getNumCols())
		{
			throw new InvalidInputException("Cannot concatenate by columns if number of columns are different.");
		}
		
		Complex[][] thisM = this.copy().getMatrix();
		Complex[][] thatM = m.copy().getMatrix();
		Complex[][] newM = new Complex[this.getNumRows()+m.getNumRows()][this.getNumCols()];

		// row is declared outside the loop so that after copying this matrix it equals
		// this.getNumRows(), the first index for m's rows, and it then advances once per row of m.
		int row = 0;
		int col = 0;
		for (row=0;row<this.getNumRows();row++)
		{
			for (col=0;col<this.getNumCols();col++)
			{
				newM[row][col] = thisM[row][col];
			}
		}

		int nextCol = 0;
		for (int r=0;r<m.getNumRows();r++)
		{
			for (int c=0;c<m.getNumCols();c++)
			{
				newM[row][nextCol] = thatM[r][c];
				nextCol++;
			}
			nextCol = 0;
			row++;
		}

		return new ComplexMatrix(newM);
	}

	/**
	 * Returns this matrix divided element-wise by that matrix.
	 * 
	 * @param den
	 * @return
	 * @throws InvalidInputException 
	 */
	public ComplexMatrix arrayRightDivide(ComplexMatrix den) throws InvalidInputException 
	{
		// Performs the same element-wise division as div, but a shape mismatch throws the checked
		// InvalidInputException rather than IllegalArgumentException.
		if (!this.isEqualSize(den))
		{
			throw new InvalidInputException("Cannot do element right division; Matrices are not equal size.");
		}
		
		Complex[][] newVals = new Complex[this.getNumRows()][this.getNumCols()];
			
		for (int row=0;row<newVals.length;row++)
		{
			for (int col=0;col<newVals[0].length;col++)
			{
				//Note, overloaded divide is used here.
				newVals[row][col] = this.get(row, col).div(den.get(row, col));
			}
		}
		
		ComplexMatrix retVal = new ComplexMatrix(newVals);
		return retVal;
	}

	public ComplexMatrix arrayMultiply(ComplexMatrix matrix) throws InvalidInputException 
	{
		// Element-wise product, not a matrix product: cell (r,c) is this(r,c) times matrix(r,c),
		// and the shapes must match exactly.
		if (!this.isEqualSize(matrix))
		{
			throw new InvalidInputException("Cannot do element right division; Matrices are not equal size.");
		}
		
		Complex[][] newVals = new Complex[this.getNumRows()][this.getNumCols()];
			
		for (int row=0;row<newVals.length;row++)
		{
			for (int col=0;col<newVals[0].length;col++)
			{
				//Note, overloaded multiply is used here.
				newVals[row][col] = this.get(row, col).mul(matrix.get(row, col));
			}
		}
		
		ComplexMatrix retVal = new ComplexMatrix(newVals);
		return retVal;
	}

	public ComplexMatrix arrayMultiply(NmxMatrix matrix) throws InvalidInputException 
	{
		// Same as the ComplexMatrix overload, but each factor comes from NmxMatrix.get and goes
		// through the Complex.mul overload that takes that type.
		if (!this.isEqualSize(matrix))
		{
			throw new InvalidInputException("Cannot do element right division; Matrices are not equal size.");
		}
		
		Complex[][] newVals = new Complex[this.getNumRows()][this.getNumCols()];
			
		for (int row=0;row<newVals.length;row++)
		{
			for (int col=0;col<newVals[0].length;col++)
			{
				//Note, overloaded multiply is used here.
				newVals[row][col] = this.get(row, col).mul(matrix.get(row, col));
			}
		}
		
		ComplexMatrix retVal = new ComplexMatrix(newVals);
		return retVal;
	}

}
