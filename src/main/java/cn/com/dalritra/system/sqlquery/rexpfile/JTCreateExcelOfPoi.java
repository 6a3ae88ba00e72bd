/*
 * Builds .xls workbooks with Apache POI HSSF and writes them into the export directory
 * XPath.RptExpFilePath, returning the file's full path, or "" when writing fails. One overload
 * takes a RowSet plus an optional header Row, writes a single header row, then one text cell per
 * value. The other takes an RTable: it lays out a multi-row title with merged spans, fills the
 * data from either the RTable's template cells or the result of its query SQL, and then anchors
 * the listed pictures below the data. Each call builds its own header and data cell styles inside
 * its own workbook. getCols and getRows report the visible column count and the row count of an
 * RTable's template data.
 */
package cn.com.dalritra.system.sqlquery.rexpfile;

import cn.com.dalritra.system.database.GetDataBase;
import cn.com.dalritra.system.database.IDataBase;
import cn.com.dalritra.system.sqlquery.XPath;
import cn.com.dalritra.system.sqlquery.rquery.RCell;
import cn.com.dalritra.system.sqlquery.rquery.RTCell;
import cn.com.dalritra.system.sqlquery.rquery.RTable;
import cn.com.dalritra.system.table.Row;
import cn.com.dalritra.system.table.RowSet;
import cn.com.dalritra.system.table.Table;
import cn.com.dalritra.system.util.FormatString;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;

public class JTCreateExcelOfPoi {
	
	/**
	 * 采用RowSet查询结果对象,用用户定义的的配置信息,生成EXCEL文件
	 */
	public  String GenerateExcel(RowSet rowSet,Row title) {
		// The path is set before the stream is opened; it is "" when any step fails.
		String path = "";
		
		// mkdir creates only the last directory level and returns false instead of throwing, so a
		// missing directory shows up as an exception when the stream is opened below.
		try {
			String filePath = XPath.RptExpFilePath;

			File myFilePath = new File(filePath);

			if (!myFilePath.exists())
			  myFilePath.mkdir();
		} catch (Exception e) {
			System.out.println("新建目录操作出错");
		}	
		
	
		FileOutputStream fos = null;
		try {

			/**
			 * 最终EXCEL文件名(已全路径形式)
			 * 
			 * 先取当前时间,再组织文件路径
			 */
            String filename = "";
			
            // The name is the current time in milliseconds plus ".xls", placed directly in the
            // export directory.
            filename = String.valueOf(System.currentTimeMillis())+".xls";
			path = XPath.RptExpFilePath+File.separator+filename;
			fos = new FileOutputStream(path);

			
			HSSFWorkbook workbook = new HSSFWorkbook();
			HSSFDataFormat format = workbook.createDataFormat();
			
			 // Header style: double top and bottom borders, thin sides and a solid light orange
			 // fill.
			 HSSFCellStyle title_style = workbook.createCellStyle();             
			 title_style.setBorderBottom(HSSFCellStyle.BORDER_DOUBLE);
			 title_style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			 title_style.setBorderRight(HSSFCellStyle.BORDER_THIN);	 
			 title_style.setBorderTop(HSSFCellStyle.BORDER_DOUBLE);
			 
			 title_style.setFillForegroundColor(HSSFColor.LIGHT_ORANGE.index);
			 title_style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			 
			 // Data style: thin borders on all sides, a solid light green fill, vertical centring,
			 // wrapped text and the "0.00" data format.
			 HSSFCellStyle data_style = workbook.createCellStyle(); 
			 data_style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			 data_style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			 data_style.setBorderRight(HSSFCellStyle.BORDER_THIN);	 
			 data_style.setBorderTop(HSSFCellStyle.BORDER_THIN);
			 
			 data_style.setFillForegroundColor(HSSFColor.LIGHT_GREEN.index);
			 data_style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			 data_style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER); 	
			 data_style.setWrapText(true);
			 data_style.setDataFormat(format.getFormat("0.00"));

			 
			HSSFSheet sheet = workbook.createSheet();
			workbook.setSheetName(0, "basedata");

			HSSFRow row = null;
			HSSFCell cell = null;
			Row objRow = null;
			
			int i = 0;
			int j = 0;
			int rows = 0;
			int cols = 0;
			
		    // A header Row with at least one value is used as given; otherwise the header texts
		    // come from the RowSet's title list through FormatString.CheckNullString. Column
		    // widths of 5000, in POI's unit of 1/256 of a character, are set only for header
		    // columns.
		    if(title==null || title.length()==0)
		    {
				List lstTitle = rowSet.getTitleList();
				if (lstTitle != null)
					cols = lstTitle.size();
			
				if (cols > 0) {
					short cur;
					row = sheet.createRow(0);
					cur = 0;
					
					for (i = 0; i < cols; i++) {
						sheet.setColumnWidth((short)(i), (short) (5000));
						cell = row.createCell(cur);
						cell.setCellType(HSSFCell.CELL_TYPE_STRING);
						cell.setCellValue(FormatString.CheckNullString(lstTitle.get(i)));
						cell.setCellStyle(title_style);
						cur++;
					}
				}
		    }else{
				if (title != null)
					cols = title.length();
				if (cols > 0) {
					row = sheet.createRow(0);
					short cur=0;
					for (i = 0; i < cols; i++) {
						sheet.setColumnWidth((short)(i), (short) (5000));
						cell = row.createCell(cur);
						cell.setCellType(HSSFCell.CELL_TYPE_STRING);
						cell.setCellValue(title.getString(i));
						cell.setCellStyle(title_style);
						cur++;
					}
				}		    	
		    }
			// Data row i goes to sheet row i+1, so row 0 stays reserved for the header even when
			// none was written.
			rows = 0;
			// 设置数据
			if (rowSet != null) {
				rows = rowSet.length();
			}
			for (i = 0; i < rows; i++) {				
				objRow = rowSet.get(i);
				if (objRow != null) {
					// cols is recomputed for every row, so each sheet row gets as many text cells
					// as its Row has values.
					cols = objRow.length();
				}
				row = sheet.createRow(i + 1);
				short cur=0;
				for (j = 0; j < cols; j++) {
					cell = row.createCell(cur);
					cell.setCellType(HSSFCell.CELL_TYPE_STRING);
					
					cell.setCellValue(objRow.getString(j));
					cell.setCellStyle(data_style);	
					cur++;
				}
			}
			
			workbook.write(fos);

		} catch (Exception ex) {
			ex.printStackTrace();
			path = "";
		}finally {
			// The stream is closed in every outcome; a failure to close only prints its message
			// and leaves the returned path unchanged.
			try {
				if (fos != null) {
					fos.close();
					fos = null;
				}
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}
		}		
		return path;
	}


	/**
	 * 采用RTable类对象 ,用用户定义的的配置信息,生成EXCEL文件
	 * 
	 */
	public String GenerateExcel(RTable rtable) {		
		String path = "";
		List lstTitle = null;
		List listDataRowSet=null;
	    
        int trows = 0;
	    
	    if (rtable != null) {
	    	/**
	    	 * 取标题
	    	 */
			lstTitle = rtable.getTitle();		
			listDataRowSet=rtable.getData();	
		
			// The title list holds one List of RTCell per header row; with no title rows the
			// method returns "" before any directory or file is created.
			if (lstTitle != null)
				trows = lstTitle.size();
			if (trows == 0)
				return "";

			try {
				String filePath = XPath.RptExpFilePath;
				
				File myFilePath = new File(filePath);

				if (!myFilePath.exists())
				  myFilePath.mkdir();
			} catch (Exception e) {
				System.out.println("新建目录操作出错");
			}				
			
			FileOutputStream fos = null;
			try {
	
				/**
				 * 最终EXCEL文件名(已全路径形式)
				 * 
				 * 先取当前时间,再组织文件路径
				 */
	            String filename = "";
				
	            filename = String.valueOf(System.currentTimeMillis())+".xls";
				path = XPath.RptExpFilePath+File.separator+filename;
				fos = new FileOutputStream(path);
				
				HSSFWorkbook workbook = new HSSFWorkbook();
				HSSFDataFormat format = workbook.createDataFormat();
				
				HSSFCellStyle title_style = workbook.createCellStyle();             
				title_style.setBorderBottom(HSSFCellStyle.BORDER_DOUBLE);
				title_style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
				title_style.setBorderRight(HSSFCellStyle.BORDER_THIN);	 
				title_style.setBorderTop(HSSFCellStyle.BORDER_DOUBLE);
				 
				title_style.setFillForegroundColor(HSSFColor.LIGHT_ORANGE.index);
				title_style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
				 
				HSSFCellStyle data_style = workbook.createCellStyle(); 
				data_style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				data_style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
				data_style.setBorderRight(HSSFCellStyle.BORDER_THIN);	 
				data_style.setBorderTop(HSSFCellStyle.BORDER_THIN);
				 
				data_style.setFillForegroundColor(HSSFColor.LIGHT_GREEN.index);
				data_style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
				data_style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER); 
				data_style.setWrapText(true);
				data_style.setDataFormat(format.getFormat("0.00"));
				 
				HSSFSheet sheet = workbook.createSheet();
				workbook.setSheetName(0, "reportdata");

				HSSFRow rTitleRow = null;				
				HSSFCell cell = null;
				
				
				/*picture*/
				HSSFPatriarch patriarch = sheet.createDrawingPatriarch();  
				
				List titleShow=new ArrayList();
				
				// Title row t becomes sheet row t, and curT is the sheet column for the next cell.
				// Hidden cells take no column. Cells that are shown but disabled create no cell
				// yet still advance curT, leaving the space covered by an earlier cell's merge.
				for (short t = 0; t < trows; t++) {
					short curT=0;
					titleShow.clear(); // 只保留最后一行标题的显示标志
					rTitleRow = sheet.createRow(t);
					
					List lstTitleData = (List) lstTitle.get(t);
					int titleCol=0;
					if(lstTitleData!=null)
						titleCol=lstTitleData.size();
					
					for(short s = 0;s<titleCol;s++){
						RTCell rCell = (RTCell)lstTitleData.get(s);
						String text=rCell.getText();
						int rowSpan=rCell.getRowSpan();
						int colSpan=rCell.getColSpan();
						
						boolean enabled=rCell.isEnabled();
						boolean isShow=rCell.isShow();
						
						// One flag is kept for every cell of the last title row. In query mode, result
						// column s is written only when the s-th flag is "true"; a column beyond the
						// flags is not written.
						if(isShow){
							titleShow.add("true");
						}else{
							titleShow.add("false");
						}	
							
						if(isShow){
							
							if(enabled){
								cell = rTitleRow.createCell(curT);							
								cell.setCellType(HSSFCell.CELL_TYPE_STRING);
								cell.setCellValue(text);
								cell.setCellStyle(title_style);		
								
								/*处理合并表格问题*/
								if(rowSpan > 1 && colSpan > 1){
								   sheet.addMergedRegion(
										new Region(t, curT,(short)(t+rowSpan-1), (short)(curT + colSpan-1))); 	
								}else if(rowSpan > 1){
								   sheet.addMergedRegion(
										new Region(t,curT,(short)(t+rowSpan-1), curT)); 
								}else if(colSpan > 1){
								   sheet.addMergedRegion(
										new Region(t, curT,t, (short)(curT + colSpan-1)));
								}
							}
							
							
							if(colSpan > 1){
								curT+=colSpan;				
							}else{
								curT++;
							}						
						}							
					}
				}
			
				int rows = 0;
		
				// A blank query SQL selects template mode, which copies the RTable's RCell grid;
				// any other SQL is run and its result rows are written instead.
				String sql=rtable.getQuerySql().trim();
				if(sql.equals("")){
					/*模版数据转为EXCEL文件*/
					
					if(listDataRowSet!=null) {
						// Column widths are set from the number of cells in the first template
						// row, 5000 units each.
						rows=listDataRowSet.size();
						//设置列宽
						int datacols=0;
						List rowListData = (List) listDataRowSet.get(0);
						datacols=rowListData.size();
						for(short cc=0;cc<datacols;cc++){
							sheet.setColumnWidth(cc, (short) (5000));
						}
					}
					
					// Template row t goes to sheet row t+trows, directly under the title block. It
					// follows the same show, enable, merge and curT rules as the title cells, but
					// uses the data style.
					for (short t = 0; t < rows; t++) {
						rTitleRow = sheet.createRow(t+trows);						
						
						List rowListData = (List) listDataRowSet.get(t);
						int cols=0;
						if(rowListData!=null)
							cols=rowListData.size();						
						
						short curT=0;	
						for(short s = 0;s<cols;s++){
							RCell rCell = (RCell)rowListData.get(s);
							String text=rCell.getText();
							int rowSpan=rCell.getRowSpan();
							int colSpan=rCell.getColSpan();
							
							boolean enabled=rCell.isEnabled();
							boolean isShow=rCell.isShow();
							
				            if(isShow){
								if(enabled){
									cell = rTitleRow.createCell(curT);							
									cell.setCellType(HSSFCell.CELL_TYPE_STRING);
									cell.setCellValue(text);
									cell.setCellStyle(data_style);			
									
									/*处理合并表格问题*/
									if(rowSpan > 1 && colSpan > 1){
									   sheet.addMergedRegion(
											new Region((short)(t+trows), curT, (short)(t+trows+rowSpan-1), (short)(curT + colSpan-1))); 	
									}else if(rowSpan > 1){
									   sheet.addMergedRegion(
											new Region((short)(t+trows),curT,(short)(t+trows+rowSpan-1),curT)); 
									}else if(colSpan > 1){
									   sheet.addMergedRegion(
											new Region(t+trows,curT,t+trows,(short)(curT + colSpan-1)));
									}
								}
														
								if(colSpan > 1){
									curT+=colSpan;	
								}else{
									curT++;
								}
				            }              
						}					
						
				
					}						
				}else{
					/*取数据创建数据区域*/
					IDataBase iDatabase = GetDataBase.createDataBase();                              
                    // The SQL runs through a Table on a database from GetDataBase.createDataBase.
                    // Column widths come from the number of values in the first result row.
                    Table table = new Table(iDatabase,"");
                    
                    System.out.println("getQuerySql():"+sql);
                    
                    /*开始正式的查询*/
                    RowSet _rowSet = null;
                    _rowSet = table.executeQuery(sql, null, 0, 0, 0);
                    
    				Row objRow = null; 
    				
    				if (_rowSet != null) {
    					rows = _rowSet.length();/*取查询到数据长度*/
    					
    					if(rows>0)
    					    objRow = _rowSet.get(0);
    					
    					if (objRow != null) {
    						for (int i = 0; i < objRow.length();i++){
    							sheet.setColumnWidth((short)(i), (short) (5000));
    						}
    					}
    				}    				
    				
    				for (int i = 0; i < rows; i++){
    					objRow = _rowSet.get(i);
    					
    					int cols = 0;
    					if (objRow != null) {
    						cols = objRow.length();
    					}	
						rTitleRow = sheet.createRow(i + trows);						
						short curT=0;
						// Shown columns are packed to the left because curT advances only when a
						// value is written. With flags true,false,true and values a,b,c, a lands
						// in column 0 and c in column 1.
						for(short s = 0;s<cols;s++){
							/*判断当前字段是否显示*/
							String flag=s<titleShow.size()?(String) titleShow.get(s):"false";
							
							if(flag.equals("true")){
								cell = rTitleRow.createCell(curT);							
								cell.setCellType(HSSFCell.CELL_TYPE_STRING);
								cell.setCellValue(objRow.getString(s));
								cell.setCellStyle(data_style);
								curT++;
							}						
						}
    				}					
				}
				
				/*利用EXCEL文件路径提取图片资源文件*/
				int picCount=0;	
				
				// rows now holds the number of data rows written in either mode, so the pictures
				// start below the title block and the data.
				List lstpicName=rtable.getPicName();
				
				if(lstpicName!=null)
					picCount=lstpicName.size();
				
				/**
				 * 根据行,列,生成Excel数据文件
				 */
			    /*创建图片*/   
				short colBegin=0;
	            // Every picture spans sheet columns 0 to 5.
	            short colEnd=5; 
	            
	            int rowBegin=rows+trows+1;	            
	            int rowEnd=rows+trows+19;	
	            
	            
				for(int j=0;j<picCount;j++){	
					int startRow=rows+trows;
					int endRow=rows+trows+19;
					
					String fileName=FormatString.CheckNullString(lstpicName.get(j));
					
					if(!fileName.equals("")){				
						// Picture slots are 19 rows apart and measured from the end of the data
						// (rows+trows). Slot j runs from startRow+19*j+2 to endRow+19*j. With 2
						// title rows and 10 data rows, startRow is 12 and endRow is 31, so picture
						// 0 covers rows 14-31 and picture 1 rows 33-50. An empty name skips its
						// picture but still uses its index, so its band stays empty.
						rowBegin=startRow+(endRow-startRow)*j+2;
						
						rowEnd=endRow+(endRow-startRow)*j;
						
						HSSFClientAnchor anchor = new HSSFClientAnchor(0,0,512,255, colBegin, rowBegin,colEnd,rowEnd);			
						String  jpgfilepath=XPath.RptExpFilePath+File.separator+fileName;
						
						// The picture is read from the export directory and encoded again as JPEG,
						// whatever its source format.
						// A picture that cannot be read is left out.
						byte[] imageData=getImageData(jpgfilepath);
						if(imageData!=null)
							patriarch.createPicture(anchor, workbook.addPicture(imageData, HSSFWorkbook.PICTURE_TYPE_JPEG));
					}
		 
				}
				/*保存数据到磁盘文件*/
				workbook.write(fos);				
			} catch (Exception e) {
				// Errors print only their message, and the method returns "".
				System.out.println(e.getMessage());
				path = "";
			}  finally {
				try {
					if (fos != null) {
						fos.close();
						fos = null;
					}
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
				}
			}		
	    } else {
	    	// A null RTable also yields "" and creates no file.
	    	return "";
	    }			 
		
		return path;
	}
	/**
	 * Starts from the size of the first template row and subtracts one for each cell whose isShow
	 * is false: 5 cells with 2 hidden give 3. Null or empty data gives 0. Only the first row is
	 * examined.
	 */
	public int getCols(RTable rtable){	
		int coles=0;
		
		List dataList = rtable.getData();
		
		if(dataList!=null&&dataList.size()>0){
			List colList = (List) dataList.get(0);
			
			int colLen=0;
			
			if(colList!=null)
				colLen=colList.size();	
			
			coles=colLen;
			for(int i=0;i<colLen;i++)
			{
				/**
				 * 判断当前字段是否显示
				 */
				RCell rCell = (RCell)colList.get(i);
				boolean isShow=rCell.isShow();
				
				if(!isShow)
				{
					coles--;
				}
			}			
		}else{
			return 0;
		}
		
		return coles;		
	}
	/**
	 * Counts the template data rows only, not the title rows; a null data list gives 0.
	 */
	public int getRows(RTable rtable){
		
		List dataList = rtable.getData();
		int dataListLen = 0;
		
		if(dataList!=null)
			dataListLen = dataList.size();  /*总共行数*/
		
		return dataListLen;
	}
    /**
     * Reads the image file and re-encodes it as JPEG bytes in memory, returning null if either
     * step throws. ImageIO.read returns null when no reader accepts the file; ImageIO.write then
     * throws on the null image, so that case also returns null.
     */
    private byte[] getImageData( String jpgfilepath ){
    	BufferedImage bufferImg = null;
        try{
              bufferImg = ImageIO.read(new File(jpgfilepath));
        }catch(Exception e ){
               System.out.println(e.getMessage());
               return null; 
        }	
              
        ByteArrayOutputStream  bout = new ByteArrayOutputStream();
 
        try {
              ImageIO.write(bufferImg,"jpg", bout);
        }catch(Exception e){
              System.out.println(e.getMessage());
              return null; 
              
        }
        return bout.toByteArray();			
    }			
}
