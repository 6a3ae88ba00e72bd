/*
 * Builds a report from a named query and renders it as an HTML table plus optional chart images.
 * ReBuildSQL supplies the rebuilt SQL, its count SQL, the pool name and the XML report settings;
 * RTable holds the rows, computed columns, sums, merged columns, title cells and chart file names.
 * The constructor only wires these objects. init, or initcross after storing cross-tab settings,
 * runs the query, applies the "rptatribute" settings, calls the overridable hooks, builds
 * cross-tab data, generates the table, appends chart HTML and registers the table in CacheManage
 * under a session-scoped key. Paging, isCount, styles and queued columns must be set before init,
 * because they are read during it.
 */
package cn.com.dalritra.system.sqlquery;

import cn.com.dalritra.system.chart.BarChart;
import cn.com.dalritra.system.chart.BarChartModel;
import cn.com.dalritra.system.chart.LineChart;
import cn.com.dalritra.system.chart.LineChartModel;
import cn.com.dalritra.system.chart.PieChart;
import cn.com.dalritra.system.chart.PieChartModel;
import cn.com.dalritra.system.database.GetDataBase;
import cn.com.dalritra.system.sqlquery.parameter.IndirectPar;
import cn.com.dalritra.system.sqlquery.parameter.RDParameter;
import cn.com.dalritra.system.sqlquery.rquery.RCell;
import cn.com.dalritra.system.sqlquery.rquery.RExpression;
import cn.com.dalritra.system.sqlquery.rquery.RTCell;
import cn.com.dalritra.system.sqlquery.rquery.RTable;
import cn.com.dalritra.system.sqlquery.style.HtmlTableStyle;
import cn.com.dalritra.system.table.Row;
import cn.com.dalritra.system.table.RowSet;
import cn.com.dalritra.system.table.Table;
import cn.com.dalritra.system.util.FormatInt;
import cn.com.dalritra.system.util.FormatString;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Element;

public class ROperation {
	 
	/**
	 * Paging values passed unchanged to Table.executeQuery by OperationRTable and getRowSet;
	 * getPageCount treats a pageSize of 0 as a single page.
	 */
	int pageNumber=0;
	int pageSize=0;
	/**
	 * Also passed to executeQuery; when greater than zero, the count SQL is run as well and its
	 * first column of the first row is stored in resultRows.
	 */
	public int isCount=0;
	int resultRows=0;
	int pageCount=0;
	/**
	 * Computed columns queued by addCol(String, String, String, int); they are only applied when
	 * OperationRTable runs, ahead of the configured calcol columns.
	 */
	private List lstExpression;
	public String cacheId;
	public ReBuildSQL m_ReBuildSQL;
	public RTable m_RTable;
	//cache parameter
	public boolean isCache=true;
	private String m_queryName="";
	protected HttpServletRequest request;
 	
	protected RDParameter rDParameter;
	public int picRowNum=2;//每行的图形数目
	/**
	 * With mode 2 the SQL text is also stored in m_RTable; any mode other than 1 makes
	 * getHtmlString clear the table data after rendering.
	 */
	private int cachemode=1;
	public boolean  isCreateHtml=true;//生成Html
	public boolean  isCreatePicture=true;//生成图片
	/**
	 * SQL text of the latest query; set by queryCount, getRowSet and OperationRTable.
	 */
	private String querySql;
	/**
	 * Returns "" rather than null before any query has been built.
	 */
	public String getQuerySql()
	{
		if(querySql==null)
		{
			querySql="";
		}
		return querySql;
	}
	
	
	/**
	 * No query runs here. A null sqlname is stored as m_queryName through CheckNullString but is
	 * passed to ReBuildSQL as given, and the response is used only by ReBuildSQL.
	 */
	public ROperation(String sqlname,HttpServletRequest p_request,HttpServletResponse p_response,RDParameter p_rDParameter)
	{
		m_queryName=FormatString.CheckNullString(sqlname);
		request=p_request;
		rDParameter=p_rDParameter;
		m_ReBuildSQL=new ReBuildSQL(sqlname,p_request,p_response,p_rDParameter);
		m_RTable=new RTable(null,m_ReBuildSQL);
	}
	
	/**
	 * The cross-tab settings start as "" and -1; CrossData runs only once all seven have been set,
	 * which initcross does.
	 */
	private String cross_rowQueryname="";//生成行数据的查询名称
	private String cross_colQueryname="";//生成标题的查询名称
	private int cross_rowMapingCol=-1;//主数据中参照列
	private int cross_rowMapingResultCol=-1;// 生成数据的查询中参照列
	private int cross_titleMapingResultCol=-1;
	private int cross_titleMapingCol=-1;
	private int cross_datacol=-1;//生成数据的查询中数据列
	/**
	 * Stores the cross-tab settings first and then calls init, so CrossData can see them during
	 * the same run.
	 */
	public void initcross(String rowQueryname,String colQueryname,int p_rowMapingCol,int p_rowMapingResultCol,int p_titleMapingCol,int p_titleMapingResultCol,int p_datacol)
	{
		cross_rowQueryname=rowQueryname;
		cross_colQueryname=colQueryname;
		cross_rowMapingCol=p_rowMapingCol;
		cross_rowMapingResultCol=p_rowMapingResultCol;
		cross_titleMapingResultCol=p_titleMapingResultCol;
		cross_titleMapingCol=p_titleMapingCol;
		cross_datacol=p_datacol;
		init();
	}
		
	/**
	 * The style must reach m_RTable before OperationRTable, because that method ends with
	 * gerenate. The cache key is cacheId with the session id appended once, or the session id
	 * alone. With neither a cacheId nor a request, the table is not cached.
	 */
	public void init()
	{
		if(m_RTable!=null)
		{
			m_RTable.setHtmlTableStyle(htmlTableStyle);
		}
		OperationRTable();
		OperatonStyle();
		//add Cache
		if(isCache)
		{
			if(cacheId!=null)
			{
				if(request!=null&&!cacheId.endsWith(request.getSession().getId()))
				{
					cacheId=cacheId+request.getSession().getId();
				}
			}
			else
			{
				if(request!=null)
				{
					cacheId=request.getSession().getId();
				}
			}
			if(cacheId!=null&&(!cacheId.equals("")))
			{
				CacheManage.setRTable(cacheId, m_RTable);
			}
		}
	}
	/**
	 * Runs only the count SQL and returns the first column of its first row, or 0 when there is no
	 * ReBuildSQL, row set or row. resultRows is left unchanged; querySql is refreshed with the
	 * main SQL even though that SQL is not run.
	 */
	public int queryCount()
	{
		int result=0;
		if(m_ReBuildSQL!=null)
		{
			querySql=m_ReBuildSQL.getReBuildSQL();
			Table table=new Table(GetDataBase.createDataBase(m_ReBuildSQL.getDbPoolName()),"");
			// Paging arguments are 0 so that the count query itself is not paged.
			RowSet rowSetCount=table.executeQuery(m_ReBuildSQL.getReBuildCountSQL(), null, 0, 0, isCount);
			if(rowSetCount!=null)
			{
				Row objrow=rowSetCount.get(0);
				if(objrow!=null)
				{
					result=objrow.getInt(objrow.getKey(0));
				}
			}		
		}		
		return result;
	}
	
	/**
	 * Reruns the rebuilt SQL with the current paging but does not rebuild computed columns, sums
	 * or titles. Returns null when there is no ReBuildSQL.
	 */
	public RowSet getRowSet()
	{
		if(m_ReBuildSQL!=null)
		{
			querySql=m_ReBuildSQL.getReBuildSQL();
			Table table=new Table(GetDataBase.createDataBase(m_ReBuildSQL.getDbPoolName()),"");
			RowSet rowSet=table.executeQuery(querySql, null, pageNumber, pageSize, isCount);
			if(isCount>0)
			{
				RowSet  rowSetCount=table.executeQuery(m_ReBuildSQL.getReBuildCountSQL(), null,0, 0, isCount);
				if(rowSetCount!=null)
				{
					Row objrow=rowSetCount.get(0);
					if(objrow!=null)
					{
						resultRows=objrow.getInt(objrow.getKey(0));
					}
				}				
			}
			//add Cache
			if(isCache)
			{
				// Same key rule as init: "rpt1" with session "ABC" becomes "rpt1ABC", and the
				// endsWith check keeps a second call from making it "rpt1ABCABC".
				if(cacheId!=null)
				{
					if(request!=null&&!cacheId.endsWith(request.getSession().getId()))
					{
						cacheId=cacheId+request.getSession().getId();
					}
				}
				else
				{
					if(request!=null)
					{
						cacheId=request.getSession().getId();
					}
				}
				if(cacheId!=null&&(!cacheId.equals("")))
				{
					// The new rows reach m_RTable only inside this caching branch; with isCache
					// false or no key, the table keeps the rows it already had.
					m_RTable.setRowSet(rowSet);
					if(cachemode==2)
					{
						m_RTable.setQuerySql(querySql);
					}
					CacheManage.setRTable(cacheId, m_RTable);
				}
			}
			return rowSet;
		}
		else
		{
			return null;
		}
	}
	/**
	 * Fills m_RTable in a fixed order: the OperationSQL hook first, so that a subclass can change
	 * the query before getReBuildSQL. Then come the rows, queued and configured computed columns,
	 * sums, merged columns, title rows, the OperationData hook, cross-tab data, gerenate and the
	 * chart HTML.
	 */
	private void OperationRTable() {
		String strMerger;  
		if(m_ReBuildSQL!=null)
		{
			OperationSQL();
			String sql=m_ReBuildSQL.getReBuildSQL();
			Table table=new Table(GetDataBase.createDataBase(m_ReBuildSQL.getDbPoolName()),"");
			RowSet rowSet=table.executeQuery(sql, null, pageNumber, pageSize, isCount);
			if(isCount>0)
			{
				RowSet  rowSetCount=table.executeQuery(m_ReBuildSQL.getReBuildCountSQL(), null,0, 0, isCount);
				if(rowSetCount!=null)
				{
					Row objrow=rowSetCount.get(0);
					if(objrow!=null)
					{
						resultRows=objrow.getInt(objrow.getKey(0));
					}
				}				
			}
	
			m_RTable.setRowSet(rowSet);
			querySql=sql;
			if(cachemode==2)
			{
				m_RTable.setQuerySql(sql);
			}
			// The request and the indirect parameter map are handed to the table for its own use
			// while rendering.
			m_RTable.request=request;
			if(rDParameter!=null)
			{
				m_RTable.hashIndirectPar=rDParameter.getIndirectParMap();
			}
			
			int lstExCount=0;
			int i=0;
			if(lstExpression!=null)
			{
				lstExCount=lstExpression.size();
			}
			for(i=0;i<lstExCount;i++)
			{
				RExpression repression=(RExpression)lstExpression.get(i);
				if(repression!=null)
				{
					m_RTable.addCol(repression);
				}
			}
			
			// Each calcol element becomes one computed column. Entries with an empty colname1,
			// colname2 or expression are skipped; scale, percent and indexcol are read as integers
			// through FormatStringToInt.
			List lstElement=m_ReBuildSQL.getElementList(null, "rptatribute#calcol");
			int lstCount=0;
			if(lstElement!=null)
			{
				lstCount=lstElement.size();
			}
			for(i=0;i<lstCount;i++){
				Element element=(Element)lstElement.get(i);
				String colAsName=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(element, "colasname"));
				String colname1=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(element, "colname1"));
				String colName2=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(element, "colname2"));
				String expression=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(element, "expression"));
				int scan=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(element, "scale"));
				int percent=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(element, "percent"));
				int indexcol=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(element, "indexcol"));
				if(colname1.equals("")||colName2.equals("")||expression.equals("")){
					continue;
				}
				RExpression repression=new RExpression();
				repression.setColAsName(colAsName);
				repression.setColName1(colname1);
				repression.setColName2(colName2);
				repression.setExpression(expression);
				repression.setScan(scan);
				repression.setPercent(percent);
				repression.setIndexCol(indexcol);
				m_RTable.addCol(repression);
			}
	
			// Each sum item reads its type attribute, uppercased and defaulting to ROW, and its
			// groupbycol and sumcol lists. An empty sumcol gives null from transferIntAry and the
			// item is skipped; groupbycol may still be null.
			lstElement=m_ReBuildSQL.getElementList(null, "rptatribute#sumitem#item");
			lstCount=0;
			if(lstElement!=null)
			{
				lstCount=lstElement.size();
			}

			for(i=0;i<lstCount;i++)
			{
				int[] groupbycol;//分组列
				int[] calcol;//计算列 
				String sumText,strGroupbycol,strSumcol;
	
				Element element=(Element)lstElement.get(i);
				if(element!=null)
				{
					String sumType=FormatString.CheckNullString(element.getAttributeValue("type")).toUpperCase();
					if(sumType.equals(""))
					{
						sumType="ROW";
					}
					strGroupbycol=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(element, "groupbycol"));
					strSumcol=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(element, "sumcol"));
					sumText=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(element, "sumtext"));
					// Sum items read their scale from the "scan" tag, while calcol entries above
					// read "scale".
					int scan=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(element, "scan"));
					groupbycol=this.transferIntAry(strGroupbycol);					
					calcol=this.transferIntAry(strSumcol);
					if(calcol!=null)
					{
						m_RTable.setSum(groupbycol, calcol, sumText, sumType,scan);		
					}
				}
			}
			lstElement=null;
			
			// The merger value is applied once through getElementValue, and then the text of each
			// merger element in the list is applied; every non-empty value results in one
			// setMergerCol call.
			strMerger=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(null, "rptatribute#merger")).trim();
			if(!strMerger.equals(""))
			{
				int[] merger=this.transferIntAry(strMerger);
				m_RTable.setMergerCol(merger);
			}
			
			 List lstMeger=m_ReBuildSQL.getElementList(null, "rptatribute#merger");
			 lstCount=0;
			if(lstMeger!=null)
			{
				lstCount=lstMeger.size();
			}
			for(i=0;i<lstCount;i++)
			{
				Element element=(Element)lstMeger.get(i);
				strMerger=FormatString.CheckNullString(element.getText()).trim();
				if(!strMerger.equals(""))
				{
					int[] merger=this.transferIntAry(strMerger);
					m_RTable.setMergerCol(merger);
				}
			}
			lstMeger=null;
			
			//定义输出表的样式,以及标题 
			List lstTitle=m_ReBuildSQL.getElementList(null, "rptatribute#title");
			// Each title element is one header row. With no title elements tRows is -1 and the
			// loop does not run. Otherwise the last row is added cell by cell with its colname
			// binding, and every earlier row is added as a list. For example, three title elements
			// give rows 0 and 1 as lists and row 2 as single cells.
			lstCount=0;
			if(lstTitle!=null)
			{
				lstCount=lstTitle.size();
			}
			int tRows=lstCount-1;
			int tCol;
			for(i=0;i<=tRows;i++)
			{
				Element element=(Element)lstTitle.get(i);
				List lstTitleRow=m_ReBuildSQL.getElementList(element, "");
				tCol=0;
				if(lstTitleRow!=null)
				{
					tCol=lstTitleRow.size();
				}
				if(i==tRows)
				{
					int col=0;
					for(col=0;col<tCol;col++)
					{
						Element titlecol=(Element)lstTitleRow.get(col);
						
						String align=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "align"));
						String text=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "text"));
						String urltemp=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "urltemp"));
	
						String colspan=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "colspan"));
						String rowspan=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "rowspan"));
						String enable=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "enable")).toUpperCase();
						String isshow=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "isshow")).toUpperCase();
						String Bgcolor=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "bgcolor"));
						String width=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "width"));
						String colname=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "colname"));
						RTCell rTCell=new RTCell();
						rTCell.setAlign(align);
						rTCell.setText(text);
						rTCell.setUrlTemp(urltemp);
						rTCell.setBgcolor(Bgcolor);
						rTCell.setWidth(width);
						rTCell.setColName(colname);
						// Only the text FALSE, in any case, turns a cell off; any other value,
						// including an empty one, keeps the RTCell defaults.
						if(enable.equals("FALSE"))
						{
							rTCell.setEnabled(false);
						}
						if(isshow.equals("FALSE"))
						{
							rTCell.setShow(false);
						}
						// colspan and rowspan are set only when present, so the RTCell defaults
						// are kept otherwise.
						if(!colspan.equals(""))
						{
							rTCell.setColSpan(FormatInt.FormatStringToInt(colspan));
						}
						if(!rowspan.equals(""))
						{
							rTCell.setRowSpan(FormatInt.FormatStringToInt(rowspan));
						}
						m_RTable.addRTCell(rTCell);
						
					}
				}
				else
				{
					List list=new ArrayList();
					int col=0;
					for(col=0;col<tCol;col++)
					{
						Element titlecol=(Element)lstTitleRow.get(col);
						// Null child elements are skipped only in the earlier rows; the last title
						// row has no such check.
						if(titlecol!=null)
						{
							String align=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "align"));
							String text=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "text"));
							String urltemp=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "urltemp"));
	
							String colspan=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "colspan"));
							String rowspan=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "rowspan"));
							String enable=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "enable")).toUpperCase();
							String isshow=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "isshow")).toUpperCase();
							String Bgcolor=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "bgcolor"));
							String width=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(titlecol, "width"));
							RTCell rTCell=new RTCell();
							rTCell.setAlign(align);
							rTCell.setText(text);
							rTCell.setUrlTemp(urltemp);
							rTCell.setBgcolor(Bgcolor);
							rTCell.setWidth(width);
							
							if(enable.equals("FALSE"))
							{
								rTCell.setEnabled(false);
							}
							if(isshow.equals("FALSE"))
							{
								rTCell.setShow(false);
							}
							if(!colspan.equals(""))
							{
								rTCell.setColSpan(FormatInt.FormatStringToInt(colspan));
							}
							if(!rowspan.equals(""))
							{
								rTCell.setRowSpan(FormatInt.FormatStringToInt(rowspan));
							}
							list.add(rTCell);
						}
					}
					m_RTable.addRTCell(list);
				}
			}
			
			lstTitle=null;
	
			// Runs after all configured columns and titles but before cross-tab data and gerenate,
			// so that a subclass can adjust the data first.
			OperationData();
			//交叉报表数据
			CrossData();
			m_RTable.gerenate();
			// Chart HTML is built from the table's row set after gerenate and is appended to
			// picString, where getPicHtmlString later reads it.
			if(isCreateHtml&&isCreatePicture)
			{
				createHtmlString(m_RTable.getRowSet());
			}
		}
	}
	
	
	
	/**
	 * Empty hooks for subclasses. init calls OperatonStyle only after OperationRTable, so it runs
	 * after gerenate.
	 */
	public void OperatonStyle()
	{		
	}
	
	public void OperationSQL()
	{		
	}
	public void OperationData()
	{		
	}
	
	
	private void CrossData()
	{
		// Runs two separate ROperation queries through getRowSet, using the same request and
		// parameters. These inner instances never call init, so they build no tables, but with
		// caching on by default each registers its table under the bare session id.
		if(!cross_rowQueryname.equals("")&&(!cross_colQueryname.equals(""))&&(cross_rowMapingCol>-1)&&(cross_rowMapingResultCol>-1)&&(cross_titleMapingResultCol>-1)&&(cross_titleMapingCol>-1)&&(cross_datacol>-1))
		{
			ROperation rOperation=new ROperation(cross_rowQueryname,request,null,rDParameter);
			RowSet crossRow_rowSet=rOperation.getRowSet();
			rOperation=new ROperation(cross_colQueryname,request,null,rDParameter);
    		RowSet crossCol_rowSet=rOperation.getRowSet();
    		Row newRow=null;
    		if(crossCol_rowSet!=null)
    		{
	    		int j=0,crsColCount=0;
	    		crsColCount=crossCol_rowSet.length();
	    		// When there are several title rows, each contributes its title column value under
	    		// keys "0", "1" and so on. For example, rows A, B and C give "0"→A, "1"→B and
	    		// "2"→C. With a single row, that row itself is used. When the query returns no row
	    		// set, newRow stays null.
	    		if(crsColCount>1)
	    		{
	    			newRow=new Row();
	    			for(j=0;j<crsColCount;j++)
	    			{
	    				Row objRow=crossCol_rowSet.get(j);
	    				newRow.put(String.valueOf(j), objRow.getString(cross_titleMapingCol));
	    			}    			
	    		}
	    		else
	    		{
	    			newRow=crossCol_rowSet.get(0);
	    		}
    		}
    		m_RTable.crossData(crossRow_rowSet, newRow, cross_rowMapingCol, cross_rowMapingResultCol, cross_titleMapingResultCol, cross_datacol);
		}
	}
	
	/**
	 * Returns null when there is no table.
	 */
	public RCell getRCell(int row,int col)
	{
		RCell rcell=null;
		if(m_RTable!=null)
		{
			rcell=m_RTable.getRcell(row, col);
		}
		return rcell;
	}
	/**
	 * Splits on commas and converts each part through FormatStringToInt, so "1,3,5" gives {1,3,5}.
	 * An empty string gives null, which callers use to skip the setting. Parts are not trimmed
	 * here.
	 */
	private int[] transferIntAry(String strvalue)
	{
		int[] result=null;
		int i=0;
		if(strvalue.equals("")) return null;
			String[] strAry =strvalue.split(",");//字符串数组
			int len=0;
			if(strAry!=null)
			{
				len=strAry.length;
			}
			result=new int[len];
			for(i=0;i<len;i++)
			{
				result[i]=FormatInt.FormatStringToInt(strAry[i]);
			}
		return result;
	}
	
	public String getPicHtmlString()
	{
		return picString.toString();
	}
	/**
	 * Accumulates chart HTML; createHtmlString appends to it without resetting, and only
	 * createPicHtmlString starts a new buffer.
	 */
	StringBuffer picString=new StringBuffer();
	/**
	 * Resets picString and rebuilds it. picObjList is not cleared, so models added earlier stay in
	 * it along with those read again from the configuration.
	 */
	public String createPicHtmlString(RowSet rowSet)
	{
		picString=new StringBuffer();
		return createHtmlString(rowSet);
	}
	/**
	 * Chart models from addPicObject and from the rptpicture settings. Only BarChartModel,
	 * PieChartModel and LineChartModel objects are drawn, but every entry counts toward the row
	 * breaks.
	 */
	private List picObjList=new ArrayList();
	public void addPicObject(Object picObject)
	{
		if(picObject!=null)
		{
			picObjList.add(picObject);
		}
	}
	/**
	 * Returns "" without appending anything when there is no ReBuildSQL or no rows. Otherwise it
	 * lays the charts out in an HTML table with picRowNum cells per row and then appends the image
	 * maps.
	 */
	private String createHtmlString(RowSet rowSet)
	{
		if(m_ReBuildSQL==null)
		{
			return "";
		}
		if(rowSet==null)
		{
			return "";
		}
		picString.append("<table width='95%' align='center' >");
	    List lstPicElement=m_ReBuildSQL.getElementList(null, "rptpicture");
	    int picCount=0;
	    if(lstPicElement!=null)
	    {
	    	picCount=lstPicElement.size();
	    }
	    StringBuffer stringMap=new StringBuffer();
	    int i=0;
	    // This skips only the configured charts; models already in picObjList are still drawn.
	    if(!isCreatePicture)
	    {
	    	picCount=0;//不生成图片
	    }
	    for(i=0;i<picCount;i++)
	   	{
	    	Element picelement=(Element)lstPicElement.get(i);
	    	String picType=FormatString.CheckNullString(picelement.getAttributeValue("type")).toLowerCase();
	
			// For bar charts, series, category and datacol are kept as strings. Label positions
			// and orientation are set only when given, and the url passes through getUrl with no
			// row, so only # placeholders are filled.
			if(picType.equals("bar"))
			{
				String title=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "title"));
				String xtitle=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "xtitle"));
				String ytitle=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "ytitle"));
				String series=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "series"));
				String dataandseries=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "dataandseries"));
				String category=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "category"));
				String datacol=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "datacol"));
				String categorylabelpositions=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "categorylabelpositions")).trim();
				String plotorientation=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "plotorientation")).trim();
				int width=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "width"));
				int height=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "height"));
				int startrow=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "startrow"));
				int endrow=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "endrow"));
				String url=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "url"));
				url=getUrl(null,url);
				
				BarChartModel barChartModel=new BarChartModel();
				barChartModel.setTitle(title);
				barChartModel.setXtitle(xtitle);
				barChartModel.setYtitle(ytitle);
				barChartModel.setSeries(series);
				barChartModel.setDataAndSeries(dataandseries);
				barChartModel.setCategory(category);
				barChartModel.setDatacol(datacol);
				barChartModel.setWidth(width);
				barChartModel.setHeight(height);
				barChartModel.setStartrow(startrow);
				barChartModel.setEndrow(endrow);
				barChartModel.setUrl(url);
				if(!categorylabelpositions.equals(""))
				{
					barChartModel.setCategoryLabelPositions(categorylabelpositions);
				}
				if(!plotorientation.equals(""))
				{
					barChartModel.setPlotOrientation(plotorientation);
				}
				picObjList.add(barChartModel);
			}
			else if(picType.equals("pie"))
			{
				String title=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "title"));
				int category=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "category"));
				int width=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "width"));
				int height=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "height"));
				int startrow=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "startrow"));
				int endrow=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "endrow"));
				
				
				int datacol=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "datacol"));
				String url=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "url"));
				url=getUrl(null,url);
				
				PieChartModel pieChartModel =new PieChartModel();
				pieChartModel.setTitle(title);
				pieChartModel.setCategory(category);
				pieChartModel.setWidth(width);
				pieChartModel.setHeight(height);
				pieChartModel.setStartrow(startrow);
				pieChartModel.setEndrow(endrow);
				pieChartModel.setPicUrl(url);
				pieChartModel.setDatacol(datacol);
				picObjList.add(pieChartModel);
			}
			else if(picType.equals("line"))
			{
				LineChartModel lineChartModel=new LineChartModel();
				String title=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "title"));
				String xtitle=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "xtitle"));
				String ytitle=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "ytitle"));
				int series=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "series"));
				int xdatacol=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "xdatacol"));
				int ydatacol=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "ydatacol"));				
				int width=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "width"));
				int height=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "height"));
				int startrow=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "startrow"));
				int endrow=FormatInt.FormatStringToInt(m_ReBuildSQL.getElementValue(picelement, "endrow"));
				
				String categorylabelpositions=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "categorylabelpositions")).trim();
				String plotorientation=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "plotorientation")).trim();
				String dataandseries=FormatString.CheckNullString(m_ReBuildSQL.getElementValue(picelement, "dataandseries"));
				
				lineChartModel.setTitle(title);
				lineChartModel.setXtitle(xtitle);
				lineChartModel.setYtitle(ytitle);
				lineChartModel.setSeries(series);
				lineChartModel.setDataAndSeries(dataandseries);
				lineChartModel.setXdatacol(xdatacol);
				lineChartModel.setYdatacol(ydatacol);
				lineChartModel.setWidth(width);
				lineChartModel.setHeight(height);
				lineChartModel.setStartrow(startrow);
				lineChartModel.setEndrow(endrow);
				if(!categorylabelpositions.equals(""))
				{
					lineChartModel.setCategoryLabelPositions(categorylabelpositions);
				}
				if(!plotorientation.equals(""))
				{
					lineChartModel.setPlotOrientation(plotorientation);
				}
				picObjList.add(lineChartModel);				
			}
	   	}
	    picCount=0;
	    if(picObjList!=null)
	    {
	    	picCount=picObjList.size();
	    }
	    // Index 0 opens the first row, and each later index that is a multiple of picRowNum closes
	    // the row and opens a new one. For example, picRowNum 2 and three charts give <tr>c0
	    // c1</tr><tr>c2.
	    for(i=0;i<picCount;i++)
	   	{
	    	Object object=picObjList.get(i);
	    	
	    	if(i==0)
			{
	    		picString.append("<tr valign='top'>");
			}
			else if(i%picRowNum==0)
			{				
				picString.append("</tr>");//每行图形数目已满，分行显示
				picString.append("<tr>");  //开始新的一行				
			}
	    	if(object instanceof BarChartModel)
	    	{
	    		BarChartModel barChartModel=(BarChartModel)object;
	    		BarChart barChart=new BarChart(rowSet, barChartModel, barChartModel.getStartrow(), barChartModel.getEndrow());
	    		// Without a request, the image path is XPath.RptExpFilePath joined with the
	    		// platform separator; with a request, it is the context path plus /rptexpfile/.
	    		if(request==null)
	    		{
	    			picString.append("<td> <img src='"+XPath.RptExpFilePath+File.separator);
	    		}
	    		else
	    		{
	    			picString.append("<td> <img src='"+request.getContextPath()+"/rptexpfile/");
	    		}	
	    		picString.append(barChart.getFileName());
	    		picString.append("' usemap='#"+ barChart.getMapName()+"'> </td>");//输出图形表格列  
	    		stringMap.append(barChart.getMapString());  	
	    		String file=barChart.getFileName();
	    		if(m_RTable!=null)
	    		{
	    			// The table keeps the names of the generated image files.
	    			m_RTable.addPicName(barChart.getFileName());
	    		}
	    		if(file==null)
	    		{
	    			file="fffffffffffffff";
	    		}
	    		barChart=null;	    		
	    	}
	    	else if(object instanceof PieChartModel)
	    	{
	    		PieChartModel pieChartModel=(PieChartModel)object;
	    		PieChart pieChart=new PieChart(rowSet, pieChartModel, pieChartModel.getStartrow(), pieChartModel.getEndrow());
	    		if(request==null)
	    		{
	    			picString.append("<td> <img src='"+XPath.RptExpFilePath+File.separator);
	    		}
	    		else
	    		{
	    			picString.append("<td> <img src='"+request.getContextPath()+"/rptexpfile/");
	    		}	
	    		picString.append(pieChart.getFileName());
	    		picString.append("' usemap='#"+ pieChart.getMapName()+"'> </td>");//输出图形表格列  
	    		stringMap.append(pieChart.getMapString());  	
	    		if(m_RTable!=null)
	    		{
	    			m_RTable.addPicName(pieChart.getFileName());//生成图片名称集合在表中保存
	    		}
	    		pieChart=null;
	    	}
	    	else if(object instanceof LineChartModel)
	    	{
	    		LineChartModel lineChartModel=(LineChartModel)object;
	    		LineChart lineChart=new LineChart(rowSet, lineChartModel,lineChartModel.getStartrow(),lineChartModel.getEndrow() );
	    		if(request==null)
	    		{
	    			picString.append("<td> <img src='"+XPath.RptExpFilePath+File.separator);
	    		}
	    		else
	    		{
	    			picString.append("<td> <img src='"+request.getContextPath()+"/rptexpfile/");
	    		}	
	    		picString.append(lineChart.getFileName());
	    		picString.append("'> </td>");
	    		if(m_RTable!=null)
	    		{
	    			m_RTable.addPicName(lineChart.getFileName());//生成图片名称集合在表中保存
	    		}
	    		lineChart=null;
	    	}
	   	}
	    // After the loop i equals picCount, so --i is the last chart index. The extra </tr> is
	    // added only when that index is above zero and not a multiple of picRowNum; for example,
	    // with two charts and picRowNum 2, index 1 qualifies. The closing </tr> below is always
	    // added.
	    if(--i>0&&i%picRowNum>0)
		{
			picString.append("</tr>");
		}
		picString.append("</tr>");
		picString.append("</table>");
		// The image maps are written after the table, in the same HTML as the usemap references.
		picString.append(stringMap.toString());		
		return picString.toString();
	}
	/**
	 * When cachemode is not 1, cleardata runs after the HTML has been read, so the returned string
	 * is not affected by it.
	 */
	public String getHtmlString()
	{
		String strHtml="";
		if(m_RTable!=null)
		{
			strHtml=m_RTable.getHtmlString();
		}
		if(cachemode!=1)
		{
			//清数据
			m_RTable.cleardata();
		}
		return strHtml;
	}
	public int getPageNumber() {
		return pageNumber;
	}
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	/**
	 * Only queues the column; it reaches the table at the next OperationRTable run, without
	 * colasname, percent or indexcol. addCol(RExpression) instead goes to the table at once.
	 */
	public void addCol(String colName1,String colName2,String expression,int scan)
	{
		if(lstExpression==null)
		{
			lstExpression=new ArrayList();
		}
		RExpression rexpression=new RExpression();
		rexpression.setColName1(colName1);
		rexpression.setColName2(colName2);
		rexpression.setExpression(expression);
		rexpression.setScan(scan);
		lstExpression.add(rexpression);
	}
	public int getResultRows() {
		return resultRows;
	}
	public void setResultRows(int resultRows) {
		this.resultRows = resultRows;
	}
	/**
	 * Ceiling division, for example 45 rows with pageSize 10 gives 4 pages; with pageSize 0 (no
	 * paging) all rows are one page. With no rows, the last stored pageCount is returned.
	 */
	public int getPageCount() {
		if(resultRows>0)
		{
			pageCount=pageSize>0?resultRows/pageSize:1;
			if (pageSize>0&&(resultRows % pageSize) > 0)
			{
				pageCount++;
			}
		}
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	
	//查询条件参数替换 参数 #parID# 
	private String getUrl(Row row, String url) {
		String result=url;
		try {
			boolean flag=true;
			String filedName,value;
			// With no row the $ pass is skipped; every chart call passes null.
			if (row == null)
			{
				flag = false;
			}
			while(flag){
				result=url;
				// Each pass removes the first $ and takes the text up to the next $ as the field
				// name.
				int startlen=url.indexOf("$");
				if(startlen<0) break;//查找到$
	
				result=result.replaceFirst("\\$","");
				int endlen=result.indexOf("$");
				filedName = result.substring(startlen, endlen);
				value =row.getString(filedName);
				value=URLEncoder.encode(URLEncoder.encode(value, "UTF-8"));
				url=url.replaceFirst("\\$"+ filedName+"\\$", value);
			}
			//replace indirect param
			
			HashMap hashIndirectPar=rDParameter==null?null:rDParameter.getIndirectParMap();
			if(hashIndirectPar!=null)
			{
				List list=new ArrayList();//era1: #today#
				String strTem1=result;
				while(true)
				{
					// Each pass removes two # marks and records the text between them. For
					// "x=#a#&y=#b#", the first pass finds # at 2, leaves "x=a#&y=#b#", finds the
					// next at 3, leaves "x=a&y=#b#" and records "a"; the next pass records "b".
					int startlen=strTem1.indexOf("#");
					if(startlen<0) break;//查找到#
		
					strTem1=strTem1.replaceFirst("\\#", "");
					int endlen=strTem1.indexOf("#");
					strTem1=strTem1.replaceFirst("\\#", "");
										
					if(endlen>0)
					{
						String name=strTem1.substring(startlen,endlen);
						list.add(name);
					}				
				}
				int i=0;
				for(i=0;i<list.size();i++)
				{
					String name=list.get(i).toString();
					IndirectPar indirectPar=(IndirectPar)hashIndirectPar.get(name);
					if(indirectPar!=null)
					{
						String strValue;
						// The baseschema value is inserted as is; every other indirect value is
						// URL-encoded twice.
						if(name.equals("baseschema"))
						{
							strValue=indirectPar.getValue();
						}
						else
						{
							strValue=URLEncoder.encode(URLEncoder.encode(indirectPar.getValue(), "UTF-8"));
						}
						result=result.replaceFirst("\\#"+name+"\\#", strValue);
					}
				}
			}
			// Names are collected from the original url but replaced in result. A marker already
			// filled by an indirect parameter therefore no longer matches, and the request value
			// is ignored for it. A missing request parameter becomes an empty string, and a # with
			// no closing mark ends the scan.
			if(request!=null)
			{
				List list=new ArrayList();//era1: #today#
				String strTem=url;
				
				while(true)
				{
					int startlen=strTem.indexOf("#");
					if(startlen<0) break;//查找到#
		
					strTem=strTem.replaceFirst("\\#", "");
					int endlen=strTem.indexOf("#");
					if(endlen<0) break;
					strTem=strTem.replaceFirst("\\#", "");
					String name=strTem.substring(startlen,endlen);
					list.add(name);
				}
				int i=0;
				for(i=0;i<list.size();i++)
				{
					String name=list.get(i).toString();
					String strValue= FormatString.CheckNullString(request.getParameter(name));
					strValue=URLEncoder.encode(URLEncoder.encode(strValue, "UTF-8"));
					result=result.replaceFirst("\\#"+name+"\\#", strValue);
				}
				 
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return result;	
	}
	/**
	 * Returns "" when unset and stores it. A later init or getRowSet then appends the session id
	 * to "", which gives the same key as the session id alone.
	 */
	public String getCacheId() {
		if(cacheId==null)
		{
			cacheId="";
		}
		return cacheId;
	}
	/**
	 * Set before init; init and getRowSet append the session id to it.
	 */
	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}
	
	public int getCacheMode() {
		return cachemode;
	}
	public void setCacheMode(int cachemode) {
		this.cachemode = cachemode;
	}
	
	
	/**
	 * These forward straight to m_RTable. When called after init, they reach the table only after
	 * gerenate has already run.
	 */
	public void setSum(int[] groupAry,int[] calCol,String sumText,String sumType,int scan)
	{
		if(m_RTable!=null)
		{
			m_RTable.setSum(groupAry, calCol, sumText, sumType, scan);
		}
	}
	public void setMergerCol(int[] mergeCol)
	{
		if(m_RTable!=null)
		{
			m_RTable.setMergerCol(mergeCol);
		}
	}
	public void addRTCell(RTCell p_rtCell)
	{
		if(m_RTable!=null)
		{
			m_RTable.addRTCell(p_rtCell);
		}
	}
	public void addRTCell(List p_lstRTCell)
	{
		if(m_RTable!=null)
		{
			m_RTable.addRTCell(p_lstRTCell);
		}
	}
	public void addCol(RExpression p_repression)
	{
		if(m_RTable!=null)
		{
			m_RTable.addCol(p_repression);
		}
	}
	/**
	 * The setters below change this object, which init hands to m_RTable before the table is
	 * built; set them before init.
	 */
	private HtmlTableStyle htmlTableStyle=new HtmlTableStyle();
	public void setHtmlTableHeader(String htmlTableHeader)
	{
		htmlTableStyle.setTableheader(htmlTableHeader);
	}
	public void setHtmlTitleStyle(String htmlTableTitleStyle)
	{
		htmlTableStyle.setTableTitleStyle(htmlTableTitleStyle);
	}

	public void setHtmlTableTRStyle(String htmlTableTRStyle)
	{
		htmlTableStyle.setTableTRStyle(htmlTableTRStyle);
	}

	public void setHtmlTableTRCrossStyle(String htmlTableTRCrossStyle)
	{
		htmlTableStyle.setTableTRCrossStyle(htmlTableTRCrossStyle);
	}
}
