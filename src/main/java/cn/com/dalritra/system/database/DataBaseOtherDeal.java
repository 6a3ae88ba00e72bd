package cn.com.dalritra.system.database;

import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.Types;

public class DataBaseOtherDeal {
	public DataBaseOtherDeal() {
	}

	/**
	 * Returns the column as text, reading CLOB columns through java.sql.Clob. Any failure yields
	 * null instead of an exception.
	 */
	public static String GetFieldClobValue(ResultSet p_Rs, String p_strFieldName) throws Exception {		
			String m_strReturn=null;
			Clob m_clob = null;
			try {
				int fieldIndex=p_Rs.findColumn(p_strFieldName);
				if(p_Rs.getMetaData().getColumnType(fieldIndex) == Types.CLOB)
				{
					m_clob = p_Rs.getClob(p_strFieldName);
					long m_clen = m_clob.length();  
					// CLOB character positions start at 1, per JDBC.
					m_strReturn = m_clob.getSubString(1, (int)m_clen);
				}
				else
				{
					m_strReturn = p_Rs.getString(fieldIndex);
				}
				return m_strReturn;
			} catch (Exception e) {
				return null;
			}
		
	}
	
	public static void main(String[] args)
	{
	
	}

}
