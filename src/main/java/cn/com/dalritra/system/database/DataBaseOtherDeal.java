package cn.com.dalritra.system.database;

import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.Types;

import oracle.sql.CLOB;

public class DataBaseOtherDeal {
	public DataBaseOtherDeal() {
	}

	/**
	 * Returns the column as text, reading CLOB columns through the Oracle CLOB type. Any failure,
	 * including a CLOB of another driver's class, yields null instead of an exception.
	 */
	public static String GetFieldClobValue(ResultSet p_Rs, String p_strFieldName) throws Exception {		
			String m_strReturn=null;
			Clob m_clob = null;
			try {
				int fieldIndex=p_Rs.findColumn(p_strFieldName);
				if(p_Rs.getMetaData().getColumnType(fieldIndex) == Types.CLOB)
				{
					m_clob = p_Rs.getClob(p_strFieldName);
					CLOB m_myclob = (CLOB)m_clob;
					long m_clen = m_clob.length();  
					char[] m_clobArray = new char[(int)m_clen];
					// CLOB character positions start at 1, per JDBC.
					m_myclob.getChars(1, (int)m_clen, m_clobArray);
					StringBuffer m_sb = new StringBuffer();
					m_sb.append(m_clobArray);				
					m_strReturn = m_sb.toString();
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
