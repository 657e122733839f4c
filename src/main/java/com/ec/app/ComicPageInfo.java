/*
 * Holds one parsed page. setCellCount must be called before setCellXYWH because it allocates the
 * array, and calling it again discards the earlier cells.
 */
package com.ec.app;

/**
 * One comic page from comicData.txt: its image name and the cells (x, y, w, h in page pixels)
 * that the reader steps through.
 */
public class ComicPageInfo
{
	private int pageNo;
	private String imageName;
	int cellCnt;
	private int [][] cellXYWH;
	
	public void setPageNo( int pageNo )
	{
		this.pageNo = pageNo;
	}
	
	public void setImageName( String imageName )
	{
		this.imageName = imageName;
	}
	
	/**
	 * Allocates the cells; each is then filled by setCellXYWH.
	 */
	public void setCellCount( int cellCnt )
	{
		this.cellCnt = cellCnt;
		cellXYWH = new int[cellCnt][4];
	}
	
	public int getCellCount()
	{
		return cellCnt;
	}
	
	public void setCellXYWH( int cellNo, int x, int y, int w, int h )
	{
		// cellNo runs from 0 to cellCnt - 1; any other value throws
		// ArrayIndexOutOfBoundsException.
		cellXYWH[cellNo][0] = x;
		cellXYWH[cellNo][1] = y;
		cellXYWH[cellNo][2] = w;
		cellXYWH[cellNo][3] = h;
	}
	
	/**
	 * Returns {x, y, w, h} of the cell.
	 */
	public int [] getCellXYWH( int cellNo )
	{
		// Returns the stored array itself, so a caller that changes it changes the page.
		return cellXYWH[cellNo];
	}
}
