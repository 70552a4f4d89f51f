/*
 * Holds a query result as a JDOM tree with an optional METAINFO list of name/value pairs and a
 * RESULTSET of ROW and COLUMN elements. It is built by parsing XML text, by wrapping a Document,
 * or by reading a JDBC ResultSet. Every constructor ends with loadColumnNames, which stores a
 * snapshot of the rows from getRows and maps each column name in the first row to its position;
 * getValue reads only from that snapshot. The other getters walk the tree on each call, and toXML
 * serializes the document back through JDomUtil.
 */
package net.melroto.rock.xml;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * XMLResult wraps XML Document.<br><br>

 *
 * Sample XML<br>
 * <pre>

	&lt;XMLRESULT&gt;
		&lt;METAINFO&gt;
			&lt;ATTRIBUTE name="metainfoName" value="metainfoValue"/&gt;
			&lt;ATTRIBUTE name="metainfoName2" value="metainfoValue2"/&gt;
		&lt;/METAINFO&gt;
		&lt;RESULTSET&gt;
			&lt;ROW&gt;
				&lt;COLUMN name="asdf" label="result" type="12" typename="VARCHAR" typeclass="java.lang.String" scale="0" precision="2000"&gt;passed&lt;/COLUMN&gt;
				&lt;COLUMN name="asdf2" label="result2" type="12" typename="VARCHAR" typeclass="java.lang.String" scale="0" precision="2000"&gt;passed2&lt;/COLUMN&gt;
			&lt;/ROW&gt;
		&lt;/RESULTSET&gt;
	&lt;/XMLRESULT&gt;

 * </pre>
 * 
 */
public class XMLResult
{
	public static final String XML_ROOT_ELEMENT = "XMLRESULT";
	
	public static final String XML_METAINFO_ROOT_ELEMENT = "METAINFO";
	public static final String XML_METAINFO_ATTRIBUTE_ELEMENT = "ATTRIBUTE";
	public static final String XML_METAINFO_ATTRIBUTE_ATTRIBUTE_NAME = "name";
	public static final String XML_METAINFO_ATTRIBUTE_ATTRIBUTE_VALUE = "value";
	
	public static final String XML_RESULT_ROOT_ELEMENT = "RESULTSET";
	public static final String XML_RESULT_ROW_ELEMENT = "ROW";
	public static final String XML_RESULT_COLUMN_ELEMENT = "COLUMN";
	public static final String XML_RESULT_COLUMN_ATTRIBUTE_NAME = "name";
	public static final String XML_RESULT_COLUMN_ATTRIBUTE_LABEL = "label";
	public static final String XML_RESULT_COLUMN_ATTRIBUTE_TYPE = "type";
	public static final String XML_RESULT_COLUMN_ATTRIBUTE_TYPENAME = "typename";
	public static final String XML_RESULT_COLUMN_ATTRIBUTE_TYPECLASS = "typeclass";
	public static final String XML_RESULT_COLUMN_ATTRIBUTE_SCALE = "scale";
	public static final String XML_RESULT_COLUMN_ATTRIBUTE_PRECISION = "precision";
	
	private Document document = null;
	private Element resultSetElement = null;
	private Element metaInfoElement = null;
	/**
	 * Maps each column name to its Integer position, filled once from the first row; a repeated
	 * name keeps the last position put.
	 */
	private Hashtable columnKeys = new Hashtable();
	/**
	 * Per-row maps from column position to its COLUMN Element, taken at construction, so ROW
	 * elements added to the tree later are not seen by getValue.
	 */
	private SortedMap[] rows;

	public XMLResult(String xmlString)
	{
		try
		{
			this.document = JDomUtil.getDocument(xmlString);
		}
		catch (Exception ex)
		{
			// Any parse or I/O failure surfaces as an unchecked IllegalArgumentException that
			// carries the original as its cause.
			throw new IllegalArgumentException("Failed to parse the XML result: " + ex.getMessage(), ex);
		}
		Element rootElement = document.getRootElement();
		// getChild gives null when the element is absent; a null metaInfoElement makes
		// getMetaInfoAttributes return an empty map.
		this.metaInfoElement = rootElement.getChild(XML_METAINFO_ROOT_ELEMENT);
		this.resultSetElement = rootElement.getChild(XML_RESULT_ROOT_ELEMENT);
		
		loadColumnNames();
	}
	
	
	public XMLResult(Document document)
	{
		this.document  = document;
		Element rootElement = document.getRootElement();
		this.metaInfoElement = rootElement.getChild(XML_METAINFO_ROOT_ELEMENT);
		this.resultSetElement = rootElement.getChild(XML_RESULT_ROOT_ELEMENT);
		
		loadColumnNames();
	}
	
	
	public XMLResult(ResultSet resultSet)
	throws SQLException
	{
		// No meta information is passed, so no METAINFO element is written.
		this(null, resultSet);
	}
	
	public XMLResult(SortedMap metaInfoMap, ResultSet resultSet)
	throws SQLException
	{
		Element rootElement = new Element(XML_ROOT_ELEMENT);
		this.document = new Document(rootElement);
		
		// An empty map writes no METAINFO element rather than an empty one. Keys and values must
		// be Strings, and because the map is sorted the ATTRIBUTE elements come out in key order.
		if(metaInfoMap!=null && !metaInfoMap.isEmpty())
		{
			this.metaInfoElement = new Element(XML_METAINFO_ROOT_ELEMENT);
			Set keyset = metaInfoMap.keySet();
			Iterator it = keyset.iterator();
			while (it.hasNext()) 
			{
				String name = (String)it.next();
				String value = (String)metaInfoMap.get(name);
				Element attribElement = new Element(XML_METAINFO_ATTRIBUTE_ELEMENT);
				attribElement.setAttribute(XML_METAINFO_ATTRIBUTE_ATTRIBUTE_NAME,name);
				attribElement.setAttribute(XML_METAINFO_ATTRIBUTE_ATTRIBUTE_VALUE,value);
				metaInfoElement.addContent(attribElement);
			}
			rootElement.addContent(metaInfoElement);
		}
		
		this.resultSetElement = new Element(XML_RESULT_ROOT_ELEMENT);
		ResultSetMetaData rsMetaData = resultSet.getMetaData();
		int columnCount = rsMetaData.getColumnCount();
		int rowCount = 0;
		// Reads the ResultSet forward to its end, leaving it exhausted for the caller; rows the
		// cursor already passed before this call are not included.
		while (resultSet.next())
		{
			Element rowElement = new Element(XML_RESULT_ROW_ELEMENT);
			rowCount++;
			for(int ndx=1; ndx<=columnCount; ndx++)
			{
				Element columnElement = new Element(XML_RESULT_COLUMN_ELEMENT);
				
				// Column metadata goes only on the first row's COLUMN elements, and later rows
				// carry only text, which is why getColumnNames and loadColumnNames read row 0.
				// With zero rows the RESULTSET stays empty and no metadata is kept.
				if(rowCount==1)
				{
					columnElement.setAttribute(XML_RESULT_COLUMN_ATTRIBUTE_NAME, rsMetaData.getColumnName(ndx));
					columnElement.setAttribute(XML_RESULT_COLUMN_ATTRIBUTE_LABEL, rsMetaData.getColumnLabel(ndx));
					columnElement.setAttribute(XML_RESULT_COLUMN_ATTRIBUTE_TYPE, Integer.toString(rsMetaData.getColumnType(ndx)));
					columnElement.setAttribute(XML_RESULT_COLUMN_ATTRIBUTE_TYPENAME, rsMetaData.getColumnTypeName(ndx));
					columnElement.setAttribute(XML_RESULT_COLUMN_ATTRIBUTE_TYPECLASS, rsMetaData.getColumnClassName(ndx));
					columnElement.setAttribute(XML_RESULT_COLUMN_ATTRIBUTE_SCALE, Integer.toString(rsMetaData.getScale(ndx)));
					columnElement.setAttribute(XML_RESULT_COLUMN_ATTRIBUTE_PRECISION, Integer.toString(rsMetaData.getPrecision(ndx)));
				}
				
				Object obj = resultSet.getObject(ndx);
				// A SQL NULL leaves the element without text, so it reads back as an empty string;
				// a value of " abc " is stored as "abc".
				if (obj != null) columnElement.setText(obj.toString().trim());
				rowElement.addContent(columnElement);
			}
			this.resultSetElement.addContent(rowElement);
		}
		rootElement.addContent(resultSetElement);
		
		loadColumnNames();
	}
	
	
	public SortedMap getMetaInfoAttributes()
	{
		// A fresh map is built on each call, so changing it does not touch the document.
		SortedMap map = new TreeMap();
		if(this.metaInfoElement!=null)
		{
			
			List attributeList = this.metaInfoElement.getChildren(XML_METAINFO_ATTRIBUTE_ELEMENT);
			Iterator it = attributeList.iterator();
			while (it.hasNext()) 
			{
				Element attribElement = (Element)it.next();
				Attribute nameAttribute = attribElement.getAttribute(XML_METAINFO_ATTRIBUTE_ATTRIBUTE_NAME);
				String name = nameAttribute.getValue();
				Attribute valueAttribute = attribElement.getAttribute(XML_METAINFO_ATTRIBUTE_ATTRIBUTE_VALUE);
				String value = valueAttribute.getValue();
				if(value!=null) map.put(name, value);
			}
		}
		return map;
	}
	
	
	public SortedMap[] getRows()
	{
		List rowList = this.resultSetElement.getChildren(XML_RESULT_ROW_ELEMENT);
		// Each map is keyed by the column's 0-based position (0, 1, ...) and holds the COLUMN
		// Element itself, not its text.
		SortedMap[] sortedMapArray = new TreeMap[rowList.size()];
		for(int ndx1=0; ndx1<rowList.size(); ndx1++)
		{
			Element rowElement = (Element)rowList.get(ndx1);
			sortedMapArray[ndx1] = new TreeMap();
			
			List columnList = rowElement.getChildren(XML_RESULT_COLUMN_ELEMENT);
			for(int ndx2=0; ndx2<columnList.size(); ndx2++)
			{
				Object value = columnList.get(ndx2);
				if(value!=null) sortedMapArray[ndx1].put(new Integer(ndx2), value);
			}
		}
		return sortedMapArray;
	}
	
	
	public Object[][] getRowsByIndex()
	{
		List rowList = this.resultSetElement.getChildren(XML_RESULT_ROW_ELEMENT);
		// Returns null, not an empty array, when there are no rows.
		if(rowList.size()==0) return null;
		// The width comes from the first row; for example, 3 rows of 2 columns give a 3x2 array of
		// trimmed texts, with "" where a column was NULL.
		int numberOfColumns = ((Element)rowList.get(0)).getChildren(XML_RESULT_COLUMN_ELEMENT).size();
		Object[][] indexArray = new Object[rowList.size()][numberOfColumns];
		for(int ndx1=0; ndx1<rowList.size(); ndx1++)
		{
			Element rowElement = (Element)rowList.get(ndx1);
			
			List columnList = rowElement.getChildren(XML_RESULT_COLUMN_ELEMENT);
			for(int ndx2=0; ndx2<columnList.size(); ndx2++)
			{
				if(columnList.get(ndx2)!=null) indexArray[ndx1][ndx2] = ((Element)columnList.get(ndx2)).getTextTrim();
			}
		}
		return indexArray;
	}
	
	
	public String[] getColumnNames()
	{
		return getRowAttributes(XML_RESULT_COLUMN_ATTRIBUTE_NAME);
	}
	
	
	/**
	 * Reads the attribute from the first row only, since only that row carries column metadata; at
	 * least one ROW must exist, because rowList.get(0) throws otherwise.
	 */
	public String[] getRowAttributes(String attributeName)
	{
		List rowList = this.resultSetElement.getChildren(XML_RESULT_ROW_ELEMENT);
		List columnList = ((Element)rowList.get(0)).getChildren(XML_RESULT_COLUMN_ELEMENT);
		String[] attributeValue = new String[columnList.size()];
		for(int ndx2=0; ndx2<columnList.size(); ndx2++)
		{
			Element columnElement = (Element)columnList.get(ndx2);
			if(columnElement!=null)
			{
				Attribute columnAttribute = columnElement.getAttribute(attributeName);
				attributeValue[ndx2] = columnAttribute.getValue();
			}
		}
		return attributeValue;
	}
	
	
	/**
	* Returns the row count.
	* 
	* @return int The row count.
	*/
	public int getRowCount()
	{
		List rowList = this.resultSetElement.getChildren(XML_RESULT_ROW_ELEMENT);
		return rowList.size();
	}
	
	
	/**
	 * Checks to see if the returned result is limited by max rows
	 */
	public boolean isLimitedByMaxRows()
	{
		return false;
	}
	
	
	/**
	* Returns the XML string of the document.
	* 
	* @return String The XML string.
	* @throws IOException
	*/
	public String toXML()
	throws IOException
	{
		return JDomUtil.toString(document);
	}
	
	
	/**
	 * Errors here are printed rather than thrown, so construction still succeeds; with no rows,
	 * columnKeys stays empty.
	 */
	private void loadColumnNames()
	{
		try
		{
			rows = getRows();
			if (rows.length > 0)
			{
				SortedMap row = rows[0];
				Set keys = row.keySet();
				Iterator iter = keys.iterator();
				while (iter.hasNext())
				{
					Integer key = (Integer)iter.next();
					Element col = (Element)row.get(key);
					String colname = col.getAttributeValue(XML_RESULT_COLUMN_ATTRIBUTE_NAME);
					columnKeys.put(colname, key);
				}
			}
		}
		catch (Exception ex1)
		{
			ex1.printStackTrace();
		}
	}
	
	/**
	 * index is 0-based into the snapshot; for example, getValue(1, "asdf") finds asdf's position,
	 * say 0, and returns the text of the first COLUMN of the second row. An unknown name, an index
	 * out of range or a missing element makes the lookup throw inside the try, which is printed
	 * and yields null.
	 */
	public String getValue(int index, String colname)
	{
		String colvalue = null;
		try
		{
			if (rows.length > 0)
			{
				SortedMap row = rows[index];
				Integer key = (Integer)columnKeys.get(colname);
				colvalue = ((Element)row.get(key)).getValue();
			}
		}
		catch (Exception ex1)
		{
			ex1.printStackTrace();
		}
		return colvalue;
	}
	
}
