package ca.syberia.math;

import ca.syberia.util.InvalidInputException;

import java.text.NumberFormat;

import no.uib.cipr.matrix.DenseMatrix;

/**
 * A class to handle a simple matrix of real numbers.
 */
public class NmxMatrix
{
  /** 
   * Default constructor to create a numRows x numCols matrix with all 
   * data elements set to fillValue.
   * @param numRows
   * @param numCols
   * @param fillValue
   */
  public NmxMatrix(int numRows, int numCols, double fillValue)
  {
    // Dimensions are stored before set(fillValue) because that fill loops over m_numRows and
    // m_numCols. A negative size fails at the array allocation.
    m_numRows = numRows;
    m_numCols = numCols;
    m_matrix = new double[numRows][numCols];
    set(fillValue);
  }
  
  /** 
   * Create a numRows x numCols matrix with all elements set to 0.0.
   * @param numRows
   * @param numCols
   */
  public NmxMatrix(int numRows, int numCols)
  {
    this(numRows, numCols, 0.0);
  }
  
  /** 
   * Build a matrix from the given data.
   * @param matrixValues
   */
  public NmxMatrix(double [][]matrixValues)
  {
    set(matrixValues);
  }
  
  /**
   * Build a matrix with the real values from the given ComplexMatrix
   * @param cMatrix
   */
  public NmxMatrix(ComplexMatrix cMatrix)
  {
    // Only the real part of each element is kept; imaginary parts are dropped.
    double [][]m = new double[cMatrix.getNumRows()][cMatrix.getNumCols()];
    for (int row = 0 ; row < cMatrix.getNumRows() ; row++)
      for (int col = 0 ; col < cMatrix.getNumCols() ; col++)
      {
        m[row][col] = cMatrix.get(row, col).getReal();
      }
    
    set(m);
  }
  
  /**
   * Instantiate a new NmxMatrix object from a given DenseMatrix object.
   * @param mtjMatrix
   */
  public NmxMatrix(DenseMatrix mtjMatrix)
  {
    double[][] data = new double[mtjMatrix.numRows()][mtjMatrix.numColumns()];
    for (int row = 0 ; row < mtjMatrix.numRows() ; row++)
      for (int col = 0 ; col < mtjMatrix.numColumns() ; col++)
      {
        data[row][col] = mtjMatrix.get(row, col);
      }
    set(data);
  }
  
  /**
   * Construct a data.length x numCols matrix in which every element
   * of a row holds the corresponding value of data.
   * @param data
   * @param numCols The number of columns in the resulting matrix.
   * @throws InvalidInputException if numCols is less than one.
   */
  public NmxMatrix(double []data, int numCols) 
                      throws InvalidInputException
  {
    
    if (numCols < 1)
    {
      throw new InvalidInputException("Cannot build a matrix with " +
                                      "zero columns.");
    }
    // Every column of a row repeats data[row]: data {1, 2} with numCols 3 gives rows {1, 1, 1} and
    // {2, 2, 2}. An empty data array ends as a 0 x 0 matrix, since set() takes the column count
    // from the first row.
    double[][] array = new double[data.length][numCols];
    for (int row = 0 ; row < data.length ; row++)
    {
      for (int col = 0 ; col < numCols ; col++)
      {
        array[row][col] = data[row];
      }
    }
  
    set(array);
  }
  
  /** 
   * Get the matrix data.
   */
  public double[][] get()
  {
    // Returns the live backing array, not a copy, so writes to it change this matrix. It is null
    // after set(null).
    return m_matrix;
  }
  
  /**
   * Gets the value of the element at the specified row and column.
   */
  public double get(int row, int col)
  {
    return m_matrix[row][col];
  }
  
  /**
   * Gets the data elements in the specified row. 
   * Note: if a subMatrix of a larger matrix is being used, 
   * the returned array will contain row values beyond the
   * periphery of the subMatrix.
   * @param row
   */
  public double[] getRow(int row)
  {
    // Also the live row array, so changing it changes the matrix. rowSwap depends on this to swap
    // row references.
    return m_matrix[row];
  }
  
  /**
   * Return a column of the matrix. The returned column is 
   * not a reference to that of the source matrix.
   * @param col
   */
  public double[] getCol(int col)
  {
    double[] colData = new double[m_numRows];
    for(int rowi = 0 ; rowi < m_numRows ; rowi++)
    {
      colData[rowi] = get(rowi, col);
    }
    return colData;
  }
  
  /** 
   * Replace the current matrix contents with new matrix data
   * and update m_numRows and m_numCols accordingly. If dataToSet is null,
   * the matrix is left empty. Rows shorter than the first row are
   * padded with 0.0.
   * @param dataToSet
   */
  public void set(double[][] dataToSet)
  {
    if(dataToSet == null)
    {
      m_numRows = 0;
      m_numCols = 0;
      m_matrix = null;
      return;
    }
    // The column count comes from the first row only. Longer later rows are cut to that width and
    // shorter ones are padded by the catch below. Elements are copied one by one, so the caller's
    // arrays are not shared. An empty outer array gives a 0 x 0 matrix whose m_matrix is non-null
    // and has zero length.
    m_numRows = dataToSet.length;
    if(m_numRows > 0)
      m_numCols = dataToSet[0].length;
    else
      m_numCols = 0;
    
    m_matrix = new double[m_numRows][m_numCols];
    
    for(int fri = 0; fri < m_numRows; fri++)
    {
      for(int fci = 0; fci < m_numCols; fci++)
      {
        try
        {
          m_matrix[fri][fci] = dataToSet[fri][fci];
        }
        catch(ArrayIndexOutOfBoundsException aobe)
        {
          m_matrix[fri][fci] = 0.0;
        }
      }
    }
  }
  
  /**
   * Set the matrix element at the given (row,col) to value.
   * @param row
   * @param col
   * @param value
   */
  public void set(int row, int col, double value)
  {
    m_matrix[row][col] = value;
  }
  
  /**
   * Set all elements in the matrix to value
   * @param value
   */
  public void set(double value)
  {
    for(int fri = 0; fri < m_numRows; fri++)
      for(int fci = 0; fci < m_numCols; fci++)
        set(fri, fci, value);
  }
  
  /**
   * Accept another matrix and set the data of 
   * this matrix to that of the other.
   * @param setMatrix
   */
  public void set(NmxMatrix setMatrix)
  {
    set(setMatrix.get());
  }
  
  /**
   * Replace the contents of the given row to the given values.
   * rowValues must have as many elements as the matrix has columns.
   * @param row
   * @param rowValues
   */
  public void setRow(int row, double[] rowValues)
  {
    if(rowValues.length != m_numCols)
      throw  new  IllegalArgumentException("rowValues length must " +
        "match number "+"of matrix columns for setRow()");
    // The caller's array becomes the row itself, so later changes to rowValues show up in the
    // matrix.
    m_matrix[row] = rowValues;
  }
  
  /**
   * Replace the contents of the given column with values 
   * specified in colValues.
   * @param col
   * @param colValues
   */
  public void setCol(int col, double[] colValues)
  {
    if(colValues.length != m_numRows)
      throw  new  IllegalArgumentException("colValues length must match number" + 
                                           " of matrix rows for setCol()");
      
    for(int rowi = 0; rowi < m_numRows; rowi++)
      set(rowi, col, colValues[rowi]);
  }
  
  /** 
   * Get the number of rows contained in the matrix.
   */
  public int getNumRows()
  { return m_numRows; }
  
  /**
   * Get the number of columns contained in the matrix.
   */
  public int getNumCols()
  { return m_numCols; }
  
  /**
   * Return a portion of the matrix from the given start row and start col
   * to startRow + numRows, startCol + numCols. 
   * 
   * @param startRow the start row
   * @param numRows the number of rows from start row to include in sub matrix
   * @param startCol the start col
   * @param numCols the number of columns from start col to include in sub matrix
   */
  public NmxMatrix subMatrix(int startRow, int numRows,
                             int startCol, int numCols)
  {
    // Only the upper bounds are checked here; a negative start fails in System.arraycopy.
    if(startRow + numRows > this.getNumRows())
      throw new ArrayIndexOutOfBoundsException(
          "SubMatrix call requests too many rows.");
      
    if(startCol + numCols > this.getNumCols())
      throw new ArrayIndexOutOfBoundsException(
          "SubMatrix call requests too many columns.");
            
    double[][] subData = new double[numRows][numCols];
    for(int rowi = 0 ; rowi < numRows ; rowi++)
    {
      // Each row is copied, so the result shares no storage with this matrix.
      System.arraycopy(getRow(rowi + startRow), startCol,
                       subData[rowi], 0, numCols);
    }
    
    NmxMatrix sub = new NmxMatrix(subData);
    return sub;
  }
  
  /**
   * Return the matrix with the given row and column removed.
   * A value of -1 leaves the rows or columns untouched.
   * @param removeRow
   * @param removeCol
   */
  public NmxMatrix subMatrix(int removeRow, int removeCol)
  {
    // Each dimension shrinks by one only when its index is not -1.
    int numRows = getNumRows();
    if(removeRow != -1) numRows--;
    int numCols = getNumCols();
    if(removeCol != -1) numCols--;
    
    double[][] subData = new double[numRows][numCols];
    for(int rowi = 0 ; rowi < numRows ; rowi++)
    {
      int rowToCopy = rowi;
      // Rows at or past the removed row are read one further down, which skips it.
      if(rowToCopy >= removeRow && removeRow != -1) rowToCopy++;
      
      // When the removed column is the last one, the else branch copies the first numCols
      // elements, and that already drops it.
      if(removeCol != -1 && removeCol < getNumCols() - 1 )
      {
        System.arraycopy(getRow(rowToCopy), 0, subData[rowi], 0, removeCol);
        // Copies the columns to the right of the removed one. With 3 columns and removeCol 1,
        // column 0 is copied first, then numCols - removeCol = 2 - 1 = 1 element starting at
        // source column 2.
        int rowsLeft = numCols - removeCol;
        System.arraycopy(getRow(rowToCopy), removeCol + 1,
                         subData[rowi], removeCol, rowsLeft);
      }
      else
      {
        System.arraycopy(getRow(rowToCopy), 0, subData[rowi], 0, numCols);
      }
    }
    
    NmxMatrix sub = new NmxMatrix(subData);
    return sub;
  }
  
  /**
   * Determine if the matrix is a square matrix.
   */
  public boolean isSquare()
  { return m_numCols == m_numRows; }
  
  /** 
   * Test if this matrix is the same dimensions as another.
   */
  public boolean isEqualSize(NmxMatrix m)
  {
    return getNumCols() == m.getNumCols() &&
           getNumRows() == m.getNumRows() ;
  }
  
  /**
   * Add data to the given row/col location 
   * ( add(row, col, data), i.e., m[row,col] += data).
   * @param row
   * @param col
   * @param data
   */
  public void add(int row, int col, double data)
  {
    m_matrix[row][col] += data;
  } 
  
  /**
   * Returns the data at element (row,col) 
   * when multiplied by the permutation matrix.
   * The returned double is the row permuted element (row,col) 
   * of this matrix if the provided matrix is a matrix 
   * that permutes the rows of this matrix.
   * @param row
   * @param col
   * @param permMatrix
   */ 
  public double getPermutedData(int row, int col, NmxMatrix permMatrix)
      throws IllegalArgumentException
  {
    // Gives row `row` of permMatrix times this matrix, for one column only, so permMatrix's column
    // count must equal this matrix's row count. If that row of permMatrix has a single 1 at column
    // k, the result is element (k, col).
    if(getNumRows() != permMatrix.getNumCols())
    {
      throw  new  IllegalArgumentException("Column count of matrix A should match" +
                                           " row count of matrix B");
    }
    
    double permutedValue = 0;
    for(int coli = 0 ; coli < permMatrix.getNumCols() ; coli++)
    {
      permutedValue += permMatrix.get(row, coli) * get(coli, col);
    }

    return permutedValue; 
  }
  
  /** 
   * Permute this matrix by permMatrix.
   */
  public void permute(NmxMatrix permMatrix) throws IllegalArgumentException
  {
    // The result is built in a new array because getPermutedData keeps reading the unpermuted
    // values of this matrix.
    double[][] perm = new double[permMatrix.getNumRows()][getNumCols()];
    for(int rowi = 0 ; rowi < permMatrix.getNumRows() ; rowi++)
    {
      for(int colo = 0 ; colo < getNumCols() ; colo++)
      {
        perm[rowi][colo] = getPermutedData(rowi, colo, permMatrix);
      }
    }
    set(perm);
  }
  
  /**
   * Multiply this matrix by the given matrix 
   * (this = this x matrixB) and return this.
   * @param matrixB
   */
  public NmxMatrix mul(NmxMatrix matrixB) throws IllegalArgumentException
  {
    // Check matrix dimensions
    int numColsB = matrixB.getNumCols();
    int numRowsB = matrixB.getNumRows();
    
    if(m_numCols != numRowsB)
    {
      throw  new  IllegalArgumentException("Column count of matrix A should match" +
                                           " row count of matrix B");
    }
    // Multiply matrices
    double[][] prod = new double[m_numRows][numColsB];
    // The product goes into a separate array and is swapped in only at the end, because get() must
    // keep returning this matrix's old values while the loop runs. The row count stays the same;
    // only the column count changes.
    for(int rowi = 0; rowi < m_numRows; rowi++)
    {
      for(int colo = 0; colo < numColsB; colo++)
      {
        prod[rowi][colo] = 0.0D;
        for(int rci = 0; rci < m_numCols; rci++ )
        {
          prod[rowi][colo] += get(rowi, rci) * matrixB.get(rci, colo);
        }
      }
    }
    m_matrix = prod;
    m_numCols = numColsB;
    // Returns this, not a copy, so chained calls keep modifying the same object.
    return this;
  }
  
  /** 
   * Swap rows of the matrix.
   * @param row1
   * @param row2
   */
  public void rowSwap(int row1, int row2)
  {
    // Swaps row array references rather than element values.
    double[] temp = getRow(row1);
    setRow(row1, getRow(row2));
    setRow(row2, temp);
  }
  
  /** 
   * Transpose this matrix. That is, the rows become the 
   * columns and the columns become the rows.
   */
  public NmxMatrix transpose()
  {
    // A new array is needed because the shape changes for a non-square matrix. The result replaces
    // this matrix's data, and this is returned.
    double [][]transposedMatrix = new double [m_numCols][m_numRows];
    
    for(int cri = 0 ; cri < m_numRows ; cri++)
      for(int cci = 0 ; cci < m_numCols ; cci++)
        transposedMatrix[cci][cri] = m_matrix[cri][cci];
    
    set(transposedMatrix);
    
    return this;
  }
  
  /** 
   * Return the inverse of this matrix. Inverse matrix 
   * is undefined if the matrix is singular; 
   * a check for singularity (i.e. that the determinant is 
   * non-zero) is not made.
   */
  public NmxMatrix getInverse()
  {
    if(!isSquare())
      throw new UnsupportedOperationException("Can't find inverse of non-" +
                                              "square matrix");
    // Solving against each column of the identity gives the matching column of the inverse.
    return this.solve(new IdentityMatrix(m_numRows));
  }
  
  /**
   * Solve matrix A as: A.x = b for x. A must be a square matrix. 
   * This method first uses LU decomposition to obtain the solution.
   * @param bMatrix
   */
  public NmxMatrix solve(NmxMatrix bMatrix)
    throws ArithmeticException
  {
    // create a copy of this matrix for lu decomposition
    NmxMatrix luMatrix = new NmxMatrix(get());
    // create our unit pivot matrix
    NmxMatrix pivotMatrix = new IdentityMatrix(luMatrix.getNumRows());
    // perform the lu decomposition on the luMatrix
    luMatrix.luDecompose(pivotMatrix);
    
    // bMatrix must have as many rows as this matrix, which getPermutedData checks. It also needs
    // at least one row, because ySolution[0] is always written.
    int solCols = bMatrix.getNumCols();
    int solRows = bMatrix.getNumRows();
    NmxMatrix solution = new NmxMatrix(solRows, solCols);
    
    for(int bMatCol = 0 ; bMatCol < solCols ; bMatCol++)
    {
      double[] ySolution = new double[solRows];
      // Forward substitution for L y = P b. L has an implied unit diagonal, so no division is
      // needed.
      ySolution[0] = bMatrix.getPermutedData(0, bMatCol, pivotMatrix);
      
      for(int rowi = 1; rowi < ySolution.length; rowi++)
      {
        double y = bMatrix.getPermutedData(rowi, bMatCol, pivotMatrix);
        for(int coli = 0 ; coli < rowi ; coli++)
        {
          y -= luMatrix.get(rowi, coli) * ySolution[coli];
        }
        ySolution[rowi] = y;
      }
      
      double[] xSolution = new double[solRows];
      // Back substitution for U x = y, starting from the last row. A zero pivot was replaced by
      // Double.MIN_VALUE during decomposition, so a singular matrix yields huge values instead of
      // a division by zero.
      double uMatrixBottom = luMatrix.get(solRows-1, solRows-1);
      xSolution[solRows-1] = ySolution[solRows-1]/uMatrixBottom;
      
      for(int rowi = solRows-2; rowi >= 0; rowi--)
      {
        double x = ySolution[rowi];
        for(int coli = rowi+1; coli < solRows; coli++)
          x -= luMatrix.get(rowi, coli) * xSolution[coli];
        xSolution[rowi] = x / luMatrix.get(rowi, rowi);
      }
      
      solution.setCol(bMatCol, xSolution);
  
    }
      
    return solution;
  
  }
  
  /**
   * Perform LU decomposition of this matrix with partial pivoting.
   * PA = LU with unit diagonal elements on L and the row swaps applied
   * to pivotMatrix.
   * @param pivotMatrix
   */
  public void luDecompose(NmxMatrix pivotMatrix)
  {
    if(!isSquare())
      throw new IllegalArgumentException("Can't luDecompose non-square matrix");
    // Decomposes column by column. Afterwards, entries below the diagonal hold L (its unit
    // diagonal is not stored) and entries on and above the diagonal hold U.
    for(int coli = 0; coli < getNumCols(); coli++)
    {
      // Reduces every entry of this column by the L times U products of earlier columns. Rows 0 to
      // coli then hold the U entries; rows below hold the values the pivot is chosen from.
      for(int urowi = 0 ; urowi < getNumRows() ; urowi++)
      {
        double beta = get(urowi, coli);
        for(int k = 0 ; k < Math.min(urowi, coli) ; k++) 
          beta -= get(urowi, k) * get(k, coli);
          
        set(urowi, coli, beta);
      }
      
      int largestRow = coli;
      // finds the largest value in rows of the given column
      for(int lrowi = coli + 1 ; lrowi < getNumRows() ; lrowi++)
      {
        // Picks the row with the largest reduced magnitude at or below the diagonal.
        if(Math.abs(get(lrowi, coli)) > Math.abs(get(largestRow, coli))) largestRow = lrowi;
      }
      
      // The same swap is applied to pivotMatrix and to this matrix. Whole rows move, including L
      // entries already computed, so pivotMatrix ends as P in P A = L U.
      pivotMatrix.rowSwap(coli, largestRow);
      rowSwap(coli, largestRow);
      
      // ensure that we don't divide by 0
      if(get(coli,coli) == 0.0) set(coli, coli, Double.MIN_VALUE);  
      
      // Computes the L entries below the diagonal, divided by the pivot just chosen.
      for(int lrowi = coli + 1 ; lrowi < getNumRows() ; lrowi++ )
        set(lrowi, coli, get(lrowi, coli) / get(coli, coli));
    }
  }
  
  /**
   * Given a matrix of the LU decomposition of a given matrix
   * (and a pivot matrix), create the new matrix. If recomposing the
   * matrix decomposes a matrix A with a pivot Matrix p into L * U with
   * p given; This matrix, M, then is A at the end of this call.
   * @param pivotMatrix
   */
  public void luRecompose(NmxMatrix pivotMatrix)
  {
    // Splits the packed storage. L gets a 1 on the diagonal and the stored values below it; U gets
    // the stored values on and above it.
    NmxMatrix l = new NmxMatrix(getNumRows(), getNumCols());
    NmxMatrix u = new NmxMatrix(getNumRows(), getNumCols());
    
    for(int rowi = 0; rowi < getNumRows(); rowi++)
    {
      for(int coli = 0; coli < getNumCols(); coli++)
      {
        if(rowi < coli)
        {
          u.set(rowi, coli, get(rowi, coli));
          l.set(rowi, coli, 0.0);
        }
        else
        {
          if (rowi == coli)
          {
            l.set(rowi, coli, 1.0);
            u.set(rowi, coli, get(rowi, coli));
          }
          else
          {
            l.set(rowi, coli, get(rowi, coli));
            u.set(rowi, coli, 0.0);
          }
        }
      }
    }
    set(pivotMatrix.getInverse());
    // mul computes this = this x B, so after set(inverse of P) the result is P^-1 x L x U, which
    // is A.
    mul(l);
    mul(u);
  }
  
  /**
   * Find the determinant of the matrix using recursion. 
   */
  public double det() throws UnsupportedOperationException
  {
    if(!isSquare())
      throw new UnsupportedOperationException("Can't find determinant of non-" +
                                              "square matrix");
    double det = 0;
    switch(m_numRows)
    {
      // An empty matrix is given determinant 0.0.
      case 0:
        det = 0.0;
        break;
      case 1:
        det = get(0,0);
        break;
      case 2:
        det = get(0,0) * get(1,1) - get(0,1) * get(1,0);
        break;
      default:
        // Cofactor expansion along row 0, with the sign alternating +, -, + by column. For 3x3:
        // det = a00*M00 - a01*M01 + a02*M02. Each level builds n smaller matrices, so cost grows
        // factorially with size.
        for(int coli = 0 ; coli < getNumCols() ; coli++)
        {
          // Sub matrix with the first row and column coli removed
          NmxMatrix subMatrix = subMatrix(0, coli);
          // recursive call to get determinants
          det += (Math.pow (-1.0D, coli)) * get(0, coli) * 
                 subMatrix.det();
        }
        break;
    }

    return det; 
  }
  
  /**
   * Check if the matrix is singular. Determinants less than 10-10 
   * in magnitude are taken as zero.
   */
  public boolean isSingular() throws UnsupportedOperationException
  {
    double det = det();
    // The threshold is absolute, so it does not scale with the size of the elements.
    return(Math.abs(det) < 1.0e-10D);
  }
  
  /** 
   * Clone this matrix in order to preserve the original matrix.
   */
  @Override
  public Object clone()
  {
    // The constructor copies elements through set(), so the clone shares no storage with this
    // matrix.
    return new NmxMatrix(m_matrix);
  }
  
  /** 
   * Give a fully formated string of the matrix contents.
   */
  public String toFullString()
  {
    NumberFormat nf = NumberFormat.getInstance();
    // Always exactly five decimal places. NumberFormat.getInstance() uses the default locale, so
    // separators depend on it.
    nf.setMaximumFractionDigits(5);
    nf.setMinimumFractionDigits(5);
    
    StringBuffer sb = new StringBuffer();
    sb.append("Matrix: " + "numRows: " + m_numRows +
                         ", numCols: " + m_numCols);
    
    for(int dri = 0 ; dri < m_numRows ; dri++)
    {
      sb.append("\n");
      for(int dci = 0 ; dci < m_numCols ; dci++)
      {
        sb.append("\t" + nf.format(get(dri, dci)));
      }
    }
    
    sb.append("\n");
    
    return sb.toString();
  }
  
  /** 
   * Create a string representation of the matrix.
   */
  @Override
  public String toString()
  {
    return toFullString();
  }
  
  /**
   * Determines if two matrices are equal within the given delta.
   * @param obj
   * @param delta
   * @return true if every element of array is equal to the 
   *          corresponding element of obj given an acceptable margin
   *          of difference between array elements set by delta.
   */
  public boolean equalsWithinDelta(Object obj, double delta)
  {
    if(!(obj instanceof NmxMatrix)) return false;
    
    NmxMatrix cm = (NmxMatrix )obj;
    if(m_numRows != cm.getNumRows() || m_numCols != cm.getNumCols())
      return false;
    for(int row = 0; row < m_numRows; row++)
    {
      for(int col = 0; col < m_numCols; col++)
      {
        // The difference is taken per element, and a difference equal to delta still counts as
        // equal. A NaN difference never exceeds delta, so NaN elements compare as equal.
        if(Math.abs(get(row, col) - cm.get(row,col)) > delta)
          return false;
      }
    }
    return true;
  }
  
  /**
   * Returns true if two matrix objects are equal 
   * to at least 0.00001 decimal places for each index.
   */
  @Override
  public boolean equals(Object obj)
  {
    // Because equality allows a tolerance, it is not transitive.
    return equalsWithinDelta(obj, 1.0e-5);
  }
  
  /** Return a new matrix with all elements multiplied by -1. */
  public NmxMatrix changeSign()
  {
    // Works on a copy, so this matrix is left unchanged.
    NmxMatrix newMatrix = (NmxMatrix)clone();
    newMatrix.changeSignInPlace();

    return newMatrix;
  }
  
  /** Change the sign of all elements in the matrix. */
  public void changeSignInPlace()
  {
    for(int row = 0; row < getNumRows(); row++)
    {
      for(int col = 0; col < getNumCols(); col++)
      {
        m_matrix[row][col] *= -1.0;
      }
    }
  }
  
  /**
   * Return the mtj DenseMatrix representation of this matrix.
   */
  public DenseMatrix getMtjMatrix()
  {
    DenseMatrix m = new DenseMatrix(get());
    return m;
  }
  
  /**
   * Given a DenseMatrix object, return a pointer to a
   * two dimensional array that corresponds to the DenseMatrix
   * object data.
   */
  public static double[][] getDataFromMtj(DenseMatrix m)
  {
    double[][] data = new double[m.numRows()][m.numColumns()];
    
    for(int row = 0; row < m.numRows(); row++)
    {
      for(int col = 0; col < m.numColumns(); col++)
      {
        data[row][col] = m.get(row,col);
      }
    }
    
    return data;
  }
  
  /** A static matrix multply by scalar method. */
  public static DenseMatrix timesMatrixByScalar(DenseMatrix m, 
                                                double multiplier)
  {
    double[][] data = new double[m.numRows()][m.numColumns()];
    
    for(int row = 0; row < m.numRows(); row++)
    {
      for(int col = 0; col < m.numColumns(); col++)
      {
        data[row][col] = m.get(row,col) * multiplier;
      }
    }
    
    return new DenseMatrix(data);
  }
  
  /** 
   * A static method to build a DenseMatrix object from a set of 
   * data and a given number of columns, as built by
   * NmxMatrix(double[], int).
   * @param data
   * @param numCols The number of columns of the resulting matrix.
   * @return A data.length x numCols DenseMatrix object.
   * @throws InvalidInputException
   */
  public static DenseMatrix createDenseMatrix(double[] data, int numCols)
                                             throws InvalidInputException
  {
    NmxMatrix nmxM = new NmxMatrix(data, numCols);
    return nmxM.getMtjMatrix();
  }
  
  /** Sub matrix finder for DenseMatrix objects. */
  public static DenseMatrix getSubMatrix(DenseMatrix m, int startRow, int numRows,
                                          int startCol, int numCols)
  {
    NmxMatrix nmxM = new NmxMatrix(m);
    return nmxM.subMatrix(startRow, numRows, startCol, numCols).getMtjMatrix();
  }
  
  /** 
   * Concatenate two DenseMatrix objects by columns.
   * @return A new DenseMatrix Object that contains the correctly
   * ordered concatenated matrix.
   */
  public static DenseMatrix concatByCols(DenseMatrix m1, 
                                         DenseMatrix m2)
                                         throws InvalidInputException
  {
    // Stacks m2's rows under m1's rows, so both need the same column count. The result has
    // m1.numRows() + m2.numRows() rows.
    if(m1.numColumns() != m2.numColumns() )
      throw new InvalidInputException(
        "Cannot concatenate by columns if number of columns are different.");
    
    double[][] newM = new double[m1.numRows() + m2.numRows()][m1.numColumns()];
    int row = 0;
    
    for(row = 0 ; row < m1.numRows() ; row++)
      for(int col = 0; col < m1.numColumns(); col++)
        newM[row][col] = m1.get(row,col);
    
    // After the first loop, row equals m1.numRows() and serves as the offset into m2. With 2 rows
    // in m1, m2's row 0 lands at row 2.
    for(int r = row ; r < m2.numRows() + m1.numRows() ; r++)
      for(int col=0; col< m2.numColumns(); col++)
      {
        newM[r][col] = m2.get(r - row,col);
      }
    
    return new DenseMatrix(newM);
  } // concatByCols
  
  // The number of matrix rows.
  private int m_numRows;
  // The number of matrix columns.
  private int m_numCols;
  
  // Don't allow access to the matrix through m_matrix from
  // an external classs; only allow access through get/set methods. 
  private double[][] m_matrix;
  
}
