/*
 * Reads a semicolon-separated file into a Data object, and writes the items picked by a DOI array
 * back out in the same format. Reading first collects every column as strings, then decides per
 * column whether to build a float or a string dimension. Writing emits a header of dimension
 * names, then one line for each item whose DOI is not zero.
 */
package data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

public class CSVIO
{
	public static final String SEPARATOR=";";
	
	public static Data readCSVFile(File pFile)
	{
		if(pFile==null)
			return null;
		
		// Any failure is printed and yields null instead of a Data object, including an empty
		// file, where the first readLine returns null.
		try(BufferedReader pReader=new BufferedReader(new FileReader(pFile)))
		{
			
	        //get names
	        String pDimensionNames[]=pReader.readLine().split(SEPARATOR);
	        // The header's field count fixes the column count for every later row, and fields
	        // beyond it are dropped.
	        int iDimensionNamesSize=pDimensionNames.length;
	        
	        Vector pDimensionValues=new Vector();
	        for(int i=0;i<iDimensionNamesSize;i++)
	        	pDimensionValues.add(new Vector());
	        
	        //get values
	        String strLine=pReader.readLine();
	        int i=0;
	        int iItemNumber=0;
	        while(strLine!=null)
        	{
	        	String pItemValues[]=strLine.split(SEPARATOR);
	        	// split drops empty fields at the end of a line; they and missing fields read as empty
	        	for(int j=0;j<iDimensionNamesSize;j++)
	        		((Vector)pDimensionValues.get(j)).add(j<pItemValues.length ? pItemValues[j] : "");
	        	iItemNumber++;
	        	
	        	strLine=pReader.readLine();
	        	// Progress is printed for rows 0, 100, 200 and so on.
	        	if(i%100==0)
	        		System.out.println("Line "+i+" read!");
	        	i++;
        	}
	        
	        Data pData=new Data();
	        for(i=0;i<iDimensionNamesSize;i++)
	        {
	        	//check if this could be a number
	        	Vector pValues=(Vector)pDimensionValues.get(i);
	        	boolean bNumber=true;
	        	try
	        	{
	        		// Only the first value decides the column type; with no data rows, get(0)
	        		// throws and the column becomes a string dimension.
	        		Float.parseFloat((String)pValues.get(0));
	        	}
	        	catch(Exception e)
	        	{
	        		bNumber=false;
	        	}
	        	
	        	//if its no number add a string dimension
	        	if(bNumber==false)
	        		pData.addDimension(new StringDataDimension(pValues,pDimensionNames[i]));
	        	else //generate float array and add dimension with that float array
	        	{
	        		float pFloatValues[]=new float[iItemNumber];
	        		for(int j=0;j<iItemNumber;j++)
	        			try
	        			{
	        				pFloatValues[j]=Float.parseFloat((String)pValues.get(j));
	        			}
	        			catch(Exception e)
	        			{
	        				// Values that fail to parse in a numeric column become NaN, so a
	        				// column holding 1.5, x, 3 turns into 1.5, NaN, 3.
	        				pFloatValues[j]=Float.NaN;
	        			}
	        		pData.addDimension(new FloatDataDimension(pFloatValues,pDimensionNames[i]));
	        	}
	        }
	        
			return pData;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public static void writeCSVFileByDOI(File pFile,Data pData,float pDOI[])
	{
		if(pFile==null)
			return;
		if(pData==null)
			return;
		if(pDOI==null)
			return;
		
		try
		{
			BufferedWriter pWriter=new BufferedWriter(new FileWriter(pFile));
			
			String strLine="";
			int iDimNum=pData.getDimNumber();
			for(int i=0;i<pData.getDimNumber();i++)
			{
				strLine+=pData.getDimensionName(i);
				if(i<iDimNum-1)
					strLine+=SEPARATOR;
			}
			pWriter.write(strLine);
			pWriter.newLine();
			
			int iDOISize=pDOI.length;
			for(int i=0;i<iDOISize;i++)
			{
				// Only an exact zero is skipped, so items with a partial DOI from a soft border
				// are written too.
				if(pDOI[i]==0)
					continue;
				strLine=pData.itemToCSVString(i,SEPARATOR);
				pWriter.write(strLine);
				pWriter.newLine();
			}
			
			pWriter.close();
		}
		catch(Exception e)
        {
			e.printStackTrace();
        }
	}
}
