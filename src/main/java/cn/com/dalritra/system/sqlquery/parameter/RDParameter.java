/*
 * Collects a query's direct filter conditions and extra parameters in two maps keyed by column
 * name; the getters return the live maps, so callers see and can change the stored entries.
 */
package cn.com.dalritra.system.sqlquery.parameter;

import java.util.HashMap;

/**
 * <p>Description: 查询参数</p>
 *
 */
public class RDParameter
{
    //查询条件
    private HashMap mapDirectPar;
	//额外参数
    private HashMap mapIndirectPar;

	public RDParameter()
	{
	    this.mapDirectPar   = new HashMap();
	    this.mapIndirectPar = new HashMap();
	}
    public HashMap getDirectParMap()
	{
		return mapDirectPar ;
	}
	public HashMap getIndirectParMap()
	{
		return mapIndirectPar ;
	}
	public void addDirectPar( String name,String fileID, String value, int datatype,String expression )
	{
		// Only the empty string is skipped; a null value is stored and later read back as "" by
		// DirectPar, and a repeated name replaces the earlier condition.
		if(!"".equals(value))
		{
			mapDirectPar.put(name,new DirectPar(name,fileID,value,datatype,expression));
		}

	}
	public void addIndirectPar(String colName,String value, int datatype)
	{
		// colName must not be null; an empty name is ignored.
		if(!colName.equals(""))
		{
			mapIndirectPar.put(colName,new IndirectPar( colName, value,datatype));
		}

	}
}
